/*
 * Runs account sign-up as a small state machine over RegistrationState. onCreate reads the
 * workflow config and optional third-party credentials from the launching intent, and
 * populateViews shows the first step: email entry, or a custom signup fragment. Step fragments
 * report back through onStepCompleted, which merges their input into the shared registerData and
 * picks the next state. setState then either shows a fragment or starts a network request. SUBMIT
 * registers through BelravelAccountManager, first enrolling with FiveHundredFriendsManager for
 * FF_REGISTER workflows, and endRegistrationSequence sets the activity result and closes. Errors
 * either show a popup that returns to EMAIL or, in embedded mode, are passed to the custom
 * fragment.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.interfaces.EmbeddedRegistrationInterface;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSORegister;
import com.belravel.nba.mobile.rewards.FiveHundredFriendsManager;
import com.belravel.nba.mobile.rewards.LegacyTermsDialogConfigData;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

public class YCRegisterAccountActivity extends YinzMenuActivity implements RegistrationWorkflowListener, EmbeddedRegistrationInterface {
    /**
     * Intent extra keys. The workflow config extra must hold an SSOConfigData.Workflow, since
     * onCreate reads config.type with no null check; the credentials extra may be absent.
     */
    public final static String EXTRA_WORKFLOW_CONFIG = "belravel registration workflow", EXTRA_THIRD_PARTY_CREDS = "belravel registration workflow third party credentials";
    public final static String EXTRA_REGISTER_CUSTOM = "sso register custom ui";

    /**
     * Static, so it is shared by every instance. When false, finishing PASSWORD goes straight to
     * SUBMIT and skips the demographics fragment.
     */
    private static boolean demographicsEnabled;

    /**
     * The state the flow is in now; onBackPressed reads it to choose the previous step. It starts
     * at EMAIL unless the custom extra switches it to CUSTOM in onCreate.
     */
    private RegistrationState currState = RegistrationState.EMAIL;
    private SSOConfigData.Workflow config;
    private AccountCredentials thirdPartyCreds;

    private ArrayList<RegistrationState> registrationSteps = new ArrayList<>();
    private boolean registered;
    private boolean isLoyalty;
    private boolean isCustom;
    /**
     * Read from the "sso feature embedded" extra. It decides whether results go to customFragment
     * or to popups, how Back behaves, and whether the bottom nav is shown.
     */
    private boolean isEmbeddedMode;
    private BelravelAccountManager.AccountRequestListener checkinListener;

    private SSOConfigData.WorkflowStepConfig registrationStepConfig;

    /**
     * True only for FF_REGISTER workflows; SUBMIT then enrolls with FiveHundredFriendsManager
     * before the normal registration.
     */
    private boolean is500FriendsRegistration;

    /**
     * Terms dialog content from the workflow config. When null, a 500 Friends submit skips the
     * dialog and enrolls at once.
     */
    private LegacyTermsDialogConfigData  termsData;

    /**
     * Holds the user's entries across every step. It is the payload sent to the availability,
     * enrollment and registration calls, and its email and password go into the result
     * credentials.
     */
    private RegistrationData registerData;

    /**
     * Kept so that Back on the email step can close its tooltip first.
     */
    private EmailFragment emailFragment;
    /**
     * Embedded-mode success and failure are sent to this fragment, so it must have been created by
     * the CUSTOM state before a registration reply arrives.
     */
    private SSOSignupFragment customFragment;

    @Override
    public void onCreate(Bundle bundle){

        Intent i = getIntent();

        config = (SSOConfigData.Workflow)i.getSerializableExtra(EXTRA_WORKFLOW_CONFIG);
        thirdPartyCreds = (AccountCredentials)i.getSerializableExtra(EXTRA_THIRD_PARTY_CREDS);

        // Computed once here; the terms prompt on submit and the state Back returns to from SUBMIT
        // both depend on this value.
        is500FriendsRegistration = config.type == SSOConfigData.WorkflowType.FF_REGISTER;

        isEmbeddedMode = getIntent().getBooleanExtra("sso feature embedded", false);

        isCustom = getIntent().getBooleanExtra(EXTRA_REGISTER_CUSTOM, false);

        // The custom flag overrides the default EMAIL start, so populateViews shows
        // SSOSignupFragment instead of the email step.
        if (isCustom) {
            currState = RegistrationState.CUSTOM;
        }

        // May be null, which the next log line reports.
        registrationStepConfig = config.getStepConfig("register");

        DLog.v("SSO", "Calling onCreate: workflow type: " + config.type);
        DLog.v("SSO", "Found registrationStepCOnfig: " + (registrationStepConfig != null));
        termsData = config.termsData;

        registerData = new RegistrationData();
        // Only FIVE_HUNDRED_FRIENDS credentials are used: their accountId prefills the email. Any
        // other type leaves registerData empty.
        if (thirdPartyCreds != null) {
            DLog.v("SSO", "Found 3p creds of type: " + thirdPartyCreds.accountType);
            switch (thirdPartyCreds.accountType) {
                case FIVE_HUNDRED_FRIENDS:
                    DLog.v("SSO", "Setting email for prepopulation: " + thirdPartyCreds.accountId);
                    registerData.setEmail(thirdPartyCreds.accountId);
                    break;
            }
        }

        // The fields above are assigned before the base class runs, so they are already set if it
        // builds views during this call.
        super.onCreate(bundle);
    }

    @Override
    protected void populateTitlebar(){
        super.populateTitlebar();
        setTitle("CREATE ACCOUNT");
    }

    @Override
    protected void populateViews(){
        // Shows the layout, then whichever first step onCreate chose (EMAIL or CUSTOM).
        setContentView(R.layout.yc_register_activity);
        setState(currState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void startSSOSignup(RegistrationData data) {
        registerData = data;
        setState(RegistrationState.SUBMIT);
    }

    @Override
    public void finishRegistration() {
        setResult(SSOWrapperFragment.EMBEDDED_LOGIN_SUCCESS);
        finish();
    }

    public enum RegistrationState{
        EMAIL,
        CHECK_AVAILABLE,
        PASSWORD,
        DEMOGRAPHICS,
        SUBMIT,
        CUSTOM;

        /**
         * Maps a position back to a constant using declaration order, so reordering the constants
         * changes Back behaviour. A position below 0 or past CUSTOM throws
         * ArrayIndexOutOfBoundsException.
         */
        public static RegistrationState fromOrdinal(int position){
            return RegistrationState.values()[position];
        }
    }

    /**
     * UI states show a fragment and record themselves in currState. CHECK_AVAILABLE and SUBMIT
     * start requests instead; SUBMIT does not touch currState, which the caller sets.
     */
    private void setState(RegistrationState newState){
        switch(newState){
            case EMAIL:
                emailFragment = EmailFragment.newInstance(registerData, config.getStepConfig("register"));
                // The email fragment is added rather than replacing the container's content, with
                // a back-stack entry. Each return to EMAIL, such as after an error popup, places a
                // new instance on top.
                getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.place_holder, emailFragment, "email").commit();
                currState = RegistrationState.EMAIL;
                break;
            case CHECK_AVAILABLE:
                // Set before the request so that a Back press during the check steps back one
                // ordinal, to EMAIL.
                currState = RegistrationState.CHECK_AVAILABLE;
                requestCheckAvailability(registerData);
                break;
            case PASSWORD:
                CreatePasswordFragment passwd = new CreatePasswordFragment();
                // Password and demographics fragments replace whatever the container shows and
                // push a back-stack entry.
                getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.place_holder, passwd, "Passwd").commit();
                currState = RegistrationState.PASSWORD;
                break;
            case DEMOGRAPHICS:
                DemographicsFragment demo = new DemographicsFragment();
                getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.place_holder, demo, "Demo").commit();
                currState = RegistrationState.DEMOGRAPHICS;
                break;
            case SUBMIT:

                // A 500 Friends submit may first need terms acceptance; every other workflow
                // registers directly as BELRAVEL.
                if (is500FriendsRegistration) {
                    promptFor500FriendsRegistration();
                } else {
                    requestRegisterUser(AuthenticationType.BELRAVEL);
                }

                break;
            case CUSTOM:
                customFragment = SSOSignupFragment.newInstance(config);
                // Added without a back-stack entry; Back in the CUSTOM state finishes the activity
                // instead.
                getSupportFragmentManager().beginTransaction().add(R.id.place_holder, customFragment).commit();
                currState = RegistrationState.CUSTOM;
        }
    }

    /**
     * With no terms data it enrolls at once. Otherwise a three-button dialog appears: Accept
     * enrolls, Cancel only logs and leaves the current fragment showing, and the neutral button
     * opens the terms URL in WebActivity. Since dialog buttons dismiss the dialog, the user must
     * submit again after reading the terms.
     */
    private void promptFor500FriendsRegistration() {
        if (termsData == null) {
            requestRegister500FriendsUser();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(termsData.title);
            builder.setMessage(termsData.description);
            builder.setPositiveButton(termsData.acceptLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DLog.v("FiveHundredFriends", "Clicked Accept, registering...");
                    requestRegister500FriendsUser();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DLog.v("FiveHundredFriends", "Clicked Deny");
                }
            });
            builder.setNeutralButton(termsData.termsLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(YCRegisterAccountActivity.this, WebActivity.class);
                    i.putExtra("Web activity extra title", "Terms of Service");
                    i.putExtra("Web activity extra url", termsData.termsUrl);
                    startActivity(i);
                }
            });

            builder.show();
        }
    }

    @Override
    public void onStepCompleted(RegistrationState step, RegistrationData data) {
        switch (step) {
            case EMAIL:
                // EMAIL and CUSTOM merge every field, while PASSWORD copies only the password.
                registerData.putAll(data);
                currState = RegistrationState.CHECK_AVAILABLE;
                break;
            case CHECK_AVAILABLE:
                currState = RegistrationState.PASSWORD;
                break;
            case PASSWORD:
                registerData.setPassword(data.getPassword());
                if (!demographicsEnabled) {currState = RegistrationState.SUBMIT;}
                else {currState = RegistrationState.DEMOGRAPHICS;}
                break;
            case DEMOGRAPHICS:

                // Only non-null answers are copied, so a skipped demographic field keeps any value
                // it already had.
                if (data.getDob() != null) {registerData.setDob(data.getDob());}
                if (data.getGender() != null) {registerData.setGender(data.getGender());}
                if (data.getPhoneNo() != null) {registerData.setPhoneNo(data.getPhoneNo());}

                currState = RegistrationState.SUBMIT;
                break;
            case CUSTOM:
                registerData.putAll(data);
                currState = RegistrationState.SUBMIT;
                break;
        }

        // Carries out the chosen next state: it shows its fragment or starts its request.
        setState(currState);
    }

    /**
     * Asks whether the entered email is free as a BELRAVEL identity. On success it advances to
     * PASSWORD; on failure it sends the user back to EMAIL after the popup.
     */
    private void requestCheckAvailability(RegistrationData data) {

        // The spinner stays up until either callback hides it.
        postShowSpinner();
        BelravelAccountManager.checkIdentityAvailability(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object data) {
                postHideSpinner();
                // Success is posted through mainHandler so that the PASSWORD fragment transaction
                // runs on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStepCompleted(RegistrationState.CHECK_AVAILABLE, null);
                    }
                });
            }

            @Override
            public void onFailure(AccountRequestType type, int errorCode, SSOErrorResponse response) {
                postHideSpinner();
                // The popup text comes from the static SSOErrorResponse fields, not from the
                // response argument.
                Popup.actionPopup(YCRegisterAccountActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        setState(RegistrationState.EMAIL);
                    }
                }, "OK");
            }
        }, data.getEmail());
    }


    /**
     * Posts the analytics event, then registers registerData under subType. On success the result
     * depends on the workflow type, and a type not listed in the switch leaves the screen open. On
     * failure, embedded mode notifies the custom fragment, and otherwise a popup returns to EMAIL.
     */
    private void requestRegisterUser(AuthenticationType subType) {

        DLog.v("SSO", "Calling requestRegisterUser()");

        postShowSpinner();

        RxBus.getInstance().post(new AnalyticsEventSSORegister(subType));

        BelravelAccountManager.registerUser(subType, new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object data) {
                postHideSpinner();
                DLog.v("YCAuth", "Successfully enrolled in SSO.  calling back from register activity into SSO landing");

                switch (config.type) {
                    case TICKETMASTER:
                        // Every listed type except BELRAVEL_REGISTER ends with
                        // THIRD_PARTY_YC_REGISTRATION_SUCCESS and its type name, which adds
                        // credentials to the result intent.
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS, config.type.toString());
                        break;
                    case ONESPORT:
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS, config.type.toString());
                        break;
                    case CLEENG:
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS, config.type.toString());
                        break;
                    case INVISION:
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS, config.type.toString());
                        break;
                    case BELRAVEL_REGISTER:
                        // In embedded mode the activity stays open; the fragment is told on the UI
                        // thread, and finishRegistration is then available to close the activity.
                        if (isEmbeddedMode) {

                            YCRegisterAccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customFragment.setRegistrationSuccess();
                                }
                            });
                        } else {
                            // A null code makes endRegistrationSequence set a bare RESULT_OK with
                            // no extras.
                            endRegistrationSequence(Activity.RESULT_OK, null, config.type.toString());
                        }
                        break;
                    case FF_LOGIN:
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS, config.type.toString());
                        break;
                    case FACEBOOK:
                        DLog.v("YCAuth|SSO", "1");
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS, config.type.toString());
                        break;
                    case FF_REGISTER:
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS, config.type.toString());
                        break;
                }
            }

            @Override
            public void onFailure(AccountRequestType type, int errorCode, SSOErrorResponse errorData) {
                DLog.v("YCAuth|SSO", "Failed SSO.  Code: " + errorCode + " title: " + SSOErrorResponse.errorTitle + " msg: " + SSOErrorResponse.errorMessage);
                postHideSpinner();

                if (isEmbeddedMode) {

                    YCRegisterAccountActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customFragment.setRegistrationFailure(SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
                        }
                    });
                } else {
                    Popup.actionPopup(YCRegisterAccountActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                        @Override
                        public void run() {
                            setState(RegistrationState.EMAIL);
                        }
                    }, "OK");
                }
            }
        }, registerData);

    }

    /**
     * On the main thread, sets the result and then closes in a way that depends on the workflow
     * type. With a code, it adds extras to the activity's own launching intent and returns it. The
     * credentials extra is always FIVE_HUNDRED_FRIENDS, built from registerData's email and
     * password, whatever the workflow type.
     */
    private void endRegistrationSequence(final int resultCode, final SSOResultCode yc_result, final String type) {
        postHideSpinner();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (yc_result != null) {
                    DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): " + yc_result.name());
                    Intent ssoSuccessIntent = YCRegisterAccountActivity.this.getIntent();
                    ssoSuccessIntent.putExtra("YC SSO result code", yc_result.name());
                    ssoSuccessIntent.putExtra("YC SSO auth type", type);
                    ssoSuccessIntent.putExtra("YC SSO third party service auth credentials", new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS, registerData.getEmail(), registerData.getPassword()));

                    YCRegisterAccountActivity.this.setResult(resultCode, ssoSuccessIntent);
                } else {
                    YCRegisterAccountActivity.this.setResult(resultCode);
                }

                switch (config.type) {
                    case TICKETMASTER:
                        finish();
                        break;
                    case ONESPORT:
                        finish();
                        break;
                    case CLEENG:
                        finish();
                        break;
                    case INVISION:
                        finish();
                        break;
                    case BELRAVEL_REGISTER:

                        // BELRAVEL_REGISTER waits for the user to confirm a success popup, then
                        // sets RESULT_OK again without an intent and finishes.
                        Popup.actionPopup(YCRegisterAccountActivity.this, "", "You have successfully created an account!", new Runnable() {
                            @Override
                            public void run() {
                                YCRegisterAccountActivity.this.setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, "OK");
                        break;
                    case FF_LOGIN:
                        DLog.v("SSO", "Finishing register workflow for 500F");
                        finish();
                        break;
                    case FACEBOOK:
                        DLog.v("SSO", "Finishing register workflow for Facebook");
                        finish();
                        break;
                    case FF_REGISTER:
                        DLog.v("SSO", "Finishing register workflow for 500F");
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Enrolls registerData with FiveHundredFriendsManager. Success chains into the normal BELRAVEL
     * registration, which hides the spinner later; failure hides it and returns to EMAIL after a
     * popup. It uses showSpinner directly because its callers, the dialog button and setState, run
     * on the UI thread.
     */
    private void requestRegister500FriendsUser() {

        DLog.v("SSO|FiveHundredFriends", "Calling requestRegister500FriendsUser()");

        showSpinner();

        FiveHundredFriendsManager.enrollUser(new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object data) {
                DLog.v("YCAuth|FiveHundredFriends", "Successful 500Friends enrollment.  Now calling /ticket on YC SSO");
                requestRegisterUser(AuthenticationType.BELRAVEL);
            }

            @Override
            public void onFailure(AccountRequestType type, int errorCode, SSOErrorResponse errorData) {
                postHideSpinner();
                Popup.actionPopup(YCRegisterAccountActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        setState(RegistrationState.EMAIL);
                    }
                }, "OK");
            }
        }, registerData);

    }


    /**
     * Authenticates registerData as a FIVE_HUNDRED_FRIENDS user. Success only logs; failure shows
     * the error popup and returns to EMAIL.
     */
    public void requestLogin500FriendsUser() {

        postShowSpinner();

        BelravelAccountManager.authenticateUser(AuthenticationType.FIVE_HUNDRED_FRIENDS, new BelravelAccountManager.AccountRequestListener() {

            @Override
            public void onSuccess(AccountRequestType type, Object data) {
                DLog.v("YCAuth|FiveHundredFriends", "Successful YC /ticket.  Now updating profile");
            }

            @Override
            public void onFailure(AccountRequestType type, int errorCode, SSOErrorResponse errorData) {
                postHideSpinner();
                Popup.actionPopup(YCRegisterAccountActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        setState(RegistrationState.EMAIL);
                    }
                }, "OK");
            }
        }, registerData);

    }

    @Override
    protected boolean hideorshowBottomNav() {
        return !isEmbeddedMode;
    }


    @Override
    public void onBackPressed()
    {
        if (isEmbeddedMode) {
            super.androidOnBackPressed();
        } else if (currState != RegistrationState.EMAIL) {
            if (currState == RegistrationState.SUBMIT) {
                setState(is500FriendsRegistration ? RegistrationState.PASSWORD : RegistrationState.DEMOGRAPHICS);
            } else if (currState == RegistrationState.DEMOGRAPHICS) {
                setState(RegistrationState.PASSWORD);
            } else if (currState == RegistrationState.PASSWORD) {
                setState(RegistrationState.EMAIL);
            } else if (currState == RegistrationState.CUSTOM) {
                // CUSTOM is the only step of its flow, so Back closes the screen.
                finish();
            } else {
                // The remaining state steps back one ordinal: CHECK_AVAILABLE goes to EMAIL.
                setState(RegistrationState.fromOrdinal(currState.ordinal() - 1));
            }
        } else {
            // On the email step, a first Back press closes an open tooltip and a second finishes
            // the activity.
            if (emailFragment != null && emailFragment.isTooltipShowing()) {
                emailFragment.hideTooltip();
                return;
            }

            finish();
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SSO_REGISTER";
    }

    @Override
    public String getAnalyticsMinorString() {
        return "";
    }
}
