/*
 * Runs a browser sign-in inside an activity: onCreate asks SportsXRUrlCreator for an authorization
 * URL plus its state and code verifier, then loads the URL in a WebView. SportsXRWebClient catches
 * navigation to the configured redirect scheme. It relaunches this activity as single-top with the
 * state and verifier attached as extras, so the redirect arrives through onNewIntent.
 * handleDeepLink checks the returned state, and exchangeToken then trades the code for tokens and
 * fetches user info through SportsXRRequestResolver. A failed state check, blank code or failed
 * token exchange shows an error dialog that closes the activity.
 */
package com.dranotix.presencesdk.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer

import com.dranotix.presencesdk.customui.dialog.AuroraBaseDialog
import com.dranotix.presencesdk.util.DialogUtils

class SportsXRLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val webView = WebView(this)
        setContentView(webView)

        val configManager = ConfigManager.getInstance(this)
        val settings = configManager.getSportsXRServiceSettings()

        val sportsXRUrlCreator = SportsXRUrlCreator()

        // The state and verifier live only in this holder and the web client and are not put into
        // savedInstanceState, so a recreated activity builds a new URL with fresh values.
        val dataHolder = sportsXRUrlCreator.buildUrl(settings)
        val state = dataHolder.state
        val codeVerifier = dataHolder.codeVerifier

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = SportsXRWebClient(state, codeVerifier)
        webView.loadUrl(dataHolder.url)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only ACTION_VIEW intents are treated as redirects, and the web client's relaunch uses
        // exactly that action.
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            handleDeepLink(intent)
        }
    }

    private fun handleDeepLink(intent: Intent) {
        val securityFromRedirect = intent.data?.getQueryParameter("state")
        // A missing extra becomes an empty string, which the isNotBlank check below rejects, so
        // the flow ends in the error dialog.
        val securityFromIntent = intent.extras?.getString("state", "") ?: ""
        val codeVerifier = intent.extras?.getString("codeVerifier", "") ?: ""
        // Only continue when the state returned by the redirect matches the one that was sent
        val securityState = if (securityFromIntent.isNotBlank() && securityFromRedirect.equals(securityFromIntent)) securityFromIntent else null
        if (securityState != null) {
            val code = intent.data?.getQueryParameter("code") ?: ""
            exchangeToken(code, codeVerifier)
        } else {
            showDialogError()
        }
    }

    private fun exchangeToken(code: String, codeVerifier: String) {
        // A blank code means the redirect carried no usable code, so no exchange request is made.
        if (code.isBlank()) {
            showDialogError()
            return
        }
        val configManager = ConfigManager.getInstance(this)
        val settings = configManager.getSportsXRServiceSettings()
        val repository = SportsXRRepository(this)
        val resolver = SportsXRRequestResolver(repository, settings)
        val userInfoManager = UserInfoManager.getInstance(this)
        // Two asynchronous steps are chained: the exchange reports whether data was stored, and
        // only on true is user info requested.
        resolver.exchangeTokenRequest(code, codeVerifier, Consumer<Boolean> { hasDataSet ->
            if (!hasDataSet) {
                showDialogError()
                return@Consumer
            } else {
                // Login listeners are notified only when the profile result is true, but the
                // activity finishes in both cases without an error dialog.
                val consumer = Consumer<Boolean> { localProfileResult ->
                    if (localProfileResult) {
                        val loginNotifier = TmxLoginNotifier.getInstance()
                        loginNotifier.notifyLoginListeners(null)
                    }
                    finish()
                }
                resolver.requestUserInfo(userInfoManager, consumer)
            }
        })
    }

    private fun showDialogError() {
        // Skips the dialog when the activity is closing, since a dialog cannot be attached to a
        // finishing or destroyed window.
        if (isFinishing || isDestroyed) {
            return
        }

        // The activity finishes whatever result code the dialog reports.
        DialogUtils.showModernAccountsAlertDialog(
            this,
            object : AuroraBaseDialog.ResultListener {
                override fun onResult(dialog: Dialog?, resultCode: Int) {
                    finish()
                }
            })
    }
    
    inner class SportsXRWebClient(private val state: String, private val codeVerifier: String): WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.url?.let { url ->
                val redirectScheme = ConfigManager.getInstance(this@SportsXRLoginActivity).getSportsXRServiceSettings().redirectScheme ?: ""
                if (url.toString().startsWith(redirectScheme)) {
                    val intent =Intent(Intent.ACTION_VIEW, url, this@SportsXRLoginActivity, SportsXRLoginActivity::class.java)
                    // SINGLE_TOP lets the running instance receive the intent in onNewIntent when
                    // it is on top, instead of a new copy running onCreate and starting another
                    // login.
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra("state", state)
                    intent.putExtra("codeVerifier", codeVerifier)
                    startActivity(intent)
                    // Returning true keeps the WebView from loading the redirect itself, while
                    // false lets every other page load normally.
                    return true
                }
            }
            return false
        }
    }
}
