/*
 * Every node carries an id and accepts a Visitor through Visitable.
 */
package app.judo.sdk.api.models

/**
 * One element of an experience's flat node list; children are linked by id.
 */
interface Node : Visitable {
    val id: String
    val name: String?
    val metadata: Metadata?
}
