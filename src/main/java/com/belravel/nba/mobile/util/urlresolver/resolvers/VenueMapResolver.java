/*
 * Turns a VENUE_MAP link into an Intent for GoogleMapsLocator, always passing the parsed title.
 * The api key, latitude, longitude and zoom are added only when they are present and usable. Each
 * number is parsed separately, so one bad value does not prevent the others from being passed.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.locator.GoogleMapsLocator;

public class VenueMapResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures()
    {
        return new String[] { "VENUE_MAP" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        Intent i = new Intent(context, GoogleMapsLocator.class);

        i.putExtra("Google Maps Locator activity extra title", title);

        // The api key extra is set later only if this value is non-empty.
        String apikey = ycUrl.getQueryParameter("androidApiKey");
        // Zero serves both as the starting value and as the fallback when parsing fails.
        float latitude = 0;
        float longitude = 0;
        float zoom = 0;
        // Float.valueOf throws NumberFormatException for text such as "abc" and
        // NullPointerException for a null argument. Both leave latitude at 0; a value such as
        // "40.5" gives 40.5f.
        try
        {
            latitude = Float.valueOf(ycUrl.getQueryParameter("latitude"));
        }
        catch (NumberFormatException | NullPointerException e)
        {
            e.printStackTrace();
            latitude = 0;
        }
        try
        {
            longitude = Float.valueOf(ycUrl.getQueryParameter("longitude"));
        }
        catch (NumberFormatException | NullPointerException e)
        {
            e.printStackTrace();
            longitude = 0;
        }

        try
        {
            zoom = Float.valueOf(ycUrl.getQueryParameter("zoom"));
        }
        catch (NumberFormatException | NullPointerException e)
        {
            e.printStackTrace();
            zoom = 0;
        }

        if(!TextUtils.isEmpty(apikey))i.putExtra("Google Maps Locator activity extra api key", apikey);
        // A value of exactly 0 is treated like a missing one and left out. So a parse failure, or
        // a real 0, sends no extra and leaves the activity to its own defaults.
        if(latitude != 0)i.putExtra("Google Maps Locator activity extra latitude", latitude);
        if(longitude != 0)i.putExtra("Google Maps Locator activity extra longitude", longitude);
        if(zoom != 0)i.putExtra("Google Maps Locator activity extra zoom", zoom);

        return i;
    }
}
