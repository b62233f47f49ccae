package com.cynetor.vnwebsdk.extensions

/**
 * Runs the lambda and turns any thrown Throwable into a null result.
 */
public inline fun <T> tryOptional(expression: () -> T): T? {
    return try {
        expression()
    } catch (e: Throwable) {
        null
    }
}
