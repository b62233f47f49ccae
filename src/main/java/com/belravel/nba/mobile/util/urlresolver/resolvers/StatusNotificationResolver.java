/*
 * Opens StatusNotificationDialogActivity for STATUS_NOTIFICATION links; nothing from the URL is
 * parsed or forwarded, so the intent carries no extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.c2dm.StatusNotificationDialogActivity;

public class StatusNotificationResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context) {
        return new Intent(context, StatusNotificationDialogActivity.class);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"STATUS_NOTIFICATION"};
    }
}
