/*
 * Starts an activity for a result with a fixed request code, and passes the options bundle only
 * when the target's manifest launch mode is not single-instance.
 */
package com.torsano.listutil

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.core.app.ActivityCompat

fun Activity.startActivityRespectingLaunchMode(intent: Intent, options: Bundle?) {
    // An intent without an explicit component starts nothing, since the launch mode can only be
    // looked up for a named component.
    intent.component?.let {
        val info = packageManager.getActivityInfo(it, 0)
        // single-instance activities are started without the options bundle
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            // Both branches use the same request code, so a result cannot tell them apart.
            ActivityCompat.startActivityForResult(
                this@startActivityRespectingLaunchMode,
                intent,
                0x1BD3,
                null
            )
        } else {
            ActivityCompat.startActivityForResult(
                this@startActivityRespectingLaunchMode,
                intent,
                0x1BD3,
                options
            )
        }
    }
}
