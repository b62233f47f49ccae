/*
 * Opens TMAccountLinkActivity for TM_LINK links; the URL is not parsed and the intent carries no
 * extras, so every link to this feature lands on the same screen.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.ticketmaster.TMAccountLinkActivity;

public class TMAccountLinkResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures()
    {
        return new String[] {"TM_LINK"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        return new Intent(context, TMAccountLinkActivity.class);
    }
}
