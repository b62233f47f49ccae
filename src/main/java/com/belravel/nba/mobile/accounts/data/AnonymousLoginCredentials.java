/*
 * Serializable credentials for anonymous sign-in, with two public final strings set once in the
 * constructor. The authentication type is always ANONYMOUS, whatever the ids hold, null included.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.io.Serializable;

/**
 * Credentials of an anonymous sign-in: the app's user id and the device's advertising id.
 */
public class AnonymousLoginCredentials implements Serializable, SSOCredentials {
    public final String userId;
    public final String deviceId;

    public AnonymousLoginCredentials(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.ANONYMOUS;
    }
}
