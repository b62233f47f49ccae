/*
 * Resolves MHOME and HOME links to whichever home activity class the YCUrlResolver singleton
 * reports, and adds the home link label from resources.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class HomeResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"MHOME", "HOME"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // No parseYCUrl call is made here because nothing from the link is used.
        Intent intent = new Intent(context, YCUrlResolver.get().getHomeActivityClass());
        intent.putExtra("Extra default button link label", context.getString(R.string.home_link_label));
        return intent;
    }
}
