package com.torsano.domain.entities.theme.builders

import kotlinx.serialization.Serializable

@Serializable
@UiThemeDsl
class ThemeBuilder {

    @Serializable
    @UiThemeDsl
    class StoryTilesBuilder {
        /**
         * Sub-builders are created eagerly and never reassigned, so the DSL functions below only
         * mutate these instances.
         */
        val chip: ChipBuilder = ChipBuilder()
        val liveChip: LiveChipBuilder = LiveChipBuilder()
        val title: TitleBuilder = TitleBuilder()
        val circularTile: CircularTileBuilder = CircularTileBuilder()
        val rectangularTile: RectangularTileBuilder = RectangularTileBuilder()

        /**
         * Runs the block on the existing chip builder, so repeated calls accumulate onto it rather
         * than replacing it.
         */
        inline fun chip(block: ChipBuilder.() -> Unit) {
            block.invoke(chip)
        }

        inline fun liveChip(block: LiveChipBuilder.() -> Unit) {
            block.invoke(liveChip)
        }

        inline fun circularTile(block: CircularTileBuilder.() -> Unit) {
            block.invoke(circularTile)
        }

        inline fun rectangularTile(block: RectangularTileBuilder.() -> Unit) {
            block.invoke(rectangularTile)
        }

        inline fun title(block: TitleBuilder.() -> Unit) {
            block.invoke(title)
        }

        @Serializable
        @UiThemeDsl
        class ChipBuilder {
            var textSize: Int? = null
        }

        @Serializable
        @UiThemeDsl
        class TitleBuilder {
            var textSize: Int? = null
            var lineHeight: Int? = null

            /**
             * Held as an Int but serialized as a string through AlignmentAsStringSerializer.
             */
            @Serializable(AlignmentAsStringSerializer::class)
            var alignment: Int? = null

            var show: Boolean? = null
        }
    }
}
