/*
 * Runs the buying flow in one activity. The event id from the starting intent loads the pages into
 * a PurchaseWebView. The registered UserNavigationListener hears when ticket selection starts,
 * when checkout starts and, on finish, which step was dismissed. A local login-success broadcast
 * reloads the pages.
 */
package com.dranotix.purchase

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Shows an event's buying pages (PurchaseWebView) and reports the selection and checkout steps to the
 * registered UserNavigationListener.
 */
class PurchaseActivity : Activity() {

    private lateinit var webView: PurchaseWebView
    private lateinit var event: Event
    /**
     * Set once checkout starts and never cleared, so finish then reports a checkout dismissal
     * instead of a selection dismissal.
     */
    private var inCheckout = false

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only success is acted on; a cancelled login is received but leaves the page as it
            // is.
            if (ACTION_LOGIN_SUCCESS == intent.action) webView.reload()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an event id the activity ends at once, before event is set, so finish sends no
        // callback.
        val eventId = intent.getStringExtra(EXTRA_EVENT_ID) ?: run {
            finish()
            return
        }
        event = Event(eventId, null, eventId, null, null, null)
        webView = PurchaseWebView(this)
        setContentView(webView)
        val filter = IntentFilter(ACTION_LOGIN_SUCCESS).apply { addAction(ACTION_LOGIN_CANCELLED) }
        // Registered only after webView is set, because the receiver calls webView.reload().
        // Broadcasts must be sent through LocalBroadcastManager to reach it.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(loginReceiver, filter)
        webView.loadEvent(eventId, intent.getStringExtra(EXTRA_OFFER_ID), intent.getStringExtra(EXTRA_LISTING_ID))
        navigationListener()?.onTicketSelectionStart(event)
    }

    fun onCheckoutUrlReceived(url: String) {
        inCheckout = true
        navigationListener()?.onCheckoutStart(event)
        webView.loadUrl(url)
    }

    override fun finish() {
        // event is unset only when onCreate stopped early; this check keeps that early finish from
        // touching the lateinit field.
        if (::event.isInitialized) {
            if (inCheckout) {
                navigationListener()?.onCheckoutDismiss(event, UserNavigationListener.CheckoutDismissalReason.CANCELED)
            } else {
                navigationListener()?.onTicketSelectionDismiss(event)
            }
        }
        super.finish()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(loginReceiver)
        super.onDestroy()
    }

    /**
     * There may be no listener, so every call on it is null-safe and then does nothing.
     */
    private fun navigationListener(): UserNavigationListener? =
        TicketmasterPurchase.getInstance().userNavigationListener?.get()

    companion object {
        const val EXTRA_EVENT_ID = "com.dranotix.purchase.EVENT_ID"
        const val EXTRA_OFFER_ID = "com.dranotix.purchase.OFFER_ID"
        const val EXTRA_LISTING_ID = "com.dranotix.purchase.LISTING_ID"
        const val EXTRA_OAUTH_TOKEN = "com.dranotix.purchase.OAUTH_TOKEN"
        const val ACTION_LOGIN_SUCCESS = "com.dranotix.purchase.LOGIN_SUCCESS"
        const val ACTION_LOGIN_CANCELLED = "com.dranotix.purchase.LOGIN_CANCELLED"

        // @JvmOverloads gives Java callers overloads without offerId and listingId. Omitted ids
        // are stored as null extras and read back as null in onCreate.
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, eventId: String, offerId: String? = null, listingId: String? = null): Intent =
            Intent(context, PurchaseActivity::class.java)
                .putExtra(EXTRA_EVENT_ID, eventId)
                .putExtra(EXTRA_OFFER_ID, offerId)
                .putExtra(EXTRA_LISTING_ID, listingId)

        @JvmStatic
        fun createLoginSuccessBroadcastIntent(token: String): Intent =
            Intent(ACTION_LOGIN_SUCCESS).putExtra(EXTRA_OAUTH_TOKEN, token)

        @JvmStatic
        fun createLoginCancelledBroadcastIntent(): Intent = Intent(ACTION_LOGIN_CANCELLED)
    }
}
