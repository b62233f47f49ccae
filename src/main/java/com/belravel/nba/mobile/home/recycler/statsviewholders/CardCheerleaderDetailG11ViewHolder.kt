/*
 * Binds a cheerleader profile card with a name, a headshot and four label/value rows: occupation,
 * hometown, experience and college. bind applies styling, then either asks the loader for the
 * cheerleader item or fills the views from it. The color overrides paint the values and name with
 * the primary text color and the labels with the tertiary one.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

class CardCheerleaderDetailG11ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val cheerleaderName: TextView = itemView.findViewById(R.id.card_cheerleader_name)
    private val cheerleaderImage: ImageView = itemView.findViewById(R.id.card_cheerleader_image)
    private val cheerleaderOccupationLabel: TextView = itemView.findViewById(R.id.card_cheerleader_occupation_label)
    private val cheerleaderOccupationValue: TextView = itemView.findViewById(R.id.card_cheerleader_occupation_value)
    private val cheerleaderHometownLabel: TextView = itemView.findViewById(R.id.card_cheerleader_hometown_label)
    private val cheerleaderHometownValue: TextView = itemView.findViewById(R.id.card_cheerleader_hometown_value)
    private val cheerleaderExpLabel: TextView = itemView.findViewById(R.id.card_cheerleader_exp_label)
    private val cheerleaderExpValue: TextView = itemView.findViewById(R.id.card_cheerleader_exp_value)
    private val cheerleaderCollegeLabel: TextView = itemView.findViewById(R.id.card_cheerleader_college_label)
    private val cheerleaderCollegeValue: TextView = itemView.findViewById(R.id.card_cheerleader_college_value)

    override fun bind(card: ShadowCard) {
        updateStyling(card.getStyle())

        // Without the item, only a load is requested; the views are not touched in this pass.
        if (Card.getCheerleaderItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getCheerleaderItem(card)?.let {
                bindCheerleaderStatsData(it, card)
            }
        }
    }

    private fun bindCheerleaderStatsData(cheerleaderData: Cheerleader, card: ShadowCard) {
        // The minor analytics type combines the card's content type, analytics id and carousel
        // position with the cheerleader's id.
        overrideAnalyticsTypeMinor(cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(
            card.getContentType(),
            card.getAnalyticsId(),
            card.getCarouselPosition(),
            cheerleaderData.id
        ))
        // An empty URL clears the image, so a recycled holder does not keep the previous
        // cheerleader's headshot.
        cheerleaderData.headShotUrl.let {
            if (it.isNotEmpty()) {
                // Loading into the same ImageView supersedes any request Picasso still had pending
                // for it.
                Picasso.get().load(cheerleaderData.headShotUrl).into(cheerleaderImage)
            } else {
                Picasso.get().cancelRequest(cheerleaderImage)
                cheerleaderImage.setImageDrawable(null)
            }
        }
        // Only the value views and the name receive data; the label views keep the text from the
        // layout.
        cheerleaderName.text = cheerleaderData.name
        cheerleaderOccupationValue.text = cheerleaderData.occupation
        cheerleaderHometownValue.text = cheerleaderData.homeTown
        cheerleaderExpValue.text = cheerleaderData.experience
        cheerleaderCollegeValue.text = cheerleaderData.college
    }

    /**
     * The name and all four values take the primary text color on top of the base styling.
     */
    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
        super.updateCardPrimaryTextColor(color)
        cheerleaderName.setTextColor(color)
        cheerleaderOccupationValue.setTextColor(color)
        cheerleaderHometownValue.setTextColor(color)
        cheerleaderExpValue.setTextColor(color)
        cheerleaderCollegeValue.setTextColor(color)
    }

    /**
     * All four labels take the tertiary text color, which sets them apart from the values.
     */
    override fun updateCardTertiaryTextColor(@ColorInt color: Int) {
        super.updateCardTertiaryTextColor(color)
        cheerleaderOccupationLabel.setTextColor(color)
        cheerleaderHometownLabel.setTextColor(color)
        cheerleaderExpLabel.setTextColor(color)
        cheerleaderCollegeLabel.setTextColor(color)
    }
}
