/*
 * Pairs a node with its alignment, which defaults to center.
 */
package app.judo.sdk.api.models

data class Background(
    val node: Node,
    val alignment: Alignment = Alignment.CENTER,
)
