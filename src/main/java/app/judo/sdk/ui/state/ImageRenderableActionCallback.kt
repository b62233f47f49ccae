/*
 * Wraps an image renderable's action as a no-argument callback that passes the renderable's node,
 * the action and its data context to the handler.
 */
package app.judo.sdk.ui.state

import app.judo.sdk.api.models.Action
import app.judo.sdk.api.models.Node

internal class ImageRenderableActionCallback(
    private val actionHandler: (Node, Action, Map<String, Any?>) -> Unit,
    private val renderable: ImageRenderable,
    private val action: Action
) : Function0<Unit> {
    override fun invoke() {
        actionHandler(renderable.node, action, renderable.dataContext)
    }
}
