/*
 * Fills a home-feed card that compares a game's two teams on two-point, free-throw and three-point
 * figures. bind applies the card style, then either asks the loader for data when the card has no
 * shot tracker item or passes the ShotTrackerData to bindShotTrackerData. That method tags
 * analytics with the game id and uses clientTeam to place the client team on the right in the
 * style's tint color. The opponent goes on the left in the color LogoFactory returns for its
 * tri-code. The same side choice is repeated separately for the indicators, each arc and the team
 * names, so all of these must stay in step when one is changed.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.CustomPercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory

/**
 * loader is nullable; when it is null, bind makes no data request for a card that lacks shot
 * tracker data.
 */
class CardShotTrackerF10ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val arc1: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    private val arc2: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc2)
    private val arc3: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc3)

    private val arc1Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
    private val arc2Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
    private val arc3Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_title)


    private val arc1RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_right_text)
    private val arc1LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_left_text)

    private val arc2RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_right_text)
    private val arc2LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_left_text)

    private val arc3RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_right_text)
    private val arc3LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_left_text)

    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)

    private val leftTeamColorIndicator: View  = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator: View  = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // The shot tracker item is read twice: once to choose between loading and binding, and
        // again inside let to get the non-null value. A missing item sends the card and this
        // holder's adapterPosition to the loader.
        when (Card.getShotTrackerItem(card)) {
            null -> {  loader?.loadDataFor(card, adapterPosition)  }
            else -> {
                Card.getShotTrackerItem(card)?.let {s->
                    bindShotTrackerData(s, card)
                }
            }
        }
    }

    /**
     * Every view is written on each call, so rebinding a recycled holder replaces all text and
     * colors set for its previous card.
     */
    fun bindShotTrackerData(shotTrackerData: ShotTrackerData, card: ShadowCard){
        // The minor analytics type is built from the card's content type, analytics id and
        // carousel position plus the game id, then replaces the holder's minor type.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                shotTrackerData.gameId
        ).let { overrideAnalyticsTypeMinor(it) }

        // The client team is always shown on the right, the opponent on the left
        if (shotTrackerData.clientTeam == ShotTrackerTeam.Team.HOME){
            // The opponent's color is looked up by tri-code through LogoFactory, while the client
            // side always uses the card's tint. Only the left indicator therefore varies from game
            // to game.
            leftTeamColorIndicator.setBackgroundColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.awayTeam.triCode))
            rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        }else{
            leftTeamColorIndicator.setBackgroundColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.homeTeam.triCode))
            rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        }


        arc1Title.text="2PT"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc2Title.text="FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc3Title.text="3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))



        // The stroke width is 10 dp converted to pixels for the device's screen density.
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(10, context))


        // "50" is parsed to 50f and divided by 100, giving 0.5, so each arc is split evenly
        // whatever its two labels say.
        arc1.setPercentage("50".toFloat() / 100)

        arc1LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1RightText.setTextColor(card.style.getCardPrimaryTextColor(context))

        // Example: with clientTeam HOME, the home twoPoints string goes to the right label and the
        // away one to the left, and the left arc takes the away team's color. Any other clientTeam
        // value takes the else branch and swaps the two sides.
        if (shotTrackerData.clientTeam == ShotTrackerTeam.Team.HOME){
            arc1RightText.text= shotTrackerData.homeTeam.twoPoints
            arc1LeftText.text = shotTrackerData.awayTeam.twoPoints
            arc1.setLeftArcColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.awayTeam.triCode))
            arc1.setRightArcColor(card.style.getCardPrimaryTintColor(context))

        }else{
            arc1RightText.text= shotTrackerData.awayTeam.twoPoints
            arc1LeftText.text = shotTrackerData.homeTeam.twoPoints
            arc1.setLeftArcColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.homeTeam.triCode))
            arc1.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        }

        // arc2 repeats arc1's setup, with the same stroke width and fixed 0.5 split, and shows
        // free-throw strings.
        arc2.setStrokeWidth(UiUtils.pixelsFromDips(10, context))


        arc2.setPercentage("50".toFloat() / 100)

        arc2LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2RightText.setTextColor(card.style.getCardPrimaryTextColor(context))


        // Free throws follow the same mapping: the right label and tint arc belong to the client
        // team, and the left label and LogoFactory color to the opponent.
        if (shotTrackerData.clientTeam == ShotTrackerTeam.Team.HOME){
            arc2RightText.text= shotTrackerData.homeTeam.freeThrows
            arc2LeftText.text = shotTrackerData.awayTeam.freeThrows
            arc2.setLeftArcColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.awayTeam.triCode))
            arc2.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        }else{
            arc2RightText.text= shotTrackerData.awayTeam.freeThrows
            arc2LeftText.text = shotTrackerData.homeTeam.freeThrows
            arc2.setLeftArcColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.homeTeam.triCode))
            arc2.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        }

        arc3.setStrokeWidth(UiUtils.pixelsFromDips(10, context))


        arc3.setPercentage("50".toFloat() / 100)

        arc3LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3RightText.setTextColor(card.style.getCardPrimaryTextColor(context))


        // Three-point strings use the same HOME test, so all three arcs keep the client team on
        // the right.
        if (shotTrackerData.clientTeam == ShotTrackerTeam.Team.HOME){
            arc3RightText.text= shotTrackerData.homeTeam.threePoints
            arc3LeftText.text = shotTrackerData.awayTeam.threePoints
            arc3.setLeftArcColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.awayTeam.triCode))
            arc3.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        }else{
            arc3RightText.text= shotTrackerData.awayTeam.threePoints
            arc3LeftText.text = shotTrackerData.homeTeam.threePoints
            arc3.setLeftArcColor(LogoFactory.primaryColorIntForTriCode(shotTrackerData.homeTeam.triCode))
            arc3.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        }

        // The team names repeat the HOME test, so each name sits on the side whose numbers and
        // color belong to that team.
        if (shotTrackerData.clientTeam == ShotTrackerTeam.Team.HOME){
            leftTeamName.text = shotTrackerData.awayTeam.name
            rightTeamName.text = shotTrackerData.homeTeam.name
        }else{
            leftTeamName.text = shotTrackerData.homeTeam.name
            rightTeamName.text = shotTrackerData.awayTeam.name
        }
        // The names and all labels use the primary text color; only the indicators and arcs carry
        // team colors.
        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))


    }


}
