/*
 * A fun interface, so a Kotlin lambda can serve as the callback.
 */
package app.judo.sdk.api.events

fun interface ScreenViewedCallback {
    fun screenViewed(screenViewed: Event.ScreenViewed)
}
