/*
 * An immutable payload that carries just the authentication type of the submitted registration,
 * for analytics listeners.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.common.android.thirdparty.AuthenticationType;

/**
 * Posted when the user submits a registration of the given type.
 */
public class AnalyticsEventSSORegister {
    public final AuthenticationType type;

    public AnalyticsEventSSORegister(AuthenticationType type) {
        this.type = type;
    }
}
