/*
 * A WebView that loads an event page for a given event ID and routes each link the page follows.
 * loadEvent builds the address through getUrl, which fills one of two templates chosen by
 * countryCode and appends a language tag from currentLanguage; it then adds optional camefrom and
 * did parameters. The client installed by init sends checkout URLs to the hosting
 * PurchaseActivity, loads other links on the listed domains in place, and opens anything else in a
 * Custom Tab before finishing the Activity. The context must be an Activity, and a
 * PurchaseActivity for checkout to work.
 */
package com.dranotix.purchase

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.browser.customtabs.CustomTabsIntent
import java.util.Locale

internal class PurchaseWebView : WebView {
    companion object {
        /**
         * The two %s slots are filled by getUrl with the event ID, then the brand; the query
         * already starts with "?", so later parameters are appended with "&".
         */
        const val CCP_HOST_CA =  "https://www1.ticketmaster.ca/event/%s?f_display_landing_popup=false&f_appview=true&f_appview_version=1&f_monetate_tag=false&brand=%s"
        /**
         * Selected only when countryCode reads exactly "US", which is also its default.
         */
        const val CCP_HOST_US =  "https://www1.dranotix.com/event/%s?f_display_landing_popup=false&f_appview=true&f_appview_version=1&f_monetate_tag=false&brand=%s"

        /**
         * getUrl appends currentLanguage to this, giving for example "&lang=fr-ca".
         */
        const val LANG_TAG = "&lang="

        /**
         * Pages whose URL lacks this text have their back history cleared when they finish
         * loading.
         */
        const val OFFER_CARD = "offer-card"
    }

    /**
     * Reads "US" when the field is null or "", so an unset view uses the US template; the
     * comparison in getUrl is case-sensitive, so "us" or "CA" selects the other one.
     */
    var countryCode: String? = null
        get(){
            return if (field.isNullOrEmpty()) "US" else field
        }
    /**
     * Rebuilt on every loadEvent call, so the parameters of an earlier event never carry over.
     */
    private var edpUrl: String? = null

    /**
     * Every constructor calls init, so each instance gets the same settings and client however it
     * is created.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        this.settings.domStorageEnabled = true
        this.settings.javaScriptEnabled = true
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false
        // Serves a cached copy whenever one exists, even a stale one, and uses the network only on
        // a miss.
        this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // setMixedContentMode exists only from API 21, hence the guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        this.webViewClient = object : WebViewClient() {
            // The framework calls this overload below API N, so the routing runs only there.
            // Returning false lets the WebView load the link itself; true means this code handled
            // it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    if(isCheckoutUrl(url)){
                        startCheckout(url)
                    }else if(isNavigableHost(Uri.parse(url))){
                        return false
                    }else{
                        openInChromeWebview(Uri.parse(url))
                        (context as Activity).finish()
                    }
                }
                return true
            }

            // The checkout test comes first because checkout URLs also sit on navigable domains
            // and would otherwise load in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

                if(isCheckoutUrl(request.url.toString())){
                    startCheckout(request.url.toString())
                    return true
                }else if(isNavigableHost(request.url)) {
                    return false
                }else{
                    openInChromeWebview(request.url)
                    (context as Activity).finish()
                }
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Runs at the start of every load, including in-place navigation; nothing in this
                // class makes the view visible again.
                this@PurchaseWebView.visibility = View.INVISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                // For example, a finished URL containing "offer-card" keeps its history, so Back
                // still works from it; any other page becomes the bottom of the back stack.
                clearHistoryIfEventListPage(url)
                super.onPageFinished(view, url)
            }

            private fun clearHistoryIfEventListPage(url: String) {
                if(! url.contains(OFFER_CARD)){
                    this@PurchaseWebView.clearHistory()
                }
            }
        }
    }

    fun getUrl(eventID: String): String{

        // The brand comes from the shared purchase config.
        val brand = TicketmasterPurchase.getInstance().config.brandName

        val language = currentLanguage

        val languageParam = LANG_TAG + language
        val path = if("US" == countryCode) CCP_HOST_US else CCP_HOST_CA
        // Locale.US keeps the formatting independent of the device locale. Example: with
        // countryCode unset, event "ABC" and a French default locale, the result is the US
        // template with "ABC" and the brand, plus "&lang=fr-ca".
        return String.format(Locale.US, path, eventID,  brand) + languageParam
    }

    fun loadEvent(eventID: String, cameFrom: String?) {
        edpUrl = getUrl(eventID)
        if(!cameFrom.isNullOrBlank()){
            // cameFrom is appended as given, without URL encoding.
            edpUrl += "&camefrom=$cameFrom"
        }
        this.loadUrl(edpUrl)
    }

    fun loadEvent(eventID: String, cameFrom: String?,discreteId:String?) {
        edpUrl = getUrl(eventID)
        if(!cameFrom.isNullOrBlank()){
            edpUrl += "&camefrom=$cameFrom"
        }
        if(!discreteId.isNullOrBlank()){
            // Added after camefrom whenever discreteId is non-blank, whether or not cameFrom was.
            edpUrl += "&did=$discreteId"
        }

        this.loadUrl(edpUrl)
    }

    val currentLanguage: String
        get() {
            // Locale.toString separates language and region with "_", so "fr_CA" becomes "fr_ca"
            // and is then mapped by the contains checks below.
            var language = Locale.getDefault().toString().lowercase(Locale.getDefault())

            if (language == "en-us" || language == "fr-ca" || language == "en-ca" || language == "es-us") {
                return language
            }
            // Example: "fr_ca" and "fr_fr" both return "fr-ca", "es_mx" returns "es-us", and
            // "de_de" falls through to "en-us".
            if (language.contains("fr")){
                return "fr-ca"
            }
            if (language.contains("es")){
                return "es-us"
            }
            return "en-us"
        }

    private fun isCheckoutUrl(url: String?): Boolean {
        if(url == null){
            return false
        }
        if(!isOnDomain(Uri.parse(url), "dranotix.com", "livenation.com")){
            return false
        }

        // The text may appear anywhere in the URL, including the query; a null URL is never
        // checkout.
        return url.contains("checkout/order") || url.contains("checkout/reserve")
    }

    private fun isNavigableHost(url: Uri): Boolean {
        // Accepts the two checkout domains plus the CA template's domain, and any subdomain of
        // them.
        return isOnDomain(url, "dranotix.com", "ticketmaster.ca", "livenation.com")
    }

    private fun isOnDomain(url: Uri, vararg domains: String): Boolean {
        val scheme = url.scheme?.lowercase(Locale.US)
        // Any scheme other than http or https, such as intent: or mailto:, fails the check and is
        // routed to the Custom Tab.
        if(scheme != "https" && scheme != "http"){
            return false
        }
        val host = url.host?.lowercase(Locale.US) ?: return false
        // The host must equal a domain or end with "." plus that domain, so "evilticketmaster.com"
        // does not match while "www1.dranotix.com" does.
        return domains.any { host == it || host.endsWith(".$it") }
    }

    private fun openInChromeWebview(url: Uri) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // Opens the page outside this WebView, using the view's context.
        customTabsIntent.launchUrl(context, url)
    }

    private fun openModalWebView(url: String) {
        (context as PurchaseActivity).onCheckoutUrlReceived(url)
    }

    fun startCheckout(checkoutUrl: String) {
        // The handoff is posted to the view's message queue, so the activity acts after
        // shouldOverrideUrlLoading returns rather than inside it.
        post(Runnable{ openModalWebView(checkoutUrl) })
    }
}
