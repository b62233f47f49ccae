/*
 * Holds theme settings as a nested tree of immutable, serializable data classes: theme, story
 * tiles, rectangular tile. Every level defaults to a fresh default instance, so a no-argument
 * constructor yields a complete tree; only padding is nullable, defaulting to null.
 */
package com.torsano.domain.entities.theme.builders

import kotlinx.serialization.Serializable

@UiThemeDsl
@Serializable
data class ThemeBuilder @JvmOverloads constructor(
    val storyTiles: StoryTilesBuilder = StoryTilesBuilder()
) {

    /**
     * Builder for story tiles styling.
     */
    @UiThemeDsl
    @Serializable
    data class StoryTilesBuilder @JvmOverloads constructor(
        val rectangular: RectangularTileBuilder = RectangularTileBuilder(),
    ) {
        /**
         * Builder for rectangular tile styling.
         */
        @UiThemeDsl
        @Serializable
        data class RectangularTileBuilder @JvmOverloads constructor(
            val title: TitleBuilder = TitleBuilder(),
            val chip: ChipBuilder = ChipBuilder(),
            val unreadIndicator: UnreadIndicatorBuilder = UnreadIndicatorBuilder(),
            val padding: Int? = null,
            val liveChip: LiveChipBuilder = LiveChipBuilder(),
        )

    }
}
