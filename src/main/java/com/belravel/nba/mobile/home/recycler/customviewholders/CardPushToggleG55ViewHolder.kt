/*
 * Binds a push-tag switch card as the G53 holder does, and also handles mutually exclusive tags.
 * When the user toggles the switch, the listener reads the tag configuration for this tag's id. If
 * that entry names an exclusive_id, every configured tag with that id is set to the opposite
 * state, and a ForceRefreshCardsListEvent is posted on RxBus so the card list redraws. This tag's
 * own update is then sent. Results come back to this holder, where an error shows a popup and
 * flips the switch back under the revertingToggle guard.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.belravel.common.android.util.Popup
import com.belravel.common.android.util.RxBus
import com.belravel.common.integration.IntegrationEventManager
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class CardPushToggleG55ViewHolder(
    itemView: View,
    private val provider: MiscDataProvider?
) : BaseViewHolder(itemView), BetterC2DMManager.RegistrationListener {

    private val pushTagTitle: TextView = itemView.findViewById(R.id.card_push_tag_name)
    private val pushTagToggle: SwitchCompat = itemView.findViewById(R.id.card_push_tag_toggle)
    private var revertingToggle = false

    override fun bind(card: ShadowCard) {
        val t = Card.getPushToggleItem(card)
        t?.let { pushToggleItem ->
            pushTagTitle.text = pushToggleItem.description
            // The listener is cleared first so that restoring the stored state on a recycled view
            // does not send an update.
            pushTagToggle.setOnCheckedChangeListener(null)
            pushTagToggle.isChecked = pushToggleItem.enabled
            pushTagToggle.setOnCheckedChangeListener { _, isChecked ->
                if (revertingToggle) return@setOnCheckedChangeListener

                pushTagToggle.isChecked = isChecked

                // The tag data is read on each toggle, so the exclusive pairing reflects the
                // configuration at the time of the tap.
                val conf = BetterC2DMManager.getTagData()
                var exclusiveConf = conf.getTag(pushToggleItem.tag_id)

                // Tags exclusive with this one are set to the opposite state.
                if (!exclusiveConf.exclusive_id.isNullOrEmpty()) {
                    // For example, if tag A names B as its exclusive_id and the user turns A on, B
                    // is sent false and then A is sent true. If no tag has id B, nothing is sent
                    // for it, but the refresh event is still posted.
                    val toTurnOff =
                        conf.filter { it.tag_id == exclusiveConf.exclusive_id }
                    for (exclusiveTag in toTurnOff) {
                        BetterC2DMManager.updateSetting(
                            exclusiveTag.tag_id,
                            isChecked.not(),
                            this
                        )
                    }
                    // The refresh is posted right after the update calls are made, without waiting
                    // for their results.
                    RxBus.getInstance().post(ForceRefreshCardsListEvent())
                }

                BetterC2DMManager.updateSetting(pushToggleItem.tag_id, pushTagToggle.isChecked, this)
            }
        }
        val _style = card.style

        super.updateStyling(_style)
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // The border takes the background colour.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBGColor, borderRadius)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        pushTagTitle.setTextColor(color)
    }

    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode) {
        TODO("not implemented")
    }

    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode) {
        TODO("not implemented")
    }

    override fun onSettingsUpdateError() {
        provider?.getActivityRef()?.let {
            Popup.popup(
                it,
                "Problem Updating Settings",
                "There was a problem updating your push settings.  Please check your network connection and try again."
            )
        }
        // This holder is also the listener for the exclusive-tag updates, so each failed call
        // flips this switch once.
        revertingToggle = true
        pushTagToggle.isChecked = !pushTagToggle.isChecked
        revertingToggle = false
    }

    override fun onSettingsUpdateSuccess() {
        IntegrationEventManager.performActionEvent(
            "gcm tag register action type",
            BetterC2DMManager.getTagData()
        )
    }
}
