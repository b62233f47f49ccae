/*
 * Only id and keyPath have no default; filters, sort descriptors and childIDs start as empty
 * lists. It is a plain Node, so it has no frame or layout priority.
 */
package app.judo.sdk.api.models

/**
 * Repeats its children once per item of the list at keyPath. Has no generated adapter: Moshi reads it by reflection.
 */
class Collection(
    override val id: String,
    override val name: String? = null,
    override val metadata: Metadata? = null,
    val keyPath: String,
    val filters: List<Condition> = emptyList(),
    val sortDescriptors: List<SortDescriptor> = emptyList(),
    val childIDs: List<String> = emptyList(),
) : Node {
    override fun <T> accept(visitor: Visitor<T>): T = visitor.visit(this)
}
