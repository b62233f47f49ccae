/*
 * A generic tree node with an appearance and a data context; construction makes this node the
 * parent of each child passed in.
 */
package app.judo.sdk.core.struct

import app.judo.sdk.api.models.Appearance

data class TreeNode<T>(
    val value: T,
    val children: MutableList<TreeNode<T>> = mutableListOf(),
    var appearance: Appearance = Appearance.AUTO,
    var dataContext: Map<String, Any?> = emptyMap(),
) {
    /** The node this one is a child of; null for the root. */
    var parent: TreeNode<T>? = null

    init {
        children.forEach { it.parent = this }
    }
}
