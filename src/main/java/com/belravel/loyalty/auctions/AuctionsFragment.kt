/*
 * Loads the loyalty auctions and keeps them refreshed while the screen is visible. Each onResume
 * launches a coroutine on the main scope that fetches auctions. A successful response fills the
 * adapter, sets the sponsor icon on the host activity and schedules the next fetch on the
 * fragment's handler after the response's refresh interval. An error response opens a popup
 * instead. onPause clears pending refreshes and cancels the current fetch, and onDestroy cancels
 * the whole scope, so fetching runs only between resume and pause. Tapping a row opens the detail
 * screen for that reward.
 */
package com.belravel.loyalty.auctions

import android.content.DialogInterface
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belravel.common.android.fragment.YinzSupportFragment
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.Popup
import com.belravel.loyalty.model.auctions.AuctionsResponse
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.bobcats.R

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AuctionsFragment : YinzSupportFragment(), AuctionItemListener, CoroutineScope by MainScope() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: AuctionsAdapter
    private var mAnalyticsMajor : String? = null
    private var mAnalyticsMinor : String? = null
    /**
     * Holds the fetch in flight so onPause can cancel it.
     */
    private var mAuctionJob: Job? = null

    companion object {

        private const val KEY_ANALYTICS_MAJOR = "auctions_analytics_major"
        private const val KEY_ANALYTICS_MINOR = "auctions_analytics_minor"

        @JvmStatic
        @JvmOverloads
        fun newInstance(analyticsMajor: String? = "", analyticsMinor: String? = ""): Fragment {
            val fragment = AuctionsFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ANALYTICS_MAJOR, analyticsMajor)
            bundle.putString(KEY_ANALYTICS_MINOR, analyticsMinor)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing arguments bundle or key also yields an empty string.
        mAnalyticsMajor = arguments?.getString(KEY_ANALYTICS_MAJOR) ?: ""
        mAnalyticsMinor = arguments?.getString(KEY_ANALYTICS_MINOR) ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val response = inflater.inflate(R.layout.fragment_loyalty_auctions, container, false)
        mRecyclerView = response.findViewById<RecyclerView>(R.id.loyalty_auctions_list)
        // The grid's column count comes from an integer resource, so it can differ by screen
        // configuration.
        val spanCount = resources.getInteger(R.integer.loyalty_span_count)
        mAdapter = AuctionsAdapter(this)
        mRecyclerView.adapter = mAdapter
        // The adapter and layout manager are attached once here; later fetches only replace the
        // adapter's data.
        mRecyclerView.layoutManager = GridLayoutManager(context, spanCount)

        return response
    }

    private fun getAuctionList() {
        mAuctionJob = launch {
            val response = LoyaltyRequestUtil.getLoyaltyAuctions()
            // After the suspending fetch returns, this check stops the work if onPause or
            // onDestroy cancelled the job in the meantime, so views are not updated after
            // cancellation.
            if (!isActive) return@launch
            // Any response that is not an AuctionsResponse is treated as a LoyaltyAPIError, and
            // the cast below throws for any other type.
            if (response is AuctionsResponse) {
                setupViews(response)
                applyStyling(response.sponsorImageUrl)
                // A refresh is scheduled only after a successful response, so an error ends the
                // refresh cycle until the next onResume.
                refreshAuctionList(response.refreshInterval)
            } else {
                val error = response as LoyaltyAPIError

                activity?.let {
                    // The popup's button only dismisses it, and the popup shows only while the
                    // fragment is attached to an activity.
                    Popup.popup(it, { dialog: DialogInterface, _: Int -> dialog.cancel() }, error.mTitle, error.mMessage)
                }
            }
        }
    }

    private fun refreshAuctionList(frequency: Long?) {
        // A null interval means no further refresh. Otherwise the value is the delay passed to
        // postDelayed, in milliseconds; for example, 60000 fetches again one minute after this
        // response.
        frequency?.let {
            if (handler != null) {
                handler.postDelayed({
                    DLog.v("Auctions", "refresh frequency: $it")
                    getAuctionList()
                }, it)
            }
        }
    }

    private fun applyStyling(imageUrl: String?) {

        // The cast requires the host to be AuctionsActivity, and a null or empty URL leaves the
        // titlebar unchanged.
        if (activity != null) {
            if (imageUrl.isNullOrEmpty()) {
                // do nothing
            } else {
                (activity as AuctionsActivity).setupSponsorIcon(imageUrl)
            }
        }
    }

    private fun setupViews(response: AuctionsResponse) {
        // An empty rewards list leaves the previously shown auctions in place rather than clearing
        // the grid.
        if(response.rewards.isNotEmpty()) {
            mAdapter.setData(response.rewards)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching starts on every resume, including a return from the detail screen, so the list
        // is current when shown.
        getAuctionList()
    }

    override fun onPause() {
        super.onPause()
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, which drops
            // the scheduled refresh.
            handler.removeCallbacksAndMessages(null)
        }
        mAuctionJob?.cancel()
    }

    override fun onDestroy() {
        // Cancels the MainScope itself, ending any coroutine launched from this fragment.
        cancel()
        super.onDestroy()
    }

    override fun onAuctionItemClick(auction: Reward) {
        val intent = Intent(activity, AuctionDetailActivity::class.java).apply {
            // The Reward is passed as a Serializable extra under the detail activity's
            // AUCTION_ITEM key, so the cast requires every Reward passed here to be Serializable.
            putExtra(AuctionDetailActivity.AUCTION_ITEM, auction as Serializable)
        }
        startActivity(intent)
    }
}
