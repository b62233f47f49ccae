/*
 * Binds a carousel card whose data is a list, showing the items either in a view pager (when
 * magnification is enabled or the card type is Pager) or in a horizontal scroll row of child card
 * views. Pager adapters and selected page indexes live in maps taken from the cache provider and
 * keyed by adapter position, so a recycled holder rebound to the same position gets the same
 * adapter and page back. Each list item becomes a child holder from CardsViewHolderFactory. A page
 * control row of dots follows the selected item in both modes. setUpViewPager must run before
 * setupViewPagerFromCache, because the latter reads the lateinit viewPager.
 */
package com.belravel.nba.mobile.home.recycler

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.carousel.ReactiveHorizontalScrollView
import com.belravel.nba.mobile.home.cards.pager.CarouselTransformer
import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter
import com.belravel.nba.mobile.home.cards.pager.PageControl
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.schedule.data.ScheduleGame

/**
 * The loader and provider may be null, but construction fails without a viewHolderCache.
 */
class NewCarouselViewHolder(itemView: View,
                            private val loader: RecyclerViewDataLoader?,
                            viewHolderCache: ViewHolderCacheProvider?,
                            private val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    private val viewPagerContainer: ViewGroup = itemView.findViewById(R.id.card_new_carousel_viewpager_container)
    private lateinit var viewPager: ViewPager
    private val pageControl: PageControl = itemView.findViewById(R.id.card_media_carousel_viewpager_page_control)
    /**
     * Adapter position to the pager adapter built for it; the map object comes from the cache
     * provider, so entries outlive this holder.
     */
    private val viewPagerAdapterMap: MutableMap<Int, CustomViewPagerAdapter?>
    /**
     * Adapter position to the last selected page, written by the page-change listener and read
     * back on the next bind.
     */
    private val viewPagerCurrentItemMap: MutableMap<Int, Int>
    private var magnificationEffectEnabled: Boolean = true
    /**
     * Adapter currently attached to the pager; onDetachedFromWindow forwards detachment to its
     * views.
     */
    private var mViewPagerAdapter: CustomViewPagerAdapter? = null
    private val scrollViewContainer: ViewGroup = itemView.findViewById(R.id.card_new_carousel_scroll_view_container)
    private val horizontalScrollView: ReactiveHorizontalScrollView = itemView.findViewById(R.id.card_new_carousel_scroll_view)
    private val cardBGImage: ImageView = itemView.findViewById(R.id.card_view_carousel_bg_image)

    init {
        if (viewHolderCache == null) {
            throw IllegalArgumentException("Must provide viewpager cache")
        }
        // Both maps are taken by reference, so writes here land in the provider's maps.
        viewPagerAdapterMap = viewHolderCache.viewPagerAdapterMap
        viewPagerCurrentItemMap = viewHolderCache.viewPagerScrollPositionMap
    }

    override fun bind(card: ShadowCard) {
        cardView.isRedesignCarouselCard = true
        magnificationEffectEnabled = card.style.magnificationEffectEnabled
        val data = card.data
        // Null data means not loaded yet, a non-list or empty list hides the item, and any other
        // list is shown.
        when {
            // Requests the data and meanwhile shows a cached adapter for this position if there is
            // one; with none, setupViewPagerFromCache hides the item.
            data == null -> {
                loader?.loadDataFor(card, adapterPosition)
                // The pager is created once here and reused, so the cache setup below never reads
                // an uninitialised lateinit.
                if (!::viewPager.isInitialized) {
                    setUpViewPager(card.style)
                }
                setupViewPagerFromCache(card.style)
            }
            data !is List<*> || data.isNullOrEmpty() -> {
                itemView.visibility = View.GONE
            }
            data is List<*> -> {
                val viewPagerAdapter = viewPagerAdapterMap[adapterPosition]?.dataItems
                // Paging mode is chosen when magnification is on or the card type is Pager;
                // otherwise items go into the scroll row.
                if (card.style.magnificationEffectEnabled || card.cardType == Card.CardType.Pager) {
                    // if cases for cards with paging turned ON
                    setUpViewPager(card.style)
                    viewPagerAdapterMap[adapterPosition] = createNewViewPagerAdapter(card, data.size)
                    setupViewPagerFromCache(card.style)
                    viewPagerContainer.show()
                    horizontalScrollView.hide()
                } else {
                    // else cases for paging turned OFF
                    itemView.visibility = View.VISIBLE
                    horizontalScrollView.show()
                    viewPagerContainer.hide()
                    populateItemsInHorizontalSV(card)
                }
                // Only schedule cards take this step, since scrollToDefaultItem casts the data to
                // a list of ScheduleGame.
                if (card.contentType == Card.ContentType.GameSchedule) {
                    scrollToDefaultItem(card)
                }
            }
        }
        // With a background image URL the style's colours are used; otherwise the image is cleared
        // and zero is passed for both colours.
        if (card.style.cardCarouselBackgroundImageUrl.isNotEmpty()) {
            updateCardBackgroundImage(card.style.cardCarouselBackgroundImageUrl,
                    card.style.getCardBGColor(context),
                    card.style.getCardBorderColor(context),
                    card.style.cardCornerRadius.radiusInDp)
        } else {
            resetBackgroundImage()
            updateBackgroundAndBorderColor(0, 0, card.style.cardCornerRadius.radiusInDp)
        }

    }

    /**
     * Rebuilds the scroll row from scratch: clears old children, then adds one bound child holder
     * per item, sized as a fraction of the screen width.
     */
    private fun populateItemsInHorizontalSV(card: ShadowCard) {
        val data = card.data
        if (data != null && data is List<*> && !data.isNullOrEmpty()) {
            scrollViewContainer.removeAllViews()
            for ((index, item) in data.withIndex()) {
                val cardViewHolder = CardsViewHolderFactory
                        .getCardViewHolder(scrollViewContainer,
                                PresetItemViewResolver.getResolvedItemViewType(card.contentType, card.resolvedPreset, true),
                                null, null, null, null, provider, null)
                if (cardViewHolder != null) {
                    if (card.style.viewShadowVisible) {
                        // Children in the scroll row get 3 dp of elevation, against 4 dp for pager
                        // pages.
                        cardViewHolder.updateInnerViewElevation(UiUtils.dpToPixels(3).toFloat(), card.style)
                    }
                    // Wrapper card passing most values through from the parent card, but with its
                    // own style, a single item as data and this item's index as carousel position.
                    cardViewHolder.bind(object : ShadowCard {
                        override fun getStyle(): Style {
                            // A copy, so the parent card's own style keeps its background image
                            // URL and shadow.
                            return Style(card.style).apply {
                                cardBackgroundImageUrl = ""
                                shadowVisible = false
                            }
                        }

                        override fun getData(): Any? {
                            // The child holder receives a one-element list, so it reads the item
                            // as a one-item card.
                            return cardDataToList(item)
                        }

                        override fun getCardType(): Card.CardType {
                            return card.cardType
                        }

                        override fun getContentType(): Card.ContentType {
                            return card.contentType
                        }

                        override fun getParameters(): Card.Parameters {
                            return card.parameters
                        }

                        override fun getLayout(): Layout {
                            return card.layout
                        }

                        override fun getResolvedPreset(): String {
                            return card.resolvedPreset
                        }

                        override fun hasCardHeader(): Boolean? {
                            return card.hasCardHeader()
                        }

                        override fun getStartingColumnIndex(): Int {
                            return card.startingColumnIndex
                        }

                        override fun getAnalyticsId(): String {
                            return card.analyticsId
                        }

                        override fun getInternalName(): String {
                            return card.internalName
                        }

                        override fun getCarouselPosition(): Int {
                            // Index of this item in the parent card's list.
                            return index
                        }

                        override fun getAdditionalCardData(): HashMap<String, String> {
                            return card.additionalCardData
                        }
                    })
                    // Screen width in pixels, used to size each child.
                    val displayMetrics = DisplayMetrics()
                    (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val height = displayMetrics.heightPixels
                    val width = displayMetrics.widthPixels
                    val params = cardViewHolder.itemView.layoutParams
                    (params as ViewGroup.MarginLayoutParams).width = if (getPageWidthTypeForPreset(card.cardType, card.resolvedPreset) == ViewGroup.LayoutParams.WRAP_CONTENT) ViewGroup.LayoutParams.WRAP_CONTENT else (width * getPageWidthForPreset(card.cardType, card.resolvedPreset, data.size)).toInt()
                    if (index == 0) {
                        // Only the first child gets a 10 dp start margin.
                        params.marginStart = UiUtils.dpToPixels(10)
                    }
                    if (index != data.size) {
                        params.marginEnd = UiUtils.dpToPixels(10)
                    }
                    scrollViewContainer.addView(cardViewHolder.itemView)
                }
            }
            // One dot per item, whether or not a child holder was created for it.
            pageControl.numberOfDots = data.size
            pageControl.updateStyling(card.style.getCardPrimaryTintColor(context), card.style.getCardSecondaryTextColor(context))
            pageControl.visibility = if (card.style.showPageControl) View.VISIBLE else View.GONE
            // On each scroll the selected dot moves to the first fully visible child; if none is
            // fully visible the selection is left alone.
            horizontalScrollView.setOnScrollListener { _, _, _, _ ->
                val visibleViewPosition = getVisibleView(scrollViewContainer);
                if (visibleViewPosition >= 0) {
                    pageControl.setSelected(visibleViewPosition)
                }
            }
        }
    }

    /**
     * Returns the index of the first child lying wholly inside the visible area of the parent
     * HorizontalScrollView, or -1 if none. E.g. visible left 400 and right 1480 with a child at x
     * 432 and width 432 gives a limit of 864, so that child counts.
     */
    private fun getVisibleView(layout: ViewGroup): Int {
        val hitRect = Rect()
        (layout.parent as HorizontalScrollView).getDrawingRect(hitRect)
        for (i in 0 until layout.childCount) {
            val childAt: View = layout.getChildAt(i)
            val childX = childAt.x
            val childLimit = childX + childAt.width
            if (hitRect.right >= childLimit && hitRect.left <= childX) {
                return i
            }
        }
        return -1;
    }

    /**
     * Attaches the cached adapter for this position, restores its page and listens for page
     * changes; without a cached adapter both the pager and the whole item are hidden.
     */
    private fun setupViewPagerFromCache(style: Style) {
        val cachedViewPagerAdapter = viewPagerAdapterMap[adapterPosition]
        if (cachedViewPagerAdapter != null) {
            mViewPagerAdapter = cachedViewPagerAdapter
            viewPager.adapter = cachedViewPagerAdapter
            // Dot count follows the adapter's page count.
            pageControl.numberOfDots = cachedViewPagerAdapter.count
            pageControl.updateStyling(style.getCardPrimaryTintColor(context), style.getCardSecondaryTextColor(context))
            pageControl.visibility = if (style.showPageControl) View.VISIBLE else View.GONE
            if (viewPagerCurrentItemMap.containsKey(adapterPosition)) {
                viewPager.currentItem = viewPagerCurrentItemMap[adapterPosition]!!
            }
            // The pager can be reused across binds, so old listeners are removed first to stop
            // them piling up.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // adapterPosition is read when the page changes, so the index is saved under
                    // the position the holder has at that moment.
                    viewPagerCurrentItemMap[adapterPosition] = position
                    pageControl.setSelected(position)
                }
            })

            viewPager.visibility = View.VISIBLE
            itemView.visibility = View.VISIBLE
        } else {
            viewPager.visibility = View.GONE
            itemView.visibility = View.GONE
        }
    }

    /**
     * Drops any previous pager and puts a new WrapContentViewPager in the container, with spacing
     * and transformer set by the magnification flag.
     */
    private fun setUpViewPager(style: Style) {
        viewPagerContainer.removeAllViews()
        viewPager = WrapContentViewPager(context)
        viewPager.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        viewPagerContainer.addView(viewPager)
        if (style.magnificationEffectEnabled) {
            viewPager.setPadding(UiUtils.pixelsFromDips(5, context), 0, UiUtils.pixelsFromDips(5, context), 0)
            viewPager.pageMargin = UiUtils.pixelsFromDips(15, context)
            // Turning off clipping lets the neighbouring pages show inside the padding while
            // CarouselTransformer adjusts them.
            viewPager.clipToPadding = false
            viewPager.setPageTransformer(false, CarouselTransformer(context))
        } else {
            // These values are raw pixels, unlike the dp conversions in the magnified branch.
            viewPager.pageMargin = 15
            viewPager.clipToPadding = true
            viewPager.setPadding(5, 0, 5, 0)
            viewPager.setPageTransformer(false, null)
        }
    }

    private fun createNewViewPagerAdapter(card: ShadowCard, numberOfItems: Int): CustomViewPagerAdapter {
        // The adapter gets the same width fraction the scroll row uses for this preset and item
        // count.
        val adapter = CustomViewPagerAdapter(getPageWidthForPreset(card.cardType, card.resolvedPreset, numberOfItems), card)
        populateAdapterByContentType(card, adapter)
        return adapter
    }

    /**
     * Adds one child holder per list item, created with the pager as parent; a null from the
     * factory skips that item.
     */
    private fun populateAdapterByContentType(card: ShadowCard, adapter: CustomViewPagerAdapter) {
        val data = card.data
        if (data is List<*> && (!data.isNullOrEmpty())) {
            for (item in data) {
                val cardViewHolder = CardsViewHolderFactory
                        .getCardViewHolder(viewPager,
                                PresetItemViewResolver.getResolvedItemViewType(card.contentType, card.resolvedPreset, true),
                                null, null, null, null, provider, null)
                if (cardViewHolder != null) {
                    if (card.style.viewShadowVisible) {
                        cardViewHolder.updateInnerViewElevation(UiUtils.dpToPixels(4).toFloat(), card.style)
                    }
                    adapter.addView(cardViewHolder)
                }
            }
        }
    }

    /**
     * Returns WRAP_CONTENT for presets F50, F51 and F52, and 0 otherwise, which makes the caller
     * use a fraction of the screen width.
     */
    private fun getPageWidthTypeForPreset(type: Card.CardType, preset: String): Int {
        when (preset) {
            "F50" -> return ViewGroup.LayoutParams.WRAP_CONTENT
            "F51" -> return ViewGroup.LayoutParams.WRAP_CONTENT
            "F52" -> return ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return 0;
    }

    /**
     * Page width as a fraction of the screen width; G46 uses 0.85 with more than one item and 0.95
     * for a single one, and unlisted presets use 0.7.
     */
    private fun getPageWidthForPreset(type: Card.CardType, preset: String, numberOfItems: Int): Float {
        when (preset) {
            "A5" -> return 0.40f
            "B7" -> return 0.60f
            "A16" -> return 0.95f
            "B6" -> return 0.95f
            "G51" -> return 0.45f
            "D21" -> return 0.27f
            "D2" -> return 0.30f
            "D19" -> return 0.30f
            "D14" -> return 0.45f
            "G46" -> return if (numberOfItems > 1) .85f else .95f
            "G35", "H36" -> return 0.90f
        }
        return 0.7f
    }

    /**
     * Moves to each item flagged as default; if several are flagged, each is applied in order and
     * the last one decides where the carousel ends up.
     */
    private fun scrollToDefaultItem(card: ShadowCard) {
        val data = card.data as List<ScheduleGame>
        for ((index, item) in data.withIndex()) {
            if (item.isDefault) {
                DLog.d("Test", "Viewpager scroll set")
                // check if paging is on; in case not, scroll the horizontal scroll view
                if (!card.style.magnificationEffectEnabled && card.cardType != Card.CardType.Pager) {
                    item.let {
                        // Posted so the scroll runs after layout, when the child's left edge is
                        // known.
                        horizontalScrollView.post {
                            horizontalScrollView.smoothScrollTo(scrollViewContainer.getChildAt(index).left, 0)
                        }
                    }
                } else {
                    // else move the view pager to the item
                    viewPager.currentItem = index
                }
            }
        }
    }

    /**
     * Child holders inside the pager are not recycler children, so their detachment is forwarded
     * here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mViewPagerAdapter?.viewsList?.forEach {
            it.onDetachedFromWindow()
        }
    }

    /**
     * Wraps one value in a new one-element list.
     */
    private fun <T> cardDataToList(data: T): List<T> {
        val list = ArrayList<T>()
        list.add(data)
        return list
    }
}
