package com.belravel.nba.mobile.settings.notifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager.C2DMCode;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity.ApplicationSettingsRow;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity.ApplicationSettingsRow.Type;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class NotificationSettingsActivity extends YinzMenuActivity implements View.OnClickListener, BetterC2DMManager.RegistrationListener{
	
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	private boolean enabledFromPopup = false;
	private boolean disabling = false;

	/** The enable checkbox */
	private CheckBox enabled;
	/** The disable checkbox */
	private CheckBox disabled;
	/** The frame containing the main list */
	private LinearLayout listFrame;
	/** ArrayList of ApplicationSettingsRow objects */
	private ArrayList<ApplicationSettingsRow> array;

	/** The tags shown in the list */
	private NotificationTags tag_data;
	/** An ArrayList of the enable checkboxes of the tag rows */
	private ArrayList<CheckBox> enableBoxes;
	/** An ArrayList of the disable checkboxes of the tag rows */
	private ArrayList<CheckBox> disableBoxes;
	
	private CheckBox newBoxes[];
	private CheckBox oldBoxes[];
	
	/** Stores whether we're waiting for a request to finish or not */
	private boolean pending;

	private View teamButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// This is read before super.onCreate because the base class builds the views during that
		// call.
		enabledFromPopup = getIntent().getBooleanExtra(EXTRA_FROM_POPUP, false);
		// The list must exist before super.onCreate, which reaches populateViews and setupList,
		// and those append to it.
		array = new ArrayList<ApplicationSettingsRow>();
		
		super.onCreate(savedInstanceState);
		this.titlebar.setCenterTitle("NOTIFICATION SETTINGS");
		
		// When opened from the opt-in popup, registration starts at once; the success dialog then
		// closes this screen.
		if (enabledFromPopup){
			enableNotifications();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Rows are rebuilt on every resume, so the box lists and the enabled/disabled fields
		// always refer to the views now on screen.
		populateList();
	}
	
	protected void populateViews(){
		setContentView(R.layout.notifications_settings_activity);
		
		this.listFrame = (LinearLayout) findViewById(R.id.table_list_frame);
		
		// the button that opens the team picker
		teamButton = findViewById(R.id.team_notifications_item);
		if (teamButton != null)
			teamButton.setOnClickListener(this);
		
		tag_data = BetterC2DMManager.getTagData();
		
		setupList();
	}

	private void setupList(){
		// The service toggle row is only shown when at least one tag exists.
		if (tag_data.size() > 0){
			// enable notifications
			array.add(new ApplicationSettingsRow("Enable Notifications", Type.NOTIFICATION_ENABLE));
		}

		for (NotificationTag item:tag_data){
			// Hidden and test tags get no row and no checkboxes, but the tag_data loops below
			// still send requests for them.
			if (!item.hidden && !item.isTest){
				array.add(new ApplicationSettingsRow(item));
			}
		}
	}

	/**
	 * This method builds the views of the list from the settings rows.
	 */
	private void populateList(){
		// Clears the old rows and box lists first; otherwise each resume would add the rows again.
		listFrame.removeAllViews();
		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();
		
		for(ApplicationSettingsRow item:this.array){
			View v = null;
			switch (item.type){
			case NOTIFICATION_ENABLE:
			{
				v = getEnableSettingRow(item);
				
				enabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				enabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				disabled = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
				disabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				
				enabled.setOnClickListener(this);
				disabled.setOnClickListener(this);
				
				// HAS_OPTED_IN is the source of truth for the service toggle; exactly one of the
				// pair is checked.
				enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
				disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
			}
			break;

			case NOTIFICATION_SETTING:
			{
				v = getEnableSettingRow(item);
				NotificationTag notification = item.tag;
				
				CheckBox enable = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				enable.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				CheckBox disable = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
				disable.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				
				TextView label = (TextView) v.findViewById(R.id.setting_label);
				label.setText(notification.description);
				
				enable.setOnClickListener(this);
				enable.setChecked(notification.enabled);
				// The tag on each box links it back to its NotificationTag; checkBoxForId and
				// onClick depend on it.
				enable.setTag(notification);
				
				disable.setChecked(!notification.enabled);
				disable.setOnClickListener(this);
				disable.setTag(notification);
				
				enableBoxes.add(enable);
				disableBoxes.add(disable);
				
			}
			break;

			case HEADER:
			{
				v = getHeaderRow(item);
			}
			break;

			default:
				break;
			}

			if (v != null){
				listFrame.addView(v);
			}
		}
		
		// The player notification toggle is kept only in shared preferences and the manager's
		// static flag, so it does not go through the pending or rollback logic.
		if (Config.isNBADLeagueApp()) {
			View v = inflate.inflate(R.layout.settings_item_enable, listFrame, false);
			TextView tv = (TextView) v.findViewById(R.id.setting_label);
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NotificationSettingsActivity.this);
			// This local shadows the enabled field inside this block.
			final boolean enabled = prefs.getBoolean(PLAYER_PUSH_ENABLED, false);
			if (tv != null) {
				tv.setText("Favorite Player Notifications");

				final CheckBox enable = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				final CheckBox disable = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
				enable.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				enable.setChecked(enabled);
				enable.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						prefs.edit().putBoolean(PLAYER_PUSH_ENABLED, true).commit();
						BetterC2DMManager.playerPushEnabled = true;
						enable.setChecked(true);
						disable.setChecked(false);
						BetterC2DMManager.addRemovePlayerPush();
					}
				});
				
				disable.setChecked(!enabled);
				disable.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						prefs.edit().putBoolean(PLAYER_PUSH_ENABLED, false).commit();
						BetterC2DMManager.playerPushEnabled = false;
						enable.setChecked(false);
						disable.setChecked(true);
						BetterC2DMManager.addRemovePlayerPush();
						
					}
				});
				disable.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
			}
			listFrame.addView(v);			
		}
	}

	private View getEnableSettingRow(ApplicationSettingsRow row){
		// Inflated with a null parent, so the row's root layout parameters are not applied.
		View rv = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(rv, R.id.setting_label, row.header);
		return rv;
	}

	private View getHeaderRow(ApplicationSettingsRow row){
		View rv = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(rv, R.id.table_header_row_text, row.header);
		return rv;
	}

	public static final String PLAYER_PUSH_ENABLED = "Player push enabled shared pref";
	
	public void onClick(View v){
		String teamID;
		// While a service request is in flight, all clicks are ignored so that requests don't
		// overlap; every success and error callback clears this flag.
		if (pending){
			DLog.v("Pending request, returning");
			return;
		}
		

		if (v.equals(teamButton)) {
			Intent intent = new Intent(this, TeamPickerActivity.class);
			startActivity(intent);
		} else if (v.equals(enabled)) {
			disabled.setChecked(false);
			
			// The click has already toggled the box, so checked means the service was off before;
			// unchecked means it was already on and is just re-checked.
			if (enabled.isChecked()){
				DLog.v("enabling");
				enabled.setChecked(true);
				// not currently enabled 
				enableNotifications();
			}
			else{
				// Re-checks the box the click just cleared, so the toggle always shows one state.
				enabled.setChecked(true); // force it to be checked again
				DLog.v("enabled was already checked do nothing");
			}
		} else if (v.equals(disabled)) {
			enabled.setChecked(false);
			if (disabled.isChecked()){
				// currently enabled
				DLog.v("disabling");
				disabled.setChecked(true);
				disableNotifications();
			}
			else{// already disabled
				DLog.v("disabled is already checked do nothing");
				disabled.setChecked(true); // force it to be checked
			}
		} else if (enableBoxes.contains(v)) {
		
			CheckBox enable = (CheckBox) v;
			NotificationTag tag = (NotificationTag) v.getTag();
			teamID = tag.tag_id;
			// if it is enabled turn off disable
			CheckBox disable = checkBoxForId(disableBoxes, teamID);
			disable.setChecked(false);

			// A click has already toggled the box, so checked here means the tag was off before
			// the click; unchecked means the user clicked a tag that was already on.
			if (enable.isChecked()){ // not enabled, enable it
				// Tags can only change while the service is opted in; the click is undone and no
				// request is sent.
				if (disabled.isChecked()){
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					enable.setChecked(false);
					disable.setChecked(true);
					return;
				}
				
				enable.setChecked(true);
				// The default rollback is just this tag's pair; the exclusive branch widens it.
				newBoxes = new CheckBox[]{ enable };
				oldBoxes = new CheckBox[]{ disable };

				String idToTurnOff = tag.exclusive_id;
				
				// check for exclusive id
				if (idToTurnOff.length() > 0){
					CheckBox exclusiveEnable = checkBoxForId(enableBoxes , idToTurnOff);
					CheckBox exclusiveDisable = checkBoxForId(disableBoxes , idToTurnOff);
					if (exclusiveEnable.isChecked()){
						// need to turn it off and request the server to turn off
						exclusiveDisable.setChecked(true);
						exclusiveEnable.setChecked(false);
						newBoxes = new CheckBox[]{ enable , exclusiveDisable };
						oldBoxes = new CheckBox[]{ disable , exclusiveEnable };

						// Turning a tag on while its exclusive partner is on sends both changes in
						// one request, so the server never sees both enabled; the early return
						// skips the single-tag request below.
						changeSettingStatus(new String[]{teamID, idToTurnOff}, new boolean[]{true, false});
						DLog.v("turning off exclusive for: " + idToTurnOff);
						return;
					} else {
						// already off, just update the boxes
						DLog.v(idToTurnOff + " already off, do nothing");
						exclusiveDisable.setChecked(true);
						exclusiveEnable.setChecked(false);
					}
				}
				// Turn on this setting, make server request
				changeSettingStatus(new String(teamID), true);
				DLog.v("turning on: " + tag.description);

			} else{ // already on, keep it checked
				DLog.v(tag.description + " already on, do nothing");
				enable.setChecked(true);
			}
		} else if (disableBoxes.contains(v)) {
			CheckBox disable = (CheckBox) v;
			NotificationTag tag = (NotificationTag) v.getTag();
			teamID = tag.tag_id;
			// turn off the matching enable box
			CheckBox enable = checkBoxForId(enableBoxes, teamID);
			
			enable.setChecked(false);
			// A click has already toggled the box, so checked here means the tag was on before the
			// click.
			if (disable.isChecked()){ // not yet off, turn it off
				if (disabled.isChecked()){
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					enable.setChecked(true);
					disable.setChecked(false);
					return;
				}
				
				disable.setChecked(true);
				newBoxes = new CheckBox[]{ disable };
				oldBoxes = new CheckBox[]{ enable };

				changeSettingStatus(new String(teamID), false);
				DLog.v("turning off: " + tag.description);
			}
			else{ // already off
				DLog.v(tag.description + " already off, do nothing");
				disable.setChecked(true);
			}
		}
	}
	
	/**
	 * A convenience method to find the corresponding CheckBox 
	 * @param checkboxes
	 * @param teamID
	 * 
	 * @return returns the CheckBox with the associated id, or a new unattached CheckBox if none matches.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> checkboxes, String teamID){
		for (CheckBox check:checkboxes){
			NotificationTag tag = (NotificationTag) check.getTag();
			if (tag.tag_id.equals(teamID)){
				return check;
			}
		}
		
		return new CheckBox(this);
	}
	
	// --------------------- ENABLE / DISABLE METHODS ---------------------
	
	/** This method turns on the service and registers the device and updates the categories */
	private void enableNotifications(){
		// The spinner and pending stay up until onRegistrationSuccess or onRegistrationError is
		// called.
		pending = true;
		changeNotificationStatus(true);
	}
	
	/** 
	 * Disables all the categories; once that update succeeds, the service itself is disabled.
	 */
	private void disableNotifications(){
		pending = true;
		// Marks the category update below as the first step of opting out, so the settings
		// callbacks go on to unregister or report failure.
		disabling = true;
		// Covers every tag, hidden and test ones included, all set to false.
		String ids[] = new String[tag_data.size()];
		boolean statuses[] = new boolean[tag_data.size()];
		
		for (int i = 0; i < tag_data.size(); i++){
			ids[i] = tag_data.get(i).tag_id;
			statuses[i] = false;
		}
		
		changeSettingStatus(ids, statuses, true);
	}
	
	// --------------------- CALLS TO THE SERVICE ---------------------

	// ----------------------- PHYSICAL CALLS -----------------------
	
	/**
	 * This method opts the device in or out of notifications.
	 * 
	 * @param optIn
	 * @param showSpinner - whether to show the spinner or not.
	 */
	private void changeNotificationStatus(final boolean optIn, boolean showSpinner){
		if (showSpinner){
			postShowSpinner();
		}
		DLog.v("ACMECAST C2DM Settings", "Calling optIn in changeNotificationStatus");
		BetterC2DMManager.optIn(optIn, NotificationSettingsActivity.this);
	}
	
	/**
	 * Changes the notification status, defaults showing the spinner to true.
	 * 
	 * @param optIn - whether you want to opt in or out
	 */
	private void changeNotificationStatus(boolean optIn){
		changeNotificationStatus(optIn, true);
	}
	
	/**
	 * This method stubs out the service call to the BetterC2DMManager's updateSetting call.
	 * 
	 * @param id - the id of the tag to update
	 * @param value - the new value of the tag
	 * @param indicatesChange - whether or not to show the spinner
	 */
	private void changeSettingStatus(String id, boolean value, boolean indicatesChange){
		if (indicatesChange){
			postShowSpinner();
		}
		BetterC2DMManager.updateSetting(id, value, this);
	}
	
	private void changeSettingStatus(String id, boolean value){
		changeSettingStatus(id, value, true);
	}
	
	/**
	 * This method stubs out the service call to the BetterC2DMManager's updateSetting call.
	 * 
	 * @param tags - the ids of the tags to update
	 * @param values - the new values of the tags
	 * @param indicatesChange - whether or not to show the spinner
	 */
	private void changeSettingStatus(String tags[], boolean values[], boolean indicatesChange){
		if (indicatesChange){
			postShowSpinner();
		}
		BetterC2DMManager.updateSetting(tags, values, this); // this activity listens
												// for callbacks
	}
	
	private void changeSettingStatus(String tags[], boolean values[]){
		changeSettingStatus(tags, values, true);
	}
	
	
	
	// --------------------- REGISTRATION METHOD CALLBACKS ---------------------

	public void onRegistrationSuccess(C2DMCode code) {
		postHideSpinner();

		pending = false;
		
		switch (code){
		case REGISTRATION_SUCCESS:
		{
			DLog.v("ACMECAST C2DM Settings", "Registration success.  Setting default tags.");
			runOnUiThread(new Runnable(){
				public void run() {
					// The boxes are updated on the UI thread, and the defaults are then sent
					// without a spinner.
					setDefaultTags();
				}});
			
			Popup.popup(this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (enabledFromPopup)
						finish();
				}
			}, "Registration Successful", "You are now registered to receive notifications! You can disable the service or adjust your category selections here in Settings at any time.");
		}
		break;

		
		case UNREGISTRATION_SUCCESS:
		{
			Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
			
			// uncheck all the check boxes
			uncheckAllBoxes();
		}
		break;
		
		default: break;
		}
	}
	
	/**
	 * Unchecks all the boxes and then checks the no boxes, essentially unchecking all the toggles
	 */
	private void uncheckAllBoxes(){
		runOnUiThread(new Runnable(){
			// Sets only the visible boxes; no server request is made.
			public void run() {
				for (int i = 0; i < tag_data.size(); i++){
					NotificationTag item = tag_data.get(i);
					
					CheckBox enable = checkBoxForId(enableBoxes, item.tag_id);
					CheckBox disable = checkBoxForId(disableBoxes, item.tag_id);
					
					// checkBoxForId never returns null, so this check always passes.
					if (enable != null && disable != null){
						disable.setChecked(true); // says a particular setting is off
						enable.setChecked(false); // says a particular setting is not on
					}
				}
			}
		});
	}
	
	/**
	 * This method resets every tag to its default value and submits the defaults to the server.
	 */
	private void setDefaultTags(){
		// Every tag, hidden and test ones included, is reset to enabled_by_default and sent in one
		// request.
		String tags[] = new String[tag_data.size()];
		boolean values[] = new boolean[tag_data.size()];
		
		for (int i = 0; i < tag_data.size(); i++){
			// apply each tag's default
			NotificationTag tag = tag_data.get(i);
			String id = tag.tag_id;
			
			tags[i] = id;
			values[i] = tag.enabled_by_default;
			
			CheckBox box = checkBoxForId(enableBoxes, id);
			CheckBox other = checkBoxForId(disableBoxes, id);
			other.setChecked(!tag.enabled_by_default);
			
			box.setChecked(tag.enabled_by_default);
		}

		DLog.v("ACMECAST C2DM Settings", "Submitting change request for default tags: ");
		for (int i = 0; i < tags.length; i++){
			DLog.v("tags[" + i + "] = " + tags[i]);
			DLog.v("values[" + i + "] = " + values[i]);
		}

		// ask the server to apply the default tags:
		changeSettingStatus(tags, values, false);
	}

	public void onRegistrationError(C2DMCode code) {
		postHideSpinner();
		
		pending = false;
		
		switch (code){
		case REGISTRATION_ERROR_GENERAL:
		{
			Popup.popup(this, "Registration Error", "There was a problem registering your device.  " +
					"Please check your network connection and try again.");
		}
		break;
		
		case REGISTRATION_ERROR_DEVICE_ID:
		{
			Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device " +
					"in the future, please contact support@help.example and specify your device model and OS version.");
		}
		break;
		
		case UNREGISTRATION_ERROR_GENERAL:
		{
			Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
		}
		break;
		
		default: break;
		}
		
		// need to reset the toggle back to what it was
		runOnUiThread(new Runnable() {
			public void run() {
				// needs to be reset based on if this is a device registration or unregister failure
				enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
				disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
			}
		});
	}

	@Override
	public void onSettingsUpdateSuccess() {
		postHideSpinner();

		pending = false;
		
		// Second half of disabling: tag categories are cleared first, and only after the server
		// accepts that does the device opt out of the service.
		if (disabling){
			disabling = false;
			changeNotificationStatus(false);
		}
	}

	@Override
	public void onSettingsUpdateError() {
		postHideSpinner();

		pending = false;
		
		// A failed category clear while disabling is reported as an unregistration failure, and
		// the service stays opted in.
		if (disabling){
			disabling = false;
			onRegistrationError(C2DMCode.UNREGISTRATION_ERROR_GENERAL);
		}
		else{
			// show an error popup
			Popup.popup(this, getResources().getString(R.string.push_error_title), getResources().getString(R.string.push_error_message));

			runOnUiThread(new Runnable(){
				// Rolls back the last single-tag change; oldBoxes and newBoxes record which boxes
				// the last click flipped, so every path that sends a tag request must set both
				// first, or a failure undoes an earlier click instead.
				public void run(){
					if (oldBoxes != null && newBoxes != null){
						for (CheckBox oldCheck:oldBoxes){
							oldCheck.setChecked(true);
						}
						for (CheckBox newCheck:newBoxes){
							newCheck.setChecked(false);
						}
					}
				}
			});
		}

	}
	
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_push_settings;
	}

}
