/*
 * Shows a configured web sign-in page in a WebView and carries the account flow that follows it to
 * the end. onCreate reads the intent extras and the feature's landing promo config. It also
 * registers two RxBus subscriptions, for flow complete and flow skip, and installs a static
 * sign-in listener; populateViews then loads the page. Results from the register and
 * password-login screens arrive in onActivityResult, which picks by auth type whether to end the
 * flow, start registration, link an account or authenticate through SSOManager, with ssoCallback
 * receiving the outcome. endAuthSequence and skipAuthSequence either finish with a result code in
 * embedded mode or launch the feature URL, and the nested WebViewClient decides which links leave
 * the WebView.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.common.android.bus.events.AuthFlowCompleteEvent;
import com.belravel.common.android.bus.events.AuthFlowSkipEvent;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.SSOWrapperFragment;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.net.MalformedURLException;
import java.net.URL;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The menu activity base supplies the populateViews and populateTitlebar hooks, postShowSpinner
 * and postHideSpinner, and the mainHandler used by the popups in this class.
 */
public class AuthWebActivity extends YinzMenuActivity {

    /**
     * Comes from the "Url" entry of the feature's promo config and stays null when there is none,
     * which leaves the WebView empty. handleStandardUrl also uses its host as the only host
     * allowed to load inside the WebView.
     */
    private String webAuthUrl;

    /**
     * Intent extra keys: the feature link to open after sign-in, the feature id used to look up
     * the promo config and auth state, and whether the screen runs embedded and returns a result
     * instead of launching the feature.
     */
    public static final String EXTRA_FEATURE_YC_URL = "web sso feature ycurl";
    public static final String EXTRA_FEATURE_ID = "web sso feature id";
    public static final String EXTRA_EMBEDDED_MODE = "web sso feature embedded mode";

    /**
     * Each subscription unsubscribes itself after its first event, so one flow completes or skips
     * at most once; onDestroy cancels whichever is still active.
     */
    private Subscription endAuthSub;
    private Subscription skipAuthSub;
    private String authType;
    /**
     * Set to true only after an OK result that carries an auth type. While it is false,
     * endAuthSequence does not broadcast AuthFlowCompleteEvent.
     */
    private boolean postCompletionEvent = false;

    /**
     * Opened on success or skip when not embedded; when it is null, launchFeature just finishes
     * the activity.
     */
    private YCUrl featureYCUrl;
    private SSOManager ssoManager;
    private String featureType;
    private String featureTitle;

    private boolean isEmbeddedMode;


    /**
     * Facebook SDK callback manager; onActivityResult passes every result to it before handling
     * its own request codes.
     */
    private CallbackManager callbackManager;

    private WebView webView;

    @Override
    public void onCreate(Bundle bundle){

        // webAuthUrl and featureTitle, which populateViews and populateTitlebar read, are set in
        // this method before super.onCreate runs.
        endAuthSub = RxBus.getInstance().register(AuthFlowCompleteEvent.class, new Action1<AuthFlowCompleteEvent>() {
            @Override
            public void call(AuthFlowCompleteEvent event) {
                // The sequence ends before the unsubscribe. endAuthSequence may already have
                // unsubscribed and nulled endAuthSub, so the null check guards against that.
                endAuthSequence(event.getSuccess());
                if(endAuthSub != null && !endAuthSub.isUnsubscribed()){
                    endAuthSub.unsubscribe();
                    endAuthSub = null;
                }
            }
        });

        skipAuthSub = RxBus.getInstance().register(AuthFlowSkipEvent.class, new Action1<AuthFlowSkipEvent>() {
            @Override
            public void call(AuthFlowSkipEvent event) {
                skipAuthSequence();
                if(skipAuthSub != null && !skipAuthSub.isUnsubscribed()){
                    skipAuthSub.unsubscribe();
                    skipAuthSub = null;
                }
            }
        });

        // With no link extra, featureYCUrl stays null, and a later success or skip finishes the
        // activity instead of opening a feature.
        String urlString = getIntent().getStringExtra(EXTRA_FEATURE_YC_URL);
        if(urlString != null) {
            featureYCUrl = new YCUrl(urlString);
        }
        featureType = getIntent().getStringExtra(EXTRA_FEATURE_ID);

        isEmbeddedMode = getIntent().getBooleanExtra(EXTRA_EMBEDDED_MODE, false);

        callbackManager = CallbackManager.Factory.create();
        // SSOManager gets the raw link string, which can be null.
        ssoManager = new SSOManager(this, urlString);

        // read the landing promo config for this feature
        SSOConfigData.PromoConfig pc = BelravelAccountManager.getLandingPromoConfig(featureType);
        // The URL is only taken when the config has extra data containing the "Url" key; otherwise
        // webAuthUrl keeps its null default.
        if(pc.extraData != null && pc.extraData.containsKey("Url")) {
            webAuthUrl = (String) pc.extraData.get("Url");
        }
        featureTitle = pc.title;


        DLog.v("AuthWebActivity:onCreate");
        super.onCreate(bundle);
        // Static hook on TicketmasterPresSSOLoginActivity. Success ends the flow as successful,
        // and failure goes to handleAuthError with the flag that reads the host-logged-in popup
        // settings. onDestroy clears it, so it does not outlive this activity.
        TicketmasterPresSSOLoginActivity.mListener = new TMSSOListener(){

            @Override
            public void onTMSSOSuccess() {
                endAuthSequence(true);
            }

            @Override
            public void onTMSSOFailure(SSOErrorResponse errorResponse) {
                handleAuthError(errorResponse, true);
            }

        };

    }

    @Override
    protected void populateViews() {
        super.populateViews();
        DLog.v("AuthWebActivity:populateViews");
        setContentView(R.layout.web_activity);
        webView = (WebView)findViewById(R.id.web_activity_web);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(AuthWebActivity.this.getWebViewClient());

        // Pages in this WebView reach native code under the name YinzNativeApplication.
        YCNativeWebInterface ycnwi = new YCNativeWebInterface(this,webView);
        webView.addJavascriptInterface(ycnwi, "YinzNativeApplication");


        // No configured URL means nothing is loaded and the screen shows an empty WebView.
        if(!TextUtils.isEmpty(webAuthUrl)) {
            DLog.v("AuthWebActivity:load webview");
            webView.loadUrl(webAuthUrl);
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // A missing title becomes an empty string rather than null.
        setTitle(TextUtils.isEmpty(featureTitle) ? "" : featureTitle);
    }

    /**
     * Returns a new YinzWebViewClient on each call; populateViews installs the client through this
     * method.
     */
    public WebViewClient getWebViewClient(){
        return new YinzWebViewClient();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook result is forwarded first, and the request codes below are then checked as
        // well.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        String authTypeString = null;
        String resultTypeString = null;
        AccountCredentials ac = null;

        // With no result Intent, the result code, auth type and credentials all stay null.
        if(data != null){
            resultTypeString = data.getStringExtra("YC SSO result code");
            authTypeString = data.getStringExtra("YC SSO auth type");
            ac = (AccountCredentials) data.getSerializableExtra("YC SSO third party service auth credentials");
        }

        // src is null only when no result code came back. Otherwise the string must name an
        // SSOResultCode constant, for example "LINK_ACCOUNT_SUCCESS".
        SSOResultCode src = resultTypeString == null ? null : SSOResultCode.valueOf(resultTypeString);
        SSOConfigData.WorkflowType workflowType = SSOConfigData.WorkflowType.fromString(authTypeString);
        SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(workflowType);

        AuthenticationType at;

        // Only register and password-login results are handled here; other request codes stop
        // after the Facebook forward.
        if(requestCode == SSOLandingActivity.REQUEST_CODE_REGISTER || requestCode == SSOLandingActivity.REQUEST_CODE_PW_LOGIN) {
            if(resultCode == Activity.RESULT_OK) {
                // An OK result without an auth type shows no spinner and changes nothing.
                if(!TextUtils.isEmpty(authTypeString)) {
                    // The spinner and postCompletionEvent are set before dispatch, so any
                    // endAuthSequence that follows, directly or through ssoCallback, hides the
                    // spinner and broadcasts the completion event.
                    postShowSpinner();
                    authType = authTypeString;
                    postCompletionEvent = true;
                    switch (authTypeString) {
                        case "FF_LOGIN":
                        case "FF_REGISTER":
                        case "VERITIX":
                        case "VERITIX2":
                        case "TICKETMASTER":
                        case "INVISION":
                        case "ONESPORT":
                        case "CLEENG":
                            // Without a result code these auth types do nothing beyond showing the
                            // spinner.
                            if (src != null)
                            switch (src) {
                                case LINK_ACCOUNT_SUCCESS:
                                case THIRD_PARTY_LOGIN_SUCCESS:
                                    endAuthSequence(true);
                                    break;
                                case THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION:
                                    // third party login done, a YC account must be registered
                                    if (ssoManager != null) {
                                        ssoManager.launchYCRegistration(workflow,ac);
                                    }
                                    break;
                                case THIRD_PARTY_YC_REGISTRATION_SUCCESS:
                                    // belravel account has been registered, now link with third party service
                                    if (ssoManager != null)
                                        ssoManager.linkAccount(ac, ssoCallback);
                                    break;
                                case LINK_ACCOUNT_FAILURE:
                                    // The error popup opens and the flow ends as failed, so the
                                    // spinner is hidden and the user stays on this screen.
                                    Popup.popup(this, "Error", "There was a problem authenticating this account. Please try again later.");
                                    endAuthSequence(false);
                                    break;
                                default:
                                    break;

                            }
                            break;
                        // The outcome arrives in ssoCallback: success for AUTHENTICATE ends the
                        // flow as successful, and failure ends it as failed.
                        case "AMEX":
                            // authenticate immediately with Amex
                            at = AuthenticationType.AMEX;
                            if (ssoManager != null)
                                ssoManager.authenticateUser(at, ssoCallback);
                            break;
                        case "FACEBOOK":
                            // special case for facebook: link with the current access token
                            if (AccessToken.getCurrentAccessToken() != null) {
                                AccountCredentials fbCredentials = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
                                if (ssoManager != null)
                                    ssoManager.linkAccount(fbCredentials, ssoCallback);
                            }
                            break;
                    }
                }
            } else  {
                // authentication did not complete, hide spinner and do nothing
                postHideSpinner();
            }
        }
    }

    /**
     * Always hides the spinner. When postCompletionEvent is set, it cancels this activity's own
     * completion subscription before posting, so the event it posts does not come back here and
     * call this method again. On failure nothing else happens and the sign-in page stays open. On
     * success the navigation runs on the UI thread, since callers include bus and account
     * callbacks. For example, in embedded mode it returns EMBEDDED_LOGIN_SUCCESS and finishes;
     * otherwise it opens featureYCUrl, or finishes when that is null.
     */
    private void endAuthSequence(boolean success){
        postHideSpinner();
        if(postCompletionEvent) {
            if(endAuthSub != null && !endAuthSub.isUnsubscribed()){
                endAuthSub.unsubscribe();
                endAuthSub = null;
            }
            RxBus.getInstance().post( new AuthFlowCompleteEvent(authType,success));
        }
        if(success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isEmbeddedMode){
                        AuthWebActivity.this.setResult(SSOLandingActivity.EMBEDDED_LOGIN_SUCCESS);
                        AuthWebActivity.this.finish();
                    }else {
                        launchFeature(featureYCUrl);
                    }
                }
            });
        }
    }

    /**
     * Unlike endAuthSequence, this never posts a bus event. Embedded mode returns RESULT_CODE_SKIP
     * to the caller, and otherwise the feature opens just as after a successful sign-in.
     */
    private void skipAuthSequence(){
        postHideSpinner();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isEmbeddedMode){
                    AuthWebActivity.this.setResult(SSOWrapperFragment.RESULT_CODE_SKIP);
                    AuthWebActivity.this.finish();
                }else {
                    launchFeature(featureYCUrl);
                }
            }
        });
    }





    /**
     * Turns account request outcomes into an end of the flow. Success for AUTHENTICATE,
     * LINK_ACCOUNT or GET_COMBINED_PROFILE ends it as successful, while UNLINK_ACCOUNT success
     * only hides the spinner.
     */
    private BelravelAccountManager.AccountRequestListener ssoCallback = new BelravelAccountManager.AccountRequestListener() {

        @Override
        public void onSuccess(AccountRequestType requestType, Object result) {
            switch (requestType) {
                case AUTHENTICATE:
                case LINK_ACCOUNT:
                case GET_COMBINED_PROFILE:
                    endAuthSequence(true);
                    break;
                case UNLINK_ACCOUNT:
                    postHideSpinner();
                    break;
            }
        }

        @Override
        public void onFailure(AccountRequestType requestType, int responseCode, SSOErrorResponse errorResponse) {
            SSOErrorResponse.APIErrorCode errorCode = errorResponse.errorCode;
            // special case for 403 errors
            if(responseCode == 403) {
                switch (requestType) {
                    case LINK_ACCOUNT:
                        postHideSpinner();
                        if (!BelravelAccountManager.isFeatureAuthenticated(featureType)) {
                            // only show error if we aren't logged in
                            handleAuthError(errorResponse, false);
                        }
                        break;
                    case GET_COMBINED_PROFILE:
                        postHideSpinner();
                        // failed combined profile can still continue
                        endAuthSequence(false);
                        break;
                    default:
                        postHideSpinner();
                        handleAuthError(errorResponse,false);
                        break;
                }
            } else { // generic failure case
                // These cases fall through to one shared branch. For example, an AUTHENTICATE
                // failure with code 500 hides the spinner and ends the flow as failed with no
                // error popup.
                switch (requestType) {
                    case AUTHENTICATE:
                        // failed auth can still try to continue
                    case LINK_ACCOUNT:
                        // failed linking can still continue
                    case GET_COMBINED_PROFILE:
                        // failed combined profile can still continue
                    case UNLINK_ACCOUNT:
                        // failed unlinking can still continue
                        postHideSpinner();
                        endAuthSequence(false);
                        break;
                    default:
                        postHideSpinner();
                        handleAuthError(errorResponse,false);
                        break;
                }
            }
        }
    };

    /**
     * When the flag is false, this shows the generic popup from the static SSOErrorResponse title
     * and message. When it is true, it looks for a configured TICKETMASTER_PRESENCE workflow; if
     * there is none, the generic popup shows only when errorResponse is non-null. Otherwise the
     * login step's extra data can give a custom title, message and logout flag. The custom text is
     * used only when title and message are both non-empty and the flag is true, giving an OK
     * button that ends the flow as failed and a LOG OUT button that logs out through PresenceSDK.
     */
    private void handleAuthError(SSOErrorResponse errorResponse,boolean ticketmaster){
        postHideSpinner();
        SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.fromString("TICKETMASTER_PRESENCE"));
        if(ticketmaster) {
            if(workflow == null || workflow.type == null || !workflow.type.toString().equals("TICKETMASTER_PRESENCE")){
                if(errorResponse != null){
                    showPopup(SSOErrorResponse.errorTitle,SSOErrorResponse.errorMessage);
                }
                return;
            }
            String errTitle = "";
            String errMsg = "";
            SSOConfigData.WorkflowStepConfig login = workflow.getStepConfig("login");
            boolean showLogout = false;
            if(login.extraData.containsKey("loggedInToHostErrorTitle")) {
                errTitle = (String) login.extraData.get("loggedInToHostErrorTitle");
            }
            if(login.extraData.containsKey("loggedInToHostErrorMessage")) {
                errMsg= (String) login.extraData.get("loggedInToHostErrorMessage");
            }

            if(login.extraData.containsKey("loggedInToHostShowLogoutButton")) {
                showLogout = (Boolean) login.extraData.get("loggedInToHostShowLogoutButton");
            }

            if(TextUtils.isEmpty(errTitle) || TextUtils.isEmpty(errMsg)){
                if (errorResponse != null) {
                    showPopup(SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
                }
            } else {
                if(showLogout) {
                    Popup.actionPopup(this, mainHandler, errTitle,errMsg, new Runnable() {
                        @Override
                        public void run() {
                            endAuthSequence(false);
                        };
                    }, "OK", new Runnable() {
                        @Override
                        public void run() {
                            PresenceSDK.getPresenceSDK(AuthWebActivity.this).logOut();
                        };
                    }, "LOG OUT");
                } else {
                    showPopup(SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
                }
            }
        } else {
            showPopup(SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
        }
    }

    /**
     * The generic error popup; pressing OK ends the flow as failed, which broadcasts completion if
     * one is pending.
     */
    private void showPopup(String title, String message){
        Popup.actionPopup(this, mainHandler, title, message, new Runnable(){
            @Override
            public void run() {
                endAuthSequence(false);
            };
        }, "OK");


    }

    /**
     * Opens the feature in place of the current top screen; a null link just finishes this
     * activity.
     */
    private void launchFeature(YCUrl url){
        if(url != null ) {
            YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.REPLACE_TOP);
        } else {
           finish();
        }
    }


    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy(){

        // Resets the flow state and clears the static sign-in listener, so later callbacks do not
        // reach a destroyed activity, then cancels any bus subscription still active.
        isEmbeddedMode = false;
        postCompletionEvent = false;
        featureYCUrl = null;
        featureType = null;
        TicketmasterPresSSOLoginActivity.mListener = null;
        if(skipAuthSub != null && !skipAuthSub.isUnsubscribed()){
            skipAuthSub.unsubscribe();
        }
        if(endAuthSub != null && !endAuthSub.isUnsubscribed()){
            endAuthSub.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back steps through the WebView history first and leaves the screen only when there is no
        // earlier page.
        if(webView.canGoBack()){
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean hideorshowBottomNav(){
        return !isEmbeddedMode;
    }

    @Override
    protected boolean hideorshowTitlebar() {
        return !isEmbeddedMode;
    }

    @Override
    public String getAnalyticsMajorString() {
        return "WEB_SSO_LANDING";
    }

    private class YinzWebViewClient extends WebViewClient {

        /**
         * The last non-yc URL seen by shouldOverrideUrlLoading, used for the target=_blank check;
         * it becomes null when the string is not a valid URL.
         */
        URL  currentUrl = null;

        /**
         * Reads title, message and js_callback from the query. For example,
         * title=Hi&message=Done&js_callback=done() shows a "Hi"/"Done" popup, and OK runs
         * "javascript:done()" in the page. Missing parameters come through as null. Returning true
         * stops the WebView from loading the yc URL.
         */
        protected boolean handleJavaScriptAlert(String urlString){
            Uri alertUri = Uri.parse(urlString);
            String alertTitle = alertUri.getQueryParameter("title");
            String alertMessage = alertUri.getQueryParameter("message");
            final String callback = alertUri.getQueryParameter("js_callback");

            DLog.v("Found parameters: " + alertTitle + " " + alertMessage + " " + callback);

            Popup.actionPopup(AuthWebActivity.this, alertTitle, alertMessage, new Runnable(){

                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback);
                }
            }, "OK");
            return true;
        }

        /**
         * Wraps the encoded URL in a DOC_VIEWER yc link, so the PDF opens in the app's document
         * viewer instead of the WebView.
         */
        protected boolean handlePDFUrl(String urlString){
            YCUrl url = new YCUrl("yc://feature/DOC_VIEWER/?url=" + Uri.encode(urlString));
            YCUrlResolver.get().resolveUrl(url, AuthWebActivity.this);
            return true;
        }


        /**
         * Returns true when the URL was handled outside the WebView. For http(s), the WebView
         * keeps the load (false) only when the host matches webAuthUrl's host and the target query
         * is not _blank. For example, a link to host B from a page on host A opens in an external
         * app in a new task. Other schemes go straight to an ACTION_VIEW intent.
         */
        protected boolean handleStandardUrl(String urlString){
            YCUrl url = new YCUrl(urlString);
            if (url.isYCLink()) {
                YCUrlResolver.get().resolveUrl(url, AuthWebActivity.this);
                return true;
            } else if (urlString.startsWith("http:") ||  urlString.startsWith("https:")) {
                if ("_blank".equals(NetworkUtilities.getQueryParameterValue(currentUrl, "target"))
                        || !TextUtils.equals(Uri.parse(urlString).getHost(), Uri.parse(webAuthUrl).getHost())) {
                    //if target is _blank, or the page is not on the sign-in page's own host (only those pages may reach
                    //the native interface), open this page in a new browser window, rather than in a webview
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    return true;
                }
                return false;
            } else { //otherwise, send an intent with whatever data is being requested
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                startActivity(i);
                return true;
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            DLog.v("AuthWebActivity callback shouldOverride for url: " + urlString);
            // tel and mailto links are checked first and go to the dialer or an email app before
            // any yc parsing.
            if(urlString.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
                startActivity(intent);
                return true;
            } else  if(urlString.startsWith("mailto:")){
                //Open Email app
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(urlString));
                startActivity(intent);
                return true;
            }

            YCUrl url = new YCUrl(urlString);
            // currentUrl is updated here, before the checks below, so handleStandardUrl's target
            // check reads the URL now being loaded.
            if(!url.isYCLink()) {
                try {
                    currentUrl = new URL(urlString);
                } catch (MalformedURLException e) {
                    currentUrl = null;
                    e.printStackTrace();
                }
            }

            // The JS_ALERT action is checked before the general yc-link branch, so the popup
            // handler takes it instead of the resolver.
            if (urlString.startsWith("yc://action/JS_ALERT")) {
                DLog.v("Found callback for popup");
                return handleJavaScriptAlert(urlString);
            }
            else if (url.isYCLink()) {
                YCUrlResolver.get().resolveUrl(url, AuthWebActivity.this);
                return true;
            }
            // check for pdf
            else if(urlString.contains(".pdf")) {
                return handlePDFUrl(urlString);
            }
            else if (handleStandardUrl(urlString)){
                return true;
            }


            // false lets the WebView load the URL itself.
            return false;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Load errors are only logged, and the WebView keeps whatever it displays for the
            // failed page.
            DLog.v("WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
        }

    }
}
