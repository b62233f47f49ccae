/*
 * Turns a partly filled theme builder into a complete theme in one top-down pass, building each
 * nested section before the section that holds it. The palette colors are resolved first, and
 * later sections fall back to them, so a custom primary, alert or text color reaches tiles,
 * buttons, instructions and polls that did not set their own value. Values set on the builder are
 * kept as they are, while a few image fields have no default and may stay null. The isDark flag is
 * stored on the result and otherwise only chooses between the white and black text sets and
 * between dark and light icon drawables. The Context is used for the default typeface, for
 * converting dp to pixels and for loading drawables.
 */
package com.torsano.domain.entities.theme.builders

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.core.graphics.TypefaceCompat
import com.torsano.R
import com.torsano.callbacks.dpToPxRounded

/**
 * Resolves this [ThemeBuilder] into a concrete [UiTheme.Theme], filling every value that was not set
 * with its default for the requested light or dark mode.
 */
fun ThemeBuilder.resolveTheme(
    ctx: Context,
    isDark: Boolean,
    name: String,
): UiTheme.Theme {
    // A palette color falls back to its fixed hex string, converted with ofHexCode, only when the
    // builder left it null.
    val primary = colors.primary ?: "#1C62EB".ofHexCode()
    val success = colors.success ?: "#3BB327".ofHexCode()
    val alert = colors.alert ?: "#E21219".ofHexCode()
    // Secondary and tertiary shades come from the resolved primary, not from the default. So
    // setting only white.primary also changes the unset secondary shade (withAlpha 0.85) and
    // tertiary shade (withAlpha 0.7).
    val whitePrimary = colors.white.primary ?: "#ffffff".ofHexCode()
    val white =
        UiTheme.Theme.Colors.TextColorsSet(
            primary = whitePrimary,
            secondary = colors.white.secondary ?: whitePrimary.withAlpha(0.85),
            tertiary = colors.white.tertiary ?: whitePrimary.withAlpha(0.7),
        )
    // Black text shades follow the same rule as white: unset secondary and tertiary are 0.85 and
    // 0.7 alpha versions of the resolved black primary.
    val blackPrimary = colors.black.primary ?: "#1A1A1A".ofHexCode()
    val black =
        UiTheme.Theme.Colors.TextColorsSet(
            primary = blackPrimary,
            secondary = colors.black.secondary ?: blackPrimary.withAlpha(0.85),
            tertiary = colors.black.tertiary ?: blackPrimary.withAlpha(0.7),
        )
    // Every section below reads colors from themeColors rather than from the builder, so its
    // fallbacks never see a null palette entry.
    val themeColors =
        UiTheme.Theme.Colors(
            primary = primary,
            success = success,
            alert = alert,
            white = white,
            black = black,
        )

    // This local font shadows the builder property of the same name. From here on it holds the
    // resolved typeface, which the home heading reuses when it has no font of its own.
    val font = font ?: TypefaceCompat.create(ctx, null, Typeface.NORMAL)
    // Buttons fall back to this resolved radius, so changing the default of 4 also changes unset
    // button corners.
    val cornerRadius = primitives.cornerRadius ?: 4
    val themePrimitives = UiTheme.Theme.Primitives(cornerRadius = cornerRadius)

    // Insets, spacings and column counts are passed through as plain numbers with no dp conversion
    // here, unlike the circular tile border widths further down.
    val listsRow =
        UiTheme.Theme.Lists.Row(
            tileSpacing = lists.row.tileSpacing ?: 8,
            startInset = lists.row.startInset ?: 12,
            endInset = lists.row.endInset ?: 12,
        )
    val listsGrid =
        UiTheme.Theme.Lists.Grid(
            tileSpacing = lists.grid.tileSpacing ?: 8,
            columns = lists.grid.columns ?: 2,
            topInset = lists.grid.topInset ?: 0,
            bottomInset = lists.grid.bottomInset ?: 0,
        )
    // The heading defaults to black primary text in light mode and white primary text in dark
    // mode, which contrasts with the list background chosen below.
    val listsHome =
        UiTheme.Theme.Lists.Home(
            startInset = lists.home.startInset ?: 16,
            endInset = lists.home.endInset ?: 16,
            heading =
                UiTheme.Theme.Lists.Home.Heading(
                    font = lists.home.heading.font ?: font,
                    textColor = lists.home.heading.textColor ?: if (!isDark) themeColors.black.primary else themeColors.white.primary,
                ),
        )
    // The background uses the opposite pairing from the heading: white primary in light mode and
    // black primary in dark mode.
    val themeLists =
        UiTheme.Theme.Lists(
            row = listsRow,
            grid = listsGrid,
            home = listsHome,
            backgroundColor = lists.backgroundColor ?: if (!isDark) themeColors.white.primary else themeColors.black.primary,
        )

    // This chip size also serves as the default text size for the rectangular unread indicator.
    // Both are therefore 11 unless one of them is set.
    val storyTileChip = UiTheme.Theme.StoryTiles.Chip(textSize = storyTiles.chip.textSize ?: 11)
    // Gravity.TOP is always ORed into the chosen alignment. With nothing set, the result is
    // CENTER_HORIZONTAL or TOP.
    val storyTileTitle =
        UiTheme.Theme.StoryTiles.Title(
            titleSize = storyTiles.title.textSize ?: 11,
            lineHeight = storyTiles.title.lineHeight ?: 13,
            alignment = (storyTiles.title.alignment ?: Gravity.CENTER_HORIZONTAL) or Gravity.TOP,
            show = storyTiles.title.show ?: true,
        )
    // Read titles use the tertiary shade. With all defaults in light mode, a read title is the
    // black primary at alpha 0.7.
    val circularTileTitle =
        UiTheme.Theme.StoryTiles.CircularTile.Title(
            unreadTextColor = storyTiles.circularTile.title.unreadTextColor ?: if (!isDark) themeColors.black.primary else themeColors.white.primary,
            readTextColor = storyTiles.circularTile.title.readTextColor ?: if (!isDark) themeColors.black.tertiary else themeColors.white.tertiary,
        )
    // Live chip colors do not depend on isDark. Unread defaults to alert, read to black tertiary
    // and text to white primary. Both images have no default and are passed on even when null.
    val liveChipCircle =
        UiTheme.Theme.LiveChip(
            unreadBackgroundColor = storyTiles.circularTile.liveChip.unreadBackgroundColor ?: themeColors.alert,
            readBackgroundColor = storyTiles.circularTile.liveChip.readBackgroundColor ?: themeColors.black.tertiary,
            textColor = storyTiles.circularTile.liveChip.textColor ?: themeColors.white.primary,
            readImage = storyTiles.circularTile.liveChip.readImage,
            unreadImage = storyTiles.circularTile.liveChip.unreadImage,
        )
    // Border widths are converted from dp to pixels here. A set value and the 2 dp or 1 dp default
    // both go through dpToPxRounded, so the stored widths are pixels. The read indicator falls
    // back to a fixed hex color rather than a palette entry.
    val storyTilesCircular =
        UiTheme.Theme.StoryTiles.CircularTile(
            title = circularTileTitle,
            unreadIndicatorColor = storyTiles.circularTile.unreadIndicatorColor ?: themeColors.primary,
            readIndicatorColor = storyTiles.circularTile.readIndicatorColor ?: "#C1C1C1".ofHexCode(),
            unreadBorderWidth = storyTiles.circularTile.unreadBorderWidth?.dpToPxRounded(ctx) ?: 2.dpToPxRounded(ctx),
            readBorderWidth = storyTiles.circularTile.readBorderWidth?.dpToPxRounded(ctx) ?: 1.dpToPxRounded(ctx),
            liveChip = liveChipCircle,
        )

    // The rectangular title text defaults to white primary in both modes.
    val rectangularTileTitle =
        UiTheme.Theme.StoryTiles.RectangularTile.Title(
            textColor = storyTiles.rectangularTile.title.textColor ?: themeColors.white.primary,
        )
    val rectangularTileUnreadIndicator =
        UiTheme.Theme.StoryTiles.RectangularTile.UnreadIndicator(
            image = storyTiles.rectangularTile.unreadIndicator.image,
            backgroundColor = storyTiles.rectangularTile.unreadIndicator.backgroundColor ?: themeColors.primary,
            textColor = storyTiles.rectangularTile.unreadIndicator.textColor ?: themeColors.white.primary,
            textSize = storyTiles.rectangularTile.unreadIndicator.textSize ?: storyTileChip.textSize,
        )
    val rectangularTileChip = UiTheme.Theme.StoryTiles.RectangularTile.Chip(alignment = storyTiles.rectangularTile.chip.alignment ?: Gravity.END)
    // This chip uses the same defaults as the circular live chip but reads its own builder
    // section, so the two chips can be styled differently.
    val liveChipRect =
        UiTheme.Theme.LiveChip(
            unreadBackgroundColor = storyTiles.rectangularTile.liveChip.unreadBackgroundColor ?: themeColors.alert,
            readBackgroundColor = storyTiles.rectangularTile.liveChip.readBackgroundColor ?: themeColors.black.tertiary,
            textColor = storyTiles.rectangularTile.liveChip.textColor ?: themeColors.white.primary,
            readImage = storyTiles.rectangularTile.liveChip.readImage,
            unreadImage = storyTiles.rectangularTile.liveChip.unreadImage,
        )
    val storyTilesRect =
        UiTheme.Theme.StoryTiles.RectangularTile(
            title = rectangularTileTitle,
            chip = rectangularTileChip,
            liveChip = liveChipRect,
            unreadIndicator = rectangularTileUnreadIndicator,
            padding = storyTiles.rectangularTile.padding ?: 8,
        )
    val themeStoryTiles =
        UiTheme.Theme.StoryTiles(
            title = storyTileTitle,
            chip = storyTileChip,
            circularTile = storyTilesCircular,
            rectangularTile = storyTilesRect,
        )

    // A missing icon is loaded from a bundled drawable, and the result of getDrawable is asserted
    // non-null, so every resolved player icon is non-null.
    val playerIcons =
        UiTheme.Theme.Player.Icons(
            share = player.icons.share
                ?: ContextCompat.getDrawable(ctx, R.drawable.storyteller_ic_share_white)!!,
            refresh = player.icons.refresh
                ?: ContextCompat.getDrawable(ctx, R.drawable.storyteller_ic_refresh_white)!!,
            close = player.icons.close
                ?: ContextCompat.getDrawable(ctx, R.drawable.storyteller_ic_close_white)!!,
            like =
                UiTheme.Theme.Player.Like(
                    initial = player.icons.like.initial
                        ?: ContextCompat.getDrawable(ctx, R.drawable.storyteller_ic_heart)!!,
                    liked = player.icons.like.liked
                        ?: ContextCompat.getDrawable(ctx, R.drawable.storyteller_ic_heart_solid)!!,
                ),
        )
    // showStoryIcon is the only player flag that defaults to false. The others default to true.
    val themePlayer =
        UiTheme.Theme.Player(
            showStoryIcon = player.showStoryIcon ?: false,
            showTimestamp = player.showTimestamp ?: true,
            showShareButton = player.showShareButton ?: true,
            showLikeButton = player.showLikeButton ?: true,
            liveChipImage = player.liveChipImage,
            icons = playerIcons,
        )

    // Button defaults ignore isDark: white primary background and black primary text in both
    // modes. Unset corners take the radius resolved in themePrimitives.
    val themeButtons =
        UiTheme.Theme.Buttons(
            backgroundColor = buttons.backgroundColor ?: themeColors.white.primary,
            textColor = buttons.textColor ?: themeColors.black.primary,
            textCase = buttons.textCase ?: TextCase.DEFAULT,
            cornerRadius = buttons.cornerRadius ?: themePrimitives.cornerRadius,
        )

    // Unlike the player icons, each default instruction icon has a dark and a light drawable,
    // chosen by isDark.
    val instructionsIcons =
        UiTheme.Theme.Instructions.Icons(
            forwardIcon = instructions.icons.forward
                ?: ContextCompat.getDrawable(ctx, if (isDark) R.drawable.storyteller_ic_forward_dark else R.drawable.storyteller_ic_forward_light)!!,
            pauseIcon = instructions.icons.pause
                ?: ContextCompat.getDrawable(ctx, if (isDark) R.drawable.storyteller_ic_pause_dark else R.drawable.storyteller_ic_pause_light)!!,
            backIcon = instructions.icons.back
                ?: ContextCompat.getDrawable(ctx, if (isDark) R.drawable.storyteller_ic_back_dark else R.drawable.storyteller_ic_back_light)!!,
            moveIcon = instructions.icons.move
                ?: ContextCompat.getDrawable(ctx, if (isDark) R.drawable.storyteller_ic_move_dark else R.drawable.storyteller_ic_move_light)!!,
        )
    // The button inverts per mode: a black background with white text in light mode, and a white
    // background with black text in dark mode.
    val instructionsButton =
        UiTheme.Theme.Instructions.Button(
            backgroundColor = instructions.button.backgroundColor ?: if (!isDark) themeColors.black.primary else themeColors.white.primary,
            textColor = instructions.button.textColor ?: if (!isDark) themeColors.white.primary else themeColors.black.primary,
        )
    // The subheading defaults to the secondary shade, so without overrides it is the heading color
    // at alpha 0.85.
    val themeInstructions =
        UiTheme.Theme.Instructions(
            show = instructions.show ?: true,
            headingColor = instructions.headingColor ?: if (!isDark) themeColors.black.primary else themeColors.white.primary,
            subheadingColor = instructions.subheadingColor ?: if (!isDark) themeColors.black.secondary else themeColors.white.secondary,
            backgroundColor = instructions.backgroundColor ?: if (!isDark) themeColors.white.primary else themeColors.black.primary,
            icons = instructionsIcons,
            button = instructionsButton,
        )

    // Poll defaults do not follow isDark. The selected border falls back to white tertiary, the
    // percent bar to a fixed hex color, and the border image stays null when unset.
    val pollResolved =
        UiTheme.Theme.EngagementUnits.Poll(
            answerTextColor = engagementUnits.poll.answerTextColor ?: themeColors.black.primary,
            percentBarColor = engagementUnits.poll.percentBarColor ?: "#CDD0DC".ofHexCode(),
            selectedAnswerBorderColor = engagementUnits.poll.selectedAnswerBorderColor ?: themeColors.white.tertiary,
            answeredMessageTextColor = engagementUnits.poll.answeredMessageTextColor ?: themeColors.white.primary,
            selectedAnswerBorderImage = engagementUnits.poll.selectedAnswerBorderImage,
            showVoteCount = engagementUnits.poll.showVoteCount ?: true,
        )
    // Trivia colors reuse the resolved success and alert palette entries, so customizing those
    // also recolors correct and incorrect answers.
    val triviaQuizResolved =
        UiTheme.Theme.EngagementUnits.TriviaQuiz(
            correctColor = engagementUnits.triviaQuiz.correctColor ?: themeColors.success,
            incorrectColor = engagementUnits.triviaQuiz.incorrectColor ?: themeColors.alert,
        )
    // This local shadows the builder's engagementUnits property. The builder's poll and trivia
    // values are therefore read above this declaration, and that order must be kept.
    val engagementUnits =
        UiTheme.Theme.EngagementUnits(
            poll = pollResolved,
            triviaQuiz = triviaQuizResolved,
        )

    // The name and isDark arguments are stored on the result unchanged.
    return UiTheme.Theme(
        colors = themeColors,
        font = font,
        primitives = themePrimitives,
        lists = themeLists,
        storyTiles = themeStoryTiles,
        player = themePlayer,
        buttons = themeButtons,
        instructions = themeInstructions,
        engagementUnits = engagementUnits,
        isDark = isDark,
        name = name,
    )
}
