/*
 * Runs one SSO login step for the Workflow passed in the launching intent: a Belravel sign-in, a
 * third-party sign-in, or the linking of a third-party account. onCreate reads the link flag and
 * the workflow, takes its "login" step config and derives per-service flags, and populateViews
 * hosts the login fragment under the tag "Login". requestLogin sends the entered email and
 * password to BelravelAccountManager with requestListener as the callback. Third-party credentials
 * are kept in creds. The listener either ends the step through endLoginSequence, which sets the
 * activity result and finishes, or shows an error popup whose OK action clears the password field
 * through the fragment.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse.APIErrorCode;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.Workflow;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowButton;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowStepConfig;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowType;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.HashMap;

public class YCLoginActivity extends YinzMenuActivity
{

    /**
     * Boolean extra which specifies whether this login is for the purpose of linking an account.
     */
    public static final String EXTRA_LINK_ACCOUNT = "Login Activity is link account";
    /**
     * Serializable SSO workflow config that gets passed into the intent extras.
     */
    public static final String EXTRA_WORKFLOW_CONFIG = "LoginActivity workflow config";

    /**
     * Request body for the Belravel path only; requestLogin fills in its email and password just
     * before authenticating.
     */
    private RegistrationData loginData;
    /**
     * The workflow's "login" step. Its title sets the title bar, it is handed to the fragment, and
     * its extraData can supply a forgot-password URL.
     */
    private WorkflowStepConfig loginStepConfig;
    /**
     * Checked first in requestLogin, so a link request never goes through authenticateUser,
     * whatever the workflow type.
     */
    private boolean isLinkAccountFlow;
    /**
     * The third-party credentials most recently built by requestLogin. They are returned to the
     * caller in the result extras, and they stay unchanged on the Belravel path.
     */
    private AccountCredentials creds;
    private boolean registered;
    /**
     * Every success and failure branch switches on config.type, so the workflow type decides how
     * each callback ends.
     */
    private Workflow config;
    /**
     * These flags are set once in onCreate from config.type and only choose the authenticateUser
     * branch when the request is not a link.
     */
    private boolean isTicketmasterWorkflow;
    private boolean isOnesportWorkflow;
    private boolean isVeritixWorkflow;
    private boolean isCleengWorkflow;
    private boolean is500FriendsWorkflow;
    private boolean isInvisionWorkflow;
    private boolean isSportsgroundWorkflow;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        DLog.v("Calling onCreate() in YCLoginActivity");

        // Defaults to false, so an intent without the extra runs a plain login.
        isLinkAccountFlow = getIntent().getBooleanExtra(EXTRA_LINK_ACCOUNT, false);

        // The caller must supply the workflow; the lines below read config.type directly.
        config = (Workflow)getIntent().getSerializableExtra(EXTRA_WORKFLOW_CONFIG);

        DLog.v("SSO", "found config: "+(config != null)+" type: "+config.type);

        isTicketmasterWorkflow = (config.type == WorkflowType.TICKETMASTER);
        isOnesportWorkflow = config.type == WorkflowType.ONESPORT;
        isCleengWorkflow = config.type == WorkflowType.CLEENG;
        is500FriendsWorkflow = config.type == WorkflowType.FF_LOGIN;
        // Both Veritix variants share one flag; requestLogin later uses config.type to choose
        // VERITIX or VERITIX2 as the authentication type.
        isVeritixWorkflow = (config.type == WorkflowType.VERITIX || config.type == WorkflowType.VERITIX2);
        isInvisionWorkflow = config.type == WorkflowType.INVISION;
        isSportsgroundWorkflow = config.type == WorkflowType.SPORTSGROUND_LOGIN;

        // Looked up before super.onCreate is called, because populateTitlebar and populateViews
        // both read loginStepConfig.
        loginStepConfig = config.getStepConfig("login");

        DLog.v("SSO","Found loginStepCOnfig: "+(loginStepConfig != null)+" descr: "+loginStepConfig.description);

        super.onCreate(savedInstanceState);

        this.loginData = new RegistrationData();

        runOnUiThread(new Runnable(){

            @Override
            public void run(){
                populate();
            }
        });
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // The base title bar is populated first, then its title is replaced with the step's
        // configured title.
        setTitle(loginStepConfig.title);
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.yc_login_activity);

        // The fragment is tagged "Login" so that clearForm can find it later. Adding it to the
        // back stack means Back removes the fragment before it leaves the activity.
        getFragmentManager().beginTransaction()
                .addToBackStack(null)
                .add(R.id.content_frame, YCLoginFragment.newInstance(loginStepConfig), "Login")
                .commit();
    }


    /**
     * One listener serves every request this activity sends. It dispatches first on the request
     * type, then on the workflow type.
     */
    AccountRequestListener requestListener = new AccountRequestListener()
    {

        @Override
        public void onSuccess(AccountRequestType type,
                              Object result)
        {
            // Authentication and registration successes are handled alike.
            switch (type)
            {
                case AUTHENTICATE:
                case REGISTER:
                {
                    // Each third-party type returns THIRD_PARTY_LOGIN_SUCCESS together with the
                    // credentials used. A workflow type with no case here does nothing.
                    switch (config.type)
                    {
                        case TICKETMASTER:
                        {
                            DLog.v("SSO", "Successful TM login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            break;
                        }
                        case VERITIX:
                        case VERITIX2:
                        {
                            DLog.v("SSO", "Successful Veritix login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            // Only the Veritix success also records the "linked-veritix"
                            // integration action.
                            IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
                            break;
                        }
                        case ONESPORT:
                        {
                            DLog.v("SSO", "Successful OneSport login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            break;
                        }
                        case CLEENG:
                        {
                            DLog.v("SSO", "Successful Cleeng login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS,creds);
                            break;
                        }
                        case FF_LOGIN:
                        {
                            DLog.v("SSO", "Successful FF login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS,creds);
                            break;
                        }
                        case INVISION:
                        {
                            DLog.v("SSO", "Successful Invision login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS,creds);
                            break;
                        }
                        case SPORTSGROUND_LOGIN:
                        {
                            DLog.v("SSO", "Successful Sportsground login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS,creds);
                            break;
                        }
                        // Belravel login never sets creds, so it finishes with a plain RESULT_OK
                        // and no result code or credentials in the data.
                        case BELRAVEL_LOGIN:
                        {
                            DLog.v("SSO", "Successful YC auth, now getting user profile");
                            endLoginSequence(Activity.RESULT_OK, null, null);
                            break;
                        }

                    }
                    break;
                }
                // A link success returns LINK_ACCOUNT_SUCCESS with the linked credentials. The
                // Sportsground and Belravel types have no case here, so a link success for them
                // does nothing.
                case LINK_ACCOUNT:
                {
                    switch (config.type)
                    {
                        case TICKETMASTER:
                        {
                            DLog.v("SSO", "Successful TM link, now returning to link account activity");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        }
                        case VERITIX:
                        case VERITIX2:
                        {
                            DLog.v("SSO", "Successful Veritix link, now returning to link account activity");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        }
                        case ONESPORT:
                        {
                            DLog.v("SSO", "Successful OneSport link, now returning to link account activity");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        }
                        case CLEENG:
                        {
                            DLog.v("SSO", "Successful Cleeng link, now returning to link account activity");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        }
                        case FF_LOGIN:
                        {
                            DLog.v("SSO", "Successful FF login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS,creds);
                            break;
                        }
                        case INVISION:
                        {
                            DLog.v("SSO", "Successful Invision login, now returning to ssolanding to launch feature");
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS,creds);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(AccountRequestType type,
                              int code, final SSOErrorResponse errorResponse)
        {
            // The spinner is hidden before any branch runs, because several branches return
            // without ending the sequence.
            postHideSpinner();
            switch (type)
            {
                // A failed seat-info request still ends the step with a plain RESULT_OK and no
                // extras.
                case GET_SEAT_INFO:
                {
                    endLoginSequence(Activity.RESULT_OK,null, null);
                    return;
                }
                case REGISTER:
                {
                    switch(config.type)
                    {
                        case ONESPORT:
                        case CLEENG:
                        {
                            // A 403 on registration for these workflows asks the caller to start a
                            // Belravel registration instead. Any other code breaks out and gets the
                            // generic error popup at the bottom.
                            if (code == 403)
                            {
                                redirectToBelravelRegistration(config.type);
                                return;
                            }
                        }
                        default : break;
                    }
                    break;
                }
                // Every case in this switch returns, so control never falls through into the
                // LINK_ACCOUNT case.
                case AUTHENTICATE:
                {
                    switch (config.type)
                    {
                        // For these three services a 403 is read by its API error code, and any
                        // other status code gets the generic popup just below.
                        case TICKETMASTER:
                        case INVISION:
                        case FF_LOGIN:
                        {
                           if (code == 403)
                           {
                               APIErrorCode errorCode = errorResponse.errorCode;

                               DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: "+errorCode);

                               // For example, a Ticketmaster 403 with NO_YC_ACCOUNT ends the step
                               // with THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION and the Ticketmaster
                               // credentials.
                               if (errorCode == APIErrorCode.NO_YC_ACCOUNT)
                               {
                                   redirectToBelravelRegistration(config.type);
                                   return;
                               }
                               else if (errorCode != APIErrorCode.INVALID_CREDS && errorCode != APIErrorCode.LOOKUP_FAILED)
                               {
                                   return;
                               }
                               else
                               {
                                   handleAuthError(errorResponse);
                                   return;
                               }
                           }
                           // Reached only for non-403 codes; OK clears the password and keeps the
                           // email.
                           Popup.actionPopup(
                                   YCLoginActivity.this,
                                   mainHandler,
                                   SSOErrorResponse.errorTitle,
                                   SSOErrorResponse.errorMessage,
                                   new Runnable()
                                   {
                                       @Override
                                       public void run()
                                       {
                                           clearForm();
                                       }
                                   },
                                   "OK");
                           return;
                        }
                        case BELRAVEL_LOGIN:
                        case ONESPORT:
                        case CLEENG:
                        case VERITIX:
                        case VERITIX2:
                        // Belravel, OneSport, Cleeng, Veritix and any unlisted type send every
                        // authentication failure, whatever its code, to handleAuthError.
                        default:
                        {
                            handleAuthError(errorResponse);
                            return;
                        }
                    }
                }
                // Each listed third-party type ends with LINK_ACCOUNT_FAILURE and no credentials.
                // Other types return silently, with the spinner already hidden.
                case LINK_ACCOUNT:
                {
                    switch (config.type)
                    {
                        case TICKETMASTER:
                        case VERITIX:
                        case VERITIX2:
                        case ONESPORT:
                        case CLEENG:
                        case FF_LOGIN:
                        case INVISION:
                        {
                            endLoginSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_FAILURE, null);
                            return;
                        }
                        default: return;
                    }
                }
            }

            // Reached by registration failures that were not redirected and by request types with
            // no case above.
            DLog.v("SSO", "Default block in onFailure being called");
            // The trailing null is cast to String so that Java can choose between overloads, since
            // a bare null would match more than one parameter type.
            Popup.actionPopup(
                    YCLoginActivity.this,
                    mainHandler,
                    SSOErrorResponse.errorTitle,
                    SSOErrorResponse.errorMessage,
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            clearForm();
                        }
                    },
                    "OK", null, (String)null);
        }
    };

    /**
     * Shows the spinner, then sends one request whose outcome arrives in requestListener. The
     * spinner is hidden again by onFailure or endLoginSequence.
     */
    public void requestLogin(String email,
                             String password)
    {
        showSpinner();

        // A link request for a workflow type with no case below, such as Sportsground or Belravel,
        // sends nothing and leaves the spinner showing.
        if (isLinkAccountFlow)
        {
            switch(config.type)
            {
                case TICKETMASTER:
                {
                    // creds is assigned inside the argument list, so the field already holds these
                    // credentials when the callback reads it.
                    BelravelAccountManager.linkAccount(
                            requestListener,
                            creds = new AccountCredentials(AuthenticationType.TICKETMASTER,email, password));
                    break;
                }
                case VERITIX:
                case VERITIX2:
                {
                    // Linking uses AuthenticationType.VERITIX for both Veritix variants, whereas
                    // authentication tells them apart.
                    BelravelAccountManager.linkAccount(
                            requestListener,
                            creds = new AccountCredentials(AuthenticationType.VERITIX, email, password));
                    break;
                }

                case ONESPORT:{
                    BelravelAccountManager.linkAccount(
                            requestListener,
                            creds = new AccountCredentials(AuthenticationType.ONESPORT, email, password));
                    break;
                }
                case CLEENG:
                {
                    BelravelAccountManager.linkAccount(
                            requestListener,
                            creds = new AccountCredentials(AuthenticationType.CLEENG, email, password));
                    break;
                }
                case FF_LOGIN:
                {
                    BelravelAccountManager.linkAccount(
                            requestListener,
                            creds = new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS, email, password));
                    break;
                }
                case INVISION:
                {
                    BelravelAccountManager.linkAccount(
                            requestListener,
                            creds = new AccountCredentials(AuthenticationType.INVISION, email, password));
                    break;
                }
            }
        }
        else if (isTicketmasterWorkflow)
        {
            BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER, requestListener,
                    creds = new AccountCredentials(AuthenticationType.TICKETMASTER, email, password));
        }
        else if (isVeritixWorkflow)
        {
            // The same conditional picks the authentication type for both the call and the
            // credentials, so a VERITIX2 workflow sends VERITIX2 in both places.
            BelravelAccountManager.authenticateUser(
                    (config.type == WorkflowType.VERITIX2) ? AuthenticationType.VERITIX2 : AuthenticationType.VERITIX,
                    requestListener,
                    creds = new AccountCredentials(
                    (config.type == WorkflowType.VERITIX2) ? AuthenticationType.VERITIX2 : AuthenticationType.VERITIX, email, password));
        }
        else if (isOnesportWorkflow)
        {
            BelravelAccountManager.authenticateUser(
                    AuthenticationType.ONESPORT,
                    requestListener,
                    creds = new AccountCredentials(AuthenticationType.ONESPORT, email, password));
        }
        else if (isCleengWorkflow)
        {
            BelravelAccountManager.authenticateUser(
                    AuthenticationType.CLEENG,
                    requestListener,
                    creds = new AccountCredentials(AuthenticationType.CLEENG, email, password));
        }
        else if (is500FriendsWorkflow)
        {
            BelravelAccountManager.authenticateUser(
                    AuthenticationType.FIVE_HUNDRED_FRIENDS,
                    requestListener,
                    creds = new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS, email, password));
        }
        else if (isInvisionWorkflow)
        {
            BelravelAccountManager.authenticateUser(
                    AuthenticationType.INVISION,
                    requestListener,
                    creds = new AccountCredentials(AuthenticationType.INVISION, email, password));
        }
        else if (isSportsgroundWorkflow)
        {
            BelravelAccountManager.authenticateUser(
                    AuthenticationType.SPORTSGROUND,
                    requestListener,
                    creds = new AccountCredentials(AuthenticationType.SPORTSGROUND, email, password));
        }
        else
        {
            // The Belravel path sends loginData and leaves creds unchanged.
            loginData.setEmail(email);
            loginData.setPassword(password);

            // Only this path posts the SSO login analytics event.
            AuthenticationType authType = AuthenticationType.BELRAVEL;

            // Analytics
            RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));

            BelravelAccountManager.authenticateUser(authType, requestListener, loginData);
        }
    }

    /**
     * Catchall handler for error cases involving invalid credentials or no belravel credentials
     * @param errorResponse the api error from the failed request
     */
    public void handleAuthError(SSOErrorResponse errorResponse)
    {
        // The buttons come from the workflow's "credential_error" step. If that map has a
        // "register" entry, the popup gets a second button beside OK.
        HashMap<String, WorkflowButton> buttons = config.getStepConfig("credential_error").buttons;
        if (buttons.containsKey("register"))
        {
            final WorkflowButton registerButton = buttons.get("register");
            // The popup text comes from the static SSOErrorResponse title and message. OK clears
            // the password, and the register button, shown with its configured label, opens its
            // ycUrl through YCUrlResolver.
            Popup.actionPopup(YCLoginActivity.this, mainHandler,
                    SSOErrorResponse.errorTitle,
                    SSOErrorResponse.errorMessage,
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            clearForm();
                        }
                    },
                    "OK",
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            YCUrlResolver.get().resolveUrl(registerButton.ycUrl, YCLoginActivity.this);
                        }
                    },
                    registerButton.label);
        }
        else
        {
            Popup.actionPopup(YCLoginActivity.this, mainHandler,
                    SSOErrorResponse.errorTitle,
                    SSOErrorResponse.errorMessage,
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            clearForm();
                        }
                    },
                    "OK");
        }
    }

    /**
     * Ends the login sequence; for third-party workflows the result asks for a Belravel registration.
     */
    private void redirectToBelravelRegistration(WorkflowType type)
    {
        // For any type not listed below, yc_result stays null, so endLoginSequence sets a plain
        // RESULT_OK with no extras.
        SSOResultCode yc_result = null;
        switch(type)
        {
            case TICKETMASTER:
            case VERITIX:
            case VERITIX2:
            case ONESPORT:
            case CLEENG:
            case FF_LOGIN:
            case INVISION:
                yc_result = SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
        }
        // Passes the creds field, so the caller receives the third-party credentials that were
        // just rejected as having no account.
        endLoginSequence(Activity.RESULT_OK, yc_result, creds);
    }

    /**
     * The creds parameter shadows the field. Callers pass either the field or null, and null is
     * passed for Belravel results and link failures.
     */
    private void endLoginSequence(final int result, final SSOResultCode yc_result, final AccountCredentials creds)
    {
        // The spinner is hidden at once, while the result and finish run later through
        // mainHandler.
        postHideSpinner();
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Extras are attached only when a result code is given; otherwise the caller gets
                // just the bare result code.
                if (yc_result != null)
                {
                    DLog.v("SSO","Adding yc code to intent in endLoginSequence(): "+yc_result.name());
                    // The launching intent is reused as the result data, so the workflow and
                    // link-flag extras go back to the caller too. The code is stored as its enum
                    // name, for example "THIRD_PARTY_LOGIN_SUCCESS".
                    Intent data = getIntent();
                    data.putExtra("YC SSO auth result code", yc_result.name());
                    data.putExtra("YC SSO third party service auth credentials", creds);
                    setResult(result, data);
                } else
                {
                    setResult(result);
                }
                DLog.v("SSO","FINISHING");
                finish();
            }
        });
    }

    public void startForgotPassword()
    {
        // A configured "forgot_password_url" in the login step's extraData opens that page in
        // WebActivity; otherwise the in-app forgot-password screen is started.
        if (loginStepConfig != null && loginStepConfig.extraData.containsKey("forgot_password_url"))
        {
            Intent intent = new Intent(this, WebActivity.class);
            // The extraData value must be a String, or the cast throws a ClassCastException.
            intent.putExtra("Web activity extra url", (String) loginStepConfig.extraData.get("forgot_password_url"));
            startActivity(intent);
        } else
        {
            Intent intent = new Intent(this, YCForgotPasswordActivity.class);
            startActivity(intent);
        }
    }
    private void populate() {}

    @Override
    public String getAnalyticsMajorString()
    {
        return "LOGIN";
    }

    /**
     * The default clear used by the error popups keeps the email and wipes only the password.
     */
    private void clearForm()
    {
        clearForm(false, true);
    }

    private void clearForm(boolean clearEmail, boolean clearPassword)
    {
        // The fragment is found by the "Login" tag from populateViews. If it is not found, nothing
        // is cleared.
        YCLoginFragment frag = (YCLoginFragment) getFragmentManager().findFragmentByTag("Login");
        if(frag != null)
        {
            frag.clearForm(clearEmail, clearPassword);
        }
    }

}
