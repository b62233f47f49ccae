/*
 * Opens SSOPDFActivity for STH_FILE links, handing it the URL's url query parameter as the file
 * location.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.pdf.SSOPDFActivity;

public class SeasonTicketHolderFileResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures()
    {
        return new String[] { "STH_FILE" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        Intent intent = new Intent(context, SSOPDFActivity.class);
        // The value is read directly from the query without parseYCUrl, and the extra is put even
        // when the parameter is absent.
        intent.putExtra("sso file url", url.getQueryParameter("url"));
        return intent;
    }
}
