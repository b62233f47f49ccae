package com.belravel.common.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * The Lifecycle of this resolver:
 * - Define Features
 *
 * Implement the needed resolver type (intent or fragment)
 *
 * You should then parse the UrL using AbstractYcUrlResolver.parseYcUrl
 *
 * If all else fails, either defer to integration or this resolver could not do anything with it.
 */
public abstract class AbstractYcUrlResolver {
    public static final String DeferExternalIntentAction = "Defer resolving to external integrations";

    /**
     * Holds the first path segment of the last URL passed to parseYCUrl.
     */
    protected String feature; //this would be nice to have as a constant somewhere.

    /**
     * Filled by parseYCUrl. Each field is overwritten on every call, so a resolver carries state
     * from the URL it last parsed.
     */
    protected String majorResource, minorResource, title, id, url, path;

    /**
     * @return
     *  An array of possible features to handle
     */
    public abstract String[] getFeatures();


    public abstract Intent resolve(YCUrl url, Context context);

    /**
     * Resolvers that can build fragments must override this. The default throws
     * IllegalStateException.
     */
    public Fragment resolveFragment(YCUrl url, final Context context) {
        throw new IllegalStateException("Resolver needs to configured to return a fragment");
    }

    protected void parseYCUrl(YCUrl ycUrl) {
        feature = ycUrl.getFirstPathSegment();
        DLog.v("YCUrlResolver", "feature found: " + feature);

        majorResource = ycUrl.getQueryParameter("majorResource");
        minorResource = ycUrl.getQueryParameter("minorResource");
        title = ycUrl.getQueryParameter("title");
        path = ycUrl.getQueryParameter("path");
        id = ycUrl.getQueryParameter("id");

        // "androidUrl" takes precedence over "url". "url" is used only when the first is empty or
        // absent.
        url = ycUrl.getQueryParameter("androidUrl");
        if (TextUtils.isEmpty(url))
            url = ycUrl.getQueryParameter("url");

        // Alias order is majorResource, then resourceMajor, then resMajor. The first non-empty
        // value wins.
        if (TextUtils.isEmpty(majorResource))
            majorResource = ycUrl.getQueryParameter("resourceMajor");
        if (TextUtils.isEmpty(majorResource))
            majorResource = ycUrl.getQueryParameter("resMajor");

        // The same alias chain for the minor resource: minorResource, resourceMinor, resMinor.
        if (TextUtils.isEmpty(minorResource))
            minorResource = ycUrl.getQueryParameter("resourceMinor");
        if (TextUtils.isEmpty(minorResource))
            minorResource = ycUrl.getQueryParameter("resMinor");

    }

    /**
     * Callers can recognise a deferral by comparing the intent's action with
     * DeferExternalIntentAction.
     */
    protected static Intent getDeferToIntegrationIntent() {
        return new Intent(DeferExternalIntentAction);
    }
}
