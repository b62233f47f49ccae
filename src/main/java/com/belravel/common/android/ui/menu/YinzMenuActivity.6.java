package com.belravel.common.android.ui.menu;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.analytics.events.AnalyticsBannerAdPageViewEvent;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.residemenu.ResideMenu;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base-class for activities with the left slide out navigation menu
 */
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener,
		YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener {
	
	protected NavigationMenu menu;
	protected FrameLayout sideMenuContainer;
	protected ExpandableNavigationMenu sideMenu;
	protected ActionBarDrawerToggle mDrawerToggle;

	/**
	 * A reference to side menu, when using flexible (pop-out) menu
	 */
	public ResideMenu resideMenu = null;
	private DrawerLayout mDrawerLayout;
	public static boolean USES_NAV_DRAWER = false;

	/**
	 * Whether the navigation menu has provided a radio entry view
	 */
	public static boolean has_menu_radio = false;

	public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER;
	public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY;
	public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP;
	public static int RESOURCE_ID_RADIO_ICON_OFF;
	public static int RESOURCE_ID_RADIO_ICON_ON;

	private FrameLayout frame;

	/**
	 * The color of the title bar; reset to 0 when a navigation item is clicked
	 */
	public int titlebarColor;

	/**
	 * Determine whether to suppress animations as default
	 */
	public static boolean SUPPRESS_TRANSITIONS;

	private static RadioData radioData;
	private static Stream currentRadioStream;

	private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<RadioButtonListener>();

	protected static String currentId = null;

	private RadioButtonListener radioMenuListener;

	protected View childView;
	
	private ViewGroup adFrame;
	private ImageView adView;
	private WebView webAdView;
	private ImageView fullPageAdView;
	private ViewGroup adImageFrame;
	private AdManagerAdView gAdView;
	private View adButton;
	public static NavigationMenuIntentResolver INTENT_RESOLVER;

	public static String RESOURCE_STRING_EVENT_MINOR_AD;
	public static String RESOURCE_STRING_RESOURCE_MAJOR_AD;
	public static String AD_NRL_SITE = null;
	public static String PAGE_ID = null;

	private void requestDoubleClickAd(String URL, AdsData.Config config) {
		
		adButton.setOnClickListener(this);

		adButton.setVisibility(View.INVISIBLE);
		adView.setVisibility(View.GONE);
		
		float postDensityWidthDP = 0;
		
		int postDensityHeightDP = 50; // Height is fixed at 50 dp
		
		// Width in dp is pixels divided by the density factor, e.g. 1080 px at factor 3.0 gives
		// 360 dp; it is only logged, since the ad uses SMART_BANNER sizing.
		postDensityWidthDP = BaseConfig.DISPLAY_WIDTH / BaseConfig.DISPLAY_DENSITY_FACTOR;
		
		if ((URL != null) && (URL.length() > 0)) {
			//Post Density Width DP == postDensityWidth * density converted to DensityIndependentPixels
			DLog.v("ADS", "Requesting DC ad size: " + postDensityWidthDP + " x " + postDensityHeightDP
			+ "Device width: " + BaseConfig.DISPLAY_WIDTH  + " density: " + BaseConfig.DISPLAY_DENSITY_FACTOR + " dpi: " + BaseConfig.DISPLAY_DPI);
			
			gAdView = new AdManagerAdView(this);
			gAdView.setAdSizes(AdSize.SMART_BANNER);
			gAdView.setAdUnitId(URL);
			gAdView.setPadding(0, 0, 0, 0);
			
			AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

			if(config != null) {
				if(config.dfp != null) {
					if(config.dfp.custom_parameters != null && !config.dfp.custom_parameters.isEmpty()) {
						for (Map.Entry<String, List<String>> entry : config.dfp.custom_parameters.entrySet()) {
							for (int i = 0; i < entry.getValue().size(); i++) {
								// The "%YCADSLOT%" placeholder is replaced in place inside the
								// config's own list, so later requests reusing the same config see
								// "sticky" instead of the placeholder.
								if (entry.getValue().get(i).equals("%YCADSLOT%")) {
									entry.getValue().set(i, "sticky");
								}
							}
							// Each key is added with its whole value list after substitution, so a
							// key can target several values at once.
							builder.addCustomTargeting(entry.getKey(), entry.getValue());
						}
					}
				}
			}
			
			Log.d("ADS", "requestDoubleClickAd() called with: unit_id = [" + URL + "], finish loading ad");
			AdManagerAdRequest adRequest = builder.build();

			// When an image frame exists it holds only the banner, so its earlier children are
			// cleared first; otherwise the banner is put in front of whatever adFrame already
			// holds.
			if (adImageFrame != null) {
				adImageFrame.removeAllViews();
				adImageFrame.addView(gAdView, 0);
			} else {
				adFrame.addView(gAdView, 0);
			}
			adFrame.setVisibility(View.VISIBLE);
			// The ad button stays invisible until a load succeeds and is hidden for good on
			// failure, so it never points at an empty banner.
			gAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					//Show the ad button only after the ad has loaded
					adButton.setVisibility(View.VISIBLE);
					if (gAdView != null) {
						DLog.v("ADS","onAdLoaded:  gAdView size: " + gAdView.getWidth() + 
						" " + gAdView.getHeight());
					}
				}

				public void onAdFailedToLoad(int errorCode) {
					adButton.setVisibility(View.GONE);
					DLog.v("ADS","Ad error: " + errorCode);
				}
			});
			gAdView.loadAd(adRequest);
		} else {
			// An empty or null unit id hides the whole ad area instead of making a request.
			adFrame.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	/**
	 * Directly set the ad image to use
	 *
	 * @param bitmap
	 * @return whether the image was given a non-empty size
	 */
	private boolean setAdBitmap(Context context, Bitmap bitmap, AdsData.Ad ad) {

		// A null ad yields false without touching any view.
		if (ad == null)
			return false;

		ImageFormatter.ImageSpecs specs;

		// Full-page ads go to the full-page view; network-sized ads on ad service 1.5 or later are
		// cropped to their height in dp; all others fill the width.
		if (!TextUtils.isEmpty(ad.full_page_type)) {
			specs = ImageFormatter.setFullWidthImage(bitmap, fullPageAdView, this);
		} else if (AdService.majorVersionFloat() >= 1.5 && ad.hasNetworkHeight()) {
			int adHeight = UiUtils.pixelsFromDips(ad.height, context);
			specs = ImageFormatter.setImageWithHeight(context, bitmap, adView, adHeight, ImageView.ScaleType.CENTER_CROP);
		} else {
			specs = ImageFormatter.setFullWidthImage(bitmap, adView, this);
		}

		// False when the formatter produced a zero width or height, i.e. nothing visible.
		return specs.width > 0 && specs.height > 0;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void setWebAdView(final AdsData.Ad ad) {
		// The frame height is capped at width / 6.4 (a 320x50 aspect), e.g. 1080 px wide caps at
		// 168 px, and uses the smaller of that and 56 dp.
		int max_height = (int) (BaseConfig.DISPLAY_WIDTH / 6.4f);
		int real_height = UiUtils.pixelsFromDips(56, YinzMenuActivity.this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseConfig.DISPLAY_WIDTH, Math.min(real_height, max_height));
		adFrame.setLayoutParams(params);

		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(UiUtils.pixelsFromDips(320, this),
				UiUtils.pixelsFromDips(60, YinzMenuActivity.this));

		// Non-persistent ads are pushed down 18 dp inside the frame; persistent ones stay centered
		// with no offset.
		if (!ad.persistent) {
			webLayoutParams.topMargin = UiUtils.pixelsFromDips(18, YinzMenuActivity.this);
		}
		webLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		webAdView.setLayoutParams(webLayoutParams);

		WebSettings settings = webAdView.getSettings();

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);

		webAdView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the ad's own URL loads inside the WebView; any other URL counts as a click,
				// opens externally and is reported to analytics.
				if (!url.equals(ad.web_ad_url)) {
					Intent launch_url = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(launch_url);
					AnalyticsManager
							.registerEvent(RESOURCE_STRING_RESOURCE_MAJOR_AD, ad.id, RESOURCE_STRING_EVENT_MINOR_AD, getAnalyticsTeamId());
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				adFrame.setVisibility(View.VISIBLE);

				// Impressions are recorded only when the ad URL itself finishes, not for pages it
				// redirects or navigates to.
				if (url.equals(ad.web_ad_url)) {
					AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id,
							getAnalyticsTeamId());
					RxBus.getInstance().post(
							new AnalyticsBannerAdPageViewEvent(ad.id, ad.clickthrough_url, ad.image_url, ad.analytics_name));
				}
			}
		});

		// Placeholders are replaced only when a site is set; ?RANDOM? is filled before ?PAGEID?,
		// and PAGE_ID must be non-null here or replace throws.
		if (AD_NRL_SITE != null) {
			ad.web_ad_url = ad.web_ad_url.replace("?SITE?", AD_NRL_SITE);
			ad.web_ad_url = ad.web_ad_url.replace("?RANDOM?", getRandomIdNotMatching(PAGE_ID));
			ad.web_ad_url = ad.web_ad_url.replace("?PAGEID?", PAGE_ID);
			ad.web_ad_url = ad.web_ad_url.replace("?CUSTOMER?", "ANDROID.APP");

			String userAgentString = "Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

			try {
				// The user agent is URL-encoded so its spaces, slashes and semicolons survive as
				// one query value.
				ad.web_ad_url = ad.web_ad_url.replace("?USERAGENT?", URLEncoder.encode(userAgentString, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				DLog.e("Couldn't encode URL: " + ad.web_ad_url, e);
			}
		}

		DLog.v("ADS", "Attempting to load : " + ad.web_ad_url);
		webAdView.loadUrl(ad.web_ad_url);

		UiUtils.pixelsFromDips(320, this);
	}

	private String getRandomPageId() {
		// Yields an eight-digit number from 10000000 to 99999999: Math.random() in [0,1) times
		// 90000000, floored, plus 10000000.
		long randomNumber = (long) Math.floor(Math.random() * 90000000) + 10000000;
		return Long.toString(randomNumber);
	}

	private String getRandomIdNotMatching(String pageId) {
		String randomId = pageId;
		// Draw random ids until one is a different instance than the given page id
		while (randomId == pageId) {
			randomId = getRandomPageId();
		}
		return randomId;
	}

	protected int getAdHeight() {
		if (adFrame == null) {
			return 0;
		}
		return adFrame.getHeight();
	}

	protected int getAdMeasuredHeight() {
		if (adFrame == null) {
			return 0;
		}
		return adFrame.getMeasuredHeight();
	}
	
	protected void updateNavSponsorLogo(boolean singleActivity) {
		if (menu != null) {
			menu.updateSponsorLogo(singleActivity);
		}
		if (sideMenu != null) {
			sideMenu.updateSponsorLogo(singleActivity);
		}
	}

	private void updateRadioButtonStates() {

		DLog.v("Radio", "Calling update radio button states");
		
		// Update side menu
		if (menu != null && menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO) != null) {

			if ((RadioService.BUFFERING || RadioService.PLAYING)) {
				menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_ON);

			} else {
				menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_OFF);

			}
		}

		// Update all listeners
		for (RadioButtonListener listener : radioButtonListeners) {
			DLog.v("Made it to updateRadioBUtton");
			listener.updateRadioButtonState();
		}
	}

	protected void setViewVisibility(View view, int visibilityCode) {
		if (view == null) {
			return;
		}
		view.setVisibility(visibilityCode);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Layouts are inflated into the menu frame, so subclasses get the slide-out chrome around
		// their content; frame must already exist before this is called.
		childView = inflate.inflate(layoutResID, frame, false);
		frame.removeAllViews();
		frame.addView(childView);
	}

	@Override
	public void setContentView(View view) {
		frame.removeAllViews();
		frame.addView(view);
	}

	public void superSetContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	@Override
	public View findViewById(int id) {
		// Lookups search the child layout first and fall back to the activity's own layout;
		// childView is set only by the resource-id overload, so it must have run first.
		View v = childView.findViewById(id);
		
		if (v == null)
			v = super.findViewById(id);
		
		return v;
	}
	
	/** Needed for subclasses that call setContentView() but still want to access stuff from super in original XML **/
	public View superFindViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void navigationViewProvided(NavigationMenuEntry entry, View view) {
		
		switch (entry.type) {

		case RADIO:
			YinzMenuActivity.has_menu_radio = true;
			
			DLog.v("Received radio Menu View from side menu");
			
			// Buffering indicator
			ImageView buffer = (ImageView) view.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);

			// Play Button
			ImageView play = (ImageView) view.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);

			// Stop Button
			ImageView stop = (ImageView) view.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);

			// Reuse the existing listener if there is one, otherwise create and register it
			if (radioMenuListener != null) {
				radioMenuListener.setButtonData(this, view, play, stop, buffer, currentRadioStream);

			} else {

				radioMenuListener = new RadioButtonListener(this, view, play, stop, buffer, currentRadioStream);
				radioButtonListeners.add(radioMenuListener);
			}

			// Update radio button states
			radioMenuListener.updateRadioButtonState();

			break;
		default:
			break;
		}
	}

	@Override
	public void navigationItemClicked(NavigationMenuEntry entry) {
		if (entry != null) {
			
			DLog.v("Menu", "Navigation item clicked: " + "Entry type: " + entry.type + " entry id: " + entry.id 
					+ " currentId: " + currentId + " current group: " + BaseConfig.CURRENT_URL_ID);
			
			this.titlebarColor = 0;
			
			BaseConfig.popLeagueOverride(overrideLeague);
			overrideLeague = null;

			boolean fromDifferentSide = false;

			if (BaseConfig.MULTIPLE_URLS) {

				DLog.v("RADIO", "In Multiple urls case");

				NavigationSideMenuEntry sideMenuEntry = (NavigationSideMenuEntry) entry;

				// Switching to another group, or leaving the default group, marks the click as
				// coming from a different side.
				if (!BaseConfig.CURRENT_URL_ID.equals(sideMenuEntry.group_id)) {
					fromDifferentSide = true;
				}

				if (BaseConfig.CURRENT_URL_ID.equals(BaseConfig.DEFAULT_URL_ID)) {
					fromDifferentSide = true;
				}

				// The base URL and current group are switched before any navigation so resolved
				// intents use the new group.
				BaseConfig.setBaseUrlFromKey(sideMenuEntry.group_id);
				BaseConfig.CURRENT_URL_ID = sideMenuEntry.group_id;

				// Clicking the current entry pops back instead of pushing a duplicate screen.
				if (entry.id.equals(currentId)) {
					switch (entry.type) {
					case VENUE_HOME:
						NavigationManager.popToRoot();
						break;
					default:
						NavigationManager.popToSecondActivity();
						break;
					}
				} else {
					if (entry.type.equals(NavigationMenuEntry.EntryType.VENUE_HOME)) {
						NavigationManager.popToRoot();
						currentId = entry.id;
					} else {

						Intent intent = INTENT_RESOLVER.intentForEntry(this, entry);

						// An entry without an intent aborts before currentId changes, and also
						// skips closing menus and analytics.
						if (intent == null) {
							return;
						}

						currentId = entry.id;
						NavigationManager.setSecondIntentDelayed(this, intent, 300, SUPPRESS_TRANSITIONS);
					}
				}
			} else { // Non-Multiple urls case

				DLog.v("Menu", "Calling single stack: current_id = " + currentId + " clicked id = " + entry.id);

				// Radio entries toggle playback and never navigate; menus stay open and no
				// analytics is sent.
				if (entry.type == NavigationMenuEntry.EntryType.RADIO) {
					if (radioData != null) {

						toggleRadio();
					}

					return;
				}

				if (entry.id.equals(currentId)) {
					DLog.v("Menu", "Entry id equals current idx");
					if (entry.url.equalsIgnoreCase("yc://feature/HOME")) {
						NavigationManager.popToRoot();
					} else if (entry.id.equals(SideNavigationMenu.getNavigationRootId())) {
						// pop to root if home is selected
						NavigationManager.popToRoot();
					} else {
						NavigationManager.popToSecondActivity();
					}
				} else {
					if (entry.id.equals(SideNavigationMenu.getNavigationRootId())) {
						DLog.v("Menu", "Found home id");
						// pop to root if home is selected
						NavigationManager.popToRoot();
					} else {
						DLog.v("Menu", "FOund another intent");
						Intent intent = INTENT_RESOLVER.intentForEntry(this, entry);
						
						// App-launch entries go through launchApp even with a null intent, which
						// then prompts or shows a message, and return before menus close.
						if(entry.type == NavigationMenuEntry.EntryType.APP_DL_LAUNCH) {
							currentId = entry.id;
							launchApp(intent, this, entry);
							return;
						}

						if (intent != null) {
							currentId = entry.id;
							NavigationManager.setSecondIntentDelayed(this, intent, 300, SUPPRESS_TRANSITIONS);
						}
					}
				}
			}

			Log.d("YinzMenuActivity", "navigationItemClicked() called with: entry = [" + entry.url +  "], 3d [" + ExpandableNavigationMenu.is3dMoreMenu() + "]");
			
			// Entries whose URL contains "MENU_OPEN" leave the menu or drawer open.
			if(ExpandableNavigationMenu.is3dMoreMenu() && !entry.url.contains("MENU_OPEN")){
				
				Log.d("YinzMenuActivity", "navigationItemClicked() called with: entry = [" + entry.url + "]");
				resideMenu.closeMenu();
			}

			if (USES_NAV_DRAWER && !entry.url.contains("MENU_OPEN"))
			{
				mDrawerLayout.closeDrawer(sideMenuContainer); // Close the drawer
			}

			if(AdobeManager.ADOBE_ENABLED){
				AdobeManager.trackMenuClick(entry);
			}

			if(this.getApplicationContext() instanceof ThirdPartyAnalyticsInterface){
				ArrayList<String> extras = new ArrayList<String>();
				extras.add(entry.title);
				((ThirdPartyAnalyticsInterface)this.getApplicationContext()).trackEventWithExtras("menu", extras);
			}

		}
	}

	private void launchApp(Intent intent, final Context parentContext, NavigationMenuEntry entry) {

		String message = "This phone does not appear to have " + entry.app_launch_app_name + " installed.";
		
		if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)) {
			message = entry.app_launch_message;
		}

		// A missing intent and an ActivityNotFoundException are handled alike: Play Store builds
		// or test entries offer a download, others show a message.
		if (intent == null) {
			if (BaseConfig.isFromPlayStore || entry.app_launch_test) {
				promptDownload(entry);
			} else {
				Popup.popup(this, entry.app_launch_app_name, message);
			}
		} else {
			try {
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				if (BaseConfig.isFromPlayStore || entry.app_launch_test) {
					promptDownload(entry);
				} else {
					Popup.popup(this, entry.app_launch_app_name, message);
				}
			}
		}
	}

	/**
	 * Offer to open the Play Store page of the entry's app
	 */
	private void promptDownload(final NavigationMenuEntry entry) {

		String message = "This phone does not appear to have " + entry.app_launch_app_name + " installed. Would you like to download it now?";

		if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)) {
			message = entry.app_launch_message;
		}

		String dlButtonText = "Play Store";
		if (entry.app_launch_download_button_text != null && !"".equals(entry.app_launch_download_button_text)) {
			dlButtonText = entry.app_launch_download_button_text;
		}

		String cancelButtonText = "Cancel";
		if (!TextUtils.isEmpty(entry.app_launch_cancel_button_text)) {
			cancelButtonText = entry.app_launch_cancel_button_text;
		}

		Popup.actionPopup(this, entry.app_launch_app_name, message, new Runnable() {
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + entry.app_launch_package_name));

				YinzMenuActivity.this.startActivity(i);
			}
		}, dlButtonText, new Runnable() {
			public void run() {
				// Nothing needs to be done
			}
		}, cancelButtonText);
	}

}
