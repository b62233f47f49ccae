package com.torsano.domain.entities.theme.builders

import android.content.Context
import kotlinx.serialization.Serializable

@Serializable
@UiThemeDsl
class UiThemeBuilder {

    var name: String? = null

    /**
     * If the [light] builder is used, the resulting builder will
     * apply light theme when the dark-light mode setting is on
     * light mode.
     */
    val light = ThemeBuilder()

    /**
     * If the [dark] builder is used, the resulting builder will
     * apply dark theme when the dark-light mode setting is on
     * dark mode.
     */
    var dark = ThemeBuilder()

    /**
     * Runs the block against the shared light builder, so repeated calls accumulate on one
     * instance.
     */
    fun light(block: LightScoped) = light.run(block)

    fun dark(block: DarkScoped) = dark.run(block)

    /**
     * Returns a [UiTheme] containing all values supplied
     * by the [ThemeBuilder] of the supplied [themeType].
     */
    fun build(ctx: Context, themeType: ThemeType = ThemeType.LIGHT_AND_DARK): UiTheme {
        // Both sides are always resolved, even when themeType discards one of them, so failures in
        // the unused builder still surface.
        val lTheme = light.resolveTheme(ctx, false, "light")
        val dTheme = dark.resolveTheme(ctx, true, "dark")
        return when (themeType) {
            // The same resolved theme fills both slots, so device mode has no effect.
            ThemeType.LIGHT_ONLY -> UiTheme(lTheme, lTheme, name)
            ThemeType.DARK_ONLY -> UiTheme(dTheme, dTheme, name)
            ThemeType.LIGHT_AND_DARK -> UiTheme(lTheme, dTheme, name)
        }
    }

}

typealias LightScoped = ThemeBuilder.() -> Unit

typealias DarkScoped = ThemeBuilder.() -> Unit
