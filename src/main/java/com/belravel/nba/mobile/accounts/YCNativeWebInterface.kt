/*
 * Exposes methods to JavaScript running in a WebView, so the sign-in pages can read and store
 * account data, start native flows and close the gate. Bridge calls arrive on the WebView's bridge
 * thread, not the UI thread. Every reply is therefore sent by calling webView.loadUrl with a
 * javascript: URL inside activityRef.runOnUiThread, and the reply is dropped when either reference
 * is null. Replies are one-way: a getter calls a named JS function instead of returning a value,
 * and some getters send nothing when their data is missing. Third-party flows subscribe to an
 * RxBus event first, then start the flow through ssoManager and relay the first result to the
 * page.
 */
package com.belravel.nba.mobile.accounts

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.bus.events.AuthFlowCompleteEvent
import com.belravel.common.android.bus.events.AuthFlowSkipEvent
import com.belravel.common.android.bus.events.RefreshProfileAndAccountEvent
import com.belravel.common.android.bus.events.ThirdPartyWebLoginEvent
import com.belravel.common.android.interfaces.SSOGateListener
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.Tokenizer
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo
import com.belravel.nba.mobile.accounts.data.ProfileValue
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import rx.Subscription

/**
 * Both references are public vars, so a host can swap or clear them. The store threads read
 * activityRef only when they finish their work.
 */
open class YCNativeWebInterface(var activityRef: Activity?, var webView: WebView?) {

    /**
     * Built once from the activity held at construction, so assigning a new activityRef later does
     * not reach it.
     */
    private val ssoManager = SSOManager(activityRef, null)

    private fun jsString(value: String): String =
            Gson().toJson(value).replace("%", "\\u0025")

    @JavascriptInterface
    fun getAppValidTicket() {
        DLog.v("Web|SSO", "Calling getAppValidTicket()")

        // When the user is signed out, the page still gets a callback with two empty strings, so
        // it is never left waiting for a reply.
        if (BelravelAccountManager.isUserAuthenticated()) {
            val ticket = BelravelAccountManager.getCachedAccessTicket()
            val expiration = BelravelAccountManager.getAccessTicketExpiration()

            setValidTicket(ticket, expiration)
        } else {
            setValidTicket("", "")
        }
    }

    /**
     * Sends the absolute expiration in milliseconds, as a string, alongside the ticket.
     */
    private fun setValidTicket(info: AuthTicketInfo) {
        activityRef?.runOnUiThread {
            webView?.loadUrl(
                    "javascript:setHubValidTicket("
                            + jsString("${info.ticket}")
                            + ","
                            + jsString("${info.expiration_abs_millis}")
                            + ")"
            )
        }
    }

    private fun setValidTicket(ticket: String, expiration: String) {
        DLog.v(
                "Web|SSO",
                "Passing SSO ticket to Web  via setValidTicket(): \n[hidden]\nExpires: " + expiration
        )

        activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:setHubValidTicket(" + jsString(ticket) + "," + jsString(expiration) + ")")
        }
    }

    @JavascriptInterface
    fun logoutUser() {
        DLog.v("Web|SSO", "Calling logoutUser()")

        BelravelAccountManager.logoutSync(activityRef)
        BelravelAccountManager.promptUserLogin("Login", "Please login to access the feature")
    }

    @JavascriptInterface
    fun getProfileFields(csv: String) {
        DLog.v("Web|SSO", "Calling getBasicUserProfile in Web with fields $csv")

        val map = BelravelAccountManager.getStoredUserProfile()
        val retData: MutableMap<String, Any> = HashMap()
        val keys = Tokenizer.tokenizeString(csv, ",")

        // Each requested key maps to its stored value, or to "" when the profile lacks it. A
        // repeated key yields one entry, and HashMap order does not follow request order. For
        // "a,b" with only a stored as x, the result is {"a":"x","b":""}.
        for (k in keys) {
            DLog.v("Web|SSO", "looking fro profile value $k")
            val pv = map[k] ?: ProfileValue("", "")
            retData[k] = pv.value
        }

        val json = Gson().toJson(retData)

        DLog.v("Web|SSO", "Passing in profile data to Web: $json")
        setProfileFields(json)
    }

    private fun setProfileFields(json: String) {
        DLog.v("Web|SSO", "Setting user profile name: $json")

        activityRef?.runOnUiThread {
            // The JSON text is wrapped as a JS string, so the page receives a string it must
            // parse, not an object.
            webView?.loadUrl("javascript:setProfileFields(${jsString(json)})")
        }
    }

    @JavascriptInterface
    fun launchFeature(uri: String) {
        // An empty uri is ignored; resolution itself runs on the UI thread.
        if (uri.isNotEmpty()) {
            DLog.v("Web|SSO", "Calling launchFeature() in Web for uri: $uri")
            val url = YCUrl(uri)

            activityRef?.runOnUiThread { YCUrlResolver.get().resolveUrl(url, activityRef) }
        }
    }

    @JavascriptInterface
    fun nativeAlert(title: String, message: String) {
        val activity = activityRef ?: return

        DLog.v("Web|SSO", "Calling nativeAlert() in SSO: $title : $message")

        // The builder is set up on the bridge thread; only create and show run on the UI thread.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton("OK", null)

        activity.runOnUiThread {
            try {
                builder.create().show()
            } catch (e: WindowManager.BadTokenException) {
                // the activity window is gone, so the dialog is skipped
            }
        }
    }

    @JavascriptInterface
    fun ycAnalyticsTrackCustomWithResource(typeMajor: String, typeMinor: String, resourceMajor: String, resourceMinor: String) {
        DLog.v(
                "Web|SSO", "Tracking analytics in SSO Web: " +
                "Type Major: " + typeMajor +
                " Type Minor: " + typeMinor +
                " Resource Major: " + resourceMajor +
                " Resource Minor: " + resourceMinor
        )
        AnalyticsManager.registerAction(typeMajor, typeMinor, resourceMajor, resourceMinor)
    }

    @JavascriptInterface
    fun getAppSegmentationToken() {
        // Without a token, setSegmentationToken is not called and the page gets no reply.
        if(BelravelAccountManager.getSegmentationToken() != null) {
            DLog.v("Web|SSO", "Sending segmentation token to Web")
            val token = BelravelAccountManager.getSegmentationToken()
            // Both values are added as they are, so an issueTime of 1000 plus a refreshInterval of
            // 300 sends "1300".
            val expiration = token.issueTime + token.refreshInterval

            setSegmentationToken(token.token, expiration.toString())
        }
    }

    /**
     * The VIBRATE permission must be declared in the manifest for this to work.
     */
    @SuppressLint("MissingPermission")
    @JavascriptInterface
    fun ycVibrate() {
        val activity = activityRef ?: return
        val v = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // API 26 and later use VibrationEffect, and older releases use the millisecond overload.
        // Both vibrate for 6000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(6000, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(6000)
        }
    }

    private fun setSegmentationToken(ticket: String, expiration: String) {
        DLog.v(
                "Web|SSO",
                "Passing segmentation token to Web  via setSegmentationToken(): \n[hidden]\nExpires: $expiration"
        )

        activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:setSegmentationToken(${jsString(ticket)},${jsString(expiration)})")
        }
    }

    @JavascriptInterface
    fun ycGetDeviceID() {
        DLog.v("Web|SSO", "Sending device id to Web")
        // No callback is made when the advertising id is null or empty.
        if(!TextUtils.isEmpty(AnalyticsManager.advertisingId) ) {
            val deviceID = AnalyticsManager.advertisingId

            ycSetDeviceID(deviceID)
        }
    }

    private fun ycSetDeviceID(deviceID : String) {
        DLog.v("Web|SSO", "Passing device id to Web  via ycSetDeviceID(): $deviceID")
        activityRef?.runOnUiThread {
            webView?.loadUrl("javascript:ycSetDeviceID(${jsString(deviceID)})")
        }
    }


    /**
     * Does the same work as ycSSOStoreTicket, but with non-null parameters. The JS argument order
     * differs from the thread's constructor order, so keep the mapping intact when editing.
     */
    @JavascriptInterface
    fun YL_STORE_TICKET(yinzID: String, accountCreated: Boolean, yticket: String, yvalidSpan: String, lticket: String, lvalidSpan: String){
        DLog.v("Web|SSO", "Calling YL_STORE_TICKET() in SSO Web")
        // Storing runs on a new thread so this bridge call returns at once.
        YLStoreTicketThread(yticket, yvalidSpan, yinzID, accountCreated, lticket, lvalidSpan, this).start()
    }

    @JavascriptInterface
    fun ycSSOStoreTicket(yinzID: String?, accountCreated: Boolean, yticket: String?, yvalidSpan: String?, lticket: String?, lvalidSpan: String?){
        DLog.v("Web|SSO", "Calling ycSSOStoreTicket() in SSO Web")
        YLStoreTicketThread(yticket, yvalidSpan, yinzID, accountCreated, lticket, lvalidSpan, this).start()
    }

    @JavascriptInterface
    fun ycSSOThirdParty(type: String){
        DLog.v("Web|SSO", "Launch third party SSO Flow")

        if(ssoManager != null && activityRef != null) {
            var ref: Subscription? = null

            // Subscribes before launching the flow so a fast completion is not missed.
            // ycSSOAuthFinished posts this same event, so a flow finished from the web also
            // reaches this handler.
            ref = RxBus.getInstance().register(AuthFlowCompleteEvent::class.java) {
                if(it.success) {
                    val authInfo = JsonObject()
                    authInfo.addProperty("ticket", BelravelAccountManager.getCachedAccessTicket())
                    authInfo.addProperty("expireTime", BelravelAccountManager.getAccessTicketExpiration())
                    authInfo.addProperty("yinzId", BelravelAccountManager.getYinzId())

                    setWebAuthInfo(type, authInfo)
                } else {
                    setWebAuthInfo(type, null)
                }

                // The handler drops its own subscription after the first event, so later
                // completions do not reach this page.
                ref?.let{
                    if(!it.isUnsubscribed) {
                        it.unsubscribe()
                    }
                }
            }

            ssoManager.launchSSOWorkflow(type, null)
        }
    }

    private fun setWebAuthInfo(type: String, jsonObject: JsonObject?) {
        DLog.v("Web|SSO", "Set third party SSO ticket in web for type: $type")

        activityRef?.runOnUiThread {
            // On failure, a null JsonObject's toString() gives "null", so the page receives the
            // string "null" instead of JSON.
            webView?.loadUrl("javascript:ycSSOThirdPartyCallback(" + jsString(type) + "," + jsString(jsonObject.toString()) + ")")
        }
    }

    @JavascriptInterface
    fun ycSSOAuthFinished(success: Boolean){
        DLog.v("Web|SSO", "Finish auth flow")
        // The empty first argument is not read by ycSSOThirdParty's handler, which checks only
        // success.
        RxBus.getInstance().post(AuthFlowCompleteEvent("", success))
    }

    @JavascriptInterface
    fun ycSSOSetState(accountCreated: Boolean, yinzId: String?, validSpan: String?, ticket: String?) {
        DLog.v("Web|SSO", "Calling ycSSOSetState() in SSO Web")
        // Span conversion and storage happen on the new thread, so a bad span fails there and not
        // in this bridge call.
        SetStateThread(validSpan, ticket, yinzId, accountCreated, this).start()
    }

    @JavascriptInterface
    fun ycSSOThirdPartyAuth(type: String, androidHostKey: String?, hostKey: String?, teamDisplayName: String?, isAutoLogin: Boolean?){
        DLog.v("Web|SSO", "Launch third party SSO Flow")

        if(ssoManager != null && activityRef != null) {
            var ref: Subscription? = null

            // Also a one-shot subscription; it relays only the event's token, under the key
            // accessToken.
            ref = RxBus.getInstance().register(ThirdPartyWebLoginEvent::class.java) {
                val authInfo = JsonObject()
                authInfo.addProperty("accessToken", it.token)

                setThirdPartyWebAuthInfo(type, authInfo)

                ref?.let{
                    if(!it.isUnsubscribed) {
                        it.unsubscribe()
                    }
                }
            }

            ssoManager.launchThirdPartySSOWorkflow(type, androidHostKey, teamDisplayName, isAutoLogin)
        }
    }

    @JavascriptInterface
    fun ycSSOEndDialog(retry: Boolean, dataChanged: Boolean) {
        DLog.v("Web|SSO", "Closing SSO gate dialog")

        // A data change forces a new segmentation token and asks listeners to reload profile and
        // account before the gate is retried or closed.
        if(dataChanged) {
            BelravelAccountManager.forceRefreshSegmentationToken()
            RxBus.getInstance().post(RefreshProfileAndAccountEvent())
        }

        activityRef?.let {
            // An activity that is not an SSOGateListener gets neither retry nor close.
            if(it is SSOGateListener) {
                if(retry) {
                    it.retryGate()
                } else {
                    it.closeGate()
                }
            }
        }
    }

    @JavascriptInterface
    fun ycPreloadComplete() {
        DLog.v("Web|SSO", "SSO gate preload complete")
        BelravelAccountManager.clearPreloadWebview()
    }

    private fun setThirdPartyWebAuthInfo(type: String, jsonObject: JsonObject?) {
        DLog.v("Web|SSO", "Set third party SSO ticket in web for type: $type")

        activityRef?.runOnUiThread {
            // As with setWebAuthInfo, a null JsonObject reaches the page as the string "null".
            webView?.loadUrl("javascript:ycSSOThirdPartyAuthCallback(${jsString(type)},${jsString(jsonObject.toString())})")
        }
    }

    @JavascriptInterface
    fun ycSSOSkipped() {
        DLog.v("Web|SSO", "Skip auth flow")
        RxBus.getInstance().post(AuthFlowSkipEvent())
    }
}
