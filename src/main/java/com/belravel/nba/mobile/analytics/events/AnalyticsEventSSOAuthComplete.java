/*
 * An immutable payload with the sign-in outcome, the authentication type used and whether the
 * attempt created an account, all fixed at construction for analytics listeners.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.common.android.thirdparty.AuthenticationType;

/**
 * Posted when a sign-in ends: whether it succeeded, its type and whether an account was created.
 */
public class AnalyticsEventSSOAuthComplete {
    public final boolean success;
    public final AuthenticationType type;
    public final boolean accountCreated;

    public AnalyticsEventSSOAuthComplete(boolean success, AuthenticationType type, boolean accountCreated) {
        this.success = success;
        this.type = type;
        this.accountCreated = accountCreated;
    }
}
