/*
 * Keeps player settings in public static fields that any code can read, and builds a link resolver
 * that turns one feature key's links into an Intent for CardboardActivity. The fields hold 0 or
 * null until their setters run; disclaimerString holds an int id, not text.
 */
package com.belravel.vrplayer.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.vrplayer.CardboardActivity;

/**
 * Settings of the 360° video player that the app gives at start (title, colours, disclaimer), and
 * the link resolver that opens the player: yc://feature/KEY?url=..&title=..&description=..
 */
public class Config {

    public static String activityTitle;
    public static int primaryColor;
    public static int secondaryColor;
    public static int disclaimerString;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public static void setSecondaryColor(int color) {
        secondaryColor = color;
    }

    public static void setDisclaimerString(int stringId) {
        disclaimerString = stringId;
    }

    /**
     * Each call makes a new resolver that claims only urlKey.
     */
    public static AbstractYcUrlResolver getURLResolver(final String urlKey) {
        return new AbstractYcUrlResolver() {
            @Override
            public String[] getFeatures() {
                return new String[]{urlKey};
            }

            @Override
            public Intent resolve(YCUrl url, Context context) {
                // Must come first: the url and title fields below are read only after this call
                // has run on the link.
                parseYCUrl(url);
                Intent intent = new Intent(context, CardboardActivity.class);
                // this.url is the resolver's field, while the bare url is the YCUrl parameter;
                // empty values add no extra, so the activity sees only the keys that were given.
                if (!TextUtils.isEmpty(this.url))
                    intent.putExtra(CardboardActivity.EXTRA_VIDEO_URL, this.url);
                if (!TextUtils.isEmpty(title))
                    intent.putExtra(CardboardActivity.EXTRA_TITLE, title);
                String description = url.getQueryParameter("description");
                if (!TextUtils.isEmpty(description))
                    intent.putExtra(CardboardActivity.EXTRA_DESCRIPTION, description);
                return intent;
            }
        };
    }
}
