/*
 * Shows a card's list data as a grid of child cards, or asks the loader for data when the card has
 * none yet. On bind, a non-empty list triggers setUpGridCard, which discards the previous grid and
 * builds horizontal rows of gridNumColumns cells. Each cell gets its own view holder from
 * CardsViewHolderFactory, bound to a wrapper ShadowCard that carries one item. mGridItems keeps
 * those child holders so detach signals can reach them, both when the grid is rebuilt and when
 * this holder leaves the window.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style

class CardGridViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, private val provider: MiscDataProvider?): BaseViewHolder(itemView) {
    /**
     * Child holders of the grid currently shown, in item order.
     */
    private val mGridItems: ArrayList<BaseViewHolder> = ArrayList()

    override fun bind(card: ShadowCard) {
        // With no data yet, only the loader is asked to fetch it for this adapter position; no
        // grid is built on this pass.
        if (card.data == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // Data that is not a list, or is an empty list, hides the whole item; setUpGridCard
            // sets it visible again, so a recycled holder reappears once it gets items.
            val items = card.data as? List<*>
            if (items != null && items.isNotEmpty()) {
                setUpGridCard(card)
            } else {
                itemView.visibility = View.GONE
            }
        }

        // The background image is applied whatever the data state, so it also shows while data is
        // still loading.
        if (card.style.cardBackgroundImageUrl.isNotEmpty()) {
            updateCardBackgroundImage(
                card.style.cardBackgroundImageUrl,
                card.style.getCardBGColor(context),
                card.style.getCardBorderColor(context),
                card.style.cardCornerRadius.radiusInDp
            )
        }
    }
    private fun setUpGridCard(card: ShadowCard) {
        // Old rows are removed and old children detached before rebuilding, so rebinding a
        // recycled holder does not stack a second grid under the first.
        container?.removeAllViews()
        mGridItems.forEach { item ->
            item.onDetachedFromWindow()
        }
        mGridItems.clear()

        // Assigned before first use because index 0 always starts a row, and the filler step below
        // only runs when at least one item exists.
        lateinit var categoryItemsRow: LinearLayout

        val items = card.data as? List<*> ?: listOf<Any>()

        if (items.isNotEmpty()) {
            for ((index, item) in items.withIndex()) {
                // Every gridNumColumns-th item opens a new row; for example, 5 items in 2 columns
                // give rows starting at indexes 0, 2 and 4.
                if (index % card.parameters.gridNumColumns == 0) {
                    categoryItemsRow = LinearLayout(context)
                    categoryItemsRow.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = UiUtils.dpToPixels(10)
                    }
                    categoryItemsRow.orientation = LinearLayout.HORIZONTAL
                    container?.addView(categoryItemsRow)
                }
                val cardViewHolder = CardsViewHolderFactory.getCardViewHolder(
                    categoryItemsRow,
                    PresetItemViewResolver.getResolvedItemViewType(card.contentType, card.resolvedPreset, true),
                    null, null, null, null, provider, null
                )
                // Width 0 with weight 1 splits each row evenly, and the 10dp left margin is added
                // to every cell except the first in its row, so the gaps fall only between cells.
                cardViewHolder.itemView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                ).apply {
                    if (index % card.parameters.gridNumColumns != 0) {
                        leftMargin = UiUtils.dpToPixels(10)
                    }
                }
                mGridItems.add(cardViewHolder)
                if (card.style.viewShadowVisible) {
                    val elevation = UiUtils.dpToPixels(4).toFloat()
                    cardViewHolder.updateInnerViewElevation(elevation, card.style)
                }

                // Each cell is bound as a one-item card: its data is the item wrapped in a
                // single-element list, its carousel position is the grid index, and the other
                // fields come from the parent card.
                cardViewHolder.bind(object : ShadowCard {
                    override fun getData(): Any? =
                            cardDataToList(item)
                    override fun getAnalyticsId(): String =
                            card.analyticsId
                    override fun getInternalName(): String =
                            card.internalName
                    override fun getCarouselPosition(): Int =
                            index
                    override fun getParameters(): Card.Parameters =
                            card.parameters
                    override fun getAdditionalCardData(): HashMap<String, String?> =
                            card.additionalCardData
                    override fun getCardType(): Card.CardType =
                            card.cardType
                    override fun getContentType(): Card.ContentType =
                            card.contentType
                    override fun getResolvedPreset(): String =
                            card.resolvedPreset
                    override fun getStartingColumnIndex(): Int =
                            card.startingColumnIndex
                    override fun getLayout(): Layout =
                            card.layout
                    override fun hasCardHeader(): Boolean? {
                        return card.hasCardHeader()
                    }
                    // A copy of the parent's style with the background image cleared and
                    // shadowVisible off, so cells don't repeat the parent's image; cell elevation
                    // is set separately above.
                    override fun getStyle(): Style =
                            Style(card.style).apply {
                            cardBackgroundImageUrl = ""
                            shadowVisible = false
                        }
                })
                categoryItemsRow.addView(cardViewHolder.itemView)
            }
        }

        // Pads the last row with empty weighted views so its cells keep the column width; for 5
        // items in 2 columns, 5 % 2 = 1, so 2 - 1 = 1 filler is added.
        if (items != null && items.size % card.parameters.gridNumColumns > 0) {
            repeat(card.parameters.gridNumColumns - items.size % card.parameters.gridNumColumns) {
                categoryItemsRow.addView(LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                    )
                })
            }
        }
        itemView.visibility = View.VISIBLE
    }

    private fun <T> cardDataToList(wrappedData: T): List<T> {
        return mutableListOf<T>().apply { add(wrappedData) }
    }

    /**
     * Passes the same detach signal on to every child holder of the grid.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        mGridItems.forEach { item ->
            item.onDetachedFromWindow()
        }
    }
}
