/*
 * Builds one link entry per account in the SSO config, and handles linking or unlinking the
 * account behind whichever entry is tapped. Each button carries its AuthAccount as a tag and shows
 * a check icon when BelravelAccountManager reports that type as linked. A tap on a linked account
 * asks for confirmation and then unlinks it; a tap on an unlinked one starts that type's login.
 * Facebook logs in through LoginManager, TICKETMASTER_ARCHTICS through a Presence launcher that
 * reports back through a static TMSSOListener, and the other types through YCLoginActivity started
 * for a result. linkButton, authType and the workflow flags are set on the tap and read later by
 * the callbacks, so only one link flow is tracked at a time.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.social.facebook.FacebookManager;

import java.util.Arrays;

/**
 * Activity that lists the configured SSO accounts and handles linking and unlinking them.
 */
public class LinkAccountActivity extends YinzMenuActivity {
	public final static String EXTRA_ACCOUNTS_CONFIG = "LinkAccountActivity accounts config";

	/**
	 * Request code that startLogin passes to startActivityForResult; onActivityResult treats any
	 * other request code as a Facebook SDK result and forwards it to callbackManager.
	 */
	public final static int REQUEST_CODE_ACCOUNT_LINK = 99;

	public final static String TWITTER_LABEL_OFFSET = "          ";

	/**
	 * Receives the activity results that are not REQUEST_CODE_ACCOUNT_LINK, so that LoginManager
	 * can finish a Facebook login.
	 */
	private CallbackManager callbackManager;
	/**
	 * Created in populate for the FACEBOOK entry and stopped in onDestroy; if the config held
	 * several FACEBOOK entries, only the last tracker would be kept here.
	 */
	private ProfileTracker profileTracker;

	/**
	 * Type of the account most recently tapped; the TM listener's success path and the native
	 * LINK_ACCOUNT_SUCCESS result both pass it to onLinkEventSuccess.
	 */
	private AuthenticationType authType;
    /**
     * These three are filled from the login step's extraData in startTMArcticsLogin and read only
     * by handleTMArchticsLinkError.
     */
    private String loggedInToHostErrorTitle;
    private String loggedInToHostErrorMessage;
    private boolean loggedInToHostShowLogoutButton = false;

	private LinearLayout accountsFrame;
	private View facebookButtonGroup;
	private View twitterButtonGroup;
	private View buttonFacebookUnlink;
	private View buttonTwitterUnlink;
	private LoginButton buttonFacebook;

	private SSOConfigData config;

	/**
	 * Primary brand color, parsed again on each populate and used to tint every account button's
	 * background.
	 */
	private int color;

	/**
	 * Button whose linked_icon onLinkEventSuccess refreshes; it is set on tap, on unlink confirm
	 * or by the profile tracker.
	 */
	private View linkButton;

	/**
	 * isNativeLinkWorkflow is set on tap for every non-Facebook type, and isFacebookWorkflow once
	 * a Facebook token exists after a result; onLinkEventSuccess clears both. isTMHostLogin is
	 * cleared on TM failure and in onDestroy.
	 */
	private boolean 
        isFacebookWorkflow, isNativeLinkWorkflow, isTMHostLogin;
	
	/**
	 * Listener for account requests; hides the spinner on failure.
	 */
	BelravelAccountManager.AccountRequestListener requestListener = new BelravelAccountManager.AccountRequestListener() {

		@Override
		public void onSuccess(AccountRequestType type, Object response) {

			// Only a default branch, so a success reported here has no effect.
			switch (type) {
				default:
					break;
			}
		}

		@Override
		public void onFailure(AccountRequestType type, int responseCode, SSOErrorResponse errorResponse) {
			// The failure switch also has only a default branch, so failure does nothing beyond
			// hiding the spinner.
			postHideSpinner();

			switch (type) {
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DLog.v("Calling onCreate() in RegisterAccountActivity");

		// Read before super.onCreate; when it is null, populate returns at once and no entries are
		// built.
		config = BelravelAccountManager.getSSOConfig();
		DLog.v("SSO","found config: " + (config != null));

		super.onCreate(savedInstanceState);

		// Must exist before any result arrives, because onActivityResult forwards non-link results
		// to it.
		callbackManager = CallbackManager.Factory.create();
		populate();

        // Static field, so the most recently created instance receives the callbacks. Failure
        // clears isTMHostLogin first, which makes handleTMArchticsLinkError skip its configured
        // host-login dialog and show the server's error response instead.
        TicketmasterPresSSOLoginActivity.mListener = new TMSSOListener() {
            @Override
            public void onTMSSOSuccess() {
                DLog.v("SSO", "Successful TM auth, linking account");
                onLinkEventSuccess(authType);
            }

            @Override
            public void onTMSSOFailure(SSOErrorResponse response) {
                isTMHostLogin = false;
                handleTMArchticsLinkError(response);
            }
        };
	}

	@Override
	protected void onDestroy() {
		// Stops profile-change callbacks, which could otherwise call unlinkAccount after the
		// activity is gone.
		if(profileTracker != null)
			profileTracker.stopTracking();

        isTMHostLogin = false;

		super.onDestroy();
	}

	private void populate() {
		if(config == null)
			return;

		// Cleared first so that calling populate again replaces the entries rather than
		// duplicating them.
		accountsFrame.removeAllViews();
		// Color.parseColor throws IllegalArgumentException if the configured string is not a valid
		// color.
		color = Color.parseColor(BaseConfig.getPrimaryColor());

		for(final SSOConfigData.AuthAccount account : config.accounts) {
			View accountView = null;
			// Facebook and every other type share the same layout and button setup; only Facebook
			// also gets a ProfileTracker.
			if(account.type == AuthenticationType.FACEBOOK) {
				accountView = inflate.inflate(R.layout.sso_linked_account_entry, null);
				final View button = accountView.findViewById(R.id.account_button);
				Drawable d = ContextCompat.getDrawable(button.getContext(), R.drawable.color_button_state);
				// SRC_ATOP tints only the drawable's opaque pixels, so the button keeps its shape
				// and takes the primary color.
				d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				button.setBackground(d);
				// The activity is the click listener, and the tag lets onClick recover which
				// account the button belongs to.
				button.setOnClickListener(this);
				button.setTag(account);

				setAccountLinked(account.type, button);

				TextView titleView = (TextView)accountView.findViewById(R.id.button_text);
				titleView.setText(account.buttonLabel);

				TextView descView = (TextView)accountView.findViewById(R.id.account_description);
				descView.setText(account.description);

                // The Facebook SDK's ProfileTracker starts tracking when it is constructed. A lost
                // token triggers an unlink. A present token on an account that is not yet linked
                // only records the button, because the actual link request comes from
                // linkFacebookAccount in onActivityResult.
                profileTracker = new ProfileTracker() {
					@Override
					protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

						if(AccessToken.getCurrentAccessToken() == null) {
							DLog.v("Facebook|SSO", "Unlinking FB account");
							linkButton = button;
							unlinkAccount(AuthenticationType.FACEBOOK);
						}
						else if(!BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)) {
							DLog.v("Facebook|SSO", "Linking FB account");
							linkButton = button;
						}
					}
				};

			} else {
				accountView = inflate.inflate(R.layout.sso_linked_account_entry, null);
				final View button = accountView.findViewById(R.id.account_button);
				Drawable d = ContextCompat.getDrawable(button.getContext(), R.drawable.color_button_state);
				d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				button.setBackground(d);
				button.setOnClickListener(this);
				button.setTag(account);

				setAccountLinked(account.type, button);

				TextView titleView = (TextView)accountView.findViewById(R.id.button_text);
				titleView.setText(account.buttonLabel);

				TextView descView = (TextView)accountView.findViewById(R.id.account_description);
				descView.setText(account.description);
			}

			accountsFrame.addView(accountView);
		}
	}

	/**
	 * Shows linked_icon inside the given view when the type is linked and hides it (GONE)
	 * otherwise; it does nothing for a null view or a view without that icon.
	 */
	private void setAccountLinked(AuthenticationType type, View accountFrame) {
		DLog.v("SSO", "Setting account linked for: " + type + " : " + BelravelAccountManager.isAccountLinked(type));
		boolean val = BelravelAccountManager.isAccountLinked(type);

		if(accountFrame != null) {
			View checkView = accountFrame.findViewById(R.id.linked_icon);
			if(checkView != null)
				checkView.setVisibility(val?View.VISIBLE:View.GONE);
		}
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("ACCOUNTS");
	}

	@Override
	protected void populateViews() {
		// Sets the layout and finds accountsFrame, which populate then fills.
		setContentView(R.layout.sso_link_account_activity);
		accountsFrame = (LinearLayout) findViewById(R.id.accounts_frame);
	}

	@Override
	public void onClick(final View v) {
		if(v.equals(buttonFacebookUnlink)) {
			SSOConfigData.AuthAccount account = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);
			Popup.actionPopup(this, account.unlinkDialogTitle, account.unlinkDialogMessage,
				new Runnable() {
					@Override
					public void run() {
						postShowSpinner();
						linkButton = v;
						unlinkAccount(account.type);
					}
				}, "OK", new Runnable() {
					@Override
					public void run() {}
				}, "Cancel");
		} else if(v.getTag() instanceof SSOConfigData.AuthAccount) {
			final SSOConfigData.AuthAccount account = (SSOConfigData.AuthAccount)v.getTag();
			linkButton = v;
			authType = account.type;
			// Recorded now so that onActivityResult can tell a native login result from a Facebook
			// one.
			isNativeLinkWorkflow = (authType != AuthenticationType.FACEBOOK);

			// A linked account gets a confirm dialog, and OK unlinks it; for Facebook,
			// LoginManager is also logged out so the SDK token is cleared. An unlinked account
			// goes straight to its login workflow.
			if(BelravelAccountManager.isAccountLinked(account.type)) {
				Popup.actionPopup(this, account.unlinkDialogTitle, account.unlinkDialogMessage,
					new Runnable() {
						@Override
						public void run() {
							postShowSpinner();
							unlinkAccount(account.type);
							if(account.type == AuthenticationType.FACEBOOK)
								LoginManager.getInstance().logOut();
						}
					}, "OK", new Runnable() {
						@Override
						public void run() {}
					}, "Cancel");
			} else {
				startLinkAccountWorkflow(account);
			}
		}

		// Called for every click, account buttons included, so the base menu activity still sees
		// it.
		super.onClick(v);
	}

	/**
	 * Needs a current access token; onActivityResult calls this only after checking that the token
	 * is non-null.
	 */
	private void linkFacebookAccount() {
        linkAccount(new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken()));
    }

	/**
	 * On success, refreshes the icon for the credentials' type through onLinkEventSuccess; on
	 * failure, hides the spinner and shows the server's error title and message.
	 */
	private void linkAccount(final AccountCredentials creds) {
        BelravelAccountManager.linkAccount(new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object response) {
                DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
                onLinkEventSuccess(creds.accountType);
            }

            @Override
            public void onFailure(AccountRequestType type, int responseCode, SSOErrorResponse errorResponse) {
                DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: " + responseCode + " title: " + errorResponse.errorTitle + " message: " + errorResponse.errorMessage);
                DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");

                postHideSpinner();

                Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorResponse.errorTitle, errorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {}
                }, "OK");
            }
        }, creds);
	}

	/**
	 * On success, clears the local session for FACEBOOK (FacebookManager.logoutLocal) or
	 * TICKETMASTER_ARCHTICS (Presence SDK logOut) before refreshing the icon; failure hides the
	 * spinner and shows the error.
	 */
	private void unlinkAccount(final AuthenticationType authType) {
		BelravelAccountManager.unlinkAccount(new BelravelAccountManager.AccountRequestListener() {
			@Override
			public void onSuccess(AccountRequestType type, Object response) {
                DLog.v("SSO", "Successfully unlinked account for type: " + String.valueOf(authType));

				switch(authType) {
					case FACEBOOK:
						FacebookManager.logoutLocal(LinkAccountActivity.this);
						break;
                    case TICKETMASTER_ARCHTICS:
                        PresenceSDK presSDK = PresenceSDK.getPresenceSDK(LinkAccountActivity.this);
                        presSDK.logOut();
                        break;
					default:
						break;
				}


				onLinkEventSuccess(authType);
			}

			@Override
			public void onFailure(AccountRequestType type, int responseCode, SSOErrorResponse errorResponse) {
                DLog.v("SSO", "Failure unlinking account. Response code: " + responseCode + " title: " + errorResponse.errorTitle + " message: " + errorResponse.errorMessage);
                DLog.v("SSO", "Moving on to laod user data.");

                postHideSpinner();

                Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorResponse.errorTitle, errorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {}
                }, "OK");
            }
		}, authType);
	}

	/**
	 * Facebook uses the account's configured read permissions, or just "email" when that list is
	 * empty, and its result returns through callbackManager. Other types look up their workflow in
	 * config.workflows by the WorkflowType string; a missing workflow is only logged and still
	 * passed on. Unknown types do nothing.
	 */
	private void startLinkAccountWorkflow(SSOConfigData.AuthAccount account) {
		SSOConfigData.Workflow workflow;

		switch(account.type) {
			case FACEBOOK:
				// For facebook the login is handled natively.
				SSOConfigData.WorkflowType workflowType = SSOConfigData.WorkflowType.FACEBOOK;
				if(account.permissions.size() > 0)
					LoginManager.getInstance().logInWithReadPermissions(this, account.permissions);
				else
					LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
				break;
			case TICKETMASTER_ARCHTICS:
				workflowType = SSOConfigData.WorkflowType.TICKETMASTER_PRESENCE;
				// TICKETMASTER_ARCHTICS uses the TICKETMASTER_PRESENCE workflow and the Presence
				// launcher instead of YCLoginActivity.
				workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
				DLog.v("SSO", "Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startTMArcticsLogin(workflow);
				break;
			case TICKETMASTER:
				workflowType = SSOConfigData.WorkflowType.TICKETMASTER;
				workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
				DLog.v("SSO", "Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case FIVE_HUNDRED_FRIENDS:
				workflowType = SSOConfigData.WorkflowType.FF_LOGIN;
				workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
				DLog.v("SSO", "Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case VERITIX:
                workflowType = SSOConfigData.WorkflowType.VERITIX;
                workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
                DLog.v("SSO", "Found workflow: "+(workflow != null)+" for type: "+ AuthenticationType.toString(account.type));
                startLogin(workflow);
				break;
			case BELRAVEL:
				workflowType = SSOConfigData.WorkflowType.BELRAVEL_LOGIN;
				workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
				DLog.v("SSO", "Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			default:
				workflowType = SSOConfigData.WorkflowType.UNKNOWN;
				break;
		}
	}

	/**
	 * The extras give YCLoginActivity its workflow and mark the login as a link-account flow; the
	 * result returns under REQUEST_CODE_ACCOUNT_LINK.
	 */
	private void startLogin(SSOConfigData.Workflow workflow) {
		Intent i = new Intent(this, YCLoginActivity.class);
		i.putExtra("LoginActivity workflow config", workflow);
		i.putExtra("Login Activity is link account", true);
		startActivityForResult(i, REQUEST_CODE_ACCOUNT_LINK);
	}

	/**
	 * Launches only when the workflow type's string is TICKETMASTER_PRESENCE and a "login" step
	 * with extraData exists; otherwise nothing starts.
	 */
	private void startTMArcticsLogin(SSOConfigData.Workflow workflow) {
		Intent i = new Intent(this, TicketMasterPresLauncherActivity.class);

		if(workflow != null && workflow.type != null && workflow.type.toString().equals("TICKETMASTER_PRESENCE")) {
			SSOConfigData.WorkflowStepConfig stepConfig = workflow.getStepConfig("login");
			if(stepConfig != null && stepConfig.extraData != null) {
				// A missing key becomes an empty string, and the TextUtils.isEmpty checks below
				// then skip that extra.
				String showTickets = stepConfig.extraData.containsKey("showTicketsScreen")?stepConfig.extraData.get("showTicketsScreen").toString():"";
				String configId = stepConfig.extraData.containsKey("id")?stepConfig.extraData.get("id").toString():"";
                String brandingColor = stepConfig.extraData.containsKey("brandingColor")?stepConfig.extraData.get("brandingColor").toString():"";

                if(!TextUtils.isEmpty(showTickets))
					i.putExtra("TM PRESENCE show tickets", showTickets);
				if(!TextUtils.isEmpty(configId))
					i.putExtra("TM PRESENCE config id", configId);
                if(!TextUtils.isEmpty(brandingColor))
                    i.putExtra("TM PRESENCE BRANDING COLOR", Color.parseColor(brandingColor));

                // The casts require the two message values to be Strings and the logout flag to be
                // a Boolean in extraData.
                if(stepConfig.extraData.containsKey("loggedInToHostErrorTitle"))
                    this.loggedInToHostErrorTitle = (String)stepConfig.extraData.get("loggedInToHostErrorTitle");
                if(stepConfig.extraData.containsKey("loggedInToHostErrorMessage"))
                    this.loggedInToHostErrorMessage = (String)stepConfig.extraData.get("loggedInToHostErrorMessage");
                if(stepConfig.extraData.containsKey("loggedInToHostShowLogoutButton"))
                    this.loggedInToHostShowLogoutButton = (Boolean)stepConfig.extraData.get("loggedInToHostShowLogoutButton");

				// Started without a result, so the outcome arrives through the static
				// TMSSOListener set in onCreate.
				startActivity(i);
			}
		}
	}

	/**
	 * Hides the spinner first. When isTMHostLogin is set and both configured texts are non-empty,
	 * it shows the configured dialog, with an extra LOG OUT button that logs out of the Presence
	 * SDK if that option is enabled. Otherwise it shows the server error, and a null response
	 * shows nothing.
	 */
	private void handleTMArchticsLinkError(SSOErrorResponse errorResponse) {
        postHideSpinner();
        if(isTMHostLogin && !TextUtils.isEmpty(loggedInToHostErrorTitle) && !TextUtils.isEmpty(loggedInToHostErrorMessage)) {
            if(loggedInToHostShowLogoutButton) {
                Popup.actionPopup(LinkAccountActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                    @Override
                    public void run() {}
                }, "OK", new Runnable() {
                    @Override
                    public void run() {
                        PresenceSDK presSDK = PresenceSDK.getPresenceSDK(LinkAccountActivity.this);
                        presSDK.logOut();
                    }
                }, "LOG OUT");
            } else {
                Popup.actionPopup(LinkAccountActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, "OK");
            }
        } else if(errorResponse != null) {
            Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorResponse.errorTitle, errorResponse.errorMessage, new Runnable() {
                @Override
                public void run() {}
            }, "OK");
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DLog.v("SSO", "onActivityResult request code: " + requestCode + " result code: " + resultCode + " isFacebook workflow: " + isFacebookWorkflow + " isNativeLinkWorkflow: " + isNativeLinkWorkflow);

		String errorCodeString = null;
		if(data != null) {
			// The extra carries the name of an SSOResultCode constant.
			errorCodeString = data.getStringExtra("YC SSO result code");
			DLog.v("SSO", "Found SSO result code: " + errorCodeString);
		}

		SSOResultCode code = null;
		if(errorCodeString != null)
			code = SSOResultCode.valueOf(errorCodeString);

		// Any code other than REQUEST_CODE_ACCOUNT_LINK goes to the Facebook SDK; a token present
		// afterwards starts the server-side link.
		if(requestCode != REQUEST_CODE_ACCOUNT_LINK) {
			DLog.v("SSO|Facebook", "onActivityResult() for Facebook or Twitter");
			callbackManager.onActivityResult(requestCode, resultCode, data);

			if(AccessToken.getCurrentAccessToken() != null) {
				DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
				isFacebookWorkflow = true;

				linkFacebookAccount();
			} else {
				DLog.v("SSO|Facebook", "Facebook session null");
			}
		} else {
			// With RESULT_OK, a Facebook flow is only logged, and a native flow counts as success
			// only for LINK_ACCOUNT_SUCCESS; any other code, or no code at all, shows the generic
			// problem dialog.
			if(resultCode == RESULT_OK) {

				if(isFacebookWorkflow) {
					DLog.v("SSO", "Successful FB auth and found existing account, so launching sso feature");
				} else if(isNativeLinkWorkflow) {
					if(code != null) {
                        switch (code) {
							case LINK_ACCOUNT_SUCCESS:
								DLog.v("SSO", "Successful TM auth, linking account");
								onLinkEventSuccess(authType);
								break;
							default:
								Popup.actionPopup(this, mainHandler, "Problem Linking Account", "There was a problen linking this account.  Please try again later.", new Runnable() {
									@Override
									public void run() {
									}
								}, "OK");
						}
					} else {
						DLog.v("SSO", "Bar");
						Popup.actionPopup(this, mainHandler, "Problem Linking Account", "There was a problen linking this account.  Please try again later.", new Runnable() {
							@Override
							public void run() {
							}
						}, "OK");
					}
		        } else {
		        	DLog.v("SSO", "Foo");
		        }
		    } else {
		    	// Any result other than RESULT_OK for a link request shows the generic dialog,
		    	// whatever the account type.
		    	Popup.actionPopup(this, mainHandler, "Problem Linking Account", "There was a problen linking this account.  Please try again later.", new Runnable() {
					@Override
					public void run() {
					}
				}, "OK");
		    }
		}
	}

	/**
	 * Shared end point for every successful link or unlink: it hides the spinner, refreshes
	 * linkButton's icon and resets the workflow flags; isTMHostLogin is not reset here.
	 */
	private void onLinkEventSuccess(final AuthenticationType authType) {
		postHideSpinner();

        // Run with runOnUiThread so that the view change happens on the UI thread, whichever
        // thread the listener callback came from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAccountLinked(authType, linkButton);
            }
        });

		// Cleared so that a later onActivityResult is not read as part of the flow that just
		// finished.
		isFacebookWorkflow = false;
		isNativeLinkWorkflow = false;
	}

    @Override
    public String getAnalyticsMajorString() {
        return "SSO_ACCOUNTS";
    }
}
