/*
 * Both values are nullable, so an outcome may carry neither.
 */
package com.cynetor.vnwebsdk.protocol

/**
 * The outcome of an external payment, sent back to the web store.
 */
interface PaymentRepresentable {
    val nonce: String?
    val instrument: String?
}
