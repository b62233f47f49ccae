/*
 * Value object that carries one stored login for the account layer, built in one of three shapes:
 * username and password, a RegistrationData map, or a single token. Whichever constructor runs,
 * the fields it doesn't fill stay null, so callers must check which shape they hold before reading
 * a field. Through getAuthenticationType it serves as SSOCredentials.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.io.Serializable;

/**
 * AccountCredential wraps data concerning stored account types:
 * - id/pass
 * - registration data
 * - token
 */
public class AccountCredentials implements Serializable, SSOCredentials
{
    private static final long serialVersionUID = 4330129630224954389L;
    
    /**
     * Not final, unlike the other fields, so the type can be changed after construction.
     */
    public AuthenticationType accountType;
    public final String accountId;
    public final String accountPass;
    public final String token;
    public final String secret;

    // Takes credentials appropriate for HOST auth (username, password)
    public AccountCredentials(AuthenticationType aType, String userName, String pass)
    {
        accountType = aType;
        accountId = userName;
        accountPass = pass;
        
        token = null;
        secret = null;
    }

    /**
     * Registration shape: only accountType and registrationData are set.
     */
    public AccountCredentials(AuthenticationType aType, RegistrationData rData) {
        accountType = aType;
        registrationData = rData;

        accountId = null;
        accountPass = null;

        token = null;
        secret = null;
    }

    /**
     * Stays null when the username/password constructor is used, since only the other two
     * constructors assign it.
     */
    public RegistrationData registrationData;

    // Takes a token; it is only kept for Facebook, Janrain and Ticketmaster Archtics
    public AccountCredentials(AuthenticationType aType, String idOrToken)
    {
        accountType = aType;
    	
        // For any other type the passed value is dropped, not kept as an id, so token, accountId
        // and the rest all end up null.
        if (aType == AuthenticationType.FACEBOOK
        		|| aType == AuthenticationType.JANRAIN ||
                aType == AuthenticationType.TICKETMASTER_ARCHTICS) {

            token = idOrToken;
        } else {

            token = null;
        }

        registrationData = null;

    	accountId = null;
    	accountPass = null;
    	secret = null;
    }

    @Override
    public AuthenticationType getAuthenticationType() {
        return accountType;
    }
}
