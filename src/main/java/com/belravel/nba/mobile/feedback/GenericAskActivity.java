/*
 * Shows a feedback form whose fields and texts come from an XML config fetched at startup, then
 * posts the user's entries to the server as XML. onCreate reads the title, config URL and
 * analytics strings from intent extras and loads the config on a worker thread. That load sets the
 * name and email flags, instruction text, submit path and success text, then calls populate on the
 * UI thread. Tapping the title bar check button runs checkInput, then submitSync on another worker
 * thread. submitSync reports the result back to the UI thread as a popup.
 */
package com.belravel.nba.mobile.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

public class GenericAskActivity extends LandscapeEligibleActivity implements View.OnClickListener {

	private View buttonSubmit, buttonSection;
	private EditText inputName, inputEmail, inputComments;
	/**
	 * Filled from the config's SuccessMessage and ErrorMessage children; they stay empty if the
	 * config load fails.
	 */
	private String success_message = "", error_message = "";
	
	private View nameGroup, emailGroup;

	/**
	 * Set on the UI thread before the submit thread starts and cleared at the end of submitSync,
	 * so repeated taps during a submission return early in submit.
	 */
	private boolean submitting = false;
	private String sectionType = null;
	
	/**
	 * Intent extra keys: callers pass the screen title, the config URL and the analytics major and
	 * minor strings under these names.
	 */
	public static final String EXTRA_TITLE = "Generic ask title";
	public static final String EXTRA_CONFIG_URL = "Generic ask config url";
	public static final String EXTRA_RES_MAJOR = "Extra res major";
	public static final String EXTRA_RES_MINOR = "Extra res minor";

	private String title = "";
	private String config_url = ""; 
	private String comment_instruction = "";
	private String submit_path = "";
	
	private String analyticsResMajor = "";
	private String analyticsResMinor = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so that title and the analytics strings already
		// hold their values when the base class setup runs.
		Intent i = super.getIntent();
		
		title = i.getStringExtra(EXTRA_TITLE);
		config_url = i.getStringExtra(EXTRA_CONFIG_URL);

		analyticsResMajor = i.getStringExtra(EXTRA_RES_MAJOR);
		analyticsResMinor = i.getStringExtra(EXTRA_RES_MINOR);

		super.onCreate(savedInstanceState);

		// The spinner is hidden by loadConfigSync through postHideSpinner, whether or not the
		// config was valid.
		showSpinner();
		new Thread() {
			public void run() {
				loadConfigSync(config_url); 
			}
		}.start();
	}

	/**
	 * Runs on the worker thread: a GET on targ, then XML parsing. On invalid data it only logs, so
	 * populate is never called, both flags stay false, submit_path stays empty and the name and
	 * email groups stay hidden.
	 */
	private void loadConfigSync(String targ) {
		Connection cm = ConnectionFactory.getConnection(targ, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		if(cm.dataValid) {
			DLog.v("Data is valid");
			Node n = NodeFactory.nodeFromBytes(cm.data);

			includeName = n.getBooleanChildWithName("Name");
			includeEmail = n.getBooleanChildWithName("Email");
			includeSeating = n.getBooleanChildWithName("Seating");

			comment_instruction = n.getTextForChild("CommentInstruction");
			submit_path = n.getTextForChild("SubmitPath");

			error_message = n.getTextForChild("ErrorMessage");
			success_message = n.getTextForChild("SuccessMessage");

			// populate changes view visibility and focus, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					populate();
				}
			});
		} else { DLog.v("Data NOT valid: response code: " + cm.code); }
		postHideSpinner();
	}

	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle(title);
		// The returned view is kept so that onClick can tell a tap on the submit button apart from
		// other clicks.
		buttonSubmit = titlebar.setRightIconButton(R.drawable.icon_check, this, BaseConfig.RESOURCE_VERSION);

		View v = buttonSubmit.findViewById(R.id.view_button_titlebar_icon);
		v.setContentDescription(getString(R.string.acc_titlebar_button_submit));

	}

	protected void populateViews() {
		setContentView(R.layout.feedback_activity);

		inputEmail = (EditText) findViewById(R.id.feedback_input_email);
		inputName = (EditText) findViewById(R.id.feedback_input_name);
		inputComments = (EditText) findViewById(R.id.feedback_input_comments);
		
		nameGroup = findViewById(R.id.input_name_group);
		emailGroup = findViewById(R.id.input_email_group);

		// Both groups start hidden and are shown by populate only if the loaded config asks for
		// them.
		nameGroup.setVisibility(View.GONE);
		emailGroup.setVisibility(View.GONE);
	}

	/* Whether the loaded config asks for name, email and seating. */
	private boolean includeName, includeEmail, includeSeating;

	/**
	 * Focus goes to the first visible field in the order name, email, comments. For example, with
	 * includeName false and includeEmail true, the email group is shown and takes focus.
	 */
	private void populate() {
		if (includeEmail) {
			emailGroup.setVisibility(View.VISIBLE);
		} else {
			emailGroup.setVisibility(View.GONE);
		}

		if(includeName) {
			nameGroup.setVisibility(View.VISIBLE);
		} else {
			nameGroup.setVisibility(View.GONE);
		}

		if(includeName) {
			inputName.requestFocus();
		}
		else if(includeEmail) {
			inputEmail.requestFocus();
		}
		else {
			inputComments.requestFocus();
		}

		format.formatTextView(this, R.id.input_comments_label, comment_instruction);
	}

	@Override
	public void onClick(View v) {

		if (v.equals(buttonSection)) {
			selectSection();
		}
		else if (v.equals(buttonSubmit)) {
			submit();
		}

		// The base class still receives every click after the handling here.
		super.onClick(v);
	}

	/**
	 * The picker's type is stored in sectionType only when OK is pressed. Cancel leaves the
	 * earlier value in place.
	 */
	private void selectSection() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final SectionPicker sp = new SectionPicker(this);
		dialog.setView(sp);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				sectionType = sp.getType();
			}
		});
		dialog.setNegativeButton("Cancel", null);
		AlertDialog alert = dialog.create();
		alert.show();	
	}

	/**
	 * Check the inputs, and submit the request if fields look ok.
	 */
	private void submit() {
		if (submitting)
			return;
		if (!checkInput())
			return;

		// The key returned here is closed in submitSync by endRequest on success or by
		// errorRequest with the response code.
		analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(), getAnalyticsMinorString(), "ask");
		submitting = true;
		super.showSpinner();
		new Thread() {
			public void run() {
				submitSync();
			}
		}.start();
	}

	/**
	 * Submit feedback to server
	 */
	private void submitSync() {
		// Fields the config did not ask for are sent as empty strings, whatever the user may have
		// typed.
		String name = "", email = "", comments = "";

		if (includeName) {
			name = inputName.getText().toString();
		}
		if (includeEmail) {
			email = inputEmail.getText().toString();
		}
		comments = inputComments.getText().toString();

		String manufacturer = "";
		// Each device value falls back to an empty string if reading it throws.
		try { manufacturer = Build.MANUFACTURER; } catch(Exception e) { }

		String model = "";
		try { model = Build.MODEL; } catch(Exception e) { }

		String version = "";
		try { version = Build.VERSION.RELEASE; } catch(Exception e) { }

		// The request body is a Feedback root with children in this fixed order: Name, Email,
		// Section, Row, Seat, Manufacturer, Model, OsVersion, Comment, AppVersion. Section, Row
		// and Seat are always empty.
		Node n = new Node("Feedback");

		Node name_node = new Node("Name", name);
		n.addChild(name_node);
		Node email_node = new Node("Email", email);
		n.addChild(email_node);
		Node loc_node = new Node("Section", "");
		n.addChild(loc_node);
		Node row_node = new Node("Row", "");
		n.addChild(row_node);
		Node seat_node = new Node("Seat", "");
		n.addChild(seat_node);
		Node manuf_node = new Node("Manufacturer", manufacturer);
		n.addChild(manuf_node);
		Node model_node = new Node("Model", model);
		n.addChild(model_node);
		Node os_node = new Node("OsVersion", version);
		n.addChild(os_node);

		Node comm_node = new Node("Comment", comments);
		n.addChild(comm_node);

		Node ver_node = null;
		try {
			ver_node = new Node("AppVersion", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
			ver_node = new Node("AppVersion", "");
		}
		n.addChild(ver_node);

		// If the config failed to load, submit_path is empty and the POST goes to the bare base
		// URL.
		String targ = Config.getBaseUrl(this.getOverrideLeagueString()) + submit_path;

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/xml");
		// Content-Length is the length of the same byte array sent as the body, so both must be
		// encoded with the same default charset.
		headers.put("Content-Length",
				String.valueOf(n.toNetworkString().getBytes().length));

		final Connection cxn = ConnectionFactory.getConnection(targ, ConnectionFactory.RequestMethod.POST, n.toNetworkString().getBytes(), headers, null, true, false, true);

		// Only code 200 counts as success; any other code, including other 2xx codes, goes to
		// submitFailure.
		if (cxn.code == 200) {
			AnalyticsManager.endRequest(analyticsKeyRequest);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					submitSuccess();
				}
			});
		} else {
			AnalyticsManager.errorRequest(analyticsKeyRequest, cxn.code);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					submitFailure(cxn);
				}
			});
		}
		// These run on the worker thread right after the result runnable is posted. The spinner
		// hide is itself posted rather than called directly.
		submitting = false;
		super.postHideSpinner();
	}

	private void submitSuccess() {
		Popup.popup(this, "Success", success_message);
		// Only the comment is cleared, so name and email stay filled for a later submission.
		inputComments.setText("");
	}

	/**
	 * use this if the feedback submission fails
	 */
	private void submitFailure(Connection conn) {
		Popup.popup(this, "Error", Connection.errorPopupMessage(conn));
	}

	private boolean checkInput() {
		String email = inputEmail.getText().toString();

		// Only email is required, and only when the config includes it; an empty comment passes.
		if (includeEmail && (email == null || email.length() == 0)) {
			Popup.popup(this, "Email required", "Please enter your email address.");
			return false;
		}
		return true;
	}

	@Override
	public String getAnalyticsMajorString() {
		// Comes straight from the intent extra, so it is null if the caller did not set it.
		return analyticsResMajor;
	}
	
	@Override
	protected boolean hideTitlebarInLandscape() {
		return false;
	}
	
}
