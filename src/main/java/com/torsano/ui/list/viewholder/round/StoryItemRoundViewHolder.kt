/*
 * Binds a Story to a circular list tile: a round-cropped profile image, a title, unread and live
 * borders, and a live chip, all styled from the active UiTheme. onBind starts an asynchronous load
 * through tileBigPicasso. Only when that load succeeds or fails does postponedTileSetup write the
 * story id tag, the title, the borders and the chip, so the tile keeps its placeholder look until
 * then. onRecycle cancels pending loads and puts the views back in that placeholder look for
 * reuse. loadSnapshot draws the laid-out tile into snapshotView, and create inflates the binding
 * and builds the holder.
 */
package com.torsano.ui.list.viewholder.round

import android.graphics.Bitmap
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.CallSuper
import androidx.annotation.CheckResult
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible

import com.torsano.R
import com.torsano.callbacks.clearByTag
import com.torsano.callbacks.ContextUtils
import com.torsano.callbacks.ImageLoadCallback
import com.torsano.player.StoryItemStyler
import com.torsano.di.DaggerAppComponent
import com.torsano.di.ComponentHolder
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.databinding.StoryRoundItemBinding
import com.torsano.ui.list.viewholder.StoryItemBaseDataViewHolder

import jp.wasabeef.picasso.transformations.CropCircleTransformation

class StoryItemRoundViewHolder(
    private val binding: StoryRoundItemBinding,
    uiStyle: StorytellerListViewStyle,
    uiTheme: UiTheme,
) : StoryItemBaseDataViewHolder(
    binding.root,
    uiStyle,
    uiTheme
) {
    init {
        // Set once at construction, because a holder of this class only ever shows the round cell
        // type.
        binding.root.storyItemCellType = StorytellerListViewCellType.ROUND
    }

    override val transitionAnchorView: View
        get() = binding.storytellerStoryItemImageContainer

    override val snapshotView: AppCompatImageView
        get() = binding.storytellerStoryItemSnapshot

    /**
     * Resolved again on every read from the item's context and uiStyle, so each access goes
     * through activeTheme instead of a stored value.
     */
    override val liveChipTheme: UiTheme.Theme.LiveChip
        get() = uiTheme
            .activeTheme(itemView.context, uiStyle)
            .storyTiles
            .circularTile
            .liveChip

    @CallSuper
    override fun onBind(story: Story) {
        super.onBind(story)

        itemView.id = R.id.storyteller_list_tile
        // Every bound tile gives its main image the same fixed transition name.
        binding.storytellerStoryItemImageMain.transitionName = "storyteller_shared"
        loadMainImage(story)
    }

    @CallSuper
    override fun onRecycle() {
        // Pending loads are cancelled before the views are cleared, so a late result cannot put
        // the previous story's image into a reused tile or run its callback's postponedTileSetup.
        tileBigPicasso.cancelRequest(mainImageView)
        mainImageView.setImageDrawable(null)
        snapshotView.setImageBitmap(null)

        fastPicasso.cancelTag(this)

        // With the tag cleared, the next loadMainImage treats the tile as fresh and shows the
        // placeholder image before its new load.
        itemView.setTag(R.id.storyteller_tag_story_id, null)

        // Leaves the same visibility state as showPlaceholder; the image itself was already
        // cleared above.
        titleText.isVisible = false
        titlePlaceholderGroup.isVisible = true
        liveIndicatorContainer.isVisible = false
        unreadBorderView.isVisible = false
        liveBorderView.isVisible = false
        placeholderBorderView.isVisible = true
    }

    override fun setOnClickListener(action: (storyId: String, root: View) -> Unit) {
        itemView.setOnClickListener(
            StoryItemRoundViewHolderSetOnClickListenerInlinedSetDebouncedOnClickListenerDefaultClosure(1000L, this, action)
        )
    }


    override fun loadSnapshot() {
        // The cast throws if the root is not a ViewGroup. When no bitmap can be made, the previous
        // snapshot stays in snapshotView.
        val bitmap = createViewSnapshot(itemView as ViewGroup)
        if (bitmap != null) {
            snapshotView.setImageBitmap(bitmap)
        }
    }

    private fun createViewSnapshot(view: View): Bitmap? =
        if (ViewCompat.isLaidOut(view)) {
            // drawToBitmap throws on a view that has not been laid out, which the isLaidOut check
            // prevents; ARGB_8888 keeps the transparent corners around the round image.
            view.drawToBitmap(config = Bitmap.Config.ARGB_8888)
        } else {
            null
        }

    private fun onClick(root: View, action: (storyId: String, root: View) -> Unit) {
        loadSnapshot()
        (root.getTag(R.id.storyteller_tag_story_id) as? String)?.let {
            action(it, transitionAnchorView)
        } ?: return
    }

    // region Views
    private val mainImageView: AppCompatImageView
        get() = binding.storytellerStoryItemImageMain

    private val unreadBorderView: View
        get() = binding.storytellerStoryItemImageBorderUnread

    private val liveBorderView: View
        get() = binding.storytellerStoryItemImageBorderLive

    private val placeholderBorderView: View
        get() = binding.storytellerStoryItemImageBorderPlaceholder

    private val liveIndicatorContainer: RelativeLayout
        get() = binding.storytellerStoryItemLiveIndicatorContainer

    private val liveIndicatorImage: AppCompatImageView
        get() = binding.storytellerStoryItemLiveIndicatorImage

    private val liveIndicatorText: AppCompatTextView
        get() = binding.storytellerStoryItemLiveIndicatorText

    private val titleText: AppCompatTextView
        get() = binding.storytellerStoryItemTitleText

    private val titlePlaceholderGroup: LinearLayout
        get() = binding.storytellerStoryItemTitlePlaceholderGroup
    // endregion

    private fun Story.isUnread(): Boolean = !isRead && id.isNotEmpty()

    private fun loadMainImage(story: Story) {
        // Placeholder stories start no load, so they never reach postponedTileSetup and keep the
        // placeholder title, border and image.
        if (story.isPlaceholder) {
            showPlaceholder()
        } else {
            val imageLoadCallback = object : ImageLoadCallback {
                override fun onComplete() = Unit

                // An error sets the tile up too, so the title, borders and story id tag are set
                // while the error drawable shows.
                override fun onError(e: Exception?) = postponedTileSetup(story)

                override fun onSuccess() = postponedTileSetup(story)
            }
            if (itemView.getTag(R.id.storyteller_tag_story_id) == null) {
                // no story set up on this tile yet
                mainImageView.setImageResource(getMainPlaceholderRes())
            }

            // noPlaceholder keeps whatever the image view already shows (the placeholder set above
            // or the prior story's image) until the new bitmap arrives, and noFade swaps it in
            // without animation. On failure the same placeholder resource is shown.
            tileBigPicasso.load(story.profilePictureUri)
                .transform(CropCircleTransformation())
                .noFade()
                .noPlaceholder()
                .error(getMainPlaceholderRes())
                .into(mainImageView, imageLoadCallback)
        }
    }

    /**
     * Picked by isDark: a dark theme gives the dark drawable, otherwise the light one. It serves
     * as both the first image and the load error image.
     */
    @CheckResult
    private fun getMainPlaceholderRes(): Int =
        if (isDark) {
            R.drawable.storyteller_story_item_round_placeholder_dark
        } else {
            R.drawable.storyteller_story_item_round_placeholder_light
        }

    private fun showPlaceholder() {
        mainImageView.setImageResource(getMainPlaceholderRes())
        unreadBorderView.isVisible = false
        liveBorderView.isVisible = false
        placeholderBorderView.isVisible = true
        titleText.isVisible = false
        titlePlaceholderGroup.isVisible = true
        liveIndicatorContainer.isVisible = false
    }

    private fun hidePlaceholder() {
        placeholderBorderView.isVisible = false
    }

    @VisibleForTesting
    fun postponedTileSetup(story: Story) {
        // The story id tag is written only after the image load finishes. onClick reads this tag,
        // so a tile whose image has not loaded yet ignores taps. loadMainImage also uses the tag
        // to tell a fresh tile from one that already showed a story.
        itemView.setTag(R.id.storyteller_tag_story_id, story.id)

        // Order matters only in that the tag is written before the views, so the tile holds this
        // story's id once its title and borders show.
        updateTitle(story)

        updateBordersAndIndicators(story)

        // The big-image disk cache is trimmed after each finished tile load.
        (ComponentHolder.getComponent() as DaggerAppComponent).getLruCache().clearByTag(
            "StorytellerPicassoCache-big"
        )
    }

    private fun updateTitle(story: Story) {
        titlePlaceholderGroup.isVisible = false
        titleText.isVisible = getShowTitle()
        // When titles are hidden the text is also blanked, so no earlier title stays in a reused
        // tile. isActivated passes the unread state to the text's state-based styling.
        titleText.text = if (getShowTitle()) story.title else ""
        titleText.isActivated = story.isUnread()
    }

    private fun updateBordersAndIndicators(story: Story) {
        // A live story shows the live border instead of the unread one: isLive true gives
        // unreadVisible false. For a story that is not live, the unread border shows in its read
        // or unread color.
        val unreadVisible = !story.isLive

        hidePlaceholder()
        updateUnreadUi(story.isUnread(), unreadVisible)
        updateLiveUi(story)
    }

    private fun setLiveNotReadText(listsTheme: UiTheme.Theme.Lists) {
        liveIndicatorText.isVisible = true
        liveIndicatorImage.isVisible = false
        // The two text setters differ only in the fill color: unreadBackgroundColor here,
        // readBackgroundColor in setLiveReadText.
        updateLiveTextChip(liveChipTheme.unreadBackgroundColor, listsTheme)
    }

    private fun setLiveReadText(listsTheme: UiTheme.Theme.Lists) {
        liveIndicatorText.isVisible = true
        liveIndicatorImage.isVisible = false
        updateLiveTextChip(liveChipTheme.readBackgroundColor, listsTheme)
    }

    /**
     * Whatever the read state, the parameter fills the chip; setLiveReadText passes
     * readBackgroundColor into it. The stroke takes the list background color at the dimension
     * storyteller_liveTile_chip_strokeWidth. If the background is not a GradientDrawable, nothing
     * is styled.
     */
    private fun updateLiveTextChip(unreadBackgroundColor: Int, listsTheme: UiTheme.Theme.Lists) {
        (liveIndicatorText.background as? GradientDrawable)?.run {
            setColor(unreadBackgroundColor)
            setStroke(
                itemView.context.resources.getDimensionPixelSize(R.dimen.storyteller_liveTile_chip_strokeWidth),
                listsTheme.backgroundColor
            )
        }
    }

    private fun setLiveNotReadImage() {
        liveIndicatorText.isVisible = false
        liveIndicatorImage.isVisible = true
        liveIndicatorImage.setImageDrawable(liveChipTheme.unreadImage)
    }

    private fun setLiveReadImage() {
        liveIndicatorText.isVisible = false
        liveIndicatorImage.isVisible = true
        liveIndicatorImage.setImageDrawable(liveChipTheme.readImage)
    }

    private fun updateLiveUi(story: Story) {
        val isLive = story.isLive
        val listsTheme = activeTheme.lists
        val isUnread = story.isUnread()
        updateLiveBorder(isUnread, isLive)
        updateLiveIndicator(isLive, isUnread, listsTheme)
    }

    private fun updateLiveBorder(isUnread: Boolean, isLive: Boolean) {
        val circularTheme = activeTheme.storyTiles.circularTile
        // The activated state maps to the unread live color and the default state to the read live
        // color, so isActivated below selects between them.
        liveBorderView.backgroundTintList = StoryItemStyler.ColorStateFactory.createActivatedColorStateList(
            circularTheme.liveChip.unreadBackgroundColor,
            circularTheme.liveChip.readBackgroundColor,
        )

        (liveBorderView.background as? StateListDrawable)?.run {
            // Inside the StateListDrawable, child 1 gets the unread width and color and child 0
            // the read ones. A child that is null or not a GradientDrawable keeps its stroke.
            val child = (constantState as? DrawableContainer.DrawableContainerState)?.children?.get(0) as? GradientDrawable
            ((constantState as? DrawableContainer.DrawableContainerState)?.children?.get(1) as? GradientDrawable)
                ?.run {
                    setStroke(
                        circularTheme.unreadBorderWidth,
                        circularTheme.liveChip.unreadBackgroundColor
                    )
                }
            child?.apply {
                setStroke(
                    circularTheme.readBorderWidth,
                    circularTheme.liveChip.readBackgroundColor
                )
            }
        }
        // Activated means unread and selects the unread tint and drawable state. The border shows
        // only for live stories, whether read or not.
        liveBorderView.isActivated = isUnread
        liveBorderView.isVisible = isLive
    }

    private fun updateUnreadUi(isUnread: Boolean, unreadVisible: Boolean) {
        updateUnreadBorder(isUnread, unreadVisible)
    }

    private fun updateLiveIndicator(
        isLive: Boolean,
        isUnread: Boolean,
        listsTheme: UiTheme.Theme.Lists
    ) {
        liveIndicatorContainer.isVisible = isLive
        // Unread with an unread image shows that image. Unread without one shows the text chip in
        // unreadBackgroundColor. Read with a read image shows that image. Otherwise the read text
        // chip shows. For example, a read story whose theme has only an unread image gets the read
        // text chip.
        if (isUnread && liveChipTheme.hasImageUnread) {
            setLiveNotReadImage()
        } else if (isUnread) {
            setLiveNotReadText(listsTheme)
        } else if (liveChipTheme.hasImageRead) {
            setLiveReadImage()
        } else {
            setLiveReadText(listsTheme)
        }
    }

    /**
     * Same scheme as updateLiveBorder, but with the indicator colors instead of the live chip
     * colors.
     */
    private fun updateUnreadBorder(isUnread: Boolean, unreadVisible: Boolean) {
        val circularTheme = activeTheme.storyTiles.circularTile
        unreadBorderView.backgroundTintList = StoryItemStyler.ColorStateFactory.createActivatedColorStateList(
            circularTheme.unreadIndicatorColor,
            circularTheme.readIndicatorColor,
        )

        (unreadBorderView.background as? StateListDrawable)?.run {
            val child = (constantState as? DrawableContainer.DrawableContainerState)?.children?.get(0) as? GradientDrawable
            ((constantState as? DrawableContainer.DrawableContainerState)?.children?.get(1) as? GradientDrawable)
                ?.run {
                    setStroke(
                        circularTheme.unreadBorderWidth,
                        circularTheme.unreadIndicatorColor
                    )
                }
            child?.apply {
                setStroke(
                    circularTheme.readBorderWidth,
                    circularTheme.readIndicatorColor
                )
            }
        }
        unreadBorderView.isActivated = isUnread
        // Visibility follows unreadVisible, not isUnread: a read story that is not live still
        // shows this border, drawn in the read color.
        unreadBorderView.isVisible = unreadVisible
    }

    companion object {
        fun create(parent: ViewGroup, uiStyle: StorytellerListViewStyle, uiTheme: UiTheme): StoryItemRoundViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The view is inflated against parent to get layout params but is not attached to it.
            val binding = StoryRoundItemBinding.inflate(inflater, parent, false)
            return StoryItemRoundViewHolder(binding, uiStyle, uiTheme)
        }
    }
}
