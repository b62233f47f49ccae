/*
 * Resolves GT_PLAYER links to a game's player stats. NBA, WNBA and NFL apps open the game stats
 * tab screen on type 1. Every other app opens the player fragment activity with the gametracker id
 * and a boolean NCAA basketball flag.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.util.config.Config;

public class GameStatsPlayerResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[]{"GT_PLAYER"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        parseYCUrl(url);
        Intent intent;
        // The route depends only on the app's Config, not on the link, so the NCAA flag is read
        // only in the other branch.
        if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNFLApp()) {
            intent = new Intent(context, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", id);
            intent.putExtra("Game stats tab activity extra selected type", 1);
        } else {
            boolean isNCAABasketball = "TRUE".equalsIgnoreCase(url.getQueryParameter("isNCAABasketball"));
            intent = new Intent(context, GamePlayerFragmentActivity.class);
            intent.putExtra("Gametracker activity extra game id", id);
            // Put as a primitive boolean, so the activity receives false when the parameter is
            // absent.
            intent.putExtra(GamePlayerFragmentActivity.EXTRA_IS_NCAA_BASKETBALL, isNCAABasketball);
        }

        return intent;
    }
}
