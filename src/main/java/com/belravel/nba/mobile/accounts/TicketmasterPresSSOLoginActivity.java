/*
 * Links a Ticketmaster Presence token to the app's account system and sends the outcome to a
 * waiting listener or to the user. onCreate copies the token, the optional host error text, the
 * logout-button flag, the embedded-mode flag and the launch URL from the intent, then passes a
 * present token to linkTMArchtics. That method authenticates a signed-out user or links the
 * credentials to the signed-in account, with the activity itself as listener, so
 * BelravelAccountManager answers through onSuccess or onFailure. Those callbacks pick the static
 * mEmbeddedListener or mListener according to the mode; with no listener, success opens the launch
 * URL. unlinkTMtoSSO is a static helper that removes the link and only logs the result.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class TicketmasterPresSSOLoginActivity extends YinzMenuActivity implements BelravelAccountManager.AccountRequestListener {

    /**
     * Set by the first linkTMArchtics call, so later calls on this instance return at once;
     * volatile makes the write visible across threads.
     */
    private volatile boolean hasRun = false;
    /**
     * Feature link from the intent, opened by launchFeature after a success that no listener
     * takes; stays null when the extra is absent.
     */
    private YCUrl ycUrl;

    /**
     * Static, so every instance shares it; it is used only in non-embedded mode, and nothing in
     * this class sets or clears it.
     */
    public static TMSSOListener mListener;
    /**
     * Embedded-mode counterpart of mListener, also static and shared by every instance.
     */
    public static TMSSOListener mEmbeddedListener;

    /**
     * Intent extra keys; the values are read once in onCreate.
     */
    public static final String EXTRA_SSO_EMBEDDED_MODE = "TM PRESENCE SSO feature embedded";
    public static final String EXTRA_FEATURE_LAUNCH_URL = "TM PRESENCE SSO Feature url";
    public static final String TM_SSO_TOKEN = "TM PRESENCE SSO TOKEN";
    public static final String TM_SSO_ERROR_MSG = "TM PRESENCE SSO ERROR MSG";
    public static final String TM_SSO_ERROR_TITLE = "TM PRESENCE SSO ERROR TITLE";
    public static final String TM_SSO_SHOW_LOGOUT_BUTTON = "TM PRESENCE SSO SHOW LOGOUT BUTTON";
    /**
     * Host error text and logout flag from the intent, used by the failure popups only when both
     * title and message are non-empty.
     */
    private boolean loggedInToHostShowLogoutButton = false;
    private String loggedInToHostErrorMessage;
    private String loggedInToHostErrorTitle;

    private boolean isEmbeddedMode = false;

    private String token;


    /**
     * Extras are copied before super.onCreate, so the fields already hold them during the
     * superclass's creation steps. Each extra is read only when present, so missing ones keep
     * their defaults: null strings and false flags. Without a token nothing is sent and the
     * activity stays open; with one, the spinner shows until a callback hides it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (getIntent() != null) {
            if (getIntent().hasExtra(TM_SSO_TOKEN)) {
                token = getIntent().getStringExtra(TM_SSO_TOKEN);
            }
            if (getIntent().hasExtra(TM_SSO_ERROR_MSG)) {
                loggedInToHostErrorMessage = getIntent().getStringExtra(TM_SSO_ERROR_MSG);
            }
            if (getIntent().hasExtra(TM_SSO_ERROR_TITLE)) {
                loggedInToHostErrorTitle = getIntent().getStringExtra(TM_SSO_ERROR_TITLE);
            }
            if (getIntent().hasExtra(TM_SSO_SHOW_LOGOUT_BUTTON)) {
                loggedInToHostShowLogoutButton = getIntent().getBooleanExtra(TM_SSO_SHOW_LOGOUT_BUTTON, false);
            }
            if (getIntent().hasExtra(EXTRA_SSO_EMBEDDED_MODE)) {
                isEmbeddedMode = getIntent().getBooleanExtra(EXTRA_SSO_EMBEDDED_MODE, false);
            }
            if (getIntent().hasExtra(EXTRA_FEATURE_LAUNCH_URL)) {
                ycUrl = (YCUrl) getIntent().getSerializableExtra(EXTRA_FEATURE_LAUNCH_URL);
            }

            if (ycUrl != null) {
                Log.d("checkLogout in TMSSO", "YCurl is: " + ycUrl.toStringUrl());
            }
        }
        super.onCreate(savedInstanceState);

        if (token != null) {
            postShowSpinner();
            Log.d("checkLogout in TMSSO", "Token received");
            linkTMArchtics(token);
        }

    }

    /**
     * Embedded mode reports to mEmbeddedListener and normal mode to mListener, finishing
     * afterwards. When the matching listener is null, launchFeature runs instead: for example,
     * non-embedded mode with mListener null and a YC link in ycUrl resolves that link and then
     * finishes. The spinner is hidden on each path.
     */
    @Override
    public void onSuccess(AccountRequestType type, Object responseData) {
        if (isEmbeddedMode) {
            if (mEmbeddedListener != null) {
                postHideSpinner();
                mEmbeddedListener.onTMSSOSuccess();
                this.finish();
            } else {
                postHideSpinner();
                launchFeature();
            }
        } else {
            if (mListener != null) {
                postHideSpinner();
                mListener.onTMSSOSuccess();
                finish();
            } else {
                postHideSpinner();
                launchFeature();
            }
        }

    }

    /**
     * In non-embedded mode a set mListener gets the error and the activity finishes with no popup.
     * Every other path shows a popup: the host title and message when both are non-empty,
     * otherwise the static SSOErrorResponse.errorTitle and errorMessage rather than fields of the
     * errorResponse passed in.
     */
    @Override
    public void onFailure(AccountRequestType type, int status, SSOErrorResponse errorResponse) {
        if (!isEmbeddedMode) {
            if (mListener != null) {
                postHideSpinner();
                mListener.onTMSSOFailure(errorResponse);
                finish();
            } else {
                postHideSpinner();
                // Both strings must be non-empty; if only one is set, the default error text is
                // shown instead.
                if (!TextUtils.isEmpty(loggedInToHostErrorTitle) && !TextUtils.isEmpty(loggedInToHostErrorMessage)) {
                    // The flag adds a second LOG OUT button that signs out of the Presence SDK
                    // before closing.
                    if (loggedInToHostShowLogoutButton) {
                        Popup.actionPopup(TicketmasterPresSSOLoginActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, "OK", new Runnable() {
                            @Override
                            public void run() {
                                PresenceSDK.getPresenceSDK(TicketmasterPresSSOLoginActivity.this).logOut();
                                finish();
                            }
                        }, "LOG OUT");
                    } else {
                        Popup.actionPopup(TicketmasterPresSSOLoginActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, "OK");
                    }
                } else {
                    Popup.actionPopup(TicketmasterPresSSOLoginActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, "OK");
                }
            }
        } else {
            // Embedded mode always shows a popup first, and mEmbeddedListener hears of the failure
            // only when the user taps a button; the activity closes only if that listener is set
            // at that moment.
            postHideSpinner();
            if (!TextUtils.isEmpty(loggedInToHostErrorTitle) && !TextUtils.isEmpty(loggedInToHostErrorMessage)) {
                if (loggedInToHostShowLogoutButton) {
                    Popup.actionPopup(TicketmasterPresSSOLoginActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                        @Override
                        public void run() {
                            if(mEmbeddedListener != null){
                                mEmbeddedListener.onTMSSOFailure(errorResponse);
                                finish();
                            }
                        }
                    }, "OK", new Runnable() {
                        @Override
                        public void run() {
                            // The Presence SDK logout is called before the listener is told of the
                            // failure.
                            PresenceSDK.getPresenceSDK(TicketmasterPresSSOLoginActivity.this).logOut();
                            if(mEmbeddedListener != null){
                                mEmbeddedListener.onTMSSOFailure(errorResponse);
                                finish();
                            }
                        }
                    }, "LOG OUT");
                } else {
                    Popup.actionPopup(TicketmasterPresSSOLoginActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                        @Override
                        public void run() {
                            if(mEmbeddedListener != null){
                                mEmbeddedListener.onTMSSOFailure(errorResponse);
                                finish();
                            }
                        }
                    }, "OK");

                }
            } else {
                Popup.actionPopup(TicketmasterPresSSOLoginActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        if(mEmbeddedListener != null){
                            mEmbeddedListener.onTMSSOFailure(errorResponse);
                            finish();
                        }
                    }
                }, "OK");

            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Only a URL whose isYCLink is true is handed to the resolver, with this activity passed
     * along; any other URL, or none, just closes the activity. Finishing happens on both branches.
     */
    private void launchFeature() {
        postHideSpinner();
        if (ycUrl != null) {
            if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, this);
            }
            finish();
        } else {
            finish();
        }
    }

    /**
     * Guarded by hasRun, so only the first call on an instance does anything, even if that call
     * had an empty token. A non-empty token becomes TICKETMASTER_ARCHTICS credentials: a
     * signed-out user is authenticated with them, and a signed-in user has them linked. A null or
     * empty token finishes the activity at once.
     */
    public void linkTMArchtics(String token) {
        if (hasRun)
            return;
        hasRun = true;
        if (!TextUtils.isEmpty(token)) {
            AccountCredentials credentials = new AccountCredentials(AuthenticationType.TICKETMASTER_ARCHTICS, token);
            if (!BelravelAccountManager.isUserAuthenticated()) {
                BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER_ARCHTICS, TicketmasterPresSSOLoginActivity.this, credentials);
            } else {
                BelravelAccountManager.linkAccount(TicketmasterPresSSOLoginActivity.this, credentials);
            }
        } else {
            finish();
        }

    }


    /**
     * Static and needs no activity instance. Its listener only writes verbose logs, so callers get
     * no result. The failure log prints the static SSOErrorResponse fields, not the errorResponse
     * passed in.
     */
    public static void unlinkTMtoSSO() {

        BelravelAccountManager.unlinkAccount(new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object responseData) {
                DLog.v("SSO|TM_ARCTICS", "Successfully unlinked account for type: ");
            }

            @Override
            public void onFailure(AccountRequestType type, int status, SSOErrorResponse errorResponse) {
                DLog.v("SSO|TM_ARCTICS", "Failure unlinking account. Response code: "
                        + status + " title: " + SSOErrorResponse.errorTitle + " message: " + SSOErrorResponse.errorMessage);
            }
        }, AuthenticationType.TICKETMASTER_ARCHTICS);

    }

}
