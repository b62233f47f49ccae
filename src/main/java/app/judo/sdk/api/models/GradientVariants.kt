/*
 * Groups a required default gradient with optional gradients for dark-mode and high-contrast
 * combinations.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GradientVariants(
    val default: Gradient,
    val darkMode: Gradient? = null,
    val darkModeHighContrast: Gradient? = null,
    val highContrast: Gradient? = null
)
