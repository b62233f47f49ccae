/*
 * Opens the page's URL through the URL resolver when the page has a non-empty URL and the activity
 * is still alive.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.util.Log;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.lang.ref.WeakReference;

class OpenUrlAction implements OnboardingPageAction
{
    private static final String TAG = OpenUrlAction.class.getSimpleName();

    private OnboardingPage page;
    /**
     * Held weakly so that a pending action does not keep a finished activity alive.
     */
    private WeakReference<Activity> mContext;

    public OpenUrlAction(Activity context, OnboardingPage page)
    {
        this.page = page;
        this.mContext = new WeakReference<>(context);
    }

    @Override
    public void call(Action0 callback)
    {
        Log.v(TAG, "Url: " + page.url);
        if (page != null && page.url != null && !page.url.isEmpty() && mContext != null && mContext.get() != null)
        {
                YCUrl url = new YCUrl(page.url);
                YCUrlResolver.get().resolveUrl(url, mContext.get());
        }
        // The callback runs whether or not a URL was opened, so the onboarding page always
        // advances.
        callback.call();
    }
}
