/*
 * Recognises /rvc deep links that carry a product type and opens the matching cart or menu screen
 * in the SDK's web view. canHandleDeepLink checks the host, the path prefix and that pt is
 * present. handleDeepLink repeats that check, parses pt into a ProductType, then branches on the
 * exact path. On the cart path, any filters are forwarded inside a built route string; with no
 * filters, only the product type is passed. The menu path launches only when mid is present, and
 * every branch starts the intent from VNNavigationController.getWebviewIntent.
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
import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.util.whenAllNotNull
import java.util.Locale

//Cart deep link - https://<domain>/rvc?pt=<PRODUCT_TYPE>
//Cart with filters deep link - https://<domain>/rvc?pt=<PT>&f_nwt=<bool>&f_st=<ST>&f_l=<LOC>&f_c=<CAT>
//Menu deep link - https://<domain>/rvc/menu?pt=<PT>&mid=<MID>&eid=<EID>&iid=<IID>

class VNRVCDeepLinkHandler : VNDeepLinkable {

    override fun canHandleDeepLink(uri: Uri): Boolean {
        // Accepts any host containing "vn" anywhere in it; a null host becomes -1 and fails.
        val isCyneTorDomain = (uri.host?.indexOf("vn") ?: -1) >= 0
        if (!isCyneTorDomain) {
            return false
        }
        // Prefix matching admits "/rvc", "/rvc/menu" and any other path that begins with "/rvc";
        // handleDeepLink chooses the exact path later.
        val isRVCPath = uri.path!!.startsWith("/rvc") || uri.path!!.startsWith("/rvc/menu")
        if (!isRVCPath) {
            return false
        }
        // Only the presence of pt is checked, so an empty or unknown value still passes here and
        // is settled in handleDeepLink.
        val hasRequiredParams = uri.queryParameterNames.contains("pt")
        return hasRequiredParams
    }

    override fun handleDeepLink(view: View, uri: Uri, context: Context) {
        if (!canHandleDeepLink(uri)) {
            return
        }
        // Upper-cases with Locale.ROOT so matching against the enum constant names does not depend
        // on the device language. An unknown name makes valueOf throw, runCatching turns that into
        // null, and the handler returns without launching anything.
        val productType = runCatching {
            ProductType.valueOf(uri.getQueryParameter("pt")!!.uppercase(Locale.ROOT))
        }.getOrNull() ?: return

        when (uri.path) {
            "/rvc" -> {
                val netWorkingFlag = uri.getQueryParameter("f_nwt")
                val storeGroupId = uri.getQueryParameter("f_st")
                val locationGroupId = uri.getQueryParameter("f_l")
                val merchantCategoryId = uri.getQueryParameter("f_c")

                // listOfNotNull keeps only the filters present in the query, so a single filter,
                // even one with an empty value, selects the routed branch.
                val listOfParametersOfCategory = listOfNotNull(
                    netWorkingFlag, storeGroupId, locationGroupId, merchantCategoryId
                )

                if (listOfParametersOfCategory.isNotEmpty()) {
                    // Filters are appended in the fixed order f_nwt, f_st, f_l, f_c; for example,
                    // f_l=7 with f_c=3 gives "/?productType=<value>&f_l=7&f_c=3". Values go in as
                    // decoded by getQueryParameter, without being encoded again.
                    var deepLink = "/?productType=${productType.value}"

                    netWorkingFlag?.let {
                        deepLink += "&f_nwt=$it"
                    }
                    storeGroupId?.let {
                        deepLink += "&f_st=$it"
                    }
                    locationGroupId?.let {
                        deepLink += "&f_l=$it"
                    }
                    merchantCategoryId?.let {
                        deepLink += "&f_c=$it"
                    }

                    // This config sets deepLink but no productType field, so the product type
                    // reaches the web view only inside the route string; appId is not set either.
                    val deepLinkConfig = DeepLinkConfig(
                        user = CyneTorWeb.currentUser,
                        authToken = CyneTorWeb.getBearerToken(context),
                        platform = "android",
                        isExternalPaymentProcessorEnabled = CyneTorWeb.isExternalPaymentProcessor
                            .toString(),
                        appVersion = context.getString(R.string.vn_app_version),
                        deepLink = deepLink,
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
                } else {
                    // With no filters, the web view gets productType as its own field and no
                    // deepLink route.
                    val sdkDeepLinkConfig = DeepLinkConfig(
                        user = CyneTorWeb.currentUser,
                        productType = productType,
                        authToken = CyneTorWeb.getBearerToken(context),
                        platform = "android",
                        isExternalPaymentProcessorEnabled = CyneTorWeb.isExternalPaymentProcessor
                            .toString(),
                        appVersion = context.getString(R.string.vn_app_version),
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
                            sdkDeepLinkConfig,
                            context
                        )
                    )
                }
            }

            "/rvc/menu" -> {
                // Each of these is null when its parameter is absent; an empty value gives an
                // empty string.
                val menuId = uri.getQueryParameter("mid")
                val eventId = uri.getQueryParameter("eid")
                val itemId = uri.getQueryParameter("iid")
                val variantId = uri.getQueryParameter("iid")

                // Only menuId is placed in the list passed to whenAllNotNull. eid and iid are
                // never checked and reach the config as read, possibly null.
                listOf(menuId).whenAllNotNull {
                    // The menu id is sent as merchantId; like the filtered cart config, this one
                    // sets no appId.
                    val deepLinkConfig = DeepLinkConfig(
                        productType = productType,
                        locationId = variantId,
                        eventId = eventId,
                        merchantId = menuId,
                        itemId = itemId,
                        user = CyneTorWeb.currentUser,
                        authToken = CyneTorWeb.getBearerToken(context),
                        platform = "android",
                        isExternalPaymentProcessorEnabled = CyneTorWeb.isExternalPaymentProcessor
                            .toString(),
                        appVersion = context.getString(R.string.vn_app_version),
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
                    // The intent is built first and then started from the context, so the passed
                    // view plays no part in navigation.
                    val webIntent = VNNavigationController.getWebviewIntent(
                        deepLinkConfig,
                        context
                    )
                    context.startActivity(webIntent)
                }
            }
        }
    }
}
