/*
 * The case change named by a Text's optional transform.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class TextTransform(val code: String) {
    UPPERCASE("uppercase"),
    LOWERCASE("lowercase"),
}
