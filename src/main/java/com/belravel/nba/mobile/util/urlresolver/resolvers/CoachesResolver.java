/*
 * Maps the COACHES key to the coach roster screen. It forwards the url's raw request query string
 * as one extra instead of splitting it into separate parameters.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.CoachRosterActivity;

public class CoachesResolver extends AbstractYcUrlResolver
{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        Intent intent = new Intent(context, CoachRosterActivity.class);
        String paramString = ycUrl.getRequestQueryString();
        // An empty or null query string adds no extra at all, so the screen finds the key absent
        // rather than blank.
        if (!TextUtils.isEmpty(paramString))
        {
            intent.putExtra("Coach Roster Activity param string", paramString);
        }
        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"COACHES"};
    }

}
