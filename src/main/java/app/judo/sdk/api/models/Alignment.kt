/*
 * Nine combinations of top, center or bottom with leading, center or trailing; CENTER is the
 * default in Frame, Background and Overlay.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class Alignment(val code: String) {
    TOP("top"),
    TOP_LEADING("topLeading"),
    TOP_TRAILING("topTrailing"),
    LEADING("leading"),
    CENTER("center"),
    TRAILING("trailing"),
    BOTTOM("bottom"),
    BOTTOM_LEADING("bottomLeading"),
    BOTTOM_TRAILING("bottomTrailing"),
}
