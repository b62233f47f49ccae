/*
 * How a Rectangle is filled: one flat color or one gradient.
 */
package app.judo.sdk.api.models

sealed class Fill {
    data class FlatFill(val color: ColorVariants) : Fill()
    data class GradientFill(val gradient: GradientVariants) : Fill()
}
