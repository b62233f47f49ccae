package app.judo.sdk.api.models

/**
 * Size constraints in dp (or px once converted by [app.judo.sdk.ui.layout.composition.toPixelFrame]).
 */
data class Frame(
    val width: Float? = null,
    val height: Float? = null,
    val minWidth: Float? = null,
    val maxWidth: MaxWidth? = null,
    val minHeight: Float? = null,
    val maxHeight: MaxHeight? = null,
    val alignment: Alignment = Alignment.CENTER,
)
