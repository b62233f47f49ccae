/*
 * Holds a sub-header row and shows the bound Reward's headerTitle in its label; a null reward
 * leaves whatever text the recycled view last showed.
 */
package com.belravel.loyalty.rewards

import android.view.View
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.nba.bobcats.R

class SubHeaderItemViewHolder(itemView: View) : ChildViewHolder<Reward>(itemView) {
    private val mSubHeaderLabel: TextView = itemView.findViewById(R.id.loyalty_reward_sub_header)

    fun bind(reward: Reward?){
        if (reward != null) {
            mSubHeaderLabel.text = reward.headerTitle
        }
    }
}
