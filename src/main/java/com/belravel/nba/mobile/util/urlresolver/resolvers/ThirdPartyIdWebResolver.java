/*
 * Turns a THIRD_PARTY_ID_WEB link into an Intent for ThirdPartyIdWebActivity. The parsed url and
 * analytics resources are copied into extras, along with the query parameters that control how an
 * id is passed and how the page behaves. Boolean options are derived from strings before they are
 * stored.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.ThirdPartyIdWebActivity;

public class ThirdPartyIdWebResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        Intent i = new Intent(context, ThirdPartyIdWebActivity.class);

        // The url here is the inherited field read after parseYCUrl, not a query parameter.
        i.putExtra("Web activity extra url", url);

        i.putExtra("third party web activity id type extra", ycUrl.getQueryParameter("IDType"));
        i.putExtra("third party web activity header string extra", ycUrl.getQueryParameter("header"));
        // equalsIgnoreCase yields true for "true" or "TRUE" and false for a missing value or
        // anything else. So the extra is always present as a boolean.
        i.putExtra("third party web activity restrict domain extra", "true".equalsIgnoreCase(ycUrl.getQueryParameter("restrictDomain")) ? true : false);
        i.putExtra("third party web activity value passing method", ycUrl.getQueryParameter("passingMethod"));

        i.putExtra("Web activity extra analytics major res", majorResource);
        i.putExtra("Web activity extra analytics minor res", minorResource);

        String blockRotation = ycUrl.getQueryParameter("blockRotation");
        // The lock-portrait extra is added only when blockRotation is non-empty. Boolean.valueOf
        // maps "true" in any case to true and any other text, such as "yes", to false.
        if (!TextUtils.isEmpty(blockRotation)) {
            i.putExtra("Web Activity extra lock portrait", Boolean.valueOf(blockRotation));
        }

        return i;
    }

    @Override
    public String[] getFeatures()
    {
        return new String[] { "THIRD_PARTY_ID_WEB" };
    }
}
