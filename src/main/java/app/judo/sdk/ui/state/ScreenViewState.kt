/*
 * Holds the screen-level values used for rendering: id, background color, Android status bar color
 * and style, plus a mutable sizeAndCoordinates that starts as SizeAndCoordinates().
 */
package app.judo.sdk.ui.state

import app.judo.sdk.api.models.ColorVariants
import app.judo.sdk.api.models.StatusBarStyle
import app.judo.sdk.ui.layout.composition.SizeAndCoordinates

public data class ScreenViewState(
    public val id: String,
    public val backgroundColor: ColorVariants,
    public val androidStatusBarBackgroundColor: ColorVariants,
    public val androidStatusBarStyle: StatusBarStyle,

    override var sizeAndCoordinates: SizeAndCoordinates = SizeAndCoordinates()
): ViewState()
