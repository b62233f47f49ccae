/*
 * Loads roster data from the "/Team/Players" path and shows one styled card per player in a
 * horizontally paged carousel. A dropdown narrows the cards by position. onCreateView must run
 * before onDataAvailable, because the latter uses the views and the inflater that onCreateView
 * stores. onDataAvailable keeps the full player list and fills the filter set, and choosing a
 * dropdown entry rebuilds the adapter from that list through updatePlayerList. One flag holds the
 * dropdown's open state and is shared by the category header, the outer container and every card,
 * so a tap on any of them while the dropdown is open first closes it.
 */
package com.belravel.nba.mobile.roster

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.belravel.common.android.loading.RxLoadingFragment
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.roster.adapter.RedesignViewPagerAdapter
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import rx.Observable

/**
 * Roster carousel of player cards with a position filter dropdown.
 */
class RedesignedRosterFragment : RxLoadingFragment<RosterData>() {

    private lateinit var rosterCarousel: WrapContentViewPager
    private lateinit var adapter: RedesignViewPagerAdapter
    private lateinit var mPlayersList: ArrayList<StatisticsPlayer>
    private lateinit var selectedCategoryContainer: ViewGroup
    private lateinit var selectedCategory: TextView
    private lateinit var dropdownIcon: ImageView
    private lateinit var filterCategoriesDropdownContainer: ViewGroup
    private lateinit var parentContainer: ViewGroup
    private lateinit var inflater: LayoutInflater

    /**
     * Defaults that onCreate replaces with the values newInstance puts in the arguments.
     */
    private var majorResource: String = "ROSTER CAROUSEL"
    private var minorResource: String = ""

    /**
     * mutableSetOf keeps insertion order and ignores duplicates, so "ALL" stays first and repeated
     * filter names appear only once.
     */
    private val filterCategories = mutableSetOf<String>()
    /**
     * updatePlayerList treats the literal "ALL" as "no filtering".
     */
    private var selectedFilterCategory = "ALL"
    private var isFilterCategorisDropdownVisible = false

    override fun getLoadingPathObservable(): Observable<String> =
        Observable.fromCallable { "/Team/Players" }

    override fun getAnalyticsMajorString(): String =
        majorResource

    override fun getAnalyticsMinorString(): String =
        minorResource

    override fun getClazz(): Class<RosterData> =
        RosterData::class.java

    override fun shouldAutoUpdate(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        majorResource = arguments?.getString(MAJOR_RESOURCE) ?: "ROSTER CAROUSEL"
        minorResource = arguments?.getString(MINOR_RESOURCE) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.activity_roster_carousel, container, false)
        selectedCategoryContainer = root.findViewById(R.id.roster_carousel_selected_category_container)
        selectedCategory = root.findViewById(R.id.roster_carousel_selected_category)
        dropdownIcon = root.findViewById(R.id.roster_carousel_dropdown_icon)
        rosterCarousel = root.findViewById(R.id.roster_carousel)
        filterCategoriesDropdownContainer = root.findViewById(R.id.roster_carousel_filter_dropdown_container)
        parentContainer = root.findViewById(R.id.roster_carousel_parent_container)
        this.inflater = inflater
        return root
    }

    override fun onDataAvailable(rosterData: RosterData?) {
        if (rosterData != null) {
            // Builds a fresh adapter each time data arrives, so an older adapter's views are not
            // reused.
            adapter = RedesignViewPagerAdapter(0.85f)
            // Keeps the unfiltered list, because every later filter pass starts again from it.
            mPlayersList = rosterData.players
            for (player in mPlayersList) {
                adapter.addView(getPlayerView(player, rosterCarousel))
            }
            selectedCategory.text = selectedFilterCategory
            setUpFilterCategories(rosterData.filters)

            rosterCarousel.pageMargin = 20
            rosterCarousel.clipToPadding = true
            rosterCarousel.setPadding(15, 0, 5, 0)
            rosterCarousel.adapter = adapter
            // Tapping the header toggles the dropdown, while a tap on the outer container can only
            // close it.
            selectedCategoryContainer.setOnClickListener {
                if (isFilterCategorisDropdownVisible) {
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }else{
                    isFilterCategorisDropdownVisible = true
                    showFilterCategoriesDropdown()
                }
            }
            parentContainer.setOnClickListener {
                if(isFilterCategorisDropdownVisible){
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }
            }

        }
    }

    /**
     * Needs the inflater stored in onCreateView. The cast below requires the card layout's root
     * view to be an AnalyticsReportingCardView. A card tap closes an open dropdown. Otherwise it
     * resolves the player's clickthroughURL when that is not blank, and opens PlayerActivity for
     * the player's id when it is.
     */
    fun getPlayerView(player: StatisticsPlayer, container: ViewPager): View {
        val root = inflater.inflate(R.layout.card_player_f71, container, false)
        val imageView = root.findViewById<ImageView>(R.id.card_player_image)
        val name = root.findViewById<TextView>(R.id.card_player_name)
        val positionLong = root.findViewById<TextView>(R.id.card_player_info)
        val number = root.findViewById<TextView>(R.id.card_player_number)
        val cardParentContainer = root.findViewById<View>(R.id.card_parent_container)
        val heroImage = player.heroImageUrl
        // A blank or whitespace-only URL skips the image load, so the image view keeps its layout
        // default.
        if (!heroImage.trim().isBlank()) {
            Picasso.get().load(player.heroImageUrl.trim()).into(imageView)
        }
        name.text = player.name
        positionLong.text = player.positionLong
        // For example, number 23 shows as "#23".
        number.text = "#" + player.number
        (root as AnalyticsReportingCardView).addOnClickAction {
            if (isFilterCategorisDropdownVisible) {
                hideFilterCategoriesDropdown()
                isFilterCategorisDropdownVisible = false
            }else {
                if (!player.getCardData().clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(player.getCardData().clickthroughURL, context)
                } else {
                    context?.startActivity(PlayerActivity.getIntent(context, player.id))
                }
            }
        }
        // The styled background is set only while the fragment has a context.
        context?.run {
            cardParentContainer.background = GradientDrawable().getStyledRectangleDrawable(
                    ContextCompat.getColor(this, R.color.cards_BG_color),
                    ContextCompat.getColor(this, R.color.cards_border_color),2,5)
        }
        return root
    }

    /**
     * Adds "ALL" before the server filters. For example, filters ["GUARD", "ALL", "GUARD"] give
     * the set {ALL, GUARD}.
     */
    fun setUpFilterCategories(filters: List<String>) {
        filterCategories.add("ALL")
        for (filter in filters) {
            filterCategories.add(filter)
        }
    }

    /**
     * Rebuilds the rows on every open and leaves out the current selection. For example, with set
     * {ALL, GUARD, CENTER} and "GUARD" selected, only ALL and CENTER are listed.
     */
    fun showFilterCategoriesDropdown() {
        filterCategoriesDropdownContainer.removeAllViews()
        for (category in filterCategories) {
            if (category != selectedFilterCategory) {
                filterCategoriesDropdownContainer.addView(getFilterCategoryView(filterCategoriesDropdownContainer, category))
            }
        }
        filterCategoriesDropdownContainer.show()
    }

    fun hideFilterCategoriesDropdown(){
        filterCategoriesDropdownContainer.hide()
    }

    fun getFilterCategoryView(container: ViewGroup, category: String): View {
        val root = inflater.inflate(R.layout.roster_carousel_dropdown_filter_category, container, false)
        val categoryName = root.findViewById<TextView>(R.id.roster_carousel_filter_category_name)
        categoryName.text = category
        // Stores the choice, updates the header text and rebuilds the carousel, then closes the
        // dropdown and clears the shared flag.
        root.setOnClickListener {
            selectedFilterCategory = category
            selectedCategory.text = category
            updatePlayerList()
            hideFilterCategoriesDropdown()
            isFilterCategorisDropdownVisible = false
        }
        return root
    }

    /**
     * Removes the current pages and builds a new adapter from mPlayersList, then attaches it to
     * the carousel.
     */
    fun updatePlayerList() {
        rosterCarousel.removeAllViews()
        adapter = RedesignViewPagerAdapter(0.85f)
        for (player in mPlayersList) {
            // Uses a case-insensitive substring match on positionLong, so "GUARD" keeps both
            // "Point Guard" and "Shooting Guard". If nothing matches, the new adapter has no
            // pages.
            if (player.positionLong.contains(selectedFilterCategory, true) || selectedFilterCategory == "ALL") {
                adapter.addView(getPlayerView(player, rosterCarousel))
            }
        }
        rosterCarousel.adapter = adapter
    }

    companion object {

        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"

        /**
         * Passes both analytics strings through the arguments bundle so onCreate can read them
         * back.
         */
        @JvmStatic
        fun newInstance(analyticsMajor: String, analyticsMinor: String): RedesignedRosterFragment {
            val fragment = RedesignedRosterFragment()
            val bundle = Bundle()
            bundle.putString(MAJOR_RESOURCE, analyticsMajor)
            bundle.putString(MINOR_RESOURCE, analyticsMinor)
            fragment.arguments = bundle
            return fragment
        }
    }
}
