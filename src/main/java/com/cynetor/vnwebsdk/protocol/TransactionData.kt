package com.cynetor.vnwebsdk.protocol

/**
 * The amounts of a payment request from the web store, as the page sends them.
 */
data class TransactionData(
    val subtotal: String,
    val discount: String,
    val serviceCharge: String,
    val tax: String,
    val tip: String,
    val orderTotal: String,
    val email: String
)
