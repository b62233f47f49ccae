package com.torsano.domain.entities.theme.builders

import android.graphics.Typeface
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@UiThemeDsl
@Serializable
class ThemeBuilder() {
    /**
     * Every section is a val created up front, so it is never null; a section absent from
     * serialized input decodes to a fresh default builder.
     */
    val colors: ColorsBuilder = ColorsBuilder()
    val primitives: PrimitivesBuilder = PrimitivesBuilder()
    val lists: ListsBuilder = ListsBuilder()
    val storyTiles: StoryTilesBuilder = StoryTilesBuilder()
    val player: PlayerBuilder = PlayerBuilder()
    val buttons: ButtonsBuilder = ButtonsBuilder()
    val instructions: InstructionsBuilder = InstructionsBuilder()
    val engagementUnits: EngagementUnitsBuilder = EngagementUnitsBuilder()

    // Set at runtime only; never serialized.
    @Transient
    var font: Typeface? = null

    /**
     * Applies the block to the existing instance instead of replacing it, so repeated calls
     * accumulate and later assignments overwrite earlier ones.
     */
    fun buttons(block: ButtonsBuilder.() -> Unit) {
        buttons.apply(block)
    }

    fun primitives(block: PrimitivesBuilder.() -> Unit) {
        primitives.apply(block)
    }

    fun lists(block: ListsBuilder.() -> Unit) {
        lists.apply(block)
    }

    fun colors(block: ColorsBuilder.() -> Unit) {
        colors.apply(block)
    }

    fun player(block: PlayerBuilder.() -> Unit) {
        player.apply(block)
    }

    fun storyTiles(block: StoryTilesBuilder.() -> Unit) {
        storyTiles.apply(block)
    }

    fun instructions(block: InstructionsBuilder.() -> Unit) {
        instructions.apply(block)
    }

    fun engagementUnits(block: EngagementUnitsBuilder.() -> Unit) {
        engagementUnits.apply(block)
    }

    @UiThemeDsl
    @Serializable
    class ButtonsBuilder {
        /**
         * Null means unset. A non-null color is written as a string through
         * IntAsColorStringSerializer, not as a raw Int.
         */
        @Serializable(with = IntAsColorStringSerializer::class)
        var backgroundColor: Int? = null

        @Serializable(with = IntAsColorStringSerializer::class)
        var textColor: Int? = null

        var textCase: TextCase? = null

        var cornerRadius: Int? = null
    }

    @UiThemeDsl
    @Serializable
    class ListsBuilder {
        val grid: GridBuilder = GridBuilder()

        val row: RowBuilder = RowBuilder()

        val home: HomeBuilder = HomeBuilder()

        @Serializable(with = IntAsColorStringSerializer::class)
        var backgroundColor: Int? = null

        /**
         * Same in-place merge as the top-level section functions.
         */
        fun grid(block: GridBuilder.() -> Unit) {
            grid.apply(block)
        }

        fun row(block: RowBuilder.() -> Unit) {
            row.apply(block)
        }

        fun home(block: HomeBuilder.() -> Unit) {
            home.apply(block)
        }
    }
}
