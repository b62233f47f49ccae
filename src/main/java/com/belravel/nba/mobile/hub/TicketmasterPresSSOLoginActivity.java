/*
 * Runs a presence login and then signs the user into the app's account system with the resulting
 * token. It registers with the login SDK's notifier, keeps the token from the ARCHTICS backend,
 * and passes it to BelravelAccountManager, which calls back onSuccess or onFailure. Success
 * resolves any pending deep link, records the logged-in state in private SharedPreferences and
 * sets the activity result on the main handler. Failure shows a popup that closes the activity,
 * and a full logout clears the logged-in flag.
 */
package com.belravel.nba.mobile.hub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginNotifier;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class TicketmasterPresSSOLoginActivity extends TicketMasterPresLauncherActivity
        implements BelravelAccountManager.AccountRequestListener, PresenceLoginListener {
    /**
     * These constants name one private preferences file and its two flags; the logged-out flag
     * becomes true only when a logged-in user logs out.
     */
    public static final String TM_SSO_PREFERENCES_FILE_NAME = "TM Pres SSO pref file name";
    public static final String TM_SSO_PREFERENCE_IS_LOGGED_IN = "TM PRES SSO logged in";
    public static final String TM_SSO_PREFERENCE_IS_LOGGED_OUT = "TM PRES SSO logged out";
    public static final String PROMO_CONFIG = "TM PRESENCE PROMO CONFIG";
    /**
     * Token from the ARCHTICS backend, held between the login callback and the account result;
     * success, failure, logout and onDestroy each reset it to null.
     */
    private String token;

    // conveys if we can handle a deep link after we are done with sso flow
    private YCUrl ycUrl;

    private volatile boolean hasRun = false;
    AccountCredentials cred = null;

    /**
     * Stays null when the launching intent carries no promo extra.
     */
    private SSOConfigData.PromoConfig promoConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent localIntent = getIntent();
        String urlString = localIntent.getStringExtra("sso feature ycurl");
        ycUrl = new YCUrl(urlString);

        // Registration and the extras below are handled before super.onCreate runs; onDestroy
        // removes the listeners again.
        TmxLoginNotifier.getInstance().registerLoginListener(this);

        //pulled config out of intent if it exists
        if(localIntent.hasExtra(PROMO_CONFIG))
            promoConfig = (SSOConfigData.PromoConfig)getIntent().getSerializableExtra(PROMO_CONFIG);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String token) {
        super.onLoginSuccessful(backendName, token);
        // Only the ARCHTICS backend sets the token: a success from another backend with no earlier
        // token authenticates nothing, while a later ARCHTICS success starts authentication.
        if(backendName == TMLoginApi.BackendName.ARCHTICS)
            this.token = token;

        if (this.token != null) {
            AccountCredentials cred = new AccountCredentials(AuthenticationType.TICKETMASTER_ARCHTICS, this.token);
            BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER_ARCHTICS, this, cred);
        }
    }

    @Override
    public void onLogoutAllSuccessful() {
        SharedPreferences prefs = getSharedPreferences(TM_SSO_PREFERENCES_FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        //User was previously logged in, but is now logging out.
        //Set logged out flag
        if( prefs.getBoolean(TM_SSO_PREFERENCE_IS_LOGGED_IN, false) ) {
            editor.putBoolean(TM_SSO_PREFERENCE_IS_LOGGED_OUT, true);
        }

        editor.putBoolean(TM_SSO_PREFERENCE_IS_LOGGED_IN, false);
        editor.apply();
        token = null;
        super.onLogoutAllSuccessful();

    }

    @Override
    public void onSuccess(AccountRequestType requestType, Object output) {
        // The deep link from the launch intent is resolved only when it is a YC link.
        if (ycUrl.isYCLink()) YCUrlResolver.get().resolveUrl(ycUrl, this);

        this.token = null;

        SharedPreferences prefs = getSharedPreferences(TM_SSO_PREFERENCES_FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TM_SSO_PREFERENCE_IS_LOGGED_IN, true);
        editor.putBoolean(TM_SSO_PREFERENCE_IS_LOGGED_OUT, false);
        editor.apply();

        endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, cred);
    }

    @Override
    public void onFailure(AccountRequestType requestType, int code, SSOErrorResponse errorOutput) {
        token = null;

        // The OK action finishes the activity; the popup is shown through the inherited
        // mainHandler.
        Popup.actionPopup(this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage,
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, "OK");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TmxLoginNotifier.getInstance().unregisterAllLoginListeners();
        token = null;
    }

    private void endLoginSequence(final int yc_sso_result, final SSOResultCode yc_result_code, final AccountCredentials cred) {
        // Posting to mainHandler runs the result update on that handler's thread, after the
        // current callback returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // With a result code, the code's name and the credentials go into the launching
                // intent as extras before setResult; without one, only the numeric result is set.
                if (yc_result_code != null) {
                    DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): " + yc_result_code.name());
                    Intent i = getIntent();
                    i.putExtra("YC SSO result code", yc_result_code.name());
                    i.putExtra("YC SSO third party service auth credentials", cred);
                    setResult(yc_sso_result, i);
                } else {
                    setResult(yc_sso_result);
                }

                DLog.v("SSO", "FINISHING");
            }
        });
    }
}
