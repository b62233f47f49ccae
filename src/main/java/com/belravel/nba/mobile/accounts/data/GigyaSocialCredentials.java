/*
 * Immutable credentials for a social login made through Gigya: a provider name, a token and an
 * optional secret. getAuthenticationType always reports GIGYA, whatever provider is stored.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.io.Serializable;

/**
 *
 * This class encapsulates credentials for a social login through Gigya.
 *
 */
public class GigyaSocialCredentials implements Serializable, SSOCredentials {

    private static final long serialVersionUID = -4919944834926335134L;

    public final String provider;
    public final String token;
    public final String secret;

    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.GIGYA;
    }

    /**
     * Two-argument form for providers that send no secret; the secret is left null.
     */
    public GigyaSocialCredentials(String provider, String token) {
        this(provider, token, null);
    }

    public GigyaSocialCredentials(String provider, String token, String secret)
    {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }
}
