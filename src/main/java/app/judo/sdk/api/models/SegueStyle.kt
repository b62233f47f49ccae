/*
 * How PerformSegue presents its target screen: push or modal.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class SegueStyle(val code: String) {
    PUSH("push"),
    MODAL("modal"),
}
