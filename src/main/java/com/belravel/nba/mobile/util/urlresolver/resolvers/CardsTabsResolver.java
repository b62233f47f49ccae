/*
 * Maps the CARDS_TABS key to the tabs screen by passing the whole url to
 * CardsTabsActivity.buildIntent, with its boolean argument fixed at false. parseYCUrl runs first,
 * though this method reads none of its results itself.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.CardsTabsActivity;

public class CardsTabsResolver extends AbstractYcUrlResolver {


    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);


        return CardsTabsActivity.buildIntent(context, ycUrl, false);

    }

    @Override
    public String[] getFeatures() {
        return new String[]{"CARDS_TABS"};
    }

}
