/*
 * Callbacks for taps on reward rows, one for available rewards and one for redeemed rewards.
 */
package com.belravel.loyalty.rewards

import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.loyalty.model.rewards.Reward

interface RewardItemListener {
    fun onAvailableRewardClick(reward: Reward)
    fun onRedeemedRewardClick(reward: RedeemedReward)
}
