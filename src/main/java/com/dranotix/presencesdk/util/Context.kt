/*
 * Context helpers: one converts dp to pixels by the display density, the other checks the locale
 * held by ConfigManager.
 */
package com.dranotix.presencesdk.util

import android.content.Context
import android.util.TypedValue

import com.dranotix.presencesdk.login.ConfigManager

/**
 * Example: at density 2.0, 16dp gives 32px, returned as an unrounded Float.
 */
fun Context.dpToPx(dp: Float): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )

/**
 * Informational helper method that will confirm 'en-AU' or 'en-NZ'.
 */
internal fun Context.isAustraliaOrNewZeland() : Boolean {
    val configManager = ConfigManager.getInstance(this)
    val locale = configManager.locale

    return locale.equals("en-AU", true) || locale.equals("en-NZ", true)
}
