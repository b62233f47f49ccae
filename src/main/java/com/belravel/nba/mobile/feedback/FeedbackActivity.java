/*
 * Collects a name, email and comment, checks them, and posts them with device and app details as
 * an XML document to the feedback path from Config. onCreate reads the title, default type and
 * problem flag from the intent before calling super.onCreate. When the loyalty flag is on, two
 * tappable rows let the user switch feedbackType. The submit button runs submit on the UI thread,
 * which validates, starts an analytics request, shows a spinner and starts a thread for
 * submitSync. submitSync builds and sends the request, posts submitSuccess or submitFailure back
 * to the UI thread, then clears the submitting flag and hides the spinner.
 */
package com.belravel.nba.mobile.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends LandscapeEligibleActivity implements View.OnClickListener {

	public static final String EXTRA_TITLE = "feedback activity title";
	public static final String EXTRA_DEFAULT_TYPE = "feedback type";
	public static final String EXTRA_PROBLEM = "feedback used as problem reporter";
	public static final String EXTRA_RES_MINOR = "feedback activity resource minor";
	public static final String EXTRA_RES_MAJOR = "feedback activity resource major";

	private EditText inputEmail;
	private EditText inputName;
	private EditText inputComments;

	private View buttonSubmit;
	private View buttonSection;

	private String sectionType = null;

	private String title;
	private FeedbackType feedbackType;

	/**
	 * Set in submit on the UI thread and cleared at the end of submitSync on the worker thread;
	 * while set, further submit calls return at once.
	 */
	private boolean submitting = false;
	private boolean problem_reporting;

	private View app,loyalty;
	private LinearLayout typeFrame;
	
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = super.getIntent();
		// Without the extra the flag keeps its default of false.
		if (i.hasExtra(EXTRA_PROBLEM)) {
			problem_reporting = i.getBooleanExtra(EXTRA_PROBLEM, false);
		}

		// A missing type extra falls back to GENERAL_APP; any other string goes through
		// fromString.
		if (i.getStringExtra(EXTRA_DEFAULT_TYPE) != null) // the FEEDBACK link stores a null type when it names none
			feedbackType = FeedbackType.fromString(i.getStringExtra(EXTRA_DEFAULT_TYPE));
		else feedbackType = FeedbackType.GENERAL_APP;

		if (i.hasExtra(EXTRA_TITLE)) {
			title = i.getStringExtra(EXTRA_TITLE);
		}

		// The fields above are set before the superclass onCreate runs.
		super.onCreate(savedInstanceState);
	}

	public static enum FeedbackType {
		GENERAL_APP, LOYALTY, ASK_PLAYER;

		public static FeedbackType fromString(String str) {
			// Accepts a one-letter code or the full constant name, so "L" and "LOYALTY" both give
			// LOYALTY, while an unknown value such as "X" gives GENERAL_APP. A null argument
			// throws on equals, which onCreate avoids by checking first.
			if (str.equals("A") || str.equals("GENERAL_APP"))
				return FeedbackType.GENERAL_APP;
			else if (str.equals("L") || str.equals("LOYALTY"))
				return FeedbackType.LOYALTY;
			else if (str.equals("P") || str.equals("ASK_PLAYER"))
				return FeedbackType.ASK_PLAYER;
			// don't know what it was but lets return something
			return GENERAL_APP;
		}

		/**
		 * Inverse of fromString for the XML FeedbackType node: fromString(toTypeString(t)) returns
		 * t for each of the three constants.
		 */
		public static String toTypeString(FeedbackType type) {
			switch (type) {
			case GENERAL_APP:
				return "A";
			case LOYALTY:
				return "L";
			case ASK_PLAYER:
				return "P";
			default:
				return "A";
			}
		}
	}

	protected void populateTitlebar() {

		super.populateTitlebar();

		// Falls back to "Feedback" when no title extra was given.
		setTitle(title != null ? title : "Feedback");
		
		// The returned view is kept so onClick can recognise the submit tap by identity.
		buttonSubmit = titlebar.setRightIconButton(R.drawable.icon_check, this, BaseConfig.RESOURCE_VERSION);
		buttonSubmit.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
	}

	protected void populateViews() {
		setContentView(R.layout.feedback_activity);

		inputEmail = (EditText) findViewById(R.id.feedback_input_email);
		inputName = (EditText) findViewById(R.id.feedback_input_name);
		inputComments = (EditText) findViewById(R.id.feedback_input_comments);


		this.typeFrame = (LinearLayout)findViewById(R.id.feedback_type_frame);
		// The type rows stay hidden unless loyalty is enabled. A preset ASK_PLAYER type has no
		// row, so neither row is marked.
		this.typeFrame.setVisibility(View.GONE);
		if(LegacyLoyaltyManager.YC_LOYALTY_ENABLED) {
			this.loyalty = inflate.inflate(R.layout.feedback_type_list_item, null);
			format.formatTextView(loyalty,R.id.item_label,"Loyalty Program");
			format.setViewVisibility(loyalty,R.id.item_icon,feedbackType == FeedbackType.LOYALTY ? View.VISIBLE : View.INVISIBLE);
			loyalty.setSelected(feedbackType == FeedbackType.LOYALTY);
			// The tag holds the row's type; onClick reads it back to switch feedbackType.
			loyalty.setTag(FeedbackType.LOYALTY);
			loyalty.setOnClickListener(this);

			this.app = inflate.inflate(R.layout.feedback_type_list_item, null);
			format.formatTextView(app,R.id.item_label, "General App Support");
			format.setViewVisibility(app,R.id.item_icon,feedbackType == FeedbackType.GENERAL_APP ? View.VISIBLE : View.INVISIBLE);
			app.setSelected(feedbackType == FeedbackType.GENERAL_APP);
			app.setTag(FeedbackType.GENERAL_APP);
			app.setOnClickListener(this);

			// General App Support is added first, so it sits above the loyalty row.
			this.typeFrame.addView(this.app);
			this.typeFrame.addView(this.loyalty);
			this.typeFrame.setVisibility(View.VISIBLE);
		}
		
		inputName.requestFocus();
	}


	/**
	 * Taps are matched first by view identity, then by a FeedbackType tag; every tap is also
	 * passed on to super.onClick.
	 */
	public void onClick(View v) {
		if (v.equals(buttonSection)) {
            selectSection();
        } else if (v.equals(buttonSubmit)) {

			// In canned mode the input check and network call are skipped; runOnUiThread runs the
			// action right away here because onClick is already on the UI thread, so submitSuccess
			// closes the screen.
			if (Config.CANNED) {

				runOnUiThread(new Runnable() {
					public void run() {
						submitSuccess();
					}
				});

				submitting = false;
			} else
				submit();
		} else if(v.getTag()!=null && v.getTag() instanceof FeedbackType) {
			feedbackType =(FeedbackType)v.getTag();
			// Icons and selected states of both rows are refreshed together, so exactly one of
			// them shows the chosen type.
			format.setViewVisibility(this.app, R.id.item_icon,feedbackType == FeedbackType.GENERAL_APP ? View.VISIBLE : View.INVISIBLE);
			format.setViewVisibility(this.loyalty,R.id.item_icon,feedbackType == FeedbackType.LOYALTY ? View.VISIBLE : View.INVISIBLE);
			app.setSelected(feedbackType == FeedbackType.GENERAL_APP);
			loyalty.setSelected(feedbackType == FeedbackType.LOYALTY);
		}

        super.onClick(v);
	}

	private void selectSection() {

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		final SectionPicker picker = new SectionPicker(this);

		b.setView(picker);

		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// sectionType changes only when OK is pressed; Cancel leaves the earlier value.
				sectionType = picker.getType();
			}
		});

		b.setNegativeButton("Cancel", null);

		AlertDialog dialog = b.create();
		dialog.show();

	}

	private void submit() {

		// Returns without feedback while a send is in progress; checkInput shows its own popup
		// when it fails.
		if (submitting || !checkInput())
			return;

		String minorString = getResources().getString(R.string.analytics_event_minor_feedback_submit);
		// The key is stored so submitSync can end the request on success or report an error code.
		analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(),getAnalyticsMinorString(),minorString);
		
		submitting = true;
		
		super.showSpinner();		
		
		// The network call runs off the UI thread; results are posted back with runOnUiThread.
		new Thread() {
			public void run() {
				submitSync();
			}
		}.start();
	}

	private void submitSync() {

		String name = inputName.getText().toString();
		String email = inputEmail.getText().toString();

		// Prevent &'s and <'s interference with formatting XML
		String comment = replaceSpecialChars(inputComments.getText().toString());

		String manufacturer = "";
		String model = "";
		String version = "";

		try {
			// Each Build field falls back to an empty string if reading it throws.
			manufacturer = Build.MANUFACTURER;
		} catch (Exception e) {
		}
		;

		try {
			model = Build.MODEL;
		} catch (Exception e) {
		}
		;

		try {
			version = Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
		;

		// generate XML
		Node xml_feedback = new Node("Feedback");
		xml_feedback.addChild(new Node("Name", name));
		xml_feedback.addChild(new Node("Email", email));
		// Section, Row and Seat are always sent empty.
		xml_feedback.addChild(new Node("Section", ""));
		xml_feedback.addChild(new Node("Row", ""));
		xml_feedback.addChild(new Node("Seat", ""));
		xml_feedback.addChild(new Node("Manufacturer", manufacturer));
		xml_feedback.addChild(new Node("Model", model));
		xml_feedback.addChild(new Node("OsVersion", version));
		xml_feedback.addChild(new Node("Comment", comment));
		xml_feedback.addChild(new Node("FeedbackType", FeedbackType.toTypeString(feedbackType)));
		xml_feedback.addChild(new Node("InstallId", AnalyticsManager.getUserId(this)));
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			xml_feedback.addChild(new Node("AppVersion", packageInfo.versionName ));
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
			xml_feedback.addChild(new Node("AppVersion", ""));
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/xml");
		// The header and the body both call getBytes on the same string with the default charset,
		// so the length counts bytes, not characters: a comment containing "é" adds two bytes
		// under UTF-8.
		headers.put("Content-Length", String.valueOf(xml_feedback.toNetworkString().getBytes().length));

		
		final Connection c = ConnectionFactory.getConnection(Config.urlWithPath(this, R.string.LOADING_PATH_FEEDBACK_SUBMIT),
				ConnectionFactory.RequestMethod.POST, xml_feedback.toNetworkString().getBytes(), headers, null, true, false, true);

		// Only status 200 counts as success; any other code, such as 500, is passed to the
		// analytics error call and to the failure popup.
		if (c.code == 200) {

			AnalyticsManager.endRequest(analyticsKeyRequest);
			runOnUiThread(new Runnable() {
				public void run() {
					submitSuccess();
				}
			});
		} else {

			AnalyticsManager.errorRequest(analyticsKeyRequest, c.code);
			runOnUiThread(new Runnable() {
				public void run() {
					submitFailure(c);
				}
			});
		}

		// Runs after either result is posted, so a failed send leaves the screen open with the
		// flag cleared for another try.
		submitting = false;
		super.postHideSpinner();
	}

	/**
	 * Example: "a<b & c" becomes "a&lt;b &amp; c". Other characters, including '>' and quotes, are
	 * left unchanged.
	 */
	private String replaceSpecialChars(String str) {

		// Ampersands must be replaced first. Otherwise the & in "&lt;" would be escaped again.
		if (str.contains("&"))
			str = str.replace("&", "&amp;");
		if (str.contains("<"))
			str = str.replace("<", "&lt;");

		return str;
	}

	private void submitSuccess() {
		Toast.makeText(this, "Comments successfully sent. Thank you for your feedback.", Toast.LENGTH_LONG).show();
		inputComments.setText("");
		// Clearing the comment and finishing close the screen only after a successful send.
		finish();
	}

	private void submitFailure(Connection c) {
		Popup.popup(this, "Error sending comments", Connection.errorPopupMessage(c));
	}

	/**
	 * The checks run in order: email present, email matches the platform pattern, comment present.
	 * The first failure shows a popup and returns false. The name is not checked, and a comment of
	 * only spaces passes.
	 */
	private boolean checkInput() {

		String email = inputEmail.getText().toString();
		String comment = inputComments.getText().toString();

		if (email == null || email.isEmpty()) {
			Popup.popup(this, "Email required", "Please enter your email address.");
			return false;
		}

		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Popup.popup(this, "Invalid email", "Please enter a valid email address.");
			return false;
		}

		if (comment == null || comment.isEmpty()) {
			Popup.popup(this, "Comment required", "Please input a comment.");
			return false;
		}

		return true;
	}
	
	@Override
	public String getAnalyticsMajorString() {
		// Used as the analytics major string when submit starts the analytics request.
		return "FDBK";
	}

	@Override
	protected boolean hideTitlebarInLandscape() {
		// always show the titlebar on this screen
		return false;
	}
}
