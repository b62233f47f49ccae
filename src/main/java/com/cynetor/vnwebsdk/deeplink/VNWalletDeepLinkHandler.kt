/*
 * Decides whether an incoming URI is a wallet link and, if it is, starts a web view activity set
 * up for the matching screen. canHandleDeepLink is the gate, and handleDeepLink calls it first and
 * does nothing for URIs it rejects. Matching runs in two stages: the full path plus query string
 * is compared against the two query-carrying constants, then the bare path is compared against the
 * path-only constants. A match in the first stage returns before the second stage runs. Each
 * launch reads session state from CyneTorWeb and theme colours and version from the Context, wraps
 * them in a DeepLinkConfig, and lets VNNavigationController turn that into the Intent.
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

/**
 * Routes CyneTor wallet URIs to web view screens. Query-qualified links are tried first, then
 * plain paths.
 */
class VNWalletDeepLinkHandler: VNDeepLinkable {
    /**
     * Accepts a URI only when its host contains "vn" anywhere and its path begins with
     * WALLET_PATH. A null host maps to -1, and a null path compares unequal to true, so either one
     * being absent rejects the link. The prefix test is plain string matching, so "/wallet/qrcode"
     * and "/walletx" both pass while "/profile/settings" does not.
     */
    override fun canHandleDeepLink(uri: Uri): Boolean {
        return (uri.host?.indexOf("vn") ?: -1) >= 0
                && uri.path?.startsWith(WALLET_PATH) == true
    }

    /**
     * Launches a web view activity for a recognised wallet deep link. Every branch builds the same
     * DeepLinkConfig and differs only in the deepLink value. User, bearer token, payment-processor
     * flag and seat section are read from CyneTorWeb at the moment the link is handled.
     */
    override fun handleDeepLink(view: View, uri: Uri, context: Context) {
        // Repeats the gate, so a caller that skips canHandleDeepLink still cannot launch anything
        // for a URI outside the wallet.
        if (!canHandleDeepLink(uri)) return
        // A URI with no query goes straight to path matching, and one whose query matches neither
        // constant also falls through to it.
        if (uri.query != null) {
            // The key is rebuilt as path, "?", query and compared for exact equality, so parameter
            // order and extra parameters matter. "/wallet?showBadge=1" hits WALLET_BADGE, while
            // "/wallet?showBadge=1&x=2" misses here, falls through, and its path "/wallet" then
            // opens the WALLET_PATH screen.
            when ("${uri.path}?${uri.query}") {
                // Opens the badge view, and the config's deepLink is the constant itself, query
                // string included.
                WALLET_BADGE -> {
                    // Colours are sent as six-digit lowercase hex without alpha. Masking with
                    // 0xFFFFFF drops the top byte, so an opaque 0xFF1A2B3C becomes 0x1A2B3C and
                    // formats as "#1a2b3c", while 0xFF00000F is zero-padded to "#00000f".
                    context.startActivity(
                        VNNavigationController.getWebviewIntent(
                            DeepLinkConfig(
                                deepLinkUser = CyneTorWeb.currentUser,
                                deepLink = WALLET_BADGE,
                                deepLinkService = "android",
                                storedBearerToken = CyneTorWeb.getBearerToken(context),
                                externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                                appVersion = context.getString(R.string.vn_app_version),
                                applicationId = context.packageName,
                                colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                                colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                                section = CyneTorWeb.sectionRowSeat), context)
                    )
                    // This return is required, because without it control would reach the path
                    // stage, where the bare path "/wallet" matches WALLET_PATH and a second
                    // activity would start for the same link.
                    return
                }

                // Same launch as the badge branch, differing only in the deepLink value
                // WALLET_PAYMENTS.
                WALLET_PAYMENTS -> {
                    context.startActivity(
                        VNNavigationController.getWebviewIntent(
                            DeepLinkConfig(
                                deepLinkUser = CyneTorWeb.currentUser,
                                deepLink = WALLET_PAYMENTS,
                                deepLinkService = "android",
                                storedBearerToken = CyneTorWeb.getBearerToken(context),
                                externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                                appVersion = context.getString(R.string.vn_app_version),
                                applicationId = context.packageName,
                                colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                                colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                                section = CyneTorWeb.sectionRowSeat), context)
                    )
                    // Returns for the same reason as the badge branch, keeping the path stage from
                    // also launching the WALLET_PATH screen.
                    return
                }
            }
        }
        // A null path ends handling without any launch, a case canHandleDeepLink has already
        // rejected before this point.
        uri.path?.let {
            // Matches the path alone and ignores any query. There is no else branch, so a wallet
            // path that equals no constant, such as "/wallet/unknown", passes the gate yet opens
            // nothing.
            when (it) {
                // Virtual-currency activity screen, which forwards the matched constant as
                // deepLink.
                WALLET_ACTIVITY -> context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            deepLinkUser = CyneTorWeb.currentUser,
                            deepLink = WALLET_ACTIVITY,
                            deepLinkService = "android",
                            storedBearerToken = CyneTorWeb.getBearerToken(context),
                            externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                            appVersion = context.getString(R.string.vn_app_version),
                            applicationId = context.packageName,
                            colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                            colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                            section = CyneTorWeb.sectionRowSeat), context)

                )

                // Scanner screen, launched with the same fields as the other branches.
                WALLET_SCANNER -> context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            deepLinkUser = CyneTorWeb.currentUser,
                            deepLink = WALLET_SCANNER,
                            deepLinkService = "android",
                            storedBearerToken = CyneTorWeb.getBearerToken(context),
                            externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                            appVersion = context.getString(R.string.vn_app_version),
                            applicationId = context.packageName,
                            colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                            colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                            section = CyneTorWeb.sectionRowSeat), context)

                )

                // Scan-and-pay screen, with the matched constant sent as deepLink.
                WALLET_SCAN_AND_PAY -> context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            deepLinkUser = CyneTorWeb.currentUser,
                            deepLink = WALLET_SCAN_AND_PAY,
                            deepLinkService = "android",
                            storedBearerToken = CyneTorWeb.getBearerToken(context),
                            externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                            appVersion = context.getString(R.string.vn_app_version),
                            applicationId = context.packageName,
                            colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                            colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                            section = CyneTorWeb.sectionRowSeat), context)
                )

                // Awards-rules page under virtual currency.
                WALLET_BENEFITS_AND_REWARDS -> context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            deepLinkUser = CyneTorWeb.currentUser,
                            deepLink = WALLET_BENEFITS_AND_REWARDS,
                            deepLinkService = "android",
                            storedBearerToken = CyneTorWeb.getBearerToken(context),
                            externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                            appVersion = context.getString(R.string.vn_app_version),
                            applicationId = context.packageName,
                            colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                            colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                            section = CyneTorWeb.sectionRowSeat), context)

                )

                // Unlike the other branches, this one starts the activity only through ?.let, so
                // nothing launches if getWebviewIntent yields null. It is also where any URI lands
                // whose path is exactly "/wallet" but whose query was not one of the two
                // recognised ones.
                WALLET_PATH -> VNNavigationController.getWebviewIntent(
                    DeepLinkConfig(
                        deepLinkUser = CyneTorWeb.currentUser,
                        deepLink = WALLET_PATH,
                        deepLinkService = "android",
                        storedBearerToken = CyneTorWeb.getBearerToken(context),
                        externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                        appVersion = context.getString(R.string.vn_app_version),
                        applicationId = context.packageName,
                        colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                        colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                        section = CyneTorWeb.sectionRowSeat), context)
                    ?.let { intent ->
                        context.startActivity(intent)
                    }

                // Both paths send WALLET_PROFILE as deepLink, so the web view receives
                // "/profile/settings" even when the incoming link was "/wallet/profile/settings".
                WALLET_PROFILE, WALLET_MY_INFO -> context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            deepLinkUser = CyneTorWeb.currentUser,
                            deepLink = WALLET_PROFILE,
                            deepLinkService = "android",
                            storedBearerToken = CyneTorWeb.getBearerToken(context),
                            externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                            appVersion = context.getString(R.string.vn_app_version),
                            applicationId = context.packageName,
                            colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                            colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                            section = CyneTorWeb.sectionRowSeat), context)
                )

                // Virtual-currency transfer screen.
                WALLET_SEND_VIRTUAL_CURRENCY -> context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            deepLinkUser = CyneTorWeb.currentUser,
                            deepLink = WALLET_SEND_VIRTUAL_CURRENCY,
                            deepLinkService = "android",
                            storedBearerToken = CyneTorWeb.getBearerToken(context),
                            externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                            appVersion = context.getString(R.string.vn_app_version),
                            applicationId = context.packageName,
                            colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                            colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                            section = CyneTorWeb.sectionRowSeat), context)
                )

                // QR code screen, built the same way as the other path branches.
                WALLET_QRCODE -> context.startActivity(
                    VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            deepLinkUser = CyneTorWeb.currentUser,
                            deepLink = WALLET_QRCODE,
                            deepLinkService = "android",
                            storedBearerToken = CyneTorWeb.getBearerToken(context),
                            externalPaymentProcessor = CyneTorWeb.isExternalPaymentProcessor.toString(),
                            appVersion = context.getString(R.string.vn_app_version),
                            applicationId = context.packageName,
                            colorPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary)),
                            colorOnPrimaryHex = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary)),
                            section = CyneTorWeb.sectionRowSeat), context)
                )
            }
        }
    }
}

/**
 * Serves twice, as the prefix every accepted path must start with and as the exact path for the
 * wallet home screen.
 */
private const val WALLET_PATH = "/wallet"

private const val WALLET_ACTIVITY = "/wallet/virtual-currency/activity"

/**
 * Contains a query, so it can only match the rebuilt path-and-query key in the first stage, never
 * a bare path.
 */
private const val WALLET_PAYMENTS = "/wallet?showPayments=1"

private const val WALLET_BENEFITS_AND_REWARDS = "/wallet/virtual-currency/awards-rules"

/**
 * Like WALLET_PAYMENTS, it is matched only against the rebuilt path-and-query key.
 */
private const val WALLET_BADGE = "/wallet?showBadge=1"

private const val WALLET_QRCODE = "/wallet/qrcode"

private const val WALLET_SEND_VIRTUAL_CURRENCY = "/wallet/virtual-currency/transfer"

private const val WALLET_SCANNER = "/wallet/scanner"

private const val WALLET_SCAN_AND_PAY = "/wallet/scan-and-pay"

/**
 * Does not start with WALLET_PATH, and it is the deepLink value sent for both profile paths.
 */
private const val WALLET_PROFILE = "/profile/settings"

// Opens the same screen as WALLET_PROFILE
private const val WALLET_MY_INFO = "/wallet/profile/settings"
