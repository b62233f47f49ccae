/*
 * Binds one media card's model to its views and runs inline audio and video playback from that
 * card. bind() fills the title, image, labels, overlays and buttons from the card's MediaItem and
 * style, then builds one click listener that sends a tap to the inline video action, the inline
 * audio action or the generic handler. Inline video and audio share one container, which is
 * emptied and refilled with a player view plus the spinner frame. The singleton players and the
 * provider's audio manager report which item is playing, and bind() and onDetachedFromWindow()
 * compare that id with mMediaItemId. Inline video page views live in the application-wide
 * inlineVideosViewed map: they are opened on inline play and closed on detach, unless
 * shouldEndPageView was cleared for the full screen hand-off.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.application.NBAMobileApplication
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.ui.YCShareButtonView
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.video.ima.FullScreenImaVideoPlayerActivity
import com.belravel.nba.mobile.video.ima.ImaVideoView
import java.io.Serializable
import java.util.Locale

/**
 * Handles various media card types and common video/audio playback behaviors.
 * @param itemView
 * @param provider Supplies the inline audio manager and the activity reference used for inline playback
 */
open class BaseMediaViewHolder(itemView: View, protected val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    /**
     * A lookup returns null when the inflated card layout lacks that id, because layouts differ in
     * which of these views they contain. Most uses below check for null first, so a missing view
     * simply skips that part of binding.
     */
    protected val mediaTitle: TextView? = itemView.findViewById(R.id.card_media_title)
    protected val mediaImage: ImageView? = itemView.findViewById(R.id.card_media_image)
    protected val mediaAuthor: TextView? = itemView.findViewById(R.id.card_media_author)
    protected val mediaDuration: TextView? = itemView.findViewById(R.id.card_media_duration)
    protected val mediaOverlayIcon: ImageView? = itemView.findViewById(R.id.card_media_overlay_icon)
    protected val mediaSponsorImage: ImageView? = itemView.findViewById(R.id.card_media_sponsor_logo)
    protected val mediaFullScreenVideoToggle: ImageView? = itemView.findViewById(R.id.card_media_full_screen_toggle)
    protected val mediaLabel: TextView? = itemView.findViewById(R.id.card_media_label)
    protected val mediaTitleContainer: ViewGroup? = itemView.findViewById(R.id.card_media_title_container)
    protected val shareButton: YCShareButtonView? = itemView.findViewById(R.id.card_media_share_button)
    protected val mediaDate: TextView? = itemView.findViewById(R.id.card_media_date)
    protected val mediaReadOverlay : View? = itemView.findViewById(R.id.card_media_read_overlay)
    /**
     * Holds the inline video view or the inline audio controller. It must be non-null for a tap to
     * start inline playback instead of the generic click action.
     */
    val inlineMediaViewContainer : ViewGroup? = itemView.findViewById(R.id.card_media_inline_video_player_container)
    /**
     * Animated by showSpinner()/hideSpinner(), which the inline players call through the callbacks
     * set up in bind().
     */
    val progressSpinner : ProgressSpinner? = itemView.findViewById(R.id.video_spinner)
    /**
     * Re-added to the inline container after each removeAllViews(), after the player view, so the
     * spinner is drawn above the player.
     */
    val spinnerContainer : ViewGroup? = itemView.findViewById(R.id.video_spinner_frame)
    protected val roundedCardImageView : RoundedCardImageView? = itemView.findViewById(R.id.card_media_rounded_image_container)
    protected val mediaLiveIndicator : ImageView? = itemView.findViewById(R.id.card_media_live_indicator)
    protected val mediaDescription : TextView? = itemView.findViewById(R.id.card_media_desc)
    protected val mediaTitleDivider : View? = itemView.findViewById(R.id.card_media_title_divider)


    /**
     * Used to store the analytics callback key when starting pageview for inline videos
     */
    lateinit var inlineAnalyticsKey: String

    /**
     * Id of the media item bound to this ViewHolder.
     */
    var mMediaItemId : String = ""

    /**
     * Set when the duration text is shown.
     */
    var durationTextEnabled : Boolean = false

    /**
     * Set when the live indicator is shown.
     */
    var liveIndicatorEnabled : Boolean = false

    /**
     * Set to false before launching the full screen player so onDetachedFromWindow() keeps the inline video page view.
     */
    var shouldEndPageView : Boolean = true

    /**
     * Shows the media type label in title case instead of upper case.
     */
    var isMediaLabelTitleCase : Boolean = false

    /**
     * Starts inline video playback for this card.
     */
    lateinit var inlineVideoAction: View.OnClickListener

    /**
     * Starts inline audio playback for this card.
     */
    lateinit var inlineAudioAction: View.OnClickListener

    /**
     * Runs before inline media views are added to the container.
     */
    lateinit var inlineMediaPlaybackPreAction: () -> Unit

    /**
     * Runs when inline playback is paused.
     */
    lateinit var inlineMediaPlaybackPauseAction: () -> Unit

    /**
     * The lateinit property already produces a JVM setter with this name and parameter type, so
     * this function is renamed for Java callers to avoid a signature clash.
     */
    @JvmName("applyInlineMediaPlaybackPreAction")
    fun setInlineMediaPlaybackPreAction(action: () -> Unit) {
        inlineMediaPlaybackPreAction = action
    }

    /**
     * Renamed for the same JVM clash as the pre-action setter above.
     */
    @JvmName("applyInlineMediaPlaybackPauseAction")
    fun setInlineMediaPlaybackPauseAction(action: () -> Unit) {
        inlineMediaPlaybackPauseAction = action
    }

    /**
     * Binds a [ShadowCard] model to this ViewHolder.
     * @param card [ShadowCard] model of a media card
     */
    override fun bind(card: ShadowCard) {
        // When the card carries no media item, the whole method does nothing, so the views keep
        // whatever an earlier bind set.
        val mediaItem: MediaItem? = Card.getMediaItem(card)
        if (mediaItem != null) {

            // Stamps the card view's major onto the item, so the later getResourceMajor() calls
            // for click, share and read analytics report this card's context.
            mediaItem.setResourceMajor(this.cardView.major)

            this.mMediaItemId = mediaItem.id
            // The analytics minor type combines content type, analytics id, carousel position and
            // item id, so the same item in two positions reports differently.
            overrideAnalyticsTypeMinor(
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    mediaItem.id
                )
            )

            if (this.mediaTitle != null) {
                if (card.style.showTitleUppercase) {
                    // The title is upper-cased with the device's default locale, so the result can
                    // differ between locales.
                    this.mediaTitle.text = mediaItem.title.uppercase(Locale.getDefault())
                } else {
                    this.mediaTitle.text = mediaItem.title
                }
            }

            if (this.mediaImage != null) {
                // The generic bitmap for the media type is set first, so a reused holder never
                // shows the previous item's picture. It stays in place when the URL is null or
                // blank, and Glide shows it again as the placeholder while loading.
                val bitmap = MediaIconFactory.getGenericBitmap(context, mediaItem.type)
                this.mediaImage.setImageBitmap(bitmap)
                if (mediaItem.fullImageUrl != null && !mediaItem.fullImageUrl.isBlank()) {
                    Glide.with(context)
                            .load(mediaItem.fullImageUrl.trim())
                            .placeholder(BitmapDrawable(MediaIconFactory.getGenericBitmap(context, mediaItem.type)))
                            .into(this.mediaImage)
                }
            }

            //Check whether the item was read, unless inline audio is playing or it is a live event.
            if (mediaReadOverlay != null && (provider == null || !provider.inlineAudioManager.isPlaying) && !mediaItem.live_event) {
                // Prefers the item id and falls back to groupId. For example, id "" and groupId
                // "g1" gives "g1", and both empty gives null, which hides the overlay.
                val mediaItemId = if (TextUtils.isEmpty(mediaItem.id)) {
                    if (TextUtils.isEmpty(mediaItem.groupId))
                        null
                    else
                        mediaItem.groupId
                } else
                    mediaItem.id
                if (mediaItemId != null) {
                    // The read state is looked up asynchronously by IsItemReadTask, which receives
                    // the overlay view so it can set its visibility.
                    IsItemReadTask(mediaReadOverlay, context).execute(mediaItemId)
                } else {
                    mediaReadOverlay.hide()
                }
            }

            if (this.mediaAuthor != null){
                if (card.style.showMediaAuthor && !TextUtils.isEmpty(mediaItem.author)) {
                    this.mediaAuthor.text = mediaItem.author
                    this.mediaAuthor.show()
                } else {
                    this.mediaAuthor.hide()
                }
            }

            //Carousel and Grid cards reserve their full line count.
            if (this.mediaDescription != null){
                if (card.style.showMediaDescription){
                    this.mediaDescription.text = mediaItem.description
                    this.mediaDescription.show()
                } else {
                    this.mediaDescription.hide()
                }

                if (card.cardType == Card.CardType.Carousel || card.cardType == Card.CardType.Grid)
                {
                    // TextView.getMaxLines() returns -1 when the limit is not set as a line count,
                    // and minLines is then left alone. A maxLines of 3 gives a minLines of 3.
                    val maxLines = this.mediaDescription.maxLines
                    if (maxLines != -1) {
                        this.mediaDescription.minLines = maxLines
                    }
                }
            }


            if (this.mediaDuration != null) {
                // The duration appears only for video or audio with a non-zero length. A video
                // with durationMillis 0 keeps the view hidden.
                if ((mediaItem.type == MediaItem.Type.VIDEO || mediaItem.type == MediaItem.Type.AUDIO) && mediaItem.durationMillis != 0L) {
                    this.mediaDuration.text = mediaItem.formattedMediaDuration
                    this.mediaDuration.show()
                    this.durationTextEnabled = true
                } else {
                    this.mediaDuration.hide()
                }
            }

            if (this.mediaLabel != null) {
                if (card.style.showMediaTypeLabel) {
                    // Label precedence: an explicit style label wins. Next comes the live text,
                    // but only when live asset cards are off, because otherwise the live indicator
                    // image below is used. Last comes the label for the media type.
                    if (!card.style.mediaTypeIndicatorLabel.isBlank()) {
                        this.mediaLabel.text = card.style.mediaTypeIndicatorLabel
                    } else if (mediaItem.live_now
                        && card.style.liveIndicatorEnabled
                        && !Config.USE_LIVE_ASSET_MEDIA_CARDS) {
                        if (isMediaLabelTitleCase){
                            this.mediaLabel.text = "Live"
                        } else {
                            this.mediaLabel.text = "LIVE"
                        }
                    } else {
                        if (isMediaLabelTitleCase){
                            // In title case mode the type label is lower-cased first, so
                            // toTitleCase() starts from uniform lower case.
                            val mediaLabel = MediaItem.Type.toCardLabel(mediaItem.type)
                            this.mediaLabel.text = mediaLabel.lowercase(Locale.getDefault()).toTitleCase()
                        } else {
                            this.mediaLabel.text = MediaItem.Type.toCardLabel(mediaItem.type)
                        }
                    }
                    this.mediaLabel.show()
                } else {
                    this.mediaLabel.hide()
                }
            }

            if (this.mediaDate != null) {
                // Only visibility is set here. The date text itself is not filled in by this
                // method.
                if (card.style.showDate) {
                    this.mediaDate.show()
                } else {
                    this.mediaDate.hide()
                }
            }

            if (this.mediaLiveIndicator != null) {
                // This is the counterpart of the live text label above: with
                // USE_LIVE_ASSET_MEDIA_CARDS on, a live item gets this image instead of the label
                // text.
                if (mediaItem.live_now && card.style.liveIndicatorEnabled && Config.USE_LIVE_ASSET_MEDIA_CARDS) {
                    this.mediaLiveIndicator.show()
                    this.liveIndicatorEnabled = true
                } else {
                    this.mediaLiveIndicator.hide()
                }
            }

            if (this.mediaOverlayIcon != null) {
                // Hidden first, so only video and audio items show an overlay, and a reused holder
                // does not keep an icon from a different type.
                this.mediaOverlayIcon.hide()
                when (mediaItem.type) {
                    MediaItem.Type.VIDEO -> {
                        this.mediaOverlayIcon.setImageResource(R.drawable.video_play_button_alt)
                        this.mediaOverlayIcon.show()
                    }
                    MediaItem.Type.AUDIO -> {
                        this.mediaOverlayIcon.setImageResource(R.drawable.audio_button_alt)
                        this.mediaOverlayIcon.show()
                    }
                    else -> {}
                }
            }

            if (this.mediaSponsorImage != null) {
                // A blank sponsor URL hides the view, so a reused holder does not keep the logo
                // from an earlier item.
                if (card.style.sponsorLogoUrl.trim().isNotEmpty()) {
                    val context = this.mediaSponsorImage.context
                    Glide.with(context)
                            .load(card.style.sponsorLogoUrl.trim())
                            .into(this.mediaSponsorImage)
                    this.mediaSponsorImage.show()
                } else {
                    this.mediaSponsorImage.hide()
                }
            }

            //Reattach the audio controller if this item's inline audio is still playing.
            if (provider != null
                && provider.inlineAudioManager.isPlaying
                && mMediaItemId.isNotEmpty()
                && provider.inlineAudioManager.getPlayingMediaItemId().equals(mediaItem.id)
                && this.inlineMediaViewContainer != null && this.progressSpinner != null && spinnerContainer != null) {

                // Captured so the builder callbacks below call this holder's spinner methods.
                val parent = this

                // This path runs when a holder is bound to the item the audio manager is already
                // playing. The container is rebuilt with a new controller view and the spinner
                // frame, and continueInlineAudioPlayBack() resumes the current session instead of
                // starting a new one through init()/play().
                inlineMediaPlaybackPreAction?.invoke()
                this.inlineMediaViewContainer.removeAllViews()
                this.inlineMediaViewContainer.addView(provider.inlineAudioManager.inflateAudioControllerView(inflater, this.inlineMediaViewContainer))
                this.inlineMediaViewContainer.addView(this.spinnerContainer)
                provider.inlineAudioManager.maintainVHInlinePlayingState(context, mediaItem)
                        .setShowSpinnerAction { parent.showSpinner() }
                        .setHideSpinnerAction { parent.hideSpinner() }
                        .setParentActivity(provider.activityRef)
                        .setOnPauseBehavior { inlineMediaPlaybackPauseAction?.invoke() }
                        .continueInlineAudioPlayBack()
            }

            // One listener is shared by the card, the image and the rounded image. It reads
            // inlineVideoAction and inlineAudioAction at tap time, after bind() has assigned them
            // further down. A VIDEO item with inline video turned off in its style falls through
            // to the generic handler.
            val onClickAction = View.OnClickListener {
                if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled && this.inlineMediaViewContainer != null) {
                    this.inlineVideoAction.onClick(mediaImage)
                    return@OnClickListener
                }
                if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled && this.inlineMediaViewContainer != null) {
                    this.inlineAudioAction.onClick(mediaImage)
                    return@OnClickListener
                }

                handleGenericOnClickAction(mediaItem)
            }

            setCardOnClickAction(onClickAction)
            mediaImage?.setOnClickListener(onClickAction)
            roundedCardImageView?.setOnClickListener(onClickAction)
            // Tells the card view whether this card plays video inline. It is set on every bind,
            // so a reused holder follows the current card's style.
            this.cardView.isInlineVideo = card.style.inlineVideoEnabled
            val parent = this
            // Starts inline video only when nothing is playing or another item is playing. A tap
            // on the video already playing for this item does nothing.
            this.inlineVideoAction = View.OnClickListener {
                if (!ImaInlineVideoPlayer.isPlaying || !ImaInlineVideoPlayer.getPlayingMediaItemId().equals(mediaItem.id)) {
                    if (parent.inlineMediaViewContainer != null && parent.progressSpinner != null && parent.spinnerContainer != null) {

                        //mark video as viewed everytime inline video is clicked
                        MediaActivity.markItemAsRead(mediaItem, context)

                        // Stops any inline audio first, so audio and video never play inline
                        // together.
                        provider?.inlineAudioManager.apply { this?.stopCurrentAudioPlayBackIfExists() }
                        /*
                         * Tracking for inline video player playback start begins
                         */
                        if (!NBAMobileApplication.inlineVideosViewed.containsKey(mMediaItemId) ) {
                            // Ends every other inline video page view still open, and drops it
                            // from the map, before this item's view starts, so at most one inline
                            // video page view is open at a time.
                            for ((key, _) in NBAMobileApplication.inlineVideosViewed) {
                                AnalyticsManager.endPageView(NBAMobileApplication.inlineVideosViewed[key])
                                DLog.v("INLINE_VIDEO", "Pageview ended")
                            }
                            NBAMobileApplication.inlineVideosViewed.clear()
                            // Click events are registered only when this item has no open inline
                            // page view, so repeated taps during one page view are counted once.
                            AnalyticsManager.registerCardViewClickEvent(parent.cardView.major, parent.cardView.minor, parent.cardView.typeMinor,
                                    Config.APP_ID)

                            AnalyticsManager.registerMediaItemClickEvent(mediaItem.getResourceMajor(), mediaItem.getResourceMinor(), mediaItem.id, null)

                            // The page view key is kept in the shared map, so
                            // onDetachedFromWindow() can end this exact page view later.
                            inlineAnalyticsKey = AnalyticsManager.startPageView(context.resources.getString(R.string.analytics_res_major_inline_video), mMediaItemId, null, null)
                            NBAMobileApplication.inlineVideosViewed.put(mMediaItemId, inlineAnalyticsKey)

                            if(AdobeManager.ADOBE_ENABLED)
                                AdobeManager.trackPageView(context.resources.getString(R.string.analytics_res_major_inline_video), null, null)

                            DLog.v("INLINE_VIDEO", "Pageview started")
                        }

                        // Must have been set through setInlineMediaPlaybackPreAction() before the
                        // tap. It is a lateinit property, so reading it unset throws.
                        parent.inlineMediaPlaybackPreAction.invoke()
                        parent.inlineMediaViewContainer!!.removeAllViews()
                        // A fresh ImaVideoView for each start, pinned to all four edges of the
                        // container so it fills the card's media area.
                        val videoView = ImaVideoView(context)
                        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        videoView.layoutParams = params

                        // Order matters: video first, then the spinner frame and the full screen
                        // toggle, so both are drawn over the video.
                        parent.inlineMediaViewContainer!!.addView(videoView)
                        parent.inlineMediaViewContainer!!.addView(parent.spinnerContainer)
                        parent.inlineMediaViewContainer!!.addView(parent.mediaFullScreenVideoToggle)

                        // The builder chain sets the item, the spinner, toggle and pause
                        // callbacks, the view and the container. It then initialises the IMA
                        // controller before the preroll config is loaded and playback begins.
                        ImaInlineVideoPlayer.init(mediaItem, context)
                                .setShowSpinnerBehavior { parent.showSpinner() }
                                .setHideSpinnerBehavior { parent.hideSpinner() }
                                .setHideFullScreenToggleBehavior { parent.mediaFullScreenVideoToggle?.hide() }
                                .setShowFullScreenToggleBehavior { parent.mediaFullScreenVideoToggle?.show() }
                                .setOnPauseBehavior { parent.inlineMediaPlaybackPauseAction.invoke() }
                                .setVideoView(videoView)
                                .setVideoViewContainer(parent.inlineMediaViewContainer)
                                .initImaController()
                                .loadPrerollConfigAndPlay()
                    }
                }
            }

            // Mirrors the inline video action, with differences: no page view is opened, any
            // inline video is stopped instead, and click events are registered on every start.
            this.inlineAudioAction = View.OnClickListener {
                if (!InlineAudioPlayer.isPlaying || !InlineAudioPlayer.getPlayingMediaItemId().equals(mediaItem.id)) {
                    if (parent.inlineMediaViewContainer != null && parent.progressSpinner != null && parent.spinnerContainer != null) {
                        //mark audio as read everytime inline audio is clicked
                        MediaActivity.markItemAsRead(mediaItem, context)
                        // Passes false when stopping, as the generic click handler and
                        // onDetachedFromWindow() also do.
                        if (ImaInlineVideoPlayer.isPlaying) ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
                        AnalyticsManager.registerCardViewClickEvent(parent.cardView.major, parent.cardView.minor, parent.cardView.typeMinor,
                                Config.APP_ID)
                        AnalyticsManager.registerMediaItemClickEvent(mediaItem.getResourceMajor(), mediaItem.getResourceMinor(), mediaItem.id, null)

                        parent.inlineMediaPlaybackPreAction?.invoke()
                        parent.inlineMediaViewContainer!!.removeAllViews()
                        provider?.let { provider ->
                            provider.inlineAudioManager.stopCurrentAudioPlayBackIfExists()
                            parent.inlineMediaViewContainer!!.addView(provider.inlineAudioManager.inflateAudioControllerView(parent.inflater, parent.inlineMediaViewContainer))
                            parent.inlineMediaViewContainer!!.addView(parent.spinnerContainer)

                            // init() starts a new session for this item. The reattach path in
                            // bind() uses maintainVHInlinePlayingState() instead, to keep an
                            // existing one.
                            provider.inlineAudioManager.init(parent.context, mediaItem)
                                    .setShowSpinnerAction { parent.showSpinner() }
                                    .setHideSpinnerAction { parent.hideSpinner() }
                                    .setParentActivity(provider.activityRef)
                                    .setOnPauseBehavior { parent.inlineMediaPlaybackPauseAction.invoke() }
                                    .play()
                        }
                    }
                }
            }

            // The full screen toggle gets a listener only for video items on cards with inline
            // video enabled.
            if (mediaFullScreenVideoToggle != null && mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                this.mediaFullScreenVideoToggle.setOnClickListener {
                    //Keep the inline video page view when moving to the full screen player
                    this.shouldEndPageView = false
                    //force clean up inline vod playback before launching full screen vod player.
                    this.onDetachedFromWindow()
                    val intent = Intent(context, FullScreenImaVideoPlayerActivity::class.java)
                    // The full screen activity receives the item itself, the inline video
                    // analytics major, the item id as minor, and a flag marking it as launched
                    // from the inline player.
                    intent.putExtra("Video player activity extra media item", mediaItem as Serializable)
                    intent.putExtra("Video player activity extra analytics major res", context.resources.getString(R.string.analytics_res_major_inline_video))
                    intent.putExtra("Video player activity extra analytics minor res", mediaItem.id)
                    intent.putExtra("Is called from Inline Player", true)

                    context.startActivity(intent)
                }
            }

            // whether to show the share button
            if (card.style.showShareButton) {
                // This chooses among three share button modes. With media options on, an item that
                // cannot be shared gets a save toggle and a shareable one gets a more-options
                // sheet. With media options off, only shareable items get share data.
                if (Config.USE_CARDS_MEDIA_OPTIONS) {
                    // If Config.USE_CARDS_MEDIA_OPTIONS is set to true, determine whether to show a
                    // more-options icon or bookmark (save) icon
                    if (!mediaItem.social.isShareable) {
                        // The first icon is the save icon whatever the cached state. It changes to
                        // a bookmark icon only after a tap.
                        shareButton?.setImageResource(R.drawable.icon_save)

                        shareButton?.setOnClickListener {
                            // The icon shows the state the toggle leaves: empty once removed,
                            // filled once saved.
                            if (SavedMediaCache.getInstance(context).isMediaItemSaved(mediaItem.id)) {
                                shareButton?.setImageResource(R.drawable.icon_bookmark)
                                SavedMediaCache.getInstance(context).removeMediaItem(mediaItem.id, context)
                            } else {
                                shareButton?.setImageResource(R.drawable.icon_bookmark_fill)
                                SavedMediaCache.getInstance(context).storeSelectedMedia(mediaItem, context)
                            }
                        }
                    } else {
                        shareButton?.setImageResource(R.drawable.icon_more_vertical)

                        shareButton?.setOnClickListener {
                            // The action sheet comes from the provider. With a null provider, the
                            // tap does nothing.
                            provider?.let { it.showCardMediaActionSheet(mediaItem, card.style) }
                        }
                    }
                } else {
                    // If Config.USE_CARDS_MEDIA_OPTIONS is set to false, we will show the
                    // video/audio share button as normal
                    if (mediaItem.social.isShareable) {
                        // If the item cannot be shared here, the button keeps its icon and is
                        // still shown below, but loses the share action an earlier item gave it.
                        shareButton?.setImageResource(R.drawable.icon_share)
                        // The share view receives the item and its analytics resources, so it
                        // builds and reports the share itself.
                        shareButton?.setShareData(mediaItem, mediaItem.getResourceMajor(), mediaItem.getResourceMinor())
                    } else {
                        shareButton?.setOnClickListener(null)
                    }
                }
                // Shown in every mode once the style asks for it, including the case where the
                // click listener was cleared.
                shareButton?.show()
            } else {
                shareButton?.hide()
            }

            //Again, Carousel and Grid cards reserve their full line count.
            if (card.cardType == Card.CardType.Carousel || card.cardType == Card.CardType.Grid) {
                // Uses the same -1 rule as the description: minLines is raised only when maxLines
                // is a real line count.
                if (this.mediaTitle != null) {
                    val maxLines = this.mediaTitle.maxLines
                    if (maxLines != -1) {
                        this.mediaTitle.minLines = maxLines
                    }
                }
            }

            if (card.style.mediaBoldDateLabel){
                // Both branches run on every bind, so a reused holder does not keep the previous
                // card's weight. The style is applied on top of the view's current typeface.
                this.mediaDate?.setTypeface(this.mediaDate.getTypeface(), Typeface.BOLD)
            } else {
                this.mediaDate?.setTypeface(this.mediaDate.getTypeface(), Typeface.NORMAL)
            }

            if (card.style.mediaBoldTypeIndicator){
                // Same rule as the date: NORMAL is set explicitly so an earlier bold label is
                // undone.
                this.mediaLabel?.setTypeface(this.mediaLabel.getTypeface(), Typeface.BOLD)
            } else {
                this.mediaLabel?.setTypeface(this.mediaLabel.getTypeface(), Typeface.NORMAL)
            }

            if (this.roundedCardImageView != null) {
                // Loads the same picture as mediaImage but without a Glide placeholder. The
                // generic bitmap stays until the load finishes, or for good if the URL is blank.
                val bitmap = MediaIconFactory.getGenericBitmap(context, mediaItem.type)
                this.roundedCardImageView.imageView.setImageBitmap(bitmap)
                if (mediaItem.fullImageUrl != null && !mediaItem.fullImageUrl.isBlank()) {
                    Glide.with(context)
                            .load(mediaItem.fullImageUrl.trim())
                            .into(this.roundedCardImageView.imageView)
                }
                // The radius comes from the style in dp and is converted to pixels for the view.
                this.roundedCardImageView.setRadius(UiUtils.dpToPixels(card.style.cardMediaThumbRadius.radiusInDp))
            }

            // Runs last, after all content and visibility has been set for this card.
            updateStyling(card.style)
        }
    }

    /**
     * The primary color covers the title, the share icon tint and the author, so all three change
     * together.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        mediaTitle?.setTextColor(color)
        shareButton?.setColorFilter(color)
        mediaAuthor?.setTextColor(color)
    }

    /**
     * The secondary color is applied only to the description.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
         mediaDescription?.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        mediaDate?.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        mediaLabel?.setTextColor(color)
    }

    /**
     * Applies a transparent-to-black vertical gradient behind the title container.
     */
    fun applyGradient() {
        // GradientDrawable runs top to bottom by default, so the container is transparent at the
        // top and black at the bottom.
        val gradientColors = intArrayOf(Color.TRANSPARENT, Color.BLACK)
        val gradient = GradientDrawable()
        gradient.shape = GradientDrawable.RECTANGLE
        gradient.colors = gradientColors
        this.mediaTitleContainer?.background = gradient
    }

    /**
     * Sets the text size of the media type label.
     *
     * @param useLargeLabels Determines whether to use a large label or small label.
     */
    fun updateMediaLabels(useLargeLabels: Boolean) {
        if (this.mediaLabel != null) {
            if (useLargeLabels) {
                // TextView.setTextSize(float) uses sp, so these sizes follow the user's font
                // scale.
                this.mediaLabel.textSize = 17f
            } else {
                this.mediaLabel.textSize = 14f
            }
        }
    }

    /**
     * Shows the progress spinner while inline media content buffers in.
     */
    internal fun showSpinner() {
        // The frame and the spinner are checked separately, so a layout with only one of them
        // still toggles that one.
        if (spinnerContainer != null) {
            spinnerContainer.show()
        }

        if (progressSpinner != null) {
            progressSpinner.startAnimation()
        }
    }

    /**
     * Hides the progress spinner once inline media content has buffered in.
     */
    internal fun hideSpinner() {
        if (spinnerContainer != null) {
            spinnerContainer.hide()
        }

        if (progressSpinner != null) {
            progressSpinner.stopAnimation()
        }
    }

    /**
     * Generic click action that :
     *     1. Registers click analytics for the media item.
     *     2. Stops any playing inline video.
     *     3. Resolves the clickthrough URL, or plays the item via [MediaActivity].
     *     4. Shows the read overlay unless the item is a live event.
     */
    private fun handleGenericOnClickAction(mediaItem: MediaItem) {
        // Click analytics are registered before any navigation, whichever branch below runs.
        AnalyticsManager.registerMediaItemClickEvent(mediaItem.getResourceMajor(), mediaItem.getResourceMinor(), mediaItem.id, null)

        // Stops the inline video before the app leaves the card, so it does not keep playing
        // behind the next screen.
        if (ImaInlineVideoPlayer.isPlaying) {
            ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
        }

        // A clickthrough URL takes priority over playing the item. If YCUrlResolver.get() returns
        // null, the tap opens nothing.
        if (!TextUtils.isEmpty(mediaItem.getCardData().clickthroughURL)) {
            YCUrlResolver.get()?.resolveUrl(mediaItem.getCardData().clickthroughURL, context)
        } else {
            // Only videos are passed as "VOD". Every other type passes null.
            var type: String? = null
            if (mediaItem.type == MediaItem.Type.VIDEO) {
                type = "VOD"
            }
            MediaActivity.playMediaItem(context, mediaItem, type, null)
        }

        // live events are never shown as read
        if (!mediaItem.live_event) {
            // The overlay is shown immediately instead of waiting for the asynchronous read check
            // used in bind().
            mediaReadOverlay?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Stops inline audio or video playback of this item and ends its inline video page view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the video only when it belongs to this holder's item. An empty mMediaItemId never
        // matches, so an unbound holder leaves other cards' playback running.
        if (ImaInlineVideoPlayer.isPlaying && mMediaItemId.isNotEmpty() && ImaInlineVideoPlayer.getPlayingMediaItemId().equals(mMediaItemId)) {
            //Prevent leaked video resource
            ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
        }

        //Prevent leaked audio resource
        provider?.inlineAudioManager.apply { provider?.inlineAudioManager?.handleViewHolderDetachedAction(mMediaItemId) }

        /*
         Tracking for inline video player playback stop begins
        */
        if (inlineMediaViewContainer != null) {
            // Ends and removes the page view only while shouldEndPageView is true. The full screen
            // toggle clears the flag, so its detach keeps the page view open in the map.
            if (this.shouldEndPageView && NBAMobileApplication.inlineVideosViewed != null && NBAMobileApplication.inlineVideosViewed.containsKey(mMediaItemId) ) {
                AnalyticsManager.endPageView(NBAMobileApplication.inlineVideosViewed[mMediaItemId])
                //Remove it from the map
                NBAMobileApplication.inlineVideosViewed.remove(mMediaItemId)
                DLog.v("INLINE_VIDEO", "Pageview ended")
            }
        }

        // Reset on every detach, so only the one detach triggered by the full screen toggle skips
        // ending the page view.
        this.shouldEndPageView = true

        DLog.v("ViewHolder detached, clearing InlineImaVideoPlayer state")
    }
}
