/*
 * A pass-through activity: when started with the start flag set it launches SportsXRLoginActivity,
 * and either way it closes at once without setting any content of its own.
 */
package com.dranotix.presencesdk.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The modern accounts sign-in of the quick sign-in screen. Both backends sign in through the host's web
 * sign-in (OAuth code with PKCE), so this hands on to SportsXRLoginActivity.
 */
class ModernAccountsLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_START_MODERN_ACCOUNTS, false)) {
            startActivity(Intent(this, SportsXRLoginActivity::class.java))
        }
        // finish() runs whether or not the flag was set, so a launch without the flag simply
        // closes.
        finish()
    }

    companion object {
        const val EXTRA_START_MODERN_ACCOUNTS = "start_modern_accounts"
        const val EXTRA_BACKEND = "backend"
    }
}
