/*
 * The nine weights of Font.Fixed, listed from lightest to heaviest.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class FontWeight(val code: String) {
    ULTRA_LIGHT("ultraLight"),
    THIN("thin"),
    LIGHT("light"),
    REGULAR("regular"),
    MEDIUM("medium"),
    SEMIBOLD("semibold"),
    BOLD("bold"),
    HEAVY("heavy"),
    BLACK("black"),
}
