/*
 * Hashes a string and encodes the 32-byte SHA-256 digest as a 43-character URL-safe token.
 */
package com.dranotix.presencesdk.util

import android.util.Base64

import java.security.MessageDigest

/**
 * calculates & returns the URL-safe, unpadded base64encoded(SHA256(plainText))
 */
fun String.generateCodeChallenge(): String {
    val bytes = this.toByteArray()

    val digest = MessageDigest.getInstance("SHA-256")
    digest.update(bytes)
    // NO_WRAP keeps the token on one line, and dropping padding removes the single trailing '='.
    val code = Base64.encodeToString(digest.digest(), Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)

    return code
}
