/*
 * Binds a home-card recycler row that shows the starting lineups of both teams from box score
 * data, with one team visible at a time. bind pulls the game stats item from the card and hands it
 * to bindStatsCard. That method fills the five player slots of each team, picks which team to
 * show, sets the title and wires the two selector taps. The chosen team for each adapter position
 * is kept in a map taken from the view holder cache provider, with 1 for home and 0 for away, so a
 * rebound row restores its choice. The isInfoAvailable flag, set during binding, decides whether a
 * selection swaps the player containers or only restyles the selector buttons.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.util.ArrayList

/**
 * Every view reference is looked up once here, so a layout missing any of these ids fails at
 * construction rather than at bind time.
 */
class CardStarting5G50ViewHolder(itemView: View, loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?) : BaseStatsViewHolder(itemView, loader) {
    /**
     * Each container holds one team's five player slots, and while lineup info is available only
     * one of the two is visible.
     */
    private val homeTeamContainer: ViewGroup = itemView.findViewById(R.id.card_starting_5_home_team_container)
    private val awayTeamContainer: ViewGroup = itemView.findViewById(R.id.card_starting_5_away_team_container)

    /**
     * The two selectors act as a toggle pair: bindStatsCard sets their text to the team names, and
     * updateSelectorBackground redraws both on every selection.
     */
    private val homeTeamSelector: TextView = itemView.findViewById(R.id.card_starting_5_home_team_selector)
    private val awayTeamSelector: TextView = itemView.findViewById(R.id.card_starting_5_away_team_selector)

    /**
     * Each slot is an image, name and position triple, and slot numbers 1 to 5 match list indices
     * 0 to 4 in the populate methods.
     */
    private val homeTeamPlayer1Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_1)
    private val homeTeamPlayer1Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_1_name)
    private val homeTeamPlayer1Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_1_pos)

    private val homeTeamPlayer2Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_2)
    private val homeTeamPlayer2Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_2_name)
    private val homeTeamPlayer2Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_2_pos)

    private val homeTeamPlayer3Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_3)
    private val homeTeamPlayer3Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_3_name)
    private val homeTeamPlayer3Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_3_pos)

    private val homeTeamPlayer4Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_4)
    private val homeTeamPlayer4Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_4_name)
    private val homeTeamPlayer4Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_4_pos)

    private val homeTeamPlayer5Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_5)
    private val homeTeamPlayer5Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_5_name)
    private val homeTeamPlayer5Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_5_pos)

    private val awayTeamPlayer1Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_1)
    private val awayTeamPlayer1Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_1_name)
    private val awayTeamPlayer1Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_1_pos)

    private val awayTeamPlayer2Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_2)
    private val awayTeamPlayer2Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_2_name)
    private val awayTeamPlayer2Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_2_pos)

    private val awayTeamPlayer3Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_3)
    private val awayTeamPlayer3Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_3_name)
    private val awayTeamPlayer3Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_3_pos)

    private val awayTeamPlayer4Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_4)
    private val awayTeamPlayer4Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_4_name)
    private val awayTeamPlayer4Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_4_pos)


    private val awayTeamPlayer5Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_5)
    private val awayTeamPlayer5Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_5_name)
    private val awayTeamPlayer5Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_5_pos)

    /**
     * This container takes the place of both team containers whenever either team's starter list
     * is empty.
     */
    private val noInfoContainer: ViewGroup = itemView.findViewById(R.id.card_starting_5_no_info_container)
    private val noInfoText: TextView = itemView.findViewById(R.id.card_starting_5_no_info_text)

    /**
     * Set on every bindStatsCard and read by the selector listeners when they are tapped, so a tap
     * always follows the latest bind.
     */
    private var isInfoAvailable = false

    /**
     * Maps adapter position to the selected team (1 home, 0 away). Construction throws
     * IllegalArgumentException if the provider is null or yields no cache.
     */
    private val teamSelectorToggleCache: MutableMap<Int, Int> = viewHolderCache?.g50teamSelectionCache
            ?: throw IllegalArgumentException("Must provide team toggle cache")

    /**
     * The base bind runs first; if the card carries no box score, this holder's views keep
     * whatever an earlier bind left in them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // The analytics minor type includes the game id, so events from this card are tied to the
        // specific game.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))


        val awayTeamStartingPlayerCount = boxScore.awayTeamStarters.size
        val homeTeamStartingPlayerCount = boxScore.homeTeamStarters.size

        // Both teams need at least one starter. For example, five away starters and zero home
        // starters take the else branch, which hides both containers and shows only the no-info
        // message.
        if (awayTeamStartingPlayerCount > 0 && homeTeamStartingPlayerCount > 0) {
            populateAwayTeamInfo(boxScore.awayTeamStarters)
            populateHomeTeamInfo(boxScore.homeTeamStarters)
            // Neither team container is shown here; showSelectedTeamStats below decides which one
            // becomes visible, so it must run after isInfoAvailable is set.
            noInfoContainer.hide()
            isInfoAvailable = true
        } else {
            awayTeamContainer.hide()
            homeTeamContainer.hide()
            noInfoContainer.show()
            isInfoAvailable=false
        }

        // handle view selection binding
        if (teamSelectorToggleCache.containsKey(adapterPosition)) {
            showSelectedTeamStats(teamSelectorToggleCache.getValue(adapterPosition), card.style)
        } else {
            if (boxScore.isHome) {
                showSelectedTeamStats(1, card.style)
            } else {
                showSelectedTeamStats(0, card.style)
            }
        }

        homeTeamSelector.text = boxScore.homeTeam.name
        awayTeamSelector.text = boxScore.awayTeam.name

        // A card with its own header hides the stat title. Otherwise the box score header is used,
        // and "STARTING 5" is used when that header is empty.
        if (!card.hasCardHeader()) {
            if (boxScore.startersHeader.isNotEmpty())
                cardStatTitle.text = boxScore.startersHeader
            else
                cardStatTitle.text = "STARTING 5"
        } else {
            cardStatTitle.hide()
        }

        // The listeners capture the style of this bind and are replaced on each bind.
        handleTeamSelection(card.style)
    }

    /**
     * Fills the away slots in index order. A list shorter than five throws at the first missing
     * index, which is caught and logged. With three players, slots 1 to 3 are updated, and slots 4
     * and 5 keep whatever an earlier bind set. Players past the fifth are ignored.
     */
    fun populateAwayTeamInfo(players:ArrayList<StatisticsPlayer>) {
        try {
            awayTeamPlayer1Name.text = players[0].shortName
            awayTeamPlayer1Pos.text = players[0].position
            // No load is started for an empty URL, so the image view keeps its previous picture.
            if (players[0].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[0].imageUrl).into(awayTeamPlayer1Image)
            }
            // When tapped, a non-blank clickthrough URL goes to the resolver, and nothing happens
            // if the resolver instance is null. Otherwise the player screen opens for the player's
            // id. The card data is read at tap time, not at bind time.
            awayTeamPlayer1Image.setOnClickListener {
                if (players[0].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[0].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[0].id))
                }
            }

            awayTeamPlayer2Name.text = players[1].shortName
            awayTeamPlayer2Pos.text = players[1].position
            if (players[1].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[1].imageUrl).into(awayTeamPlayer2Image)
            }
            awayTeamPlayer2Image.setOnClickListener {
                if (players[1].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[1].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[1].id))
                }
            }

            awayTeamPlayer3Name.text = players[2].shortName
            awayTeamPlayer3Pos.text = players[2].position
            if (players[2].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[2].imageUrl).into(awayTeamPlayer3Image)
            }
            awayTeamPlayer3Image.setOnClickListener {
                if (players[2].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[2].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[2].id))
                }
            }

            awayTeamPlayer4Name.text = players[3].shortName
            awayTeamPlayer4Pos.text = players[3].position
            if (players[3].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[3].imageUrl).into(awayTeamPlayer4Image)
            }
            awayTeamPlayer4Image.setOnClickListener {
                if (players[3].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[3].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[3].id))
                }
            }

            awayTeamPlayer5Name.text = players[4].shortName
            awayTeamPlayer5Pos.text = players[4].position
            if (players[4].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[4].imageUrl).into(awayTeamPlayer5Image)
            }
            awayTeamPlayer5Image.setOnClickListener {
                if (players[4].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[4].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[4].id))
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            DLog.e("Card Staring 5", "Not enough players")
        }
    }

    /**
     * Fills the home slots with the same index order, image, click and short-list rules as
     * populateAwayTeamInfo.
     */
    fun populateHomeTeamInfo(players:ArrayList<StatisticsPlayer>) {
        try {
            homeTeamPlayer1Name.text = players[0].shortName
            homeTeamPlayer1Pos.text = players[0].position
            if (players[0].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[0].imageUrl).into(homeTeamPlayer1Image)
            }
            homeTeamPlayer1Image.setOnClickListener {
                if (players[0].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[0].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[0].id))
                }
            }

            homeTeamPlayer2Name.text = players[1].shortName
            homeTeamPlayer2Pos.text = players[1].position
            if (players[1].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[1].imageUrl).into(homeTeamPlayer2Image)
            }
            homeTeamPlayer2Image.setOnClickListener {
                if (players[1].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[1].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[1].id))
                }
            }

            homeTeamPlayer3Name.text = players[2].shortName
            homeTeamPlayer3Pos.text = players[2].position
            if (players[2].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[2].imageUrl).into(homeTeamPlayer3Image)
            }
            homeTeamPlayer3Image.setOnClickListener {
                if (players[2].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[2].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[2].id))
                }
            }

            homeTeamPlayer4Name.text = players[3].shortName
            homeTeamPlayer4Pos.text = players[3].position
            if (players[3].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[3].imageUrl).into(homeTeamPlayer4Image)
            }
            homeTeamPlayer4Image.setOnClickListener {
                if (players[3].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[3].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[3].id))
                }
            }

            homeTeamPlayer5Name.text = players[4].shortName
            homeTeamPlayer5Pos.text = players[4].position
            if (players[4].imageUrl.isNotEmpty()) {
                Picasso.get().load(players[4].imageUrl).into(homeTeamPlayer5Image)
            }
            homeTeamPlayer5Image.setOnClickListener {
                if (players[4].getCardData().clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(players[4].getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[4].id))
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            DLog.e("Card Staring 5", "Not enough players")
        }
    }

    /**
     * On a tap, the containers swap only when info is available, but the selector restyle and the
     * cache write always happen. adapterPosition is read at the moment of the tap.
     */
    fun handleTeamSelection(style: Style) {
        homeTeamSelector.setOnClickListener {
            if (isInfoAvailable) {
                awayTeamContainer.hide()
                homeTeamContainer.show()
            }
            updateSelectorBackground(style, true)
            teamSelectorToggleCache[adapterPosition] = 1
        }

        awayTeamSelector.setOnClickListener {
            if (isInfoAvailable) {
                homeTeamContainer.hide()
                awayTeamContainer.show()
            }
            updateSelectorBackground(style, false)
            teamSelectorToggleCache[adapterPosition] = 0
        }
    }

    // selectedTeam: 1 == home, 0 == away
    fun showSelectedTeamStats(selectedTeam: Int, style: Style) {
        // Any value other than 1 or 0 changes nothing, not even the cache. With info unavailable,
        // only the selector styling and the cache entry change.
        if (selectedTeam == 1) {
            if (isInfoAvailable) {
                homeTeamContainer.show()
                awayTeamContainer.hide()
            }
            updateSelectorBackground(style, true)
            teamSelectorToggleCache[adapterPosition] = 1
        } else if (selectedTeam == 0) {
            if (isInfoAvailable) {
                awayTeamContainer.show()
                homeTeamContainer.hide()
            }
            updateSelectorBackground(style, false)
            teamSelectorToggleCache[adapterPosition] = 0
        }
    }

    /**
     * Builds two new rectangle drawables on every call. The selected button gets a tint fill with
     * a tint stroke and tint text color, and the other gets the card background fill, a border
     * stroke and the primary text color. In the else branch, selectedBackground carries the
     * unselected styling applied to the home button.
     */
    fun updateSelectorBackground(style: Style, isHomeSelected: Boolean) {
        val selectedBackground = GradientDrawable()
        selectedBackground.shape = GradientDrawable.RECTANGLE
        val notSelectedBackground = GradientDrawable()
        notSelectedBackground.shape = GradientDrawable.RECTANGLE

        if (isHomeSelected) {
            selectedBackground.setColor(style.getCardPrimaryTintColor(context))
            // The 2 dp stroke is converted to pixels for the current screen density; both buttons
            // use the same width, so only the colors differ between them.
            selectedBackground.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            homeTeamSelector.background = selectedBackground
            homeTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))

            notSelectedBackground.setColor(style.getCardBGColor(context))
            notSelectedBackground.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            awayTeamSelector.background = notSelectedBackground
            awayTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))
        } else {
            selectedBackground.setColor(style.getCardBGColor(context))
            selectedBackground.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            homeTeamSelector.background = selectedBackground
            homeTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))

            notSelectedBackground.setColor(style.getCardPrimaryTintColor(context))
            notSelectedBackground.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            awayTeamSelector.background = notSelectedBackground
            awayTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
        }
    }


    /**
     * Applies the color to the title, all ten name and ten position views and the no-info text.
     * The selector text colors are left alone because updateSelectorBackground sets them from the
     * style.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)

        homeTeamPlayer1Name.setTextColor(color)
        homeTeamPlayer2Name.setTextColor(color)
        homeTeamPlayer3Name.setTextColor(color)
        homeTeamPlayer4Name.setTextColor(color)
        homeTeamPlayer5Name.setTextColor(color)

        homeTeamPlayer1Pos.setTextColor(color)
        homeTeamPlayer2Pos.setTextColor(color)
        homeTeamPlayer3Pos.setTextColor(color)
        homeTeamPlayer4Pos.setTextColor(color)
        homeTeamPlayer5Pos.setTextColor(color)

        awayTeamPlayer1Name.setTextColor(color)
        awayTeamPlayer2Name.setTextColor(color)
        awayTeamPlayer3Name.setTextColor(color)
        awayTeamPlayer4Name.setTextColor(color)
        awayTeamPlayer5Name.setTextColor(color)

        awayTeamPlayer1Pos.setTextColor(color)
        awayTeamPlayer2Pos.setTextColor(color)
        awayTeamPlayer3Pos.setTextColor(color)
        awayTeamPlayer4Pos.setTextColor(color)
        awayTeamPlayer5Pos.setTextColor(color)

        noInfoText.setTextColor(color)
    }
}
