/*
 * Collects a Ticketmaster account ID and PIN, stores them in TicketmasterManager, and then asks
 * BelravelAccountManager for the cached user ticket. The request listener either saves the
 * returned ticket and expiration as the authorization and closes the screen, or unlocks the form
 * and shows an error. TicketmasterManager.checkAuthorization opens this activity when the user
 * agrees to authorize. Views are found and wired in populateViews, and a single onClick handles
 * both the forgot-password link and the login button.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.web.WebActivity;

public class TicketmasterLoginActivity extends YinzMenuActivity implements View.OnClickListener {

	private EditText usernameField, 
									 passwordField;
	private View forgotPassword,
							 loginButton;
	
	@Override
	protected void populateViews() {
		super.populateViews();
		// Every view lookup below depends on this layout being set first.
		setContentView(R.layout.ticketmaster_login_activity);
		forgotPassword = findViewById(R.id.ticketmaster_forgot_password);
		forgotPassword.setOnClickListener(this);
		loginButton = findViewById(R.id.ticketmaster_login_button);
		loginButton.setOnClickListener(this);
		
		usernameField = (EditText)findViewById(R.id.ticketmaster_login_input_username);
		// Each field gets its own watcher instance, and each watcher sees only the text of the
		// field it is attached to.
		usernameField.addTextChangedListener(new TicketmasterLoginTextWatcher());
		passwordField = (EditText)findViewById(R.id.ticketmaster_login_input_password);
		passwordField.addTextChangedListener(new TicketmasterLoginTextWatcher());
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		titlebar.setCenterTitle("LOGIN");
	}

	@Override
	public void onClick(View view) {
		if (view.equals(forgotPassword)) {
			Intent i = new Intent(TicketmasterLoginActivity.this, WebActivity.class);
			
			i.putExtra("Web activity extra url", getString(ResourceCache.retrieveStringResourceId(this, "ticketmaster_forgot_password_url")));
			i.putExtra("Web activity extra title", "FORGOT PASSWORD");
			startActivity(i);
		} else if (view.equals(loginButton)) {
			String account = usernameField.getText().toString();
			String pin = passwordField.getText().toString();
			
			// Empty checks run in order, so with both fields empty only the account message shows.
			if(account.length() == 0) {
				Popup.popup(this, "Account ID Missing", "Please enter your account ID");
			}
			else if(pin.length() == 0) {
				Popup.popup(this, "PIN Missing", "Please enter your account PIN");
			}else {
				// The account ID is written to preferences, while setPin keeps the PIN only in a
				// static field; both are stored before the request starts.
				TicketmasterManager.setUserName(this, account);
				TicketmasterManager.setPin(pin);
				
				this.postShowSpinner();
                
                //Disable fields until we get a response from Ticketmaster
                usernameField.setEnabled(false);
                passwordField.setEnabled(false);
                loginButton.setEnabled(false);
                
                // The keyboard is hidden using the username field's window token, which belongs to
                // the same window as the password field.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
                
                BelravelAccountManager.getCachedUserTicket(new TicketmasterLoginRequestListener(), true);  
			}
			
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_sth_login;
	}
	
	private class TicketmasterLoginTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// The button follows only the field being edited. Typing "a" into the username shows
			// the login button and hides forgot-password; clearing it again hides the button even
			// if the password still holds text.
			if (s.length() > 0) {
				loginButton.setVisibility(View.VISIBLE);
				forgotPassword.setVisibility(View.GONE);
			} else {
				loginButton.setVisibility(View.GONE);
				forgotPassword.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}

	private class TicketmasterLoginRequestListener implements BelravelAccountManager.AccountRequestListener{

		/* (non-Javadoc)
		 * @see com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener#onSuccess(com.belravel.nba.mobile.accounts.api.AccountRequestType, java.lang.Object)
		 */
		@Override
		public void onSuccess(AccountRequestType accountRequestType, Object object) {
			DLog.v("Authentication success!");
            // The cast requires the success object to be an AuthTicketInfo and throws otherwise.
            // setAuthInfo then marks the account authorized and persists the ticket and expiration
            // string.
            AuthTicketInfo ticketAuthData = (AuthTicketInfo) object;
            
            	// Store the received ticket and its expiration
            	TicketmasterManager.setAuthInfo(TicketmasterLoginActivity.this, ticketAuthData.ticket, ticketAuthData.expiration_abs_string);

            
            // By this point setAuthInfo has also enabled the STH push tag if push is registered.
            TicketmasterLoginActivity.this.postHideSpinner();
            TicketmasterLoginActivity.this.finish();
            
		}

		/* (non-Javadoc)
		 * @see com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener#onFailure(com.belravel.nba.mobile.accounts.api.AccountRequestType, int, com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse)
		 */
		@Override
		public void onFailure(AccountRequestType accountRequestType, int errorResponseCode, SSOErrorResponse apiErrorResponse) {
			DLog.v("Authentication error -- code: " + errorResponseCode + ", message: " + SSOErrorResponse.errorMessage);
			
			// Field changes are posted to the UI thread; the spinner hide and the popup are called
			// outside that block.
			TicketmasterLoginActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Re-enable the UI
					usernameField.setEnabled(true);
					passwordField.setEnabled(true);
					loginButton.setEnabled(true);
					// Clearing the password fires its watcher, which sees an empty password, hides
					// the login button and shows forgot-password again.
					passwordField.setText("");
				}
			});			
				
			TicketmasterLoginActivity.this.postHideSpinner();
			
			Popup.popup(TicketmasterLoginActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage);
		}
		
	}
}
