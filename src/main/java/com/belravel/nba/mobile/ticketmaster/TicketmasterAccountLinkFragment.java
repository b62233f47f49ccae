/*
 * Shows an account ID and PIN form for linking a Ticketmaster account and reports the outcome to
 * the host activity, which must implement OnNextFromTmLinklistener. Once the activity is created,
 * a config document is fetched on a worker thread; if it is valid, its Title and Header texts fill
 * the title bar and header on the UI thread. The link button stays disabled until both fields hold
 * text. Pressing it locks the form, shows a spinner and sends the credentials through
 * BelravelAccountManager.linkAccount, whose listener either hands success to the host or unlocks
 * the form and shows an error popup.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

public class TicketmasterAccountLinkFragment extends Fragment {
		 
	public static final boolean DEBUG = false;
	
	private EditText accountField,
									 pinField;
	private TextView headerText, accountFieldLabel;
	private View forgotPassword,
							 skipNextButton,
							 loginButton,				
							 img_enterId_tip;
	
	/**
	 * Parsed config document, written on the loading thread before populate is posted, and read
	 * only by populate.
	 */
	private Node configNode;
	
	/**
	 * Host activity cast in onAttach, which throws ClassCastException when the host does not
	 * implement the interface.
	 */
	private OnNextFromTmLinklistener listener;
	
	public interface OnNextFromTmLinklistener {
		public void onNextFromTmLink(boolean success);
		public void onSkipFromTmLink();
	}
	
	public static TicketmasterAccountLinkFragment newInstance() {
		TicketmasterAccountLinkFragment tm = new TicketmasterAccountLinkFragment();
		Bundle args = new Bundle();
		tm.setArguments(args);
	    return tm;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.amex_ticketmaster_link_login_fragment, container, false);
		headerText = (TextView) rootView.findViewById(R.id.link_account_header_text);
		
		accountFieldLabel = (TextView) rootView.findViewById(R.id.account_field_label);
		accountFieldLabel.setText(getAccountName());

		forgotPassword = rootView.findViewById(R.id.login_tm_forgot_passwd);
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startForgotPasswd();
			}
		});
		
		loginButton = rootView.findViewById(R.id.btn_link_TMId);
		// Starts disabled; the text watchers below enable it only once validate() sees both fields
		// non-empty.
		loginButton.setEnabled(false);
		TextView buttonText = (TextView) loginButton.findViewById(R.id.button_text);
		buttonText.setText ("LINK ACCOUNT");
	
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLoginBtn();
			}
		});
		
		skipNextButton = rootView.findViewById(R.id.btn_skip);
		skipNextButton.setEnabled(true);
		TextView skipText = (TextView) skipNextButton.findViewById(R.id.button_text);
		skipText.setText("SKIP FOR NOW");
		
		skipNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onSkipFromTmLink();
			}
		});
		
		accountField = (EditText) rootView.findViewById(R.id.input_tm_email);
		accountField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers check both fields, so clearing either one disables the button
				// again; for example, account "abc" with PIN "" gives validate() false.
				setNextButtonEnabled(validate());
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		pinField = (EditText) rootView.findViewById(R.id.input_tm_passwd);
		pinField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				setNextButtonEnabled(validate());
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		img_enterId_tip = rootView.findViewById(R.id.img_tool_tip);
		
		
		img_enterId_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
			}
		});
		
		
		return rootView;
	}
	
	private String getAccountName(){
		// The label text depends on Config.APP_ID; every other ID gets the generic label.
		if(Config.APP_ID.equals ("NBA_BKN"))
			return "Chant Account ID";
		else 
			return "Account ID";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading waits until the activity exists because loadConfig casts getActivity() to
		// YinzMenuActivity to show the spinner. A null or empty URL resource skips both the load
		// and the spinner.
		loadConfig(getResources().getString(R.string.ticketmaster_link_account_config_url));
	}
	
	private void loadConfig(final String url) {
		if(url == null || url.length() == 0)
			return;
		
		((YinzMenuActivity) getActivity()).showSpinner();	
		Thread t = new Thread() {
			public void run() {
				TicketmasterAccountLinkFragment.this.loadConfigSync(url);
			}
		};
		t.start();
	}
	
	private void loadConfigSync(final String url) {
		Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		// Only valid data is parsed; on invalid data configNode keeps its previous value and only
		// the response code is logged.
		if (conn.dataValid) {
			DLog.v("Data is valid");
			configNode = NodeFactory.nodeFromBytes(conn.data);
			Activity a = getActivity();
			// The fragment may have been detached while the request ran, so populate is posted
			// only if an activity is still attached.
			if(a != null) {
				a.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						populate();
					}
				});
				
			}
		}
		else
			DLog.v("Data NOT valid: response code: " + conn.code);
					
		// Runs on both the valid and the invalid path, so the spinner shown in loadConfig is
		// hidden whenever the host is still attached.
		Activity host = getActivity();
		if(host != null)
			((YinzMenuActivity) host).postHideSpinner();
	}
	
	private void populate() {
		Activity a = getActivity();
		// Only the link activity exposes setTitlebarText; in any other host only the header text
		// changes.
		if(a instanceof TMAccountLinkActivity){
			//Set the title
			((TMAccountLinkActivity) a).setTitlebarText(configNode.getTextForChild("Title"));
		}
		headerText.setText(configNode.getTextForChild("Header"));
	}
	
	private void startForgotPasswd() {
		Intent i = new Intent(getActivity(), WebActivity.class);
		
		// The forgot-password URL is looked up by resource name at run time and opened in
		// WebActivity with a fixed title.
		i.putExtra("Web activity extra url", getString(ResourceCache.retrieveStringResourceId(getActivity(), "ticketmaster_forgot_password_url")));
		i.putExtra("Web activity extra title", "FORGOT PASSWORD");
		startActivity(i);
	}
	
	private void setNextButtonEnabled(boolean enabled)
	{
		loginButton.setEnabled(enabled);
		// The label view inside the button is toggled with the same flag as its container.
		loginButton.findViewById(R.id.button_text).setEnabled(enabled);
	}
	
	private void onClickLoginBtn(){
		String account = accountField.getText().toString();
		String pin = pinField.getText().toString();
				
		// Checked in order, so with both fields empty only the account ID popup appears.
		if(account.length() == 0) {
			Popup.popup(getActivity(), "Account ID Missing", "Please enter your account ID or email address.");
		}
		else if(pin.length() == 0) {
			Popup.popup(getActivity(), "PIN Missing", "Please enter your account PIN.");
		}
		else
		{
			((YinzMenuActivity) getActivity()).postShowSpinner();
			
			//Disable fields until we get a response from Ticketmaster
			accountField.setEnabled(false);
			pinField.setEnabled(false);
			// Fields and button stay locked until the request listener's onFailure unlocks them;
			// on success the host handles what follows.
			loginButton.setEnabled(false);
			
			AccountCredentials credentials = new AccountCredentials(AuthenticationType.TICKETMASTER, account, pin);
			BelravelAccountManager.linkAccount(new TicketmasterLoginRequestListener(), credentials);  
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Throwing here makes a host without the callbacks fail at attach time rather than when
	    // the user first links or skips.
	    if (activity instanceof OnNextFromTmLinklistener) 
	    	listener = (OnNextFromTmLinklistener) activity;
	    else 
	    	throw new ClassCastException(activity.toString() + " must implement TmAccountLink.OnNextFromTmLinklistener");	    
	}
	
	private boolean validate() {
		boolean curValid = true;
		
		if (accountField.getText().toString().length() == 0)
			curValid = false;
		if (pinField.getText().toString().length() == 0)
			curValid = false;
		
		return curValid;
	}
	
	private class TicketmasterLoginRequestListener implements BelravelAccountManager.AccountRequestListener{

		/* (non-Javadoc)
		 * @see com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener#onSuccess(com.belravel.nba.mobile.accounts.api.AccountRequestType, java.lang.Object)
		 */
		@Override
		public void onSuccess(AccountRequestType accountRequestType, Object object) {
			DLog.v("Ticketmaster", "Authentication success!");

            ((YinzMenuActivity) getActivity()).postHideSpinner();
            // The host receives true, which in TMAccountLinkActivity reports the link and finishes
            // the screen.
            listener.onNextFromTmLink(true);
		}

		/* (non-Javadoc)
		 * @see com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener#onFailure(com.belravel.nba.mobile.accounts.api.AccountRequestType, int, com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse)
		 */
		@Override
		public void onFailure(AccountRequestType accountRequestType, int errorResponseCode, SSOErrorResponse apiErrorResponse) {
			// The title and message come from static fields of SSOErrorResponse, not from the
			// apiErrorResponse argument.
			DLog.v("Ticketmaster", "Authentication error -- code: " + errorResponseCode + ", message: " + SSOErrorResponse.errorMessage);
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Re-enable the UI
					accountField.setEnabled(true);
					pinField.setEnabled(true);
					loginButton.setEnabled(true);
					// Clearing the PIN fires the PIN watcher, whose validate() sees an empty PIN
					// and disables the button just enabled above, so the user must retype the PIN
					// before trying again.
					pinField.setText("");
				}
			});			
				
			((YinzMenuActivity)getActivity()).postHideSpinner();
			
			Popup.popup(getActivity(), SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
		}
		
	}
}
