package com.belravel.nba.mobile.accounts.api.base;

/**
 * A resource parsed from a successful SSO response.
 */
public interface SSOResource {
}
