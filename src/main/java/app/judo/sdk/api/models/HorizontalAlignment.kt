/*
 * The alignment a VStack takes: leading, center or trailing.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class HorizontalAlignment(val code: String) {
    LEADING("leading"),
    CENTER("center"),
    TRAILING("trailing"),
}
