/*
 * Maps DRAFT_TEAM urls to the team analysis screen, carrying the url's id as the team id extra.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.draft.analysis.TeamAnalysisActivity;

public class DraftTeamResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        Intent intent = new Intent(context, TeamAnalysisActivity.class);
        // id is the inherited field read after parseYCUrl on this url; here it is sent as a team
        // id rather than a pick id.
        intent.putExtra("team analysis article extra team id", id);
        return intent;

    }

    @Override
    public String[] getFeatures() {
        return new String[]{"DRAFT_TEAM"};
    }
}
