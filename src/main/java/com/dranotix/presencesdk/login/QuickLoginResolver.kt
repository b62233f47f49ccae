/*
 * Decides from the shared config whether quick login applies together with modern accounts.
 */
package com.dranotix.presencesdk.login

import android.content.Context

class QuickLoginResolver(private val context: Context) {
    fun isQuickLoginAndModernAccounts(): Boolean {
        val configManager = ConfigManager.getInstance(context)
        val isQuickLoginForManageMyTicketsEnabled = configManager.quickLogin
        val disableQuickLogin = configManager.disableQuickLogin
        val isHostAuthAccountsEnabled = configManager.mHostLoginModernAccountsEnabled
        val isArcticsAuthAccountsEnabled = configManager.mArchticsLoginModernAccountsEnabled

        // True only when at least one modern-account login is enabled, quick login is on and it is
        // not disabled; for example host on, archtics off, quickLogin on and disable off gives
        // true.
        return (isHostAuthAccountsEnabled || isArcticsAuthAccountsEnabled) && isQuickLoginForManageMyTicketsEnabled && !disableQuickLogin
    }
}
