package com.cynetor.vnwebsdk.models

import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.types.ServiceType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
)
