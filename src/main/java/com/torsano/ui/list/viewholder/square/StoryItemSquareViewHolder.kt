/*
 * Binds a story to a square list tile, resets it on recycling and snapshots it for clicks. onBind
 * starts a thumbnail load. Only when that load succeeds or fails does postponedTileSetup tag the
 * view with the story id and fill in the title, unread dot and live chip. Placeholder stories show
 * the placeholder state instead and stay untagged. onRecycle cancels loads, clears the images and
 * the id tag, and resets visibility, so the next bind sees a null tag and shows the placeholder
 * drawable. Clicks go through a one-second debounced listener, which draws the tile into
 * snapshotView before calling the action.
 */
package com.torsano.ui.list.viewholder.square

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.torsano.R
import com.torsano.callbacks.ImageLoadCallback
import com.torsano.databinding.StoryItemBinding
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.ui.list.viewholder.StoryItemBaseDataViewHolder

class StoryItemSquareViewHolder(
    private val binding: StoryItemBinding,
    uiStyle: StorytellerListViewStyle,
    uiTheme: UiTheme
) : StoryItemBaseDataViewHolder(
    binding.root,
    uiStyle,
    uiTheme
) {

    init {
        // Marks the root layout as a square cell as soon as the holder is built, before any bind.
        binding.root.storyItemCellType = StorytellerListViewCellType.SQUARE
    }

    private fun createViewSnapshot(view: View): Bitmap? {
        // Sized to the view's current width and height, so it assumes the view has already been
        // laid out. For example, a 300 by 400 tile gives a 300 by 400 ARGB_8888 bitmap.
        val b = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(b)

        val path = Path().apply {
            addRoundRect(
                0f, 0f, view.width.toFloat(), view.height.toFloat(),
                getCardView().radius, getCardView().radius, Path.Direction.CW
            )
        }
        // Clipping to a rectangle rounded by the card's radius leaves the snapshot's corners
        // transparent, matching the card's shape.
        canvas.clipPath(path)
        view.draw(canvas)
        return b
    }

    private fun getBottomGradient(): AppCompatImageView {
        return binding.storytellerStoryItemGradientBottom
    }

    private fun getCardView(): CardView {
        return binding.storytellerStoryItemCardView
    }

    // Live indicator
    private fun getLiveIndicatorContainer(): RelativeLayout {
        return binding.storytellerStoryItemLiveIndicatorContainer
    }

    private fun getLiveIndicatorImage(): AppCompatImageView {
        return binding.storytellerStoryItemLiveIndicatorImage
    }

    private fun getLiveIndicatorText(): AppCompatTextView {
        return binding.storytellerStoryItemLiveIndicatorText
    }

    // Main Image view
    private fun getMainImageView(): AppCompatImageView {
        return binding.storytellerStoryItemImageMain
    }

    @DrawableRes
    private fun getMainPlaceholderRes(): Int {
        // isDark comes from the base holder and picks which placeholder drawable variant is used.
        // The same drawable serves as the load-error image.
        return if (isDark) {
            R.drawable.storyteller_story_item_square_placeholder_dark
        } else {
            R.drawable.storyteller_story_item_square_placeholder_light
        }
    }

    // Title placeholder
    private fun getTitlePlaceholderGroup(): LinearLayout {
        return binding.storytellerStoryItemTitlePlaceholderGroup
    }

    // Title
    private fun getTitleText(): AppCompatTextView {
        return binding.storytellerStoryItemTitleText
    }

    // Unread indicator
    private fun getUnreadIndicatorContainer(): RelativeLayout {
        return binding.storytellerStoryItemUnreadIndicatorContainer
    }

    // Main image
    private fun loadMainImage(story: Story) {
        // Placeholder stories never load an image or get a story id tag, so they stay
        // non-clickable.
        if (story.isPlaceholder) {
            showPlaceholder()
            return
        }

        val callback = object : ImageLoadCallback {
            override fun onSuccess() {
                postponedTileSetup(story = story)
            }

            // A failed load still runs postponedTileSetup, so the tag, title and indicators are
            // set while the error drawable shows.
            override fun onError(e: Exception) {
                // onComplete has an empty body here, so only postponedTileSetup has any effect.
                postponedTileSetup(story = story)
                onComplete()
            }

            override fun onComplete() {
            }
        }

        // This is so the placeholder shows up after recycling
        if (itemView.getTag(R.id.storyteller_tag_story_id) == null) {
            getMainImageView().setImageResource(getMainPlaceholderRes())
        }

        // noPlaceholder stops Picasso from clearing the image view first, so the manual
        // placeholder or the previous image stays visible until the new image arrives, with no
        // fade.
        tileBigPicasso
            .load(story.thumbnailUri)
            .noFade()
            .noPlaceholder()
            .error(getMainPlaceholderRes())
            .into(getMainImageView(), callback)
    }

    private fun onClick(v: View, function: (storyId: String, sharedElement: View) -> Unit) {
        loadSnapshot()

        val storyId = v.getTag(R.id.storyteller_tag_story_id) as? String ?: return
        function(storyId, transitionAnchorView)
    }

    /**
     * Runs only after the thumbnail load finishes; tagging the id here makes the tile clickable
     * only once its image or error drawable is shown.
     */
    private fun postponedTileSetup(story: Story) {
        // The click listener reads this tag and ignores clicks while it is missing.
        itemView.setTag(R.id.storyteller_tag_story_id, story.id)
        updateTitle(story = story)
        updateIndicators(story = story)
    }

    private fun setLiveNotReadImage() {
        getLiveIndicatorText().visibility = View.GONE
        getLiveIndicatorImage().visibility = View.VISIBLE
        getLiveIndicatorImage().setImageDrawable(liveChipTheme.unreadImage)
    }

    private fun setLiveNotReadText() {
        getLiveIndicatorText().visibility = View.VISIBLE
        getLiveIndicatorImage().visibility = View.GONE
        getLiveIndicatorText().isActivated = true
    }

    private fun setLiveReadImage() {
        getLiveIndicatorText().visibility = View.GONE
        getLiveIndicatorImage().visibility = View.VISIBLE
        getLiveIndicatorImage().setImageDrawable(liveChipTheme.readImage)
    }

    private fun setLiveReadText() {
        getLiveIndicatorText().visibility = View.VISIBLE
        getLiveIndicatorImage().visibility = View.GONE
        getLiveIndicatorText().isActivated = false
    }

    private fun showPlaceholder() {
        getCardView().elevation = 0f
        getMainImageView().setImageResource(getMainPlaceholderRes())
        getTitleText().visibility = View.GONE
        getTitlePlaceholderGroup().visibility = View.VISIBLE
        getBottomGradient().visibility = View.GONE
        getLiveIndicatorContainer().visibility = View.GONE
        getUnreadIndicatorContainer().visibility = View.GONE
    }

    private fun updateIndicators(story: Story) {
        updateUnreadIndicator(story = story)
        updateLiveStatusIndicator(story = story)
    }

    private fun updateLiveStatusIndicator(story: Story) {
        // Unread style needs both an unread flag and a non-empty id. For example, an unread story
        // with id "" still gets the read style.
        val showNotReadStyle = !story.isRead && story.id.count() > 0
        // Chip visibility depends only on isLive, but the image or text style below is set in
        // every case.
        getLiveIndicatorContainer().visibility =
            if (story.isLive) View.VISIBLE else View.GONE

        // Uses an image chip when the theme supplies one for that read state, otherwise the text
        // chip. The text chip's activated state tells read from unread.
        if (showNotReadStyle && liveChipTheme.hasImageUnread) {
            setLiveNotReadImage()
        } else if (showNotReadStyle) {
            setLiveNotReadText()
        } else if (liveChipTheme.hasImageRead) {
            setLiveReadImage()
        } else {
            setLiveReadText()
        }
    }

    private fun updateTitle(story: Story) {
        getTitlePlaceholderGroup().visibility = View.GONE
        // With titles hidden, the text is also blanked to "" so a recycled view keeps no stale
        // title.
        getTitleText().visibility = if (getShowTitle()) View.VISIBLE else View.GONE
        getTitleText().text = if (getShowTitle()) story.title else ""
        // The bottom gradient appears only when a non-empty title is actually shown.
        getBottomGradient().visibility =
            if (getShowTitle() && story.title.count() > 0) View.VISIBLE else View.GONE
    }

    private fun updateUnreadIndicator(story: Story) {
        val showNotReadStyle = !story.isRead && story.id.count() > 0
        getTitleText().isActivated = showNotReadStyle
        getUnreadIndicatorContainer().visibility =
            if (showNotReadStyle && !story.isLive) View.VISIBLE else View.GONE
    }

    // Getters
    override val liveChipTheme: UiTheme.Theme.LiveChip get() {
        // Resolved on every access from the current context and style, so theme changes apply at
        // the next read.
        return uiTheme.activeTheme(
            ctx = itemView.context,
            uiStyle = uiStyle
        ).storyTiles.rectangularTile.liveChip
    }

    override val snapshotView: AppCompatImageView get() {
        return binding.storytellerStoryItemSnapshot
    }

    override val transitionAnchorView: View get() {
        return binding.storytellerStoryItemCardView
    }

    override fun loadSnapshot() {
        // Called by the click listener before the action runs, so snapshotView shows the tile as
        // it looked when tapped.
        val snapshot = createViewSnapshot(view = itemView as ViewGroup)
        if (snapshot != null) {
            snapshotView.setImageBitmap(snapshot)
        }
    }

    // Cell lifecycle
    override fun onBind(story: Story) {
        super.onBind(story)
        // Every square tile gets the same view id.
        this.itemView.id = R.id.storyteller_list_tile
        loadMainImage(story = story)
    }

    override fun onRecycle() {
        // Cancel all tile requests
        tileBigPicasso.cancelRequest(getMainImageView())
        getMainImageView().setImageDrawable(null)
        snapshotView.setImageBitmap(null)
        // Drops any fastPicasso requests tagged with this holder.
        fastPicasso.cancelTag(this)

        // Other values
        itemView.setTag(R.id.storyteller_tag_story_id, null)
        getTitleText().visibility = View.GONE
        getTitlePlaceholderGroup().visibility = View.VISIBLE
        getBottomGradient().visibility = View.GONE
        getLiveIndicatorContainer().visibility = View.GONE
        getUnreadIndicatorContainer().visibility = View.GONE
    }

    override fun setOnClickListener(action: (storyId: String, sharedElement: View) -> Unit) {
        itemView.setOnClickListener(
            StoryItemSquareViewHolderSetOnClickListenerInlinedSetDebouncedOnClickListenerDefaultClosure(1000L, this, action)
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            uiStyle: StorytellerListViewStyle,
            uiTheme: UiTheme
        ): StoryItemSquareViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            // Inflated without attaching to the parent, because the list attaches item views
            // itself.
            val binding = StoryItemBinding.inflate(inflater, parent, false)
            return StoryItemSquareViewHolder(binding, uiStyle, uiTheme)
        }
    }
}
