/*
 * Shows the modern accounts sign-in error as an AuroraBaseDialog built on the given activity. It
 * has a title, a message and a single OK button, and the dialog's result goes to the caller's
 * listener.
 */
package com.dranotix.presencesdk.util

import android.app.Activity
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.customui.dialog.AuroraBaseDialog

object DialogUtils {
    /**
     * The sign-in failed alert of the modern accounts sign-in.
     */
    @JvmStatic
    fun showModernAccountsAlertDialog(activity: Activity, listener: AuroraBaseDialog.ResultListener) {
        // Shown at once, so this must be called on the main thread while the activity is alive.
        AuroraBaseDialog(
            activity,
            activity.getString(R.string.presence_sdk_login_error_title),
            activity.getString(R.string.presence_sdk_login_error_message),
            activity.getString(android.R.string.ok),
            listener
        ).show()
    }
}
