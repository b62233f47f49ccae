/*
 * Fills one auction row from a Reward. The title and image come from the reward's parsed extra
 * data, while the bid and days-left sections appear only when the reward carries those values.
 * Tapping the row hands the same Reward to the listener the adapter supplied, so item clicks reach
 * whoever created the adapter.
 */
package com.belravel.loyalty.auctions

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.model.rewards.RewardExtraData
import com.belravel.nba.bobcats.R

internal class AuctionItemViewHolder(itemView: View, private val mListener: AuctionItemListener?) : RecyclerView.ViewHolder(itemView){

    private var mImageView: ImageView = itemView.findViewById<View>(R.id.loyalty_auction_image) as ImageView
    private var mTitleLabel: TextView = itemView.findViewById<View>(R.id.loyalty_auction_title) as TextView
    /**
     * Replaced on every bind with the extra data of the reward just bound.
     */
    private var extraData: RewardExtraData? = null
    private val mViewHolderConText = itemView.context

    private val mBidContainer = itemView.findViewById<LinearLayout>(R.id.loyalty_auction_bid_container)
    private val mBidAmount = itemView.findViewById<TextView>(R.id.loyalty_auction_bid_view)

    private val mTimeContainer = itemView.findViewById<LinearLayout>(R.id.loyalty_auction_time_container)
    private val mTimeLeft = itemView.findViewById<TextView>(R.id.loyalty_auction_time_view)

    private val mItemSeparator = itemView.findViewById<View>(R.id.auction_item_separator)

    fun bind(auction: Reward?) {
        if (auction != null) {
            // The click listener is set again on every bind so a reused row reports the reward it
            // now shows, not one bound earlier.
            itemView.setOnClickListener {
                mListener?.onAuctionItemClick(auction)
            }

            extraData = auction.getExtraData(auction.extraDataJSONString)
            // An image is requested only when a non-empty URL is present, and the URL is trimmed
            // before loading.
            if (extraData != null && !extraData?.imageUrl.isNullOrEmpty()) {
                val picasso = Picasso.get()
                picasso
                    .load(extraData?.imageUrl?.trim())
                    .into(mImageView)

            }

            mTitleLabel.text = extraData?.title

            // All optional sections start hidden because holders are reused; without this a row
            // could keep the bid or time sections of a reward bound earlier.
            mBidContainer.hide()
            mTimeContainer.hide()
            mItemSeparator.hide()

            // For a currentBid of 500 the label reads "500 " followed by the localized points
            // label.
            auction.currentBid?.let {currentBidVal->
                mBidContainer.show()
                mBidAmount.text = currentBidVal.toString() + " "+mViewHolderConText.getString(R.string.loyalty_points_label)
            }

            // The separator is tied to the time section, so it shows only when timeLeft is
            // present.
            auction.timeLeft?.let { timeLeftVal ->
                mTimeContainer.show()
                mItemSeparator.show()
                // milliseconds to whole days
                val timeLLeftInDays = timeLeftVal/86400000
                mTimeLeft.text = timeLLeftInDays.toString()+" "+"Days"
            }



        }
    }
}
