/*
 * Hosts the account link fragment in content_frame and handles its two callbacks. A successful
 * link reports a LINK_ACCOUNT action for TICKETMASTER to the loyalty manager and closes the
 * screen. Skipping shows a spinner for two seconds on a worker thread and then closes the screen
 * on the UI thread. Once the fragment's config has loaded, the fragment also sets this activity's
 * title through setTitlebarText.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;

/**
 * Activity that hosts the Ticketmaster account link fragment.
 *
 */
public class TMAccountLinkActivity extends YinzMenuActivity 
														implements View.OnClickListener,
																		 TicketmasterAccountLinkFragment.OnNextFromTmLinklistener {
	
	private EditText usernameField, 
									 passwordField;
	private View forgotPassword,
							 loginButton;
	
	/* (non-Javadoc)
	 * @see com.belravel.common.android.ui.menu.YinzMenuActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState == null) {
			TicketmasterAccountLinkFragment tmFragment = TicketmasterAccountLinkFragment.newInstance();
			// The fragment is added only on the first create; after a configuration change the
			// restored fragment is reused.
			getFragmentManager().beginTransaction().add(R.id.content_frame, tmFragment, "TmLinkFrag").commit();
		}
	}
	
	@Override
	protected void populateViews() {
		super.populateViews();
		// The fragment transaction in onCreate targets R.id.content_frame, so this layout must
		// contain that container.
		setContentView(R.layout.ticketmaster_link_activity);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
	}
	
	public void setTitlebarText(String text) {
		setTitle(text);
	}
	
	@Override
	public void onNextFromTmLink(boolean shouldLinkSeason) {
		
		// With false nothing happens and the screen stays open; the fragment shown here only ever
		// passes true.
		if(shouldLinkSeason){
			// Report the account link action
			LegacyLoyaltyManager.UserAction action = new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LINK_ACCOUNT);
			action.account_type = AuthenticationType.TICKETMASTER;
			LegacyLoyaltyManager.reportAction(this, action);
			
			finish();
		}

	}
	
	@Override
	public void onSkipFromTmLink() {
		new Thread(){
			public void run(){
				// The spinner is requested from this worker thread, while hiding it and finishing
				// go through runOnUiThread after the two-second sleep. An interrupt only logs the
				// stack trace and still closes the screen.
				TMAccountLinkActivity.this.postShowSpinner();
		 
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Update the UI
		        runOnUiThread(new Runnable() {
		            public void run() {
		            	TMAccountLinkActivity.this.hideSpinner();
		    			TMAccountLinkActivity.this.finish();
		            }
		        });
		        

			}
		}.start();
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_tm_link;
	}
	
}
