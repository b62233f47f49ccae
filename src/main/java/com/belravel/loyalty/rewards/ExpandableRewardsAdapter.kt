/*
 * Feeds an expandable RecyclerView, showing each HeaderRewardItem as a collapsible header whose
 * Reward children appear when it expands. The parent rows use HeaderViewHolder. Each child's type
 * picks either SubHeaderItemViewHolder or RewardItemViewHolder, and only the reward rows get the
 * item listener. The view type is worked out from the parent and child positions both when a
 * holder is created and again when it is bound, so the cast at bind time matches the holder
 * created for that type.
 */
package com.belravel.loyalty.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.belravel.loyalty.model.rewards.HeaderRewardItem
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.nba.bobcats.R

class ExpandableRewardsAdapter(parentList: List<HeaderRewardItem>,
                               private val mListener: RewardItemListener?): ExpandableRecyclerAdapter<HeaderRewardItem,Reward,HeaderViewHolder,ChildViewHolder<Reward>>(parentList){

    /**
     * mContext is set only when the adapter is attached, so reading it before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    private val SUB_HEADER_VIEW_TYPE = 1
    private val ITEM_VIEW_TYPE = 2
    private var mRewardList = mutableListOf<Reward>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    /**
     * Counts mRewardList when it has entries; otherwise uses the count of the expanded parent and
     * child items.
     */
    override fun getItemCount(): Int {
        return if(mRewardList.isNotEmpty())
            mRewardList.size
        else
            super.getItemCount()
    }

    /**
     * The type comes from the child Reward itself. For example, a child whose type equals its
     * SUB_HEADER value maps to 1, and any value other than SUB_HEADER falls back to the item
     * layout type 2.
     */
    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int {
        val item = parentList[parentPosition].childList[childPosition]
        return when(item.type){
            item.SUB_HEADER -> SUB_HEADER_VIEW_TYPE
            item.ITEM -> ITEM_VIEW_TYPE
            else -> ITEM_VIEW_TYPE
        }
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): HeaderViewHolder {
        var view = LayoutInflater.from(parentViewGroup.context).inflate(R.layout.loyalty_reward_header_item, parentViewGroup, false)
        return HeaderViewHolder(view)
    }

    /**
     * Both child types inflate the same layout and differ only in the holder class that binds it.
     */
    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): ChildViewHolder<Reward> {
        return if(viewType== SUB_HEADER_VIEW_TYPE){
            var view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.loyalty_reward_item, childViewGroup,false)
            SubHeaderItemViewHolder(view)
        } else{
            var view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.loyalty_reward_item, childViewGroup,false)
            RewardItemViewHolder(view,mListener)
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: ChildViewHolder<Reward>,
        parentPosition: Int,
        childPosition: Int,
        child: Reward
    ) {
        // The type is taken again from the positions rather than from the holder, so the cast
        // relies on getChildViewType returning the same type for a position as when the holder was
        // created.
        when (getChildViewType(parentPosition,childPosition)) {
            SUB_HEADER_VIEW_TYPE -> {
                var productHolder = childViewHolder as SubHeaderItemViewHolder
                productHolder.bind(child)
            }
            ITEM_VIEW_TYPE -> {
                var productHolder = childViewHolder as RewardItemViewHolder
                productHolder.bind(child)
            }
            else -> return
        }
    }

    override fun onBindParentViewHolder(parentViewHolder: HeaderViewHolder, parentPosition: Int, parent: HeaderRewardItem) {
        parentViewHolder.bind(parent)
    }

    fun setupParentList(){

    }

    fun setupChildList(){
    }

}
