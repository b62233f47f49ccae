/*
 * Turns the activity's window background into a transparent ColorDrawable. beforeFinish only
 * delegates to prepareFinish, so calling either one before finishing has the same effect.
 */
package com.torsano.navigation

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * Readies a story or clip screen for its closing transition: the window turns transparent so the
 * list it returns to shows while the playcard animates back to its tile.
 */
object ActivityFinisher {

    @JvmStatic
    fun prepareFinish(activity: Activity) {
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @JvmStatic
    fun beforeFinish(activity: Activity) {
        prepareFinish(activity)
    }
}
