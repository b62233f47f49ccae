/*
 * Resolves INJ links to the injury report screen. A teamID or gameID query selects what the report
 * covers, and an optional title comes from the parsed link.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.injury.InjuryActivity;

public class InjuryReportResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {

        this.parseYCUrl(url);

        Intent intent = new Intent(context, InjuryActivity.class);

        String teamID = url.getQueryParameter("teamID");
        String gameID = url.getQueryParameter("gameID");

        // A team id gives report type 1.
        if(!TextUtils.isEmpty(teamID))
        {
            intent.putExtra("Injury Activity extra id", teamID);
            intent.putExtra("Injury Activity extra report type", 1);
        }

        // This is checked after the team, so when both are present the game wins: the same keys
        // are overwritten with gameID and type 2. With neither present, no id or type extra is
        // sent.
        if (!TextUtils.isEmpty(gameID))
        {
            intent.putExtra("Injury Activity extra id", gameID);
            intent.putExtra("Injury Activity extra report type", 2);
        }

        // title is the inherited field set by parseYCUrl and is only passed on when non-empty.
        if (!TextUtils.isEmpty(title))
            intent.putExtra("Injury Activity extra title", title);

        return intent;


    }

    @Override
    public String[] getFeatures() {
        return new String[]{"INJ"};
    }
}
