/*
 * Builds a signed compact JWT whose payload is the current user serialized to JSON, using an EC
 * private key taken either from a PEM file in assets or from a PEM string. Both entry points strip
 * the PEM armor through Utils, Base64-decode the body into PKCS#8 bytes, turn it into a key with
 * KeyFactory and pass it to the shared signing step.
 */
package com.cynetor.vnwebsdk.util

import android.content.Context
import android.util.Base64
import android.util.Log
import com.cynetor.vnwebsdk.TAG
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.models.User
import io.jsonwebtoken.Jwts
import java.io.FileNotFoundException
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal object PrivateKeyUtil {

    fun getSignedJWTFromAssets(fileName: String, context: Context): String? {
        val pem = try {
            Utils.loadPEM(fileName, context)
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Cannot find Private Key file in assets. Please visit https://sdk-docs.example/quick-start-guide/ for more information.")
            // Only a missing asset becomes a null result; bad Base64 or a non-EC key still throws
            // out of this method.
            return null
        }
        val key = KeyFactory.getInstance("EC")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(pem, Base64.NO_WRAP)))

        return getSignedJWTCompact(key)
    }

    fun getSignedJWTFromString(keyString: String, context: Context): String? {
        val key = KeyFactory.getInstance("EC")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(Utils.extractPEM(keyString, context), Base64.NO_WRAP)))

        return getSignedJWTCompact(key)
    }

    private fun getSignedJWTCompact(key: PrivateKey): String? {
        // A null currentUser is encoded as the JSON text null, which then becomes the whole token
        // body.
        val payload = Json.encodeToString<User?>(CyneTorWeb.currentUser)
        // The encoded header and payload are not used; the token is built and signed by Jwts
        Base64.encodeToString(
            "{\"alg\":\"ES256\",\"typ\":\"JWT\"}".toByteArray(charset("UTF-8")),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
        )
        Base64.encodeToString(
            payload.toByteArray(charset("UTF-8")),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
        )
        // setPayload takes the raw JSON string, so the token body is exactly that text, signed
        // with the given key.
        return Jwts.builder().setPayload(payload).signWith(key).compact()
    }
}
