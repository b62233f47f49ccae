/*
 * Holds the sign-in flow type and whether it succeeded as immutable fields, set once in the
 * constructor; getAuthType and getSuccess return them unchanged.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when a sign-in flow ends, with its type and whether it succeeded.
 */
public class AuthFlowCompleteEvent {
    public final String authType;
    public final boolean success;

    public AuthFlowCompleteEvent(String authType, boolean success) {
        this.authType = authType;
        this.success = success;
    }

    public String getAuthType() {
        return authType;
    }

    public boolean getSuccess() {
        return success;
    }
}
