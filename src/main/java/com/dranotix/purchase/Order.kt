/*
 * Immutable order summary; every field is nullable, so readers must handle absent values.
 */
package com.dranotix.purchase

internal data class Order(
    val id: String?,
    val isResale: Boolean?,
    val ticketQuantity: Int?,
    val basePriceTotal: Double?,
    val grandTotal: Double?,
    val currencyCode: String?
)
