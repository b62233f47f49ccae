/*
 * Loads the loyalty program, turns it into reward lists for up to three RecyclerViews, and sends
 * item clicks to a detail screen. onCreate reads the redeemed flag and analytics strings from the
 * arguments, onCreateView binds the views and grid layouts, and onResume starts a load. Each
 * successful load rebuilds either the redeemed list or the featured and filtered lists, stores the
 * sponsor logo, and schedules the next load on the handler after the program's refresh interval.
 * onPause clears pending refreshes and onDestroy cancels the coroutine scope, so load, refresh and
 * teardown all hang off the lifecycle callbacks.
 */
package com.belravel.loyalty.rewards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belravel.common.android.fragment.YinzSupportFragment
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.Popup
import com.belravel.loyalty.auctions.AuctionDetailActivity
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.HeaderRewardItem
import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.bobcats.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * RewardsFragment implements the Loyalty Rewards Fragment UI view
 */
class RewardsFragment : YinzSupportFragment(), RewardItemListener,
    CoroutineScope by MainScope() {

    /**
     * Both analytics strings stay empty when the matching argument is missing or null.
     */
    private var mAnalyticsMajor: String = ""
    private var mAnalyticsMinor: String = ""
    /**
     * Chosen once in onCreate; setupViews uses it on every load to build either the redeemed list
     * or the featured and filtered lists.
     */
    private var mShowRedeemedItems: Boolean = false

    private lateinit var mFeaturedHeaderView: TextView
    private lateinit var mFeaturedRecyclerView: RecyclerView
    private lateinit var mExpandableRewardsRecyclerView: RecyclerView
    private lateinit var mRewardsRecyclerView: RecyclerView
    private lateinit var mRewardsContainer: LinearLayout
    /**
     * These adapters are created again on every successful load rather than reused, so each
     * assignment replaces the previous adapter and its data.
     */
    private lateinit var mFeaturedAdapter: RewardsAdapter
    private lateinit var mRedeemedRewardsAdapter: RedeemedRewardsAdapter
    private lateinit var mRewardsAdapter: RewardsAdapter
    private lateinit var mExpandableAdapter: ExpandableRewardsAdapter

    // List structures used for rendering all Reward items
    private var mFeaturedRewardList: MutableList<Reward> = mutableListOf()
    /**
     * Flattened grid data: each category's rewards come right after a synthetic SUB_HEADER reward,
     * so one adapter can render both headers and items.
     */
    private var mRewardList: MutableList<Reward> = mutableListOf()
    private var mRedeemedRewardList: MutableList<RedeemedReward> = mutableListOf()

    // List structures used to store different filtered views of Rewards
    private var mFilteredEmptyEventList : List<Reward> = listOf()
    /**
     * These partitions are overwritten on every load, and again for each event date inside
     * setupFilteredList.
     */
    private var mFilteredNonEmptyEventList : List<Reward>  = listOf()
    private var mFilteredEmptyCategoryList : List<Reward>  = listOf()
    private var mFilteredNonEmptyCategoryList : List<Reward>  = listOf()

    companion object {

        private const val KEY_SHOW_REDEEMED_ITEMS = "rewards_show_redeemed_items"

        private const val KEY_ANALYTICS_MAJOR = "rewards_analytics_major"
        private const val KEY_ANALYTICS_MINOR = "rewards_analytics_minor"

        // JvmOverloads generates Java overloads, so Java callers can pass only the redeemed flag
        // and keep the empty analytics defaults.
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            showOnlyRedeemed: Boolean,
            analyticsMajor: String? = "",
            analyticsMinor: String? = ""
        ): Fragment {
            return RewardsFragment().apply {
                // The values travel in the arguments Bundle, which the framework restores when the
                // fragment is recreated, so onCreate can always read them back.
                arguments = Bundle().apply {
                    putString(KEY_ANALYTICS_MAJOR, analyticsMajor)
                    putString(KEY_ANALYTICS_MINOR, analyticsMinor)
                    putBoolean(KEY_SHOW_REDEEMED_ITEMS, showOnlyRedeemed)
                }
            }
        }
    }

    /**
     * Empty until the first successful load; it is then passed into every detail Intent and used
     * for the activity's sponsor icon.
     */
    private var mSponsorLogo: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.getString(KEY_ANALYTICS_MAJOR)?.let {
            mAnalyticsMajor = it
        }
        arguments?.getString(KEY_ANALYTICS_MINOR)?.let {
            mAnalyticsMinor = it
        }
        // getBoolean returns a non-null Boolean, so this let runs whenever arguments exist, and a
        // missing key gives false.
        arguments?.getBoolean(KEY_SHOW_REDEEMED_ITEMS, false)?.let {
            mShowRedeemedItems = it
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_loyalty_rewards, container, false)
        mRewardsContainer = view.findViewById(R.id.loyalty_rewards_container)
        mFeaturedHeaderView = view.findViewById(R.id.loyalty_featured_item_header)
        mFeaturedRecyclerView = view.findViewById(R.id.loyalty_featured_item_list)
        mExpandableRewardsRecyclerView = view.findViewById(R.id.loyalty_reward_collapsible_item_list)
        mRewardsRecyclerView = view.findViewById(R.id.loyalty_reward_item_list)

        // Grid layouts; items of view type 1 (sub headers) span two columns
        val spanCount = resources.getInteger(R.integer.loyalty_span_count)
        // With a span count of 2, a sub header (view type 1) fills a whole row and each reward
        // takes one cell; with a larger count, a header takes two cells.
        val mGridLayoutManager = GridLayoutManager(context, spanCount)
        mGridLayoutManager.spanSizeLookup = object :
            GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // This reads mRewardsAdapter, which is assigned only in setupFilteredList when
                // some reward has no event date.
                return if (mRewardsAdapter.getItemViewType(position) == 1) 2 else 1
            }
        }
        mRewardsRecyclerView.layoutManager = mGridLayoutManager

        // The featured grid has no span lookup, so every item is one cell; redeemed mode also
        // shows its list in this grid.
        val featuredGridLayoutManager = GridLayoutManager(context, spanCount)
        mFeaturedRecyclerView.layoutManager = featuredGridLayoutManager

        return view
    }

    /**
     * Loads the loyalty program and renders its rewards, or shows a popup on error.
     */
    private fun getRewardList(){
        // The load runs on MainScope, so views are touched on the main thread. This scope is
        // cancelled only in onDestroy, so a load can still finish after the view is gone.
        launch {
            // Runs inside the launched coroutine, so this call can suspend without blocking the
            // main thread.
            val rewardItems = LoyaltyRequestUtil.getLoyaltyProgram()
            when (rewardItems) {
                is LoyaltyHubProgram -> {
                    // Views are rebuilt before the logo is stored and styled, and the next refresh
                    // is scheduled last, only after a successful load.
                    setupViews(rewardItems)
                    mSponsorLogo = rewardItems.sponsorLogoUrl
                    applyStyling()
                    refreshRewardList(rewardItems.refreshInterval)
                }
                else -> {
                    // Any result that is not a LoyaltyHubProgram is cast to LoyaltyAPIError; a
                    // result of another type would throw ClassCastException here.
                    val error = rewardItems as LoyaltyAPIError
                    // Without an attached activity the error popup is skipped and no refresh is
                    // scheduled.
                    activity?.let {
                        Popup.popup(it, { dialog, _ -> dialog.cancel() }, error.mTitle, error.mMessage)
                    }
                }
            }
        }
    }

    /**
     * This method set the rewards timer based on the frequency to refresh the rewards
     */
    private fun refreshRewardList(frequency: Long?) {
        val delayMs = frequency
        // Nothing is scheduled when the fragment is not resumed or the interval is null. Each load
        // schedules the next one, so a 60000 value reloads every minute until onPause clears the
        // handler.
        if (isResumed) delayMs?.let {
            // postDelayed takes milliseconds, so the interval is used directly as a delay; a null
            // handler skips the refresh.
            handler?.postDelayed({
                DLog.v("Rewards", "refresh frequency: $delayMs")
                getRewardList()
            }, it)
        }
    }

    /**
     *  This function shows the sponsor icon in the hosting activity
     * */
    private fun applyStyling() {
        // The cast requires the hosting activity to be a RewardsActivity; the icon is set up only
        // when the logo is non-empty.
        if (activity != null) {
            if (!mSponsorLogo.isNullOrEmpty()) {
                (activity as RewardsActivity).setupSponsorIcon(mSponsorLogo!!)
            }
        }
    }

    private fun setupViews(rewardResults: LoyaltyHubProgram) {
        // Redeemed mode reuses the featured header and featured RecyclerView instead of separate
        // views.
        if (mShowRedeemedItems)
            setupRedeemedList(rewardResults)
        else {
            setupFeaturedList(rewardResults)
            setupFilteredList(rewardResults)
        }
    }

    private fun setupRedeemedList(rewardResults: LoyaltyHubProgram) {
        // With no redeemed rewards nothing changes, so the views keep whatever a previous load
        // showed.
        if (rewardResults.redeemedRewards.isNotEmpty()) {
            mFeaturedHeaderView.setText(R.string.loyalty_redeemed_header_label)
            mRedeemedRewardList.clear()
            mRedeemedRewardList.addAll(rewardResults.redeemedRewards)
            show(mFeaturedHeaderView)
            show(mFeaturedRecyclerView)
            mRedeemedRewardsAdapter = RedeemedRewardsAdapter(this)
            mRedeemedRewardsAdapter.setData(mRedeemedRewardList)
            mFeaturedRecyclerView.adapter = mRedeemedRewardsAdapter
        }
    }
    /**
     * This method iterates over the reward list and creates a list of
     * featured reward objects. If there are featured rewards, the featured header
     * and recyclerView are enabled and rendered in the UI. If there aren't any
     * featured rewards, the header and RecyclerView are both hidden.
     * */
    private fun setupFeaturedList(rewardResults: LoyaltyHubProgram) {
        if (rewardResults.availableRewards.isNotEmpty()) {
            // Comparing with true treats a null isFeatured as not featured.
            val featuredRewardItems = rewardResults.availableRewards.filter { reward ->
                reward.isFeatured == true
            }
            if (featuredRewardItems.isNotEmpty()) {
                mFeaturedRewardList = featuredRewardItems.toMutableList()
                mFeaturedHeaderView.setText(R.string.loyalty_featured_header_label)
                show(mFeaturedHeaderView)
                show(mFeaturedRecyclerView)
                mFeaturedAdapter = RewardsAdapter(this)
                mFeaturedAdapter.setData(mFeaturedRewardList)
                mFeaturedRecyclerView.adapter = mFeaturedAdapter
            } else {
                hide(mFeaturedHeaderView)
                hide(mFeaturedRecyclerView)
            }
        }
    }

    /**
     * Splits the available rewards by whether they have an event date. Rewards with event dates
     * are grouped by date into expandable header items; rewards without one are grouped by
     * category under sub headers and shown in the rewards grid.
     * */
    private fun setupFilteredList(rewardResults: LoyaltyHubProgram) {
        if (rewardResults.availableRewards.isNotEmpty() == true) {

            // A fresh list, so each load rebuilds the grid data instead of appending to the last
            // one.
            mRewardList = mutableListOf()

            //splits the list by whether the event date is empty
            mFilteredEmptyEventList =
                rewardResults.availableRewards.filter { reward -> reward.eventDate.isNullOrEmpty() }
            // The two filters are complementary: a null or empty eventDate goes to the first list,
            // and every other reward goes here.
            mFilteredNonEmptyEventList =
                rewardResults.availableRewards.filter { reward -> reward.eventDate.isNullOrEmpty() == false }


            if (mFilteredNonEmptyEventList.isNotEmpty()) { //rewards list has events

                //groups the items by event date
                val filteredHeaderList = mFilteredNonEmptyEventList.groupBy { reward ->
                    reward.eventDate
                }

                //creates a HeaderRewardItem object for each event date
                val headerRewardItemList = mutableListOf<HeaderRewardItem>()
                // Each date gets one header item, titled with the eventTitle of the first reward
                // in that date's group.
                filteredHeaderList.forEach { (date, rewardList) ->
                    headerRewardItemList.add(
                        HeaderRewardItem(
                            date,
                            rewardList[0].eventTitle,
                            rewardList
                        )
                    )
                    // The key comes from the map being iterated, so this lookup returns the same
                    // group as rewardList.
                    val remainingItems = filteredHeaderList[date] ?: error("Date Key is empty")

                    // partition puts rewards with a null or empty category in first and all the
                    // others in second.
                    val filteredRemainingList = remainingItems.partition { reward ->
                        reward.category.isNullOrEmpty()
                    }

                    mFilteredEmptyCategoryList = filteredRemainingList.first
                    mFilteredNonEmptyCategoryList = filteredRemainingList.second

                    if (mFilteredNonEmptyCategoryList.isNotEmpty()) {
                        val nonEmptyList = mFilteredNonEmptyCategoryList.groupBy { reward ->
                            reward.category
                        }

                        // Keys here come from rewards with a non-empty category, so the null check
                        // passes and every group gets a sub header.
                        nonEmptyList.forEach { (category, categoryRewards) ->
                            if (category != null)
                                // A synthetic Reward marked SUB_HEADER acts as a section title row
                                // ahead of its category's rewards.
                                mRewardList.add(Reward().apply {
                                    setRewardSubHeader(category)
                                    setRewardType("SUB_HEADER")
                                })
                            mRewardList.addAll(categoryRewards)
                        }
                    } else {
                        if (mFilteredEmptyCategoryList.isNotEmpty()) {
                            mRewardList.addAll(mFilteredEmptyCategoryList)
                        }
                    }

                    show(mExpandableRewardsRecyclerView)
                    // A new adapter is assigned on each date iteration with the header list built
                    // so far; after the last date it holds one header per date.
                    mExpandableAdapter = ExpandableRewardsAdapter(headerRewardItemList, this)
                    mExpandableRewardsRecyclerView.adapter =
                        mExpandableAdapter //set data adapter to display
                }

            }

            if (mFilteredEmptyEventList.isNotEmpty()) {

                // The list is rebuilt here, so the grid shows only rewards without an event date.
                mRewardList = mutableListOf()

                show(mRewardsRecyclerView)
                val emptyEventList = mFilteredEmptyEventList.toMutableList()
                val filteredRemainingList = emptyEventList.partition { reward ->
                    reward.category.isNullOrEmpty()
                }

                mFilteredEmptyCategoryList = filteredRemainingList.first
                mFilteredNonEmptyCategoryList = filteredRemainingList.second

                if (mFilteredNonEmptyCategoryList.isNotEmpty()) {
                    val nonEmptyList = mFilteredNonEmptyCategoryList.groupBy {
                        it.category
                    }

                    // Rewards a(X), b(no category), c(Y), d(X) become: X header, a, d, Y header,
                    // c, empty header, b.
                    nonEmptyList.forEach { (key, rewards) ->
                        if (key != null)
                            mRewardList.add(Reward().apply {
                                setRewardSubHeader(key)
                                setRewardType("SUB_HEADER")
                            })
                        mRewardList.addAll(rewards)
                    }
                    DLog.v("Reward","Reward list size ${mRewardList.size}")
                }
                //adds the rewards without a category under an empty sub header
                if (mFilteredEmptyCategoryList.isNotEmpty()) {
                    mRewardList.add(Reward().apply {
                        setRewardSubHeader("")
                        setRewardType("SUB_HEADER")
                    })

                    mRewardList.addAll(mFilteredEmptyCategoryList)
                }
                DLog.v("Reward","Reward list size ${mRewardList.size}")
                show(mRewardsRecyclerView)
                mRewardsAdapter = RewardsAdapter(this)
                mRewardsAdapter.setData(mRewardList)
                mRewardsRecyclerView.adapter = mRewardsAdapter
            }
        }
    }

    /**
     * Each resume starts a fresh load, and a successful load schedules its own next refresh.
     */
    override fun onResume() {
        super.onResume()
        getRewardList()
    }

    /**
     * Removes refresh timer call backs
     */
    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback and message on the handler, breaking the
        // refresh chain; a load still in flight will not schedule another one because isResumed is
        // false.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        // Cancelling MainScope stops any load still running, so its result is never applied to the
        // views.
        cancel()
        super.onDestroy()
    }

    /**
     *  This function is responsible for handling which data to pass to detail reward view
     *  Pass reward details to reward details screen based on what item was clicked.
     *  Auction rewards open the auction detail view, all others the reward detail view.
     * */
    override fun onAvailableRewardClick(reward: Reward) {
        // The match ignores case, so "auction" also opens the auction screen; a null or empty
        // category goes to the reward detail screen.
        val intent =  if(!reward.category.isNullOrEmpty() && reward.category.equals("AUCTION", true)){
            Intent(activity, AuctionDetailActivity::class.java).apply {
                putExtra(AuctionDetailActivity.AUCTION_ITEM, reward)
                putExtra(AuctionDetailActivity.SPONSOR_LOGO, mSponsorLogo)
            }
        } else{
            Intent(activity, RewardDetailActivity::class.java).apply {
                putExtra(RewardDetailActivity.REWARD_ITEM, reward)
                putExtra(RewardDetailActivity.SPONSOR_LOGO, mSponsorLogo)
            }
        }
        startActivity(intent)
    }

    override fun onRedeemedRewardClick(redeemedReward: RedeemedReward) {
        // A null reward or category, or any category other than AUCTION (ignoring case), opens the
        // reward detail screen; only an AUCTION category reaches the else branch.
        if(redeemedReward.reward?.category.isNullOrEmpty() || redeemedReward.reward?.category?.equals("AUCTION", true) == false){
            startActivity(
                Intent(activity, RewardDetailActivity::class.java).apply {
                    putExtra(RewardDetailActivity.REDEEMED_REWARD, redeemedReward)
                    putExtra(RewardDetailActivity.SPONSOR_LOGO, mSponsorLogo)
                }
            )
        } else {
            startActivity(
                Intent(activity, AuctionDetailActivity::class.java).apply {
                    // The embedded reward is passed on its own, not the RedeemedReward wrapper,
                    // unlike the reward detail branch.
                    putExtra(AuctionDetailActivity.AUCTION_ITEM, (redeemedReward.reward))
                    putExtra(AuctionDetailActivity.SPONSOR_LOGO, mSponsorLogo)
                }
            )
        }
    }
}
