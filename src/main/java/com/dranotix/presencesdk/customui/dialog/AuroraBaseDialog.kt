/*
 * Wraps AlertDialog.Builder in a single-button alert that reports how it closed as an integer
 * result code. The positive button reports RESULT_OK, and a cancel through back or a touch outside
 * reports RESULT_CANCELED.
 */
package com.dranotix.presencesdk.customui.dialog

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The SDK's alert: a title, a message and one button; the listener hears how it closed.
 */
open class AuroraBaseDialog(
    private val context: Context,
    private val title: String,
    private val message: String,
    private val buttonText: String,
    private val resultListener: ResultListener?
) {
    interface ResultListener {
        fun onResult(dialog: Dialog?, resultCode: Int)
    }

    fun show(): Dialog {
        // Closing the dialog by any other path, such as a plain dismiss, calls neither listener,
        // so the caller hears nothing in that case.
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText) { d, _ -> resultListener?.onResult(d as Dialog, RESULT_OK) }
            .setOnCancelListener { d -> resultListener?.onResult(d as Dialog, RESULT_CANCELED) }
            .create()
        dialog.show()
        // Returned already showing, so the caller can dismiss it later.
        return dialog
    }

    companion object {
        const val RESULT_OK = 1
        const val RESULT_CANCELED = 0
    }
}
