/*
 * Renders a head-to-head box score card: both team logos and names, then one row for each stat in
 * every stats section, with the row's layout chosen by the stat's type string. bind gets
 * BoxScoreData from the card through Card.getGameStatsItem and passes it to bindStatsCard.
 * bindStatsCard sets the analytics type minor, loads the logos with Picasso, then clears and
 * rebuilds statsContainer. Home and away colors are worked out again for each section from the
 * card style. cardView, inflater, context and cardStatTitle are not declared in this class; they
 * come from BaseStatsViewHolder.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.PercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory

class CardStatsG28ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) :
    BaseStatsViewHolder(itemView, loader) {

    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_home_team_logo)
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_stats_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_stats_away_team_name)

    /**
     * super.bind runs first. When the card has no box score data, nothing is cleared, so a
     * recycled holder keeps the logos, names and rows from its previous bind.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        val gameStatsData = Card.getGameStatsItem(card)
        if (gameStatsData != null) {
            bindStatsCard(gameStatsData, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {

        // The type minor includes the game id, so cards for different games report distinct
        // analytics values even when they share the same content type and position.
        val typeMinor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId
        )
        overrideAnalyticsTypeMinor(typeMinor)

        // A logo is loaded only when the URL is non-blank, and the trimmed URL is what Picasso
        // gets. With noPlaceholder the view is not cleared first, so a blank URL leaves whatever
        // image the recycled view already showed.
        if (!LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder().into(homeTeamLogo)
        }

        if (!LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder().into(awayTeamLogo)
        }

        homeTeamName.text = boxScore.homeTeam.name
        awayTeamName.text = boxScore.awayTeam.name

        // This holder is reused, so rows from the previous bind must be removed here, or they
        // would pile up under the new ones.
        statsContainer.removeAllViews()

        for (statList in boxScore.statsSections) {
            // Every non-empty heading overwrites the same title, so the last section that has a
            // heading decides the text shown.
            if (statList.heading.isNotEmpty()) {
                cardStatTitle.text = statList.heading
            }
            val homeColor: Int
            val awayColor: Int
            // Example: with opposing colors enabled and isHome true, home values take the away
            // team's primary color by tricode and away values take the card tint. Without opposing
            // colors, the side given by isHome gets the secondary text color and the other side
            // gets the tint.
            if (card.style.opposingTeamColorsEnabled) {
                if (boxScore.isHome) {
                    homeColor = LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode)
                    awayColor = card.style.getCardPrimaryTintColor(context)
                } else {
                    homeColor = card.style.getCardPrimaryTintColor(context)
                    awayColor = LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode)
                }
            } else {
                if (boxScore.isHome) {
                    homeColor = card.style.getCardSecondaryTextColor(context)
                    awayColor = card.style.getCardPrimaryTintColor(context)
                } else {
                    homeColor = card.style.getCardPrimaryTintColor(context)
                    awayColor = card.style.getCardSecondaryTextColor(context)
                }
            }

            // Both bar backgrounds take the same style color; they are kept separate only because
            // setColors takes four values.
            val homeBgColor = card.style.getCardPrimaryTintTextColor(context)
            val awayBgColor = card.style.getCardPrimaryTintTextColor(context)

            for (stat in statList.stats) {
                // A blank type is written back into the stat object itself, so the data keeps
                // "FullBar" afterwards. "FullBar" has no branch of its own and falls into the else
                // branch.
                if (stat.type.isBlank()) {
                    stat.type = "FullBar"
                }

                when (stat.type) {
                    "Text" -> {
                        // It is inflated with attachToRoot false so it picks up the container's
                        // layout params, then it is added explicitly once its text and colors are
                        // set.
                        val statView =
                            inflater.inflate(R.layout.stat_type_text, statsContainer, false) as LinearLayout
                        val statHeader: TextView = statView.findViewById(R.id.box_stat_type_text_stat_header)
                        val homeValue: TextView = statView.findViewById(R.id.box_stat_type_text_home)
                        val awayValue: TextView = statView.findViewById(R.id.box_stat_type_text_away)

                        homeValue.text = stat.home
                        awayValue.text = stat.away
                        homeValue.setTextColor(homeColor)
                        awayValue.setTextColor(awayColor)
                        statHeader.text = stat.name
                        statHeader.setTextColor(card.style.getCardPrimaryTextColor(context))
                        statsContainer.addView(statView)
                    }
                    "PercentCircle" -> {
                        val statView = inflater.inflate(
                            R.layout.percent_circle_dual_stat_layout,
                            statsContainer,
                            false
                        ) as LinearLayout
                        val arcTeamOne: PercentArcView = statView.findViewById(R.id.percent_arc_team_one)
                        val arcTeamTwo: PercentArcView = statView.findViewById(R.id.percent_arc_team_two)
                        val title: TextView = statView.findViewById(R.id.percent_circle_title)
                        val valueTeamOne: TextView = statView.findViewById(R.id.serve_value_team_one)
                        val valueTeamTwo: TextView = statView.findViewById(R.id.serve_value_team_two)

                        title.text = stat.name
                        title.setTextColor(card.style.getCardPrimaryTextColor(context))

                        // The first arc and value show the away figures in homeColor, and the
                        // second show the home figures in awayColor.
                        valueTeamOne.text = stat.awayValue
                        valueTeamTwo.text = stat.homeValue
                        valueTeamOne.setTextColor(homeColor)
                        valueTeamTwo.setTextColor(awayColor)

                        // The empty part of each arc is a fixed light gray whatever the card
                        // style, and the stroke is 10dp converted to pixels.
                        val strokeColor = Color.rgb(230, 231, 232)
                        val strokeWidth = UiUtils.pixelsFromDips(10, context)

                        arcTeamOne.setStrokeWidth(strokeWidth)
                        arcTeamOne.setFullColor(homeColor)
                        arcTeamOne.setEmptyColor(strokeColor)
                        // The fraction is value divided by max, e.g. "45" with max 100 gives 0.45.
                        // Non-numeric text throws NumberFormatException and gives 0. The logged
                        // number is always the initial 0, not the parsed value.
                        var teamOnePercentage = 0f
                        teamOnePercentage = try {
                            stat.awayValue.toFloat() / stat.max
                        } catch (nfe: NumberFormatException) {
                            Log.v("G28:", "NumberFormatException " + teamOnePercentage + ", " + nfe)
                            0f
                        }

                        // A max of 0 gives Infinity or NaN without throwing, so the call is
                        // skipped and the arc keeps its inflated default.
                        if (stat.max != 0f) {
                            arcTeamOne.setPercentage(teamOnePercentage)
                        }

                        arcTeamTwo.setStrokeWidth(strokeWidth)
                        arcTeamTwo.setFullColor(awayColor)
                        arcTeamTwo.setEmptyColor(strokeColor)
                        var teamTwoPercentage = 0f
                        teamTwoPercentage = try {
                            stat.homeValue.toFloat() / stat.max
                        } catch (nfe: NumberFormatException) {
                            Log.v("G28:", "NumberFormatException " + teamTwoPercentage + ", " + nfe)
                            0f
                        }

                        if (stat.max != 0f) {
                            arcTeamTwo.setPercentage(teamTwoPercentage)
                        }

                        statsContainer.addView(statView)
                    }
                    else -> {
                        // Colors and value are set before populate. setWillNotDraw(false) makes
                        // Android call this view's onDraw, which it skips for views flagged as not
                        // drawing.
                        val linearBar = LinearGraphStatView(context)
                        linearBar.enableRoundedCorners()
                        linearBar.setColors(homeColor, awayColor, homeBgColor, awayBgColor)
                        linearBar.setValue(
                            stat,
                            LinearGraphStatView.Type.BOX_SCORE_FLEX,
                            card.style.getCardPrimaryTextColor(context)
                        )
                        linearBar.populate()
                        linearBar.setWillNotDraw(false)
                        statsContainer.addView(linearBar)
                    }
                }
            }
        }
    }

    /**
     * The stat row headers are not recolored here; they take the primary text color from the style
     * only at bind time.
     */
    override fun updateCardPrimaryTextColor(textColor: Int) {
        homeTeamName.setTextColor(textColor)
        awayTeamName.setTextColor(textColor)
        cardStatTitle.setTextColor(textColor)
    }
}
