/*
 * Binds a player bio card in the home feed list. When the card has no player stats item yet, it
 * asks the loader to fetch data for the current adapter position. Otherwise it fills labelled
 * fields, a short bio, a row of social icons and a "view more" button from the PlayerData. Style
 * overrides from the base holder apply the primary colour to values, the secondary colour to
 * labels, and the card background and tint colours to the button. Taps on social icons go through
 * the URL resolver, and the button opens a bio dialog through the provider's activity.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.statistics.player.PlayerBioDialogFragment
import com.belravel.nba.mobile.statistics.player.data.PlayerCard
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * Both collaborators are nullable. With no loader, a card without data is never requested. With no
 * provider, the "view more" button does nothing when tapped.
 */
class CardPlayerStatsF8ViewHolder (
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val provider: MiscDataProvider?
) : BaseViewHolder(itemView) {

    private val playerNameLabel = itemView.findViewById<TextView>(R.id.card_player_name_label)
    private val playerNameText = itemView.findViewById<TextView>(R.id.card_player_name_text)

    private val playerAgeLabel = itemView.findViewById<TextView>(R.id.card_player_age_label)
    private val playerAgeText = itemView.findViewById<TextView>(R.id.card_player_age_text)

    private val playerBirthdayLabel = itemView.findViewById<TextView>(R.id.card_player_birthday_label)
    private val playerBirthdayText = itemView.findViewById<TextView>(R.id.card_player_birthday_text)

    private val playerPositionLabel = itemView.findViewById<TextView>(R.id.card_player_position_label)
    private val playerPositionText = itemView.findViewById<TextView>(R.id.card_player_position_text)

    private val playerProfileLabel = itemView.findViewById<TextView>(R.id.card_player_profile_label)
    private val playerProfileText = itemView.findViewById<TextView>(R.id.card_player_profile_text)

    private val playerExpLabel = itemView.findViewById<TextView>(R.id.card_player_exp_label)
    private val playerExpText = itemView.findViewById<TextView>(R.id.card_player_exp_text)

    private val playerCollegeLabel = itemView.findViewById<TextView>(R.id.card_player_college_label)
    private val playerCollegeText = itemView.findViewById<TextView>(R.id.card_player_college_text)

    private val playerShortBio: TextView = itemView.findViewById(R.id.card_player_short_bio)
    private val viewMoreButton: TextView = itemView.findViewById(R.id.card_player_view_more_button)

    private val playerSocialInfoContainer = itemView.findViewById<ViewGroup>(R.id.card_player_social_container)

    /**
     * Styling is applied before the data check, so the card is coloured even while its data is
     * still missing. getPlayerStatsItem is read twice, and the let in the else branch skips
     * binding if the second read returns null.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let {
                bindPlayerStatsData(it, card)
            }
        }
    }

    /**
     * Each call shows or hides every label and value pair explicitly, so a reused holder does not
     * keep fields from a previously bound player. The analytics minor type is rebuilt from the
     * card's content type, analytics id and carousel position plus the player id.
     */
    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        cardView.getRedesignAnalyticsReporter()
            .buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id)
            .let {
                overrideAnalyticsTypeMinor(it)
            }

        if (playerData.player_card.name.isNotEmpty()) {
            playerNameText.text = playerData.player_card.name
            playerNameText.show()
            playerNameLabel.show()
        } else {
            playerNameText.hide()
            playerNameLabel.hide()
        }

        if (playerData.player_card.birthDate.isNotEmpty()) {
            playerBirthdayText.text = playerData.player_card.birthDate
            playerBirthdayText.show()
            playerBirthdayLabel.show()
        } else {
            playerBirthdayText.hide()
            playerBirthdayLabel.hide()
        }

        if (playerData.player_card.age.isNotEmpty()) {
            playerAgeText.text = playerData.player_card.age
            playerAgeText.show()
            playerAgeLabel.show()
        } else {
            playerAgeText.hide()
            playerAgeLabel.hide()
        }

        // The profile row needs both parts. For example, height "6-8" and weight "250" give "6-8 /
        // 250". If either value is empty, the whole row and its label are hidden.
        if (playerData.player_card.height.isNotEmpty() && playerData.player_card.weight.isNotEmpty()) {
            playerProfileText.text = "${playerData.player_card.height} / ${playerData.player_card.weight}"
            playerProfileText.show()
            playerProfileLabel.show()
        } else {
            playerProfileText.hide()
            playerProfileLabel.hide()
        }

        if (playerData.player_card.exp.isNotEmpty()) {
            playerExpText.text = playerData.player_card.exp
            playerExpText.show()
            playerExpLabel.show()
        } else {
            playerExpText.hide()
            playerExpLabel.hide()
        }

        if (playerData.player_card.college.isNotEmpty()) {
            playerCollegeText.text = playerData.player_card.college
            playerCollegeText.show()
            playerCollegeLabel.show()
        } else {
            playerCollegeText.hide()
            playerCollegeLabel.hide()
        }

        if (playerData.player_card.position.isNotEmpty()) {
            playerPositionText.text = playerData.player_card.position
            playerPositionText.show()
            playerPositionLabel.show()
        } else {
            playerPositionText.hide()
            playerPositionLabel.hide()
        }

        // The short bio is assigned even when empty and is never hidden, so an empty bio leaves a
        // blank text view.
        playerShortBio.text = playerData.player_card.bio

        if (playerData.player_card.socialLinks.isNotEmpty()) {
            playerSocialInfoContainer.show()
            // The container is cleared before links are added so that rebinding does not append a
            // second set of icons to the old ones.
            playerSocialInfoContainer.removeAllViews()
            playerData.player_card.socialLinks.forEach { addSocialItem(it, card.style) }
        } else {
            playerSocialInfoContainer.hide()
        }

        // Null, empty or whitespace-only long bios hide the button. Otherwise a new listener
        // replaces any earlier one and captures this player's long bio.
        if (playerData.player_card.long_bio.isNullOrBlank()) {
            viewMoreButton.hide()
        } else {
            viewMoreButton.show()
            viewMoreButton.setOnClickListener {
                // Each step of the chain is a safe call, so a missing provider, activity or
                // fragment manager makes the tap a no-op. When all are present, the dialog is
                // shown with the tag "Bio".
                provider
                    ?.getActivityRef()?.supportFragmentManager
                    ?.beginTransaction()?.let { fragmentTransaction: FragmentTransaction ->
                        PlayerBioDialogFragment
                            .newInstance(playerData.player_card.long_bio)
                            .show(fragmentTransaction, "Bio")
                    }
            }
        }
    }

    /**
     * Values and the short bio use the primary colour. The matching labels are coloured separately
     * in updateCardSecondaryTextColor.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        playerNameText.setTextColor(color)
        playerBirthdayText.setTextColor(color)
        playerAgeText.setTextColor(color)
        playerProfileText.setTextColor(color)
        playerExpText.setTextColor(color)
        playerCollegeText.setTextColor(color)
        playerShortBio.setTextColor(color)
        playerPositionText.setTextColor(color)
    }

    /**
     * Covers all seven field labels. The short bio and the button are not changed here.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        playerNameLabel.setTextColor(color)
        playerBirthdayLabel.setTextColor(color)
        playerPositionLabel.setTextColor(color)
        playerProfileLabel.setTextColor(color)
        playerExpLabel.setTextColor(color)
        playerCollegeLabel.setTextColor(color)
        playerAgeLabel.setTextColor(color)
    }

    /**
     * The button text takes the card background colour. Together with the tint-filled background
     * set in updateCardPrimaryTintColor, this gives the button inverted colours relative to the
     * card.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        viewMoreButton.setTextColor(cardBGColor)
    }

    /**
     * The same button colour rule as the plain background path, so cards with a background image
     * keep matching button text.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        viewMoreButton.setTextColor(cardBGColor)
    }

    /**
     * The fill and stroke of the rectangle both use the tint colour, so no separate border is
     * visible. The two remaining arguments are passed as 0.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        viewMoreButton.background = GradientDrawable().getStyledRectangleDrawable(color,
            color,
            0,
            0)
    }

    /**
     * Builds one social icon view and appends it to the social container. The view is inflated
     * without attaching it so that the custom layout params can be set before it is added.
     */
    private fun addSocialItem(social: PlayerCard.SocialInfo, style: Style) {
        val view : ConstraintLayout =
            inflater.inflate(
                R.layout.card_f6_category_item,
                playerSocialInfoContainer,
                false
            ) as ConstraintLayout

        val categoryNameView = view.findViewById<View>(R.id.card_top_5_menu_item_name)
        val categoryIcon = view.findViewById<ImageView>(R.id.card_top_5_menu_item_icon)
        // A width of 0 with weight 1 makes the icons share the row width equally. Each icon gets a
        // 10 dp start margin, converted to pixels.
        val layoutParams : LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
            ).apply {
                marginStart = UiUtils.dpToPixels(10)
            }

        view.layoutParams = layoutParams
        // The shared item layout has a name view, but only the icon is used here.
        categoryNameView.hide()

        // A null or blank icon URL leaves the icon empty. Otherwise the URL is trimmed before
        // loading.
        social.iconUrl?.let {
            if (it.isNotBlank()) Picasso.get().load(it.trim()).into(categoryIcon)
        }

        view.setOnClickListener {
            // Taps on links that are null or empty are ignored. If the resolver instance is null,
            // the tap also does nothing.
            if (!TextUtils.isEmpty(social.deepLinkUrl)) {
                YCUrlResolver.get()
                    ?.resolveUrl(social.deepLinkUrl, context)
            }
        }
        // Views are appended in the same order as the socialLinks list.
        playerSocialInfoContainer.addView(view)
    }
}
