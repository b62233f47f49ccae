/*
 * Edge-to-edge setup: the activity draws behind the system bars, and a listener on the root view
 * turns status bar, navigation bar and cutout insets into top and bottom padding while keeping its
 * left and right padding.
 */
package com.torsano.callbacks

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

internal fun applyWindowInsets(
    rootView: View,
    view: View,
    windowInsets: WindowInsetsCompat,
): WindowInsetsCompat {
    val insets =
        windowInsets.getInsets(
            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars() or
                WindowInsetsCompat.Type.displayCutout(),
        )
    val topPadding = insets.top
    val bottomPadding = insets.bottom
    rootView.setPadding(rootView.paddingLeft, topPadding, rootView.paddingRight, bottomPadding)
    // Returning CONSUMED stops these insets from reaching child views, so only the root pads
    // itself.
    return WindowInsetsCompat.CONSUMED
}

internal fun Activity.applyEdgeToEdge(rootView: View) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    ViewCompat.setOnApplyWindowInsetsListener(
        rootView,
    ) { view: View, windowInsets: WindowInsetsCompat ->
        applyWindowInsets(rootView, view, windowInsets)
    }
}
