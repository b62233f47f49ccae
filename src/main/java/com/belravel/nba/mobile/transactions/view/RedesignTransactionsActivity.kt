/*
 * Shows a season's transactions grouped into month cards, with a year dropdown and one inline ad
 * slot. onCreate reads optional title and analytics extras, wires the click listeners, builds the
 * view model and its observers, then requests the latest data. Each non-null transactionsData
 * emission rebuilds the whole list and refreshes the year filter state. That state (yearFilters,
 * selectedYear, isYearFilterDropdownVisible) is shared by the observer, which resets it from the
 * data, and the dropdown rows, which change the selection and request that season. The ad slot is
 * inflated while the list is built and filled later when inlineAdsData arrives.
 */
package com.belravel.nba.mobile.transactions.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.statistics.player.data.FilterData
import com.belravel.nba.mobile.transactions.data.TransactionData
import com.belravel.nba.mobile.transactions.viewmodel.RedesignTransactionsViewModel
import com.belravel.nba.mobile.transactions.viewmodel.TransactionsViewModelFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

class RedesignTransactionsActivity : YinzMenuActivity() {

    /**
     * Stays "TRANSACTIONS" unless the launching intent has a non-empty ANALYTICS_MAJOR extra; it
     * is returned by getAnalyticsMajorString, passed with ad requests and sent with ad click
     * events.
     */
    private var analyticsMajor: String = "TRANSACTIONS"

    private lateinit var transactionsViewModel : RedesignTransactionsViewModel
    /**
     * Like the other view properties, this looks the view up by id on every access instead of
     * caching it.
     */
    val parentLayout: View
        get() = findViewById(R.id.parentLayout)

    val transactionsContainer: ViewGroup
        get() = findViewById(R.id.transactionsContainer)

    val selectedYearFilter: TextView
        get() = findViewById(R.id.selectedYearFilter)

    /**
     * Set by setUpYearFilters when an item's id matches the current selection id, or by a dropdown
     * row tap.
     */
    private lateinit var selectedYear: FilterData.FilterItem
    val yearFilterContainer: View
        get() = findViewById(R.id.yearFilterContainer)
    val yearFilterDropdownContainer: ViewGroup
        get() = findViewById(R.id.yearFilterDropdownContainer)
    /**
     * Cleared and refilled only on emissions whose filter has items.
     */
    private val yearFilters: ArrayList<FilterData.FilterItem> = arrayListOf()
    /**
     * Lets the header toggle the dropdown and lets a background tap close it.
     */
    private var isYearFilterDropdownVisible: Boolean = false
    /**
     * Null until an emission has at least two months; each rebuild replaces it, so later ad data
     * fills only the newest slot.
     */
    private var inlineAdView: View? = null
    private lateinit var inflater: LayoutInflater

    companion object {
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_transactions)
        inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // hasExtra comes first because toString on a missing extra would give the non-empty text
        // "null".
        if (intent.hasExtra(TITLE) && intent.getStringExtra(TITLE).toString().isNotEmpty()) {
            title = intent.getStringExtra(TITLE)
        }

        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }

        // The view model must exist before observers attach, and observers must attach before the
        // first fetch so its result is drawn.
        setupUI()
        setupViewModel()
        setupVMObservers()
        transactionsViewModel.fetchLatestTransactionsData()
    }

    private fun setupUI() {
        yearFilterContainer.setOnClickListener {
            if (isYearFilterDropdownVisible) {
                hideYearFiltersDropdown()
                isYearFilterDropdownVisible = false
            } else {
                isYearFilterDropdownVisible = true
                showYearFiltersDropdown()
            }
        }

        // A background tap closes an open dropdown and does nothing when it is closed.
        parentLayout.setOnClickListener {
            if (isYearFilterDropdownVisible) {
                hideYearFiltersDropdown()
                isYearFilterDropdownVisible = false
            }
        }
    }

    private fun setupViewModel() {
        val factory = TransactionsViewModelFactory(application)
        // ViewModelProvider returns the instance kept for this activity, so it survives
        // configuration changes.
        transactionsViewModel = ViewModelProvider(this, factory)[RedesignTransactionsViewModel::class.java]
    }

    private fun setupVMObservers() {
        transactionsViewModel.transactionsData.observe(this) {
            if (it != null) {
                // Removes old months and the old ad slot so a season change replaces the list
                // instead of appending to it.
                transactionsContainer.removeAllViews()
                // Without filter items the previous selection and its label stay as they were.
                if (it.yearFilter.filterItems != null && it.yearFilter.filterItems.isNotEmpty()) {
                    setUpYearFilters(it.yearFilter)
                    selectedYearFilter.text = selectedYear.name
                }

                if (it.months.isNotEmpty()) {
                    // With three months the container gets month 0, the ad slot, month 1, month 2;
                    // with one month no slot is added and no ad request is made.
                    for (monthIdx in it.months.withIndex()) {
                        // The inline ad slot goes right after the first month
                        if (monthIdx.index == 1) {
                            inlineAdView = inflater.inflate(R.layout.inline_ad_layout, transactionsContainer, false)
                            transactionsContainer.addView(inlineAdView)
                            // The result comes back through inlineAdsData and populateInlineAds.
                            transactionsViewModel.fetchInlineAdsData(analyticsMajor,"")
                        }
                        transactionsContainer.addView(getMonthTransactionView(monthIdx.value, transactionsContainer))
                    }
                }
            }
        }

        // True shows the spinner, false hides it, null is ignored.
        transactionsViewModel.spinnerAction.observe(this) {
            if (it == true) {
                postShowSpinner()
            } else if (it == false) {
                postHideSpinner()
            }
        }
        transactionsViewModel.inlineAdsData.observe(this) {
            populateInlineAds(it)
        }
    }

    /**
     * Builds a card with the month label and one row per day in list order; inflating with
     * attachToRoot false leaves adding the card to the caller.
     */
    private fun getMonthTransactionView(month: TransactionData.Month, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.activity_redesign_transactions_month, parent, false) as CardView
        val monthName: TextView = view.findViewById(R.id.activity_redesign_transactions_month_name)
        val daysContainer: ViewGroup = view.findViewById(R.id.activity_redesign_transactions_days_container)

        monthName.text = month.label
        for(day in month.days) {
            daysContainer.addView(getDayTransactionView(day, daysContainer))
        }

        return view
    }

    /**
     * One row per day holding its date text and transaction text.
     */
    private fun getDayTransactionView(data: TransactionData.Day, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.activity_redesign_transactions_day, parent, false) as ConstraintLayout
        val date: TextView = view.findViewById(R.id.activity_redesign_transactions_day_date)
        val transactionInfo: TextView = view.findViewById(R.id.activity_redesign_transactions_day_transaction_info)

        date.text = data.date
        transactionInfo.text = data.transaction
        return view
    }

    /**
     * Copies every item in order and selects the one whose id equals currentSelectionId; if
     * several match, the last one wins.
     */
    private fun setUpYearFilters(rosterFilter: FilterData.Filter) {
        yearFilters.clear()
        rosterFilter.filterItems.forEach {
            if (it.id == rosterFilter.currentSelectionId) {
                selectedYear = it
            }
            yearFilters.add(it)
        }
    }

    /**
     * Rows are rebuilt on every open and the selected year is left out, so with 2023, 2024 and
     * 2025 and 2024 selected, two rows appear.
     */
    private fun showYearFiltersDropdown() {
        yearFilterDropdownContainer.removeAllViews()
        yearFilters.forEach {
            if (it.id != selectedYear.id) {
                yearFilterDropdownContainer.addView(
                    getYearFilterView(
                        yearFilterDropdownContainer,
                        it
                    )
                )
            }
        }

        yearFilterDropdownContainer.show()
    }

    private fun hideYearFiltersDropdown() {
        yearFilterDropdownContainer.hide()
    }

    /**
     * A tap selects the year, updates the label, requests that season by id and closes the
     * dropdown; the new months then arrive through the transactionsData observer.
     */
    private fun getYearFilterView(container: ViewGroup, category: FilterData.FilterItem): View {
        val view = inflater.inflate(
            R.layout.activity_redesign_injuries_dropdown_filter_category,
            container,
            false
        )
        view.setBackgroundColor(Color.WHITE)
        val name = view.findViewById<TextView>(R.id.roster_carousel_filter_category_name)
        name.text = category.name

        view.setOnClickListener {
            selectedYear = category
            selectedYearFilter.text = selectedYear.name
            transactionsViewModel.fetchSeasonTransactionsData(category.id)
            hideYearFiltersDropdown()
            isYearFilterDropdownVisible = false
        }

        return view
    }
    /**
     * Only the first ad is used. A non-empty image URL shows the image with a click handler;
     * otherwise a doubleclick id puts a banner AdView in the slot. If the list is empty or no slot
     * exists, nothing happens.
     */
    private fun populateInlineAds(inlineAds: AdsData.InlineAds) {
        if (inlineAds.ads.isNotEmpty()) {
            inlineAdView?.let {
                it.show()
                val adContainer = it.findViewById<View>(R.id.adContainer)
                val adImage: ImageView = it.findViewById(R.id.adImage)
                val adViewContainer: ViewGroup = it.findViewById(R.id.adViewContainer)
                if (!TextUtils.isEmpty(inlineAds.ads[0].image_url)) {
                    adImage.visibility = View.VISIBLE
                    adViewContainer.visibility = View.GONE
                    Picasso.get().load(inlineAds.ads[0].image_url).into(adImage)

                    // The click is logged first; navigation happens only when the clickthrough URL
                    // is non-empty.
                    adContainer.setOnClickListener(View.OnClickListener {

                        AnalyticsManager.registerInlineClickEvent(
                            getAnalyticsMajorString(), null,
                            inlineAds.ads[0].id,
                            getString(R.string.app_id)
                        )
                        if (!TextUtils.isEmpty(inlineAds.ads[0].clickthrough_url)) {
                            var i: Intent? = null
                            // URLs starting with "http" open in WebActivity with the ad's title,
                            // "AD_WEB" as analytics major and the ad id as minor.
                            if (inlineAds.ads[0].clickthrough_url
                                    .startsWith("http")
                            ) {
                                i = Intent(
                                    this,
                                    WebActivity::class.java
                                )
                                i.putExtra(
                                    "Web activity extra url",
                                    inlineAds.ads[0].clickthrough_url
                                )
                                i.putExtra(
                                    "Web activity extra title",
                                    inlineAds.ads[0].title
                                )
                                i.putExtra(
                                    "Web activity extra analytics major res", "AD_WEB"
                                )
                                i.putExtra(
                                    "Web activity extra analytics minor res",
                                    inlineAds.ads[0].id
                                )
                            } else {
                                // With DO_NOT_LAUNCH the resolver hands back an intent, which
                                // startActivity below then launches.
                                i = YCUrlResolver.get().intentForUrl(
                                    inlineAds.ads[0].clickthrough_url,
                                    this,
                                    URLResolver.LaunchType.DO_NOT_LAUNCH
                                )
                            }
                            startActivity(i)


                        }
                    })
                } else if (inlineAds.ads[0].doubleclick_id != null) {

                    adImage.visibility = View.GONE
                    // Clearing first keeps repeated ad emissions from stacking banners.
                    adViewContainer.removeAllViews()
                    val doubleClickAdView = AdView(this)
                    doubleClickAdView.setAdSize(AdSize.BANNER)
                    doubleClickAdView.setAdUnitId(
                        inlineAds.ads[0].doubleclick_id
                    )
                    adViewContainer.addView(
                        doubleClickAdView,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    adViewContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Gives the base menu activity the analytics name chosen in onCreate.
     */
    override fun getAnalyticsMajorString(): String {
        return analyticsMajor;
    }
}
