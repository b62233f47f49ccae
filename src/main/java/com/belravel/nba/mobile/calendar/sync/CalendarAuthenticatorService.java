/*
 * Provides an account authenticator for the system's account manager, created in onCreate and
 * exposed through onBind. The account it serves has no credentials, so account-creation and
 * credential checks return null, and every other request throws.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Owns the local account type CALENDAR_SYNC_ACCOUNT_TYPE that the calendar screens add with
 * addAccountExplicitly. The account has no password or tokens: every other request is unsupported.
 */
public class CalendarAuthenticatorService extends Service {

    /**
     * Created in onCreate, which the framework runs before onBind, so onBind never sees null.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Hands the account manager the binder of the authenticator built in onCreate.
        return authenticator.getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Throws for any property edit, since the account has no properties to change.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            // Returns no account bundle or intent, so nothing is started from the system's
            // add-account screen; the account comes from addAccountExplicitly.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Returns null, as there is no password to confirm.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
            // Throws because the account holds no auth tokens.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        /**
         * Throws because there are no credentials to update.
         */
        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        /**
         * Throws for any feature query.
         */
        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
