package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class Axis(val code: String) {
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
}
