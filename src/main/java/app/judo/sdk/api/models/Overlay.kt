/*
 * A node paired with its alignment, which defaults to CENTER.
 */
package app.judo.sdk.api.models

data class Overlay(
    val node: Node,
    val alignment: Alignment = Alignment.CENTER,
)
