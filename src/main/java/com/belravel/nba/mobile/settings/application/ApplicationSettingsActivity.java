/*
 * Builds a settings screen in two steps: setupList collects ApplicationSettingsRow entries, and
 * populateList turns each into an inflated view and wires its spinners, checkboxes and buttons.
 * The auto-refresh period, article text size and beacon opt-in are read from and written to one
 * private SharedPreferences file, and the first two are also pushed into static fields read
 * elsewhere. Push-notification changes go through BetterC2DMManager, which answers through the
 * RegistrationListener callbacks. The pending flag blocks further notification clicks until a
 * callback arrives, and box_new and box_old hold the boxes to roll back on failure. Disabling
 * notifications is a two-step chain: every tag is switched off first, and only on success is the
 * device opted out. Account rows, a hidden-settings tap counter on the version label and
 * config-driven link buttons all go through the same onClick router.
 */
package com.belravel.nba.mobile.settings.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.LinkAccountActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOGateConfigData;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class ApplicationSettingsActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener{
	
	/**
	 * Intent extra read in onCreate; when true, the screen opts the device into notifications as
	 * soon as it opens.
	 */
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	public static final String EXTRA_TEST_TAG = "Notifications include test tag";
	/**
	 * Name of the private SharedPreferences file that holds the auto-refresh, text size and beacon
	 * values. The key constants below are the literal keys inside it, so changing one of their
	 * strings orphans values already saved.
	 */
	public static final String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";
	public static final String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh";
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
    public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";
    /**
     * Names a separate preferences file read in onClick; when PREVIEW_MODE_REDUCE_CLICK_STATUS is
     * true there, one tap on the version label opens the hidden settings.
     */
    public static final String PREFERENCE_PREVIEW_REDUCE_CLICK = "Application preview Preferences Filename";
    public static final String PREVIEW_MODE_REDUCE_CLICK_STATUS = "Application preview mode workflow status";
    public static final String EXTRA_PRIVACY_URL = "Privacy policy url";
	
	private static final int REQUEST_AUTOREFRESH = 0;
	private static final int REQUEST_ARTICLE_TEXT_SIZE = 1;
	private static final int REQUEST_ZOS_SERVICE = 2;
	private static final int REQUEST_HOME_LIST = 3;

	/**
	 * Ordered row models built by setupList; populateList inflates one view per entry in this
	 * order, skipping MANAGE_PROFILE rows.
	 */
	private ArrayList<ApplicationSettingsRow> array;
	private LinearLayout listFrame;
	/**
	 * Notification tags from BetterC2DMManager, or an empty set built from a blank Node when it
	 * has none. disableNotifications and setDefaultTags iterate all of them, including hidden and
	 * test tags that the list never shows.
	 */
	private NotificationTags tag_data;
	private Spinner refreshSpinner;
	private Spinner textSizeSpinner;
	/**
	 * Filled by getTextSizeArray and getRefreshArray; the positionOf lookups search these fields,
	 * so the arrays must be built before the lookups run.
	 */
	private ArrayList<KeyValuePair<Integer>> textSizes;
	private ArrayList<KeyValuePair<Long>> refreshRates;
	
	private long updatePeriod;
	private int articleTextSize;
	private boolean zosServiceEnabled;
	
	/**
	 * Master opt-in pair from the NOTIFICATION_ENABLE row, assigned in populateList. pending is
	 * true while a BetterC2DMManager request is outstanding, and it makes
	 * onNotificationSettingClick ignore clicks.
	 */
	private CheckBox enabled, disabled;
	private boolean pending;
	
	/**
	 * Set by disableNotifications. It makes onSettingsUpdateSuccess follow the all-tags-off update
	 * with an opt-out, and makes onSettingsUpdateError report the failure as an unregistration
	 * error.
	 */
	private boolean disabling = false;
	/**
	 * Primary color as an int and as a '#'-prefixed hex string. strColor is Integer.toHexString of
	 * the ARGB int, so a config value of #1D428A becomes '#ff1d428a', which Color.parseColor reads
	 * back for the checkbox tints.
	 */
	private int color;
	private String strColor;
	/**
	 * Boxes changed by the latest tag request: box_new is now checked and box_old now unchecked.
	 * onSettingsUpdateError flips them back if the update fails.
	 */
	private CheckBox[] box_new;
	private CheckBox[] box_old;
	
	/**
	 * Per-tag enable and disable checkboxes, each tagged with its NotificationTag. They are
	 * cleared and refilled on every populateList, so lookups by tag_id only see the current views.
	 */
	private ArrayList<CheckBox> disableBoxes;
	private ArrayList<CheckBox> enableBoxes;
    private View logoutButton;
    private View linkAccountsView;
    /**
     * Set when login is started from this screen, so the next onResume rebuilds the list to show
     * the new account state.
     */
    private boolean loggingIn;
    private TextView accountLabel;
    private View rootView;
	
	private boolean testing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Read before super.onCreate. This local shadows the checkbox field, which is why the
		// field is written this.enabled below.
		boolean enabled = this.getIntent().getBooleanExtra(EXTRA_FROM_POPUP, false);
		super.onCreate(savedInstanceState);
		
		// Relies on the enabled and disabled checkbox fields having been assigned by populateList
		// before this point. The boxes are set here directly because enableNotifications only sets
		// pending and sends the opt-in.
		if (enabled)
		{
			enableNotifications();
			this.enabled.setChecked(true);
			disabled.setChecked(false);
		}
	}
	
	/**
	 * Bus subscription, held only between onResume and onPause.
	 */
	private Subscription mRxBusSubscription;

	@Override
    protected void onResume(){
	    super.onResume();
	    // Returning from a login flow started in onAccountButtonClick: the rows are rebuilt so the
	    // account label and buttons reflect the result.
	    if(loggingIn){
	        loggingIn = false;
            populateList();
        }
	    // A new subscription is made on every resume and released in onPause. The rebuild is
	    // posted with runOnUiThread because populateList replaces views, and the last sticky event
	    // is then removed from the bus.
	    mRxBusSubscription = RxBus.getInstance().register(UserProfileLoadedEvent.class, new Action1<UserProfileLoadedEvent>() {
            @Override
            public void call(UserProfileLoadedEvent userProfileLoadedEvent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateList();
                    }
                });
                RxBus.getInstance().removeLastStickyEvent();
            }
        });
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
        // Unsubscribing here stops profile events from rebuilding views while the screen is not in
        // front.
        if (mRxBusSubscription != null && !mRxBusSubscription.isUnsubscribed()) {
            mRxBusSubscription.unsubscribe();
        }
	}
	
	/**
	 * Sets up the screen in this order: colors, stored preferences, tag data, layout and fixed
	 * buttons, then setupList before populateList, since populateList needs array, listFrame and
	 * the box lists. The seal is handled next by populateTrustE, and the config-driven buttons
	 * come last.
	 */
	protected void populateViews(){
		color = Color.parseColor(BaseConfig.getPrimaryColor());
		strColor = "#" + Integer.toHexString(color);
		
		SharedPreferences prefs = super.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		
		// Falls back to AutoupdateManager.DEFAULT_PERIOD when nothing is stored. A stored value
		// that is not among the spinner choices selects position 0, shown as Off.
		updatePeriod = prefs.getLong(PREFERENCE_AUTOREFRESH_PERIOD, AutoupdateManager.DEFAULT_PERIOD);

        DLog.v("Update period from prefs: " + updatePeriod);

        // 16 is the Small entry of getTextSizeArray, so a fresh install shows Small.
        articleTextSize = prefs.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);
        beaconsOptedIn = prefs.getBoolean(PREFERENCE_OPT_IN_BEACONS, false);
        
        // These lists must exist before populateList, which clears and fills them.
        disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();
		
		
		// A null result is replaced below by an empty tag set, so addTagRows and the tag loops see
		// a size of 0 instead of null.
		tag_data = BetterC2DMManager.getTagData();
		
		if (tag_data == null)
			tag_data = new NotificationTags(new Node());

		setContentView(R.layout.settings_activity);
		
		rootView = findViewById(R.id.root);
		
		
		// Both fixed buttons are matched by reference in onClick: the left one opens feedback and
		// the right one the privacy policy.
		buttonLeft = findViewById(R.id.settings_button_left);
		((TextView) buttonLeft.findViewById(R.id.button_item_box_text)).setText("APP FEEDBACK");
		((TextView) buttonLeft.findViewById(R.id.button_item_box_text)).setTextColor(color);
		buttonLeft.setOnClickListener(this);
		
		buttonRight = findViewById(R.id.settings_button_right);
		((TextView) buttonRight.findViewById(R.id.button_item_box_text)).setText("PRIVACY POLICY");
		((TextView) buttonRight.findViewById(R.id.button_item_box_text)).setTextColor(color);
		buttonRight.setOnClickListener(this);

		// Hidden until loadConfig adds at least one configured button.
		customButtonsGroup = (LinearLayout) findViewById(R.id.custom_button_group);
		customButtonsGroup.setVisibility(View.GONE);
		
		trusteSeal = (ImageView) findViewById(R.id.truste_seal);
		appVersion = (TextView) findViewById(R.id.app_version);
		// The version label also serves as the hidden-settings trigger counted in onClick.
		appVersion.setOnClickListener(this);

		// If the package name is not found, the error is only logged and the label keeps its
		// layout text.
		try {
			String versionDescription = "Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			appVersion.setText(versionDescription);
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
		}
		
		
		listFrame = (LinearLayout) findViewById(R.id.table_list_frame);

		setupList();
		populateList();
		populateTrustE();

		loadConfig();
	}

	private LinearLayout customButtonsGroup;
	private ImageView trusteSeal;
	private Toast hiddenSettingsToast;
	private int secretClickCount = 0;
	public static String PRIVACY_URL;
	public static String TRUSTE_IMAGE_URL, TRUSTE_LINK;
	private boolean beaconsOptedIn;
	private View buttonLeft;
	private View buttonRight;
	private TextView appVersion;

	/**
	 * Reads the app_settings_config node. Each Button child becomes an equal-width 45dp button
	 * whose YCUrl tag routes its click through YCUrlResolver in onClick. The optional PrivacyUrl
	 * and TrustE entries fill static fields that are read later.
	 */
	private void loadConfig() {
		Node configNode = ConfigLoader.retrieveConfig("app_settings_config");

		String buttonLabel;
		String buttonUrl;
		View buttonView;
		for (Node buttonNode : configNode.getChildrenWithName("Button")) {
			buttonLabel = buttonNode.getTextForChild("Label");
			buttonUrl = buttonNode.getTextForChild("Url");
            buttonView = inflate.inflate(R.layout.button_item_box_no_icon, customButtonsGroup, false);
            // Width 0 with weight 1 splits the group's width evenly; for example, three configured
            // buttons each get a third.
            LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this), 1);
            buttonView.setLayoutParams(defaultLayoutParams);
			((TextView) buttonView.findViewById(R.id.button_item_box_text)).setText(buttonLabel);
			buttonView.setTag(new YCUrl(buttonUrl));
            buttonView.setOnClickListener(this);
			customButtonsGroup.addView(buttonView);
			customButtonsGroup.setVisibility(View.VISIBLE);
		}

		if (configNode.hasChildWithName("PrivacyUrl")) {
			// Static, so the value outlives this activity. When no config provides it, it stays
			// null and privacy clicks go to PrivacyPolicyActivity.
			PRIVACY_URL = configNode.getTextForChild("PrivacyUrl");
		}

		if (configNode.hasChildWithName("TrustE")) {
			Node trustE = configNode.getChildWithName("TrustE");
			TRUSTE_IMAGE_URL = trustE.getAttributeWithName("ImageUrl");
			TRUSTE_LINK = trustE.getAttributeWithName("Link");
			// Sets the shared compliance flag that populateTrustE checks before showing the seal.
			Config.TRUSTE_COMPLIANT = trustE.getBooleanAttributeWithName("Compliant");
		}
	}

	/**
	 * Shows the seal only when the compliance flag is set and an image URL exists. A cached bitmap
	 * is applied at once; otherwise the image is fetched and shown only if a bitmap comes back. A
	 * non-null link makes the seal open that link in WebActivity.
	 */
	private void populateTrustE() {
		if (Config.TRUSTE_COMPLIANT && TRUSTE_IMAGE_URL != null) {
			if (ThumbnailCache.containsImageForUrl(TRUSTE_IMAGE_URL)) {
				format.formatImageView(trusteSeal, ThumbnailCache.cachedImageForUrl(TRUSTE_IMAGE_URL));
			} else {
				// On a failed fetch bmp is null, and the seal keeps whatever visibility the layout
				// gave it.
				ThumbnailCache.retreiveImage(mainHandler, TRUSTE_IMAGE_URL, new ImageCache.ImageCacheListener() {
					@Override
					public void onImageRetreived(String url, Bitmap bmp, Object data) {
						if (bmp != null) {
							trusteSeal.setImageBitmap(bmp);
							trusteSeal.setVisibility(View.VISIBLE);
						}
					}
				}, null);
			}
		} else {
			trusteSeal.setVisibility(View.GONE);
		}

		if (TRUSTE_LINK != null) {
			trusteSeal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ApplicationSettingsActivity.this, WebActivity.class);
					intent.putExtra("Web activity extra title", "TRUSTe");
					intent.putExtra("Web activity extra url", TRUSTE_LINK);
					intent.putExtra("Web activity extra analytics major res", "TRUSTE");
					intent.putExtra("Web activity extra analytics minor res", "");
					intent.putExtra("Web Activity extra overview mode", true);
					intent.putExtra("Web Activity extra wide viewport", true);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Hides the avatar icon before the parent builds the title bar, then sets the title.
	 */
	protected void populateTitlebar()
	{	
		showAvatarIconInTitleBar = false;
		super.populateTitlebar();
		setTitle("SETTINGS");
	}

	/**
	 * Fills array with the sections in one of two orders; the account, tag and custom sections may
	 * add nothing.
	 */
	private void setupList()
	{
		array = new ArrayList<ApplicationSettingsRow>();

		// In this branch accounts and notifications come first; otherwise the application section
		// leads and notifications come last.
		if (Config.isAFLApp()) {
			addAccountRows();
			addTagRows();
			addRefreshAndTextSizeRows();
			addCustomSettings();
		} else {
			addRefreshAndTextSizeRows();
			addAccountRows();
			addCustomSettings();
			addTagRows();
		}

	}

	/**
	 * A header row followed by the two spinner rows that populateList wires to
	 * setAutorefreshPeriod and setArticleTextSize.
	 */
	private void addRefreshAndTextSizeRows() {
		array.add(new ApplicationSettingsRow("APPLICATION"));
		array.add(new ApplicationSettingsRow("Auto-Refreshing", ApplicationSettingsRow.Type.AUTOREFRESH));
		array.add(new ApplicationSettingsRow("Article Text Size", ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE));
	}

	/**
	 * Adds the account section unless all three of these hold: login is hidden in settings or no
	 * optional or required accounts are configured for it; the gate config is missing or not
	 * DYNAMIC; and the user is not logged in.
	 */
	private void addAccountRows() {

		SSOGateConfigData gateConfig = BelravelAccountManager.getSsoGateConfigData();

		if ((BelravelAccountManager.DONT_SHOW_LOGIN_IN_SETTINGS || (BelravelAccountManager.getFeatureConfig(SSOConfigData.SSOFeatureType.SETTINGS).optionalAccounts.size() <=0 && BelravelAccountManager.getFeatureConfig(SSOConfigData.SSOFeatureType.SETTINGS).requiredAccounts.size()<= 0)) &&
				(gateConfig == null || gateConfig.getSettingsMode() != SSOGateConfigData.SettingsMode.DYNAMIC) && !BelravelAccountManager.isUserAuthenticated()) {
			return;
		}

		array.add(new ApplicationSettingsRow("ACCOUNT"));
		// When the user is logged in, populateList replaces this label with the user's name, email
		// or a default label.
		array.add(new ApplicationSettingsRow("Not Logged In" , ApplicationSettingsRow.Type.ACCOUNT_LOGIN));
		// Linked Accounts appears only when more than one account is configured and more than one
		// workflow has linking enabled. For example, two accounts with one linking workflow give
		// no row.
		if (BelravelAccountManager.getSSOConfig().accounts.size() > 1 && BelravelAccountManager.getSSOConfig().getNumberOfWorflowsWithLinkAccountsEnabled() > 1) {
			array.add(new ApplicationSettingsRow("Linked Accounts", ApplicationSettingsRow.Type.LINKED_ACCOUNTS));
		}
	}

	/**
	 * populateList casts rows of type CUSTOM to CustomSettingsManager.CustomSetting, so rows
	 * supplied here with that type must be of that class.
	 */
	private void addCustomSettings() {
		if (CustomSettingsManager.hasCustomSettings()){
			array.addAll(CustomSettingsManager.getCustomSettings());
		}
	}

	/**
	 * Builds the notification section from tag_data. The other app branch instead gets three fixed
	 * rows, the last one linking to NotificationSettingsActivity.
	 */
	private void addTagRows() {
		if (tag_data == null) {
			return;
		}

		if (!Config.isNBADLeagueApp()) {
			// The header and master switch appear only when there is at least one tag, even if
			// every tag turns out to be hidden or a test tag.
			if (tag_data.size() > 0) {
				array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
				array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
			}

			// Each visible tag becomes a header row when isHeader is set, otherwise an
			// enable/disable row. Hidden and test tags are skipped, and so are STH, PENS_POINTS
			// and SSO_EXCLUSIVES while their authorization or login is missing; setDefaultTags
			// uses the same conditions for their defaults.
			for (NotificationTag tag : tag_data) {
				if (tag.hidden || tag.isTest) {
					/** Do not show hidden or test tags */
					continue;
				}

					/*
					 * The STH tag is only shown when Ticketmaster is authorized
					 * */
				if (tag.tag_id.equalsIgnoreCase("STH") && !TicketmasterManager.isAuthorized()) {
					DLog.v("IGNORING STH TAG");
					continue;
				}

				if (tag.tag_id.equals("PENS_POINTS") && !BelravelAccountManager.isUserAuthenticated()) {
					DLog.v("IGNORING PENS_POINTS TAG");
					continue;
				}

				if (tag.tag_id.equals("SSO_EXCLUSIVES") && !BelravelAccountManager.isUserAuthenticated()) {
					DLog.v("IGNORING SSO_EXCLUSIVES TAG");
					continue;
				}

				if (tag.isHeader) {
					array.add(new ApplicationSettingsRow(tag.description));
				} else {
					array.add(new ApplicationSettingsRow(tag));
				}
			}
		} else {
			array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
			array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
			array.add(new ApplicationSettingsRow("Notification Settings", ApplicationSettingsRow.Type.NOTIFICATION_LINK));
		}
	}
	
	/**
	 * Turns each row into a view and appends it to listFrame. It runs at creation, after returning
	 * from login and on every profile event, so it must stay safe to repeat.
	 */
	private void populateList()
	{
		
		// Views are rebuilt from array on every call, and the box lists are cleared with them, so
		// lookups find only the new boxes.
		listFrame.removeAllViews();
		enableBoxes.clear();
		disableBoxes.clear();

		// Each rebuild reports a settings event when the application context implements the
		// analytics interface.
		if (getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
			((ThirdPartyAnalyticsInterface) getApplicationContext()).trackEvent("settings");
		}

		View view = null;
		// view is reassigned by every case except MANAGE_PROFILE, which skips the addView call
		// through continue.
		for (ApplicationSettingsRow row : array)
		{
			
			switch(row.type)
			{
				case AUTOREFRESH:
					view = getChoiceSettingRow(row);
					refreshSpinner = (Spinner) view.findViewById(R.id.setting_spinner);
					AdapterView.OnItemSelectedListener refreshSpinnerListener = new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Reads the selection from the refreshSpinner field, which each
							// rebuild points at the current spinner.
							KeyValuePair pair = (KeyValuePair) refreshSpinner.getSelectedItem();
							DLog.v("Called AUTOREFRESH onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: "+ pair.getValue());
							setAutorefreshPeriod((Long) pair.getValue());
						}

						public void onNothingSelected(AdapterView<?> arg0) { }
						
					};
					// The adapter is filled before setSelection because positionOfRefreshValue
					// searches refreshRates, which getRefreshArray rebuilds. The listener is
					// attached only after the selection is set.
					setAdapterArray(getRefreshArray(), refreshSpinner);
					refreshSpinner.setSelection(positionOfRefreshValue(updatePeriod));
					refreshSpinner.setOnItemSelectedListener(refreshSpinnerListener);
					
					break;

				case ARTICLE_TEXT_SIZE:
					view = getChoiceSettingRow(row);
					textSizeSpinner = (Spinner) view.findViewById(R.id.setting_spinner);
					AdapterView.OnItemSelectedListener textSizeListener = new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
								KeyValuePair pair = (KeyValuePair) textSizeSpinner.getSelectedItem();
								DLog.v("Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: "+ pair.getValue());
								setArticleTextSize((Integer) pair.getValue());
						}

						public void onNothingSelected(AdapterView<?> arg0) {}
						
					};
					// Same order as the refresh row: list, then selection, then listener.
					setAdapterArray(getTextSizeArray(), textSizeSpinner);
					textSizeSpinner.setSelection(positionOfTextSizeValue(articleTextSize));
					textSizeSpinner.setOnItemSelectedListener(textSizeListener);
					
					break;

				case ZOS_SERVICE:
					view = getEnableSettingRow(row);
					break;

				case HOME_PLAYS_LIST:
					view = getChoiceSettingRow(row);
					break;

				case NOTIFICATION_ENABLE:
					view = getEnableSettingRow(row);
					// The master pair fields are reassigned here, and their checked states mirror
					// BetterC2DMManager.HAS_OPTED_IN, so exactly one box starts checked. Their
					// view tag stays null, so onClick passes their clicks to
					// onNotificationSettingClick.
					enabled = ((CheckBox) view.findViewById(R.id.setting_enabled_checkbox));
                    enabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    enabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
                    disabled = ((CheckBox) view.findViewById(R.id.setting_disabled_checkbox));
                    disabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    disabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
					enabled.setOnClickListener(this);
					disabled.setOnClickListener(this);

					enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
					disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
					
					break;

				case BEACON_ENABLE:
					view = getEnableSettingRow(row);
					// The row and both boxes are tagged BEACON so onClick routes their clicks to
					// onBeaconSettingClick; the stored opt-in decides which box starts checked.
					view.setTag("BEACON");
					beaconEnabled = ((CheckBox) view.findViewById(R.id.setting_enabled_checkbox));
					beaconEnabled.setTag("BEACON");
                    beaconEnabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    beaconEnabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
                    if (beaconsOptedIn) {
						beaconEnabled.setChecked(true);
					}
					beaconDisabled = ((CheckBox) view.findViewById(R.id.setting_disabled_checkbox));
                    beaconDisabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    beaconDisabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
					beaconDisabled.setTag("BEACON");
					if (! beaconsOptedIn) {
						beaconDisabled.setChecked(true);
					}
					beaconEnabled.setOnClickListener(this);
					beaconDisabled.setOnClickListener(this);
					break;

				case HEADER:
					view = getHeaderRow(row);
					break;

				case NOTIFICATION_SETTING:
				{
					// These local enabled and disabled boxes shadow the master fields. Each
					// carries its NotificationTag so checkBoxForId can pair them by tag_id, and
					// both are registered in enableBoxes and disableBoxes.
					NotificationTag notification = (NotificationTag)row.tag;
					view = getEnableSettingRow(row);
					CheckBox enabled = ((CheckBox) view.findViewById(R.id.setting_enabled_checkbox));
                    enabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    enabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
					CheckBox disabled = ((CheckBox) view.findViewById(R.id.setting_disabled_checkbox));
                    disabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    disabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
					((TextView) view.findViewById(R.id.setting_label)).setText(notification.description);
					enabled.setOnClickListener(this);
					enabled.setChecked(notification.enabled ? true : false);
					enabled.setTag(notification);
					disabled.setChecked(notification.enabled ? false : true);
					disabled.setOnClickListener(this);
					disabled.setTag(notification);
					enableBoxes.add(enabled);
					disableBoxes.add(disabled);
					break;
				}

				case NOTIFICATION_LINK:
					// The link row is tagged with its Type, which onClick matches to open
					// NotificationSettingsActivity.
					view = getNotificationLinkRow(row);
					view.setOnClickListener(this);
					break;

				case ACCOUNT_LOGIN:

					view = getButtonSettingRow(row);
					// The vertical padding is 20 raw pixels, not dips.
					view.setPadding(view.getPaddingLeft(), 20, view.getPaddingRight(), 20);
					logoutButton = view.findViewById(com.facebook.R.id.button);
					// Tagged ACCOUNT so onClick sends it to onAccountButtonClick. logoutButton and
					// accountLabel are kept for updates after logout or after a login result.
					logoutButton.setTag("ACCOUNT");
					logoutButton.setOnClickListener(this);
					accountLabel = (TextView)view.findViewById(R.id.setting_label);

					if (BelravelAccountManager.isUserAuthenticated()) {
						DLog.v("SSO", "FOund user autheniticated when populating settings");
						((TextView)logoutButton).setText(R.string.log_out);
                        accountLabel.setText(getUserAccountLabel());
                        logoutButton.setVisibility(View.VISIBLE);
					} else {
                        DLog.v("SSO", "FOund user NOT autheniticated when populating settings");
                        accountLabel.setText("Not Logged In");
                        ((TextView)logoutButton).setText(R.string.log_in);
                        // When logged out, the button is shown only if SSO_V2_WORKFLOWS_ENABLED is
                        // set; INVISIBLE keeps its space in the row.
                        logoutButton.setVisibility(BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED ? View.VISIBLE : View.INVISIBLE);
                    }

					break;
				case LINKED_ACCOUNTS:
					view = getButtonFullSettingRow(row);
					((TextView) view.findViewById(R.id.setting_label)).setText("Linked Accounts");
					view.setOnClickListener(this);
					view.setTag("LINKED_ACCOUNTS");
					// Hidden unless the user is logged in and SSO v2 workflows are on. The view is
					// kept in linkAccountsView so that logout can hide it.
					view.setVisibility(BelravelAccountManager.isUserAuthenticated() && BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED ? View.VISIBLE : View.GONE);
					linkAccountsView = view;
					break;

				case MANAGE_PROFILE:
					continue;

				case CUSTOM:
					// Custom rows build their own view from the shared inflater and formatter.
					CustomSettingsManager.CustomSetting setting = (CustomSettingsManager.CustomSetting) row;
					view = setting.getSettingsRow(inflate, format);
					break;

			}

			listFrame.addView(view);
		}
	}

	/**
	 * Picks the full name, else the email, else a default label; for example, an empty name with a
	 * non-empty email returns the email. Both getters must return non-null because length() is
	 * called on their results.
	 */
	private String getUserAccountLabel(){

		DLog.v("SSO", "User name: " + BelravelAccountManager.getUserName());
		DLog.v("SSO", "User full name: " + BelravelAccountManager.getUserFullName());
		DLog.v("SSO", "User email: " + BelravelAccountManager.getUserEmail());

		String label = "";

		String userName = BelravelAccountManager.getUserFullName();
		String email = BelravelAccountManager.getUserEmail();

		String defaultLoginLabel = "Logged In";

		if(Config.isAFLApp()){
			defaultLoginLabel = "Telstra Customer";
		}

		if(userName.length() > 0){
			label = userName;
		} else if(email.length() > 0){
			label = email;
		} else {
			label = defaultLoginLabel;
		}
		
		return label;
	}

	
	/**
	 * Generic so that both the Long and the Integer pair lists can back a spinner; ArrayAdapter
	 * displays each item through its toString().
	 */
	private <T>  void setAdapterArray(ArrayList<T> strings, Spinner spinnerToSet)
	{
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.settings_spinner, strings);
		adapter.setDropDownViewResource(R.layout.settings_spinner_item);
		spinnerToSet.setAdapter(adapter);
	}
	
	/**
	 * Rebuilds textSizes on each call and returns that same list, so the field and the adapter
	 * share one instance. The values are sizes from 12 to 24, labeled by getArticleTextSizeString.
	 */
	private ArrayList<KeyValuePair<Integer>> getTextSizeArray()
	{
		textSizes = new ArrayList<KeyValuePair<Integer>>();
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(12), 12));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(16), 16));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(18), 18));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(20), 20));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(24), 24));
		return textSizes;
	}
	
	/**
	 * Linear search by value, with the Integer unboxed for ==. For example, 18 finds index 2,
	 * while an unknown value such as 14 falls back to index 0, Extra Small.
	 */
	private int positionOfTextSizeValue(int value)
	{
		for (int i = 0; i < textSizes.size(); i++) {
			if (textSizes.get(i).getValue() == value) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Periods in milliseconds, labeled by getTimeString: 0 is Off, 10000 is 10 sec and 60000 is 1
	 * min.
	 */
	private ArrayList<KeyValuePair<Long>> getRefreshArray()
	{
		refreshRates = new ArrayList<KeyValuePair<Long>>();
		refreshRates.add(new KeyValuePair<Long>(getTimeString(0), (long)0));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(10000), (long)10000));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(15000), (long)15000));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(30000), (long)30000));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(60000), (long)60000));
		return refreshRates;
	}
	
	/**
	 * Same fallback as the text size lookup: a stored period not in the list, such as 45000,
	 * selects index 0, Off.
	 */
	private int positionOfRefreshValue(long value)
	{
		for (int i = 0; i < refreshRates.size(); i++) {
			if (refreshRates.get(i).getValue() == value) {
				return i;
			}
		}
		return 0;
	}

	private View getButtonSettingRow(ApplicationSettingsRow row) {
		return inflate.inflate(R.layout.settings_item_button, null);
	}
	private View getButtonFullSettingRow(ApplicationSettingsRow row) {
		return inflate.inflate(R.layout.settings_item_button_full, null);
	}
	
	/**
	 * Each row builder inflates its layout without a parent and puts the row header into the
	 * label; the caller adds the view to listFrame.
	 */
	private View getChoiceSettingRow(ApplicationSettingsRow row)
	{
		View view = inflate.inflate(R.layout.settings_item_choice, null);
		format.formatTextView(view, R.id.setting_label, row.header);
		return view;
	}
	
	private View getNotificationLinkRow(ApplicationSettingsRow row)
	{
		View view = inflate.inflate(R.layout.settings_item_link, null);
		// Tagging the view with its Type lets onClick recognize the link row.
		view.setTag(row.type);
		format.formatTextView(view, R.id.settings_link_text, row.header);
		return view;
	}
	
	private View getEnableSettingRow(ApplicationSettingsRow row)
	{
		View view = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(view, R.id.setting_label, row.header);
		return view;
	}
	
	private View getHeaderRow(ApplicationSettingsRow row)
	{
		View view = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(view, R.id.table_header_row_text, row.header);
		return view;
	}
	
	
	/**
	 * Updates the field, the global AutoupdateManager.AUTOUPDATE_PERIOD and the stored preference.
	 * commit writes synchronously, so the value is saved before the method returns.
	 */
	private void setAutorefreshPeriod(long period)
	{
		this.updatePeriod = period;
		AutoupdateManager.AUTOUPDATE_PERIOD = period;
		SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(PREFERENCE_AUTOREFRESH_PERIOD, updatePeriod);
		edit.commit();
	}

	/**
	 * Pushes the new size to the static ARTICLE_TEXT_SIZE of three article screens, then stores it
	 * in the same preferences file.
	 */
	private void setArticleTextSize(int newTextSize)
	{
		this.articleTextSize = newTextSize;
		ArticleFragment.ARTICLE_TEXT_SIZE = newTextSize;
		RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = newTextSize;
		BlogActivity.ARTICLE_TEXT_SIZE = newTextSize;
		SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, articleTextSize);
		edit.commit();
	}
	
	/**
	 * Converts milliseconds to the largest whole unit using integer division. For example, 15000
	 * gives 15 sec, 90000 gives 1 min, 7200000 gives 2 hours, and anything below 1000 gives Off.
	 */
	private static String getTimeString(long value)
	{
		value = value / 1000;
		
		if (value == 0) {
			return "Off";
		} 
		else if (value == 1) {
			return "1 sec";
		} 
		else if (value < 60) {
			return value + " sec";
		} 
		else
		{
			value = value / 60;
			
			if (value == 1) {
				return "1 min";
			} 
			else if (value < 60) {
				return value + " min";
			} 
			else {
				value = value / 60;
				if (value == 1) {
					return "1 hour";
				} 
				else return value + " hours";
			}
		}
	}

	/**
	 * Routes every click: first the version label, then the two fixed buttons, then views by their
	 * tag (YCUrl, BEACON, a row Type, ACCOUNT, LINKED_ACCOUNTS). Anything left, including the
	 * untagged master boxes and the per-tag boxes, goes to onNotificationSettingClick.
	 */
	public void onClick(View view)
	{

		super.onClick(view);

		if (view.equals(appVersion)) {
			SharedPreferences prefs = getSharedPreferences(PREFERENCE_PREVIEW_REDUCE_CLICK, Context.MODE_PRIVATE);
			boolean isPreviewMode = prefs.getBoolean(PREVIEW_MODE_REDUCE_CLICK_STATUS, false );

			// In preview mode one tap opens hidden settings, and the counter is left unchanged.
			if(isPreviewMode){
				startActivity(new Intent(this, HiddenSettingsActivity.class));
			} else {
                // From the sixth tap on, a toast counts down: tap 6 shows 4 taps away and tap 9
                // shows 1. The tenth tap resets the count and opens HiddenSettingsActivity.
                secretClickCount++;
                if (secretClickCount > 5) {
                    if (hiddenSettingsToast == null) {
                        hiddenSettingsToast = Toast.makeText(this, "You are " + (10 - secretClickCount) + " taps away from accessing hidden settings", Toast.LENGTH_SHORT);
                    } else {
                        hiddenSettingsToast.setText("You are " + (10 - secretClickCount) + " taps away from accessing hidden settings");
                    }
                    hiddenSettingsToast.show();
                }
            }

			if (secretClickCount == 10) {
				secretClickCount = 0;
				startActivity(new Intent(this, HiddenSettingsActivity.class));
			}

		} else {
			// Any other click resets the hidden-settings counter, so the ten taps must be
			// consecutive.
			secretClickCount = 0;

			if (view.equals(buttonLeft)) {
				startActivity(new Intent(this, FeedbackActivity.class));
			} else if (view.equals(buttonRight)) {

				// Opens the configured PRIVACY_URL in WebActivity when loadConfig found one,
				// otherwise the built-in PrivacyPolicyActivity.
				if (PRIVACY_URL != null) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("Web activity extra title", "PRIVACY POLICY");
					intent.putExtra("Web activity extra url", PRIVACY_URL);
					intent.putExtra("Web Activity extra overview mode", true);
					intent.putExtra("Web Activity extra wide viewport", true);
					intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_privacy));
					intent.putExtra("Web activity extra analytics minor res", "");
					startActivity(intent);
				} else {
					startActivity(new Intent(this, PrivacyPolicyActivity.class));
				}

			}
            else if(view.getTag() != null && view.getTag() instanceof YCUrl) {
                // Buttons added by loadConfig carry a YCUrl, which is opened through the resolver
                // at the top of the stack.
                YCUrl url = (YCUrl) view.getTag();
                YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.PUSH_TOP);
            }
            else if (view.getTag() != null && "BEACON".equals(view.getTag())) {
				onBeaconSettingClick(view);
			}
			else if (view.getTag() != null && view.getTag() instanceof ApplicationSettingsRow.Type) {
				if (view.getTag().equals(ApplicationSettingsRow.Type.NOTIFICATION_LINK)) {
					startActivity(new Intent(this, NotificationSettingsActivity.class));
				}
			} else if(view.getTag() != null && "ACCOUNT".equals(view.getTag())){

				onAccountButtonClick(view);

			} else if(view.getTag() != null && "LINKED_ACCOUNTS".equals(view.getTag())){

				// A gate config that is not STATIC opens its settings link URL, and does nothing
				// when that URL is empty. With no gate config, or a STATIC one,
				// LinkAccountActivity is started with the SSO config.
				SSOGateConfigData gateConfig = BelravelAccountManager.getSsoGateConfigData();
				if(gateConfig != null && gateConfig.getSettingsMode() != SSOGateConfigData.SettingsMode.STATIC){
					if(!TextUtils.isEmpty(gateConfig.getSettingsLinkUrl())){
						YCUrlResolver.get().resolveUrl(gateConfig.getSettingsLinkUrl(), this);
					}
				} else {
					Intent intent = new Intent(this, LinkAccountActivity.class);
					intent.putExtra("LinkAccountActivity accounts config", BelravelAccountManager.getSSOConfig());
					startActivity(intent);
				}


			} else {
				onNotificationSettingClick(view);
			}
		}
	}
	/**
	 * When logged in, it asks for confirmation, then logs out synchronously, resets the label and
	 * button and hides Linked Accounts. When logged out, it sets loggingIn so onResume rebuilds
	 * the list, then starts the login flow.
	 */
	public void onAccountButtonClick(View v){
		if(BelravelAccountManager.isUserAuthenticated()) {
			Popup.actionPopup(this, "Log Out", "Are you sure you want to log out?", new Runnable() {
				@Override
				public void run() {

					BelravelAccountManager.logoutSync(ApplicationSettingsActivity.this);
					accountLabel.setText("No Account Linked");
					IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");

					((TextView)logoutButton).setText(R.string.log_in);
					logoutButton.setVisibility(BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED ? View.VISIBLE : View.INVISIBLE);
					if(linkAccountsView != null){
						linkAccountsView.setVisibility(View.GONE);
					}
				}
			}, getString(com.pelrero.ads.R.string.ok), new Runnable() {
				@Override
				public void run() {}
			}, getString(R.string.cancel));
		} else {
			loggingIn = true;
			startBelravelLogin();
		}
	}

	/**
	 * Chooses the login path from the gate config the same way the linked-accounts click does: a
	 * non-STATIC gate opens its login URL if one is set; otherwise the landing page for the
	 * settings feature is shown.
	 */
	private void startBelravelLogin(){
		SSOGateConfigData gateConfig = BelravelAccountManager.getSsoGateConfigData();
		if(gateConfig != null && gateConfig.getSettingsMode() != SSOGateConfigData.SettingsMode.STATIC){
			if(!TextUtils.isEmpty(gateConfig.getSettingsLoginUrl())){
				YCUrlResolver.get().resolveUrl(gateConfig.getSettingsLoginUrl(), this);
			}
		} else {
			BelravelAccountManager.getLandingPromoConfig(SSOConfigData.SSOFeatureType.SETTINGS);
			BelravelAccountManager.initLandingPage(this, SSOConfigData.SSOFeatureType.SETTINGS, null, true, true);
		}
	}
	private CheckBox beaconDisabled;
	private CheckBox beaconEnabled;
	/**
	 * The two beacon boxes act as radio buttons: the clicked side is checked, the other is
	 * cleared, and the choice is stored at once. Any BEACON-tagged view other than beaconEnabled
	 * that reaches here counts as opting out.
	 */
	public void onBeaconSettingClick(View v) {
		if (v.equals(beaconEnabled)) {
			beaconDisabled.setChecked(false);
			beaconEnabled.setChecked(true);
			beaconsOptedIn = true;
			SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
			edit.commit();
		} else {
			beaconDisabled.setChecked(true);
			beaconEnabled.setChecked(false);
			beaconsOptedIn = false;
			SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
			edit.commit();
		}
	}

    /**
     * RESULT_OK shows the user's label and Log Out; any other result for this request logs out
     * synchronously and shows the logged-out text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.v("SSO", "onActivityResult rquest code: " + requestCode);
        // 12 is the request code of the account login flow
        if(requestCode == 12){
            if(resultCode == Activity.RESULT_OK){
                accountLabel.setText(getUserAccountLabel());
                ((TextView)logoutButton).setText("Log Out");
                logoutButton.setVisibility(View.VISIBLE);

            } else{
                BelravelAccountManager.logoutSync(ApplicationSettingsActivity.this);
                accountLabel.setText("No Account Linked");
                ((TextView)logoutButton).setText("Log In");
            }
        }
    }

    /**
     * Treats both the master pair and each per-tag pair as radio buttons. A CheckBox has already
     * toggled itself when its click arrives, so isChecked() false on the clicked enable box means
     * it was already selected. In that case the box is re-checked and no request is sent.
     */
    public void onNotificationSettingClick(View v)
	{
		// Clicks are ignored until a BetterC2DMManager callback clears pending.
		if (pending) {
			return;
		}

		if (v.equals(enabled))
		{
			disabled.setChecked(false);
			
			if (enabled.isChecked() == false)
			{
				enabled.setChecked(true);
				DLog.v("enabled was already checked do nothing");
				return;
			}
			
			DLog.v("enabling");
			enabled.setChecked(true);
			enableNotifications();
			
		} 
		else if (v.equals(disabled))
		{
			enabled.setChecked(false);
			
			if (disabled.isChecked() == false)
			{
				disabled.setChecked(true);
				DLog.v("disabled is already checked do nothing");
				return;
			}
			
			DLog.v("disabling");
			disabled.setChecked(true);

			disableNotifications();

		}
		else if (enableBoxes.contains(v))
		{
			// Enabling a tag: its disable partner is found by tag_id and cleared, and the request
			// is refused with a popup while the master switch is off.
			CheckBox enable_box = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			CheckBox disable_box = checkBoxForId(disableBoxes,tag.tag_id);
            enable_box.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
            disable_box.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
			disable_box.setChecked(false);
			
			if (enable_box.isChecked() == false)
			{
				DLog.v(tag.description + " already on, do nothing");
				enable_box.setChecked(true);
				return;
			}
			
			// Refused while the device is opted out; both boxes are restored to the off state.
			if (this.disabled.isChecked())
			{
				Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
				enable_box.setChecked(false);
				disable_box.setChecked(true);
				return;
			}
			
			enable_box.setChecked(true);
			
			// Remembers the change so onSettingsUpdateError can revert it.
			box_new = new CheckBox[] {enable_box};
			box_old = new CheckBox[] {disable_box};
			
			// A tag with an exclusive_id turns its partner off. If the partner was on, both
			// changes go in one request: enabling A with exclusive B sends [A, B] with [true,
			// false], and the revert arrays cover all four boxes. If the partner was already off,
			// only A is sent.
			if (tag.exclusive_id.length() > 0)
			{
				// checkBoxForId returns a detached box when no row has that id, so these lookups
				// still yield a box for a partner that has no row.
				CheckBox exclusive = checkBoxForId(enableBoxes,tag.exclusive_id);
				NotificationTag otherTag = (NotificationTag)exclusive.getTag();
				CheckBox other_disable_box = checkBoxForId(disableBoxes,tag.exclusive_id);
				NotificationTag disable_tag = (NotificationTag)other_disable_box.getTag();
				
				if (exclusive.isChecked())
				{
					other_disable_box.setChecked(true);
					exclusive.setChecked(false);
					
					box_new = new CheckBox[] {enable_box, other_disable_box};
					box_old = new CheckBox[] {disable_box, exclusive};
					
					changeSettingStatus(new String[] {tag.tag_id, tag.exclusive_id}, new boolean[] {true,false});
					DLog.v("turning off exclusive for: " + tag.exclusive_id);
					return;
				}
				else
				{
					DLog.v(tag.exclusive_id + " already off, do nothing");
					other_disable_box.setChecked(true);
					exclusive.setChecked(false);
				}
			}
			
			changeSettingStatus(tag.tag_id, true);
			
		}
		else if (disableBoxes.contains(v))
		{
			// Disabling a tag: after the toggle, isChecked() true means the box was off before, so
			// the change is sent. false means it was already on, so it is simply re-checked.
			CheckBox disable_box = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			CheckBox enable_box = checkBoxForId(enableBoxes, tag.tag_id);
			enable_box.setChecked(false);
            enable_box.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
            disable_box.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
			
			if (disable_box.isChecked())
			{
				// Same refusal as for enabling: while the master switch is off, the pair is
				// restored and nothing is sent.
				if (this.disabled.isChecked())
				{
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					disable_box.setChecked(false);
					enable_box.setChecked(true);
					return;
				}
				
				disable_box.setChecked(true);
				
				box_new = new CheckBox[] {disable_box};
				box_old = new CheckBox[] {enable_box};
				
				changeSettingStatus(tag.tag_id, false);
				DLog.v("turning off: " + tag.description);
				
			}
			else
			{
				DLog.v(tag.description + " already off, do nothing");
				disable_box.setChecked(true);
			}
		}
	}
	
	/**
	 * Finds the box whose NotificationTag has this tag_id. When none matches, it returns a new
	 * detached CheckBox, so callers can set it without a null check and the change appears
	 * nowhere. Every box in the list must carry a NotificationTag.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> array, String id)
	{
		for (CheckBox box : array)
		{
			NotificationTag tag = (NotificationTag)box.getTag();
			if (tag.tag_id.equals(id))
				return box;
		}
		
		return new CheckBox(this);
	}
	
	/**
	 * Sets pending and opts in with the spinner shown; the result arrives in onRegistrationSuccess
	 * or onRegistrationError.
	 */
	private void enableNotifications()
	{
		pending = true;
		changeNotificationStatus(true);
	}
	
	/**
	 * First step of opting out: sends every tag as off, hidden and test tags included, and sets
	 * disabling so onSettingsUpdateSuccess then opts the device out. For example, three tags send
	 * three ids with [false, false, false].
	 */
	private void disableNotifications()
	{
		pending = true;
		disabling = true;
		
		String[] tags = new String[tag_data.size()];
		boolean[] enabled = new boolean[tag_data.size()];
		for (int i = 0; i < tag_data.size(); i++) {
			tags[i] = ((NotificationTag) tag_data.get(i)).tag_id;
			enabled[i] = false;
		}
		
		changeSettingStatus(tags, enabled, true);
	}

	/**
	 * The opt-in result comes back through this activity's RegistrationListener methods.
	 */
	private void changeNotificationStatus(boolean on_off, boolean showSpinner)
	{
		if (showSpinner) {
			postShowSpinner();
		}
		BetterC2DMManager.optIn(on_off, this);
	}
	
	private void changeNotificationStatus(boolean on_off)
	{
		changeNotificationStatus(on_off, true);
	}
	
	/**
	 * Each settings update also calls GeofenceManager.init with false right after the request is
	 * sent.
	 */
	private void changeSettingStatus(String tag, boolean on_off, boolean showSpinner)
	{
		if (showSpinner) {
			postShowSpinner();
		}
		BetterC2DMManager.updateSetting(tag,on_off, this);
		GeofenceManager.init(getApplication(), false);
	}
	
	private void changeSettingStatus(String tag, boolean on_off)
	{
		changeSettingStatus(tag, on_off, true);
	}
	
	private void changeSettingStatus(String[] tags, boolean[] on_off, boolean showSpinner)
	{
		if (showSpinner) {
			postShowSpinner();
		}
		BetterC2DMManager.updateSetting(tags,on_off, this);
		GeofenceManager.init(getApplication(), false);
	}
	
	private void changeSettingStatus(String[] tags, boolean[] on_off)
	{
		changeSettingStatus(tags, on_off, true);
	}
	
	/**
	 * Hides the spinner and clears pending before handling the code. After a fresh registration,
	 * the default tag states are applied on the UI thread.
	 */
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) 
	{
		postHideSpinner();
		
		pending = false;
		
		switch(code)
		{
			case REGISTRATION_SUCCESS:
				Popup.popup(this, "Registration Successful", "You are now registered to receive push notifications! Please select your desired message types.");
				runOnUiThread(new Runnable() {public void run() {
					setDefaultTags();
					IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
					IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
				}});
				break;
				
			case UNREGISTRATION_SUCCESS:
				Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
				IntegrationEventManager.performActionEvent("gcm tag unregister action type", BetterC2DMManager.getTagData());
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds one request holding every tag's default state. STH, PENS_POINTS and SSO_EXCLUSIVES
	 * are on only if their default is on and the matching authorization or login holds; other tags
	 * follow enabled_by_default. It sends without a spinner and does not set pending.
	 */
	private void setDefaultTags()
	{
		String[] tags = new String[tag_data.size()];
		boolean[] enabled = new boolean[tag_data.size()];
		for (int i = 0; i < tag_data.size(); i++)
		{
			NotificationTag tag = (NotificationTag)tag_data.get(i);
			tags[i] = tag.tag_id;
			if (tag.tag_id.equalsIgnoreCase("STH")) {
				enabled[i] = tag.enabled_by_default && TicketmasterManager.isAuthorized();
			}
			else if (tag.tag_id.equals("PENS_POINTS")) {
				enabled[i] = tag.enabled_by_default && BelravelAccountManager.isUserAuthenticated();
			}
			else if (tag.tag_id.equals("SSO_EXCLUSIVES")) {
				enabled[i] = tag.enabled_by_default && BelravelAccountManager.isUserAuthenticated();
			}
			else {
				enabled[i] = tag.enabled_by_default;
			}
			
			// Tags that have no row, such as hidden ones, get detached boxes from checkBoxForId,
			// so setting them has no visible effect.
			CheckBox enable = checkBoxForId(enableBoxes, tag.tag_id);
			CheckBox disable = checkBoxForId(disableBoxes, tag.tag_id);

            enable.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
            disable.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));

			disable.setChecked(!tag.enabled_by_default);
			enable.setChecked(tag.enabled_by_default);
		}
		changeSettingStatus(tags, enabled, false);
	}
	
	/**
	 * Clears BetterC2DMManager's state whenever the screen stops.
	 */
	protected void onStop()
	{
		super.onStop();
		BetterC2DMManager.clearState();
	}
	
	/**
	 * Shows a message for the known error codes, then resets the master pair from HAS_OPTED_IN on
	 * the UI thread, which undoes the user's click.
	 */
	public void onRegistrationError(BetterC2DMManager.C2DMCode code) 
	{
		postHideSpinner();
		
		pending = false;
		
		switch(code)
		{
			case REGISTRATION_ERROR_GENERAL:
				Popup.popup(this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
				break;
			case UNREGISTRATION_ERROR_GENERAL:
				Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
				break;
			case REGISTRATION_ERROR_DEVICE_ID:
				Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@helpdesk.example and specify your device model and OS version.");
				break;
			default:
				break;
		}
		
		runOnUiThread(new Runnable() {public void run() {
			enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
			disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
		}});
	}
	
	/**
	 * Ends the pending request. If it was the all-off step of disableNotifications, the opt-out
	 * follows and sets pending again.
	 */
	public void onSettingsUpdateSuccess() 
	{
		postHideSpinner();
		pending = false;
		IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
		if (disabling)
		{
			disabling = false;
			changeNotificationStatus(false);
		}
	}
	
	/**
	 * During the opt-out chain, the failure is reported as an unregistration error, which also
	 * resets the master pair. Otherwise box_old is re-checked and box_new cleared; for example, a
	 * failed enable of A re-checks A's disable box and clears its enable box.
	 */
	public void onSettingsUpdateError() 
	{
		postHideSpinner();
		pending = false;
		
		if (disabling)
		{
			disabling = false;
			onRegistrationError(BetterC2DMManager.C2DMCode.UNREGISTRATION_ERROR_GENERAL);
		}
		else
		{
			Popup.popup(this, getResources().getString(R.string.push_error_title), getResources().getString(R.string.push_error_message));
			
			runOnUiThread(new Runnable() { public void run() {
				
				if (box_old != null && box_old.length > 0) {
					for (int i = 0; i < box_old.length; i++) {
						box_old[i].setChecked(true);
					}
				}
				
				
				if (box_new != null && box_new.length > 0) {
					for (int i = 0; i < box_new.length; i++) {
						box_new[i].setChecked(false);
					}
				}
			}});
		}
	}

	//Utility methods
	private static String getArticleTextSizeString(int textSize) {

		// Labels for the five sizes in getTextSizeArray; any other size returns an empty string.
		switch (textSize) {

			case 12:
				return "Extra Small";
			case 16:
				return "Small";
			case 18:
				return "Medium";
			case 20:
				return "Large";
			case 24:
				return "Extra Large";
			default:
				return "";

		}
	}

	/**
	 * Analytics resource string for this screen.
	 */
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_settings_app;
	}
	
	/**
	 * Row model: header is the label, type selects the view builder in populateList, and tag is
	 * set only for notification tag rows.
	 */
	public static class ApplicationSettingsRow
	{
		public String header;
		
		public Type type;
		public String value;
		public NotificationTag tag;
		
		public enum Type
		{
			HEADER,
			ARTICLE_TEXT_SIZE,
			AUTOREFRESH,
			HOME_PLAYS_LIST,
			ZOS_SERVICE,
			NOTIFICATION_ENABLE,
			NOTIFICATION_SETTING,
			NOTIFICATION_LINK,
			BEACON_ENABLE,
			ACCOUNT_LOGIN,
			LINKED_ACCOUNTS,
			MANAGE_PROFILE,
			CUSTOM
		}
		
		/**
		 * A header-only row always becomes a section header.
		 */
		public ApplicationSettingsRow(String header)
		{
			this.header = header;
			type = Type.HEADER;
		}
		
		public ApplicationSettingsRow(String header, Type type)
		{
			this.header = header;
			this.type = type;
		}
		
		/**
		 * A tag row takes the tag's description as its label and type NOTIFICATION_SETTING.
		 */
		public ApplicationSettingsRow(NotificationTag tag)
		{
			header = tag.description;
			this.tag = tag;
			type = Type.NOTIFICATION_SETTING;
		}
	}
	
}
