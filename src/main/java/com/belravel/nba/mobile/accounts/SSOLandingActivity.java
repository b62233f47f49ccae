/*
 * Shows a configurable sign-in landing screen for a gated feature and runs the login, registration
 * and account-linking flows it offers. onCreate reads the feature id and launch URL from the
 * intent, loads the feature's promo config and calls populate. populate fills the title, texts and
 * images and adds one button per configured AuthButton. A button tap starts a login, registration
 * or URL launch and sets a per-workflow flag. Results come back through onActivityResult and the
 * mSSOCallback listener, which read those flags to pick the next step. When auth is done,
 * endAuthSequence and endSequence clear the flag, then either return EMBEDDED_LOGIN_SUCCESS in
 * embedded mode or pass the feature URL to launchFeature.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.bus.events.YCLoginCompleteEvent;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;
import com.belravel.nba.mobile.accounts.register.SSOWrapperFragment;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Besides its own buttons, the activity is the ImageCache listener for the images that populate
 * requests. It also receives onActivityResult for the login and registration screens it starts
 * under REQUEST_CODE_REGISTER and REQUEST_CODE_PW_LOGIN.
 */
public class SSOLandingActivity extends YinzMenuActivity
		implements View.OnClickListener, ImageCache.ImageCacheListener {

	public static String CONFIG_URL = "";

	private static final String PREFS_FILE_NAME = "Home activity shared preferences";
	public static final String KEY_FEATURE_TITLE = "sso feature title";
	public static final String EXTRA_FEATURE_YC_URL = "sso feature ycurl";
	public static final String EXTRA_FEATURE_ID = "sso feature id";
	public static final String EXTRA_EMBEDDED_MODE = "sso feature embedded";

	/**
	 * Extra key under which child activities return the name of an SSOResultCode. onActivityResult
	 * turns it back with SSOResultCode.valueOf, so the string must match a constant name exactly.
	 */
	public static final String YC_SSO_RESULT_CODE = "YC SSO auth result code";
	/**
	 * Extra key for the serialized AccountCredentials that a third-party login returns when it
	 * needs registration first. They are kept in mLoginCreds so they can be linked after
	 * registration.
	 */
	public static final String YC_SSO_SERVICE_CREDS = "YC SSO third party service auth credentials";
	/**
	 * onActivityResult treats these two request codes as results from the app's own login and
	 * registration screens. Any other request code is forwarded to the Facebook CallbackManager.
	 */
	public static final int REQUEST_CODE_REGISTER = 10;
	public static final int REQUEST_CODE_PW_LOGIN = 12;

	public static final float orig_thumb_aspect_ratio = 1.8214285F;
	public static final String TWITTER_LABEL_OFFSET = "          ";

	/**
	 * Result code set for the calling activity when isEmbeddedMode is true, used instead of
	 * launching the feature.
	 */
	public static final int EMBEDDED_LOGIN_SUCCESS = 333;
	public static final int EMBEDDED_LOGIN_FAILURE = 334;

	/**
	 * Outcome names a child activity can return under YC_SSO_RESULT_CODE. onActivityResult
	 * switches on them only for the third-party workflows.
	 */
	public enum SSOResultCode {
		THIRD_PARTY_LOGIN_SUCCESS,
		THIRD_PARTY_LOGIN_FAILED_LOOKUP,
		THIRD_PARTY_LOGIN_INVALID_CREDENTIALS,
		THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION,
		THIRD_PARTY_YC_REGISTRATION_SUCCESS,
		LINK_ACCOUNT_SUCCESS,
		LINK_ACCOUNT_FAILURE }

	/**
	 * Created in inflateButtons when a FACEBOOK button is configured and stopped in onDestroy. It
	 * stays null when no such button exists, which is why onDestroy checks for null.
	 */
	private ProfileTracker profileTracker;

	protected View rootFrame;
	protected ImageView foreground;
	protected ImageView background;
	protected LinearLayout buttonFrame;
	protected LoginButton buttonFacebook;
	protected TextView alertTextView;
	protected TextView description;
	protected TextView pageTitle;

	/**
	 * termsShowing guards dismissUserTnCs, which removes the UserTnC fragment only while this is
	 * true.
	 */
	protected boolean isAmexWorkflow;
	protected boolean termsShowing;

	private Bitmap image;
	private Bitmap bgImage;

	/**
	 * URL of the gated feature, or null when the intent had no EXTRA_FEATURE_YC_URL. It is passed
	 * to launchFeature, added to registration flow URLs, and reused with skipSSO=true when the
	 * user skips.
	 */
	private YCUrl featureYCUrl;
	/**
	 * Feature id from EXTRA_FEATURE_ID. It selects the promo config, the feature-specific workflow
	 * looked up in onClick, and the branch taken in launchFeature.
	 */
	private String featureType;
	/**
	 * When true, the screen hides the title bar and bottom nav, and on success returns a result
	 * code instead of launching the feature. The promo extraData key is_embed overrides the intent
	 * extra.
	 */
	private boolean isEmbeddedMode;
	private boolean hasAcceptedTerms;

	private int headline_height;
	private int portraitDisplayWidth;
	
	/**
	 * One flag per third-party workflow. A flag is set when its button is tapped, or for Facebook
	 * when a token is present, and cleared in endSequence. onActivityResult and endAuthSequence
	 * test the flags in a fixed order, so if two are set the first one checked wins.
	 */
	private boolean isFacebookWorkflow;
	private boolean isTicketmasterWorkflow;
	private boolean isOnesportWorkflow;
	private boolean isCleengWorkflow;
	private boolean is500FriendsLoginWorkflow;
	private boolean is500FriendsRegisterWorkflow;
	private boolean isVeritixWorkflow;
	private boolean isInvisionWorkflow;
	private boolean isTMArcticsWorkflow;
	/**
	 * Error popup text and logout option for the TICKETMASTER_PRESENCE flow. startTMArcticsLogin
	 * copies them from the login step's extraData, and handleTMArchticsLinkError shows them only
	 * when both strings are non-empty.
	 */
	private String loggedInToHostErrorTitle;
	private String loggedInToHostErrorMessage;
	private boolean loggedInToHostShowLogoutButton = false;

	protected View alertView;
	protected View alertCloseButton;

	private int color;

	/**
	 * True while an authenticate or link request is in flight. The Facebook profile tracker
	 * ignores profile changes while it is set, so one login does not start a second request.
	 */
	private boolean authenticating;

	/**
	 * Type passed to the last authenticateWithThirdPartyCreds call. onFailure uses it to choose a
	 * registration workflow when the server reports NO_YC_ACCOUNT.
	 */
	private AuthenticationType mAuthType;
	private AuthedUserAccounts accounts;

	private FrameLayout carouselFrame;
	private PageControl page_indicator;

	private String title;
	/**
	 * Set once the image that controls display has been shown. With a background image that is the
	 * background; otherwise it is the foreground.
	 */
	private boolean loaded;

	/**
	 * Both are derived in populate from whether the promo URLs are non-empty. hasBackgroundImage
	 * also switches the texts to white and decides which image callback marks the page loaded.
	 */
	private boolean hasForegroundImage;
	private boolean hasBackgroundImage;

	private SSOConfigData.PromoConfig promoConfig;
	/**
	 * Third-party credentials returned with THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION. They are held
	 * across the registration activity so they can be linked once it reports
	 * THIRD_PARTY_YC_REGISTRATION_SUCCESS.
	 */
	private AccountCredentials mLoginCreds;
	/**
	 * Credentials of the last linkAccount call. Failure popups read its accountType to clear the
	 * matching workflow flag.
	 */
	private AccountCredentials mLinkCreds;

	private volatile boolean hasRun = false;
	/**
	 * onActivityResult forwards every request code other than the app's own two to this manager,
	 * so the Facebook SDK can complete its login.
	 */
	private CallbackManager callbackManager;

	/**
	 * Receives the results of the authenticateUser and linkAccount calls made here and branches on
	 * requestType. A successful authenticate or link leads to endAuthSequence.
	 */
	private BelravelAccountManager.AccountRequestListener mSSOCallback = new BelravelAccountManager.AccountRequestListener() {

		@Override
		public void onSuccess(AccountRequestType requestType, Object dataObject) {
			switch (requestType) {

				// An account already exists for these third-party credentials and the user is now
				// signed in. Clear the in-flight flag and finish the sequence.
				case AUTHENTICATE:
					authenticating = false;
					DLog.v("Facebook|SSO|Twitter|Amex", "Successful FB/Twit/Amex login, so account exists.  loading user data now.");
					updateProfileAndEnterFeature();
					break;

				case LINK_ACCOUNT:
					authenticating = false;
					DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
					switch (mLinkCreds.accountType) {
						case ONESPORT:
						case CLEENG:
						case FACEBOOK:
						case TICKETMASTER:
						case VERITIX:
						case FIVE_HUNDRED_FRIENDS:
						case INVISION:
						case TICKETMASTER_ARCHTICS:
						case AMEX:
							break;
						default:
							break;
					}
					// All account types reach this call, so a successful link goes straight on to
					// endAuthSequence.
					updateProfileAndEnterFeature();
					
					break;

				// Profile fetched. endAuthSequence picks the flagged workflow to close and
				// launches the feature.
				case GET_COMBINED_PROFILE:
					DLog.v("SSO", "User profile successfully updated.  moving on to seat info");
					ProfileData prof = (ProfileData) dataObject;
					endAuthSequence();
					break;

				case UNLINK_ACCOUNT:
					DLog.v("SSO", "Successfully unlinked account for type: ");
					break;

				// Other request types only hide the spinner.
				default:
					postHideSpinner();
					break;
			}
		}

		// Reads errorResponse.errorCode first, so errorResponse must not be null. The popups show
		// the static SSOErrorResponse.errorTitle and errorMessage rather than fields of this
		// response.
		@Override
		public void onFailure(AccountRequestType requestType,
							  int responseCode, SSOErrorResponse errorResponse) {

			SSOErrorResponse.APIErrorCode errorCode = errorResponse.errorCode;
			DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: "+errorCode);


			// Only a 403 response gets handling per request type. Other response codes go to the
			// generic branch in the else.
			if (responseCode == 403)
			{
				switch (requestType) {
					case AUTHENTICATE:

						postHideSpinner();
						authenticating = false;
						DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + errorResponse.errorCode);
						// The TICKETMASTER_PRESENCE flow has its own error popup and is checked
						// before the error code.
						if (isTMArcticsWorkflow) {
							postHideSpinner();
							handleTMArchticsLinkError(errorResponse);
						}
						else if (errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {
							SSOConfigData.Workflow workflow = null;

							switch (mAuthType) {
								case FACEBOOK:
									workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
									break;
								default:
									break;
							}

							if (workflow != null) {
								final SSOConfigData.Workflow finalWorkflow = workflow;
								// Starting registration starts an activity, so it is posted to the
								// UI thread whichever thread delivers this callback.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startBelravelRegistration(finalWorkflow, null);
									}
								});
							}
						} else if (errorCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS
								|| errorCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
							// The OK action is empty; the popup only informs the user and leaves
							// them on the landing screen.
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
								@Override
								public void run() {
								}
							}, "OK");
						}
						break;

					case LINK_ACCOUNT:
						postHideSpinner();
						authenticating = false;
						DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: " + responseCode +
								" title: " + title + " message: " + SSOErrorResponse.errorMessage);
						DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");

						// If the feature is still not authenticated, OK clears the flag for the
						// failed account type through endSequence without launching. Otherwise
						// only the presence flow shows its own popup.
						if (!BelravelAccountManager.isFeatureAuthenticated(featureType)) {

							Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
								@Override
								public void run() {
									endSequence(mLinkCreds.accountType, false);
								}
							}, "OK");
						}
						else
						{
							if (isTMArcticsWorkflow)
							{
								handleTMArchticsLinkError(errorResponse);
							}
						}
						break;

					// A profile failure still ends the sequence, so a user who has signed in moves
					// on instead of staying here.
					case GET_COMBINED_PROFILE:
						postHideSpinner();
						DLog.v("SSO", "User profile failed to setData.  moving on to set info");
						endAuthSequence();
						break;

					case UNLINK_ACCOUNT:
						postHideSpinner();
						authenticating = false;
						DLog.v("SSO", "Failure unlinking account. Response code: " + responseCode +
								" title: " + SSOErrorResponse.errorTitle + " message: " + SSOErrorResponse.errorMessage);
						Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
							@Override
							public void run() {
							}
						}, "OK");
						break;

					// For other request types, NO_YC_ACCOUNT shows nothing. Credential and lookup
					// errors, and any other code outside the presence flow, show the generic
					// popup.
					default:
						postHideSpinner();
						if (errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {

						} else if (errorCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS
								|| errorCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
								@Override
								public void run() {
								}
							}, "OK");
						} else {

							if (isTMArcticsWorkflow)
							{
								postHideSpinner();
								handleTMArchticsLinkError(errorResponse);
							}
							else
							{
								Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
									@Override
									public void run() {
									}
								}, "OK");
							}
						}

						break;
				}
			}
			else
			{
				// For non-403 failures, clear the in-flight flag for the request types that set
				// it. A profile failure ends the sequence and returns early, so no popup is shown.
				switch (requestType) {
					case AUTHENTICATE:
					case LINK_ACCOUNT:
					case UNLINK_ACCOUNT:
						authenticating = false;
						break;

					case GET_COMBINED_PROFILE:
						postHideSpinner();
						DLog.v("SSO", "User profile failed to setData.  moving on to set info");
						endAuthSequence();
						postHideSpinner();
						return;
				}

				// The remaining cases share one error popup, or the presence-specific handler when
				// that workflow is flagged.
				postHideSpinner();

				if (isTMArcticsWorkflow)
				{
					postHideSpinner();
					handleTMArchticsLinkError(errorResponse);
				}
				else
				{
					Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
						@Override
						public void run() {
						}
					}, "OK");
				}
			}

			// Final hide that covers the branches above that did not hide the spinner themselves.
			postHideSpinner();
		}
	};

	/**
	 * Reads the intent extras and promo config first, then calls the base onCreate, shows the
	 * spinner and fills the page. populate uses buttonFrame, rootFrame and the image views, so
	 * populateViews must have stored them by the time it runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		String launchUrl = getIntent().getStringExtra(EXTRA_FEATURE_YC_URL);

		// Without this extra featureYCUrl stays null. The skip handler then just finishes, and
		// launchFeature's null checks skip the URL launch.
		if (launchUrl != null)
		{
			featureYCUrl = new YCUrl(launchUrl);
		}

		featureType = getIntent().getStringExtra(EXTRA_FEATURE_ID);
		isEmbeddedMode = getIntent().getBooleanExtra(EXTRA_EMBEDDED_MODE, false);
		hasAcceptedTerms = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.fromString(featureType));
		DLog.v("SSO", "COnfiguring sso landing page for type: "+featureType);
		DLog.v("SSO", "User has accepted necessary terms: "+hasAcceptedTerms);

		promoConfig = BelravelAccountManager.getLandingPromoConfig(featureType);
		// When present, is_embed overrides the intent's embedded flag. The value is cast to
		// Boolean, so the config must hold a boolean there, not a string.
		if (promoConfig.extraData.containsKey("is_embed"))
		{
			isEmbeddedMode = (Boolean)promoConfig.extraData.get("is_embed");
		}

		DLog.v("SSO", "Found promoConfig image url: "+promoConfig.imageUrl);
		DLog.v("SSO", "Found promoConfig description: "+promoConfig.description);
		DLog.v("SSO", "Found promoConfig buttons: "+promoConfig.buttons.size());

		// Created before any Facebook login can return to onActivityResult, which passes results
		// to it.
		callbackManager = CallbackManager.Factory.create();
		super.onCreate(savedInstanceState);
		showSpinner();
		populate();

		// The listener is a static field on TicketmasterPresSSOLoginActivity, so it points at this
		// instance. onDestroy clears it so that a destroyed activity is not called back.
		TicketmasterPresSSOLoginActivity.mListener = new TMSSOListener() {
			@Override
			public void onTMSSOSuccess() {
				updateProfileAndEnterFeature();
			}

			@Override
			public void onTMSSOFailure(final SSOErrorResponse errorObject) {
				handleTMArchticsLinkError(errorObject);
			}
		};
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Stops the Facebook profile tracker, resets the intent-derived state and releases the static
	 * listener set in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		if (profileTracker != null)
		{
			profileTracker.stopTracking();
		}

		featureYCUrl = null;
		featureType = null;
		isEmbeddedMode = false;

		TicketmasterPresSSOLoginActivity.mListener = null;
		super.onDestroy();
	}

	/**
	 * Shows the promo title once populate has set it. Before that, title is null and the bar text
	 * is empty.
	 */
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();


		String label = "";

		getResources();

		if (title != null)
		{
			label = title;
		}

		setTitle(label);
	}

	/**
	 * The root frame and button frame start INVISIBLE and are shown once populate or an image
	 * callback has content to show. The alert view, carousel and page indicator start GONE.
	 */
	@Override
	protected void populateViews()
	{
		setContentView(R.layout.sso_landing_activity);

		rootFrame = findViewById(R.id.loyalty_landing_root_frame);
		rootFrame.setVisibility(View.INVISIBLE);

		buttonFrame = findViewById(R.id.button_frame);
		buttonFrame.setVisibility(View.INVISIBLE);

		foreground = (ImageView)findViewById(R.id.foreground_image);
		background = (ImageView)findViewById(R.id.background_image);

		alertView = rootFrame.findViewById(R.id.amex_alert_view);
		alertCloseButton = alertView.findViewById(R.id.alert_button_close);
		alertCloseButton.setOnClickListener(this);
		alertTextView = alertView.findViewById(R.id.alert_text);

		alertView.setVisibility(View.GONE);

		description = findViewById(R.id.description);
		pageTitle = findViewById(R.id.page_title);

		portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;

		int min_height = UiUtils.pixelsFromDips(44, this);
		// Carousel height keeps the thumbnail aspect ratio at full display width: height is width
		// divided by orig_thumb_aspect_ratio, truncated to int. A width of 1080 gives 1080 /
		// 1.8214285 = 592.9, so 592.
		headline_height = (int)(portraitDisplayWidth/orig_thumb_aspect_ratio);

		carouselFrame = findViewById(R.id.dashboard_carousel_frame);
		page_indicator = findViewById(R.id.detail_page_indicator);
		page_indicator.setVisibility(View.GONE);
		
		carouselFrame.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));
		carouselFrame.setVisibility(View.GONE);
	}

	/**
	 * Fills the page from promoConfig. The page title and description are hidden when empty, use
	 * white text over a background image and black otherwise. Then the buttons are added and the
	 * images are set. Cached images are shown at once; missing ones are requested from ImageCache
	 * and arrive in onImageRetreived.
	 */
	private void populate() {

		title = promoConfig.title;
		populateTitlebar();

		// An empty URL means no image. Both strings must be non-null because length() is called on
		// them.
		hasBackgroundImage = promoConfig.mobileBackgroundUrl.length() > 0;
		hasForegroundImage = promoConfig.imageUrl.length() > 0;

		//show page title
		if (pageTitle != null)
		{
			if (promoConfig.pageTitle.length() > 0)
			{
				pageTitle.setText(promoConfig.pageTitle);
				pageTitle.setVisibility(View.VISIBLE);
			}
			else
			{
				pageTitle.setVisibility(View.GONE);
			}

			if (hasBackgroundImage)
			{
				pageTitle.setTextColor(getResources().getColor(R.color.text_white));
			}
			else {
				pageTitle.setTextColor(getResources().getColor(R.color.text_black));
			}
		}


		//show description
		if (description != null)
		{
			if (promoConfig.description.length() > 0)
			{
				description.setText(promoConfig.description);
				description.setVisibility(View.VISIBLE);
			}

			else
			{
				description.setVisibility(View.GONE);
			}

			if (hasBackgroundImage)
			{
				description.setTextColor(getResources().getColor(R.color.text_white));
			}
			else
			{
				description.setTextColor(getResources().getColor(R.color.text_black));
			}

		}

		inflateButtons(promoConfig.buttons, buttonFrame);

		if (hasBackgroundImage)
		{
			// A cached background is shown at once and marks the page loaded.
			if (ImageCache.containsImageForUrl(promoConfig.mobileBackgroundUrl)) {
				bgImage = ImageCache.cachedImageForUrl(promoConfig.mobileBackgroundUrl);

				background.setImageBitmap(bgImage);

				loaded = true;
				buttonFrame.setVisibility(View.VISIBLE);
				rootFrame.setVisibility(View.VISIBLE);
			}
			else
			{
				// rootFrame is passed as the target. It is not an ImageView, so onImageRetreived
				// treats the returned bitmap as the background.
				ImageCache.retreiveImage(mainHandler, promoConfig.mobileBackgroundUrl, SSOLandingActivity.this, rootFrame);
			}
		}

		if (hasForegroundImage)
		{
			//load foreground image
			if (ImageCache.containsImageForUrl(promoConfig.imageUrl)) {
				image = ImageCache.cachedImageForUrl(promoConfig.imageUrl);
				ImageFormatter.setFullWidthImage(image, foreground, this);

				foreground.setVisibility(View.VISIBLE);

				// When there is a background image, the background decides when the page counts as
				// loaded, not the foreground.
				if (!hasBackgroundImage) {
					loaded = true;
					buttonFrame.setVisibility(View.VISIBLE);
					rootFrame.setVisibility(View.VISIBLE);
				}
			} else {
				// foreground is an ImageView target, so onImageRetreived scales the returned
				// bitmap to full width into it.
				ImageCache.retreiveImage(mainHandler, promoConfig.imageUrl, SSOLandingActivity.this, foreground);
			}
		}

		alertView.setVisibility(View.GONE);

		if (loaded)
		{
			hideSpinner();
		}

		// The page and buttons are shown here whether or not images are still loading, so the
		// buttons can be used before a remote image arrives.
		hideSpinner();
		buttonFrame.setVisibility(View.VISIBLE);
		rootFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one view per AuthButton to parent, each followed by a spacer. A buttonStyle of
	 * transparent or imagebutton (any case) selects a layout whose GradientDrawable background is
	 * recoloured from the config. Any other style uses getNativeColorButtonResId. Colour strings
	 * go through Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
	 */
	private void inflateButtons(ArrayList<SSOConfigData.AuthButton> authButtons, LinearLayout parent) {

		DLog.v("SSO", "Button count: "+authButtons.size());
		color = Color.parseColor(BaseConfig.getPrimaryColor());

		for (SSOConfigData.AuthButton authButton : authButtons)
		{			View button = null;

			if (authButton.type == SSOConfigData.WorkflowType.BELRAVEL_LOGIN
			 || authButton.type == SSOConfigData.WorkflowType.BELRAVEL_REGISTER) {
				// With a signed-in user, the BelraVel login and register buttons are left out, and
				// so is their spacer.
				if (BelravelAccountManager.isUserAuthenticated()) {
					continue;
				}
			}

			//Facebook button
			if (authButton.type == SSOConfigData.WorkflowType.FACEBOOK)
			{

				if (!TextUtils.isEmpty(authButton.buttonStyle) && authButton.buttonStyle.equalsIgnoreCase("transparent"))
				{
					//load layout
					button = inflate.inflate(R.layout.button_transparent, null);

					final LinearLayout parentContainer = button.findViewById(R.id.button_container);

					//background
					final GradientDrawable bgShape = (GradientDrawable) parentContainer.getBackground();

					//button heading
					TextView button_heading;

					//button label
					final TextView textView = button.findViewById(R.id.button_text);
					textView.setText(authButton.label);

					//button heading
					button_heading = button.findViewById(R.id.button_heading);
					if (!TextUtils.isEmpty(authButton.buttonHeading))
					{
						button_heading.setVisibility(View.VISIBLE);
						button_heading.setText(authButton.buttonHeading);
					}
					else
					{
						button_heading.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(authButton.borderColor))
					{
						int mBorderColor = Color.parseColor(authButton.borderColor);

						Log.w("SSOLanding|Button|FB", "Button border color: "+authButton.borderColor);
						// The border stroke is 5 pixels wide, in the colour parsed above.
						bgShape.setStroke(5, mBorderColor);
					}

					//set label text color
					if (!TextUtils.isEmpty(authButton.textColor))
					{
						textView.setTextColor(Color.parseColor(authButton.textColor));
					}

					//color
					if (!TextUtils.isEmpty(authButton.backgroundColor))
					{
						Log.w("SSOLanding|Button|FB", "Button bg color: "+authButton.backgroundColor);
						bgShape.setColor(Color.parseColor(authButton.backgroundColor));
					}

				}
				else if (!TextUtils.isEmpty(authButton.buttonStyle) && authButton.buttonStyle.equalsIgnoreCase("imagebutton"))
				{
					//load layout
					button = inflate.inflate(R.layout.image_button, null);

					final LinearLayout buttonContainer = button.findViewById(R.id.button_container);

					final ImageView buttonImage = button.findViewById(R.id.button_image); //image
					final TextView textView = button.findViewById(R.id.button_text); //label

					//background
					final GradientDrawable bgShape = (GradientDrawable) buttonContainer.getBackground();

					if (!TextUtils.isEmpty(authButton.label))
					{
						textView.setVisibility(View.VISIBLE);
						textView.setText(authButton.label);
					}
					else
					{
						textView.setVisibility(View.GONE);
					}

					//set label text color
					if (!TextUtils.isEmpty(authButton.textColor))
					{
						textView.setTextColor(Color.parseColor(authButton.textColor));
					}

					//button heading
					final TextView button_heading = button.findViewById(R.id.button_heading);
					if (!TextUtils.isEmpty(authButton.buttonHeading))
					{
						button_heading.setVisibility(View.VISIBLE);
						button_heading.setText(authButton.buttonHeading);
					}
					else
					{
						button_heading.setVisibility(View.GONE);
					}

					//load image url
					if (!TextUtils.isEmpty(authButton.logoUrl)) {
						// Picasso loads the logo asynchronously into the button image; the button
						// is added without waiting for it.
						Picasso.get().load(authButton.logoUrl).into(buttonImage);
					}

					//border color
					if (!TextUtils.isEmpty(authButton.borderColor))
					{
						int mBorderColor = Color.parseColor(authButton.borderColor);

						Log.w("SSOLanding|ImageButton", "Button border color: "+authButton.borderColor);
						bgShape.setStroke(5, mBorderColor);
					}

					//backgroundColor
					if (!TextUtils.isEmpty(authButton.backgroundColor))
					{
						int mBackgroundColor = Color.parseColor(authButton.backgroundColor);

						Log.w("SSOLanding|ImageButton", "Button bg color: "+authButton.backgroundColor);
						bgShape.setColor(mBackgroundColor);
					}

					//set label text color
					if (!TextUtils.isEmpty(authButton.textColor))
					{
						int textColor = Color.parseColor(authButton.textColor);
						textView.setTextColor(textColor);
					}
				}
				else {

					//set the default UI
					button = inflate.inflate(getNativeColorButtonResId(), null);
					TextView lab = (TextView) button.findViewById(R.id.button_text);
					lab.setText(authButton.label);
					getAppCustomizations().overrideTextColor((TextView) button.findViewById(R.id.button_text));
				}

				// A tap starts the Facebook SDK login with the configured read permissions, or
				// only email when none are configured. The result comes back through
				// onActivityResult to callbackManager.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SSOConfigData.AuthAccount fbConfig = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);

						if (fbConfig.permissions.size() > 0)
						{
							for (String perm : fbConfig.permissions)
							{
								DLog.v("SSO|Facebook", "Facebook LoginButton Permission: " + perm);
							}

							LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, fbConfig.permissions);

						}
						else {
							LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, Arrays.asList("email"));
						}
					}
				});
				button.setTag(authButton);
				parent.addView(button);

				if (authButton.type == SSOConfigData.WorkflowType.FACEBOOK)
				{
					//Tracks Facebook profile changes to continue authentication or account linking
					profileTracker = new ProfileTracker() {
						@Override
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

							// Reacts only when a Facebook workflow is flagged and no request is
							// running. A signed-in user gets Facebook linked to the existing
							// account; anyone else is authenticated with it.
							if (isFacebookWorkflow && !authenticating) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DLog.v("Facebook|SSO", "FacebookManager.getAccessToken() received: " + (AccessToken.getCurrentAccessToken().getToken() != null));

										if (BelravelAccountManager.isUserAuthenticated()) {
											DLog.v("SSO|Facebook", "Found user already authed, just Linking Facebook");
											linkFacebookAccount();
										} else {
											DLog.v("SSO|Facebook", "Found user NOT authed, calling authenticateWithThirdPartyCreds for Facbeook");
											authenticateWithThirdPartyCreds(AuthenticationType.FACEBOOK);
										}
									}
								});
							}
						}
					};
				}
			}

			//other workflow buttons
			else {

				//transparent button
				if (!TextUtils.isEmpty(authButton.buttonStyle) && authButton.buttonStyle.equalsIgnoreCase("transparent")) {
					//load layout
					button = inflate.inflate(R.layout.button_transparent, null);

					// Same recolouring as the Facebook transparent button. These buttons fall
					// through to the activity's onClick.
					final LinearLayout parentContainer = button.findViewById(R.id.button_container);

					//background
					final GradientDrawable bgShape = (GradientDrawable) parentContainer.getBackground();

					//button heading
					TextView button_heading;

					//button label
					final TextView textView = button.findViewById(R.id.button_text);
					button_heading = button.findViewById(R.id.button_heading);

					if (!TextUtils.isEmpty(authButton.buttonHeading))
					{
						button_heading.setVisibility(View.VISIBLE);
						button_heading.setText(authButton.buttonHeading);
					}
					else
					{
						button_heading.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(authButton.label)) {
						textView.setVisibility(View.VISIBLE);
						textView.setText(authButton.label);
					} else {
						textView.setVisibility(View.GONE);
					}

					//border color
					if (!TextUtils.isEmpty(authButton.borderColor)) {
						int mBorderColor = Color.parseColor(authButton.borderColor);

						Log.w("SSOLanding|Button", "Button border color: " + authButton.borderColor);
						bgShape.setStroke(5, mBorderColor);
					}

					//text color
					if (!TextUtils.isEmpty(authButton.textColor)) {
						textView.setTextColor(Color.parseColor(authButton.textColor));
					}

					//background color
					if (!TextUtils.isEmpty(authButton.backgroundColor)) {
						Log.w("SSOLanding|Button", "Button bg color: " + authButton.backgroundColor);
						bgShape.setColor(Color.parseColor(authButton.backgroundColor));
					}
				} else if (!TextUtils.isEmpty(authButton.buttonStyle) && authButton.buttonStyle.equalsIgnoreCase("imagebutton")) {

					//load layout
					button = inflate.inflate(R.layout.image_button, null);

					final LinearLayout buttonContainer = button.findViewById(R.id.button_container);

					final ImageView buttonImage = button.findViewById(R.id.button_image); //image

					//background
					final GradientDrawable bgShape = (GradientDrawable) buttonContainer.getBackground();

					//button heading
					final TextView button_heading = button.findViewById(R.id.button_heading);
					//button label
					final TextView textView = button.findViewById(R.id.button_text);

					if (!TextUtils.isEmpty(authButton.buttonHeading)) {
						button_heading.setVisibility(View.VISIBLE);
						button_heading.setText(authButton.buttonHeading);
					} else {
						button_heading.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(authButton.label)) {
						textView.setVisibility(View.VISIBLE);
						textView.setText(authButton.label);
					}

					//set label text color
					if (!TextUtils.isEmpty(authButton.textColor)) {
						int textColor = Color.parseColor(authButton.textColor);
						textView.setTextColor(textColor);
					}

					//load image url
					if (!TextUtils.isEmpty(authButton.logoUrl)) {
						Picasso.get().load(authButton.logoUrl).into(buttonImage);
					}

					//border color
					if (!TextUtils.isEmpty(authButton.borderColor)) {
						int mBorderColor = Color.parseColor(authButton.borderColor);

						Log.w("SSOLanding|ImageButton", "Button border color: " + authButton.borderColor);
						bgShape.setStroke(5, mBorderColor);
					}

					//backgroundColor
					if (!TextUtils.isEmpty(authButton.backgroundColor)) {
						int mBackgroundColor = Color.parseColor(authButton.backgroundColor);

						Log.w("SSOLanding|ImageButton", "Button bg color: " + authButton.backgroundColor);
						bgShape.setColor(mBackgroundColor);
					}

				} else {
					//set the default UI
					button = inflate.inflate(getNativeColorButtonResId(), null);
					TextView lab = (TextView) button.findViewById(R.id.button_text);
					lab.setText(authButton.label);
					getAppCustomizations().overrideTextColor((TextView) button.findViewById(R.id.button_text));
				}

				// These buttons share this activity's onClick, which reads the tag set next.
				button.setOnClickListener(this);

				// close and skip buttons are tagged with the plain string skip, which onClick
				// handles before any workflow lookup.
				if (!TextUtils.isEmpty(authButton.buttonType) && (authButton.buttonType.equalsIgnoreCase("close") || authButton.buttonType.equalsIgnoreCase("skip"))) {
					button.setTag("skip");
				} else {
					button.setTag(authButton);
				}

				parent.addView(button);
			}

			//Add spacing view below button
			TextView spaceView = new TextView(this);
			// Spacer 1 pixel wide. getDimension returns pixels as a float, truncated to int here.
			spaceView.setLayoutParams(new ViewGroup.LayoutParams(1, (int) getResources().getDimension(R.dimen.activity_content_margin_2x)));

			parent.addView(spaceView);
		}

	}

	/**
	 * Ignores taps on the full overlay and on untagged views. A skip tag sets RESULT_CODE_SKIP in
	 * embedded mode, reopens the feature URL with skipSSO=true when there is one, and finishes. An
	 * AuthButton tag is resolved to a workflow, first from the feature config when featureType is
	 * set, then the global one. With no workflow the tap is dropped.
	 */
	@Override
	public void onClick(View view)
	{

		if (view.equals(fullOverlayView))
		{
			return;
		}

		if ((view.getTag() == null)) { return; }

		String tag = view.getTag().toString();

		// matches needs the whole tag to match the pattern, so for the literal skip it behaves
		// like equals.
		if (tag.matches("skip"))
		{
			if (isEmbeddedMode)
			{
				setResult(SSOWrapperFragment.RESULT_CODE_SKIP);
			}

			if (featureYCUrl != null)
			{
				DLog.v("SSO", "Feature ycurl: "+featureYCUrl.toStringUrl());
				// The parameter is joined with &, so a feature URL ending ?id=5 becomes
				// ?id=5&skipSSO=true.
				YCUrl launchUrl =  new YCUrl(featureYCUrl.toStringUrl() + "&skipSSO=true");
				Intent intent = YCUrlResolver.get().resolveUrl(launchUrl, this, URLResolver.LaunchType.REPLACE_TOP);
				startActivity(intent);
			}

			finish();
			return;
		}

		if (view.getTag() instanceof SSOConfigData.AuthButton)
		{
			SSOConfigData.AuthButton authButton = (SSOConfigData.AuthButton)view.getTag();

			SSOConfigData.Workflow workflow = null;

			if (!TextUtils.isEmpty(featureType))
			{
				workflow = BelravelAccountManager.getFeatureWorkflowConfig(featureType, authButton.type);
			}
			else
			{
				workflow = BelravelAccountManager.getWorkflow(authButton.type);
			}

			// Falls back to the global workflow when the feature has none for this button type.
			if (workflow == null)
			{
				workflow = BelravelAccountManager.getWorkflow(authButton.type);
			}

			if (workflow == null)
			{
				DLog.v("SSO", "Found null workflow for type: "+authButton.type);
				return;
			}

			DLog.v("SSO", "Calling onClick() for auth button type: "+authButton.type);

			// Each branch that starts a third-party flow sets its flag first, because
			// onActivityResult and endAuthSequence use the flags to decide what to do with the
			// result.
			switch (authButton.type)
			{
				case BELRAVEL_LOGIN:
					startBelravelLogin(workflow);
					break;
				case BELRAVEL_REGISTER:
					startBelravelRegistration(workflow, null);
					break;
				case TICKETMASTER:
					isTicketmasterWorkflow = true;
					// The current sign-in state is passed as the link-account extra, so a
					// signed-in user's login becomes a link request.
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case TICKETMASTER_PRESENCE:
					isTMArcticsWorkflow = true;
					startTMArcticsLogin(workflow, featureType);
					break;
				case ONESPORT:
					isOnesportWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case CLEENG:
					isCleengWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case FF_LOGIN:
					is500FriendsLoginWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case FF_REGISTER:
					is500FriendsRegisterWorkflow = true;
					startThirdPartyNativeRegistration(workflow);
					break;
				case VERITIX:
				case VERITIX2:
					isVeritixWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case INVISION:
					isInvisionWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case TICKETMASTER_REGISTER:
				case YC_URL:
					launchYCurl(authButton);
					break;
				default:
					break;
			}
		}

		// Clicks that get past the early returns are also passed to the base class.
		super.onClick(view);
	}

	/**
	 * Resolves the button's ycurl and starts the returned intent itself. The landing screen
	 * finishes even when ycurl is empty.
	 */
	private void launchYCurl(SSOConfigData.AuthButton authButton)
	{
		if (!TextUtils.isEmpty(authButton.ycurl))
		{
			YCUrl url = new YCUrl(authButton.ycurl);
			Intent intent = YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
			startActivity(intent);
		}

		finish();
	}

	/**
	 * Handles results from the app's login and registration screens (REQUEST_CODE_REGISTER,
	 * REQUEST_CODE_PW_LOGIN) and forwards every other result to the Facebook CallbackManager. On
	 * RESULT_OK the workflow flags pick the next step: link Facebook, authenticate the flagged
	 * third party, act on the SSOResultCode the child returned, or, with no flag set, finish the
	 * sequence.
	 */
	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		DLog.v("SSO|Facebook", "onActivityResult request code: " + requestCode + " result code: " + resultCode + " isFacebook workflow: " + isFacebookWorkflow + " isTicketmasterWorkflow: " + isTicketmasterWorkflow+" isOnesportWorkflow "+isOnesportWorkflow+" isAmexWorkflow "+isAmexWorkflow+" isCleengWorkflow "+isCleengWorkflow);

		String authResultCodeString = null;
		SSOResultCode authResultCode = null;

		//parse out result, if any
		if (data != null)
		{
			authResultCodeString = data.getStringExtra(YC_SSO_RESULT_CODE);
			DLog.v("SSO", "Found SSO result code: "+authResultCodeString);
		}

		if (authResultCodeString != null)
		{
			// valueOf throws IllegalArgumentException for a string that is not a constant name.
			authResultCode = SSOResultCode.valueOf(authResultCodeString);
		}

		if (requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_PW_LOGIN)
		{
			//result OK
			if(resultCode == RESULT_OK)
			{
				DLog.v("SSO", "Found SSO resultCode OK");
				//Facebook Auth
				if (isFacebookWorkflow)
				{
					DLog.v("SSO|Facebook", "Successful FB auth, now linking FB Account from onActivityResult()");
					linkFacebookAccount();
				}

				//Amex auth
				else if (isAmexWorkflow)
				{
					DLog.v("SSO", "Successful remote Amex auth, now authenticating with YC SSO server");
					authenticateWithThirdPartyCreds(AuthenticationType.AMEX);
				}
				else if (isTicketmasterWorkflow || isOnesportWorkflow || isCleengWorkflow || is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow || isVeritixWorkflow || isInvisionWorkflow)
				{
					// A third-party result without a result code does nothing further here.
					if (authResultCode != null)
					{
						switch (authResultCode)
						{
							case THIRD_PARTY_LOGIN_SUCCESS:
							case LINK_ACCOUNT_SUCCESS:
								DLog.v("SSO", "Successful 3P link, launching sso feature");
								updateProfileAndEnterFeature();
							break;
							case LINK_ACCOUNT_FAILURE:
								// Uses the server's last error text when both the title and the
								// message are present, otherwise a fixed message.
								if (!TextUtils.isEmpty(SSOErrorResponse.errorTitle) && !TextUtils.isEmpty(SSOErrorResponse.errorMessage))
								{
									Popup.popup(this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
								}
								else
								{
									Popup.popup(this, "Authentication Error", "There was a problem authenticating this account.  Please try again later.");
								}
								break;
							case THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION:
								DLog.v("SSO", "Successful 3P auth but no existing account, so proceed to registration");
								// The third-party credentials are kept so that, after BelraVel
								// registration succeeds, the same account can be linked in the
								// THIRD_PARTY_YC_REGISTRATION_SUCCESS case below.
								mLoginCreds = (AccountCredentials) data.getSerializableExtra(YC_SSO_SERVICE_CREDS);

								if (isTicketmasterWorkflow)
								{
									startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER), mLoginCreds);

								}
								else if (isOnesportWorkflow)
								{
									startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.ONESPORT), mLoginCreds);
								}
								else if (isCleengWorkflow)
								{
									startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.CLEENG), mLoginCreds);
								}
								else if (is500FriendsLoginWorkflow)
								{
									startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN), mLoginCreds);
								}
								else if (is500FriendsRegisterWorkflow)
								{
									startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN), mLoginCreds);
								}
								else if (isVeritixWorkflow)
								{
									// Uses VERITIX when that workflow is configured, otherwise
									// VERITIX2. These match the two button types onClick accepts
									// for this flag.
									SSOConfigData.WorkflowType type = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.VERITIX) != null ? SSOConfigData.WorkflowType.VERITIX : SSOConfigData.WorkflowType.VERITIX2;

									startBelravelRegistration(BelravelAccountManager.getWorkflow(type), mLoginCreds);
								}
								else if (isAmexWorkflow)
								{

								}
								else if (isInvisionWorkflow)
								{
									startBelravelRegistration(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.INVISION), mLoginCreds);
								}

								break;
							// Registration is done, so the third-party account can now be linked
							// to the new account. The flagged workflow's credentials go to
							// linkAccount, whose result arrives in mSSOCallback.
							case THIRD_PARTY_YC_REGISTRATION_SUCCESS:
								DLog.v("SSO", "Successful YC SSO registration, try to link 3P account");

								if (isTicketmasterWorkflow)
								{
									if (mLoginCreds != null) {
										DLog.v("SSO", "Found TM account credentials: account: " + mLoginCreds.accountId);
									} else {
										DLog.v("SSO", "TM CREDS NULL");
									}

									linkTMAccount(mLoginCreds);
								}
								else if (isOnesportWorkflow)
								{
									if (mLoginCreds != null) {
										DLog.v("SSO", "Found Onesport account credentials: account: " + mLoginCreds.accountId);
									} else {
										DLog.v("SSO", "Onesport CREDS NULL");
									}

									linkOnesportAccount(mLoginCreds);
								}
								else if (isCleengWorkflow)
								{
									if (mLoginCreds != null) {
										DLog.v("SSO", "Found Cleeng account credentials: account: " + mLoginCreds.accountId);
									} else {
										DLog.v("SSO", "Cleeng CREDS NULL");
									}

									linkCleengAccount(mLoginCreds);
								}
								else if (is500FriendsLoginWorkflow)
								{
									DLog.v("SSO", "Found login wrkflow flag");
									if (mLoginCreds != null) {
										DLog.v("SSO", "Found 500F account credentials: account: " + mLoginCreds.accountId);
									}

									linkFFAccount(mLoginCreds);
								}
								else if (is500FriendsRegisterWorkflow)
								{
									DLog.v("SSO", "Found 500f register workflow flag");
									// Unlike the other branches, the register flow takes its
									// credentials from this result rather than from mLoginCreds.
									mLoginCreds = (AccountCredentials) data.getSerializableExtra(YC_SSO_SERVICE_CREDS);

									if (mLoginCreds != null) {
										DLog.v("SSO", "Found 500F account credentials: account: " + mLoginCreds.accountId);
									}

									linkFFAccount(mLoginCreds);
								}
								else if (isVeritixWorkflow)
								{
									if (mLoginCreds != null) {
										DLog.v("SSO", "Found Veritix account credentials: account: " + mLoginCreds.accountId);
									} else {
										DLog.v("SSO", "TM CREDS NULL");
									}

									linkVeritixAccount(mLoginCreds);
								}
								else if (isAmexWorkflow)
								{

								}
								else if (isInvisionWorkflow)
								{
									if (mLoginCreds != null) {
										DLog.v("SSO", "Found INVISION account credentials: account: " + mLoginCreds.accountId);
									} else {
										DLog.v("SSO", "INVISION CREDS NULL");
									}

									linkAccount(mLoginCreds);
								}
								break;
							default:
								break;
						}
					}
				}
				//YC auth, load user auth
				else
				{
					// No third-party flag is set, which means a plain BelraVel login or
					// registration. Signing in is enough to enter the feature.
					updateProfileAndEnterFeature();
				}
			}
			//auth cancelled, hide spinner
			else
			{
				DLog.v("SSO", "onActivityResult returned with code RESULT_CANCEL");
				postHideSpinner();
			}
		}
		else
		{
			DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK or possibly TWITTER.  Entry point for social button click");
			//Facebook might have returned
			callbackManager.onActivityResult(requestCode, resultCode, data);
			if (AccessToken.getCurrentAccessToken() != null)
			{
				DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
				isFacebookWorkflow = true;
			}
		}
	}

	/**
	 * Does nothing unless the presence workflow flag is set. With configured host error text it
	 * shows that text; OK clears the workflow flag without launching, and when
	 * loggedInToHostShowLogoutButton is true a LOG OUT action logs out of PresenceSDK. Otherwise,
	 * given a response, it shows the generic server error.
	 */
	private void handleTMArchticsLinkError(SSOErrorResponse errorResponse) {

		if (isTMArcticsWorkflow)
		{
			postHideSpinner();

			if (!TextUtils.isEmpty(loggedInToHostErrorTitle) && !TextUtils.isEmpty(loggedInToHostErrorMessage)) {
				if (loggedInToHostShowLogoutButton) {
					Popup.actionPopup(SSOLandingActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
						@Override
						public void run() {
							if (mLinkCreds != null) {
								endSequence(mLinkCreds.accountType, false);
							}
						}
					}, "OK", new Runnable() {
						@Override
						public void run() {
							//logout
							PresenceSDK.getPresenceSDK(SSOLandingActivity.this).logOut();
						}
					}, "LOG OUT");
				}
				else
				{
					Popup.actionPopup(SSOLandingActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
						@Override
						public void run() {
							if (mLinkCreds != null)
							{
								endSequence(mLinkCreds.accountType, false);
							}
						}
					}, "OK");
				}
			}
			else
			{
				if (errorResponse != null)
				{
					Popup.actionPopup(SSOLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
						@Override
						public void run() {
						}
					}, "OK");
				}
			}
		}
	}

	/**
	 * Starts the presence launcher with startActivity, not for a result, so onActivityResult never
	 * sees it. The launch happens only when the workflow type is TICKETMASTER_PRESENCE and the
	 * login step has extraData.
	 */
	private void startTMArcticsLogin(SSOConfigData.Workflow workflow, String featureId)
	{
			Intent intent = new Intent(this, TicketMasterPresLauncherActivity.class);

			if (!TextUtils.isEmpty(featureId))
			{
				for (SSOConfigData.AuthAccount reqAcct : BelravelAccountManager.getFeatureConfig(featureId).requiredAccounts)
				{
					if (reqAcct.type.equals(AuthenticationType.TICKETMASTER_ARCHTICS))
					{
					}
					else if (reqAcct.type.equals(AuthenticationType.TICKETMASTER_HOST))
					{
					}
				}
			}

			if (workflow != null && workflow.type != null && workflow.type.toString().equals("TICKETMASTER_PRESENCE")) {

				SSOConfigData.WorkflowStepConfig config = workflow.getStepConfig("login");

				if (config != null && config.extraData != null)
				{
					// Missing keys become empty strings, and empty values are not put into the
					// intent.
					String showTicketsScreen = config.extraData.containsKey("showTicketsScreen") ? config.extraData.get("showTicketsScreen").toString() : "";
					String universeId = config.extraData.containsKey("id") ? config.extraData.get("id").toString() : "";
					String brandingColor = config.extraData.containsKey("brandingColor") ? config.extraData.get("brandingColor").toString() : "";

					// The locals start from the current fields, so keys missing from the config
					// keep earlier values. The fields are written back just before the activity is
					// started.
					String loggedInToHostErrorTitle = this.loggedInToHostErrorTitle;
					String loggedInToHostErrorMessage = this.loggedInToHostErrorMessage;
					boolean showLogOutButton = this.loggedInToHostShowLogoutButton;

					if (config.extraData.containsKey("loggedInToHostErrorTitle")) {
						loggedInToHostErrorTitle = (String) config.extraData.get("loggedInToHostErrorTitle");
					}

					if (config.extraData.containsKey("loggedInToHostErrorMessage")) {
						loggedInToHostErrorMessage = (String) config.extraData.get("loggedInToHostErrorMessage");
					}

					if (config.extraData.containsKey("loggedInToHostShowLogoutButton")) {
						showLogOutButton = (Boolean) config.extraData.get("loggedInToHostShowLogoutButton");
					}

					if (!TextUtils.isEmpty(showTicketsScreen)) {
						// Only the exact string true turns the tickets screen on; any other
						// non-empty value puts false.
						intent.putExtra("TM PRESENCE show tickets", showTicketsScreen.equals("true"));
					}

					if (!TextUtils.isEmpty(universeId)) {
						intent.putExtra("TM PRESENCE config id", universeId);
					}

					if (!TextUtils.isEmpty(brandingColor)) {
						// parseColor throws IllegalArgumentException if brandingColor is not a
						// colour it can parse.
						intent.putExtra("TM PRESENCE BRANDING COLOR", Color.parseColor(brandingColor));
					}

					if (featureYCUrl != null)
					{
						intent.putExtra("TM PRESENCE Feature url", featureYCUrl);
					}

					this.loggedInToHostErrorTitle = loggedInToHostErrorTitle;
					this.loggedInToHostErrorMessage = loggedInToHostErrorMessage;
					this.loggedInToHostShowLogoutButton = showLogOutButton;

					startActivity(intent);
				}
			}
	}

	/**
	 * Third-party and plain logins both use YCLoginActivity under REQUEST_CODE_PW_LOGIN. Only this
	 * method adds the link-account flag.
	 */
	private void startThirdPartyNativeLogin(SSOConfigData.Workflow workflow, boolean isLink)
	{
		Intent intent = new Intent(SSOLandingActivity.this, YCLoginActivity.class);
		intent.putExtra("LoginActivity workflow config", workflow);
		intent.putExtra("Login Activity is link account", isLink);
		startActivityForResult(intent, REQUEST_CODE_PW_LOGIN);
	}

	private void startThirdPartyNativeRegistration(SSOConfigData.Workflow workflow)
	{
		DLog.v("SSO", "Starting registration activity for result");
		Intent intent = new Intent(SSOLandingActivity.this, YCRegisterAccountActivity.class);
		intent.putExtra("belravel registration workflow", workflow);
		startActivityForResult(intent, REQUEST_CODE_REGISTER);
	}

	private void startBelravelLogin(SSOConfigData.Workflow workflow)
	{
		Intent intent = new Intent(SSOLandingActivity.this, YCLoginActivity.class);
		intent.putExtra("LoginActivity workflow config", workflow);
		startActivityForResult(intent, REQUEST_CODE_PW_LOGIN);
	}

	/**
	 * workflow must not be null, because flowYcUrl is read from it first. Third-party credentials,
	 * when given, travel with the registration intent.
	 */
	private void startBelravelRegistration(SSOConfigData.Workflow workflow, AccountCredentials credentials)
	{
		DLog.v("SSO", "Starting registration activity for result");

		// The native registration screen is used when flowYcUrl is null or empty. When it is
		// non-empty, the registration is opened as a URL.
		if (TextUtils.isEmpty(workflow.flowYcUrl)) {
			Intent intent = new Intent(SSOLandingActivity.this, YCRegisterAccountActivity.class);
			intent.putExtra("belravel registration workflow", workflow);

			if (credentials != null) {
				intent.putExtra("belravel registration workflow third party credentials", credentials);
			}
			startActivityForResult(intent, REQUEST_CODE_REGISTER);
		}
		else
		{

			YCUrl ycUrl;

			// The feature URL is URL-encoded so it stays a single query value: a & inside it
			// becomes %26 and = becomes %3D. If encoding fails, the plain flow URL is used without
			// the feature parameter.
			if (featureYCUrl != null) {
				try {
					String encoded = URLEncoder.encode(featureYCUrl.toStringUrl(), StandardCharsets.UTF_8.toString());
					ycUrl = new YCUrl(workflow.flowYcUrl + "&featureYCUrl=" + encoded);
				} catch (Exception e) {
					e.printStackTrace();
					ycUrl = new YCUrl(workflow.flowYcUrl);
				}
			}
			else
			{
				ycUrl = new YCUrl(workflow.flowYcUrl);
			}

			Intent intent = YCUrlResolver.get().resolveUrl(ycUrl, this, URLResolver.LaunchType.REPLACE_TOP);
		}
	}

	/**
	 * Opens the presence launcher for a result under REQUEST_CODE_PW_LOGIN, so its result reaches
	 * onActivityResult.
	 */
	private void startTicketmasterSDKLogin()
	{
		Intent intent = new Intent(SSOLandingActivity.this, TicketMasterPresLauncherActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PW_LOGIN);
	}

	/**
	 * Marks a request as in flight and records the type before the call, so mSSOCallback's failure
	 * path knows which registration workflow to offer. isFacebookWorkflow becomes false for any
	 * type other than FACEBOOK.
	 */
	private void authenticateWithThirdPartyCreds(AuthenticationType type)
	{
		DLog.v("SSO|Facebook|Twitter|Ticketmaster", "Calling /ticket for auth type: " + type);
		postShowSpinner();
		isFacebookWorkflow = type == AuthenticationType.FACEBOOK;
		authenticating = true;
		mAuthType = type;

		RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));

		BelravelAccountManager.authenticateUser(type, mSSOCallback, null);
	}

	/**
	 * mLinkCreds is stored before the request so the failure handlers can read its accountType.
	 */
	private void linkAccount(AccountCredentials credentials)
	{
		this.authenticating = true;

		mLinkCreds = credentials;
		BelravelAccountManager.linkAccount(mSSOCallback, credentials);
	}

	/**
	 * Goes straight to endAuthSequence without making a profile request, then hides the spinner.
	 */
	private void updateProfileAndEnterFeature() {
		endAuthSequence();
		postHideSpinner();
	}

	/**
	 * Wraps the current Facebook access token as FACEBOOK credentials. Callers must make sure a
	 * token exists, since getCurrentAccessToken returns null when there is none.
	 */
	private void linkFacebookAccount() {

		AccountCredentials fbCreds = new AccountCredentials(AuthenticationType.FACEBOOK,
				AccessToken.getCurrentAccessToken().getToken());

		linkAccount(fbCreds);
	}

	private void linkTMAccount(AccountCredentials accountCredentials) {

		linkAccount(accountCredentials);
	}

	private void linkOnesportAccount(AccountCredentials accountCredentials)
	{
		linkAccount(accountCredentials);
	}

	private void linkCleengAccount(AccountCredentials accountCredentials)
	{
		linkAccount(accountCredentials);
	}

	private void linkFFAccount(AccountCredentials accountCredentials)
	{
		linkAccount(accountCredentials);
	}

	private void linkVeritixAccount(AccountCredentials accountCredentials)
	{
		linkAccount(accountCredentials);
	}

	/**
	 * Closes the first flagged workflow in the order Facebook, TICKETMASTER, FF login or register,
	 * VERITIX, AMEX, presence, which clears that flag and launches the feature. With none of these
	 * flagged it launches directly on the UI thread.
	 */
	private void endAuthSequence()
	{
		//stop current spinner
		postHideSpinner();

		if (isFacebookWorkflow)
		{
			endSequence(AuthenticationType.FACEBOOK, true);
		}
		else if (isTicketmasterWorkflow)
		{
			endSequence(AuthenticationType.TICKETMASTER, true);
		}
		else if (is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow)
		{
			endSequence(AuthenticationType.FIVE_HUNDRED_FRIENDS, true);
		}
		else if (isVeritixWorkflow)
		{
			endSequence(AuthenticationType.VERITIX, true);
		}
		else if (isAmexWorkflow)
		{
			endSequence(AuthenticationType.AMEX, true);
		}
		else if (isTMArcticsWorkflow)
		{
			endSequence(AuthenticationType.TICKETMASTER_ARCHTICS, true);
		}
		else
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//launch feature
					//handle embedded - for embedded SSO usage we just return the activity result code
					if (isEmbeddedMode)
					{
						setResult(EMBEDDED_LOGIN_SUCCESS);
						finish();
					}
					else{
						launchFeature(featureYCUrl);
					}
				}
			});
		}
	}

	/**
	 * Clears the flag for type so later results are not handled as part of this workflow, then
	 * hides the spinner. If launchFeature is true it finishes the flow on the UI thread: embedded
	 * mode returns EMBEDDED_LOGIN_SUCCESS and finishes, otherwise launchFeature opens the feature.
	 */
	private void endSequence(AuthenticationType type, boolean launchFeature)
	{
		switch (type)
		{
			case ONESPORT:
				isOnesportWorkflow = false;
				break;
			case CLEENG:
				isCleengWorkflow = false;
				break;
			case FACEBOOK:
				isFacebookWorkflow = false;
				break;
			case TICKETMASTER:
				isTicketmasterWorkflow = false;
				break;
			case VERITIX:
				isVeritixWorkflow = false;
				break;
			case FIVE_HUNDRED_FRIENDS:
				is500FriendsLoginWorkflow = false;
				is500FriendsRegisterWorkflow = false;
				break;
			case INVISION:
				isInvisionWorkflow = false;
				break;
			case TICKETMASTER_ARCHTICS:
				isTMArcticsWorkflow = false;
				break;
			case AMEX:
				isAmexWorkflow = false;
				break;
			default:
				break;
		}

		postHideSpinner();
		if (launchFeature)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					//launch feature
					//handle embedded - for embedded SSO usage we just return the activity result code
					if (isEmbeddedMode)
					{
						setResult(EMBEDDED_LOGIN_SUCCESS);
						finish();
					}
					else{
						launchFeature(featureYCUrl);
					}
				}
			});
		}
	}

	/**
	 * Maps the feature id to how the gated feature opens. Most types resolve featureUrl through
	 * YCUrlResolver and do nothing when it is null. REFRESH_TICKET and SETTINGS just finish, and
	 * TOP_CATEGORY posts YCLoginCompleteEvent and finishes. The local featureType shadows the
	 * field, which holds the raw id.
	 */
	private void launchFeature(YCUrl featureUrl)
	{
		SSOConfigData.SSOFeatureType featureType = SSOConfigData.SSOFeatureType.fromString(this.featureType);
		switch (featureType)
		{
			case APPETIZE:


				if (featureUrl != null)
				{
					String title = featureUrl.getQueryParameter("title");

					launchAppetize(this, featureUrl);
				}

				break;

			case STH_HUB:
				if (featureUrl != null)
				{
					launchSTHHub(SSOLandingActivity.this, featureUrl);
				}
				break;

			case EXPERIENCE:

				if (featureUrl != null)
				{
					String url = featureUrl.getQueryParameter("url");
					String title = featureUrl.getQueryParameter("title");

					launchExperience(this, featureUrl);

				}
				break;

			case GATED_OOYALA:
				launchOoyala(this, featureUrl);
				break;

			case REFRESH_TICKET:
			case SETTINGS:
				finish();
				break;

			case LOYALTY:
			case FF_LOYALTY:
				if (featureUrl != null)
				{
					Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, this, URLResolver.LaunchType.REPLACE_TOP);
				}
				break;

			case PROMOTIONS_WEB:
				if (featureUrl != null)
				{
					launchPromotions(SSOLandingActivity.this, featureUrl);
				}
				break;
			// CyneTor is expected to be started for a result, so this returns RESULT_OK to that
			// caller.
			case CYNETOR:
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			case TOP_CATEGORY:
				RxBus.getInstance().post(new YCLoginCompleteEvent());
				finish();
				break;
			default:
				if (featureUrl != null)
				{
					RxBus.getInstance().post(new YCLoginCompleteEvent());
					Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, this, URLResolver.LaunchType.REPLACE_TOP);
				}
				break;

		}

	}

	/**
	 * Resolves the URL to an intent without launching it, then replaces the top activity with that
	 * intent.
	 */
	public static void launchExperience(Context context, YCUrl featureUrl)
	{
		Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(context, intent, true);
	}

	/**
	 * Resolves the URL to an intent the same way as launchExperience and replaces the top activity
	 * with it.
	 */
	public static void launchOoyala(Context context, YCUrl featureUrl)
	{
		Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(context, intent, true);
	}

	/**
	 * Resolves the URL to an intent the same way as launchExperience and replaces the top activity
	 * with it.
	 */
	public static void launchAppetize(Context context, YCUrl featureUrl)
	{
		Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(context, intent, true);
	}

	/**
	 * Builds the loyalty hub intent for url and replaces the top activity with it.
	 */
	protected void launchLoyaltyHub(Context context, String url)
	{
		Intent intent = LegacyLoyaltyManager.initUserHub(context, false, false, url);
		NavigationManager.replaceTopActivity(context, intent, true);
	}

	public static void launchPromotions(Context context, YCUrl featureUrl)
	{
		Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.REPLACE_TOP);
	}

	public static void launchSTHHub(Context context, YCUrl featureUrl)
	{
		Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.REPLACE_TOP);
	}

	/**
	 * Returns true at once if the terms are accepted. Otherwise it schedules showUserTnCs on the
	 * UI thread and returns false, so callers must not continue until the terms are accepted.
	 */
	protected boolean checkTnCs(SSOConfigData.SSOFeatureType featureType)
	{
		if (BelravelAccountManager.userHasAcceptedTnCs(featureType)) {
			return true;
		}

		DLog.v("SSO|Amex", "Showing TnCs");

		//Terms and Conditions
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				showUserTnCs();
			}
		});

		return false;
	}

	/**
	 * Does nothing in this class; it is protected so it can be overridden.
	 */
	protected void showUserTnCs()
	{

	}

	/**
	 * Removes the fragment tagged UserTnC only while termsShowing is set, then clears the flag.
	 */
	protected void dismissUserTnCs() {

		if (!termsShowing) return;

		Fragment frag =  getFragmentManager().findFragmentByTag("UserTnC");
		if (frag != null)
		{
			getFragmentManager().beginTransaction().remove(frag).commit();
		}

		termsShowing = false;
	}

	/**
	 * ImageCache callback for both images. An ImageView target is the foreground and is scaled to
	 * full width. Any other View target is the background frame, and the bitmap is set on
	 * background. A foreground marks the page loaded only when there is no background image.
	 */
	@Override
	public void onImageRetreived(String url, final Bitmap img, Object target) {

		//load headline image into view

		if (target instanceof ImageView) {

			ImageView targetView = (ImageView) target;

			if (targetView != null)
			{
				image = img;
				ImageFormatter.setFullWidthImage(image, targetView, this);
				targetView.setVisibility(View.VISIBLE);
			}

			if (!hasBackgroundImage)
			{
				loaded = true;
				buttonFrame.setVisibility(View.VISIBLE);
				rootFrame.setVisibility(View.VISIBLE);
				hideSpinner();
			}
		}
		else if (target instanceof View)
		{
			bgImage = img;
			background.setImageBitmap(img);

			loaded = true;
			buttonFrame.setVisibility(View.VISIBLE);
			rootFrame.setVisibility(View.VISIBLE);
			hideSpinner();
		}

		// The page is shown again after any callback, so the buttons stay visible even when the
		// target is neither kind of view.
		hideSpinner();
		buttonFrame.setVisibility(View.VISIBLE);
		rootFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Embedded use hides the bottom navigation; otherwise it is shown.
	 */
	@Override
	protected boolean hideorshowBottomNav()
	{
		return !isEmbeddedMode;
	}

	/**
	 * Embedded use hides the title bar; otherwise it is shown.
	 */
	@Override
	protected boolean hideorshowTitlebar()
	{
		return !isEmbeddedMode;
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return "SSO_LANDING";
	}

	/**
	 * Layout for buttons whose buttonStyle is neither transparent nor imagebutton; protected so it
	 * can be overridden.
	 */
	protected int getNativeColorButtonResId()
	{
		return R.layout.color_button_full;
	}
}
