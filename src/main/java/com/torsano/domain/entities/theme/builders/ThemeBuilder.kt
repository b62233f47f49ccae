/*
 * Holds a tree of mutable, nullable theme settings that callers fill in through nested lambda
 * blocks and that kotlinx.serialization can encode and decode. ThemeBuilder owns one instance of
 * each section builder, created eagerly and never replaced. Each section function runs its block
 * against that existing instance, so repeated calls add to or overwrite the same object rather
 * than starting fresh. Colour and alignment integers pass through IntAsColorStringSerializer or
 * AlignmentAsStringSerializer when encoded, while Typeface and Drawable fields are @Transient and
 * exist only on objects configured in code. After decoding, every transient field holds its
 * declared default, so fonts and images must be set again on the decoded tree.
 */
package com.torsano.domain.entities.theme.builders

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@UiThemeDsl
@Serializable
class ThemeBuilder() {
    /**
     * Section builders are vals set at construction, so a reference taken to any of them stays the
     * one this theme holds; the matching functions below only mutate these instances.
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
     * Runs the block with buttons as receiver: buttons { textColor = 1 } followed by buttons {
     * cornerRadius = 8 } leaves both values set, and a later assignment to the same property
     * replaces the earlier one. The other section functions here follow the same pattern.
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

    /**
     * Every property starts as null, which marks it as unset and keeps it distinct from an
     * explicit value such as 0.
     */
    @UiThemeDsl
    @Serializable
    class ButtonsBuilder {
        @Serializable(with = IntAsColorStringSerializer::class)
        var backgroundColor: Int? = null

        @Serializable(with = IntAsColorStringSerializer::class)
        var textColor: Int? = null

        var textCase: TextCase? = null

        var cornerRadius: Int? = null
    }

    /**
     * Groups the grid, row and home list settings with one list-wide background colour; the three
     * sub-builders are created eagerly, like the top-level sections.
     */
    @UiThemeDsl
    @Serializable
    class ListsBuilder {
        val grid: GridBuilder = GridBuilder()

        val row: RowBuilder = RowBuilder()

        val home: HomeBuilder = HomeBuilder()

        @Serializable(with = IntAsColorStringSerializer::class)
        var backgroundColor: Int? = null

        fun grid(block: GridBuilder.() -> Unit) {
            grid.apply(block)
        }

        fun row(block: RowBuilder.() -> Unit) {
            row.apply(block)
        }

        fun home(block: HomeBuilder.() -> Unit) {
            home.apply(block)
        }

        @UiThemeDsl
        @Serializable
        class RowBuilder {
            var tileSpacing: Int? = null
            var startInset: Int? = null
            var endInset: Int? = null
        }

        @UiThemeDsl
        @Serializable
        class GridBuilder {
            var tileSpacing: Int? = null
            var columns: Int? = null
            var topInset: Int? = null
            var bottomInset: Int? = null
        }

        @UiThemeDsl
        @Serializable
        class HomeBuilder {
            @UiThemeDsl
            @Serializable
            class HeadingBuilder {
                @Transient
                var font: Typeface? = null
                @Serializable(with = IntAsColorStringSerializer::class)
                var textColor: Int? = null
            }
            var startInset: Int? = null
            var endInset: Int? = null
            val heading: HeadingBuilder = HeadingBuilder()
            /**
             * Unlike the other section functions, this block takes the heading as a plain
             * parameter rather than as receiver, so callers write heading { it.textColor = 1 }
             * instead of assigning textColor directly.
             */
            fun heading(block: (HeadingBuilder) -> Unit) {
                block(heading)
            }
        }
    }

    @UiThemeDsl
    @Serializable
    class PrimitivesBuilder {
        var cornerRadius: Int? = null
    }

    @Serializable
    @UiThemeDsl
    class ColorsBuilder {
        @Serializable(with = IntAsColorStringSerializer::class)
        var primary: Int? = null

        @Serializable(with = IntAsColorStringSerializer::class)
        var success: Int? = null

        @Serializable(with = IntAsColorStringSerializer::class)
        var alert: Int? = null

        /**
         * white and black are separate instances of the same TextColorsBuilder shape, each with
         * its own primary, secondary and tertiary colour, and both are encoded as nested objects.
         */
        val white = TextColorsBuilder()

        val black = TextColorsBuilder()

        /**
         * Calling the receiver lambda with black as its argument is equivalent to black.block(),
         * so the effect matches the apply-based functions elsewhere.
         */
        fun black(block: (TextColorsBuilder.() -> Unit)) {
            block(black)
        }

        fun white(block: (TextColorsBuilder.() -> Unit)) {
            block(white)
        }

        @Serializable
        @UiThemeDsl
        class TextColorsBuilder {
            @Serializable(with = IntAsColorStringSerializer::class)
            var primary: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var secondary: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var tertiary: Int? = null
        }
    }

    @UiThemeDsl
    @Serializable
    class PlayerBuilder {
        /**
         * Nullable Booleans give three states: null for unset, and explicit true or false.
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

            fun like(block: LikeBuilder.() -> Unit) {
                like.apply(block)
            }

            /**
             * Both drawables are transient, so this builder carries no encoded data and is
             * populated only in code.
             */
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

    /**
     * Holds story-tile settings at two levels: shared chip, live-chip and title settings here,
     * plus per-shape settings in the circular and rectangular tile builders, each of which has its
     * own live-chip instance.
     */
    @Serializable
    @UiThemeDsl
    class StoryTilesBuilder {
        val chip: ChipBuilder = ChipBuilder()
        val liveChip: LiveChipBuilder = LiveChipBuilder()
        val title: TitleBuilder = TitleBuilder()
        val circularTile: CircularTileBuilder = CircularTileBuilder()
        val rectangularTile: RectangularTileBuilder = RectangularTileBuilder()

        /**
         * These functions are inline, so their bodies are copied into every call site, and a
         * change here takes effect only once callers are recompiled. block.invoke(chip) runs the
         * lambda with chip as receiver.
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
             * Alignment is stored as an Int and converted by AlignmentAsStringSerializer on encode
             * and decode.
             */
            @Serializable(AlignmentAsStringSerializer::class)
            var alignment: Int? = null

            var show: Boolean? = null
        }

        /**
         * Only the three colours are encoded; readImage and unreadImage are dropped and return as
         * null after decoding.
         */
        @Serializable
        @UiThemeDsl
        class LiveChipBuilder {

            @Serializable(with = IntAsColorStringSerializer::class)
            var unreadBackgroundColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var readBackgroundColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var textColor: Int? = null

            @Transient
            var readImage: Drawable? = null

            @Transient
            var unreadImage: Drawable? = null
        }

        /**
         * Inside this class, TitleBuilder and ChipBuilder resolve to its own nested classes, which
         * hold a text colour and an alignment, not to the StoryTilesBuilder classes with text
         * sizes. LiveChipBuilder is not redeclared, so it refers to the shared
         * StoryTilesBuilder.LiveChipBuilder.
         */
        @Serializable
        @UiThemeDsl
        class RectangularTileBuilder {

            val title: TitleBuilder = TitleBuilder()
            val chip: ChipBuilder = ChipBuilder()
            val unreadIndicator: UnreadIndicatorBuilder = UnreadIndicatorBuilder()

            var padding: Int? = null

            val liveChip: LiveChipBuilder = LiveChipBuilder()

            /**
             * These are expression-bodied and return the Unit produced by running the block on the
             * existing child; no new builder is created.
             */
            fun chip(block: ChipBuilder.() -> Unit) = block(chip)
            fun liveChip(block: LiveChipBuilder.() -> Unit) = block(liveChip)
            fun title(block: TitleBuilder.() -> Unit) = block(title)
            fun unreadIndicator(block: UnreadIndicatorBuilder.() -> Unit) =
                block(unreadIndicator)

            @UiThemeDsl
            @Serializable
            class ChipBuilder {
                @Serializable(with = AlignmentAsStringSerializer::class)
                var alignment: Int? = null
            }

            @UiThemeDsl
            @Serializable
            class TitleBuilder {
                @Serializable(with = IntAsColorStringSerializer::class)
                var textColor: Int? = null
            }

            /**
             * Of these fields, only image is transient, so colours, alignment and textSize are
             * kept across encoding while the drawable is lost.
             */
            @UiThemeDsl
            @Serializable
            class UnreadIndicatorBuilder {

                @Serializable(with = IntAsColorStringSerializer::class)
                var color: Int? = null
                @Serializable(with = AlignmentAsStringSerializer::class)
                var alignment: Int? = null

                @Serializable(with = IntAsColorStringSerializer::class)
                var backgroundColor: Int? = null

                @Serializable(with = IntAsColorStringSerializer::class)
                var textColor: Int? = null

                var textSize: Int? = null

                @Transient
                var image: Drawable? = null
            }
        }

        /**
         * title uses CircularTileBuilder.TitleBuilder, with separate unread and read text colours.
         * liveChip uses the shared LiveChipBuilder type but is an instance distinct from
         * StoryTilesBuilder.liveChip.
         */
        @Serializable
        @UiThemeDsl
        class CircularTileBuilder {
            val title: TitleBuilder = TitleBuilder()

            @Serializable(with = IntAsColorStringSerializer::class)
            var unreadIndicatorColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var readIndicatorColor: Int? = null
            var unreadBorderWidth: Int? = null
            var readBorderWidth: Int? = null
            val liveChip: LiveChipBuilder = LiveChipBuilder()

            /**
             * title.block() invokes the receiver lambda on the existing title, which is equivalent
             * to title.apply(block).
             */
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

    /**
     * Combines encoded colours and a show flag with an icons container whose fields are all
     * transient. Its button sub-builder is a separate class from ThemeBuilder.ButtonsBuilder, with
     * only background and text colours.
     */
    @Serializable
    @UiThemeDsl
    class InstructionsBuilder {
        var show: Boolean? = null

        /**
         * Passing the serializer positionally fills the same parameter that with = names elsewhere
         * in this file, so the encoding is identical.
         */
        @Serializable(IntAsColorStringSerializer::class)
        var headingColor: Int? = null

        @Serializable(IntAsColorStringSerializer::class)
        var subheadingColor: Int? = null

        @Serializable(IntAsColorStringSerializer::class)
        var backgroundColor: Int? = null

        val icons: IconsBuilder = IconsBuilder()
        val button: ButtonBuilder = ButtonBuilder()
        fun button(block: ButtonBuilder.() -> Unit) {
            button.block()
        }

        fun icons(block: IconsBuilder.() -> Unit) {
            icons.block()
        }

        // Drawables are not serialized; they are set only in code.
        @Serializable
        @UiThemeDsl
        class IconsBuilder {
            @Transient
            var forward: Drawable? = null

            @Transient
            var pause: Drawable? = null

            @Transient
            var back: Drawable? = null

            @Transient
            var move: Drawable? = null
        }

        @Serializable
        @UiThemeDsl
        class ButtonBuilder {
            @Serializable(IntAsColorStringSerializer::class)
            var backgroundColor: Int? = null

            @Serializable(IntAsColorStringSerializer::class)
            var textColor: Int? = null
        }
    }

    @UiThemeDsl
    @Serializable
    class EngagementUnitsBuilder {

        val poll = PollBuilder()

        val triviaQuiz = TriviaQuizBuilder()

        /**
         * Expression-bodied; this runs the block on the existing poll instance and returns Unit.
         */
        fun poll(block: PollBuilder.() -> Unit) = poll.block()

        fun triviaQuiz(block: TriviaQuizBuilder.() -> Unit) = triviaQuiz.block()

        @UiThemeDsl
        @Serializable
        class PollBuilder {
            @Serializable(with = IntAsColorStringSerializer::class)
            var answerTextColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var percentBarColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var selectedAnswerBorderColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var answeredMessageTextColor: Int? = null

            // null leaves the vote-count choice unset, while false explicitly hides it.
            var showVoteCount: Boolean? = null

            // This image is transient, so only selectedAnswerBorderColor survives encoding, and
            // the image must be assigned again after decoding.
            @Transient
            var selectedAnswerBorderImage: Drawable? = null
        }

        @UiThemeDsl
        @Serializable
        class TriviaQuizBuilder {
            @Serializable(with = IntAsColorStringSerializer::class)
            var correctColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var incorrectColor: Int? = null
        }
    }
}
