package app.judo.sdk.ui.state

/**
 * Same as noOp: always returns null, with no suspension point.
 */
internal suspend fun noOp2(): Any? = null
