/*
 * Holds one purchase order as Gson reads it from JSON, matching each property to the key named in
 * its @SerializedName annotation. Every property is nullable, so a key missing from the payload
 * leaves that property null.
 */
package com.dranotix.purchase.internal

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin name can differ from the JSON key: baseTotal is read from "basePriceTotal". Amounts
 * are Doubles in the currency given by currencyCode, orderDateTime stays an unparsed string, and
 * items holds one Item per ticket type in the order.
 */
internal data class OrderData(
    @SerializedName("orderID") val orderID: String?,

    @SerializedName("isResale") val isResale: Boolean?,

    @SerializedName("ticketQuantity") val ticketQuantity: Int?,

    @SerializedName("basePriceTotal") val baseTotal: Double?,

    @SerializedName("grandTotal") val grandTotal: Double?,

    @SerializedName("currencyCode") val currencyCode: String?,

    @SerializedName("artistID") val artistID: String?,

    @SerializedName("artistName") val artistName: String?,

    @SerializedName("billingCountry") val billingCountry: String?,

    @SerializedName("billingPostalCode") val billingPostalCode: String?,

    @SerializedName("billingStateProvince") val billingStateProvince: String?,

    @SerializedName("eventID") val eventID: String?,

    @SerializedName("eventName") val eventName: String?,

    @SerializedName("majorCategoryID") val majorCategoryID: String?,

    @SerializedName("majorCategoryName") val majorCategoryName: String?,

    @SerializedName("minorCategoryID") val minorCategoryID: String?,

    @SerializedName("minorCategoryName") val minorCategoryName: String?,

    @SerializedName("orderDateTime") val orderDateTime: String?,

    @SerializedName("orderProcessingFee") val orderProcessingFee: Double?,

    @SerializedName("shippingTotal") val shippingTotal: Double?,

    @SerializedName("taxTotal") val taxTotal: Double?,

    @SerializedName("venueID") val venueID: String?,

    @SerializedName("venueName") val venueName: String?,

    @SerializedName("items") val items: List<Item>?
)
