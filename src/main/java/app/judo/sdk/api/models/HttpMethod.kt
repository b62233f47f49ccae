/*
 * The request methods a DataSource may use: GET, POST or PUT.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class HttpMethod(val code: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
}
