/*
 * Opens UberMapActivity for the RIDESHARE_MAP feature. The parsed url, title and analytics
 * resources are passed under extra keys with the "submenu activity" prefix, with the url serving
 * as the config file.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.uber.UberMapActivity;

public class UberVenueMapResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        // parseYCUrl must run before url, title and the resources are read; all four are put
        // unconditionally.
        parseYCUrl(ycUrl);
        Intent i = new Intent(context, UberMapActivity.class);
        i.putExtra("submenu activity extra config file", url);
        i.putExtra("submenu activity extra title", title);
        i.putExtra("submenu activity extra analytics major res", majorResource);
        i.putExtra("submenu activity extra analytics minor res", minorResource);
        return i;
    }

    @Override
    public String[] getFeatures() { return new String[] { "RIDESHARE_MAP" }; }
}
