/*
 * Callback through which a tapped auction row reports its Reward.
 */
package com.belravel.loyalty.auctions

import com.belravel.loyalty.model.rewards.Reward

interface AuctionItemListener {
    fun onAuctionItemClick(auction: Reward)
}
