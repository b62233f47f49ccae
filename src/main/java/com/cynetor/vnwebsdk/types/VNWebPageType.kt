/*
 * Enumerates web page kinds and maps a URL path plus query to one of them, while serialization
 * uses each constant's @SerialName. getType joins path and query into one string and tests it
 * against rules in a fixed order, where the first match wins. Substring rules for receipts and
 * menus come before the exact wallet paths. Anything unmatched falls to VENDORS for the root path,
 * or to UNKNOWN otherwise.
 */
package com.cynetor.vnwebsdk.types

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VNWebPageType(type: String) {
    @SerialName("vendors")
    VENDORS("vendors"),
    @SerialName("menu")
    MENU("menu"),
    @SerialName("receipt")
    RECEIPT("receipt"),
    @SerialName("wallet")
    WALLET("wallet"),
    @SerialName("wallet_vc_activity")
    WALLET_VC_ACTIVITY("wallet_vc_activity"),
    @SerialName("wallet_vc_transfer")
    WALLET_VC_TRANSFER("wallet_vc_transfer"),
    @SerialName("wallet_awards_rules")
    WALLET_AWARDS_RULES("wallet_awards_rules"),
    @SerialName("wallet_settings")
    WALLET_SETTINGS("wallet_settings"),
    @SerialName("wallet_payments")
    WALLET_PAYMENTS("wallet_payemnts"),
    @SerialName("wallet_badge")
    WALLET_BADGE("wallet_badge"),
    @SerialName("wallet_scan_and_pay")
    WALLET_SCAN_AND_PAY("wallet_scan_and_pay"),
    @SerialName("wallet_scanner")
    WALLET_SCANNER("wallet_scanner"),
    @SerialName("wallet_qr_code")
    WALLET_QR_CODE("wallet_qr_code"),
    @SerialName("unknown")
    UNKNOWN("unknown");

    companion object {
        fun getType(urlPath: String? = "", urlQuery: String? = ""): VNWebPageType {
            // A null path becomes the text "null" through the template, so it matches no rule and
            // ends as UNKNOWN.
            var url = "${urlPath}"
            // An empty or null query adds nothing, so "/wallet" still meets the exact matches.
            if (!urlQuery.isNullOrEmpty()) {
                url = "${url}?${urlQuery}"
            };

            // Order matters here: "/orders/" is tested on the joined string first, so
            // "/menu/orders/5" returns RECEIPT, not MENU.
            if (url.contains("/orders/")) {
                return RECEIPT;
            } else if (url.contentEquals("/experience_orders")) {
                return RECEIPT;
            } else if (url.contains("/menu/") || url.contains("/experiences")) {
                return MENU;
            } else if (url == "/wallet") {
                return WALLET;
            } else if (url == "/wallet/virtual-currency/activity") {
                return WALLET_VC_ACTIVITY;
            } else if (url == "/wallet/virtual-currency/transfer") {
                return WALLET_VC_TRANSFER;
            } else if (url == "/wallet/virtual-currency/awards-rules") {
                return WALLET_AWARDS_RULES;
            } else if (url == "/profile/settings") {
                return WALLET_SETTINGS;
            } else if (url == "/wallet?showPayments=1") {
                return WALLET_PAYMENTS;
            } else if (url == "/wallet?showBadge=1") {
                return WALLET_BADGE;
            } else if (url == "/wallet/scan-and-pay") {
                return WALLET_SCAN_AND_PAY;
            } else if (url == "/wallet/scanner") {
                return WALLET_SCANNER;
            } else if (url == "/wallet/qrcode") {
                return WALLET_QR_CODE;
            } else if (urlPath == "/") {
                return VENDORS;
            } else {
                return UNKNOWN;
            }
        }
    }
}
