/*
 * Turns box-score style links (GT_BOX, BOX, GT_FLOW, GT_SHOT) into an Intent once parseYCUrl has
 * filled the inherited id that every branch reads. A push flag is checked first and routes to a
 * home activity, with the box id handed over through static fields. An NCAA basketball flag comes
 * next. After that, the app's Config checks and the league query parameter choose between the
 * tabbed game stats screen and the standalone box score screen.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;

public class GameStatsBoxScoreResolver extends AbstractYcUrlResolver {

    String app_id = Config.APP_ID;

    @Override
    public String[] getFeatures() {
        return new String[]{"GT_BOX", "BOX", "GT_FLOW", "GT_SHOT"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        // Must run before the branches, since each of them puts the inherited id into its Intent.
        parseYCUrl(url);

        // Calling equalsIgnoreCase on the constant makes a missing parameter count as false rather
        // than throw; "true" and "True" also match.
        boolean isPush = "TRUE".equalsIgnoreCase(url.getQueryParameter("push"));
        boolean isNCAABasketball = "TRUE".equalsIgnoreCase(url.getQueryParameter("isNCAABasketball"));

        Intent intent;
        if (isPush) {
            // Cards-style apps use NBAHomeActivity and the rest use HomeActivity, but both static
            // launch ids below are set either way.
            Class<?> home_class = Config.isCardsStyleApp() ? NBAHomeActivity.class: HomeActivity.class;
            intent = new Intent(context, home_class);
            // The box id reaches the home screen through static state rather than an Intent extra,
            // so it outlives this Intent.
            HomeActivity.LAUNCH_BOX_ID = id;
            NBAHomeActivity.LAUNCH_BOX_ID = id;
            intent.putExtra("Extra default button link label", context.getString(R.string.box_score_open_link_label));
        } else if (isNCAABasketball) {
            intent = new Intent(context, NCAABoxScoreActivity.class);
            intent.putExtra("Gametracker activity extra game id", id);
        } else if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNFLApp() || Config.isAHLApp() || Config.isNBLApp() || Config.isAFLApp() || Config.isNHLApp() || Config.isMLSApp() || Config.isNZLFeature()) {
            intent = new Intent(context, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", id);
            // Type 0 picks the box score tab; the play-by-play resolver uses 4 and the player
            // resolver uses 1.
            intent.putExtra("Game stats tab activity extra selected type", 0);

        } else if (Config.isNHLApp()) {
            intent = new Intent(context, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", id);
            intent.putExtra("Game stats tab activity extra selected type", 0);
        } else if (Config.isNFLApp()
                || Config.isMLSApp()
                || "MLS".equalsIgnoreCase(url.getQueryParameter("league"))
                || "NFL".equalsIgnoreCase(url.getQueryParameter("league"))
        ) {
            // Apart from the app checks, a league query of MLS or NFL in any case also sends the
            // link to the tabbed screen.
            intent = new Intent(context, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", id);
            intent.putExtra("Game stats tab activity extra selected type", 0);

        } else {
            // Anything matched by no check above gets the standalone box score screen keyed by the
            // gametracker id extra.
            intent = new Intent(context, BoxScoreActivity.class);
            intent.putExtra("Gametracker activity extra game id", id);
        }

        return intent;
    }
}
