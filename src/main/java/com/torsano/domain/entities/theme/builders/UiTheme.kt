/*
 * Holds every styling value of the UI as a tree of nested data classes, stored twice: once for
 * light mode and once for dark mode. A caller builds both Theme trees, wraps them with an optional
 * name, and asks activeTheme which one to render with. Only the AUTO style consults the Context.
 * Every type here is a data class, so equality, hashing and copy are structural, and copy is
 * shallow, which means nested objects and drawables are shared between copies.
 */
package com.torsano.domain.entities.theme.builders

import com.torsano.callbacks.isDarkMode

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.torsano.domain.entities.StorytellerListViewStyle

/**
 * Contains the specified theme of the Storyteller UI components
 * @property light The theme parameters applied when the UI is in light mode
 * @property dark The theme parameters applied when the UI is in dark mode
 * @property name The name of the theme
 */
data class UiTheme(
    val light: Theme,
    val dark: Theme,
    val name: String?,
) {

    /**
     * One full set of styling values for a single mode; isDark and name travel with the values, so
     * a consumer can tell which set it received without comparing it against UiTheme.light or
     * UiTheme.dark.
     */
    data class Theme(
        val colors: Colors,
        val font: Typeface,
        val primitives: Primitives,
        val lists: Lists,
        val storyTiles: StoryTiles,
        val player: Player,
        val buttons: Buttons,
        val instructions: Instructions,
        val engagementUnits: EngagementUnits,
        val isDark: Boolean,
        val name: String,
    ) {
        data class Colors(
            val primary: Int,
            val success: Int,
            val alert: Int,
            val white: TextColorsSet,
            val black: TextColorsSet,
        ) {
            data class TextColorsSet(
                val primary: Int,
                val secondary: Int,
                val tertiary: Int,
            )
        }

        data class Primitives(
            val cornerRadius: Int,
        )

        data class Lists(
            val row: Row,
            val grid: Grid,
            val home: Home,
            val backgroundColor: Int,
        ) {
            data class Row(
                val tileSpacing: Int,
                val startInset: Int,
                val endInset: Int,
            )

            data class Grid(
                val tileSpacing: Int,
                val columns: Int,
                val topInset: Int,
                val bottomInset: Int,
            )

            data class Home(
                val startInset: Int,
                val endInset: Int,
                val heading: Heading,
            ) {
                /**
                 * textColor is a var, so it can change after construction; because it takes part
                 * in the data class equality, changing it also changes equals and hashCode of
                 * every Home, Lists and Theme that holds this instance.
                 */
                data class Heading(
                    val font: Typeface,
                    var textColor: Int,
                )
            }
        }

        /**
         * Every property is a var, and both CircularTile and RectangularTile use this type; if one
         * instance is placed in several tiles or in both themes, an assignment made through one
         * path is seen through all of them. Both images may be null.
         */
        data class LiveChip(
            var unreadBackgroundColor: Int,
            var readBackgroundColor: Int,
            var textColor: Int,
            var readImage: Drawable?,
            var unreadImage: Drawable?,
        )

        data class StoryTiles(
            val title: Title,
            val chip: Chip,
            val circularTile: CircularTile,
            val rectangularTile: RectangularTile,
        ) {

            data class Title(
                val titleSize: Int,
                val lineHeight: Int,
                val alignment: Int,
                val show: Boolean,
            )

            data class Chip(
                val textSize: Int,
            )

            data class CircularTile(
                val title: Title,
                val unreadIndicatorColor: Int,
                val readIndicatorColor: Int,
                val unreadBorderWidth: Int,
                val readBorderWidth: Int,
                val liveChip: LiveChip,
            ) {
                /**
                 * This Title shadows StoryTiles.Title inside CircularTile, so CircularTile.title
                 * carries these two colours and not the size, line height, alignment and show
                 * fields.
                 */
                data class Title(
                    val unreadTextColor: Int,
                    val readTextColor: Int,
                )
            }

            data class RectangularTile(
                val title: Title,
                val chip: Chip,
                val liveChip: LiveChip,
                val unreadIndicator: UnreadIndicator,
                val padding: Int,
            ) {
                /**
                 * This Title also shadows StoryTiles.Title, so RectangularTile.title holds only a
                 * text colour; the Chip below shadows StoryTiles.Chip in the same way.
                 */
                data class Title(
                    val textColor: Int,
                )

                data class Chip(
                    val alignment: Int,
                )

                data class UnreadIndicator(
                    val image: Drawable?,
                    val backgroundColor: Int,
                    val textColor: Int,
                    val textSize: Int,
                )
            }
        }

        /**
         * liveChipImage is the only var here and may be null, while every drawable in Icons is
         * non-null.
         */
        data class Player(
            val showStoryIcon: Boolean,
            val showTimestamp: Boolean,
            val showShareButton: Boolean,
            val showLikeButton: Boolean,
            var liveChipImage: Drawable?,
            val icons: Icons,
        ) {
            data class Icons(
                val share: Drawable,
                val refresh: Drawable,
                val close: Drawable,
                val like: Like,
            )

            /**
             * Like is a sibling of Icons rather than nested in it; Icons.like resolves to it
             * through Player's scope.
             */
            data class Like(
                val initial: Drawable,
                val liked: Drawable,
            )
        }

        data class Buttons(
            val backgroundColor: Int,
            val textColor: Int,
            val textCase: TextCase,
            val cornerRadius: Int,
        )

        data class Instructions(
            val show: Boolean,
            val headingColor: Int,
            val subheadingColor: Int,
            val backgroundColor: Int,
            val icons: Icons,
            val button: Button,
        ) {
            data class Icons(
                val forwardIcon: Drawable,
                val pauseIcon: Drawable,
                val backIcon: Drawable,
                val moveIcon: Drawable,
            )

            data class Button(
                val backgroundColor: Int,
                val textColor: Int,
            )
        }

        data class EngagementUnits(
            val poll: Poll,
            val triviaQuiz: TriviaQuiz,
        ) {
            data class Poll(
                val answerTextColor: Int,
                val percentBarColor: Int,
                val selectedAnswerBorderColor: Int,
                val answeredMessageTextColor: Int,
                val selectedAnswerBorderImage: Drawable?,
                val showVoteCount: Boolean,
            )

            data class TriviaQuiz(
                val correctColor: Int,
                val incorrectColor: Int,
            )
        }
    }

    /**
     * Returns the active theme based on the current environment
     * @param ctx The context from which the style is derived
     * @param uiStyle The UI style to apply. This is used to override the environment UI mode.
     */
    internal fun activeTheme(ctx: Context, uiStyle: StorytellerListViewStyle): Theme {
        // The when is used as a value and has no else branch, so a new StorytellerListViewStyle
        // constant needs a branch here before this compiles.
        return when (uiStyle) {
            StorytellerListViewStyle.LIGHT -> light
            StorytellerListViewStyle.DARK -> dark
            // AUTO reads isDarkMode from the Context on each call, so the returned theme follows
            // the mode in effect when the call is made, not when this UiTheme was built; ctx is
            // used only on this path.
            StorytellerListViewStyle.AUTO -> if (ctx.isDarkMode) dark else light
        }
    }
}
