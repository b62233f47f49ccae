/*
 * Sends a redeem request for a reward id and reports the outcome on RewardDetailActivity through a
 * custom dialog. Both paths hide the spinner first. Success shows the response message with a
 * close button, while failure shows the LoyaltyAPIError title and message.
 */
package com.belravel.loyalty.rewards

import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.RewardRedeemRequest
import com.belravel.loyalty.model.rewards.RewardRedeemResponse
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.loyalty.showCustomDialog
import com.belravel.nba.bobcats.R
import kotlinx.coroutines.CoroutineScope

internal class RewardDetailActivityRedeemRewardClosure(
    private val id: String,
    private val request: RewardRedeemRequest,
    private val activity: RewardDetailActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        LoyaltyRequestUtil.redeemReward(id, request).let { response ->
            when (response) {
                is RewardRedeemResponse -> {
                    activity.postHideSpinner()
                    showCustomDialog(activity, activity.inflate, "", response.message, activity.getString(R.string.dialog_close_label), {
                        // Closing the success dialog finishes the activity only when the response
                        // carries a redeemed reward; otherwise the detail screen stays open.
                        response.redeemedReward?.let {
                            activity.finish()
                        }
                    }, "", null)
                }

                else -> {
                    activity.postHideSpinner()
                    val error = response as LoyaltyAPIError
                    showCustomDialog(
                        activity, activity.inflate, error.mTitle, error.mMessage, activity.getString(R.string.dialog_close_label), null, "", null)

                }
            }
        }
    }
}
