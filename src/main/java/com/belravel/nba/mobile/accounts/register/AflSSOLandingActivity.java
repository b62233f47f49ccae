/*
 * Shows a sign-up screen that either creates an account from a five-field form or hands off to
 * login flows described by promo and workflow config, then opens a requested feature URL or
 * closes. Each onResume inflates the layout, binds the views and starts Rx subscriptions held in
 * one CompositeSubscription, which onPause unsubscribes, so config loads, clicks and in-flight
 * requests deliver only while the screen is in the foreground. The form's text streams feed
 * validators that toggle error labels and fill registrationData, and the create button submits
 * that object only when the latest combined result is valid. Config-driven buttons either launch
 * the login activity for a result, handled in onActivityResult, or run a carrier check followed by
 * anonymous sign-in, and the success paths end in onSuccessfulRegistration.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.YCLoginActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AnonymousLoginCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.functions.Func5;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AflSSOLandingActivity extends YinzMenuActivity {

    /**
     * Intent extra holding a URL string; when present, a successful sign-up resolves it instead of
     * simply finishing.
     */
    public static final String EXTRA_FEATURE_YC_URL = "AflSSOLandingActivity Extra YC Url";
    /**
     * Intent extra passed to the promo config lookup, so callers can choose which promo text and
     * buttons appear.
     */
    public static final String EXTRA_FEATURE_ID = "AflSSOLandingActivity Extra Feature Id";

    /**
     * Request code for the login activity launched by the config-driven buttons; onActivityResult
     * does not compare request codes, so this value only tags the launch.
     */
    private static final int THIRD_PARTY_REGISTRATION_REQUEST_CODE = 12;

    /**
     * Static, so it is shared by every instance; onActivityResult reads it to choose between
     * account-linking handling and treating any RESULT_OK as success.
     */
    public static boolean isTicketmasterWorkflow = false;
    /**
     * Filled by the form combiner only when all fields pass validation, and read by the
     * create-button handler, which submits it only when the latest combined result is true.
     */
    private RegistrationData registrationData;
    private Observable<SSOConfigData.PromoConfig> promoConfigObservable;

    // subscription for subscribing/unsubscribing when app is in focus
    private CompositeSubscription mSubscriptions;

    /**
     * Parsed from EXTRA_FEATURE_YC_URL in onCreate; null means onSuccessfulRegistration finishes
     * instead of navigating.
     */
    private YCUrl featureYCUrl;
    /**
     * Read from the intent in onCreate and also kept in the saved instance state; it selects the
     * promo config each time the layout is rebuilt.
     */
    private String featureType;

    /**
     * The fields below are assigned by the generated binding class each time populateFromOnResume
     * calls ButterKnife.bind.
     */
    @BindView(R.id.login_activity_intro_text)
    TextView introText;
    @BindView(R.id.login_activity_create_text)
    TextView descriptionText;
    @BindView(R.id.login_activity_button_frame)
    LinearLayout buttonFrame;
    @BindView(R.id.create_button)
    Button createButton;
    @BindView(R.id.first_name)
    TextView firstName;
    @BindView(R.id.first_error)
    TextView firstError;
    @BindView(R.id.last_name)
    TextView lastName;
    @BindView(R.id.last_error)
    TextView lastError;
    @BindView(R.id.email_address)
    TextView emailAddress;
    @BindView(R.id.email_error)
    TextView emailError;
    @BindView(R.id.create_password)
    TextView createPassword;
    @BindView(R.id.pass_error_1)
    TextView passError1;
    @BindView(R.id.pass_match_error_1)
    TextView passMatchError1;
    @BindView(R.id.confirm_password)
    TextView confirmPassword;
    @BindView(R.id.pass_error_2)
    TextView passError2;
    @BindView(R.id.pass_match_error_2)
    TextView passMatchError2;
    @BindView(R.id.privacy_text)
    TextView privacyText;
    @BindView(R.id.privacy_button)
    Button privacyButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        DLog.v("AFLSSO", "In onCreate");
        // Check to see if there is a URL passed in as an extra.
        // If there is, we will open that URL on success.
        String featureYCUrlActionString = getIntent().getStringExtra(EXTRA_FEATURE_YC_URL);
        // A missing extra leaves featureType null, and that null is passed straight to the promo
        // config lookup.
        featureType = getIntent().getStringExtra(EXTRA_FEATURE_ID);

        // Without the extra, featureYCUrl stays null and success just closes the activity.
        if (featureYCUrlActionString != null) {
            featureYCUrl = new YCUrl(featureYCUrlActionString);
        }
        // The extras are read first, so both fields are already set when the superclass's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the feature type across configuration changes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only featureType is stored; featureYCUrl is rebuilt from the intent in onCreate.
        outState.putString("FEATURE_TYPE", featureType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart and before onResume, so the restored value is in place
        // when populateFromOnResume reads it.
        featureType = savedInstanceState.getString("FEATURE_TYPE");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A fresh composite is needed on each resume because onPause unsubscribes the previous
        // one, and an unsubscribed CompositeSubscription immediately unsubscribes anything added
        // to it later.
        mSubscriptions = new CompositeSubscription();

        populateFromOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unsubscribing drops pending results as well, such as a registration response that
        // arrives after the screen has gone to the background.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }

    /**
     * Create the view and populate it with information pulled from config data.
     * Also sets up onClick listeners for the various buttons.
     */
    private void populateFromOnResume() {
        // Re-inflating on every resume gives a fresh button frame, so buttons added by the
        // previous resume are not duplicated.
        setContentView(R.layout.login_ativity);
        ButterKnife.bind(this);

        // Fill in the header information based on stored config information
        promoConfigObservable = BelravelAccountManager.getPromoConfigObservable(featureType);
        // The promo config is loaded off the main thread and applied on it, because it sets the
        // title, the text views and the dynamic buttons.
        mSubscriptions.add(promoConfigObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SSOConfigData.PromoConfig>() {
                    @Override
                    public void call(SSOConfigData.PromoConfig promoConfig) {
                        setTitle(promoConfig.title);
                        introText.setText(promoConfig.pageTitle);
                        descriptionText.setText(promoConfig.description);
                        // Set up the buttons
                        // Dynamically add various buttons to the button frame
                        for ( SSOConfigData.AuthButton authButton : promoConfig.buttons) {
                            // Buttons are added in the order the config lists them;
                            // addButtonToFrame skips types it does not handle.
                            addButtonToFrame(buttonFrame, authButton);
                        }
                    }
                })
        );

        // A one-element array lets the click listener below read a value assigned inside another
        // anonymous class, because captured locals must be final but an array's element can still
        // change.
        final String[] privacyUrl = new String[1];


        // Reads the "register" step of the registration workflow to fill the privacy text and
        // link; if the step is absent, the layout's own defaults stay.
        mSubscriptions.add(BelravelAccountManager.getWorkflowObservable(SSOConfigData.WorkflowType.TICKETMASTER_REGISTER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<SSOConfigData.Workflow>() {
                    @Override
                    public void call(SSOConfigData.Workflow workflow) {
                        SSOConfigData.WorkflowStepConfig config = workflow.getStepConfig("register");
                        Object privacyData;

                        if (config != null) {
                            // Get the privacy text to put above the button
                            privacyData = config.extraData.get("privacy_text");
                            // Only a String value is used; a missing or non-string entry leaves
                            // privacyText as the layout defines it, while an empty string hides
                            // it.
                            if (privacyData instanceof String) {
                                String privacyTextStr = (String) privacyData;
                                if (TextUtils.isEmpty(privacyTextStr)) {
                                    privacyText.setVisibility(View.GONE);
                                } else {
                                    privacyText.setText(privacyTextStr);
                                }
                            }

                            // Get the url for the privacy button
                            privacyData = config.extraData.get("privacy_url");
                            // If no privacy URL is configured, the privacy button gets no click
                            // listener.
                            if (privacyData instanceof String) {
                                privacyUrl[0] = (String) privacyData;
                                privacyButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        YCUrlResolver.get().resolveUrl(privacyUrl[0], AflSSOLandingActivity.this);
                                    }
                                });
                            }
                        }
                    }
                }));

        // combineLatest emits only after all five text streams have emitted, and each binding
        // emits the field's current text on subscription, so validation runs once straight away on
        // the empty form and shows its error labels.
        Observable<Boolean> formValidObservable = Observable.combineLatest(RxTextView.textChangeEvents(firstName),
                RxTextView.textChangeEvents(lastName),
                RxTextView.textChangeEvents(emailAddress),
                RxTextView.textChangeEvents(createPassword),
                RxTextView.textChangeEvents(confirmPassword),
                new Func5<TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent firstChange, TextViewTextChangeEvent lastChange, TextViewTextChangeEvent emailChange, TextViewTextChangeEvent passChange, TextViewTextChangeEvent verifyPassChange) {
                        // The && chain stops at the first failure, so validators further along
                        // keep their previous error-label state; for example, an empty first name
                        // leaves the email and password labels unchanged.
                        if (validateFirstName(firstChange) && validateLastName(lastChange) &&
                                validateEmail(emailChange) && validatePasses(passChange, verifyPassChange)) {
                            // A new RegistrationData is built on every valid emission, so it
                            // always holds the most recent valid input.
                            registrationData = new RegistrationData(AuthenticationType.BELRAVEL);
                            registrationData.setFirst(firstChange.text().toString());
                            registrationData.setLast(lastChange.text().toString());
                            registrationData.setEmail(emailChange.text().toString());
                            registrationData.setPassword(passChange.text().toString());
                            return true;
                        }
                        return false;
                    }
                }
        );

        // withLatestFrom drops clicks that arrive before formValidObservable has emitted, and this
        // subscription is also what starts formValidObservable.
        mSubscriptions.add(RxView.clicks(createButton)
                .withLatestFrom(formValidObservable, new Func2<Void, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid, Boolean aBoolean) {
                        // The click itself carries nothing; only the latest validity flag is
                        // passed on.
                        return aBoolean;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean formValid) {
                        if (formValid) {
                            DLog.v("RXSSO", "Submitting to server");

                            // The request is added to the same composite, so pausing the screen
                            // cancels delivery of its result.
                            mSubscriptions.add(BelravelAccountManager.getRegisterTicketmasterUserResponseObservable(registrationData)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<SSOErrorResponse>() {
                                        @Override
                                        public void call(SSOErrorResponse errorResponse) {
                                            // A null response signals success; any non-null
                                            // response shows the shared error title and message
                                            // held on SSOErrorResponse.
                                            if (errorResponse == null) {
                                                onSuccessfulRegistration();
                                            } else {
                                                // The empty Runnable means OK only dismisses the
                                                // popup and the form stays as it is.
                                                Popup.actionPopup(AflSSOLandingActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                                                    @Override
                                                    public void run() { }
                                                }, "OK");
                                            }
                                        }
                                    })
                            );
                        } else {
                            DLog.v("RXSSO", "Form invalid");
                        }
                    }
                })
        );
    }

    /**
     * Receive the result from the activity we've launched for result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so results from any activity this screen launches are
        // handled the same way.
        super.onActivityResult(requestCode, resultCode, data);
        String resultStr;

        // Grab the auth result, and convert to YC result
        if (data != null) {
            // The result code comes back as an enum constant name in a string extra.
            resultStr = data.getStringExtra("YC SSO result code");
            DLog.v("SSO", "Found SSO result code: " + resultStr);
        } else
            resultStr = null;

        // A string that names no SSOResultCode constant makes valueOf throw
        // IllegalArgumentException.
        SSOResultCode ssoResultCode =
                (resultStr != null) ? SSOResultCode.valueOf(resultStr) : null;

        // Only successful results are handled.
        if (resultCode == Activity.RESULT_OK) {
            // For a ticketmaster workflow, the TM account credentials are linked
            // to the BelraVel account.
            if (isTicketmasterWorkflow) {
                // In the linking workflow, RESULT_OK without a recognised result code does
                // nothing.
                if (ssoResultCode != null) {
                    // Codes without a case, and any code not listed here, are ignored with no
                    // message.
                    switch (ssoResultCode) {
                        // This means that we've just logged in for the first time, and need to link
                        // the TM account to the YC account.
                        case THIRD_PARTY_YC_REGISTRATION_SUCCESS:
                            DLog.v("SSO", "Successful YC SSO registration, try to link 3P account");
                            // grab the tm account credentials and link them
                            if (isTicketmasterWorkflow) {
                                // The credentials of the account that was just logged in are
                                // linked to the current account before success is reported; if
                                // they are missing, only a log line is written and the screen
                                // stays open.
                                AccountCredentials accountCredentials =
                                        (AccountCredentials) data.getSerializableExtra("YC SSO third party service auth credentials");

                                if (accountCredentials != null) {
                                    DLog.v("SSO", "Found TM account credentials: account: " + accountCredentials.accountId);

                                    BelravelAccountManager.linkAccount(null, accountCredentials);
                                    onSuccessfulRegistration();
                                } else {
                                    DLog.v("SSO", "TM CREDS NULL");
                                }
                            }
                            break;
                        // This means we've logged in with an account that's already linked
                        case LINK_ACCOUNT_SUCCESS:
                        // Falls through from LINK_ACCOUNT_SUCCESS, so both codes are treated as
                        // success.
                        case THIRD_PARTY_LOGIN_SUCCESS:
                            DLog.v("SSO", "Successful 3P link, launching sso feature");
                            onSuccessfulRegistration();
                            break;
                        // Shows a fixed error popup and leaves the user on this screen.
                        case LINK_ACCOUNT_FAILURE:
                            Popup.popup(this, "Authentication Error", "There was a problem authenticating this account.  Please try again later.");
                            break;
                    }
                }
            } else {
                // Outside the linking workflow, any RESULT_OK counts as success, even if the data
                // intent is null.
                onSuccessfulRegistration();
            }
        }
    }

    /**
     * Adds a button depending on the type of button in the auth button object.
     * @param buttonFrame the layout to add the button to
     * @param authButton the object containing information on how to draw the button
     */
    private void addButtonToFrame(LinearLayout buttonFrame, SSOConfigData.AuthButton authButton ) {
        // Stays null for button types not matched below, and then nothing is added to the frame.
        View buttonView = null;

        // authButton.type must be non-null, since equals is called on it.
        if (authButton.type.equals(SSOConfigData.WorkflowType.TICKETMASTER)) {
            // A ticketmaster button
            buttonView = (View) LayoutInflater.from(this).inflate(R.layout.afl_lockout_button_club_apps, buttonFrame, false);
            // The click subscription is added to mSubscriptions, so the button stops responding
            // once the screen is paused until the layout is rebuilt on resume.
            mSubscriptions.add(RxView.clicks(buttonView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    Intent intent = new Intent(AflSSOLandingActivity.this, YCLoginActivity.class);
                    // The extra tells the login activity to link accounts when a user is already
                    // authenticated, and to log in otherwise.
                    intent.putExtra("LoginActivity workflow config", BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER));
                    // Tells the login screen whether this is a link account attempt rather than a login.
                    intent.putExtra("Login Activity is link account", BelravelAccountManager.isUserAuthenticated());
                    startActivityForResult(intent, THIRD_PARTY_REGISTRATION_REQUEST_CODE);
                }
            }));
        } else if (authButton.type.equals(SSOConfigData.WorkflowType.ANONYMOUS)) {
            // Telstra special button
            buttonView = (View) LayoutInflater.from(this).inflate(R.layout.afl_lockout_button_telstra, buttonFrame, false);
            // The carrier-check button shows a spinner, checks the carrier on an IO thread, then
            // signs in anonymously using the analytics user id and advertising id.
            mSubscriptions.add(RxView.clicks(buttonView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    showSpinner();
                    mSubscriptions.add(BelravelAccountManager.getCarrierCheckObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean result) {
                                    // A true result moves on to anonymous authentication; false
                                    // hides the spinner and shows an error.
                                    if (result) {
                                        BelravelAccountManager.authenticateUser(AuthenticationType.ANONYMOUS,
                                                new BelravelAccountManager.AccountRequestListener() {
                                                    @Override
                                                    public void onSuccess(AccountRequestType accountRequestType, Object data) {
                                                        // Each exit path hides the spinner before showing
                                                        // success or an error, so it never stays up after
                                                        // the request ends.
                                                        postHideSpinner();
                                                        onSuccessfulRegistration();
                                                    }

                                                    @Override
                                                    public void onFailure(AccountRequestType accountRequestType, int resultCode, SSOErrorResponse errorResponse) {
                                                        postHideSpinner();
                                                        Popup.actionPopup(AflSSOLandingActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                                                            @Override
                                                            public void run() { }
                                                        }, "OK");
                                                    }
                                                },
                                                new AnonymousLoginCredentials(AnalyticsManager.getUserId(AflSSOLandingActivity.this), AnalyticsManager.advertisingId)
                                        );
                                    } else {
                                        postHideSpinner();
                                        Popup.actionPopup(AflSSOLandingActivity.this, "Error", "Unable to verify you are a Telstra customer", new Runnable() {
                                            @Override
                                            public void run() { }
                                        }, "OK");
                                    }
                                }
                            })
                    );
                }
            }));
        } else if (authButton.type.equals(SSOConfigData.WorkflowType.BELRAVEL_LOGIN)) {
            // Uses the same button layout as the third-party button but launches the login
            // activity with the BELRAVEL_LOGIN workflow and without the link-account extra.
            buttonView = (View) LayoutInflater.from(this).inflate(R.layout.afl_lockout_button_club_apps, buttonFrame, false);
            mSubscriptions.add(RxView.clicks(buttonView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_LOGIN);
                    Intent intent = new Intent(AflSSOLandingActivity.this, YCLoginActivity.class);
                    intent.putExtra("LoginActivity workflow config", workflow);
                    startActivityForResult(intent, THIRD_PARTY_REGISTRATION_REQUEST_CODE);
                }
            }));
        }

        // The view was inflated with attachToRoot false so it gets the frame's layout params; it
        // is attached here only when a type matched.
        if (buttonView != null) {
            buttonFrame.addView(buttonView);
        }
    }

    /**
     * Perform the final call to the feature requested, the front page of the app is requested
     * simply close the activity.
     */
    private void onSuccessfulRegistration() {
        // These two account-manager calls are made before navigating, so the profile and carrier
        // data are requested for whichever screen comes next.
        BelravelAccountManager.getBasicUserProfile(null);
        BelravelAccountManager.updateProfileCarrierString();

        // The toast is posted to the UI thread, so this method can also be called from callbacks
        // that run off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() { Toast.makeText(AflSSOLandingActivity.this, "Success!", Toast.LENGTH_LONG).show(); }
        });

        // REPLACE_TOP makes the feature screen take this activity's place; with no URL the user
        // simply returns to the previous screen.
        if (featureYCUrl != null) {
            YCUrlResolver.get().resolveUrl(featureYCUrl, this, URLResolver.LaunchType.REPLACE_TOP);
        } else {
            finish();
        }
    }

    /**
     * Launches the registration activity with the workflow and, when present, third-party
     * credentials, using SSOLandingActivity's register request code; the result goes to
     * onActivityResult like any other.
     */
    private void startBelravelRegistration(SSOConfigData.Workflow workflow, AccountCredentials thirdPartyCredentials) {
        DLog.v("SSO", "Starting registration activity for result");
        Intent intent = new Intent(this, YCRegisterAccountActivity.class);
        intent.putExtra("belravel registration workflow", workflow);
        if (thirdPartyCredentials != null) {
            intent.putExtra("belravel registration workflow third party credentials", thirdPartyCredentials);
        }
        startActivityForResult(intent, SSOLandingActivity.REQUEST_CODE_REGISTER);
    }

    /**
     * Left empty because the views are built in populateFromOnResume on every resume.
     */
    @Override
    protected void populateViews() {
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SSO_LANDING";
    }

    /**
     * Locks the screen to portrait on phones only; tablets may rotate.
     */
    @Override
    public boolean getLockToPortrait() {
        return !Config.isTABLET;
    }

    /**
     * Any non-empty text passes, including text that is only spaces.
     */
    private boolean validateFirstName(TextViewTextChangeEvent textEvent) {
        String inputString = textEvent.text().toString();

        if (!TextUtils.isEmpty(inputString)){
            firstError.setVisibility(View.GONE);
            return true;
        }else {
            firstError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private boolean validateLastName(TextViewTextChangeEvent textEvent) {
        String inputString = textEvent.text().toString();

        if (!TextUtils.isEmpty(inputString)){
            lastError.setVisibility(View.GONE);
            return true;
        } else {
            lastError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Both checks always run and set their own labels, so a mismatch and a weak password can be
     * shown together.
     */
    private boolean validatePasses(TextViewTextChangeEvent event1, TextViewTextChangeEvent event2) {
        boolean doPassesMatch, isPassValid;

        String pass1 = event1.text().toString();
        String pass2 = event2.text().toString();

        // Matching is exact and case-sensitive; two empty fields count as matching, leaving the
        // password rule to reject them.
        doPassesMatch = pass1.equals(pass2);

        if (!doPassesMatch) {
            passMatchError1.setVisibility(View.VISIBLE);
            passMatchError2.setVisibility(View.VISIBLE);
        } else {
            passMatchError1.setVisibility(View.GONE);
            passMatchError2.setVisibility(View.GONE);
        }

        // matches() must cover the whole string: 8 to 20 characters with at least one digit, one
        // lowercase and one uppercase letter. "Abcdefg1" passes, "abcdefg1" fails for lacking an
        // uppercase letter, and a 21-character string fails on length.
        isPassValid=pass1.matches("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})");

        if (!isPassValid) {
            passError1.setVisibility(View.VISIBLE);
            passError2.setVisibility(View.VISIBLE);
        } else {
            passError1.setVisibility(View.GONE);
            passError2.setVisibility(View.GONE);
        }

        // Only the first password is checked against the rule; the second needs only to equal it.
        return isPassValid&&doPassesMatch;
    }

    /**
     * Validity follows the platform's Patterns.EMAIL_ADDRESS, and an empty field fails it.
     */
    private boolean validateEmail(TextViewTextChangeEvent textEvent) {
        String inputString = textEvent.text().toString();

        if (!Patterns.EMAIL_ADDRESS.matcher(inputString).matches()){
            emailError.setVisibility(View.VISIBLE);
            return false;
        }else {
            emailError.setVisibility(View.GONE);
            return true;
        }
    }
}
