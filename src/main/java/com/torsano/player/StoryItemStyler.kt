/*
 * Styles one story tile view from its active UI theme: text sizes, line heights, alignment,
 * placeholder bars, indicator colors, paddings, images and fonts. applyStyle resolves the theme
 * once from the tile's uiTheme and the given list style. It then looks up child views by id and
 * restyles each one it finds. Round and square cells share the title, placeholder and live-text
 * steps, then split into branches for cell-specific settings. Read and unread colors go into state
 * lists keyed on the activated state, so a view's activated flag picks which color shows.
 */
package com.torsano.player

import com.torsano.callbacks.applyTypeface

import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.torsano.R
import com.torsano.callbacks.dpToPx
import com.torsano.callbacks.dpToPxRounded
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.ui.customviews.StoryItemConstraintLayout
import kotlin.math.roundToInt

internal class StoryItemStyler(private val storyItem: StoryItemConstraintLayout) {

    companion object {
        /**
         * Converts the title line height from sp to pixels with the display metrics, rounding to
         * the nearest pixel; e.g. 20 sp at a scaled density of 2.0 gives 40 px. The live text and
         * the placeholder rows reuse this value.
         */
        private fun lineHeightPx(resources: Resources, theme: UiTheme.Theme): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                theme.storyTiles.title.lineHeight.toFloat(),
                resources.displayMetrics,
            ).roundToInt()
        }
    }

    /**
     * The first matching state set wins, so an activated view gets unreadColor and any other view
     * falls through to the empty set and gets readColor.
     */
    internal object ColorStateFactory {
        fun createActivatedColorStateList(
            unreadColor: Int,
            readColor: Int,
        ): ColorStateList {
            return ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_activated),
                    intArrayOf(),
                ),
                intArrayOf(
                    unreadColor,
                    readColor,
                )
            )
        }
    }

    /**
     * Reads storyItem's uiTheme, context and storyItemCellType; every other value comes from the
     * resolved theme.
     */
    fun applyStyle(uiStyle: StorytellerListViewStyle) {
        val theme = storyItem.uiTheme.activeTheme(
            ctx = storyItem.context,
            uiStyle = uiStyle,
        )
        val darkMode = theme.isDark

        titleText()?.also { titleText ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                titleText.lineHeight = lineHeightPx(titleText.resources, theme)
            }
            titleText.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                theme.storyTiles.title.titleSize.toFloat(),
            )
            titleText.gravity = theme.storyTiles.title.alignment
        }

        // Keeps only the horizontal gravity bits, including the relative-direction bit, so START
        // and END stay distinct from LEFT and RIGHT; e.g. TOP or CENTER_HORIZONTAL matches neither
        // named case and centers the placeholders.
        val placeholderAlignment = (theme.storyTiles.title.alignment and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        // Start and end targets: pinning one side to the parent and leaving the other UNSET pushes
        // a placeholder to that edge, while pinning both sides centers it.
        val (startToStartPlaceholderAlignment, endToEndPlaceholderAlignment) = when (placeholderAlignment) {
            Gravity.LEFT, Gravity.START -> {
                ConstraintSet.PARENT_ID to ConstraintSet.UNSET
            }
            Gravity.RIGHT, Gravity.END -> {
                ConstraintSet.UNSET to ConstraintSet.PARENT_ID
            }
            else -> {
                ConstraintSet.PARENT_ID to ConstraintSet.PARENT_ID
            }
        }

        // Both placeholders get the same constraints, so they line up with the title text.
        titlePlaceholder1()?.also { imageView ->
            imageView.layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = startToStartPlaceholderAlignment
                endToEnd = endToEndPlaceholderAlignment
            }
        }
        titlePlaceholder2()?.also { imageView ->
            imageView.layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = startToStartPlaceholderAlignment
                endToEnd = endToEndPlaceholderAlignment
            }
        }
        storyItem.findViewById<LinearLayout>(R.id.storyteller_storyItem_title_placeholder_group)?.also { titlePlaceholderGroup ->
            val titleViewHeight = lineHeightPx(titlePlaceholderGroup.resources, theme)
            // The bar uses the title size in dp when that is below the line height, otherwise the
            // line height minus 2 dp. Example at density 2 with a 40 px line: size 14 gives 28 px,
            // which is used; size 24 gives 48 px, which is not below 40, so the bar is 40 − 4 = 36
            // px.
            val placeholderHeight = theme.storyTiles.title.titleSize
                .dpToPxRounded(titlePlaceholderGroup.context)
                .takeIf { it < titleViewHeight }
                ?: (titleViewHeight - 2.dpToPxRounded(titlePlaceholderGroup.context))

            storyItem.findViewById<View>(R.id.storyteller_storyItem_title_placeholder_container_1)?.also { container1 ->
                container1.layoutParams = container1.layoutParams.apply {
                    height = titleViewHeight
                }
            }
            storyItem.findViewById<View>(R.id.storyteller_storyItem_title_placeholder_container_2)?.also { container2 ->
                container2.layoutParams = container2.layoutParams.apply {
                    height = titleViewHeight
                }
            }

            titlePlaceholder1()?.also { container1 ->
                container1.layoutParams = container1.layoutParams.apply {
                    height = placeholderHeight
                }
                // Turns on clipping to the rounded outline, so the gradient background set further
                // down is drawn inside the rounded shape.
                container1.applyRoundedOutline(999.0f)
            }
            titlePlaceholder2()?.also { container2 ->
                container2.layoutParams = container2.layoutParams.apply {
                    height = placeholderHeight
                }
                container2.applyRoundedOutline(999.0f)
            }
        }

        // The live text takes the chip text size but the title's line height.
        liveIndicatorText()?.also { liveIndicatorText ->
            liveIndicatorText.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                theme.storyTiles.chip.textSize.toFloat(),
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                liveIndicatorText.lineHeight = lineHeightPx(liveIndicatorText.resources, theme)
            }
        }

        // The placeholder gradient depends on both dark mode and cell shape; each when covers both
        // cell types with no else branch.
        val storytellerStoryItemCellType = storyItem.storyItemCellType
        val placeholderDrawable = if (darkMode) {
            when (storytellerStoryItemCellType) {
                StorytellerListViewCellType.SQUARE -> R.drawable.storyteller_bg_story_text_square_placeholder_gradient_dark
                StorytellerListViewCellType.ROUND -> R.drawable.storyteller_bg_story_text_round_placeholder_gradient_dark
            }
        } else {
            when (storytellerStoryItemCellType) {
                StorytellerListViewCellType.SQUARE -> R.drawable.storyteller_bg_story_text_square_placeholder_gradient_light
                StorytellerListViewCellType.ROUND -> R.drawable.storyteller_bg_story_text_round_placeholder_gradient_light
            }
        }
        titlePlaceholder1()?.setBackgroundResource(placeholderDrawable)
        titlePlaceholder2()?.setBackgroundResource(placeholderDrawable)
        // Only the dark or light variant of this border changes; the cell type is not read here.
        if (darkMode) {
            storyItem.findViewById<View>(R.id.storyteller_storyItem_image_border_placeholder)?.setBackgroundResource(R.drawable.storyteller_bg_story_border_round_read_dark)
        } else {
            storyItem.findViewById<View>(R.id.storyteller_storyItem_image_border_placeholder)?.setBackgroundResource(R.drawable.storyteller_bg_story_border_round_read_light)
        }

        // Round cells get activated-state colors for the title and borders. Square cells get the
        // card radius, padding, chip alignment and indicator content.
        when (storyItem.storyItemCellType) {
            StorytellerListViewCellType.ROUND -> {
                val theme2 = theme.storyTiles.circularTile
                // When the view is activated the title shows unreadTextColor; otherwise it shows
                // readTextColor.
                titleText()?.setTextColor(
                    ColorStateFactory.createActivatedColorStateList(
                        unreadColor = theme2.title.unreadTextColor,
                        readColor = theme2.title.readTextColor,
                    )
                )
                // The unread and live borders are tinted, not replaced, so their drawable shapes
                // stay as they are.
                storyItem
                    .findViewById<View>(R.id.storyteller_story_item_image_border_unread)
                    ?.backgroundTintList = ColorStateFactory.createActivatedColorStateList(
                    unreadColor = theme2.unreadIndicatorColor,
                    readColor = theme2.readIndicatorColor,
                )
                storyItem
                    .findViewById<View>(R.id.storyteller_storyItem_image_border_live)
                    ?.backgroundTintList = ColorStateFactory.createActivatedColorStateList(
                    unreadColor = theme2.liveChip.unreadBackgroundColor,
                    readColor = theme2.liveChip.readBackgroundColor,
                )
                liveIndicatorText()
                    ?.setTextColor(theme2.liveChip.textColor)
            }
            StorytellerListViewCellType.SQUARE -> {
                val theme2 = theme.storyTiles.rectangularTile

                // The card radius comes from the shared primitives, not from the rectangular tile
                // theme.
                storyItem
                    .findViewById<CardView>(R.id.storyteller_storyItem_cardView)
                    ?.setRadius(theme.primitives.cornerRadius.dpToPx(storyItem.context))
                // One padding value, converted once, is applied to all four sides of the title
                // container and both indicator containers.
                val tilePaddingPx = theme2.padding
                    .dpToPxRounded(storyItem.context)
                titleText()
                    ?.setTextColor(theme2.title.textColor)

                titleText()
                    ?.gravity = theme.storyTiles.title.alignment

                storyItem
                    .findViewById<FrameLayout>(R.id.storyteller_storyItem_title_container)
                    ?.setPadding(tilePaddingPx, tilePaddingPx, tilePaddingPx, tilePaddingPx)

                storyItem
                    .findViewById<RelativeLayout>(R.id.storyteller_storyItem_unread_indicator_container)
                    ?.setPadding(tilePaddingPx, tilePaddingPx, tilePaddingPx, tilePaddingPx)
                // The chip alignment supplies the horizontal gravity, and OR-ing in TOP places the
                // chip at the top edge when that alignment has no vertical bits.
                storyItem
                    .findViewById<RelativeLayout>(R.id.storyteller_storyItem_unread_indicator_container)
                    ?.gravity = theme2.chip.alignment or Gravity.TOP

                storyItem
                    .findViewById<RelativeLayout>(R.id.storyteller_storyItem_live_indicator_container)
                    ?.setPadding(tilePaddingPx, tilePaddingPx, tilePaddingPx, tilePaddingPx)
                storyItem
                    .findViewById<RelativeLayout>(R.id.storyteller_storyItem_live_indicator_container)
                    ?.gravity = theme2.chip.alignment or Gravity.TOP
                storyItem
                    .findViewById<AppCompatTextView>(R.id.storyteller_storyItem_unread_indicator_text)
                    ?.also { unreadIndicatorText ->
                        unreadIndicatorText.backgroundTintList = ColorStateList.valueOf(theme2.unreadIndicator.backgroundColor)
                        // The unread badge is sized in DIP, while the title and live texts use SP,
                        // so its size does not follow the system font scale.
                        unreadIndicatorText.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            theme2.unreadIndicator.textSize.toFloat(),
                        )
                        unreadIndicatorText.setTextColor(theme2.unreadIndicator.textColor)
                        // A theme image takes the place of the text badge: when
                        // unreadIndicator.image is set, the text is hidden and the image view
                        // further down shows the image.
                        unreadIndicatorText.visibility = if (theme2.unreadIndicator.image != null) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                // This background reuses activated-state colors, so the live chip still switches
                // between its read and unread colors.
                liveIndicatorText()
                    ?.also { liveIndicatorText ->
                        liveIndicatorText.backgroundTintList = ColorStateFactory.createActivatedColorStateList(
                            unreadColor = theme2.liveChip.unreadBackgroundColor,
                            readColor = theme2.liveChip.readBackgroundColor,
                        )
                        // In the same way, an unreadImage on the live chip hides the text badge.
                        liveIndicatorText.visibility = if (theme2.liveChip.unreadImage != null) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                // A null drawable clears the image view, so only the text badge shows when the
                // theme has no image.
                storyItem
                    .findViewById<AppCompatImageView>(R.id.storyteller_storyItem_unread_indicator_image)
                    ?.setImageDrawable(theme2.unreadIndicator.image)
                storyItem
                    .findViewById<AppCompatImageView>(R.id.storyteller_storyItem_live_indicator_image)
                    .setImageDrawable(theme2.liveChip.unreadImage)
                liveIndicatorText()
                    ?.setTextColor(theme2.liveChip.textColor)
            }
        }

        // Fonts are applied after the branch, for both cell types, to the title, unread and live
        // texts.
        titleText()
            ?.also { it.applyTypeface(theme.font) }
        storyItem
            .findViewById<AppCompatTextView>(R.id.storyteller_storyItem_unread_indicator_text)
            ?.also { it.applyTypeface(theme.font) }
        liveIndicatorText()
            ?.also { it.applyTypeface(theme.font) }
    }

    /**
     * Each helper looks the view up again on every call and returns null when the layout has no
     * view with that id.
     */
    private fun titleText(): TextView? {
        return storyItem.findViewById(R.id.storyteller_storyItem_title_text)
    }

    private fun titlePlaceholder1(): AppCompatImageView? {
        return storyItem.findViewById(R.id.storyteller_storyItem_title_placeholder_1)
    }

    private fun titlePlaceholder2(): AppCompatImageView? {
        return storyItem.findViewById(R.id.storyteller_storyItem_title_placeholder_2)
    }

    private fun liveIndicatorText(): AppCompatTextView? {
        return storyItem.findViewById(R.id.storyteller_storyItem_live_indicator_text)
    }

}
