/*
 * Holds a sub-header row for a RedeemedReward and shows the headerTitle of its nested reward; a
 * null nested reward clears the label, while a null RedeemedReward leaves the previous text.
 */
package com.belravel.loyalty.rewards

import android.view.View
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.nba.bobcats.R

class SubHeaderViewHolder(itemView: View) : ChildViewHolder<Reward>(itemView) {
    private val mSubHeaderLabel: TextView = itemView.findViewById(R.id.loyalty_reward_sub_header)

    fun bind(reward: RedeemedReward?){
        if(reward != null) {
            mSubHeaderLabel.text = reward.reward?.headerTitle
        }
    }
}
