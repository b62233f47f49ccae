/*
 * Recognises order deep links and opens the matching order screen in the SDK's web view.
 * handleDeepLink runs canHandleDeepLink again, then maps the exact path to a web route. It builds
 * a DeepLinkConfig from the shared CyneTorWeb state and the context's resources, and starts the
 * intent from VNNavigationController.getWebviewIntent. A path that passes the prefix check but
 * matches neither case launches nothing.
 */
package com.cynetor.vnwebsdk.deeplink

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.cynetor.vnwebsdk.R
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.models.DeepLinkConfig
import com.cynetor.vnwebsdk.protocol.VNDeepLinkable

class VNOrderDeepLinkHandler : VNDeepLinkable {

    override fun canHandleDeepLink(uri: Uri): Boolean {
        // Accepts any host that contains "vn" at any position; a null host becomes -1 through the
        // elvis operator and is rejected.
        val isCyneTorDomain = (uri.host?.indexOf("vn") ?: -1) >= 0
        if (!isCyneTorDomain) {
            return false
        }
        // This is a prefix test, so "/order" and any deeper path pass here; the exact match
        // happens in the when block of handleDeepLink.
        val isOrderPath = uri.path!!.startsWith("/order")
        return isOrderPath
    }

    override fun handleDeepLink(view: View, uri: Uri, context: Context) {
        // Repeats the check so that a direct call without a prior canHandleDeepLink call still
        // ignores foreign links.
        if (!canHandleDeepLink(uri)) {
            return
        }
        // Only these two exact paths launch anything; a trailing slash or any other subpath falls
        // through with no action.
        when (uri.path) {
            "/order/receipt" -> {
                // A missing uuid is not rejected; a null interpolates as the text "null" in the
                // route below.
                val uuid = uri.getQueryParameter("uuid")
                // Colours are masked to their low 24 bits to drop alpha, then printed as six
                // lowercase hex digits, so 0xFF1A2B3C becomes "#1a2b3c".
                val deepLinkConfig = DeepLinkConfig(
                    user = CyneTorWeb.currentUser,
                    deepLink = "/orders/$uuid",
                    platform = "android",
                    isExternalPaymentProcessorEnabled = CyneTorWeb.isExternalPaymentProcessor
                        .toString(),
                    authToken = CyneTorWeb.getBearerToken(context),
                    appVersion = context.getString(R.string.vn_app_version),
                    appId = context.packageName,
                    primaryColor = String.format(
                        "#%06x",
                        0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)
                    ),
                    primaryForegroundColor = String.format(
                        "#%06x",
                        0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)
                    ),
                    sectionRowSeat = CyneTorWeb.sectionRowSeat,
                )
                context.startActivity(VNNavigationController.getWebviewIntent(deepLinkConfig, context))
            }

            "/order/activity" -> {
                // This matches the receipt config except for the fixed order-list route, which
                // needs no query parameter.
                val deepLinkConfig = DeepLinkConfig(
                    user = CyneTorWeb.currentUser,
                    deepLink = "/profile/orders",
                    platform = "android",
                    isExternalPaymentProcessorEnabled = CyneTorWeb.isExternalPaymentProcessor
                        .toString(),
                    authToken = CyneTorWeb.getBearerToken(context),
                    appVersion = context.getString(R.string.vn_app_version),
                    appId = context.packageName,
                    primaryColor = String.format(
                        "#%06x",
                        0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)
                    ),
                    primaryForegroundColor = String.format(
                        "#%06x",
                        0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)
                    ),
                    sectionRowSeat = CyneTorWeb.sectionRowSeat,
                )
                context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        deepLinkConfig,
                        context
                    )
                )
            }
        }
    }
}
