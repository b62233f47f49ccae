/*
 * Runs off the calling thread to store an account ticket and span from the web bridge. When legacy
 * loyalty is enabled, it also stores a separate loyalty ticket and span as loyalty auth for the
 * interface's current activity.
 */
package com.belravel.nba.mobile.accounts

import android.text.TextUtils

import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager

class YLStoreTicketThread(private val yticket: String?,
                          private val yvalidSpan: String?,
                          private val yinzID: String?,
                          private val accountCreated: Boolean,
                          private val lticket: String?,
                          private val lvalidSpan: String?,
                          private val ycnwi: YCNativeWebInterface) : Thread() {

    override fun run() {
        // Unlike SetStateThread, the account span is passed on as received, with no numeric
        // normalization.
        BelravelAccountManager.setYCAccountFromWebBridge(yticket, yvalidSpan, yinzID, accountCreated)

        // The loyalty pair is independent of the account pair. Both lticket and lvalidSpan must be
        // non-empty, and the feature flag must be on.
        if(LegacyLoyaltyManager.YC_LOYALTY_ENABLED && !TextUtils.isEmpty(lticket) && !TextUtils.isEmpty(lvalidSpan)) {
            val info = AuthTicketInfo(lticket, lvalidSpan, true, true, false)
            DLog.v("Web|SSO", "New Loyalty Auth: \nTicket: [hidden]" + "\nValid Span: " + info.expiration_rel_string + "\nExpiration: " + info.expiration_abs_string)

            LegacyLoyaltyManager.setAuthInfo(ycnwi.activityRef, info)
        }
    }
}
