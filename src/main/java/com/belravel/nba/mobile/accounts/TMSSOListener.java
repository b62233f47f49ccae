/*
 * Callback pair for one TM SSO attempt: a success that carries no data, or a failure that carries
 * an SSOErrorResponse.
 */
package com.belravel.nba.mobile.accounts;

import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;

public interface TMSSOListener {

    void onTMSSOSuccess();
    void onTMSSOFailure(SSOErrorResponse error);
}
