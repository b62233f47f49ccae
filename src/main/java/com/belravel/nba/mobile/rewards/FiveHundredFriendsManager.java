/*
 * One static call that turns enrollment into a user registration under the FIVE_HUNDRED_FRIENDS
 * authentication type; the class keeps no state.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Enrollment in the 500 Friends loyalty program, through the sign-on server's registration for
 * that account type.
 */
public class FiveHundredFriendsManager {

    /**
     * Registers the user's data as a 500 Friends member; the listener gets the REGISTER result
     * (on a background thread).
     */
    public static void enrollUser(BelravelAccountManager.AccountRequestListener listener, RegistrationData data) {
        // The listener and data are passed on unchanged; only the authentication type is fixed
        // here.
        BelravelAccountManager.registerUser(AuthenticationType.FIVE_HUNDRED_FRIENDS, listener, data);
    }
}
