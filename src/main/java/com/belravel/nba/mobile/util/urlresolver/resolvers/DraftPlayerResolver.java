/*
 * Maps DRAFT_PLAYER urls to the pick analysis screen, passing the id available after parseYCUrl as
 * the pick id extra.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;

public class DraftPlayerResolver extends AbstractYcUrlResolver
{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        Intent intent = new Intent(context, PickAnalysisActivity.class);
        // id is an inherited field, read here only after parseYCUrl has run on this url.
        intent.putExtra("pick analysis article extra pick id", id);
        return intent;

    }

    @Override
    public String[] getFeatures() {
        return new String[]{"DRAFT_PLAYER"};
    }
}
