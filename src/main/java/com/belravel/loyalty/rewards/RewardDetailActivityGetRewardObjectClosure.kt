/*
 * Loads one reward by id and passes it to RewardDetailActivity for display. On failure it hides
 * the spinner and shows the API error's title and message in a popup that cancels on tap.
 */
package com.belravel.loyalty.rewards

import android.content.DialogInterface
import com.belravel.common.android.util.Popup
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.network.LoyaltyRequestUtil
import kotlinx.coroutines.CoroutineScope

internal class RewardDetailActivityGetRewardObjectClosure(
    private val id: String,
    private val activity: RewardDetailActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        LoyaltyRequestUtil.getReward(id).let { response ->
            when (response) {
                is Reward -> {
                    activity.setupAvailableRewardView(response)
                }

                else -> {
                    activity.postHideSpinner()
                    (response as LoyaltyAPIError).run {
                        Popup.popup(activity, DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() }, mTitle, mMessage)
                    }

                }
            }
        }
    }
}
