package com.dranotix.purchase.internal

import com.google.gson.annotations.SerializedName

/**
 * Ticket type order item, providing details of type, quantity and pricing.
 */
internal data class Item(
    @SerializedName("basePrice") val basePrice: Double?,

    @SerializedName("convenienceFee") val convenienceFee: Double?,

    @SerializedName("facilityFee") val facilityFee: Double?,

    @SerializedName("quantity") val quantity: Int?,

    @SerializedName("tax") val tax: Double?,

    @SerializedName("ticketTypeID") val ticketTypeID: String?,

    @SerializedName("ticketTypeName") val ticketTypeName: String?
)
