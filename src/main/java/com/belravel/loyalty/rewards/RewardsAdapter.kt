/*
 * Feeds a RecyclerView a flat list of Reward objects: entries whose type equals their SUB_HEADER
 * value render as section headers, and all others render as reward rows. getItemViewType picks the
 * layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts back to that
 * holder, so the two type checks must stay in agreement. setData swaps the whole list and triggers
 * a full rebind.
 */
package com.belravel.loyalty.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.nba.bobcats.R

const val SUB_HEADER_VIEW_TYPE = 1
const val ITEM_VIEW_TYPE = 2

class RewardsAdapter(private val mListener: RewardItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var mContext: Context
    private var mRewardList: List<Reward> = emptyList()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than SUB_HEADER_VIEW_TYPE, including -1, falls through to a reward row.
        return if(viewType == SUB_HEADER_VIEW_TYPE){
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.loyalty_reward_sub_header_item, parent, false)
            return SubHeaderItemViewHolder(itemView)
        }else{
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.loyalty_reward_item, parent, false)
            return RewardItemViewHolder(itemView, mListener)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mRewardList.isNotEmpty()) {
            val reward = mRewardList[position]

            // For a list of header, reward, reward, this binds positions 0, 1 and 2 through
            // SubHeaderItemViewHolder, RewardItemViewHolder and RewardItemViewHolder.
            if (reward.type.isNullOrEmpty() || reward.type != reward.SUB_HEADER) {
                val rewardItemViewHolder = holder as RewardItemViewHolder
                rewardItemViewHolder.bind(reward)
            } else {
                val subHeaderItemViewHolder = holder as SubHeaderItemViewHolder
                subHeaderItemViewHolder.bind(reward)
            }
        }
    }

    override fun getItemCount(): Int {
        return if(mRewardList.isNotEmpty()){
            mRewardList.size
        }else{
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (mRewardList.isNotEmpty()) {
            val reward = mRewardList[position]

            return if (reward.type != reward.SUB_HEADER) {
                ITEM_VIEW_TYPE
            } else {
                SUB_HEADER_VIEW_TYPE
            }
        }

        // This is reached only for an empty list, where getItemCount reports 0, so RecyclerView
        // does not ask for a type.
        return -1

    }

    fun setData(list: List<Reward>) {
        mRewardList = list
        notifyDataSetChanged()
    }
}
