/*
 * Builds the application settings screen: it reads auto-refresh, article text size and beacon
 * opt-in from one private SharedPreferences file, renders one row per entry of a fixed row list,
 * and writes each change back as the user interacts. populateViews loads the preferences, pushes
 * the refresh period into AutoupdateManager's static field, inflates the layout and the button
 * footer, then calls setupList before populateList, which walks the list setupList creates.
 * Checkbox and footer clicks all reach onClick, which dispatches by view identity and then by the
 * "BEACON" tag, while the text-size spinner reports through its own listener.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Application-wide settings
 *
 */
public class LeagueApplicationSettingsActivity extends YinzMenuActivity
{
	/**
	 * Every preference here lives in this one file, and each key string below is the stored key,
	 * so changing a string makes values saved under the old one unreadable.
	 */
	static final public String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";
	/**
	 * Written by setAutorefreshPeriod; populateViews derives the period from the enabled flag
	 * instead of reading this key.
	 */
	static final public String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh"; 
	public static final String PREFERENCE_AUTOREFRESH_ENABLED = "Application Settings Preference Auto Refresh Enabled";
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
	public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";

	private static final int REQUEST_AUTOREFRESH = 0;
	private static final int REQUEST_ARTICLE_TEXT_SIZE = 1;
	private static final int REQUEST_ZOS_SERVICE = 2;
	private static final int REQUEST_HOME_LIST = 3;
	
	
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	private boolean pushEnableddFromPopup = false;
	public static final String EXTRA_TEST_TAG = "Notifications include test tag";
	private boolean disabling = false;
	private boolean testing = false;

	private View rootView;
	private LinearLayout listFrame;
	/**
	 * Rows in display order; created by setupList and walked by populateList.
	 */
	private ArrayList<ApplicationSettingsRow> array;


	/**
	 * Refresh period in milliseconds, 0 when auto-refresh is off.
	 */
	private long updatePeriod;
	private boolean refreshEnabled;
	private int articleTextSize;
	private CheckBox refreshOn;
	private CheckBox refreshOff;

	/**
	 * Rebuilt by getRefreshArray; positionOfRefreshValue searches it, so it must be built first.
	 */
	private ArrayList<KeyValuePair<Long>> refreshRates;
	/**
	 * Rebuilt by getTextSizeArray; positionOfTextSizeValue searches it, so the array must exist
	 * before a lookup.
	 */
	private ArrayList<KeyValuePair<Integer>> textSizes;
	private Spinner textSizeSpinner;
	private ArrayList<CheckBox> disableBoxes;
	private CheckBox enabled;
	private CheckBox disabled;
	private ArrayList<CheckBox> enableBoxes;;
	private View buttonEnvironment;
	private View buttonFeedback;
	private View buttonTerms;
	private View buttonNotifications;
	private View buttonFAQ;
	private View buttonSupport;
	private View buttonStore;
	
	private boolean zosServiceEnabled;
	private View buttonsView;
	private boolean beaconsOptedIn;
	private CheckBox beaconEnabled;
	private CheckBox beaconDisabled;
	private CheckBox[] box_old;
	private CheckBox[] box_new;
	private boolean pending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() {

		// Defaults apply when nothing has been saved yet: refresh on, text size 16, beacons off.
		SharedPreferences settings = super.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		refreshEnabled = settings.getBoolean(PREFERENCE_AUTOREFRESH_ENABLED, true);		
		// The period is derived from the flag alone, DEFAULT_PERIOD when enabled and 0 otherwise,
		// and is written to the static so auto-update follows the saved choice before the user
		// touches anything.
		updatePeriod = 0;
		if(refreshEnabled){
			updatePeriod = AutoupdateManager.DEFAULT_PERIOD;
		} 
		
		AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod;
		
		articleTextSize = settings.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);
		beaconsOptedIn = settings.getBoolean(PREFERENCE_OPT_IN_BEACONS, false);
		
		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();
		// The layout must be set before findViewById can find the root and list frame.
		super.setContentView(R.layout.league_settings_activity);
		rootView = findViewById(R.id.root);

		// Inflated without a parent because populateList appends it to the list frame as the last
		// child; onClick compares clicked views against these button fields.
		buttonsView = inflate.inflate(R.layout.settings_buttons, null);
		buttonFeedback = buttonsView.findViewById(R.id.feedback_button);
		buttonFeedback.setOnClickListener(this);
		buttonTerms = buttonsView.findViewById(R.id.privacy_button);
		buttonTerms.setOnClickListener(this);
		buttonNotifications = buttonsView.findViewById(R.id.notifications_button);
		buttonNotifications.setOnClickListener(this);


		// Fill in version string
		PackageInfo pInfo;
		// If the package lookup fails, the error is logged and the version view keeps whatever
		// text the layout gives it.
		try 
		{
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String app_version = "Version " + pInfo.versionName;
			
			if( Config.isTabletApp )
				app_version += " (Tablet)" ;
			
			TextView app_version_view = (TextView) buttonsView.findViewById(R.id.app_version);
			app_version_view.setText(app_version);
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			DLog.e( "Error getting package version", e );
		}

		listFrame = (LinearLayout) findViewById(R.id.table_list_frame);
		// setupList must run first, since populateList iterates the array it creates.
		setupList();
		populateList();
		super.setTitle("APPLICATION SETTINGS");
	
	}

	private void setupList() { 

		// Simple array of items in list
		ApplicationSettingsRow[] tmp = 
			{
				new ApplicationSettingsRow("Auto-Refresh", ApplicationSettingsRow.Type.AUTOREFRESH),
				new ApplicationSettingsRow("Article Text Size", ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE)
			};
		// Copied into an ArrayList so rows can be added later; the order of tmp is the on-screen
		// order.
		array = new ArrayList<ApplicationSettingsRow>(Arrays.asList(tmp));
		
	}

	private void populateList() {
		
		// Clearing first lets this run again without duplicating rows, and it also detaches
		// buttonsView so re-adding it at the end does not fail for already having a parent.
		listFrame.removeAllViews();		
	
		for( ApplicationSettingsRow row : array ) {
			
			// Each case either sets v or skips the row with continue, so addView below never
			// receives null for the handled types.
			View v = null;
			OnItemSelectedListener listener = null;
			
			// Different types need to populate slightly differently
			switch( row.type ) {
			case HEADER:
				v = getHeaderRow(row);
				break;
			case ARTICLE_TEXT_SIZE:
				v = getChoiceSettingRow(row);
				textSizeSpinner = (Spinner) v.findViewById(R.id.setting_spinner);
				
				 // Reads the selected KeyValuePair and persists its integer value through
				 // setArticleTextSize.
				 listener = new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						KeyValuePair<Integer> kv = (KeyValuePair<Integer>) textSizeSpinner.getSelectedItem();
						Integer value = (Integer) kv.getValue();
						DLog.v( "Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + kv.getKey() + " value: " + value);
						setArticleTextSize(value);
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) { }
				 };
				
				// getTextSizeArray must run before the lookup on the next line because it rebuilds
				// textSizes; for example, a stored 18 maps to position 2, "Medium".
				setAdapterArray(getTextSizeArray(), textSizeSpinner);
				textSizeSpinner.setSelection(positionOfTextSizeValue(articleTextSize));
				textSizeSpinner.setOnItemSelectedListener(listener);

				break;
			case BEACON_ENABLE:
				v = getEnableSettingRow(row);
				// The row and both boxes carry the "BEACON" tag so onClick, which finds no
				// identity match for them, routes them to onBeaconSettingClick.
				v.setTag("BEACON");
				
				beaconEnabled = (CheckBox)v.findViewById(R.id.setting_enabled_checkbox);
				beaconEnabled.setTag("BEACON");
				beaconEnabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				// Exactly one of the pair starts checked, chosen by the saved opt-in flag.
				if(beaconsOptedIn){
					beaconEnabled.setChecked(true);
				}

				
				beaconDisabled = (CheckBox)v.findViewById(R.id.setting_disabled_checkbox);
				beaconDisabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				beaconDisabled.setTag("BEACON");
				if(!beaconsOptedIn){
					beaconDisabled.setChecked(true);
				}
				
				beaconEnabled.setOnClickListener(this);
				beaconDisabled.setOnClickListener(this);
				
				
				
				break;
			case HOME_PLAYS_LIST:
				v = getChoiceSettingRow(row);
				break;
			case AUTOREFRESH:
				v = getEnableSettingRow(row);
				refreshOn = (CheckBox)v.findViewById(R.id.setting_enabled_checkbox);
				refreshOn.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				
				refreshOff = (CheckBox)v.findViewById(R.id.setting_disabled_checkbox);
				refreshOff.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				((TextView)v.findViewById(R.id.setting_label)).setText(row.header);
				
				refreshOn.setOnClickListener(this);
				// The two boxes act as a radio pair: one starts checked from refreshEnabled and
				// the other is its opposite.
				refreshOn.setChecked(refreshEnabled);
				refreshOff.setChecked(!refreshEnabled);
				refreshOff.setOnClickListener(this);
				
				break;
			case ZOS_SERVICE:
				v = getEnableSettingRow(row);
				break;
			case NOTIFICATION_ENABLE:
			// These notification types fall through to default and are skipped, so they add no
			// view.
			case NOTIFICATION_SETTING:
				
			default:
				continue;
			}

			listFrame.addView(v);


		}

		// Added after the loop, so the footer always sits below every settings row.
		listFrame.addView(buttonsView);
	}


	/**
	 * ArrayAdapter shows each element through its toString(); the dropdown uses a separate item
	 * layout.
	 */
	private <T> void setAdapterArray( ArrayList<T> array, Spinner spinner ) {
		
		// Create spinner adapter
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(
				this, 
				R.layout.settings_spinner ,
				array );
		adapter.setDropDownViewResource(R.layout.settings_spinner_item);
		spinner.setAdapter(adapter);
		

	}
	
	/**
	 * Values are article text sizes paired with their labels; the list order is the spinner order.
	 */
	private ArrayList<KeyValuePair<Integer>> getTextSizeArray()
	{
		textSizes = new ArrayList<KeyValuePair<Integer>>();
		textSizes.add( new KeyValuePair<Integer>(getArticleTextSizeString(12), 12) );
		textSizes.add( new KeyValuePair<Integer>(getArticleTextSizeString(16), 16) );
		textSizes.add( new KeyValuePair<Integer>(getArticleTextSizeString(18), 18) );
		textSizes.add( new KeyValuePair<Integer>(getArticleTextSizeString(20), 20) );
		textSizes.add( new KeyValuePair<Integer>(getArticleTextSizeString(24), 24) );
		
		return textSizes;
		
	}
	
	/**
	 * Linear search on the unboxed value; an unknown value, such as a stored 14, falls back to
	 * position 0, "Extra Small".
	 */
	private int positionOfTextSizeValue( int value )
	{
		for( int i = 0; i<textSizes.size(); ++i )
		{
			if( textSizes.get(i).getValue() == value ) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Values are in milliseconds: 0, 15000, 30000 and 60000, labelled "Off", "15 sec", "30 sec"
	 * and "1 min" by getTimeString.
	 */
	private ArrayList<KeyValuePair<Long>> getRefreshArray()
	{
		refreshRates = new ArrayList<KeyValuePair<Long>>();
		refreshRates.add( new KeyValuePair<Long>(getTimeString(0), (long) 0) );
		refreshRates.add( new KeyValuePair<Long>(getTimeString(15 * 1000), (long) 15 * 1000) );
		refreshRates.add( new KeyValuePair<Long>(getTimeString(30 * 1000), (long) 30 * 1000) );
		refreshRates.add( new KeyValuePair<Long>(getTimeString(60 * 1000), (long) 60 * 1000 ) );
		
		return refreshRates;
	}
	
	/**
	 * Returns position 0, the "Off" entry, when the value is not in the list.
	 */
	private int positionOfRefreshValue( long value )
	{
		for( int i = 0; i<refreshRates.size(); ++i )
		{
			if( refreshRates.get(i).getValue() == value ) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The row builders each inflate a layout without a parent and set its label text through
	 * format.
	 */
	private View getChoiceSettingRow(ApplicationSettingsRow row) {
		
		View v = inflate.inflate(R.layout.settings_item_choice, null);
		format.formatTextView(v, R.id.setting_label, row.header);
		return v;
	}

	private View getEnableSettingRow(ApplicationSettingsRow row) {
		View v = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(v, R.id.setting_label, row.header);
		return v;
	}

	private View getHeaderRow(ApplicationSettingsRow row) {
		View v = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(v, R.id.table_header_row_text, row.header);
		return v;
	}

	 
	
	/**
	 * Updates the field, the auto-update static and the stored period; commit writes synchronously
	 * before returning.
	 */
	private void setAutorefreshPeriod(long period) {
		updatePeriod = period;
		AutoupdateManager.AUTOUPDATE_PERIOD = period;
		SharedPreferences settings = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PREFERENCE_AUTOREFRESH_PERIOD, updatePeriod); // value to store
		editor.commit();

	}
	
	/**
	 * Only the boolean is persisted; the period is recomputed from it here and again in
	 * populateViews on the next start.
	 */
	private void toggleAutorefresh(boolean enabled) {
		refreshEnabled = enabled;
		AutoupdateManager.AUTOUPDATE_PERIOD = enabled ? AutoupdateManager.DEFAULT_PERIOD : 0;
		DLog.v("Setting autorefresh period to :"+AutoupdateManager.AUTOUPDATE_PERIOD);
		SharedPreferences settings = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFERENCE_AUTOREFRESH_ENABLED, refreshEnabled); // value to store
		editor.commit();
	}

	/**
	 * Setting both fragment statics makes articles opened afterwards use the new size without
	 * reading preferences.
	 */
	private void setArticleTextSize( int textSize ) {
		articleTextSize = textSize;
		ArticleFragment.ARTICLE_TEXT_SIZE = textSize;
		RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = textSize;
		SharedPreferences settings = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, articleTextSize); // value to store
		editor.commit();
	}

	/**
	 * Integer division truncates at each step: 999 ms gives 0 s and "Off", 90000 ms gives 90 s,
	 * then 1 min, so "1 min", and 7200000 ms gives 120 min, so "2 hours".
	 */
	private static String getTimeString(long milliseconds) {
		long seconds = milliseconds / 1000;

		if (seconds == 0) {
			return "Off";
		}
		if (seconds == 1) {
			return  "1 sec";
		}
		if (seconds < 60) {
			return seconds + " sec";
		}
		long mins = seconds / 60;
		if (mins == 1) {
			return "1 min";
		}
		if (mins < 60) {
			return mins + " min";
		}
		long hrs = mins / 60;
		if (hrs == 1) {
			return "1 hour";
		} else {
			return  hrs + " hours";
		}

	}
	/**
	 * A CheckBox toggles itself before its click listener runs, so the explicit setChecked calls
	 * restore radio behaviour; any view other than beaconEnabled counts as opting out.
	 */
	public void onBeaconSettingClick(View v) {
		
			if(v.equals(beaconEnabled)) {
				beaconDisabled.setChecked(false);
				beaconEnabled.setChecked(true);
				this.beaconsOptedIn = true;
				SharedPreferences settings = getSharedPreferences(APP_SETTINGS_PREF_FILENAME,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
				editor.commit();
				
			} else{
				beaconDisabled.setChecked(true);
				beaconEnabled.setChecked(false);
				this.beaconsOptedIn = false;
				SharedPreferences settings = getSharedPreferences(APP_SETTINGS_PREF_FILENAME,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
				editor.commit();
			}

	}


	@Override
	public void onClick(View v) {
		
		// Identity matches are tried first, and the tag check is reached only when no button or
		// refresh box matched.
		if (v.equals(buttonFeedback)) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (v.equals(buttonTerms)) {
			// A null privacy URL falls back to the local privacy policy screen instead of the web
			// view.
			if (ApplicationSettingsActivity.PRIVACY_URL != null) {
				Intent i = new Intent(this, WebActivity.class);
				i.putExtra("Web activity extra title", "PRIVACY POLICY");
				i.putExtra("Web activity extra url", ApplicationSettingsActivity.PRIVACY_URL);
				i.putExtra("Web Activity extra overview mode", true);
				i.putExtra("Web Activity extra wide viewport", true);
				i.putExtra("Web activity extra analytics major res", getResources().getString(
						R.string.analytics_res_major_privacy));
				i.putExtra("Web activity extra analytics minor res", "");
				startActivity(i);
			} else {
				startActivity(new Intent(this, PrivacyPolicyActivity.class));
			}
		} else if (v.equals(buttonNotifications)) {
			startActivity(new Intent(this, NotificationSettingsActivity.class));

		} else if (v.equals(refreshOn)) {
			// Acts only on a real state change, so the preference is not rewritten when the
			// current choice is clicked again.
			if (!refreshEnabled) {
				refreshOn.setChecked(true);
				refreshOff.setChecked(false);
				toggleAutorefresh(true);
			}
			
		} else if (v.equals(refreshOff)) {
			if (refreshEnabled) {
				refreshOn.setChecked(false);
				refreshOff.setChecked(true);
				toggleAutorefresh(false);
			}
		}  else if (v.getTag() != null){
			if("BEACON".equals(v.getTag())) {
				onBeaconSettingClick(v);
			}
		}
	}
	
	/**
	 * Labels the five supported sizes; any other size maps to an empty string.
	 */
	private static String getArticleTextSizeString(int size)
	{
		String articleSizeString = "";
		switch (size) {
		case 12:
			articleSizeString = "Extra Small";
			break;
		case 16:
			articleSizeString = "Small";
			break;
		case 18:
			articleSizeString = "Medium";
			break;
		case 20:
			articleSizeString = "Large";
			break;
		case 24:
			articleSizeString = "Extra Large";
			break;
		default:
			articleSizeString = "";
			break;
		}
		return articleSizeString;
	}
	
	/**
	 * Describes one settings row; type selects which builder and wiring populateList uses.
	 */
	public static class ApplicationSettingsRow {
		
		
		public static enum Type {
			HEADER,
			ARTICLE_TEXT_SIZE,
			AUTOREFRESH,
			HOME_PLAYS_LIST,
			ZOS_SERVICE,
			NOTIFICATION_ENABLE,
			NOTIFICATION_SETTING,
			BEACON_ENABLE
		};
		
		public Type type;
		public String header;
		public NotificationTag tag;
		public String value;
		
		/**
		 * A header-only row defaults to the HEADER type.
		 */
		public ApplicationSettingsRow( String header ) {
			this.header = header;
			this.type = Type.HEADER;
		}

		public ApplicationSettingsRow( String header, Type type ) {
			this.header = header;
			this.type = type;
		}
		
		/**
		 * Takes its label from the tag's description; NOTIFICATION_SETTING rows are skipped by
		 * populateList.
		 */
		public ApplicationSettingsRow( NotificationTag tag ) {
			this.header = tag.description;
			this.tag = tag;
			this.type = Type.NOTIFICATION_SETTING;
		}
		
	}
	


	/**
	 * Identifies this screen to the analytics code through a string resource id.
	 */
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_settings_app;
	}
	
	
}
