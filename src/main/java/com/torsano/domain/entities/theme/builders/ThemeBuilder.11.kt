package com.torsano.domain.entities.theme.builders

import kotlinx.serialization.Serializable

/**
 * Every node is nullable and defaults to null, so decoded input may leave out any of them.
 * Properties are vars, so nodes can be assigned after construction.
 */
@Serializable
@UiThemeDsl
data class ThemeBuilder(

    var storyTiles: StoryTilesBuilder? = null,
    var story: StoryBuilder? = null,
    var storyOptions: StoryOptionsBuilder? = null,

    // region others

    var loaderStory: LoaderBuilder? = null,

    // endregion others

    // region new nodes

    var colors: Colors? = null,
    var fonts: Fonts? = null,
    var image: Image? = null,
    var dimensions: Dimensions? = null,
    var components: Components? = null,

    // endregion new nodes

) {
    // Groups the tile and chip builders; each one is optional when decoding and falls back to its default.
    @Serializable
    @UiThemeDsl
    data class StoryTilesBuilder(
        val chip: ChipBuilder = ChipBuilder(),
        val liveChip: LiveChipBuilder = LiveChipBuilder(),
        val title: TitleBuilder = TitleBuilder(),
        val circularTile: CircularTileBuilder = CircularTileBuilder(),
        val rectangularTile: RectangularTileBuilder = RectangularTileBuilder()
    )

}
