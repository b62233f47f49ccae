/*
 * Opens a document url from DOC_VIEWER links inside the in-app WebActivity, routing it through the
 * Google Docs viewer. The title and major resource available after parseYCUrl are passed along
 * with it.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.WebActivity;

public class DocViewerResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures() {
        return new String[]{"DOC_VIEWER"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        String urlStr = url;
        // A url already on the Google Docs host is used as is. Any other url is appended,
        // unencoded, as the url parameter of the embedded viewer.
        if (!urlStr.startsWith("https://docs.google.com"))
        {
            urlStr = "https://docs.google.com/gview?embedded=true&url=" + urlStr;
        }

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("Web activity extra title", title);
        intent.putExtra("Web activity extra url", urlStr);
        intent.putExtra("Web activity extra analytics major res", majorResource);
        intent.putExtra("Web activity extra analytics minor res", "");

        return intent;

    }
}
