/*
 * Holds the settings for a deep link as one serializable record whose JSON keys are snake_case
 * names such as product_type and bearer_token. Every field except isExternalPaymentProcessor is
 * nullable and defaults to null; that one is the string "false" unless given, so it is never null.
 * Three secondary constructors let callers pass values under their own parameter names, and each
 * forwards them by position into the primary constructor, so only the primary fields are ever
 * stored or serialized.
 */
package com.cynetor.vnwebsdk.models

import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.types.ServiceType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The secondary constructors map by position, so a renamed parameter can land in a differently
 * named field: sdkName goes to platform, app_version to sdkVersion, primaryColor to bgColor,
 * onPrimaryColor to accentColor, merchantId to menuId and locationId to variantId. The second
 * constructor always sets serviceType to null. The wallet constructor always leaves productType
 * through variantId null and puts deepLinkService into platform. For example, calling it with
 * deepLinkService "android" and deepLink "wallet" gives platform "android", route "wallet" and
 * productType null. Reordering primary parameters changes every one of these mappings.
 */
@Serializable
internal data class DeepLinkConfig(
  @SerialName("product_type")
  var productType: ProductType? = null,
  @SerialName("service_type")
  var serviceType: ServiceType? = null,
  @SerialName("event_id")
  var eventId: String? = null,
  @SerialName("menu_id")
  var menuId: String? = null,
  @SerialName("item_id")
  var itemId: String? = null,
  @SerialName("variant_id")
  var variantId: String? = null,
  @SerialName("user")
  var user: User? = null,
  @SerialName("route")
  var route: String? = null,
  @SerialName("platform")
  var platform: String? = null,
  @SerialName("bearer_token")
  var bearerToken: String? = null,
  @SerialName("is_external_payment_processor")
  var isExternalPaymentProcessor: String = "false",
  @SerialName("sdk_version")
  var sdkVersion: String? = null,
  @SerialName("sdk_bundle_id")
  var sdkBundleId: String? = null,
  @SerialName("bg_color")
  var bgColor: String? = null,
  @SerialName("accent_color")
  var accentColor: String? = null,
  @SerialName("section_row_seat")
  var sectionRowSeat: SectionRowSeat? = null,
) {
  // VNNavigationController's names for the same fields
  constructor(
    user: User? = null,
    productType: ProductType? = null,
    serviceType: ServiceType? = null,
    eventId: String? = null,
    productMenuId: String? = null,
    productItemId: String? = null,
    variantId: String? = null,
    route: String? = null,
    bearerToken: String? = null,
    isExternalPaymentProcessor: String = "false",
    sdkName: String? = null,
    app_version: String? = null,
    appBundleId: String? = null,
    primaryColor: String? = null,
    onPrimaryColor: String? = null,
    sectionRowSeat: SectionRowSeat? = null,
  ) : this(productType, serviceType, eventId, productMenuId, productItemId, variantId, user, route, sdkName, bearerToken,
    isExternalPaymentProcessor, app_version, appBundleId, primaryColor, onPrimaryColor, sectionRowSeat)

  // the RVC and order deep link handlers' names
  constructor(
    user: User? = null,
    productType: ProductType? = null,
    authToken: String? = null,
    platform: String? = null,
    isExternalPaymentProcessorEnabled: String = "false",
    appVersion: String? = null,
    deepLink: String? = null,
    primaryColor: String? = null,
    primaryForegroundColor: String? = null,
    sectionRowSeat: SectionRowSeat? = null,
    locationId: String? = null,
    eventId: String? = null,
    merchantId: String? = null,
    itemId: String? = null,
    appId: String? = null,
  ) : this(productType, null, eventId, merchantId, itemId, locationId, user, deepLink, platform, authToken,
    isExternalPaymentProcessorEnabled, appVersion, appId, primaryColor, primaryForegroundColor, sectionRowSeat)

  // the wallet deep link handler's names
  constructor(
    deepLinkUser: User? = null,
    deepLink: String? = null,
    deepLinkService: String? = null,
    storedBearerToken: String? = null,
    externalPaymentProcessor: String = "false",
    appVersion: String? = null,
    applicationId: String? = null,
    colorPrimaryHex: String? = null,
    colorOnPrimaryHex: String? = null,
    section: SectionRowSeat? = null,
  ) : this(null, null, null, null, null, null, deepLinkUser, deepLink, deepLinkService, storedBearerToken,
    externalPaymentProcessor, appVersion, applicationId, colorPrimaryHex, colorOnPrimaryHex, section)
}
