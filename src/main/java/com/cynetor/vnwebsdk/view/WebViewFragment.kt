/*
 * Hosts a WebView that loads CyneTorWeb.currentDomain and links it to native code in both
 * directions. Pages post JSON through the VN_DATA_BRIDGE JavaScript interface. That JSON is
 * decoded into BridgeDataConfig and sent, by method, to the brightness, location, analytics,
 * payment and modal-state handlers, but only while the current page URL has the same scheme, host
 * and port as the configured domain. Native results go back through sendData, which runs
 * window.CYNETOR_WEBSDK.DATA_BRIDGE on the UI thread, and sendConfig pushes the activity's deep
 * link extra after each matching page load. onViewCreated must decode deepLinkConfig before goBack
 * reads it, and closing notifies navigation listeners, finishes the activity and destroys the
 * WebView.
 */
package com.cynetor.vnwebsdk.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.cynetor.vnwebsdk.R
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.extensions.asJsonArray
import com.cynetor.vnwebsdk.extensions.asString
import com.cynetor.vnwebsdk.models.BridgeDataConfig
import com.cynetor.vnwebsdk.models.DeepLinkConfig
import com.cynetor.vnwebsdk.protocol.PaymentRepresentable
import com.cynetor.vnwebsdk.protocol.TransactionData
import com.cynetor.vnwebsdk.types.AnalyticsEvent
import com.cynetor.vnwebsdk.types.BridgeDataMethod
import com.cynetor.vnwebsdk.types.VNWebPageType
import com.cynetor.vnwebsdk.util.Utils

import java.net.URL

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Expects its host activity's intent to carry the WEBVIEW_EXTRA_ID string, and optionally
 * WEBVIEW_EXTRA_ORIGIN_CONTEXT.
 */
class WebViewFragment : Fragment() {

    private lateinit var webView: WebView
    /**
     * Must be assigned before a result for request code 1010 arrives, because
     * onRequestPermissionsResult grants video capture on it.
     */
    internal lateinit var permissionRequest: PermissionRequest
    /**
     * Decoded once in onViewCreated; its route decides whether goBack forwards a back press to an
     * open modal.
     */
    private lateinit var deepLinkConfig: DeepLinkConfig
    /**
     * The window's screenBrightness as it was when the view was created.
     */
    internal var cachedBrightness: Float = 0f
    /**
     * Set only by handleSDKModalOpen; while this flag or isPaymentsModalOpen is true, goBack asks
     * the page to go back instead of changing WebView history.
     */
    private var isBadgeModalOpen: Boolean = false
    private var isPaymentsModalOpen: Boolean = false
    /**
     * Rebuilt on every getLastKnownLocation call; stopLocationUpdates checks isInitialized because
     * these lateinit fields are empty until the first location request.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    @Volatile private var currentPageUrl: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vn_fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.webView = view.findViewById(R.id.webviewView)
        // setWebContentsDebuggingEnabled applies to every WebView in the process, and it is
        // switched on here only when the app is built debuggable.
        if ((view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Both clients are installed before loadUrl, so the first page's start and finish events
        // reach this fragment.
        this.webView.webViewClient = this.getWebViewClient()
        this.webView.webChromeClient = this.getWebChromeClient()
        this.webView.settings.javaScriptEnabled = true
        this.webView.settings.domStorageEnabled = true
        this.webView.settings.mediaPlaybackRequiresUserGesture = false
        // Registered before loadUrl so the first page already sees window.VN_DATA_BRIDGE; with no
        // context the page gets no bridge at all.
        this.context?.let { this.webView.addJavascriptInterface(this.getJsBridgeInterface(it), "VN_DATA_BRIDGE") }

        val url = CyneTorWeb.currentDomain

        // Seeds the origin check, so bridge calls made before onPageStarted fires still have a URL
        // to compare.
        this.currentPageUrl = url
        this.webView.loadUrl(url)


        // With no activity attached, brightness is not cached and deepLinkConfig stays
        // uninitialized.
        this.activity?.let {
            val layoutParams = it.window.attributes
            this.cachedBrightness = layoutParams.screenBrightness
            val config = it.intent.getStringExtra("WEBVIEW_EXTRA_ID")
            // The extra must hold a JSON DeepLinkConfig; the !! throws if the intent lacks it.
            this.deepLinkConfig = Json.decodeFromString(DeepLinkConfig.serializer(), config!!)
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.chevron_left)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.goBack() }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.vn_main_menu)
        // Returning true marks every menu click as consumed, but only action_close triggers any
        // work.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            if (it.itemId == R.id.action_close) {
               handleClose()
            }

            return@setOnMenuItemClickListener true
        }

        this.context?.let { context ->
            requireView()
                .findViewById<Toolbar>(R.id.toolbar)
                .navigationIcon?.setTint(ContextCompat.getColor(context, R.color.vnColorOnPrimary))
        }
    }

    /**
     * Handles a back press in three tiers: close an open web modal, step back in page history, or
     * close the whole screen. Example: with the badge modal open and route
     * "/wallet?showPayments=1", the page receives SDK_GO_BACK; with route "/wallet?showBadge=1",
     * the modal check is skipped and history or close runs instead.
     */
    fun goBack() {
        if ((this.isBadgeModalOpen || this.isPaymentsModalOpen)
            && this.deepLinkConfig.route != "/wallet?showPayments=1"
            && this.deepLinkConfig.route != "/wallet?showBadge=1") {
            val modalData = BridgeDataConfig(BridgeDataMethod.SDK_GO_BACK)
            this.sendData(modalData)
            return
        } else if (this.webView.canGoBack()) {
            this.webView.goBack()
            return
        }
        handleClose()
    }

    /**
     * Sends the raw intent extra string, not the decoded deepLinkConfig, passed through
     * Utils.encodeForJSEval before it goes inside the single-quoted JS literal. It runs from
     * onPageFinished, which is already on the UI thread.
     */
    private fun sendConfig() {
        this.activity?.let {
            val data = it.intent.getStringExtra("WEBVIEW_EXTRA_ID")
            this.webView.evaluateJavascript(
                "window.CYNETOR_WEBSDK.DEEPLINK_BRIDGE('${Utils.encodeForJSEval(data)}')",
                null)
        }
    }

    /**
     * Callers include the JavaScript interface thread and the location callback, so the
     * evaluateJavascript call is posted to the UI thread. Without an attached activity the payload
     * is dropped.
     */
    private fun sendData(data: BridgeDataConfig) {
        val payload = Json.encodeToString(data)
        this.activity?.let {
            Utils.Thread.runOnUiThread(it, Runnable {
                this.webView.evaluateJavascript(
                    "window.CYNETOR_WEBSDK.DATA_BRIDGE('${Utils.encodeForJSEval(payload)}')",
                    null)
            })
        }
    }

    private fun getWebViewClient(): WebViewClient {
        return object: WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Updated when a load starts, so isTrustedOrigin judges the page now loading
                // rather than the previous one.
                this@WebViewFragment.currentPageUrl = url
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The deep link config is pushed after every finished load whose origin matches,
                // so reloads and in-domain navigations receive it again.
                if (this@WebViewFragment.isTrustedOrigin()) this@WebViewFragment.sendConfig()
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)

                // On receipt paths such as "/orders/7", the toolbar's navigation icon is removed
                // when multiple orders are not supported. The menu close action still works.
                if (!CyneTorWeb.supportsMultipleOrders) {
                    val path = URL(url).path
                    if (path.contains("/orders/") || path.contains("/experience_orders/")) {
                        this@WebViewFragment.requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon =
                            null
                    }
                }
            }
        }
    }

    private fun getWebChromeClient(): WebChromeClient {
        return WebViewChromeClient(this)
    }

    /**
     * Request code 1011 matches the request made in checkLocation; a grant resumes the location
     * flow. A grant for 1010 allows only video capture on the stored permissionRequest.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1010 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionRequest.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                }
            }
            1011 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    this.getLastKnownLocation()
                }
            }
        }
    }

    // region JsBridge helpers
    internal fun isTrustedOrigin(): Boolean {
        // Returns false until a URL is known. Uri.getPort gives -1 when no port is written, so a
        // page URL with an explicit ":443" does not match a domain written without a port.
        val url = this.currentPageUrl ?: return false
        val page = Uri.parse(url)
        val trusted = Uri.parse(CyneTorWeb.currentDomain)
        return page.scheme == trusted.scheme && page.host == trusted.host && page.port == trusted.port
    }

    /**
     * onDataReceived runs on the WebView's JavaScript thread. Every message is dropped unless the
     * current page passes isTrustedOrigin, and methods not listed here, such as SDK_GO_BACK, are
     * ignored.
     */
    private fun getJsBridgeInterface(context: Context): JsBridgeInterface {
        return object: JsBridgeInterface(context) {
            override fun onDataReceived(config: BridgeDataConfig) {
                if (!this@WebViewFragment.isTrustedOrigin()) return
                when (config.method) {
                    BridgeDataMethod.SET_BRIGHTNESS_LEVEL -> {
                        this@WebViewFragment.setBrightnessLevel(config)
                    }

                    BridgeDataMethod.REQUEST_LOCATION -> {
                        this@WebViewFragment.checkLocation()
                    }

                    BridgeDataMethod.ANALYTICS_EVENT -> {
                        this@WebViewFragment.handleAnalyticsEvent(config)
                    }

                    BridgeDataMethod.SDK_PAYMENT_REQUEST -> {
                        this@WebViewFragment.handleSDKPaymentRequest(config)
                    }

                    BridgeDataMethod.SDK_MODAL_OPEN -> {
                        this@WebViewFragment.handleSDKModalOpen(config)
                    }

                    else -> return
                }
            }
        }
    }

    fun setBrightnessLevel(config: BridgeDataConfig) {
        this.activity?.let {
            // SetBrightnessRunnable receives the activity, this fragment and the message, and it
            // is posted to the UI thread because window attributes belong to that thread.
            Utils.Thread.runOnUiThread(it, SetBrightnessRunnable(it, this, config))
        }
    }

    /**
     * With fine location already granted, updates start at once; otherwise the runtime prompt uses
     * code 1011, and onRequestPermissionsResult continues the flow.
     */
    fun checkLocation() {
        this.activity?.let {
            when {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                    this.getLastKnownLocation()
                }
                else -> {
                    this.requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        1011)
                }
            }
        }
    }
    // endregion

    fun handleClose() {
        // With no activity attached, nothing happens: no listeners are called, and the WebView is
        // neither finished nor destroyed.
        this.activity?.let { activity ->
            VNNavigationController.navigationListeners?.let {
                for (i in it) {
                    // Parsed per listener from the live WebView URL; its path and query pick the
                    // page type passed to the two-argument vnFinish.
                    val uri = Uri.parse(webView.url)
                    // Each listener receives three calls in this order: vnFinish(),
                    // vnDidDismissWebView, then vnFinish with page type and origin context.
                    i.vnFinish()
                    i.vnDidDismissWebView(getWebViewPageType())

                    this.activity?.let { activityIt ->
                        val origin = activityIt.intent.getStringExtra("WEBVIEW_EXTRA_ORIGIN_CONTEXT")
                        i.vnFinish(
                            VNWebPageType.getType(uri.path, uri.query),
                            origin)
                    }
                }
            }

            activity.finish()
            // Destroyed only after the listeners run, because getWebViewPageType and the Uri above
            // still read webView.url.
            this.webView.destroy()
        }
    }

    /**
     * Checks run in order, so the receipt substrings take priority over the menu ones. Example:
     * "/orders/5" gives RECEIPT, "/experiences/2" gives MENU, exactly "/" gives VENDORS, and
     * "/vendors" gives UNKNOWN.
     */
    fun getWebViewPageType(): VNWebPageType {
        val url = this.webView.url
        val path = URL(url).path

        if (path.contains("/orders/") || path.contains("/experience_orders/")) {
            return VNWebPageType.RECEIPT
        }

        if (path.contains("/menu/") || path.contains("/experiences/")) {
            return VNWebPageType.MENU
        }

        if (path == "/") {
            return VNWebPageType.VENDORS
        }

        return VNWebPageType.UNKNOWN
    }

    // region bridge methods
    fun handleSDKModalOpen(config: BridgeDataConfig) {
        // Each key is optional, and a missing key leaves its flag unchanged; any value other than
        // "yes" clears the flag. Example: {"badge":"yes"} opens the badge flag and leaves payments
        // as it was.
        val imBadgeOpen = config.data["badge"]?.let { it.asString}
        val payments = config.data["payments"]?.let { it.asString}

        if (imBadgeOpen != null) {
            this.isBadgeModalOpen = imBadgeOpen == "yes"
        }
        if (payments != null) {
            this.isPaymentsModalOpen = payments == "yes"
        }
    }

    fun handleAnalyticsEvent(config: BridgeDataConfig) {
        val eventName = config.data["event"]?.let { it.asString }

        // The event string must equal an enum constant's name exactly; a missing or unknown name
        // ends the call with no listener invoked.
        val event = AnalyticsEvent.values().firstOrNull { it.name == eventName } ?: return
        when (event) {
            AnalyticsEvent.COMPLETED_PURCHASE -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            // The fields are re-read for every listener, so any missing key throws
                            // before the first listener is called.
                            val id = data["id"]?.let { it.asString }!!
                            val quantity = data["quantity"]?.let { it.asString }?.toInt()!!
                            // revenue is read from the "discount" key and shipping from the "tips"
                            // key, as the listener signature receives them.
                            val revenue = data["discount"]?.let { it.asString }?.toDouble()!!
                            val shipping = data["tips"]?.let { it.asString }?.toDouble()!!
                            val tax = data["tax"]?.let { it.asString }?.toDouble()!!
                            val total = data["total"]?.let { it.asString }?.toDouble()!!
                            val paymentTypes = data["paymentTypes"]?.let { it.asString }!!
                            val name = data["name"]?.let { it.asString }!!
                            val email = data["email"]?.let { it.asString }!!

                            it.trackCompletedPurchase(
                                id,
                                quantity,
                                revenue,
                                shipping,
                                tax,
                                total,
                                paymentTypes,
                                name,
                                email)
                        }
                    }

                    // Processor listeners get the same purchase figures as analytics listeners,
                    // without name or email.
                    CyneTorWeb.processorListeners?.let { l ->
                        l.forEach {
                            val id = data["id"]?.let { it.asString }!!
                            val quantity = data["quantity"]?.let { it.asString }?.toInt()!!
                            val revenue = data["discount"]?.let { it.asString }?.toDouble()!!
                            val shipping = data["tips"]?.let { it.asString }?.toDouble()!!
                            val tax = data["tax"]?.let { it.asString }?.toDouble()!!
                            val total = data["total"]?.let { it.asString }?.toDouble()!!
                            val paymentTypes = data["paymentTypes"]?.let { it.asString }!!

                            it.completedPayment(
                                id,
                                quantity,
                                revenue,
                                shipping,
                                tax,
                                total,
                                paymentTypes)
                        }
                    }
                }
            }

            AnalyticsEvent.CHECKOUT_PROGRESS -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            val id = data["id"]?.let { it.asString }!!
                            val state = data["state"]?.let { it.asString }!!

                            it.trackCheckoutProgress(
                                id,
                                state)
                        }
                    }
                }
            }

            // Carries no payload, so only the event name is needed.
            AnalyticsEvent.BEGIN_CHECKOUT -> {
                CyneTorWeb.analyticsListeners?.let { l ->
                    l.forEach {
                        it.trackBeginCheckout()
                    }
                }
            }

            AnalyticsEvent.ADD_ITEM_TO_CART -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            val id = data["id"]?.let { it.asString }!!
                            val name = data["name"]?.let { it.asString }!!
                            val category = data["category"]?.let { it.asString }!!
                            val variant = data["variant"]?.let { it.asString }!!
                            // Quantity becomes a Long here, whereas COMPLETED_PURCHASE converts
                            // its quantity to an Int.
                            val price = data["price"]?.let { it.asString }!!.toDouble()
                            val quantity = data["quantity"]?.let { it.asString }!!.toLong()

                            it.trackAddItemToCart(
                                id,
                                name,
                                category,
                                variant,
                                price,
                                quantity)
                        }
                    }
                }
            }

            AnalyticsEvent.REMOVE_ITEM_FROM_CART -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            val id = data["id"]?.let { it.asString }!!
                            val name = data["name"]?.let { it.asString }!!
                            val category = data["category"]?.let { it.asString }!!
                            val variant = data["variant"]?.let { it.asString }!!
                            val price = data["price"]?.let { it.asString }!!.toDouble()
                            val quantity = data["quantity"]?.let { it.asString }!!.toLong()

                            it.trackRemoveItemFromCart(
                                id,
                                name,
                                category,
                                variant,
                                price,
                                quantity)
                        }
                    }
                }
            }

            AnalyticsEvent.TRACK_USER -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            val id = data["id"]?.let { it.asString }!!
                            // Unlike id, email and name may be absent and reach trackUserId as
                            // null.
                            val email = data["email"]?.let { it.asString }
                            val name = data["name"]?.let { it.asString }

                            it.trackUserId(
                                id,
                                email,
                                name)
                        }
                    }
                }
            }

            AnalyticsEvent.TRACK_MENU_ITEM_SELECTION -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            val id = data["id"]?.let { it.asString }!!
                            val name = data["name"]?.let { it.asString }!!
                            val category = data["category"]?.let { it.asString }!!
                            val variant = data["variant"]?.let { it.asString }!!
                            val price = data["price"]?.let { it.asString }!!.toDouble()

                            it.trackMenuItemSelection(
                                id,
                                name,
                                category,
                                variant,
                                price)
                        }
                    }
                }
            }

            AnalyticsEvent.TRACK_RVC_SELECTION -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            val id = data["id"]?.let { it.asString }!!
                            val name = data["name"]?.let { it.asString }!!
                            val category = data["category"]?.let { it.asString }!!

                            it.trackRvcSelection(
                                id,
                                name,
                                category)
                        }
                    }
                }
            }

            AnalyticsEvent.TRACK_USER_AFFILIATIONS -> {
                config.data.let { data ->
                    CyneTorWeb.analyticsListeners?.let { l ->
                        l.forEach {
                            // Each array element must be an object of string values with a "name"
                            // key. Example: [{"name":"A"},{"name":"B"}] becomes ["A","B"].
                            val affiliations = data["affiliations"]?.asJsonArray!!.map {
                                val affiliationData = Json.decodeFromJsonElement<Map<String, String>>(it)

                                affiliationData["name"]!!
                            }

                            it.trackUserAffiliations(affiliations)
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * All seven fields are required strings and are passed on unconverted. Each processor listener
     * receives the context and finalizePayment as its completion callback, and no listener runs
     * without a context.
     */
    private fun handleSDKPaymentRequest(config: BridgeDataConfig) {
        config.data.let { it ->
            val subtotal = it["subtotal"]?.let { it.asString }!!
            val discount = it["discount"]?.let { it.asString }!!
            val serviceCharge = it["serviceCharge"]?.let { it.asString }!!
            val tax = it["tax"]?.let { it.asString }!!
            val tip = it["tip"]?.let { it.asString }!!
            val orderTotal = it["orderTotal"]?.let { it.asString }!!
            val email = it["email"]?.let { it.asString }!!
            val transactionData = TransactionData(
                subtotal,
                discount,
                serviceCharge,
                tax,
                tip,
                orderTotal,
                email)

            CyneTorWeb.processorListeners?.let { l ->
                l.forEach {
                    this.context?.let { context ->
                        it.processPayment(context, transactionData, ::finalizePayment)
                    }
                }
            }
        }
    }

    /**
     * Returns the payment nonce and instrument to the page under the same SDK_PAYMENT_REQUEST
     * method. Since sendData posts to the UI thread, a processor may call this from any thread.
     */
    private fun finalizePayment(representable: PaymentRepresentable) {
        val configData = BridgeDataConfig(
            BridgeDataMethod.SDK_PAYMENT_REQUEST,
            hashMapOf(
                "nonce" to Json.encodeToJsonElement(representable.nonce),
                "type" to Json.encodeToJsonElement(representable.instrument)
            ))

        this@WebViewFragment.sendData(configData)
    }
    // endregion

    // region location helpers
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation() {
        // The permission is checked again because both a direct grant check and a permission
        // result lead here.
        if (ContextCompat.checkSelfPermission(this.activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Unregisters the previous callback before the lateinit fields are replaced; otherwise
            // the old callback would stay registered with no reference left to remove it.
            this.stopLocationUpdates()
            this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.activity!!)
            this.locationRequest = LocationRequest()
            // Intervals are in milliseconds and displacement in metres: updates every 250 ms, no
            // faster than 100 ms, after 100 m of movement, at high accuracy.
            this.locationRequest.interval = 250
            this.locationRequest.fastestInterval = 100
            this.locationRequest.smallestDisplacement = 100F
            this.locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            this.locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    if (this@WebViewFragment.locationRequest != null && locationResult != null) {
                        // Acts as a one-shot request: the first non-empty result is sent as string
                        // coordinates, for example latitude 12.5 as "12.5", and the callback then
                        // removes itself.
                        if (locationResult.locations.isNotEmpty()) {
                            val lastKnownLocation = locationResult.lastLocation!!

                            val configData = BridgeDataConfig(
                                BridgeDataMethod.REQUEST_LOCATION,
                                hashMapOf(
                                    "lat" to Json.encodeToJsonElement(lastKnownLocation.latitude.toString()),
                                    "lon" to Json.encodeToJsonElement(lastKnownLocation.longitude.toString())
                                ))
                            this@WebViewFragment.sendData(configData)
                            this@WebViewFragment.fusedLocationClient.removeLocationUpdates(this)
                        }
                    }
                }
            }

            // A null looper leaves the choice of callback thread to the location library; sendData
            // hops to the UI thread either way.
            this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, null)
        }
    }

    private fun stopLocationUpdates() {
        if (this::fusedLocationClient.isInitialized && this::locationCallback.isInitialized) {
            this.fusedLocationClient.removeLocationUpdates(this.locationCallback)
        }
    }

    override fun onDestroy() {
        // Removes any active location callback so it cannot deliver to the page after the fragment
        // is gone.
        this.stopLocationUpdates()
        super.onDestroy()
    }
    // endregion

    open class JsBridgeInterface(val context: Context) {

        /**
         * Exposed to page scripts as window.VN_DATA_BRIDGE.jsBridgePostMessage, and takes a
         * serialized string rather than an object.
         */
        @JavascriptInterface
        fun jsBridgePostMessage(serializedData: String) {
            // Malformed JSON or an unknown shape makes decodeFromString throw before
            // onDataReceived is reached.
            this.onDataReceived(Json.decodeFromString(BridgeDataConfig.serializer(), serializedData))
        }

        /**
         * Does nothing by default; the fragment's anonymous subclass supplies the origin check and
         * the routing.
         */
        open fun onDataReceived(data: BridgeDataConfig) {}
    }

}
