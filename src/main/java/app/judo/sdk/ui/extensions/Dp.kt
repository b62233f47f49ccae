/*
 * A dp length; toPx scales it by display density, so 16 dp at density 2 gives 32 px.
 */
package app.judo.sdk.ui.extensions

import android.content.Context

/** A length in density-independent pixels. */
@JvmInline
value class Dp(val value: Float)

fun Dp.toPx(context: Context): Float = value * context.resources.displayMetrics.density
