/*
 * Resolver for NEXT_ONBOARDING_PAGE that turns the link into a NextOnboardingPageEvent on the
 * shared RxBus. Resolving therefore has an effect even though no intent comes back.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;

/**
 * Action-only resolver, the counterpart of EXIT_ONBOARDING: it posts a bus event asking the
 * onboarding screen for its next page, and launches no screen.
 */
public class NextOnboardingPageActionResolver extends AbstractYcUrlResolver {

    /**
     * Posted on the RxBus; pageId is the link's "id" parameter (empty: the page that follows).
     */
    public static class NextOnboardingPageEvent {
        public final String pageId;

        public NextOnboardingPageEvent(String pageId) {
            this.pageId = pageId;
        }
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);
        RxBus.getInstance().post(new NextOnboardingPageEvent(id));
        // Null means the caller starts nothing; the event has already been handed to the bus by
        // this point.
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "NEXT_ONBOARDING_PAGE" };
    }
}
