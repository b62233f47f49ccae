/*
 * Builds themes from a DSL block and converts colors; buildTheme configures a fresh
 * UiThemeBuilder, then builds it for the chosen theme type.
 */
package com.torsano.domain.entities.theme.builders

import android.content.Context
import android.graphics.Color
import kotlin.math.roundToInt

fun buildTheme(
    ctx: Context,
    themeType: ThemeType = ThemeType.LIGHT_AND_DARK,
    block: (UiThemeBuilder.() -> Unit) = {},
): UiTheme {
    return UiThemeBuilder().apply(block).build(ctx, themeType)
}

fun String.ofHexCode(): Int {
    return Color.parseColor(this)
}

fun Int.withAlpha(ratio: Double): Int {
    // Only alpha is scaled, capped at 255: alpha 200 with ratio 1.5 gives 300, stored as 255.
    return Color.argb(
        (Color.alpha(this) * ratio).roundToInt().coerceAtMost(255),
        Color.red(this),
        Color.green(this),
        Color.blue(this)
    )
}
