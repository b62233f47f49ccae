/*
 * Handles "EXIT_ONBOARDING" as an action rather than navigation: it posts a FinishOnboardingEvent
 * on the shared RxBus instance for subscribers to act on, and returns no intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.bus.events.FinishOnboardingEvent;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;

public class ExitOnboardingActionResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        // post the finish event; nothing to launch
        RxBus.getInstance().post(new FinishOnboardingEvent());
        // Returns null because the whole effect is the posted event, and there is no activity to
        // start.
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "EXIT_ONBOARDING" };
    }
}
