/*
 * Every API request goes through call, which adds bearer auth and a JSON Accept header, blocks the
 * calling thread until the response arrives, and turns a non-2xx status into HttpStatusException.
 */
package app.judo.sdk.core.implementations

import app.judo.sdk.core.environment.Environment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

internal val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

/** Runs a request carrying the access token and returns the body; throws on a failed status. */
internal fun Environment.call(url: String, method: String = "GET", jsonBody: String? = null, headers: Map<String, String> = emptyMap()): String {
    val builder = Request.Builder().url(url)
        .header("Authorization", "Bearer $accessToken")
        .header("Accept", "application/json")
    headers.forEach { (key, value) -> builder.header(key, value) }
    builder.method(method, jsonBody?.toRequestBody(JSON_MEDIA_TYPE))
    httpClient.newCall(builder.build()).execute().use { response ->
        val body = response.body?.string() ?: ""
        // A missing body reads as an empty string.
        if (!response.isSuccessful) throw HttpStatusException(url, response.code)
        return body
    }
}

/**
 * Extends IOException, so handlers for I/O errors also catch bad statuses; code lets callers
 * single out 404.
 */
class HttpStatusException(val url: String, val code: Int) : IOException("HTTP $code for $url")
