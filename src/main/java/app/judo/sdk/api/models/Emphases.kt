/*
 * The emphasis a Font.Dynamic applies to its text style.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class Emphases(val code: String) {
    NONE("none"),
    BOLD("bold"),
    ITALIC("italic"),
    BOLD_ITALIC("boldItalic"),
}
