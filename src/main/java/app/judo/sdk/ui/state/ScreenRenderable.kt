/*
 * Wraps a Screen node and its data context, and turns it into a ScreenViewState that copies only
 * the screen's id, background color and Android status bar color and style.
 */
package app.judo.sdk.ui.state

import app.judo.sdk.api.models.Screen
import app.judo.sdk.core.data.emptyDataContext

public data class ScreenRenderable(
    override val node: Screen,
    override var dataContext: Map<String, Any> = emptyDataContext()
): Renderable() {

    override fun toViewState(): ViewState {
        val node = this.node
        return ScreenViewState(
            id = node.id,
            backgroundColor = node.backgroundColor,
            androidStatusBarBackgroundColor = node.androidStatusBarBackgroundColor,
            androidStatusBarStyle = node.androidStatusBarStyle,
        )
    }
}
