/*
 * Maps a league code and a game ID to the game tracker feed URLs, keyed by fixed names. Each URL
 * is a path string resource with the game ID appended. NBA games get seven entries, while NFL and
 * every other league get the same three: box score, player stats and media.
 */
package com.belravel.nba.mobile.home.sources

import android.content.Context
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver

class GTSourceCreator {

    /**
     * Builds the game tracker source URLs, keyed by source ID, for the given league and game.
     */
    fun constructSourcesFor(context : Context, league :String, gameId: String) : Map<String, String>{

        // A new map is built on each call, so one game's URLs are never mixed with another's.
        val dources = HashMap<String, String>()

        // Any league that getLeague resolves to neither NFL nor NBA falls to the else branch.
        when(PresetItemViewResolver.League.getLeague(league)){

            PresetItemViewResolver.League.NFL -> {
                dources["GameBoxUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE) + gameId
                dources["GameStatsUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_PLAYER) + gameId
                dources["MediaUrl"] = context.getString(R.string.LOADING_PATH_FILTER_MEDIA_LIST) + gameId
            }

            PresetItemViewResolver.League.NBA -> {
                dources["GameBoxUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE) + gameId
                dources["GameStatsUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_PLAYER) + gameId
                dources["MediaUrl"] = context.getString(R.string.LOADING_PATH_FILTER_MEDIA_LIST) + gameId
                dources["GamePlaysUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_PLAYS) + gameId
                // This key uses the box score path, so for gameId "123" it holds the same URL as
                // GameBoxUrl.
                dources["PlayerInjuriesUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE) + gameId // these are coming from gameBox, need to add player injuries
                dources["GameShotsUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_TRACKER) + gameId
                dources["GameFlowUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_FLOW) + gameId
            }

            else ->  {
                dources["GameBoxUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE) + gameId
                dources["GameStatsUrl"] = context.getString(R.string.LOADING_PATH_GAMESTATS_PLAYER) + gameId
                dources["MediaUrl"] = context.getString(R.string.LOADING_PATH_FILTER_MEDIA_LIST) + gameId
            }
        }

        return dources
    }
}
