/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.belravel.nba.mobile.accounts.api.base;

/**
 * An SSO call that ended without a usable body.
 */
public class SSONetworkException extends Exception {
    public SSONetworkException(String message) {
        super(message);
    }
}
