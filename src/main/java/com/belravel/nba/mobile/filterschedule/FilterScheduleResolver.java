/*
 * Maps the FILTER_SCHEDULE feature link to an Intent for FilterScheduleActivity, copying the
 * link's filter parameter across unchanged.
 */
package com.belravel.nba.mobile.filterschedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;
import com.belravel.common.android.util.AbstractYcUrlResolver;

/**
 * Opens the filterable schedule (yc://feature/FILTER_SCHEDULE); the optional "filter" parameter
 * (URL-encoded key=value pairs, e.g. season%3D2026) preselects the filter.
 */
public class FilterScheduleResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        // This resolver claims only this one feature.
        return new String[] { "FILTER_SCHEDULE" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        Intent intent = new Intent(context, FilterScheduleActivity.class);
        String filter = ycUrl.getQueryParameter("filter");
        // A missing or empty filter adds no extra at all, so the activity never receives an empty
        // EXTRA_FILTER_PARAM.
        if (!TextUtils.isEmpty(filter)) {
            intent.putExtra(FilterScheduleActivity.EXTRA_FILTER_PARAM, filter);
        }
        return intent;
    }
}
