/*
 * Builds a Storyteller UiTheme from the app's Theme colours and the context's resources. getTheme
 * fills the light and dark variants of one UiThemeBuilder. The two variants match except for their
 * four instruction icon drawables. Tile styling goes through two private helpers that map Theme
 * colours onto the rectangular and circular tile settings. The builder is then built as
 * LIGHT_AND_DARK.
 */
package com.alletec.storyteller

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.torsano.domain.entities.theme.builders.ThemeBuilder
import com.torsano.domain.entities.theme.builders.ThemeType
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.domain.entities.theme.builders.UiThemeBuilder

object StorytellerTheme {

    /**
     * The grid column count and every drawable are read from ctx on each call, so the result
     * follows the configuration of the context passed in.
     */
    fun getTheme(theme: Theme, ctx: Context): UiTheme {
        val themeType = ThemeType.LIGHT_AND_DARK
        val builder = UiThemeBuilder()

        builder.light.apply {
            storyTiles {
                makeRectangularTile(this, ctx, theme)
                makeCircularTile(this, theme, ctx)
            }
            lists {
                grid {
                    columns = ctx.resources.getInteger(R.integer.yc_storyteller_grid_column_count)
                }
            }
            colors.primary = theme.secondaryTextColor
            colors.alert = theme.secondaryTintTextColor

            instructions.icons {
                forward = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_forward_light)
                pause = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_pause_light)
                back = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_back_light)
                move = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_move_light)
            }

            engagementUnits.triviaQuiz.incorrectColor = theme.tertiaryTintTextColor
        }
        // The dark block mirrors the light block line for line and must be kept in step by hand;
        // only the _dark icon drawables differ.
        builder.dark.apply {
            storyTiles {
                makeRectangularTile(this, ctx, theme)
                makeCircularTile(this, theme, ctx)
            }
            lists {
                grid {
                    columns = ctx.resources.getInteger(R.integer.yc_storyteller_grid_column_count)
                }
            }
            colors.primary = theme.secondaryTextColor
            colors.alert = theme.secondaryTintTextColor

            instructions.icons {
                forward = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_forward_dark)
                pause = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_pause_dark)
                back = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_back_dark)
                move = ContextCompat.getDrawable(ctx, R.drawable.ic_instructions_move_dark)
            }

            engagementUnits.triviaQuiz.incorrectColor = theme.tertiaryTintTextColor
        }
        // The build step receives ctx and the LIGHT_AND_DARK type only after both variants have
        // been filled.
        return builder.build(ctx, themeType)
    }

    /**
     * The live chip background here depends on read state: tertiaryTextColor while unread and
     * tertiaryTintColor once read.
     */
    private fun makeRectangularTile(
        it: ThemeBuilder.StoryTilesBuilder,
        ctx: Context,
        theme: Theme
    ) {
        it.rectangularTile {
            liveChip {
                unreadBackgroundColor = theme.tertiaryTextColor
                readBackgroundColor = theme.tertiaryTintColor
                // The chip text uses a fixed white that is parsed from its literal on every call.
                textColor = Color.parseColor("#FFFFFF")
            }
            unreadIndicator {
                textColor = theme.primaryTintTextColor
                backgroundColor = theme.primaryTintColor
            }
            title {
                textColor = theme.primaryTextColor
            }
        }
    }

    /**
     * Theme comes before ctx here, the reverse of makeRectangularTile, so positional calls must
     * follow each signature.
     */
    private fun makeCircularTile(
        it: ThemeBuilder.StoryTilesBuilder,
        theme: Theme,
        ctx: Context
    ) {
        it.circularTile {
            liveChip {
                unreadBackgroundColor = theme.tertiaryTextColor
                readBackgroundColor = theme.tertiaryTintColor
                textColor = Color.parseColor("#FFFFFF")
            }
            title {
                // Both title states use primaryTextColor, so circular tile titles look the same
                // whether or not the story has been read.
                readTextColor = theme.primaryTextColor
                unreadTextColor = theme.primaryTextColor
            }
            // Read state shows on the indicator instead: primaryTintColor while unread and
            // secondaryTintColor once read.
            unreadIndicatorColor = theme.primaryTintColor
            readIndicatorColor = theme.secondaryTintColor
        }
    }
}
