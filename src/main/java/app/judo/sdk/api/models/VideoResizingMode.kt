/*
 * The two ways a video can scale into its frame.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class VideoResizingMode(val code: String) {
    SCALE_TO_FIT("scaleToFit"),
    SCALE_TO_FILL("scaleToFill"),
}
