package com.belravel.nba.mobile.accounts.register.interfaces;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Host of an embedded (custom) sign-up form.
 */
public interface EmbeddedRegistrationInterface {
    /** Submits the data the form collected. */
    void startSSOSignup(RegistrationData data);

    /** Closes the registration once it is done. */
    void finishRegistration();
}
