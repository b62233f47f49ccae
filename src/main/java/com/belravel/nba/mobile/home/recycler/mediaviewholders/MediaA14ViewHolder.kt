/*
 * Binds a home-screen card that carries up to two media items into two matching tiles, each with
 * its own title, date, image, live badge, type icon, read overlay and share button. bind takes the
 * card's media items, registers an impression action when there are exactly two, and hands each
 * item with its tile's widgets to bindMediaItem. It then applies the card style through the
 * inherited updateStyling, which calls back into the color and background overrides at the bottom.
 * Those overrides always restyle both tiles together. cardView, context and provider are inherited
 * from BaseMediaViewHolder.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.ui.YCShareButtonView
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import java.text.ParseException

class MediaA14ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    // Get all widgets from the layout
    private val card1Container: ViewGroup = itemView.findViewById(R.id.card_media_container1)
    /**
     * Widgets for the first tile; every id ends in 1 and pairs one-to-one with the second tile's
     * fields below.
     */
    private val cardView1: CardView = itemView.findViewById(R.id.card_media_cardview1)
    private val card1mediaTitle: TextView = itemView.findViewById(R.id.card_media_title1)
    private val card1mediaImage: ImageView = itemView.findViewById(R.id.card_media_image1)
    private val card1LiveIndicator: ImageView = itemView.findViewById(R.id.card_media_live_indicator1)
    private val card1mediaIconOverlay: ImageView = itemView.findViewById(R.id.card_media_overlay_icon1)
    private val card1date: TextView = itemView.findViewById(R.id.card_media_date1)
    private val card1ShareButton: YCShareButtonView = itemView.findViewById(R.id.card_media_share_button1)
    private val card1mediaReadOverlay: View = itemView.findViewById(R.id.card_media_read_overlay1)

    /**
     * Widgets for the second tile, mirroring the first; they are only filled when the card has at
     * least two items.
     */
    private val card2Container: ViewGroup = itemView.findViewById(R.id.card_media_container2)
    private val cardView2: CardView = itemView.findViewById(R.id.card_media_cardview2)
    private val card2mediaTitle: TextView = itemView.findViewById(R.id.card_media_title2)
    private val card2mediaImage: ImageView = itemView.findViewById(R.id.card_media_image2)
    private val card2LiveIndicator: ImageView = itemView.findViewById(R.id.card_media_live_indicator2)
    private val card2mediaIconOverlay: ImageView = itemView.findViewById(R.id.card_media_overlay_icon2)
    private val card2date: TextView = itemView.findViewById(R.id.card_media_date2)
    private val card2ShareButton: YCShareButtonView = itemView.findViewById(R.id.card_media_share_button2)
    private val card2mediaReadOverlay: View = itemView.findViewById(R.id.card_media_read_overlay2)

    /**
     * With a null list only styling runs. With one item only the first tile is rebound, so the
     * second keeps whatever a previous bind left in it. Items past the second are ignored.
     */
    override fun bind(card: ShadowCard) {
        val mediaItems = Card.getMediaItems(card)
        if (mediaItems != null) {
            if(mediaItems.size == 2) {
                // The impression action is only assigned for exactly two items and reports both
                // ids. For other counts this bind does not reassign it.
                cardView.cardImpCustomAction = Runnable {
                    cardView.redesignAnalyticsReporter.reportA14CardImpressionEvent(
                        cardView.major,
                        cardView.minor,
                        mediaItems[0].id,
                        mediaItems[1].id,
                        Config.APP_ID,
                        card.getAnalyticsId()
                    )
                }
            }

            // set the first card
            if (mediaItems.size > 0) {
                // The first tile always gets item 0 whenever the list is non-empty.
                bindMediaItem(
                    mediaItem = mediaItems[0],
                    titleView = card1mediaTitle,
                    dateView = card1date,
                    mediaImage = card1mediaImage,
                    shareButton = card1ShareButton,
                    container = card1Container,
                    analyticsId = card.analyticsId,
                    mediaOverlay = card1mediaIconOverlay,
                    liveIndicator = card1LiveIndicator,
                    mediaReadOverlay = card1mediaReadOverlay,
                    style = card.style
                )
            }

            // set the second card
            if (mediaItems.size > 1)
                bindMediaItem(
                    mediaItem = mediaItems[1],
                    titleView = card2mediaTitle,
                    dateView = card2date,
                    mediaImage = card2mediaImage,
                    shareButton = card2ShareButton,
                    container = card2Container,
                    analyticsId = card.analyticsId,
                    mediaOverlay = card2mediaIconOverlay,
                    liveIndicator = card2LiveIndicator,
                    mediaReadOverlay = card2mediaReadOverlay,
                    style = card.style
                )
        }

        // Styling runs even when the card has no media items, so empty tiles still get the card's
        // colors and shape.
        updateStyling(card.style)
    }

    /**
     * Fills one tile from one item. It also writes the card's major into mediaItem.resourceMajor,
     * which the click and share handlers later read back from the item.
     */
    private fun bindMediaItem(
        mediaItem: MediaItem,
        titleView: TextView,
        dateView: TextView,
        mediaImage: ImageView,
        shareButton: YCShareButtonView,
        container: View,
        analyticsId: String,
        mediaOverlay: ImageView?,
        liveIndicator: ImageView,
        mediaReadOverlay: View,
        style: Style
    ) {
        // common bindings
        mediaItem.resourceMajor = cardView.major
        titleView.text = mediaItem.title
        try {
            // If the item's date cannot be parsed, the tile falls back to the raw date_string text
            // instead of failing the bind.
            dateView.text = DateFormatter.formatDate(mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
        } catch (ex: ParseException) {
            dateView.text = mediaItem.date_string
        }
        if (style.showDate)
            // The date text is set either way and only its visibility follows style.showDate.
            dateView.show()
        else
            dateView.hide()

        // The live badge needs all three to be true: the item is live now, the style enables the
        // badge, and the config flag is on. Any false leaves it hidden.
        if(mediaItem.live_now && style.liveIndicatorEnabled && Config.USE_LIVE_ASSET_MEDIA_CARDS)
            liveIndicator.show()
        else
            liveIndicator.hide()

        // load image
        mediaImage.setImageBitmap(MediaIconFactory.getGenericBitmap(context, mediaItem.type))
        // A missing, blank or whitespace-only URL skips the network load and keeps the generic bitmap.
        if(!mediaItem.fullImageUrl?.trim().isNullOrEmpty()) {
            // The generic bitmap for the item's type is set first, so a reused tile does not keep
            // an older image while Glide loads this one into the same view.
            Glide
                .with(context)
                .load(mediaItem.fullImageUrl.trim())
                .into(mediaImage)
        }

        // card-read overlay
        if (!mediaItem.live_event && mediaReadOverlay != null) {
            // Picks the id used to check read state, preferring id and falling back to groupId.
            // For example, an empty id with groupId "g7" gives "g7", and both empty gives null.
            val cardId = when {
                !TextUtils.isEmpty(mediaItem.id) -> mediaItem.id
                !TextUtils.isEmpty(mediaItem.groupId) -> mediaItem.groupId
                else -> null
            }
            // With an id, the overlay and id go to IsItemReadTask; without one, the overlay is
            // hidden. For live events this whole block is skipped, leaving the overlay as it was.
            if (cardId != null) IsItemReadTask(mediaReadOverlay, context).execute(cardId) else mediaReadOverlay.hide()
        }

        // media overlay icon
        mediaOverlay?.let {
            // The icon is hidden before the type check, so a reused tile that showed a play or
            // audio icon drops it for every other type.
            it.hide()
            when (mediaItem.type) {
                MediaItem.Type.AUDIO -> {
                    it.setImageResource(R.drawable.audio_button_alt)
                    it.show()
                }
                MediaItem.Type.VIDEO -> {
                    it.setImageResource(R.drawable.video_play_button_alt)
                    it.show()
                }
                else -> {
                    // no action required
                }
            }
        }

        // container action
        container.setOnClickListener {
            // A tap first reports a card click built from the media content type, the analytics
            // id, -1 and the item id. It then chooses the action below.
            val redesignAnalyticsReporter = cardView.redesignAnalyticsReporter
            redesignAnalyticsReporter.reportCardClickEvent(
                cardView.major,
                cardView.minor,
                redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                    Card.ContentType.Media,
                    analyticsId,
                    -1,
                    mediaItem.id),
                Config.APP_ID
            )

            // A non-empty clickthrough URL takes precedence and goes to the URL resolver. If that
            // resolver is null, nothing opens and no media click is registered.
            if (!TextUtils.isEmpty(mediaItem.getCardData().clickthroughURL)) {
                YCUrlResolver.get()?.resolveUrl(mediaItem.getCardData().clickthroughURL, context)
            } else {
                AnalyticsManager.registerMediaItemClickEvent(
                    mediaItem.resourceMajor,
                    mediaItem.resourceMinor,
                    mediaItem.id,
                    null)

                // Without a URL, the media click is registered and the item is played, with "VOD"
                // passed only for videos and null for every other type.
                MediaActivity.playMediaItem(
                    context,
                    mediaItem,
                    if (mediaItem.type === MediaItem.Type.VIDEO) "VOD" else null,
                    null
                )
            }
            // Non-live items show the read overlay right after the tap, without waiting for
            // IsItemReadTask.
            if (!mediaItem.live_event)
                mediaReadOverlay.visibility = View.VISIBLE
        }

        // share button action
        if (style.showShareButton) {
            // With media options on, shareable items get a more-options icon that opens the
            // provider's action sheet, and others get a save toggle. With options off, shareable
            // items use the standard share data.
            if (Config.USE_CARDS_MEDIA_OPTIONS) {
                if (mediaItem.social.isShareable) {
                    shareButton?.setImageResource(R.drawable.icon_more_vertical)
                    shareButton?.setOnClickListener {
                        provider?.showCardMediaActionSheet(mediaItem, style)
                    }
                } else {
                    shareButton?.setImageResource(R.drawable.icon_save)

                    // The saved state is read from the cache on each tap, so the item toggles
                    // between stored and removed; the icon shows the state the tap leaves.
                    shareButton?.setOnClickListener {
                        // The first tap on an unsaved item stores it and shows the filled
                        // bookmark. The next tap finds it saved, removes it and shows the empty
                        // bookmark.
                        if (SavedMediaCache.getInstance(context).isMediaItemSaved(mediaItem.id)) {
                            shareButton.setImageResource(R.drawable.icon_bookmark)
                            SavedMediaCache.getInstance(context).removeMediaItem(mediaItem.id, context)
                        } else {
                            shareButton.setImageResource(R.drawable.icon_bookmark_fill)
                            SavedMediaCache.getInstance(context).storeSelectedMedia(mediaItem, context)
                        }
                    }
                }
            } else if (mediaItem.social.isShareable) {
                // setShareData receives the resourceMajor written at the top of this method
                // together with the item's resourceMinor.
                shareButton?.setImageResource(R.drawable.icon_share)
                shareButton?.setShareData(
                    mediaItem,
                    mediaItem.resourceMajor,
                    mediaItem.resourceMinor)
            } else {
                shareButton?.setOnClickListener(null)
            }

            // The button shows whenever the style asks for it, even if no branch above set its
            // icon or click action; with options off, one that cannot be shared has no action.
            shareButton?.show()
        } else shareButton.hide()
    }

    /**
     * The primary color tints both titles and both share buttons, so the button icon matches the
     * title text.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        card1mediaTitle.setTextColor(color)
        card2mediaTitle.setTextColor(color)
        card1ShareButton.setColorFilter(color)
        card2ShareButton.setColorFilter(color)
    }

    /**
     * The secondary color only reaches the two date views.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        card1date.setTextColor(color)
        card2date.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // borderRadius is in dp. It is converted to pixels for the card corners and passed
        // unchanged to the drawable helper together with a border width of 1.
        cardView1.radius = UiUtils.dpToPixels(borderRadius).toFloat()
        cardView2.radius = UiUtils.dpToPixels(borderRadius).toFloat()
        val drawable = GradientDrawable().getStyledRectangleDrawable(
            cardBGColor, cardBorderColor, 1, borderRadius
        )
        // One drawable object is set as the background of both containers, so both tiles share the
        // same fill, border and corners.
        card1Container.background = drawable
        card2Container.background = drawable
    }
}
