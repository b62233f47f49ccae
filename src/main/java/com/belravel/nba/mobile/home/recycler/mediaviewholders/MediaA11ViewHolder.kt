/*
 * Lays out one media card as a stack of two nested view holders inside the container: the first
 * media item goes into an A3 holder and the rest go into a carousel holder bound as preset A5.
 * Each nested holder receives an anonymous ShadowCard that forwards most getters to the incoming
 * card but substitutes its own slice of the item list, a trimmed Style and a fixed preset name.
 * The loader, cache and data provider given to this holder are only handed on to the nested
 * holders.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.NewCarouselViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider

class MediaA11ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val viewHolderCache: ViewHolderCacheProvider?,
    private val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    /**
     * Rebuilds the nested views on every call; when the container is missing or the card has no
     * media items nothing is inflated, but updateStyling below still runs.
     */
    override fun bind(card: ShadowCard) {
        val mediaItems = Card.getMediaItems(card)
        if (container != null && mediaItems != null && mediaItems.isNotEmpty()) {
            // Clears the views from a previous bind, so a recycled holder does not stack a second
            // A3 card and carousel under the first ones.
            container.removeAllViews()
            // First item is shown as a single A3 card
            val view: View = inflater.inflate(R.layout.card_media_a3, container, false)
            val a3Holder = MediaA3ViewHolder(view, provider)
            a3Holder.hideDateAuthorContainer()
            container.addView(a3Holder.itemView)
            a3Holder.bind(object : ShadowCard {
                override fun getAnalyticsId(): String {
                    return card.analyticsId
                }

                override fun getCardType(): Card.CardType {
                    return card.cardType
                }

                override fun getInternalName(): String {
                    return card.internalName
                }

                override fun hasCardHeader(): Boolean {
                    return card.hasCardHeader()
                }

                override fun getLayout(): Layout {
                    return card.layout
                }

                override fun getStyle(): Style {
                    // Builds a new Style from the outer card's style on each call and turns off
                    // the type label, share button, author, date, shadow and rounded corners for
                    // the nested card.
                    val s = Style(card.style)
                    s.showMediaTypeLabel = false
                    s.showShareButton = false
                    s.showMediaAuthor = false
                    s.showDate = false
                    s.shadowVisible = false
                    s.cardCornerRadius = Style.CardCornerRadius.NONE
                    return s
                }

                // Wraps only the first item: with items [a, b, c] the A3 card shows just a.
                override fun getData(): Any? {
                    val data = arrayListOf<MediaItem>()
                    data.add(mediaItems[0])
                    return data
                }

                override fun getParameters(): Card.Parameters {
                    return card.parameters
                }

                override fun getStartingColumnIndex(): Int {
                    return card.startingColumnIndex
                }

                override fun getAdditionalCardData(): HashMap<String, String> {
                    return card.additionalCardData
                }

                override fun getContentType(): Card.ContentType {
                    return card.contentType
                }

                override fun getCarouselPosition(): Int {
                    return card.carouselPosition
                }

                override fun getResolvedPreset(): String {
                    return "A3"
                }
            })

            // Uses the outer card's background colour for both background and border, and the
            // outer style's corner radius rather than the NONE set in the wrapped style.
            a3Holder.updateBackgroundAndBorderColor(card.style.getCardBGColor(context), card.style.getCardBGColor(context),  card.style.cardCornerRadius.radiusInDp)

            // Remaining items are shown in an A5 carousel below
            val view2: View = inflater.inflate(R.layout.card_media_carousel, container, false)
            // The margin lines below cast the inflated view's layout params to MarginLayoutParams,
            // which throws if the container produced another kind; they inset the carousel 10dp at
            // the sides and bottom and 16dp from the A3 card above.
            val carouselHolder = NewCarouselViewHolder(view2, loader, viewHolderCache, provider)
            (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = UiUtils.dpToPixels(10)
            (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = UiUtils.dpToPixels(10)
            (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = UiUtils.dpToPixels(10)
            (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = UiUtils.dpToPixels(16)
            container.addView(carouselHolder.itemView)
            carouselHolder.bind(object : ShadowCard {
                override fun getAnalyticsId(): String {
                    return card.analyticsId
                }

                override fun getCardType(): Card.CardType {
                    return card.cardType
                }

                override fun getInternalName(): String {
                    return card.internalName
                }

                override fun hasCardHeader(): Boolean {
                    return card.hasCardHeader()
                }

                override fun getLayout(): Layout {
                    return card.layout
                }

                // Same trimming as the A3 style, except that the date is left as the outer style
                // has it and the page indicator is hidden.
                override fun getStyle(): Style {
                    val s = Style(card.style)
                    s.showMediaTypeLabel = false
                    s.showShareButton = false
                    s.showMediaAuthor = false
                    s.shadowVisible = false
                    s.cardCornerRadius = Style.CardCornerRadius.NONE
                    s.showPageControl = false
                    return s
                }

                override fun getData(): Any? {
                    val size = mediaItems.size
                    val data = arrayListOf<MediaItem>()
                    // Skips index 0, which the A3 card already shows: items [a, b, c] give [b, c],
                    // and with a single item the range is empty, so the carousel is bound with an
                    // empty list.
                    for (i in 1 until size) {
                        data.add(mediaItems[i])
                    }
                    return data
                }

                override fun getParameters(): Card.Parameters {
                    return card.parameters
                }

                override fun getStartingColumnIndex(): Int {
                    return card.startingColumnIndex
                }

                override fun getAdditionalCardData(): HashMap<String, String> {
                    return card.additionalCardData
                }

                override fun getContentType(): Card.ContentType {
                    return card.contentType
                }

                override fun getCarouselPosition(): Int {
                    return card.carouselPosition
                }

                override fun getResolvedPreset(): String {
                    return "A5"
                }
            })

        }
        // Runs for every bind, including when nothing was inflated above.
        updateStyling(card.style)
    }
}
