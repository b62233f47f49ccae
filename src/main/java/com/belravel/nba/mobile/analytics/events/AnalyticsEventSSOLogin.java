/*
 * An immutable payload that holds only the authentication type of the sign-in being started.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.common.android.thirdparty.AuthenticationType;

/**
 * Posted when the user starts a sign-in of the given type.
 */
public class AnalyticsEventSSOLogin {
    public final AuthenticationType type;

    public AnalyticsEventSSOLogin(AuthenticationType type) {
        this.type = type;
    }
}
