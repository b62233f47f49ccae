/*
 * Maps the SCHED_ARCHIVE feature key to a bare intent for ScheduleArchiveScheduleActivity. The url
 * is never read, so any parameters it carries are dropped, and each call builds the same kind of
 * intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveScheduleActivity;

public class ArchiveScheduleResolver extends AbstractYcUrlResolver
{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, ScheduleArchiveScheduleActivity.class);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"SCHED_ARCHIVE"};
    }

}
