/*
 * Lists a user's redeemed rewards, mixing sub-header rows and reward cards in one RecyclerView.
 * setData replaces the whole list and refreshes every row. getItemViewType picks a row kind from
 * each reward's type, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * hands the RedeemedReward at that position to whichever holder was created. The listener passed
 * in goes to each card holder for tap handling.
 */
package com.belravel.loyalty.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.nba.bobcats.R

class RedeemedRewardsAdapter(private val mListener: RewardItemListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mRewardList: List<RedeemedReward> = ArrayList()
    private var mContext: Context? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            SUB_HEADER_VIEW_TYPE -> {
                val subHeaderRootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.loyalty_reward_sub_header_item, parent, false)
                SubHeaderViewHolder(subHeaderRootView)
            }

            else -> {
                val cardRootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.loyalty_reward_item, parent, false)
                RedeemedRewardViewHolder(cardRootView, mListener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mRewardList.isNotEmpty()) {
            if (holder is RedeemedRewardViewHolder) {
                holder.bind(mRewardList[position])
            } else if (holder is SubHeaderViewHolder) {
                holder.bind(mRewardList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mRewardList.isNotEmpty()) {
            mRewardList.size
        } else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (mRewardList.isNotEmpty()) {
            val reward = mRewardList[position].reward
            // A reward whose type equals its SUB_HEADER value becomes a header row; when the
            // reward is null, both sides are null, so that row is also treated as a header.
            return if (reward?.type == reward?.SUB_HEADER) {
                SUB_HEADER_VIEW_TYPE
            } else {
                CARD_VIEW_TYPE
            }
        }
        // Only reached with an empty list, where getItemCount is 0, so no row ever asks for this
        // type.
        return -1
    }

    fun setData(list: List<RedeemedReward>) {
        mRewardList = list
        notifyDataSetChanged()
    }

    companion object {

        private const val CARD_VIEW_TYPE = 2
        private const val SUB_HEADER_VIEW_TYPE = 1
    }
}
