/*
 * Holds the three inputs of a forgot-password flow (email, PIN and new password) as plain entries
 * in a string map, so it can be handed on as an SSOResource and read back by key.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.util.HashMap;

/**
 * Container for forgot password parameters: an email address, plus the pin value and new password the user inputs.
 *
 */
public class ForgotPasswordData extends HashMap<String,String> implements SSOResource {

    /**
     * The getters use HashMap.get, so a value that was never set comes back as null, not as an
     * empty string.
     */
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PIN = "pin";
    /**
     * This key contains a space; anything reading the map directly must use the constant, not a
     * guessed spelling.
     */
    public static final String KEY_NEW_PW = "new pw";

    public String getEmail() {
        return super.get(KEY_EMAIL);
    }

    public void setEmail(String email) {
        super.put(KEY_EMAIL, email);
    }

    public void setUserPinEntry(String pin) {
        super.put(KEY_PIN, pin);
    }

    public String getUserPinEntry() {
        return super.get(KEY_PIN);
    }

    public void setNewPassword(String newPws) {
        super.put(KEY_NEW_PW, newPws);
    }

    public String getNewPassword() {
        return super.get(KEY_NEW_PW);
    }
}
