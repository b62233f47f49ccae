package com.cynetor.vnwebsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.cynetor.vnwebsdk.models.User
import com.cynetor.vnwebsdk.models.VenueMapping
import com.cynetor.vnwebsdk.protocol.PaymentProcessable
import com.cynetor.vnwebsdk.protocol.PaymentRepresentable
import com.cynetor.vnwebsdk.protocol.TransactionData
import com.cynetor.vnwebsdk.protocol.VNAnalyticsInterface
import com.cynetor.vnwebsdk.protocol.VNNavigationControllerInterface
import com.cynetor.vnwebsdk.types.VNWebPageType
import com.cynetor.vnwebsdk.view.WebViewFragment
import io.jsonwebtoken.Jwts
import java.net.URL
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CyneTorWebTest {
    private val base = WebOrderingTestServer.baseUrl
    private lateinit var host: Activity
    private lateinit var keyPair: KeyPair

    @Before
    fun setUp() {
        CyneTorWeb.logUserOut()
        CyneTorWeb.privateKeyString = null
        CyneTorWeb.privateKeyAssetName = null
        CyneTorWeb.signedJWT = null
        CyneTorWeb.analyticsListeners = mutableListOf()
        CyneTorWeb.processorListeners.clear()
        CyneTorWeb.isExternalPaymentProcessor = false
        VNNavigationController.navigationListeners = mutableListOf()
        // the app's settings point the SDK at the local stand-in
        CyneTorWeb.initializeWithFullDomainName(base, "extpay", "arena", "prd")
        CyneTorWeb.configUrl = "$base/configurations/public?org=extpay&env=prd&scope=public&time=runtime"
        CyneTorWeb.venueMappingUrl = "$base/v1/brands/tm/"
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    }

    private fun signIn() {
        CyneTorWeb.privateKeyString = "-----BEGIN PRIVATE KEY-----\n" +
            Base64.encodeToString(keyPair.private.encoded, Base64.DEFAULT) + "-----END PRIVATE KEY-----\n"
        CyneTorWeb.setUser(User("u-42", "fan@example.com", "Pat", "Fan", provider = "ticketmaster"))
    }

    private fun startedIntent(): Intent? = shadowOf(host).nextStartedActivity

    private fun configOf(intent: Intent): JsonObject =
        Json.parseToJsonElement(intent.getStringExtra(VNWebViewActivity.paramExtraId)!!).jsonObject

    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.content

    private fun open(intent: Intent): Pair<VNWebViewActivity, WebView> {
        val activity = Robolectric.buildActivity(VNWebViewActivity::class.java, intent).setup().get()
        return activity to activity.findViewById(R.id.webviewView)
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun showFnB_opensWebViewOnServedStoreAndHandsItTheConfig() {
        signIn()
        VNNavigationController.showFnB(host)

        val intent = startedIntent()!!
        assertEquals(VNWebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("Activity", intent.getStringExtra(VNWebViewActivity.paramExtraOriginContext))
        val (_, webView) = open(intent)
        assertEquals("$base/websdk", shadowOf(webView).lastLoadedUrl)
        assertTrue(URL(shadowOf(webView).lastLoadedUrl).readText().contains("CYNETOR_WEBSDK"))

        // the page has loaded (Robolectric's WebView fetches nothing)
        shadowOf(webView).webViewClient.onPageFinished(webView, "$base/websdk")
        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script, script.startsWith("window.CYNETOR_WEBSDK.DEEPLINK_BRIDGE('"))
        val sent = Json.parseToJsonElement(String(Base64.decode(script.substringAfter("('").substringBefore("')"), Base64.DEFAULT))).jsonObject
        assertEquals("Food", sent.str("product_type"))
        assertEquals("fan@example.com", sent["user"]!!.jsonObject.str("email"))
        assertEquals("#1d1160", sent.str("bg_color"))
        assertEquals("android", sent.str("platform"))
    }

    @Test
    fun signedInUser_getsEs256BearerTokenOfTheUserSignedWithTheKey() {
        signIn()
        VNNavigationController.showExperienceMenu("m-7", "e-9", host)

        val config = configOf(startedIntent()!!)
        assertEquals("m-7", config.str("menu_id"))
        assertEquals("e-9", config.str("event_id"))
        val jws = Jwts.parserBuilder().setSigningKey(keyPair.public).build().parseClaimsJws(config.str("bearer_token"))
        assertEquals("ES256", jws.header.algorithm)
        assertEquals("u-42", jws.body["id"])
        assertEquals("ticketmaster", jws.body["provider"])
    }

    @Test
    fun signedInUserWithoutKey_opensNothing() {
        CyneTorWeb.setUser(User("u-42", "fan@example.com", "Pat", "Fan", provider = "ticketmaster"))
        VNNavigationController.showFnB(host)
        assertNull(startedIntent())

        CyneTorWeb.logUserOut()
        VNNavigationController.showFnB(host)
        assertNull(configOf(startedIntent()!!).str("bearer_token"))
    }

    @Test
    fun showWalletAndOrderHistory_sendTheirRoutesWithUserAndToken() {
        signIn()
        VNNavigationController.showWallet(host)
        val wallet = configOf(startedIntent()!!)
        assertEquals("/wallet", wallet.str("route"))
        assertEquals("u-42", wallet["user"]!!.jsonObject.str("id"))
        assertNotNull(wallet.str("bearer_token"))

        VNNavigationController.showOrderHistory(host)
        assertEquals("/profile/orders", configOf(startedIntent()!!).str("route"))
    }

    @Test
    fun vnDeepLinks_openTheHandlersRoutes() {
        signIn()
        val receipt = Uri.parse("yc://vn/order/receipt?uuid=abc-1")
        assertTrue(CyneTorWeb.canHandleDeepLink(receipt))
        CyneTorWeb.handleDeepLink(host.window.decorView, receipt, host)
        assertEquals("/orders/abc-1", configOf(startedIntent()!!).str("route"))

        CyneTorWeb.handleDeepLink(host.window.decorView, Uri.parse("yc://vn/wallet?showBadge=1"), host)
        assertEquals("/wallet?showBadge=1", configOf(startedIntent()!!).str("route"))
        assertNull(startedIntent())

        CyneTorWeb.handleDeepLink(host.window.decorView, Uri.parse("yc://vn/rvc/menu?pt=food&mid=m-3&eid=e-4&iid=i-5"), host)
        val menu = configOf(startedIntent()!!)
        assertEquals("Food", menu.str("product_type"))
        assertEquals("m-3", menu.str("menu_id"))
        assertEquals("i-5", menu.str("variant_id"))
    }

    @Test
    fun rvcCartLink_keepsTheFilterValueAndSkipsAnUnknownProductType() {
        CyneTorWeb.handleDeepLink(host.window.decorView, Uri.parse("yc://vn/rvc?pt=drinks"), host)
        assertNull(startedIntent())

        CyneTorWeb.handleDeepLink(host.window.decorView, Uri.parse("yc://vn/rvc?pt=merchandise&f_nwt=false"), host)
        assertEquals("/?productType=Merchandise&f_nwt=false", configOf(startedIntent()!!).str("route"))
    }

    @Test
    fun linksOfOtherHostsOrPaths_areNotHandled() {
        assertFalse(CyneTorWeb.canHandleDeepLink(Uri.parse("yc://feature/wallet")))
        assertFalse(CyneTorWeb.canHandleDeepLink(Uri.parse("yc://vn/profile/settings")))
        assertFalse(CyneTorWeb.canHandleDeepLink(Uri.parse("yc://vn/rvc")))
    }

    @Test
    fun pageBridge_tracksAnalyticsAndSetsBrightness() {
        val events = mutableListOf<String>()
        CyneTorWeb.configureAnalytics(object : VNAnalyticsInterface {
            override fun trackCompletedPurchase(id: String, quantity: Int, revenue: Double, shipping: Double, tax: Double, total: Double, paymentTypes: String, name: String, email: String) {
                events += "purchase $id $quantity $total $paymentTypes $email"
            }
            override fun trackCheckoutProgress(id: String, state: String) {}
            override fun trackBeginCheckout() {}
            override fun trackAddItemToCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long) {
                events += "add $id $name $price $quantity"
            }
            override fun trackRemoveItemFromCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long) {}
            override fun trackUserId(id: String, email: String?, name: String?) {}
            override fun trackMenuItemSelection(id: String, name: String, category: String, variant: String, price: Double) {}
            override fun trackRvcSelection(id: String, name: String, category: String) {}
            override fun trackUserAffiliations(affiliations: List<String>) {
                events += "affiliations $affiliations"
            }
        })
        VNNavigationController.showFnB(host)
        val (activity, webView) = open(startedIntent()!!)
        val bridge = shadowOf(webView).getJavascriptInterface("VN_DATA_BRIDGE") as WebViewFragment.JsBridgeInterface

        bridge.jsBridgePostMessage("""{"method":"ANALYTICS_EVENT","data":{"event":"ADD_ITEM_TO_CART","id":"i-1","name":"Hot dog","category":"Food","variant":"Large","price":"7.5","quantity":"2"}}""")
        bridge.jsBridgePostMessage("""{"method":"ANALYTICS_EVENT","data":{"event":"COMPLETED_PURCHASE","id":"o-1","quantity":"3","discount":"0","tips":"1.5","tax":"2","total":"24.5","paymentTypes":"card","name":"Pat Fan","email":"fan@example.com"}}""")
        bridge.jsBridgePostMessage("""{"method":"ANALYTICS_EVENT","data":{"event":"TRACK_USER_AFFILIATIONS","affiliations":[{"name":"Season ticket"},{"name":"Club"}]}}""")
        bridge.jsBridgePostMessage("""{"method":"SET_BRIGHTNESS_LEVEL","data":{"level":"80"}}""")

        assertEquals(listOf("add i-1 Hot dog 7.5 2", "purchase o-1 3 24.5 card fan@example.com", "affiliations [Season ticket, Club]"), events)
        assertEquals(0.8f, activity.window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun pageBridge_skipsAnAnalyticsEventItDoesNotKnow() {
        VNNavigationController.showFnB(host)
        val (activity, webView) = open(startedIntent()!!)
        val bridge = shadowOf(webView).getJavascriptInterface("VN_DATA_BRIDGE") as WebViewFragment.JsBridgeInterface

        bridge.jsBridgePostMessage("""{"method":"ANALYTICS_EVENT","data":{"event":"VIEW_PROMOTION"}}""")
        bridge.jsBridgePostMessage("""{"method":"SET_BRIGHTNESS_LEVEL","data":{"level":"80"}}""")

        assertEquals(0.8f, activity.window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun pagePaymentRequest_goesToTheProcessorAndItsAnswerBackToThePage() {
        val requests = mutableListOf<TransactionData>()
        CyneTorWeb.processorListeners.add(object : PaymentProcessable {
            override fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit) {
                requests += transactionData
                completion(object : PaymentRepresentable {
                    override val nonce = "nonce-1"
                    override val instrument = "card"
                })
            }
            override fun completedPayment(id: String, quantity: Int, revenue: Double, shipping: Double, tax: Double, total: Double, paymentTypes: String) {}
        })
        VNNavigationController.showFnB(host)
        val (_, webView) = open(startedIntent()!!)
        val bridge = shadowOf(webView).getJavascriptInterface("VN_DATA_BRIDGE") as WebViewFragment.JsBridgeInterface

        bridge.jsBridgePostMessage("""{"method":"SDK_PAYMENT_REQUEST","data":{"subtotal":"20","discount":"0","serviceCharge":"1","tax":"2","tip":"3","orderTotal":"26","email":"fan@example.com"}}""")

        assertEquals(listOf(TransactionData("20", "0", "1", "2", "3", "26", "fan@example.com")), requests)
        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script, script.startsWith("window.CYNETOR_WEBSDK.DATA_BRIDGE('"))
        val sent = Json.parseToJsonElement(String(Base64.decode(script.substringAfter("('").substringBefore("')"), Base64.DEFAULT))).jsonObject
        assertEquals("SDK_PAYMENT_REQUEST", sent.str("method"))
        assertEquals("nonce-1", sent["data"]!!.jsonObject.str("nonce"))
    }

    @Test
    fun closeButton_tellsTheListenersAndFinishes() {
        val calls = mutableListOf<String>()
        VNNavigationController.addNavigationListener(object : VNNavigationControllerInterface {
            override fun vnFinish() { calls += "finish" }
            override fun vnFinish(pageType: VNWebPageType, originClass: String) { calls += "finish $pageType $originClass" }
            override fun vnDidDismissWebView(pageType: VNWebPageType) { calls += "dismissed $pageType" }
        })
        VNNavigationController.showWallet(host)
        val (activity, _) = open(startedIntent()!!)

        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_close, 0))

        assertEquals(listOf("finish", "dismissed UNKNOWN", "finish UNKNOWN Activity"), calls)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun externalPaymentProcessor_isTurnedOnByTheServedRuntimeConfig() {
        var result: Result<Exception?>? = null
        CyneTorWeb.configureExternalPaymentProcessor(host, object : PaymentProcessable {
            override fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit) {}
            override fun completedPayment(id: String, quantity: Int, revenue: Double, shipping: Double, tax: Double, total: Double, paymentTypes: String) {}
        }) { result = Result.success(it) }
        idleUntil { result != null }

        assertNull(result!!.getOrThrow())
        VNNavigationController.showFnB(host)
        assertEquals("true", configOf(startedIntent()!!).str("is_external_payment_processor"))
    }

    @Test
    fun shift4RuntimeConfig_refusesTheExternalProcessor() {
        CyneTorWeb.configUrl = "$base/configurations/public?org=shift&env=prd&scope=public&time=runtime"
        var result: Result<Exception?>? = null
        CyneTorWeb.configureExternalPaymentProcessor(host, object : PaymentProcessable {
            override fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit) {}
            override fun completedPayment(id: String, quantity: Int, revenue: Double, shipping: Double, tax: Double, total: Double, paymentTypes: String) {}
        }) { result = Result.success(it) }
        idleUntil { result != null }

        assertNotNull(result!!.getOrThrow())
        assertTrue(CyneTorWeb.processorListeners.isEmpty())
        VNNavigationController.showFnB(host)
        // "false" is the default and so left out of the JSON
        assertNull(configOf(startedIntent()!!).str("is_external_payment_processor"))
    }

    @Test
    fun missingRuntimeConfig_endsWithAnError() {
        CyneTorWeb.configUrl = "$base/configurations/public?org=none&env=prd&scope=public&time=runtime"
        var result: Result<Exception?>? = null
        CyneTorWeb.configureExternalPaymentProcessor(host, object : PaymentProcessable {
            override fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit) {}
            override fun completedPayment(id: String, quantity: Int, revenue: Double, shipping: Double, tax: Double, total: Double, paymentTypes: String) {}
        }) { result = Result.success(it) }
        idleUntil { result != null }

        assertNotNull(result!!.getOrThrow())
        assertTrue(CyneTorWeb.processorListeners.isEmpty())
    }

    @Test
    fun venueMapping_isLookedUpForTheGivenIds() {
        var mapping: VenueMapping? = null
        CyneTorWeb.retrieveExternalVenueMapping(host, listOf("TM2", "TM1", "TM9")) { mapping = it }
        idleUntil { mapping != null }

        assertEquals(listOf("TM2" to "stadium", "TM1" to "arena"), mapping!!.venues!!.map { it.externalRefId to it.instance })
    }
}
