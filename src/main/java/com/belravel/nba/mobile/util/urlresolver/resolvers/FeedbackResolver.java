/*
 * Opens FeedbackActivity for a "FEEDBACK" URL, forwarding the defaultType query parameter as the
 * feedback type and a link label taken from resources.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.feedback.FeedbackActivity;

public class FeedbackResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] { "FEEDBACK" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // The value is read directly from the URL without parseYCUrl. Whatever getQueryParameter
        // returns, including for an absent parameter, is stored as the extra unchanged.
        String feedbackType = ycUrl.getQueryParameter("defaultType");
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("feedback type", feedbackType);
        intent.putExtra("Extra default button link label", context.getString(R.string.feedback_open_link_label));
        return intent;
    }
}
