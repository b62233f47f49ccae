/*
 * Holds the details of one ticket purchase and turns them into a flat map of analytics hit
 * parameters. buildParamMap combines the fixed keys and values declared in the class body with
 * values taken from the constructor fields. isTest decides which of the two property values is
 * sent.
 */
package com.dranotix.purchase.internal

data class InternalAnalyticsData(
    val transactionID: String,
    val transactionRevenue: Double,
    val baseProductTax: Double,
    val baseProductShippingFee: Double,
    val eventName: String,
    val eventID: String,
    val unitPrice: Double,
    val ticketQuantity: Int,
    val totalFees: Double,
    val majorCategory: String,
    val minorCategory: String,
    val currencyCode: String,
    val venueName: String,
    val venueID: String,
    val eventDate: String,
    val artistName: String,
    val eventCountry: String,
    val transactionDate: String,
    val ticketType: String,
    val transactionAffiliation: String,
    val isTest: Boolean) {

    // Analytics hit parameter keys and their fixed values
    val PROPERTY_KEY = "tid"
    /**
     * These are plain instance properties, not companion constants, so each object carries its own
     * copy.
     */
    val PRODUCTION_PROPERTY_VALUE = "UA-XXXXXXXX-22"
    val DEV_PROPERTY_VALUE = "UA-XXXXXXXX-21"
    val PROTOCAL_VERSION_KEY = "v"
    val PROTOCOL_VERSION_VALUE = "1"
    val CLIENT_ID_KEY = "cid"
    val TRANSACTION_ID_KEY = "ti"
    val HIT_TYPE_KEY = "t"
    val HIT_TYPE_VALUE = "screenview"
    val DOCUMENT_PATH_KEY = "dp"
    val DOCUMENT_PATH_VALUE = "/cart"
    val DOCUMENT_TITLE_KEY = "dt"
    val DOCUMENT_TITLE_VALUE = "Purchase"
    val CAMPAIGN_NAME_KEY = "cn"
    val DATA_SOURCE_KEY = "ds"
    val DATA_SOURCE_VALUE = "Purchase_SDK"
    val CAMPAIGN_SOURCE_KEY = "cs"
    val CAMPAIGN_SOURCE_VALUE = "Purchase_SDK"
    val GTV_KEY = "tv"
    val BASE_PRODUCT_TAX_KEY = "tt"
    val BASE_PRODUCT_SHIPPING_FEE_KEY = "ts"
    val PRODUCT_ACTION_KEY = "pa"
    val PRODUCT_ACTION_VALUE = "purchase"
    val PRODUCT_NAME_KEY = "pr1nm"
    val PRODUCT_SKU_KEY = "pr1id"
    val PRODUCT_UNIT_PRICE_KEY = "pr1pr"
    val PRODUCT_QUANTITY_KEY = "pr1qt"
    val PRODUCT_FEES_KEY = "pr1cm1"
    val PRODUCT_CATEGORY_KEY = "pr1ca"
    val CURRENCY_KEY = "cu"
    val PRODUCT_BRAND_KEY = "pr1br"
    val PRODUCT_BRAND_VALUE = "Purchase_SDK"
    val PRODUCT_VARIANT_KEY = "pr1va"
    val PRODUCT_VARIANT_VALUE = "ticket"

    fun buildParamMap(): Map<String, String> {

        // HashMap does not keep insertion order, so callers cannot rely on key order. All 21 keys
        // written below are distinct, so no write overwrites another and the result always has 21
        // entries.
        val map = HashMap<String, String>()

        // When isTest is true the hit goes to the dev property value; otherwise it goes to the
        // production value.
        if(isTest) {
            map[PROPERTY_KEY] = DEV_PROPERTY_VALUE
        } else {
            map[PROPERTY_KEY] = PRODUCTION_PROPERTY_VALUE
        }
        map[PROTOCAL_VERSION_KEY] = PROTOCOL_VERSION_VALUE
        map[PRODUCT_ACTION_KEY] = PRODUCT_ACTION_VALUE
        map[HIT_TYPE_KEY] = HIT_TYPE_VALUE
        map[DOCUMENT_PATH_KEY] = DOCUMENT_PATH_VALUE
        map[DOCUMENT_TITLE_KEY] = DOCUMENT_TITLE_VALUE
        map[DATA_SOURCE_KEY] = DATA_SOURCE_VALUE
        map[CAMPAIGN_SOURCE_KEY] = CAMPAIGN_SOURCE_VALUE

        map[PRODUCT_BRAND_KEY] = PRODUCT_BRAND_VALUE
        map[PRODUCT_VARIANT_KEY] = PRODUCT_VARIANT_VALUE

        map[TRANSACTION_ID_KEY] = transactionID
        // Doubles are converted with Kotlin toString, with no rounding or currency formatting. For
        // example, 12.5 gives "12.5" and 10.0 gives "10.0", while values of at least 1e7 use
        // exponent form, such as "1.0E7".
        map[GTV_KEY] = transactionRevenue.toString()
        map[BASE_PRODUCT_TAX_KEY] = baseProductTax.toString()
        map[BASE_PRODUCT_SHIPPING_FEE_KEY] = baseProductShippingFee.toString()

        // The pr1 keys describe the purchase as a single product: the event name is its name, the
        // event ID is its SKU, and majorCategory is its category.
        map[PRODUCT_NAME_KEY] = eventName

        map[PRODUCT_SKU_KEY] = eventID
        map[PRODUCT_UNIT_PRICE_KEY] = unitPrice.toString()
        map[PRODUCT_QUANTITY_KEY] = ticketQuantity.toString()
        map[PRODUCT_FEES_KEY] = totalFees.toString()
        map[PRODUCT_CATEGORY_KEY] = majorCategory

        map[CURRENCY_KEY] = currencyCode

        return map
    }
}
