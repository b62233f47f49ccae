/*
 * Builds an ACTION_SENDTO Intent with an smsto: URI from the link's number and body query
 * parameters. The device's messaging app can then open a prefilled text.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class TextMessageResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        String number = ycUrl.getQueryParameter("number");
        String body = ycUrl.getQueryParameter("body");

        // For example, number=123 gives the URI smsto:123. The body travels in the sms_body extra,
        // which messaging apps read to prefill the message.
        Uri smsToUri = Uri.parse("smsto:" + number);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        smsIntent.putExtra("sms_body", body);
        return smsIntent;
    }

    @Override
    public String[] getFeatures()
    {
        return new String[] { "TEXT_MESSAGE" };
    }
}
