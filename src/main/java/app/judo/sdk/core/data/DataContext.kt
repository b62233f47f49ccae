/*
 * Gives an empty data context, a read-only map without keys.
 */
package app.judo.sdk.core.data

fun emptyDataContext(): Map<String, Any> = emptyMap()
