/*
 * Opens ScoresActivity for SCORES links and ignores the URL entirely.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.scores.ScoresActivity;

public class ScoresResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures()
    {
        return new String[] { "SCORES" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
    	Intent intent =  new Intent(context, ScoresActivity.class);

    	// The button label comes from the scores_link_label string resource, so it follows the
    	// app's resources and locale rather than anything in the link.
    	intent.putExtra("Extra default button link label", context.getString(R.string.scores_link_label));
    	return intent;
    }
}
