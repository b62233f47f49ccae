/*
 * Fills one reward card in the loyalty rewards list from a RedeemedReward, working with the
 * adapter that creates the holder and calls bind on it. bind reads the nested Reward and its
 * parsed extra data. It then loads the image with Picasso and shows either a currency price or a
 * points price. For auctions it switches to the bid and time-left views, and finally it calls
 * populateOverlay to label the image with the reward's status. Taps are forwarded to the optional
 * RewardItemListener with the whole RedeemedReward.
 */
package com.belravel.loyalty.rewards

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.loyalty.getAmountByLocale
import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.model.rewards.RewardExtraData
import com.belravel.nba.bobcats.R

class RedeemedRewardViewHolder(itemView: View, private val mListener: RewardItemListener?) :
    ChildViewHolder<Reward>(itemView) {

    private var mImageView: ImageView = itemView.findViewById(R.id.loyalty_reward_image)
    private var mOverlayView = itemView.findViewById<ImageView>(R.id.loyalty_reward_image_overlay)
    private var mImageLabel: TextView = itemView.findViewById(R.id.loyalty_reward_image_label)
    private var mAmountView: TextView = itemView.findViewById(R.id.loyalty_reward_amount_view)
    private var mTitleLabel: TextView = itemView.findViewById(R.id.loyalty_reward_title)
    private val mViewHolderConText: Context = itemView.context
    /**
     * Re-parsed from the reward's JSON string on every bind, so it only ever describes the reward
     * most recently bound.
     */
    private var extraData: RewardExtraData? = null

    private val mBidContainer =
        itemView.findViewById<LinearLayout>(R.id.loyalty_reward_bid_container)

    private val mBidAmount = itemView.findViewById<TextView>(R.id.loyalty_reward_bid_view)
    private val mTimeContainer =
        itemView.findViewById<TextView>(R.id.loyalty_reward_time_container)
    private val mTimeLeft = itemView.findViewById<TextView>(R.id.loyalty_reward_time_view)
    private val mItemSeparator = itemView.findViewById<View>(R.id.item_separator)

    fun bind(redeemedReward: RedeemedReward?) {
        val reward = redeemedReward?.reward
        // Nothing is bound and no click listener is set unless both the wrapper and its nested
        // reward are present.
        if (redeemedReward != null && reward != null) {
            itemView.setOnClickListener { v -> mListener?.onRedeemedRewardClick(redeemedReward) }

            // Fetch image if present
            extraData = reward.getExtraData(reward.extraDataJSONString)
            val imageUrl = extraData?.imageUrl
            // Missing or empty URLs skip loading entirely; otherwise the URL is trimmed of
            // surrounding whitespace before Picasso loads it.
            if (!imageUrl.isNullOrEmpty()) {
                Picasso.get()
                    .load(imageUrl.trim())
                    .into(mImageView)
            }
            mTitleLabel.text = extraData?.title

            // A case-insensitive match against the reward's currency constant selects a
            // locale-formatted price; any other or missing payment method shows points instead,
            // e.g. 500 followed by the points label.
            if (!reward.paymentMethod.isNullOrEmpty() && reward.paymentMethod.equals(reward.CURRENCY_PAYMENT_METHOD, true)) {
                mAmountView.text = getAmountByLocale(reward.price, reward.currencyCode)
            } else {
                mAmountView.text = "${reward.points} ${mViewHolderConText.getString(R.string.loyalty_points_label)}"
            }

            // Auctions, matched case-insensitively, hide the fixed amount and show the current bid
            // in points when one exists.
            if (!reward.category.isNullOrEmpty() && reward.category.equals("AUCTION", true)) {
                mAmountView.hide()

                if (reward.currentBid != null) {
                    mBidContainer.show()
                    mBidAmount.text =
                        "${reward.currentBid} ${mViewHolderConText.getString(R.string.loyalty_points_label)}"
                } else {
                    mBidContainer.hide()
                }
                if (reward.timeLeft != null) {
                    mTimeContainer.show()
                    mItemSeparator.show()
                    // timeLeft is divided by 86,400,000, the milliseconds in a day, so 172,800,000
                    // shows as 2 Days.
                    mTimeLeft.text = "${reward.timeLeft!! / (24 * 60 * 60 * 1000)} Days"
                }

            } else {
                // Non-auction cards reset every auction-only view, since a recycled holder may
                // previously have shown an auction.
                mBidContainer.hide()
                mTimeContainer.hide()
                mItemSeparator.hide()
                mAmountView.show()
            }
            populateOverlay(redeemedReward)
        }
    }

    private fun populateOverlay(redeemedReward: RedeemedReward?) {
        if (redeemedReward == null)
            return
        mOverlayView.show()
        mImageLabel.show()

        // Checks run in priority order: redeemed, then retractable (transferred), then acceptable,
        // then not claimable (claimed). Only the first matching case sets the label, and a null
        // flag never matches.
        if (redeemedReward.isRedeemed == true) {
            mImageLabel.text = mViewHolderConText.getString(R.string.item_redeemed_label)
        } else if (redeemedReward.isRetractable == true) {
            mImageLabel.text = mViewHolderConText.getString(R.string.item_transferred_label)
        } else if (redeemedReward.isAcceptable == true) {
            mImageLabel.text = mViewHolderConText.getString(R.string.item_accepted_label)
        } else if (redeemedReward.isClaimable == false) {
            mImageLabel.text = mViewHolderConText.getString(R.string.item_claimed_label)
        }
    }
}
