/*
 * A process-wide singleton holds the SDK's setup: org, instance, environment, the config and
 * storefront URLs built from them, the signed-in user and the sources for a bearer token. One of
 * the initialize overloads has to run first, because configureExternalPaymentProcessor reads the
 * configUrl and env they set. Network reads run on background threads, and results go back to
 * callers through Utils.Thread.runOnUiThread. Deep links are accepted only for host "vn" and are
 * passed to the first registered handler that claims them.
 */
package com.cynetor.vnwebsdk

import android.content.Context
import android.net.Uri
import android.view.View
import com.cynetor.vnwebsdk.deeplink.VNOrderDeepLinkHandler
import com.cynetor.vnwebsdk.deeplink.VNRVCDeepLinkHandler
import com.cynetor.vnwebsdk.deeplink.VNWalletDeepLinkHandler
import com.cynetor.vnwebsdk.models.SectionRowSeat
import com.cynetor.vnwebsdk.models.User
import com.cynetor.vnwebsdk.models.VenueMapping
import com.cynetor.vnwebsdk.protocol.PaymentProcessable
import com.cynetor.vnwebsdk.protocol.VNAnalyticsInterface
import com.cynetor.vnwebsdk.protocol.VNDeepLinkable
import com.cynetor.vnwebsdk.util.PrivateKeyUtil
import com.cynetor.vnwebsdk.util.Utils
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import org.json.JSONObject

val TAG = CyneTorWeb::class.qualifiedName
const val ALGORITHM = "EC"
const val HEADER = "{\"alg\":\"ES256\",\"typ\":\"JWT\"}"
const val HEADER_CLAIMS_ENCODING = "UTF-8"
const val DOMAIN = "sdkhost.example"
const val PROTOCOL = "https://"
const val PATH = "websdk"

object CyneTorWeb:VNDeepLinkable {
    var org: String? = null
    var instance: String? = null
    var env: String? = null
    var sectionRowSeat: SectionRowSeat? = null
        private set
    var currentDomain: String? = null
        private set
    var currentUser: User? = null
        private set
    var configUrl: String? = null
    var venueMappingUrl: String = "https://venuemap.api.example/v1/brands/tm/"
    var signedJWT: String? = null
    var privateKeyString: String? = null
    var privateKeyAssetName: String? = null
    /**
     * Nullable, so if it is set to null, configureAnalytics quietly registers nothing.
     */
    var analyticsListeners: MutableList<VNAnalyticsInterface>? = mutableListOf()
    var processorListeners: MutableList<PaymentProcessable> = mutableListOf()
    /**
     * mutableSetOf keeps insertion order, so RVC, then Order, then Wallet decides which handler
     * gets a link that several could claim.
     */
    private var deepLinkableListeners: MutableSet<VNDeepLinkable> = mutableSetOf<VNDeepLinkable>(
        VNRVCDeepLinkHandler(),
        VNOrderDeepLinkHandler(),
        VNWalletDeepLinkHandler()
    )
    /**
     * Set to true only after the remote config accepts an external processor.
     */
    internal var isExternalPaymentProcessor = false
    var supportsMultipleOrders: Boolean = true

    fun initialize(org:String, instance:String) {
        this.org = org
        this.instance = instance
        env = "prd"
        configUrl =
            "https://config-prd.api.example/configurations/public?org=" + this.org + "&env=" + env + "&scope=public&time=runtime"
        currentDomain = "https://" + this.instance + ".webstore.example" + "/websdk"
    }

    fun initialize(org:String, instance:String, env:String) {
        this.org = org
        this.instance = instance
        this.env = env
        // An env other than dev, prd or qa leaves configUrl as it was before this call, which is
        // null if it was never set.
        if (this.env == "dev") {
            configUrl =
                "https://config-dev.api.example/configurations/public?org=" + this.org + "&env=" + this.env + "&scope=public&time=runtime"
        } else if (this.env == "prd") {
            configUrl =
                "https://config-prd.api.example/configurations/public?org=" + this.org + "&env=" + this.env + "&scope=public&time=runtime"
        } else if (this.env == "qa") {
            configUrl =
                "https://config-qa.api.example/configurations/public?org=" + this.org + "&env=" + this.env + "&scope=public&time=runtime"
        }
        currentDomain = "https://" + this.instance + "-" + this.env + ".webstore.example" + "/websdk"
    }

    fun initializeWithFullDomainName(
        domain:String,
        org:String,
        instance:String,
        env:String,
    ) {
        this.org = org
        this.instance = instance
        this.env = env
        // The config host here is the prd one for every env; only the env query value changes.
        configUrl =
            "https://config-prd.api.example/configurations/public?org=" + this.org + "&env=" + this.env + "&scope=public&time=runtime"
        currentDomain = domain + "/websdk"
    }

    fun setUser(user:User) {
        currentUser = user
    }

    fun logUserOut() {
        currentUser = null
    }

    fun configureAnalytics(analytics:VNAnalyticsInterface) {
        analyticsListeners?.add(analytics)
    }

    fun configureExternalPaymentProcessor(
        context: Context,
        processor: PaymentProcessable,
        completion: (Exception?) -> Unit
    ) {
        thread {
            // A failed fetch ends the thread and passes the exception to completion.
            val url = try {
                URL(configUrl).readText()
            } catch (e: Exception) {
                Utils.Thread.runOnUiThread(context) { completion(e) }
                return@thread
            }
            val publicRuntime = try {
                val root = JSONObject(url)
                // The key comes from env, so "qa" reads "qa_public_runtime"; a missing key throws
                // and is reported through completion.
                root.get(this.env + "_public_runtime")
            } catch (e: Exception) {
                Utils.Thread.runOnUiThread(context) { completion(e) }
                return@thread
            }
            Utils.Thread.runOnUiThread(context) {
                publicRuntime.let {
                    // If the runtime value is not a JSON object, completion is not called at all.
                    if (it is JSONObject) {
                        val pp = it.get("payments_provider")
                        // Only the value "shift4" is refused; any other provider enables external
                        // payments.
                        if (pp.toString() == "shift4") {
                            completion(Exception("Web ordering instance " + instance + "-" + this.env + " is not configured for External payments"))
                        } else {
                            isExternalPaymentProcessor = true
                            // Each accepted call appends the processor, so registering the same
                            // one twice lists it twice.
                            processorListeners.add(processor)
                            completion(null)
                        }
                    }
                }
            }
        }
    }

    fun setSectionRowSeat(sectionRowSeat: SectionRowSeat) {
        this.sectionRowSeat = sectionRowSeat
    }

    fun retrieveExternalVenueMapping(
        context: Context,
        externalRefIds: List<String>,
        completion: (VenueMapping) -> Unit
    ) {
        var url = venueMappingUrl
        // Ids are joined with "+" after the base URL: ["12","34"] gives venueMappingUrl + "12+34".
        // An empty list requests the base URL alone.
        externalRefIds.forEachIndexed { index, id ->
            if (index == externalRefIds.size - 1) {
                url += id
            } else {
                url += "$id+"
            }
        }
        thread {
            // If the fetch or the decode fails, the thread ends and completion is never called.
            val mappingJson = try {
                URL(url).readText()
            } catch (e: Exception) {
                return@thread
            }
            val mapping: VenueMapping = try {
                Json.decodeFromString(VenueMapping.serializer(), mappingJson)
            } catch (e: Exception) {
                return@thread
            }
            Utils.Thread.runOnUiThread(context) { completion(mapping) }
        }
    }

    /**
     * Returns null whenever no user is set. Otherwise the token comes from the first source
     * present: the key asset, then the key string, then the pre-signed JWT.
     */
    internal fun getBearerToken(context: Context): String? {
        if (currentUser != null) {
            privateKeyAssetName?.let {
                return PrivateKeyUtil.getSignedJWTFromAssets(
                    it,
                    context = context
                )
            }
            privateKeyString?.let {
                return PrivateKeyUtil.getSignedJWTFromString(it, context)
            }
            signedJWT?.let {
                return it
            }
            return null
        }
        return null
    }

    override fun canHandleDeepLink(uri: Uri): Boolean {
        // Only canHandleDeepLink checks the host. handleDeepLink asks the handlers directly and
        // does nothing if none of them claims the link.
        if (uri.host == "vn") {
            for (linkable in deepLinkableListeners) {
                if (linkable.canHandleDeepLink(uri)) {
                    return true
                }
            }
        }
        return false
    }

    override fun handleDeepLink(view: View, uri: Uri, context: Context) {
        for (linkable in deepLinkableListeners) {
            if (linkable.canHandleDeepLink(uri)) {
                linkable.handleDeepLink(view, uri, context)
                return
            }
        }
    }
}
