package app.judo.sdk.ui.state

import app.judo.sdk.api.models.Node

/**
 * A node with the data it is shown with.
 */
abstract class Renderable {
    abstract val node: Node
    abstract var dataContext: Map<String, Any>

    abstract fun toViewState(): ViewState
}
