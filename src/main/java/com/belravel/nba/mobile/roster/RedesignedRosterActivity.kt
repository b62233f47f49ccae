/*
 * Shows a team roster as a horizontally paged carousel of player cards that can be filtered by
 * position through a dropdown. onCreate reads optional intent extras for the analytics labels and
 * title and binds the views. It then fetches the roster on the main coroutine scope and hands the
 * result to populateViews, which builds one card per player, stores the filter names and wires the
 * dropdown toggles. Picking a category rebuilds the carousel through updatePlayerList. Every click
 * handler checks the isFilterCategorisDropdownVisible flag, so a tap while the dropdown is open
 * only closes it.
 */
package com.belravel.nba.mobile.roster

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.roster.adapter.RedesignViewPagerAdapter
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.pelrero.ads.R as FreewheelR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RedesignedRosterActivity : YinzMenuActivity(), CoroutineScope by MainScope() {

    private var majorResource: String = "ROSTER CAROUSEL"
    /**
     * The empty default is never seen, because onCreate sets this to "ROSTER" before it looks at
     * the extra.
     */
    private var minorResource: String = ""
    private var title: String = "ROSTER"
    private lateinit var context: Context

    private lateinit var inflater: LayoutInflater

    /**
     * Insertion order puts "ALL" first, and duplicate names from the server appear only once in
     * the dropdown.
     */
    private val filterCategories: LinkedHashSet<String> = LinkedHashSet()
    private var selectedFilterCategory: String = "ALL"

    private lateinit var selectedCategoryContainer: ViewGroup
    private lateinit var selectedCategory: TextView
    private lateinit var dropdownIcon: ImageView
    private lateinit var rosterCarousel: WrapContentViewPager
    private lateinit var adapter: RedesignViewPagerAdapter
    private lateinit var filterCategoriesDropdownContainer: ViewGroup
    /**
     * show/hideFilterCategoriesDropdown do not touch this flag, so each caller sets it next to the
     * call to keep it in step with the view.
     */
    private var isFilterCategorisDropdownVisible = false
    private lateinit var mPlayersList: ArrayList<StatisticsPlayer>
    private lateinit var parentContainer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before setUpTitleBar runs, so a non-blank TITLE extra appears in the
        // toolbar; blank extras leave the defaults in place.
        intent.let {
            if (it.hasExtra(MAJOR_RESOURCE)) {
                it.getStringExtra(MAJOR_RESOURCE)!!.takeUnless { it.isBlank() }?.let {
                    majorResource = it
                }
            }
            minorResource = "ROSTER"
            if (it.hasExtra(MINOR_RESOURCE)) {
                it.getStringExtra(MINOR_RESOURCE)!!.takeUnless { it.isBlank() }?.let {
                    minorResource = it
                }
            }
            if (it.hasExtra(TITLE)) {
                it.getStringExtra(TITLE)!!.takeUnless { it.isBlank() }?.let {
                    title = it
                }
            }
        }
        // setContentView must run before the findViewById calls below, or they find nothing.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roster_carousel)

        context = this
        setUpTitleBar()

        inflater = LayoutInflater.from(context)

        selectedCategoryContainer = findViewById(R.id.roster_carousel_selected_category_container)
        selectedCategory = findViewById(R.id.roster_carousel_selected_category)
        dropdownIcon = findViewById(R.id.roster_carousel_dropdown_icon)
        rosterCarousel = findViewById(R.id.roster_carousel)
        filterCategoriesDropdownContainer =
            findViewById(R.id.roster_carousel_filter_dropdown_container)
        parentContainer = findViewById(R.id.roster_carousel_parent_container)

        // MainScope dispatches on the main thread, so populateViews can change views directly; the
        // spinner is shown before the fetch and hidden after the views are filled.
        launch {
            val url = getString(R.string.base_url) + "/Team/Players/"
            postShowSpinner()
            CoroutineNetworkingManager.Builder(url).setDefaultParamaters(true)
                .setGeoParamaters(true).build()
                .fetchDataFromUrl(RosterData::class.java).run {
                    // A null result makes populateViews do nothing, but the spinner is still
                    // hidden.
                    populateViews(this)
                    postHideSpinner()
                }

        }
    }


    /**
     * Works only on non-null data: it builds the full unfiltered adapter, sets the label to the
     * current selection ("ALL" at first), and fills the filter set.
     */
    fun populateViews(rosterData: RosterData?) {
        rosterData?.let {

            adapter = RedesignViewPagerAdapter(0.85f)
            mPlayersList = it.players
            mPlayersList.forEach { player ->
                adapter.addView(getPlayerView(player, rosterCarousel))
            }
            selectedCategory.text = selectedFilterCategory
            setUpFilterCategories(it.filters)

            // setPadding and pageMargin take pixel values, so the spacing varies with screen
            // density.
            rosterCarousel.pageMargin = 20
            rosterCarousel.clipToPadding = true
            rosterCarousel.setPadding(15, 0, 5, 0)
            rosterCarousel.adapter = adapter

            // The category label toggles the dropdown open and closed.
            selectedCategoryContainer.setOnClickListener {
                if (isFilterCategorisDropdownVisible) {
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                } else {
                    isFilterCategorisDropdownVisible = true
                    showFilterCategoriesDropdown()
                }
            }

            // A tap on the background closes an open dropdown and does nothing otherwise.
            parentContainer.setOnClickListener {
                if (isFilterCategorisDropdownVisible) {
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so the adapter, not this method, decides when the card is
     * added to the pager.
     */
    fun getPlayerView(player: StatisticsPlayer, container: ViewPager): View {
        val cardView = this.inflater.inflate(
            R.layout.card_player_f71,
            container,
            false
        )
        val playerImageView = cardView.findViewById<ImageView>(R.id.card_player_image)
        val playerName = cardView.findViewById<TextView>(R.id.card_player_name)
        val playerPosition = cardView.findViewById<TextView>(R.id.card_player_info)
        val playerNumber = cardView.findViewById<TextView>(R.id.card_player_number)
        val cardContainer = cardView.findViewById<ViewGroup>(R.id.card_parent_container)

        (player.heroImageUrl.trim()).let {
            if (it.isNotBlank()) {
                Picasso.get().load(it).into(playerImageView)
            }
        }

        playerName.text = player.name
        playerPosition.text = player.positionLong
        playerNumber.text = "#${player.number}"

        (cardView as AnalyticsReportingCardView).addOnClickAction({
            if (isFilterCategorisDropdownVisible) {
                hideFilterCategoriesDropdown()
                isFilterCategorisDropdownVisible = false
            } else {
                val url = player.getCardData().clickthroughURL
                if (url.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(player.getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, player.id))
                }
            }
        })

        val backgroundDrawable = GradientDrawable()
        // The card's fill and border colours come from resources, so they follow the app's colour
        // definitions.
        val drawableColor = ContextCompat.getColor(context, R.color.cards_BG_color)
        cardContainer.background = backgroundDrawable.getStyledRectangleDrawable(
            drawableColor,
            ContextCompat.getColor(context, R.color.cards_border_color),
            2,
            5
        )

        return cardView
    }

    /**
     * Only adds entries, so names already in the set are not added again.
     */
    fun setUpFilterCategories(filters: List<String>) {
        filterCategories.add("ALL")
        filters.forEach { filterCategories.add(it) }
    }

    fun showFilterCategoriesDropdown() {
        // The list is rebuilt on every open and leaves out the current selection. For example,
        // with filters Guard and Forward and Guard selected, it shows ALL and Forward.
        filterCategoriesDropdownContainer.removeAllViews()
        filterCategories.forEach {
            if (it != selectedFilterCategory)
                filterCategoriesDropdownContainer.addView(
                    getFilterCategoryView(
                        filterCategoriesDropdownContainer,
                        it
                    )
                )
        }

        filterCategoriesDropdownContainer.show()
    }

    fun hideFilterCategoriesDropdown() {
        filterCategoriesDropdownContainer.hide()
    }

    fun getFilterCategoryView(container: ViewGroup, category: String): View {
        val view = this.inflater.inflate(
            R.layout.roster_carousel_dropdown_filter_category,
            container,
            false
        )
        (view.findViewById(R.id.roster_carousel_filter_category_name) as TextView).text =
            category

        // Choosing a category updates the label, refilters the cards and closes the dropdown in a
        // single tap.
        view.setOnClickListener {
            selectedFilterCategory = category
            selectedCategory.text = category
            updatePlayerList()
            hideFilterCategoriesDropdown()
            isFilterCategorisDropdownVisible = false
        }
        return view
    }

    /**
     * Each call builds a new adapter instead of changing the old one. removeAllViews clears the
     * old pages first. If no player matches, the carousel is left empty.
     */
    fun updatePlayerList() {
        rosterCarousel.removeAllViews()
        adapter = RedesignViewPagerAdapter(0.85f)
        mPlayersList.forEach {
            // The match is a case-insensitive substring check on positionLong, so "guard" keeps
            // both "Point Guard" and "Shooting Guard"; "ALL" keeps everyone.
            if (it.positionLong.contains(
                    selectedFilterCategory,
                    true
                ) || selectedFilterCategory == "ALL"
            )
                adapter.addView(getPlayerView(it, rosterCarousel))
        }
        rosterCarousel.adapter = adapter
    }

    /*************************************************
     * YinzMenuActivity
     **************************************************/
    override fun getAnalyticsMajorString(): String {
        // Defaults to "ROSTER CAROUSEL" unless a non-blank MAJOR_RESOURCE extra was passed.
        return majorResource
    }

    override fun getAnalyticsMinorString(): String {
        return minorResource
    }

    /**
     * Swaps the toolbar contents for a centred TextView. It reads the context field, so it must
     * run after onCreate assigns it. setTitle("") keeps the default title from showing as well.
     */
    private fun setUpTitleBar() {
        val layoutParams =
            Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // Create a TextView with the centered title
        val tv = TextView(this).apply {
            text = title
            textSize = 20f
            setTextColor(ContextCompat.getColor(this@RedesignedRosterActivity.context, FreewheelR.color.text_white))
        }
        // Add the TextView centered in the titlebar
        titlebar.removeAllViews()
        titlebar.addView(tv, layoutParams)
        setTitle("")
    }

    /**
     * Intent extra keys that callers use to override the analytics labels and the toolbar title.
     */
    companion object {
        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
        const val TITLE = "title"
    }
}
