/*
 * Renders one story tile in a vertical-video carousel. bind takes a ShadowCard, pulls its story
 * out, loads the thumbnail and title, sets the click action and analytics, and applies the card
 * style. Read state is fetched off the main thread by refreshReadOverlay. On the main thread it
 * then shows or hides the overlay, moves a newly read tile to the end of its container and
 * repaints the gradient border. That refresh runs on bind, on each attach, and on each read
 * broadcast received while attached, and the subclasses shown only pass a layout resource.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders.verticalVideo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import verticalVideo.VerticalVideoPageModel
import verticalVideo.carousel.Stories

open class MediaF50ViewHolder(parent: ViewGroup,
                              provider: MiscDataProvider?,
                              layout: Int = R.layout.vertical_video_carousel_item_layout) : BaseViewHolder(
    LayoutInflater.from(parent.context).inflate(layout, parent, false)) {
    /**
     * Set by bind and null before it; refreshReadOverlay falls back to resource colors while
     * either is null.
     */
    protected var card: ShadowCard? = null
    protected var data: Stories.Story? = null

    val mediaImage = itemView.findViewById<ImageView>(R.id.card_media_image)

    val readOverlay = itemView.findViewById<ImageView>(R.id.card_media_read_overlay)

    val borderCard = itemView.findViewById<View>(R.id.cardview_border)
    val backgroundCard = itemView.findViewById<CardView>(R.id.cardview_background)

    val title = itemView.findViewById<TextView>(R.id.card_media_title)

    /**
     * Reads data when the click happens, so it opens the most recently bound story, resolved with
     * the clicked view's context.
     */
    private val clickListener = View.OnClickListener { view ->
        YCUrlResolver.get().resolveUrl(YCUrl(data!!.storyUrl), view.context)
    }

    /**
     * Every holder registers its own receiver on the parent's context, so each read broadcast
     * re-checks this tile's read state; the receiver is registered only while the tile is attached.
     */
    init {
        // The parent's Context; register and unregister use this same instance so the two calls
        // pair up.
        val localBroadcastManager = parent.context
        val readReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
               refreshReadOverlay()
            }
        }

        itemView.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                localBroadcastManager.registerReceiver(readReceiver,
                    IntentFilter(VerticalVideoPageModel.isReadBroadcastAction))
                // Refreshing on attach picks up reads that happened while the tile was detached
                // and had no receiver.
                refreshReadOverlay()
            }

            override fun onViewDetachedFromWindow(v: View) {
                localBroadcastManager.unregisterReceiver(readReceiver)
            }
        })
    }

    /**
     * Returns the bound story's uuid, or null before the first bind.
     */
    fun isReadId() : String? {
        return data?.uuid
    }


    override fun bind(card: ShadowCard) {
        this.card = card
        // The story is asserted non-null here, and the later data!! uses in bind rely on this.
        data = Card.getStory(card)!!
        setCardOnClickAction(clickListener)

        Picasso.get().load(Uri.parse(data!!.thumbnailUrl)).into(mediaImage)

        title?.text = data?.title

        refreshReadOverlay()

        // Major falls back to "F50Card" and minor to the story id; the extra attribute is "UUID:"
        // followed by the uuid.
        setAnalyticsAttributes(data!!.resourceMajor ?: "F50Card", data!!.resourceMinor
            ?: data!!.id, "UUID:${data!!.uuid}")
        updateStyling(card.style)

        (readOverlay.drawable as? LayerDrawable)?.run {
            // SRC mode paints the background layer's drawn pixels entirely in the chosen color:
            // the style's tertiary tint text color if it has one, otherwise the fixed color below.
            findDrawableByLayerId(R.id.background)?.colorFilter = PorterDuffColorFilter(
                if (card.style.hasCardTertiaryTintTextColor) {
                    card.style.getCardTertiaryTintTextColor(readOverlay.context)
                } else {
                    Color.parseColor("#AA000000")
                }, PorterDuff.Mode.SRC
            )
        }
    }

    /**
     * The read lookup runs on the IO dispatcher, and view changes are posted back to Main because
     * views may only be touched there.
     */
    private fun refreshReadOverlay() = GlobalScope.launch(Dispatchers.IO) {
        // Null data, or a lookup that does not return true, counts as unread.
        val isRead = data?.getItemIsRead(context) == true
        launch(Dispatchers.Main) {

            if (isRead) {
                // Moving only when the overlay was not yet visible means a tile jumps to the end
                // once, when it first becomes read, not on every later refresh.
                if (readOverlay.visibility != ImageView.VISIBLE) {
                    moveToEndOfList()
                }
                readOverlay.show()
            } else {
                readOverlay.hide()
            }

            borderCard?.let {
                // Two gradient stops from top-left to bottom-right. Read tiles use tertiary for
                // both. Unread tiles use primary then secondary, or primary twice for the F50
                // preset.
                val colors = intArrayOf(
                    if (isRead) {
                        card?.style?.let { style ->
                            style.getCardTertiaryTintColor(it.context)
                        } ?: it.context.getColor(R.color.cards_tint_tertiary_color)
                    } else {
                        card?.style?.let { style ->
                            style.getCardPrimaryTintColor(it.context)
                        } ?: it.context.getColor(R.color.cards_tint_primary_color)
                    },
                    if (isRead) {
                        card?.style?.let { style ->
                            style.getCardTertiaryTintColor(it.context)
                        } ?: it.context.getColor(R.color.cards_tint_tertiary_color)
                    } else {
                        // A null card also takes this branch, since null differs from "F50".
                        if (card?.resolvedPreset != "F50") {
                            card?.style?.let { style ->
                                style.getCardSecondaryTintColor(it.context)
                            } ?: it.context.getColor(R.color.cards_tint_secondary_color)
                        } else {
                            card?.style?.let { style ->
                                style.getCardPrimaryTintColor(it.context)
                            } ?: it.context.getColor(R.color.cards_tint_primary_color)
                        }
                    }
                )

                val border = GradientDrawable(GradientDrawable.Orientation.TL_BR, colors)
                // Square corners.
                border.cornerRadius = 0f
                it.background = border
            }
        }
    }

    internal fun moveToEndOfList() {
        if (itemView.parent is LinearLayout) {
            val parent = itemView.parent as LinearLayout
            // Only the carousel container with this id is reordered; any other LinearLayout parent
            // leaves the tile in place.
            if (parent.id == R.id.card_new_carousel_scroll_view_container) {
                parent.removeView(itemView)
                // After the removal childCount is one lower, so this index is the end: with 5
                // children, the tile is removed leaving 4 and is re-added at index 4, last.
                parent.addView(itemView, parent.childCount)
            }
        }

    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        backgroundCard?.setCardBackgroundColor(cardBGColor)
        // The borderRadius value is used as equal content padding on all four sides of the
        // background card.
        backgroundCard?.setContentPadding(borderRadius, borderRadius, borderRadius, borderRadius)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        // Keeps the base handling, then also applies the color to the title.
        super.updateCardSecondaryTextColor(color)
        title?.setTextColor(color)
    }
}
