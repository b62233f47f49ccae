package com.torsano.domain.entities.theme.builders

import kotlinx.serialization.Serializable

@Serializable
@UiThemeDsl
class ThemeBuilder {
    @Serializable
    @UiThemeDsl
    class StoryTilesBuilder {
        private val liveChip: LiveChipBuilder = LiveChipBuilder()
        private val title: TitleBuilder = TitleBuilder()

        @Serializable
        @UiThemeDsl
        class CircularTileBuilder {
            val title: TitleBuilder = TitleBuilder()

            // Held as an Int but serialized as a color string; null means the color was never set.
            @Serializable(with = IntAsColorStringSerializer::class)
            var unreadIndicatorColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var readIndicatorColor: Int? = null
            var unreadBorderWidth: Int? = null
            var readBorderWidth: Int? = null
            val liveChip: LiveChipBuilder = LiveChipBuilder()

            // Runs the block on the existing title builder, so repeated calls add to earlier
            // settings rather than replacing them.
            fun title(block: TitleBuilder.() -> Unit) {
                title.block()
            }

            fun liveChip(block: LiveChipBuilder.() -> Unit) {
                liveChip.block()
            }

            @Serializable
            @UiThemeDsl
            class TitleBuilder {
                @Serializable(with = IntAsColorStringSerializer::class)
                var unreadTextColor: Int? = null

                @Serializable(with = IntAsColorStringSerializer::class)
                var readTextColor: Int? = null
            }
        }
    }
}
