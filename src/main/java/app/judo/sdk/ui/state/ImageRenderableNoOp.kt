/*
 * A suspending placeholder that does nothing and always returns null.
 */
package app.judo.sdk.ui.state

internal suspend fun noOp(): Any? = null
