/*
 * Turns a YCUrl into an Intent that opens PersonalizationWrapperActivity, passing on the
 * personalizationID and slideID query parameters, and marks itself with the USER_PERSONALIZATION
 * feature.
 */
package com.belravel.nba.mobile.personalization.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.personalization.activity.PersonalizationWrapperActivity;

public class PersonalizationsResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        // Runs the inherited parseYCUrl on the URL before its query parameters are read; its
        // result is not used here.
        parseYCUrl(ycurl);

        // An empty or missing parameter both become null, so buildIntent gets either null or a
        // non-empty id; for example personalizationID= with slideID=7 gives null and "7".
        String personalizationId = !TextUtils.isEmpty(ycurl.getQueryParameter("personalizationID")) ? ycurl.getQueryParameter("personalizationID") : null;
        String slideId = !TextUtils.isEmpty(ycurl.getQueryParameter("slideID")) ? ycurl.getQueryParameter("slideID") : null;

        return PersonalizationWrapperActivity.buildIntent(context, personalizationId, slideId);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"USER_PERSONALIZATION"};
    }
}
