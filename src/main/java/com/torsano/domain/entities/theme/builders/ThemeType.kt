package com.torsano.domain.entities.theme.builders

/**
 * Chosen at build time, it decides which resolved theme fills each slot of the resulting UiTheme.
 */
enum class ThemeType {
    /**
     * The resulting [UiTheme] will use the light theme values
     * for every theme. The dark theme values will be ignored.
     */
    LIGHT_ONLY,

    /**
     * The resulting [UiTheme] will use the dark theme values
     * for every theme. The light theme values will be ignored.
     */
    DARK_ONLY,

    /**
     * The resulting [UiTheme] will use light theme values if
     * device is in light theme and dark theme values if device
     * is in dark theme.
     */
    LIGHT_AND_DARK,
}
