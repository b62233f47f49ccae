/*
 * Runs off the calling thread to store account state sent by the web bridge. It normalizes the
 * valid span to a whole-number string and saves the account. When legacy loyalty is enabled and a
 * ticket is present, it also registers loyalty auth for the interface's current activity.
 */
package com.belravel.nba.mobile.accounts

import android.text.TextUtils

import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager

import java.math.BigDecimal

class SetStateThread(private val validSpan: String?,
                     private val ticket: String?,
                     private val yinzId: String?,
                     private val accountCreated: Boolean,
                     private val ycnwi: YCNativeWebInterface) : Thread() {

    override fun run() {
        // Any decimal form with no fractional part is accepted, so "1.2E3" becomes "1200" and
        // "3600.0" becomes "3600". A null span, "36.5", or a value beyond Long range throws here,
        // and the account is not set.
        val span = BigDecimal(validSpan!!).longValueExact().toString()
        BelravelAccountManager.setYCAccountFromWebBridge(ticket, span, yinzId, accountCreated)

        if(LegacyLoyaltyManager.YC_LOYALTY_ENABLED && !TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(span)) {
            val info = AuthTicketInfo(ticket, span, true, true, false)
            DLog.v("Web|SSO", "New Loyalty Auth: \nTicket: [hidden]" + "\nValid Span: " + info.expiration_rel_string + "\nExpiration: " + info.expiration_abs_string)

            LegacyLoyaltyManager.setAuthInfo(ycnwi.activityRef, info)
        }
    }
}
