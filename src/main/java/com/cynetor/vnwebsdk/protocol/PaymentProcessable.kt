/*
 * Implementations get the payment request with a Context and report the outcome through the
 * completion callback; completedPayment carries a finished purchase's id, quantity, amounts and
 * payment types.
 */
package com.cynetor.vnwebsdk.protocol

import android.content.Context

/**
 * An external payment processor: it takes the web store's payment requests and hears of
 * completed purchases.
 */
interface PaymentProcessable {
    fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit)

    fun completedPayment(
        id: String,
        quantity: Int,
        revenue: Double,
        shipping: Double,
        tax: Double,
        total: Double,
        paymentTypes: String
    )
}
