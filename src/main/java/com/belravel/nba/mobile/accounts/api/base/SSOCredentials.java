/*
 * Common type for credentials of any account type; each implementation reports its type through
 * getAuthenticationType.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.thirdparty.AuthenticationType;

/**
 * Credentials sent to the SSO server for one account type.
 */
public interface SSOCredentials {
    AuthenticationType getAuthenticationType();
}
