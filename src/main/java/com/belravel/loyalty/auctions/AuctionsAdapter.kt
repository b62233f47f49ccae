/*
 * Backs the auction grid with a list of Reward items. setData swaps in a new list and redraws
 * every row. Each row is inflated from the auction item layout and bound through
 * AuctionItemViewHolder, and taps are forwarded to the listener given at construction.
 */
package com.belravel.loyalty.auctions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belravel.loyalty.model.rewards.Reward
import com.belravel.nba.bobcats.R

internal class AuctionsAdapter(private val mListener: AuctionItemListener) : RecyclerView.Adapter<AuctionItemViewHolder>() {
    private lateinit var mContext: Context
    /**
     * Starts empty, so the grid shows nothing until setData is called.
     */
    private var mAuctionsList: List<Reward> = mutableListOf()
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuctionItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.loyalty_auction_item, parent, false)
        return AuctionItemViewHolder(view, mListener)
    }

    override fun onBindViewHolder(holder: AuctionItemViewHolder, position: Int) {
        // Binding is skipped when the list is empty; with a non-empty list the position indexes it
        // directly.
        mAuctionsList.takeIf { it.isNotEmpty() }?.apply {
            holder.bind(mAuctionsList[position])
        }
    }

    override fun getItemCount(): Int {
        // Gives the list size, and 0 for an empty list.
        return mAuctionsList.takeIf { it.isNotEmpty() }?.let { it.size } ?: 0
    }

    fun setData(list: List<Reward>) {
        mAuctionsList = list
        // Every row is rebound, because no finer-grained change notification is made.
        this.notifyDataSetChanged()
    }
}
