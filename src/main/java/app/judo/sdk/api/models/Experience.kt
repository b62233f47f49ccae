/*
 * Holds a decoded experience whose screens and child links are resolved through nodeById.
 */
package app.judo.sdk.api.models

/**
 * A server-defined set of screens: a flat node list linked by childIDs. Has no generated adapter:
 * Moshi reads it by reflection.
 */
class Experience(
    val id: String,
    val revisionID: String? = null,
    val name: String? = null,
    val version: Int? = null,
    val nodes: List<Node>,
    val screenIDs: List<String> = emptyList(),
    val initialScreenID: String,
    val appearance: Appearance = Appearance.AUTO,
) : Visitable {
    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)

    /**
     * A linear search returning the first node whose id matches, or null when none does, so a
     * duplicate id always resolves to the earliest node in the list.
     */
    fun nodeById(id: String): Node? = nodes.firstOrNull { it.id == id }
}
