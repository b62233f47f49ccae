/*
 * Base for features that need an SSO sign-in. Subclasses supply a feature type and a
 * populateFeature body. initializeBelraVelTicketAsync shows the spinner and asks for a cached user
 * ticket. On success it posts populateFeature to the main thread and then refreshes the basic
 * profile, whose result is only logged. On failure it hides the spinner, logs the user out and
 * replaces the screen with the landing page for this feature type.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.os.Bundle;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

/**
 * This class is a container to facilitate SSO login and enforce auth requirements for SSO enabled features
 */

public abstract class SSOFeatureActivity extends YinzMenuActivity {

    private SSOConfigData.PromoConfig promoConfig;

    protected void onCreate(Bundle savedInstanceState) {

        // Looked up before super.onCreate, so subclasses can rely on getFeatureType during
        // creation; it is used only in the ticket failure path.
        promoConfig = BelravelAccountManager.getLandingPromoConfig(getFeatureType());

        super.onCreate(savedInstanceState);
    }

    protected void onResume() {

        super.onResume();
    }

    protected void onPause() {

        super.onPause();
    }

    abstract protected String getFeatureType();

    abstract protected void populateFeature();

    protected void launchLandingPage(Context context, String callbackYCURL) {

        // Replaces the top activity with the landing page intent that BelravelAccountManager
        // builds for this feature type.
        NavigationManager.replaceTopActivity(context, BelravelAccountManager.initLandingPage(context, getFeatureType(), null, false), true);
    }

    protected void initializeBelraVelTicketAsync() {

        postShowSpinner();

        BelravelAccountManager.getCachedUserTicket((new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType accountRequestType, Object object) {
                DLog.v("YCAuth|SSO", "FOund valid YC ticket for sso feature");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Feature content is built on the main thread and only after a ticket was
                        // found.
                        populateFeature();
                    }
                });

                // The profile refresh starts after populateFeature has been posted and does not
                // hold it back; either result is only logged.
                BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType accountRequestType, Object object) {
                        DLog.v("SSO", "PROFILE UPDATED");
                    }

                    @Override
                    public void onFailure(AccountRequestType accountRequestType, int errorCode, SSOErrorResponse error) {
                        DLog.v("SSO", "PROFILE UPDATE FAILED");
                    }
                });

            }

            @Override
            public void onFailure(AccountRequestType accountRequestType, int errorCode, SSOErrorResponse error) {

                DLog.v("YCAuth|Loyalty|HubInterface", "Failed getting yc ticket for sso feature.  logging user out.");

                postHideSpinner();

                // Logout and navigation are posted to mainHandler because they touch the activity
                // and start a new screen.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BelravelAccountManager.logoutSync(SSOFeatureActivity.this);
                        launchLandingPage(SSOFeatureActivity.this, promoConfig.title);
                    }
                });
            }
        }), true);

    }
}
