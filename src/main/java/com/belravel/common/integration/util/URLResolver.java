/*
 * Declares how a link becomes an intent and whether that intent is started. Callers choose the
 * launch style on each call through LaunchType.
 */
package com.belravel.common.integration.util;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.YCUrl;

/**
 * Turns a link (yc://feature/NAME?..., yc://action/NAME?... or a web URL) into an intent.
 * The app's resolver implements it and is set as BaseApplication.urlResolver.
 */
public interface URLResolver
{
    /**
     * How the resolved intent is launched. DO_NOT_LAUNCH only returns it.
     */
    enum LaunchType
    {
        DO_NOT_LAUNCH, PUSH_TOP, REPLACE_TOP, SET_SECOND, SET_SECOND_DELAYED
    }

    /**
     * Takes the raw link text, while the resolveUrl overloads take the link already parsed as a
     * YCUrl.
     */
    Intent intentForUrl(String url, Context context, LaunchType launchType);

    Intent resolveUrl(YCUrl url, Context context, LaunchType launchType);

    /** ignoreAnalytics: true records no launch in analytics. */
    Intent resolveUrl(YCUrl url, Context context, LaunchType launchType, boolean ignoreAnalytics);
}
