/*
 * Shows a problem-report form and submits it either as an SMS or as an XML post to a server. A
 * config is loaded first, from a URL on a worker thread or from a bundled config by name. It sets
 * the title, instructions, checkboxes, SMS settings, issue list and server URL, and the form is
 * then built on the UI thread. The chosen issue and subissue are kept in the static ISSUE and
 * SUBISSUE fields, which are read when the activity resumes and when it sends. Sending checks the
 * form, sets the sending flag so further Submit taps are ignored, and shows the result on the UI
 * thread.
 */
package com.belravel.nba.mobile.reporting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.ConnectionFactory.RequestMethod;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.util.config.Config;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends LandscapeEligibleActivity implements View.OnClickListener
{
		/**
		 * Static, so they outlive this activity instance; setIssueButton and send read them, and
		 * onSendSuccess resets both to empty.
		 */
		public static String ISSUE = "", SUBISSUE = "";
		
		/**
		 * Intent extra keys read in onCreate; when the config URL extra is absent, the bundled
		 * config is used instead.
		 */
		public static final String EXTRA_TITLE = "problem reporting activity title";
		public static final String EXTRA_CONFIG_URL = "problem reporting config url";
		public static final String EXTRA_RES_MAJOR = "problem reporting activity resource major";
		public static final String EXTRA_RES_MINOR = "problem reporting activity resource minor";
		private String title;
		
		private String analyticsResMajor = "";
		private String analyticsResMinor = "";
		
		/**
		 * Issue label colours: color_default once an issue is chosen, color_hint while none is
		 * chosen.
		 */
		int color_default, color_hint;
		private View button_send, button_issue;
		private Button  button_section;
		private TextView label_issue;
		
		private EditText input_section, input_comments, input_seat, input_row;
		private ViewGroup checkboxFrame;
		
		/**
		 * We send reports as plaintext if the venue's notifier sends 
		 * text messages rather than posting to a server
		 */
		public static boolean TEXT_REPORTING;
		/**
		 * SMS recipient and message prefix; being static, values from an earlier config remain
		 * when a later config omits SMSNumber or SMSPrefix.
		 */
		public static String TEXT_NUMBER;
		public static String TEXT_KEYWORD;
		/**
		 * When true, the posted report gets a MAC child holding the Wi-Fi MAC address.
		 */
		private boolean sendMac = false;

		/**
		 * Set from the config's EmailURL; if still empty at send time it is filled with the venue
		 * base URL plus URL and kept for later sends.
		 */
		private String server_url;
		private String config_url;
		private String instructions;
		private boolean no_picker;
		private boolean subissues_disabled;
		/**
		 * Maps each configured checkbox to its checked state; null when the config has no
		 * Checkboxes element. Checkbox has no equals or hashCode, so keys compare by identity, and
		 * rows and report nodes follow hash order, not config order.
		 */
		private HashMap<Checkbox, Boolean> checkboxes;
		
		/**
		 * Set in send, cleared in endSend; onClick ignores the Submit button while it is true.
		 */
		private boolean sending;
		/**
		 * Path appended to the venue base URL when no EmailURL was configured.
		 */
		private static final String URL = "/Notify/Index";
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			// process intent
			Intent callingIntent = this.getIntent();
			
			// May be null, which makes loadConfig use the bundled config.
			this.config_url = callingIntent.getStringExtra(EXTRA_CONFIG_URL);
			
			if (callingIntent.hasExtra(EXTRA_RES_MAJOR))
				this.analyticsResMajor = callingIntent.getStringExtra(EXTRA_RES_MAJOR);
			else
				this.analyticsResMajor = this.getResources().getString(R.string.analytics_res_major_feedback);
			
			if (callingIntent.hasExtra(EXTRA_RES_MINOR))
				this.analyticsResMinor = callingIntent.getStringExtra(EXTRA_RES_MINOR);
			
			if (callingIntent.hasExtra(EXTRA_TITLE))
				this.title = callingIntent.getStringExtra(EXTRA_TITLE);
			
			DLog.v("CONFIG URL: "+this.config_url);
			
			//pre-fetch
			NotificationIssues.loadIssues(this);
			
			Resources res = getResources();
			
			color_default = res.getColor(com.pelrero.ads.R.color.text_38);
			color_hint = res.getColor(com.pelrero.ads.R.color.text_aa);
			sending = false;
			
			super.onCreate(savedInstanceState);
			
			// The spinner stays until populate hides it once the config has been parsed.
			showSpinner();
			loadConfig();

			
		}
		
		private void loadConfig(){
			// A remote config is fetched off the UI thread. The bundled config is parsed right
			// here on the UI thread, where runOnUiThread in parseConfig runs its task at once.
			if (this.config_url != null){
				new Thread() {
					public void run() {
						loadConfigSync(NotificationActivity.this.config_url);
					}
				}.start();
			}else{
				this.parseConfig(ConfigLoader.retrieveConfig("problem_reporting_config"));
			}
		}

		private void loadConfigSync(String url){
			Connection conn = ConnectionFactory.getConnection(url, RequestMethod.GET, null, null, null, true, true, false);
			
			Node config;
			// On a failed response an empty Node is parsed, so the form still builds, using the
			// default title and instructions.
			if (conn.successfulResponse()){
				DLog.v("Data is valid");
				config = NodeFactory.nodeFromBytes(conn.data);
			}else{
				DLog.v("Data INVALID");
				config = new Node();	
			}
			
			this.parseConfig(config);
		}
		
		private void parseConfig(Node config){
			// Overwrites any title taken from EXTRA_TITLE in onCreate.
			title = config.getTextForChild("Title");
			
			subissues_disabled = config.getBooleanChildWithName("SubissuesDisabled");
			no_picker = config.getBooleanChildWithName("NoPicker");
			instructions = config.getTextForChild("PageDescription");
			
			if(config.hasChildWithName("Checkboxes")){
				// The map is sized to the number of Checkbox children, and each entry starts
				// unchecked.
				checkboxes = new HashMap<Checkbox, Boolean>(config.getChildWithName("Checkboxes").countChildrenWithName("Checkbox"));
				for(Node checkbox_node : config.getChildWithName("Checkboxes").getChildrenWithName("Checkbox")){
					checkboxes.put(new Checkbox(checkbox_node), false);
				}
			}
			// Only a Type of "SMS" turns on text reporting; any other value selects the HTTP post,
			// and an absent Type keeps the previous static value.
			if(config.hasChildWithName("Type"))
				TEXT_REPORTING = config.getTextForChild("Type").equals("SMS");
			
			if(config.hasChildWithName("SMSNumber"))
				TEXT_NUMBER = config.getTextForChild("SMSNumber");
			
			if(config.hasChildWithName("SMSPrefix"))
				TEXT_KEYWORD = config.getTextForChild("SMSPrefix");
			
			if(config.hasChildWithName("Issues"))
				NotificationIssues.loadIssues(config.getChildWithName("Issues"));
			
			if(config.hasChildWithName("SendMac"))
				sendMac = config.getBooleanChildWithName("SendMac");
			
			if(config.hasChildWithName("EmailURL"))
				server_url = config.getTextForChild("EmailURL");
			
			// Needed because this can run on the config worker thread.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					populateTitlebar();
					populate();
				}
			});
		}
			
		@Override
		public void onResume()
		{
			super.onResume();
			// Refreshes the issue label on every resume; before populate has run, setIssueButton
			// returns early.
			setIssueButton();
		}
		
		public void onClick(View src)
		{
			if(src.equals(button_issue))
			{
				Intent issue_intent = new Intent(NotificationActivity.this, IssuePickActivity.class);
				// Tells the issue picker whether subissues may be chosen.
				issue_intent.putExtra("Issue Pick Activity extra subissues disabled", subissues_disabled);
				super.startActivity(issue_intent);
			}
			else if(src.equals(button_send))
			{
				if(sending) return;
				send();
			}
			else if(src.equals(button_section))
				selectSection();
		}
		
		protected void populateTitlebar()
		{
			super.populateTitlebar();
			// Falls back to "REPORT A PROBLEM" when the config gave no title.
			this.setTitle(title != null && title.length() > 0?title:"REPORT A PROBLEM");
					
			button_send = titlebar.setRightTextButton("Submit", R.layout.view_button_titlebar_wide, R.id.button_titlebar_text, this, BaseConfig.RESOURCE_VERSION);
			button_send.setOnClickListener(this);
		}
		
		private void populate()
		{
			setContentView(R.layout.notification_activity);
			
			String instructions_text = instructions.length()>0?instructions:getResources().getString(R.string.notification_instruction_custom);
			((TextView)findViewById(R.id.notification_activity_custom)).setText(instructions_text);
			
			input_comments = (EditText) findViewById(R.id.notification_activity_input_comments);
			input_seat = (EditText) findViewById(R.id.notification_activity_input_seat);
			input_row = (EditText) findViewById(R.id.notification_activity_input_row);
			input_section = (EditText) findViewById(R.id.notification_activity_input_section);
			
			label_issue = (TextView) findViewById(R.id.notification_activity_label_issue);
			button_issue = (View) findViewById(R.id.notification_activity_button_issue);
			button_issue.setOnClickListener(this);
			
			button_section = (Button) findViewById(R.id.notification_activity_button_section);
			button_section.setOnClickListener(this);
			// NoPicker hides the section picker button, leaving only typed input.
			button_section.setVisibility(no_picker?View.GONE:View.VISIBLE);
			
			checkboxFrame = (LinearLayout) findViewById(R.id.notification_activity_checkbox_frame);
			if(checkboxes != null){
				for(final Checkbox checkbox : checkboxes.keySet()){
					View checkbox_row  = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.notification_activity_checkbox_row, checkboxFrame, false);
					
					((TextView) checkbox_row.findViewById(R.id.checkbox_description)).setText(checkbox.description);
					// Each row gets its own listener that updates both the Checkbox's flag and its
					// map entry; sendSync reads the flag.
					CheckBox checkboxbox = (CheckBox) checkbox_row.findViewById(app.judo.sdk.R.id.checkbox);
					checkboxbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							checkbox.setChecked(isChecked);
							checkboxes.put(checkbox, isChecked);
						}
						
					});
					checkboxFrame.addView(checkbox_row);

				}
			}
			
			// Ends the spinner shown in onCreate.
			hideSpinner();
		}

		
		private void send()
		{	
			// An issue is always required. A subissue is required only when subissues are enabled
			// and the chosen issue's subissue list is not empty, so an issue with an empty list
			// passes with SUBISSUE "".
			if(TextUtils.isEmpty(ISSUE) || !subissues_disabled && TextUtils.isEmpty(SUBISSUE) && NotificationIssues.subissues.get(ISSUE).size() > 0)
			{
				Popup.popup(NotificationActivity.this, "Select an issue", "Please select an issue type.");
				return;
			}
			
			// Accepts any text of at least three characters; "12" is rejected, while picker output
			// such as "Section 101" passes.
			if(input_section.getText().length() < 3)
			{
				Popup.popup(NotificationActivity.this, "Enter your section", "Please enter your three digit section or suite number.");
				return;
			}
			
			// Set before branching so that repeated Submit taps are ignored.
			sending = true;
			postShowSpinner();
			
		    // Canned mode skips analytics and the network and goes straight to the success path.
		    if (Config.CANNED){
		    	runOnUiThread(new Runnable()
				{
					public void run() {
						onSendSuccess();
					}
				});
		    	return;
		    }
			
			String eventString = getResources().getString(R.string.analytics_event_minor_feedback_submit);
			
			// The request key is ended or errored in sendSync after the post completes.
			this.analyticsKeyRequest = AnalyticsManager.startRequest(this.getAnalyticsMajorString(), 
					this.getAnalyticsMinorString(), 
					eventString); 
			

			if(TEXT_REPORTING)
			{
				String comments = input_comments.getText().toString();
				String seat = input_seat.getText().toString();
				String row = input_row.getText().toString();
				String section = input_section.getText().toString();
				
				DLog.v("Section: "+section);
				DLog.v("Row: "+row);
				DLog.v("Seat: "+seat);
				DLog.v("Comments: "+comments);
				
				// The row and seat part is added only when either field is non-empty; row "5" with
				// an empty seat gives "Row 5, Seat , ".
				String row_and_seat = row.length()>0 || seat.length()>0?"Row "+row+", Seat "+seat+", ":"";
				
				Uri to_uri = Uri.parse("smsto:"+TEXT_NUMBER);
				Intent txt_intent = new Intent(android.content.Intent.ACTION_SENDTO, to_uri);
				// With keyword "K", issue "A", subissue "B", section "Section 101", empty row and
				// seat and comments "hi", the body is "K Issue: A: B; Section 101, hi".
				txt_intent.putExtra("sms_body", TEXT_KEYWORD+" Issue: "+ISSUE+(subissues_disabled?"":(": "+SUBISSUE))+"; "+section+", "+row_and_seat+comments);

				// Replaces this activity with the SMS compose screen.
				NavigationManager.replaceTopActivity(this, txt_intent);
			}
			else
			{
				// The post runs on a worker thread, and its result comes back through
				// runOnUiThread.
				new Thread() {public void run() {sendSync();}}.start();
			}
		}
		
		
		private void sendSync()
		{
			String comments = input_comments.getText().toString();
			String seat = input_seat.getText().toString();
			String row = input_row.getText().toString();
			String section = input_section.getText().toString();
			
			// Builds the report XML with children in a fixed order; Subissue is sent even when it
			// is empty.
			Node request_data = new Node("Report");
			request_data.addChild(new Node("Venue", getResources().getString(R.string.app_id)));
			request_data.addChild(new Node("Comment", comments));
			request_data.addChild(new Node("Section", section));
			request_data.addChild(new Node("Row", row));
			request_data.addChild(new Node("Seat", seat));
			request_data.addChild(new Node("Issue", ISSUE));
			request_data.addChild(new Node("Subissue", SUBISSUE));
			if(checkboxes != null){
				for(Checkbox checkbox: checkboxes.keySet()){
					// Each checkbox becomes an element named by its ServerNode attribute, with the
					// text "true" or "false".
					request_data.addChild(new Node(checkbox.getServerNode(), String.valueOf(checkbox.isChecked())));
				}
			}
			
			if(sendMac){
				WifiManager w = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		    	WifiInfo info = w.getConnectionInfo();
		    	String mac = info.getMacAddress();
		    	// A null MAC is sent as an empty element.
		    	request_data.addChild(new Node("MAC", mac==null?"":mac));
			}
			
			//push out a post request
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "text/xml");
			// The length is computed from the same serialized bytes that are sent as the body.
			headers.put("Content-Length", String.valueOf(request_data.toNetworkString().getBytes().length));
			
			if(TextUtils.isEmpty(server_url))
				server_url = getResources().getString(R.string.venue_base_url)+URL;
			DLog.v(server_url);
			Connection conn = ConnectionFactory.getConnection(server_url, RequestMethod.POST,request_data.toNetworkString().getBytes(), headers, null, true, false, false);
			
			// Only HTTP 200 counts as success; any other code, including other 2xx codes, takes
			// the failure path.
			if (conn.code == HttpURLConnection.HTTP_OK){
				
				AnalyticsManager.endRequest(this.analyticsKeyRequest);
				
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						onSendSuccess();
					}
				});
			}else{
		    	
				AnalyticsManager.errorRequest(this.analyticsKeyRequest, conn.code);
				
		    	final int status = conn.code;
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						onSendFailure();
					}
				});
			}
		}
		
		private void onSendSuccess()
		{
			// After success, only the comments and the issue selection are cleared; section, row,
			// seat and checkboxes keep their values.
			Popup.popup(NotificationActivity.this, "Notification sent", "Thank you for reporting this issue.");
			endSend();
			
			//clear form
			input_comments.setText("");
			SUBISSUE = ""; 
			ISSUE = "";			
			setIssueButton();
		}
		
		private void onSendFailure()
		{
			Popup.serverError(NotificationActivity.this);			
			endSend();
		}
		
		private void endSend()
		{
			postHideSpinner();
			sending = false;
		}
		
		
		private void setIssueButton()
		{
			// label_issue is null until populate has run.
			if(label_issue == null) return;
			
			if(ISSUE.length() == 0)
			{
				label_issue.setTextColor(color_hint);
				label_issue.setText("NONE SELECTED");		
			}
			else
			{
				label_issue.setTextColor(color_default);
				// Shows for example "A / B", or just "A" when there is no subissue.
				label_issue.setText(ISSUE+(SUBISSUE.length()==0?"":" / "+SUBISSUE));
			}
		}
		
		
		public String getAnalyticsMinorString(){
			return this.analyticsResMinor;
		}
		
		@Override
		protected HashMap<String, String> getAdobeExtraVars(){
			
			// When the major key matches the notify resource string, the base variables are
			// returned unchanged; otherwise page variables for a dynamic feedback page are added.
			String adobeKeyHomePage = this.getResources().getString(R.string.analytics_res_major_notify); 
			if (analyticsResMajor.equals(adobeKeyHomePage)){
				return super.getAdobeExtraVars();
			}
			
			HashMap<String,String> extraVars =super.getAdobeExtraVars();
			
			if (extraVars == null){
				extraVars = new HashMap<String,String>();
			}
			
			extraVars.put("page_id", analyticsResMajor);
			extraVars.put("page_type", "dynamic");
			extraVars.put("dynamic_type", "feedback and problem reporting");
			extraVars.put("page_name_friendly", this.title);
			
			return extraVars;
		}
		
		private void selectSection()
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(NotificationActivity.this);
			
			final SectionPicker picker = new SectionPicker(NotificationActivity.this);
			dialog.setView(picker);
			
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface di, int which)
				{
					// A picker type of "Section" gives a section; any other type gives a suite.
					SeatingLocation parking_location = seatingLocationFromSection(picker.getType().equals("Section"), picker.getSection());
					updateSectionOrSuite(parking_location);
				}
			});
			
			dialog.setNegativeButton("Cancel", null);
			dialog.create().show();
		}
		
		
		private SeatingLocation seatingLocationFromSection(boolean is_section, String section)
		{
			SeatingLocation sl = new SeatingLocation();
			sl.is_suite = !is_section;
			sl.name = section;
			
			DLog.v("Calling seatingLocationFromSection(): isSection: "+is_section+": section: "+section);
			
			return sl;
		}
		
		private void updateSectionOrSuite(SeatingLocation location)
		{
			if(location.is_suite)
				input_section.setText("Suite "+location.name);
			else
				input_section.setText("Section "+location.name);
		}
		
		
		/**
		 * One config-defined checkbox: its label, the element name used in the report, and its
		 * current state.
		 */
		private class Checkbox{
			
			private String description;
			private String serverNode;
			private boolean isChecked;

			public Checkbox(){}
			
			public Checkbox(Node checkbox_node){
				description = checkbox_node.getAttributeWithName("Description");
				serverNode = checkbox_node.getAttributeWithName("ServerNode");
				isChecked = false;
			}
			
			public String getDescription() {
				return description;
			}
			public void setDescription(String description) {
				this.description = description;
			}
			public String getServerNode() {
				return serverNode;
			}
			public void setServerNode(String serverNode) {
				this.serverNode = serverNode;
			}
			public boolean isChecked() {
				return isChecked;
			}
			public void setChecked(boolean isChecked) {
				this.isChecked = isChecked;
			}
		}

		@Override
		public String getAnalyticsMajorString(){
			// Returns a fixed major key, regardless of analyticsResMajor; send passes it to
			// AnalyticsManager.startRequest.
			return "NOTIF";
		}
		
		@Override
		protected boolean hideTitlebarInLandscape(){
			// Keeps the titlebar in landscape, since the Submit button lives there.
			return false;
		}
	}
