/*
 * Maps both the DRAFT and DRAFT_LIST keys to the same draft results screen, with a button link
 * label from string resources. The url itself is never read.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;

public class DraftResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        Intent intent = new Intent(context, DraftResultsActivity.class);
        intent.putExtra("Extra default button link label",
                context.getString(R.string.draft_open_link_label));
        return intent;

    }

    @Override
    public String[] getFeatures() {
        // Either key yields an identical intent, since resolve does not look at which one the url
        // used.
        return new String[]{"DRAFT", "DRAFT_LIST"};
    }
}
