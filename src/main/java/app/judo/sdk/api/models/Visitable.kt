/*
 * Lets a node pass itself to the matching Visitor overload.
 */
package app.judo.sdk.api.models

interface Visitable {
    fun <T> accept(visitor: Visitor<T>): T
}
