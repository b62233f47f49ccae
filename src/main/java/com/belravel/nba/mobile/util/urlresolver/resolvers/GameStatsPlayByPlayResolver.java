/*
 * Resolves GT_PLAYBYPLAY-style GT_PBP links for a game after parseYCUrl fills the id. NCAA
 * basketball games open a dedicated play-by-play activity keyed by the gametracker id extra. All
 * other links open the game stats tab screen on tab type 4.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.plays.NCAAPlayByPlayActivity;

public class GameStatsPlayByPlayResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {

        return new String[]{"GT_PBP"};

    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        this.parseYCUrl(url);

        Intent intent;
        // A missing value or any value other than a case-insensitive "TRUE" takes the tab screen.
        boolean isNCAABasketball = "TRUE".equalsIgnoreCase(url.getQueryParameter("isNCAABasketball"));
        if (isNCAABasketball) {
            intent = new Intent(context, NCAAPlayByPlayActivity.class);
            intent.putExtra("Gametracker activity extra game id", id);
        } else {
            intent = new Intent(context, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", id);
            // Type 4 selects play-by-play, compared with 0 for the box score and 1 for players.
            intent.putExtra("Game stats tab activity extra selected type", 4);
        }
        return intent;

    }
}
