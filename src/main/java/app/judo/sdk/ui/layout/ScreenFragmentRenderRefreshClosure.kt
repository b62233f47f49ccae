/*
 * Wraps the refresh of one screen as a plain callback, so the refresh control can start a fresh
 * render with that screen's id and appearance.
 */
package app.judo.sdk.ui.layout

import app.judo.sdk.api.models.Appearance

/**
 * The swipe-to-refresh action of a screen: builds it again with fresh data.
 */
internal class ScreenFragmentRenderRefreshClosure(
    private val fragment: ScreenFragment,
    private val screenID: String,
    private val appearance: Appearance,
    private val resolvers: Resolvers,
) : () -> Unit {
    override fun invoke() {
        fragment.renderFresh(screenID, appearance)
    }
}
