/*
 * Handles the ALERT feature key by showing a popup in place rather than opening a screen. It reads
 * a title and a description from the url, fills in defaults for blank values, and always returns a
 * null intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;

public class AlertResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        if(TextUtils.isEmpty(title)){
            title = "Alert";
        }

        String text = ycUrl.getQueryParameter("description");
        if(TextUtils.isEmpty(text)){
            text = "";
        }

        // Popup needs an Activity, so with any other Context nothing is shown, yet null is still
        // returned to the caller.
        if(context instanceof Activity){
            Popup.popup(((Activity)context), title, text);
        }
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"ALERT"};
    }

}
