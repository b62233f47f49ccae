package com.torsano.domain.entities.theme.builders

import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@UiThemeDsl
@Serializable
class ThemeBuilder {
    internal val player: PlayerBuilder = PlayerBuilder()
    private val storyTiles: StoryTilesBuilder = StoryTilesBuilder()

    //player block
    @OptionalDslFun
    fun player(block: PlayerBuilder.() -> Unit) {
        // Applies to the same PlayerBuilder each time, so repeated player { } blocks add to
        // earlier settings instead of replacing them.
        player.block()
    }

    // Player builder
    @UiThemeDsl
    @Serializable
    class PlayerBuilder {
        /**
         * Each flag defaults to null, so a value the caller never assigns stays distinguishable
         * from an explicit false.
         */
        var showStoryIcon: Boolean? = null
        var showTimestamp: Boolean? = null
        var showShareButton: Boolean? = null
        var showLikeButton: Boolean? = null

        // Drawables are not serialized
        @Transient
        var liveChipImage: Drawable? = null

        val icons = IconsBuilder()

        // --- DSL methods ---
        @OptionalDslFun
        fun icons(block: IconsBuilder.() -> Unit) {
            icons.apply(block)
        }

        @UiThemeDsl
        @Serializable
        class IconsBuilder {
            @Transient
            val like: LikeBuilder = LikeBuilder()

            @Transient
            var share: Drawable? = null
            @Transient
            var refresh: Drawable? = null
            @Transient
            var close: Drawable? = null

            @OptionalDslFun
            fun like(block: LikeBuilder.() -> Unit) {
                like.apply(block)
            }

            @UiThemeDsl
            @Serializable
            class LikeBuilder {
                @Transient
                var initial: Drawable? = null
                @Transient
                var liked: Drawable? = null
            }
        }
    }

    // --------------------------------------------------------------------------
    // Story Tiles Builder
    // --------------------------------------------------------------------------
    @OptionalDslFun
    fun storyTiles(block: StoryTilesBuilder.() -> Unit) {
        // As with player, repeated storyTiles { } calls configure one shared instance.
        storyTiles.apply(block)
    }

    @UiThemeDsl
    @Serializable
    class StoryTilesBuilder {
        @OptionalDslFun
        val chip = ChipBuilder()

        @OptionalDslFun
        val liveChip = LiveChipBuilder()

        @OptionalDslFun
        private val title = TitleBuilder()

        @OptionalDslFun
        val circularTile = CircularTileBuilder()

        @OptionalDslFun
        val rectangularTile = RectangularTileBuilder()

    }

}
