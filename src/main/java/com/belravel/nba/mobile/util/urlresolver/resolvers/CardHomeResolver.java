/*
 * Sends the CARDS_HOME key to the home activity with a link label taken from string resources,
 * ignoring the url's parameters.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.NBAHomeActivity;

public class CardHomeResolver extends AbstractYcUrlResolver {


    @Override
    public String[] getFeatures() {
        return new String[]{"CARDS_HOME"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        Intent intent = new Intent(context, NBAHomeActivity.class);
        intent.putExtra("Extra default button link label",
                context.getString(R.string.cards_home_link_label));

        // Together these flags return to an existing home activity in the task if one exists,
        // removing the screens above it rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;

    }


}
