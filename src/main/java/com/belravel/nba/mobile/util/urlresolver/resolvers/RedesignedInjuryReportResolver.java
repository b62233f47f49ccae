/*
 * Opens RedesignInjuriesActivity for INJURIES links, passing the title parsed from the link when
 * it has text.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.injury.redesigninjury.view.RedesignInjuriesActivity;

public class RedesignedInjuryReportResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        Intent result = new Intent(context, RedesignInjuriesActivity.class);
        // title is filled by parseYCUrl, and a null or empty title leaves the extra off.
        if (!TextUtils.isEmpty(title)) {
            result.putExtra("title extra", title);
        }
        return result;
    }

    @Override
    public String[] getFeatures() {
        String[] FEATURES =  { "INJURIES" };
        return FEATURES;
    }
}
