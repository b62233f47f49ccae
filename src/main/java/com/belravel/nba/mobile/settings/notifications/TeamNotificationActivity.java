/*
 * Shows one team's push-notification categories as pairs of enable and disable check boxes and
 * sends each change to BetterC2DMManager. The team comes either as a Node extra or as the separate
 * TeamData extras that buildIntent writes, and isRuNZL records which one was used. populateViews
 * loads the team's tags, setupList turns them into rows, and populateList inflates the rows and
 * wires the boxes to onClick. onClick keeps each pair mutually exclusive, opts the device in first
 * if needed, and records which boxes to roll back; the registration and settings callbacks then
 * hide the spinner, clear pending and show results or undo the boxes.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager.C2DMCode;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.data.TeamData;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity.ApplicationSettingsRow;

import java.util.ArrayList;
import java.util.Locale;

public class TeamNotificationActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener
{	
	/**
	 * The presence of this key picks the Node path. When it is absent, onCreate reads the team_id,
	 * team_tricode, team_push_prefix and team_name extras instead.
	 */
	public static final String EXTRA_TEAM = "Team Notification Activity Team";

	/**
	 * Static, so it is shared across instances. Whenever isRuNZL is false, onCreate, populateViews
	 * and changeSettingStatus read the Id, TriCode and Name attributes from it.
	 */
	public static Node team;

	private NotificationTags tag_data;

	private ArrayList<ApplicationSettingsRow> array;
	private LinearLayout listFrame;

	/**
	 * These lists are filled in populateList. onClick uses contains() to tell which column a click
	 * came from, and checkBoxForId searches them by tag id.
	 */
	private ArrayList<CheckBox> disableBoxes;
	private ArrayList<CheckBox> enableBoxes;

	/**
	 * These record the boxes to check again (box_old) and to uncheck (box_new) if the server
	 * rejects the last change. Each click that sends a request overwrites both.
	 */
	private CheckBox[] box_old;
	private CheckBox[] box_new;

	/**
	 * While this is true, onClick ignores every click. Only enableNotifications sets it, and each
	 * registration or settings callback clears it.
	 */
	private boolean pending;
	
	//set when the team is passed as TeamData extras instead of a Node
	private boolean isRuNZL = false;
	private String teamId;
	private String teamName;
	private String teamTricode;
	private String teamPushPrefix;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Intent i = getIntent(); 
		if (i.hasExtra(EXTRA_TEAM)) {
			team = (Node) i.getSerializableExtra(EXTRA_TEAM);
			isRuNZL = false;
		} else{		
			DLog.v("PushSettings","Setting isRuNZL");
			isRuNZL = true;
			teamId = i.getStringExtra("team_id");
			teamTricode = i.getStringExtra("team_tricode");
			teamPushPrefix = i.getStringExtra("team_push_prefix");
			teamName = i.getStringExtra("team_name");
		}
		
		array = new ArrayList<ApplicationSettingsRow>();

		// The team source fields and array are assigned before super.onCreate, and populateViews
		// reads both.
		super.onCreate(savedInstanceState);

		if (!isRuNZL){
			super.setTitle(team.getAttributeWithName("Name").toUpperCase(Locale.US));
		}else{
			super.setTitle(teamName.toUpperCase(Locale.US));
		}
	}
	
	/**
	 * Writes no EXTRA_TEAM, so onCreate takes the isRuNZL path and reads these four string extras.
	 */
	public static Intent buildIntent(Context c, TeamData data) {
		Intent intent = new Intent(c, TeamNotificationActivity.class);
		intent.putExtra("team_id", data.id);
		intent.putExtra("team_push_prefix", data.pushPrefix);
		intent.putExtra("team_tricode",data.triCode);
		intent.putExtra("team_name", data.fullName);
		DLog.v("PushSettings","Building Intent for TeamData object with values : " + data.id + " " + data.triCode + " " + data.fullName);
		return intent;
	}

	@Override
	protected void populateViews() {

		setContentView(R.layout.notifications_settings_activity);

        //hide the team notifications menu item
        format.setViewVisibility(this, R.id.team_notifications_item, View.GONE);
		
		listFrame = (LinearLayout) findViewById(R.id.table_list_frame);

		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();

		// The Node path looks up tags by tricode alone, while the extras path passes the team id
		// as well.
		if (!isRuNZL){
			tag_data = BetterC2DMManager.getTeamTagData(team.getAttributeWithName("TriCode"));
		}else{
			tag_data = BetterC2DMManager.getTeamTagData(teamTricode,teamId);
		}

		setupList();
		populateList();
	}

	private void setupList()
	{
		// The header is added only when the team has tags. Hidden tags get no row and therefore no
		// boxes, so a team whose tags are all hidden shows only the header.
		if (tag_data.size() > 0){
			DLog.v("PushSettings" ," tag_data"+ tag_data.toString());
			
			array.add(new ApplicationSettingsRow("REMINDERS AND UPDATES",ApplicationSettingsRow.Type.HEADER));
		}
		
		for (NotificationTag tag : tag_data)
		{
			if (tag.hidden) continue;
			array.add(new ApplicationSettingsRow(tag));
		}
	}

	private void populateList()
	{
		for(ApplicationSettingsRow row : array)
		{
			View child;

			switch(row.type)
			{
			case NOTIFICATION_SETTING:

				child = getEnableSettingRow(row);

				NotificationTag tag = row.tag;

				CheckBox enableBox = (CheckBox) child.findViewById(R.id.setting_enabled_checkbox);
				enableBox.setTypeface(FontService.primaryRegular(), 0);
				CheckBox disableBox = (CheckBox) child.findViewById(R.id.setting_disabled_checkbox);
				disableBox.setTypeface(FontService.primaryRegular(), 0); 

				TextView label = (TextView) child.findViewById(R.id.setting_label);
				// This replaces the text that getEnableSettingRow set from row.header.
				label.setText(tag.description);

				enableBox.setOnClickListener(this);
				// Both boxes carry the tag, and exactly one of them starts checked, matching
				// tag.enabled.
				enableBox.setChecked(tag.enabled);
				enableBox.setTag(tag);


				disableBox.setChecked(!tag.enabled);
				disableBox.setOnClickListener(this);
				disableBox.setTag(tag);

				enableBoxes.add(enableBox);
				disableBoxes.add(disableBox);
				break;			
			case HEADER:

				child = getHeaderRow(row);				
				break;			

			default:
				// Skips addView, so row types other than NOTIFICATION_SETTING and HEADER produce
				// no view.
				continue;
			}

			listFrame.addView(child);
		}
	}

	private View getEnableSettingRow(ApplicationSettingsRow row)
	{
		View outerFrame = inflate.inflate(R.layout.settings_item_enable, null);

		format.formatTextView(outerFrame, R.id.setting_label, row.header);

		return outerFrame;
	}

	private View getHeaderRow(ApplicationSettingsRow row)
	{

		View outerFrame = inflate.inflate(R.layout.table_header_row, null);

		format.formatTextView(outerFrame, R.id.table_header_row_text, row.header);

		return outerFrame;
	}

	public void onClick(View view)
	{
		if (pending) {
			DLog.v("Pending request, returning");
			return;
		}

		// A CheckBox toggles itself before its listener runs. Its state here is therefore already
		// the new state, and each branch reads it that way.
		if (enableBoxes.contains(view))
		{
			CheckBox box = (CheckBox)view;

			NotificationTag tag = (NotificationTag)view.getTag();
			tag.enabled = true;
			CheckBox otherBox = checkBoxForId(disableBoxes,tag.tag_id);
			otherBox.setChecked(false);

			// An unchecked box here means it was checked before the click. The box is checked
			// again and no request is sent, though tag.enabled is already set to true.
			if (!box.isChecked()) 
			{
				//case one:  clicking on enabled already on box
				DLog.v(tag.description+" already on, do nothing");
				box.setChecked(true);
				return;
			}else{
				box.setChecked(true);
				box_new = new CheckBox[] {box};
				box_old = new CheckBox[] {otherBox};
			}
			
			// A non-empty exclusive_id names a tag that cannot be on at the same time as this one.
			if (tag.exclusive_id.length() > 0) {
				
				CheckBox exclusiveBox = checkBoxForId(enableBoxes,tag.exclusive_id);
				NotificationTag exclusiveTag = (NotificationTag) exclusiveBox.getTag();
				CheckBox exclusiveDisableBox = checkBoxForId(disableBoxes,tag.exclusive_id);
				NotificationTag exclusiveOtherTag = (NotificationTag)exclusiveDisableBox.getTag();
				
				// For example, tag A with exclusive_id B, where B is on. Clicking A's enable box
				// leaves A enabled and B disabled and sends one batch, [A, B] with [true, false].
				// On error, both pairs are reverted.
				if (exclusiveBox.isChecked()) {
					
					//case two:  clicking on enabled when other that should be turned off is already on
					exclusiveDisableBox.setChecked(true);
					exclusiveBox.setChecked(false);

					box_new = new CheckBox[] {box, exclusiveDisableBox};
					box_old = new CheckBox[] {otherBox, exclusiveBox};
					changeSettingStatus(new String[] {tag.tag_id, tag.exclusive_id},new boolean[] {true, false});
					
					DLog.v("turning off exclusive for: "+ tag.exclusive_id);
					return;
				}else{
					
					//case three:  clicking on enabled when other is already off.  
					
					DLog.v(tag.exclusive_id+" already off, do nothing");

					//set the other box to disabled
					exclusiveDisableBox.setChecked(true);
					exclusiveBox.setChecked(false);
				}
			}
			
			// Before opting in, no per-tag request is sent. Instead, the device registers, and
			// REGISTRATION_SUCCESS runs setDefaultTags to match the boxes to each tag.enabled,
			// including the one just set.
			if (!BetterC2DMManager.HAS_OPTED_IN) {
				
				enableNotifications();

			}else{
				changeSettingStatus(tag.tag_id, true);
			}
			DLog.v("turning on: "+tag.description);
			
		}else if(disableBoxes.contains(view))
		{
			CheckBox box = (CheckBox)view;

			NotificationTag tag = (NotificationTag)view.getTag();
			tag.enabled = false;
			CheckBox otherBox = checkBoxForId(enableBoxes,tag.tag_id);
			otherBox.setChecked(false);
			
			// The click has just checked the disable box, which means the tag was on. If the box
			// is unchecked here, the tag was already off and the box is simply checked again.
			if (box.isChecked()) 
			{
				//case one:  clicking on disabled when other is currently on
				box.setChecked(true);
				box_new = new CheckBox[] {box};
				box_old = new CheckBox[] {otherBox};
				changeSettingStatus(tag.tag_id, false);
				DLog.v("turning off: "+ tag.description);
				return;
			}
			else{
				//case two -- do nothing
				DLog.v(tag.description+" already off, do nothing");
				box.setChecked(true);
				return;
			}
			
			
		}
	}

	/**
	 * Returns the first box whose tag id equals desc. If nothing matches, it returns a new
	 * CheckBox attached to no layout. Callers never receive null, and changes to that box show
	 * nowhere.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> boxes, String desc)
	{
		NotificationTag tag;
		for (CheckBox box : boxes){
			tag = (NotificationTag) box.getTag();
			if (tag.tag_id.equals(desc)) {
				return box;
			}
		}
		return  new CheckBox(this);
	}

	private void enableNotifications()
	{
		pending = true;
		changeNotificationStatus(true,true);
	}

	/**
	 * Sends the device opt-in or opt-out. The result arrives in onRegistrationSuccess or
	 * onRegistrationError.
	 */
	private void changeNotificationStatus(boolean enable, boolean showSpinner)
	{
		if (showSpinner) postShowSpinner();
		DLog.v("BELRAVEL C2DM Settings","Calling optIn in changeNotificationStatus");
		BetterC2DMManager.optIn(enable,this);
	}

	/**
	 * The result arrives in onSettingsUpdateSuccess or onSettingsUpdateError. The overloads
	 * without a showSpinner argument always show the spinner.
	 */
	private void changeSettingStatus(String desc, boolean enable, boolean showSpinner)
	{
		if (showSpinner) postShowSpinner();
		if (!isRuNZL){
			BetterC2DMManager.updateTeamSetting(
					team.getAttributeWithName("TriCode"),
					team.getAttributeWithName("Id"),
					desc,
					enable, 
					this); 
		}else{
			BetterC2DMManager.updateTeamSetting(
					teamTricode,
					teamId,
					desc,
					enable, 
					this);
		}
	}

	private void changeSettingStatus(String desc, boolean enable) {
		changeSettingStatus(desc,enable,true);
	}

	/**
	 * Like the single-tag form, this batched form passes the tricode and the team id.
	 */
	private void changeSettingStatus(String[] tags, boolean[] values,boolean showSpinner)
	{
		if (showSpinner) postShowSpinner();
		if (!isRuNZL){
			BetterC2DMManager.updateTeamSetting(
					team.getAttributeWithName("TriCode"),
					team.getAttributeWithName("Id"),
					tags,
					values,
					this); 
		}else{
			BetterC2DMManager.updateTeamSetting(
					teamTricode,
					teamId,
					tags,
					values,
					this);
		}
	}

	private void changeSettingStatus(String[] tags, boolean[] values) 
	{
		changeSettingStatus(tags,values,true);
	}

	@Override
	public void onRegistrationSuccess(C2DMCode code)
	{
		postHideSpinner();
		pending = false;
		switch(code){            

		// After unregistering, uncheckAllBoxes shows every tag as disabled without sending
		// anything.
		case UNREGISTRATION_SUCCESS:
			Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
			uncheckAllBoxes();
			break;
		case REGISTRATION_SUCCESS:
			DLog.v("BELRAVEL C2DM Settings","Registration success.  Setting default tags.");
			this.runOnUiThread(new Runnable(){public void run(){
				setDefaultTags();
			}});

			Popup.popup(this, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}, "Registration Successful", "You are now registered to receive notifications! You can disable the service or adjust your category selections here in Settings at any time.");
			break;
		default:
			break;
		} 
	}

	/**
	 * Fills tag-id and value arrays from tag_data and sets each box pair to tag.enabled. The
	 * arrays are only written to the log.
	 */
	private void setDefaultTags() 
	{
		int size = tag_data.size();
		String[] default_tags = new String[size];
		boolean[] default_values = new boolean[tag_data.size()];

		for (int i=0; i<tag_data.size();i++){
			NotificationTag tag = tag_data.get(i);
			default_tags[i] = tag.tag_id;
			default_values[i] = tag.enabled;

			CheckBox c = checkBoxForId(enableBoxes,tag.tag_id);
			CheckBox d = checkBoxForId(disableBoxes,tag.tag_id);
			d.setChecked(!tag.enabled);
			c.setChecked(tag.enabled);
		}
		DLog.v("BELRAVEL C2DM Settings","Submitting change request for default tags: ");
		for (int i=0;i<size;i++)
		{
			DLog.v("tags["+i+"] = "+default_tags[i]);	
			DLog.v("values["+i+"] = "+default_values[i]);	
		}
	}

	/**
	 * Checks every disable box and unchecks every enable box. Tags with no boxes hit the detached
	 * boxes from checkBoxForId.
	 */
	private void uncheckAllBoxes(){
		for (int i=0; i<tag_data.size();i++){
			NotificationTag tag = tag_data.get(i);			
			CheckBox c = checkBoxForId(enableBoxes,tag.tag_id);
			CheckBox d = checkBoxForId(disableBoxes,tag.tag_id);
			if (c != null && d != null){
				d.setChecked(true);
				c.setChecked(false);
			}
		}
	}

	@Override
	public void onRegistrationError(C2DMCode code)
	{
		postHideSpinner();
		pending = false;
		switch(code){            

		case UNREGISTRATION_ERROR_GENERAL:
			Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
			break;
		case REGISTRATION_ERROR_GENERAL:
			Popup.popup(this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
			break;
		case REGISTRATION_ERROR_DEVICE_ID:
			Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@helpdesk.example and specify your device model and OS version.");
			break;
		default:
			break;
		} 
	}

	@Override
	public void onSettingsUpdateSuccess()
	{
		postHideSpinner();
		pending = false;
	}

	@Override
	public void onSettingsUpdateError()
	{
		postHideSpinner();
		pending = false;
        Popup.popup(this, getResources().getString(R.string.push_error_title), getResources().getString(R.string.push_error_message));

		// For example, after a failed disable of tag X, box_old holds X's enable box and box_new
		// holds its disable box. X then shows as enabled again, while tag.enabled stays false.
		this.runOnUiThread(new Runnable(){public void run(){
			if (box_old != null && box_new != null)
			{
				for (int i = 0; i < box_old.length; i++)
				{
					//turn the old boxes on
					box_old[i].setChecked(true);
				}
				for (int i = 0; i < box_new.length; i++)
				{
					//turn the new boxes off
					box_new[i].setChecked(false);
				}
			}
		}});
		
	}
	
	@Override
	public int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_push_settings_team;
	}
	
}
