/*
 * Runnable that builds a dialog from the given builder and shows it. Exceptions thrown while
 * showing it stay inside run and do not reach the caller.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.app.AlertDialog
import android.view.WindowManager
import com.belravel.common.android.util.DLog

class CardSSOProfileH15ViewHolderSetProfileBitmapLambdaLambdaLambdaInlinedRunnableClosure23x22x21x1(private val ab: AlertDialog.Builder) :
    Runnable {

    override fun run() {
        try {
            ab.create().show()
        } catch (ignored: WindowManager.BadTokenException) {
        } catch (ignored: Exception) {
            DLog.v("CAUGHT EXCEPTION THROWING POPUP")
        }
    }
}
