/*
 * Fills a profile card's welcome text from the card's extra data, substituting the card's profile
 * values and using the card's primary tint colour. If the resulting text is blank, the card is
 * removed through the action provider. Styling is applied before the text is set.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.data.ProfileValue
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardsActionProvider
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.cardSSOProfileH38ViewHolder.StringReplacer

class CardSSOProfileH38ViewHolder(itemView: View, actionProvider: CardsActionProvider?): BaseViewHolder(itemView) {

    /**
     * May be null, in which case a blank message leaves the card in place.
     */
    val actionProvider = actionProvider
    val welcomeMessage = itemView.findViewById<TextView>(R.id.card_sso_profile_welcome_message)
    override fun bind(card: ShadowCard) {

        val style = card.style

        updateStyling(style)
        val colorInt = card.style.getCardPrimaryTintTextColor(welcomeMessage.context)

        val profileData = Card.getProfileDataItem(card)
        // The profile data item must be a HashMap, or the cast throws. Each ProfileValue is
        // reduced to its inner value, and the keys are kept.
        val profileMap = (profileData as HashMap<String, ProfileValue>).map { it.key to it.value.value }.toMap()

        // A non-blank "messages" string takes priority. Otherwise the "welcomeMessage" entry, or
        // an empty string when it is absent, is wrapped in a one-item list. This is why the two
        // parseMessages calls take a String and a list respectively.
        val welcomeMessageText = if (card.additionalCardData.containsKey("messages") && !(card.additionalCardData["messages"] as String?).isNullOrBlank()) {
            StringReplacer.parseMessages(
                welcomeMessage.context,
                card.additionalCardData["messages"] as String,
                profileMap,
                colorInt
            )
        } else {
            StringReplacer.parseMessages(
                welcomeMessage.context,
                arrayListOf(card.additionalCardData["welcomeMessage"] as String? ?: ""),
                profileMap,
                colorInt
            )
        }

        welcomeMessage.setText(welcomeMessageText, TextView.BufferType.SPANNABLE)

        // nothing to show: drop the card
        if(welcomeMessageText.isNullOrBlank()){
            // Uses the current binding position, so the removal targets the card this holder is
            // showing right now.
            actionProvider?.removeCardAtPosition(bindingAdapterPosition)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // Keeps the base class's recolouring and also recolours the welcome message.
        super.updateCardPrimaryTextColor(color)
        welcomeMessage.setTextColor(color)
    }
}
