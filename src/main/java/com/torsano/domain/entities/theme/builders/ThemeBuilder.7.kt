package com.torsano.domain.entities.theme.builders

import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@UiThemeDsl
class ThemeBuilder {

    var closeButton: CloseButtonBuilder? = null

    @UiThemeDsl
    @Serializable
    class StoryTilesBuilder {

        /**
         * Private but still serialized. It is reachable only through the blocks below, which edit
         * this one instance, so repeated calls add to earlier settings rather than replacing them.
         */
        private val title: TitleBuilder = TitleBuilder()
        private val chip: ChipBuilder = ChipBuilder()
        private val liveChip: LiveChipBuilder = LiveChipBuilder()

        @UiThemeDsl
        fun title(block: TitleBuilder.() -> Unit) {
            title.apply(block)
        }

        @UiThemeDsl
        fun chip(block: ChipBuilder.() -> Unit) {
            chip.apply(block)
        }

        @UiThemeDsl
        fun liveChip(block: LiveChipBuilder.() -> Unit) {
            liveChip.apply(block)
        }


        @Serializable
        @UiThemeDsl
        class LiveChipBuilder {

            @Serializable(with = IntAsColorStringSerializer::class)
            var unreadBackgroundColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var readBackgroundColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var textColor: Int? = null

            /**
             * Drawables cannot be serialized, so this is skipped on encode and is null after
             * decoding; it must be set again in code.
             */
            @Transient
            var readImage: Drawable? = null

            @Transient
            var unreadImage: Drawable? = null
        }

        @Serializable
        @UiThemeDsl
        class RectangularTileBuilder {

            val title: TitleBuilder = TitleBuilder()
            val chip: ChipBuilder = ChipBuilder()
            val unreadIndicator: UnreadIndicatorBuilder = UnreadIndicatorBuilder()

            var padding: Int? = null

            val liveChip: LiveChipBuilder = LiveChipBuilder()

            /**
             * Same effect as apply: the block edits the existing instance.
             */
            fun chip(block: ChipBuilder.() -> Unit) = block(chip)
            fun liveChip(block: LiveChipBuilder.() -> Unit) = block(liveChip)
            fun title(block: TitleBuilder.() -> Unit) = block(title)
            fun unreadIndicator(block: UnreadIndicatorBuilder.() -> Unit) =
                block(unreadIndicator)
        }
    }
}
