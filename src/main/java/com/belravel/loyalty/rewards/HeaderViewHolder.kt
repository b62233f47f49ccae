/*
 * Binds a reward group's header row and swaps its expand and collapse icons as the group opens and
 * closes. The expansion library calls onExpansionToggled, so the icons follow the group's state
 * without the adapter setting them.
 */
package com.belravel.loyalty.rewards

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.loyalty.model.rewards.HeaderRewardItem
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.nba.bobcats.R

class HeaderViewHolder(itemView: View) :  ParentViewHolder<HeaderRewardItem, Reward>(itemView){

    private var mFeaturedLabel = itemView.findViewById<View>(R.id.loyalty_featured_item_header) as TextView
    private var mExpandView = itemView.findViewById<View>(R.id.loyalty_reward_expand_icon) as ImageView
    private var mCollapseView = itemView.findViewById<View>(R.id.loyalty_reward_collapse_icon) as ImageView
    private var mItemContainer = itemView.findViewById<View>(R.id.loyalty_featured_item_container) as LinearLayout

    /**
     * A null item leaves the label unchanged, so a recycled view keeps its previous title.
     */
    fun bind(item: HeaderRewardItem?){
        item?.let {
           mFeaturedLabel.text = item.headerTitle
        }
    }

    /**
     * The super call runs first so the library's own expansion handling still happens. Expanded
     * shows the collapse icon, and collapsed shows the expand icon.
     */
    override fun onExpansionToggled(expanded: Boolean) {
        super.onExpansionToggled(expanded)
        if (expanded){
            mExpandView.hide()
            mCollapseView.show()
        }else{
            mExpandView.show()
            mCollapseView.hide()
        }
    }

}
