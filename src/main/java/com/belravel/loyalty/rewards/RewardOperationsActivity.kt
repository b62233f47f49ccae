/*
 * One screen serves four redeemed-reward operations, plus a decline when accepting. The operation
 * extra decides which fields and buttons show, and a confirm tap sends the matching loyalty
 * request in a coroutine on the main scope. A TransferRewardResponse updates the reward's four
 * flags and its transfer id, and closing that dialog returns the reward as the result. A
 * LoyaltyAPIError only shows a dialog, and the screen stays open. The build*Intent helpers set all
 * four extras together.
 */
package com.belravel.loyalty.rewards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.loyalty.showCustomDialog
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.loyalty.model.rewards.TransferRewardRequest
import com.belravel.loyalty.model.rewards.TransferRewardResponse
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.bobcats.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Runs one operation on a redeemed reward (claim, transfer, accept or retract) and returns the
 * updated reward to the reward detail screen under "Updated_Redeemed_Reward_Object".
 */
class RewardOperationsActivity : YinzMenuActivity(), CoroutineScope by MainScope() {

    companion object {
        const val OPERATION = "reward operation"
        const val REDEEMED_REWARD = "redeemed reward item"
        const val ANALYTICS_MAJOR = "analytics major"
        const val ANALYTICS_MINOR = "analytics minor"
        const val UPDATED_REDEEMED_REWARD = "Updated_Redeemed_Reward_Object"

        const val CLAIM = "CLAIM"
        const val TRANSFER = "TRANSFER"
        const val ACCEPT = "ACCEPT"
        const val RETRACT = "RETRACT"

        /**
         * This is the one place that writes the extras. The reward goes in as a Serializable
         * because onCreate reads it back with getSerializableExtra.
         */
        private fun buildIntent(ctx: Context, operation: String, redeemedReward: RedeemedReward,
                                analyticsMajor: String?, analyticsMinor: String?): Intent {
            return Intent(ctx, RewardOperationsActivity::class.java).apply {
                putExtra(OPERATION, operation)
                putExtra(REDEEMED_REWARD, redeemedReward)
                putExtra(ANALYTICS_MAJOR, analyticsMajor)
                putExtra(ANALYTICS_MINOR, analyticsMinor)
            }
        }

        @JvmStatic
        fun buildClaimIntent(ctx: Context, redeemedReward: RedeemedReward, analyticsMajor: String?, analyticsMinor: String?) =
            buildIntent(ctx, CLAIM, redeemedReward, analyticsMajor, analyticsMinor)

        @JvmStatic
        fun buildTransferIntent(ctx: Context, redeemedReward: RedeemedReward, analyticsMajor: String?, analyticsMinor: String?) =
            buildIntent(ctx, TRANSFER, redeemedReward, analyticsMajor, analyticsMinor)

        @JvmStatic
        fun buildAcceptIntent(ctx: Context, redeemedReward: RedeemedReward, analyticsMajor: String?, analyticsMinor: String?) =
            buildIntent(ctx, ACCEPT, redeemedReward, analyticsMajor, analyticsMinor)

        @JvmStatic
        fun buildRetractIntent(ctx: Context, redeemedReward: RedeemedReward, analyticsMajor: String?, analyticsMinor: String?) =
            buildIntent(ctx, RETRACT, redeemedReward, analyticsMajor, analyticsMinor)
    }

    private var mOperation = CLAIM
    private var mAnalyticsMajorResource = ""
    private var mAnalyticsMinorResource = ""
    private lateinit var mRecipientName: EditText
    private lateinit var mRecipientEmail: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing operation extra falls back to CLAIM. An unknown value also ends up in
        // runOperation's claim branch and gets the claim label.
        mOperation = intent.getStringExtra(OPERATION) ?: CLAIM
        intent.getStringExtra(ANALYTICS_MAJOR)?.let { mAnalyticsMajorResource = it }
        intent.getStringExtra(ANALYTICS_MINOR)?.let { mAnalyticsMinorResource = it }
        // The cast is nullable, so a missing reward extra leaves the title empty and the buttons
        // without listeners instead of crashing.
        val redeemedReward = intent.getSerializableExtra(REDEEMED_REWARD) as RedeemedReward?

        setContentView(R.layout.activity_loyalty_reward_operation)
        populateTitlebar()

        val titleView: TextView = findViewById(R.id.loyalty_operation_title)
        mRecipientName = findViewById(R.id.loyalty_operation_recipient_name)
        mRecipientEmail = findViewById(R.id.loyalty_operation_recipient_email)
        val confirmButton: TextView = findViewById(R.id.loyalty_operation_confirm_button)
        val declineButton: TextView = findViewById(R.id.loyalty_operation_decline_button)

        titleView.text = redeemedReward?.reward?.extraData?.title ?: redeemedReward?.reward?.name
        // Only a transfer asks for the recipient, and only an acceptance can be declined
        if (mOperation == TRANSFER) {
            mRecipientName.show()
            mRecipientEmail.show()
        } else {
            mRecipientName.hide()
            mRecipientEmail.hide()
        }
        // A claim takes its button text from the reward's own claimLabel rather than from a string
        // resource.
        confirmButton.text = when (mOperation) {
            TRANSFER -> getString(R.string.transfer_button_label)
            ACCEPT -> getString(R.string.accept_button_label)
            RETRACT -> getString(R.string.retract_button_label)
            else -> redeemedReward?.reward?.extraData?.claimLabel
        }
        if (mOperation == ACCEPT) declineButton.show() else declineButton.hide()

        redeemedReward?.let { reward ->
            confirmButton.setOnClickListener { runOperation(reward, mOperation) }
            // Decline is sent as the literal "DECLINE", which has no constant and no build helper.
            // Only an ACCEPT screen shows this button.
            declineButton.setOnClickListener { runOperation(reward, "DECLINE") }
        }
    }

    private fun runOperation(redeemedReward: RedeemedReward, operation: String) {
        // A reward with no inner reward or no id ends the tap with no request, since every request
        // needs the id.
        val id = redeemedReward.reward?.id ?: return
        val timestamp = redeemedReward.redemptionTimestamp
        val transferId = redeemedReward.transferID
        // launch runs on MainScope's main dispatcher, so the dialogs that follow the request are
        // shown on the UI thread.
        launch {
            val response = when (operation) {
                TRANSFER -> LoyaltyRequestUtil.transferReward(id, timestamp, TransferRewardRequest().apply {
                    // Recipient fields are read when the tap happens and are sent as typed, empty
                    // strings included.
                    recipientName = mRecipientName.text.toString()
                    recipientEmail = mRecipientEmail.text.toString()
                })
                ACCEPT -> LoyaltyRequestUtil.acceptReward(id, timestamp, transferId)
                RETRACT -> LoyaltyRequestUtil.retractReward(id, timestamp, transferId)
                "DECLINE" -> LoyaltyRequestUtil.declineReward(id, timestamp, transferId)
                else -> LoyaltyRequestUtil.claimReward(id, timestamp)
            }
            // Only these two result types are handled; any other value, null included, shows no
            // dialog.
            when (response) {
                is TransferRewardResponse -> {
                    redeemedReward.isClaimable = response.isClaimable
                    redeemedReward.isAcceptable = response.isAcceptable
                    redeemedReward.isTransferable = response.isTransferable
                    redeemedReward.isRetractable = response.isRetractable
                    // A null transferId in the response keeps the reward's current transferID.
                    response.transferId?.let { redeemedReward.transferID = it }
                    showCustomDialog(this@RewardOperationsActivity, inflate, "", response.message,
                        getString(R.string.dialog_close_label), {
                            // The result is set inside the close action, so the caller gets the
                            // updated reward only after the message is closed with that button.
                            setResult(Activity.RESULT_OK, Intent().putExtra(UPDATED_REDEEMED_REWARD, redeemedReward))
                            finish()
                        }, "", null)
                }
                is LoyaltyAPIError -> showCustomDialog(this@RewardOperationsActivity, inflate, response.mTitle, response.mMessage,
                    getString(R.string.dialog_close_label), null, "", null)
            }
        }
    }

    /**
     * Analytics names come from the intent extras, or are empty strings when those extras are
     * absent.
     */
    override fun getAnalyticsMajorString(): String {
        return mAnalyticsMajorResource
    }

    override fun getAnalyticsMinorString(): String? {
        return mAnalyticsMinorResource
    }
}
