/*
 * Turns a login-button string into one of two enum values, with FORGOT_PASSWORD as the fallback.
 */
package com.belravel.integrations.ticketmaster.data;

public enum TMPresenceLoginButton {

    FORGOT_PASSWORD,
    CREATE_ACCOUNT;

    public static final String FORGOT_PASSWORD_STRING = "forgotPassword";
    public static final String CREATE_ACCOUNT_STRING = "createAccount";

    public static TMPresenceLoginButton loginButtonFromString(String s) {
        // Checked first because a switch on a null String throws NullPointerException; the match
        // is case-sensitive, so only "createAccount" gives CREATE_ACCOUNT.
        if (s == null) {
            return FORGOT_PASSWORD;
        }
        switch (s) {
            case FORGOT_PASSWORD_STRING:
                return FORGOT_PASSWORD;
            case CREATE_ACCOUNT_STRING:
                return CREATE_ACCOUNT;
            default:
                return FORGOT_PASSWORD;
        }
    }


}
