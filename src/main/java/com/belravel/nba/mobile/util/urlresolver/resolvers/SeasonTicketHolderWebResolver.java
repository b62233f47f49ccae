/*
 * Opens STH_WEBSITE links in WebActivity with the parsed url and the SSO flag always set,
 * optionally locking the screen to portrait.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.WebActivity;

public class SeasonTicketHolderWebResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures()
    {
        return new String[] { "STH_WEBSITE" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("Web activity extra url", this.url);
        // No authentication check happens here; this true flag is the only SSO signal WebActivity
        // receives from this resolver.
        intent.putExtra("Web activity extra is sso", true);

        String blockRotation = url.getQueryParameter("blockRotation");
        // The lock extra is added only when blockRotation is present, and it is true only for
        // "true" in any case.
        if(!TextUtils.isEmpty(blockRotation))
            intent.putExtra("Web Activity extra lock portrait", Boolean.valueOf(blockRotation));
        return intent;
    }
}
