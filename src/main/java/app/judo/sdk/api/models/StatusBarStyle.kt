/*
 * The style a Screen gives as androidStatusBarStyle.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class StatusBarStyle(val code: String) {
    DEFAULT("default"),
    LIGHT("light"),
    DARK("dark"),
    INVERTED("inverted"),
}
