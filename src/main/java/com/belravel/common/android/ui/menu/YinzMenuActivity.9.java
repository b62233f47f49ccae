package com.belravel.common.android.ui.menu;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.FramedProgressSpinner;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.integration.util.URLResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener
{

	public enum AdSource {
		DOUBLECLICK, BELRAVEL, NONE;

		/**
		 * Maps a source code to an ad source: "DC" gives DOUBLECLICK, "YC" or an empty string
		 * gives BELRAVEL, and any other value gives NONE. A null argument throws, since equals is
		 * called on it.
		 */
		public static AdSource fromString(String sourceString){
			if(sourceString.equals("DC")) return DOUBLECLICK;
			else if(sourceString.equals("YC") || sourceString.equals(""))return BELRAVEL;
			else return NONE;
		}
	}

	/**
	 * Whether the framed animation spinner, which has its own frame layout,
	 * is used instead of the plain loading spinner.
	 */
	public static boolean USE_FRAME_ANIMATION_SPINNER = false;

	public static String WEB_ACTIVITY_EXTRA_TITLE;
	public static String WEB_ACTIVITY_EXTRA_URL;
	public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR;
	public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR;
	public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING;
	
	public static AdService.AdMediaListener adMediaListener;

	public static boolean has_titlebar_radio;
	public static ArrayList<String> radioScreens = new ArrayList<String>();

	private static Intent radio_intent;
	private static RadioData radioData;
	private static Stream currentRadioStream;
	private static boolean radio_launch_pending_refresh = false;

	protected AdSource adSource;
	private ViewGroup adFrame;
	private ImageView adView;
	private View adButton;

	private ViewGroup fullScreenAdFrame;
	private View fullScreenAdButton;

	private ViewGroup fullPageAdFrame;
	private ImageView fullPageAdView;
	private View fullPageAdButton;
	private String fullPageAdKey;


	// Full page and dynamic ads that a click on their views is handled for
	private AdsData.Ad fullPageAd;
	private AdsData.Ad dynamic_ad;


	protected boolean isShowingSplash;
	public static boolean always_show_radio = true;

	protected View spinnerFrame;
	protected ProgressSpinner spinner;

	protected FramedProgressSpinner frame_spinner;
	protected View frame_spinnerFrame;

	public static VideoSplashHelper videoSplashHelper;

	public static int RESOURCE_ID_ANIMATION_FADE_OUT;

	private ProgressDialog geoDialog;

	private boolean userCancelledLBSWindow;

	private boolean userDismissedGeoCheck;

	private ProgressDialog subscriptionDialog;

	public YinzToolbar titlebar;

	protected View radioTitlebarButton;
	private ImageView titlebarImageView;
	private ImageView arrow;
	private TextView radioTitlebarLabel;

	private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<>();

	protected boolean lbs_prompt_showing = false;
	
	private ImageView splashView;

	// Written to with local file for second splash if local file exists
	private ImageView secondsplashView;
	public boolean secondSplashDoesNotExist = false; 
	protected static File secondsplashFile; 

	/**
	 * Method to store the second splash Bitmap in secondsplashFile
	 * 
	 * @param bitmap the Bitmap retrieved from the server
	 * @param file the splash version to record once the file is written
	 */
	protected void writeSecondSplash(Bitmap bitmap, String file)
	{
		try
		{
			ByteArrayOutputStream bitmapByteArrayOutputStream = new ByteArrayOutputStream();
			// A null bitmap removes the stored file instead, so the next start falls back to
			// having no second splash.
			if (bitmap != null)
			{
				// The version is recorded only after a successful compress and write, so a failed
				// write leaves the old version and prompts a retry.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapByteArrayOutputStream))
				{
					FileOutputStream fos = new FileOutputStream(secondsplashFile);
					fos.write(bitmapByteArrayOutputStream.toByteArray());
					fos.close();

					// remember the version that was stored
					setCurrentSplashVersion(file);
				}
			}
			else // no bitmap: delete the stored file
			{
				secondsplashFile.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("SECOND", "FILE NOT FOUND");
		}
	}

	/**
	 * Method that attempts to pull the second splash from the file if it exists
	 * 
	 * @param file the local file holding the second splash
	 */
	protected void loadSplashFromFile(File file)
	{	
		try
		{
			// Opening the stream throws FileNotFoundException for a missing file, which hides the
			// first splash view in the catch below.
			FileInputStream fileInputStream = new FileInputStream(file);
			//file exist
			if (file != null)
			{
				DLog.v("SECOND", "Retriveing splash from local file path: "+file.getPath());
			}
			// A file that opens but cannot be decoded gives a null bitmap, leaving the second
			// splash view empty rather than throwing.
			secondsplashView.setImageBitmap(BitmapFactory.decodeStream(fileInputStream));
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			Log.d("SECOND", "Couldn't decode the bitmap");
			splashView.setVisibility(View.GONE);
		} 
	}


	/**
	 * Method to show the second splash screen while the first splash screen fades out
	 */
	protected void animateSecondSplash()
	{
		// Fades out the first splash over the second one, which is made visible underneath it
		// right away.
		this.hideSplash(splashView, true, false);
		Log.d("SECOND", "Set secondsplashView to visible");
		secondsplashView.setVisibility(View.VISIBLE);
	}

	protected void onSplashGone()
	{
		this.hideSplashScreens(true);

		// Callback for when splash gets torn down, this is a nice place to check for any pending splashes. 
		this.isShowingSplash = false;

		// Pending video splash updates are applied only after the splash is torn down, so the file
		// is not swapped while it is on screen.
		if(videoSplashHelper.newVideoSplashAvailable)
		{
			videoSplashHelper.updateFile(false);
		}
		if(videoSplashHelper.newVideoMarketOnlySplashAvailable)
		{
			videoSplashHelper.updateFile(true);
		}
	}

	/**
	 * This function will hide all splash screens that are currently shown: the splashView ImageView, but also
	 * the second splash ImageView
	 */
	protected void hideSplashScreens(boolean animate){
		// Each splash is hidden only while visible, so repeated calls do not restart the fade.
		if(splashView.getVisibility() == View.VISIBLE){
			this.hideSplash(splashView, animate, false);
		}

		if(secondsplashView != null){
			if(secondsplashView.getVisibility() == View.VISIBLE){
				this.hideSplash(secondsplashView, animate, true);
			}
		}
	}


	/**
	 * Fades a splash screen to complete transparency
	 * @param view the splash view to hide
	 * @param animate whether to fade out or hide at once
	 * @param isSecondSplashScreen whether the view is the second splash screen
	 */
	private void hideSplash(final ImageView view, boolean animate, final boolean isSecondSplashScreen){
		if(animate)
		{
			// The fade resource id is a static field that must be assigned before any animated
			// hide, or loading the animation fails.
			final Animation animation = AnimationUtils.loadAnimation(YinzMenuActivity.this, YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_OUT);
			// Keeps the view at its faded end state until the listener hides it, so it does not
			// flash back to full opacity.
			animation.setFillAfter(true);
			view.startAnimation(animation);


			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);


					// Drops the bitmap reference once the view is gone so the splash image can be
					// reclaimed before the gc request below.
					view.setImageBitmap(null);
					view.clearAnimation();
					System.gc();


					// Touches stay blocked until the last splash is gone: the second splash, or
					// the first when no second splash exists.
					if(isSecondSplashScreen || secondSplashDoesNotExist){
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationStart(Animation animation) { }
			});
		} else {
			view.setVisibility(View.GONE);

			view.setImageBitmap(null);
			System.gc();
			if(isSecondSplashScreen || secondSplashDoesNotExist){
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		}
	}

	/**
	 * Method to check shared preferences to get current version of the splash screen
	 * @return the stored splash version, or an empty string
	 */
	protected String getCurrentSplashVersion()
	{
		// Version key and file are shared by the get and set methods; an empty string means no
		// version has been stored.
		SharedPreferences preferences = super.getSharedPreferences("SplashPrefs", 0);
		return preferences.getString("SplashVersion", "");
	}

	/**
	 * Method to store the splash version in Shared Preferences
	 * @param SPLASH_VERSION version string from server
	 */
	protected void setCurrentSplashVersion(String SPLASH_VERSION)
	{
		SharedPreferences preferences = super.getSharedPreferences("SplashPrefs", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SplashVersion", SPLASH_VERSION);
		// Written with commit, so the value is saved before the call returns.
		editor.commit();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The framed spinner can only start once the window has focus; a spinner marked ready in
		// showLoadingSpinner starts here.
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER)
		{
			if(frame_spinnerFrame == null) return;
			if(frame_spinner == null) return;
			if(frame_spinner.shouldBeAnimating() == true)
			{
				frame_spinnerFrame.setVisibility(View.VISIBLE);
				frame_spinner.startFrameAnimation();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	protected void showLoadingSpinner()
	{
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER)
		{
			if(frame_spinnerFrame == null) return;
			if(frame_spinner == null) return;
			// With the framed spinner this only marks it ready; the animation begins in
			// onWindowFocusChanged.
			frame_spinner.setReadyForAnimation(true);
			return;
		}
		if(spinnerFrame == null) return;
		if(spinner == null) return;
		spinnerFrame.setVisibility(View.VISIBLE);
		spinner.startAnimation();
	}


	public void showSpinner() {
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null)return;
			if(frame_spinner == null)return;
			frame_spinnerFrame.setVisibility(View.VISIBLE);
			frame_spinner.startFrameAnimation();
		}else{
			this.showLoadingSpinner();
		}
	}

	public void hideSpinner() {
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null)return;
			if(frame_spinner == null)return;
			frame_spinnerFrame.setVisibility(View.GONE);
			frame_spinner.stopFrameAnimation();
		}else{
			if(spinnerFrame == null) return;
			if(spinner == null) return;
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}
	
	/**
	 * Posts to the UI thread so background loaders can show the spinner without touching views off
	 * the main thread.
	 */
	public void postShowSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSpinner();
			}
		});
	}
	
	public void postHideSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideSpinner();
			}
		});
	}
	
	protected void showGeoFixingSpinner() {
		try{
			if(geoDialog==null){
				//only created one geoDialog here and if it is showing then it will need to be dismissed in order for the 
				//parameters to stay correct.  
				geoDialog = new ProgressDialog(this){
					@Override
					public void onBackPressed() {
						DLog.v("Calling on back pressed in geo dialog");
						if(geoDialogShowing){
							DLog.v("Found dialog showing and setting bools");
							geoDialogShowing = false;
							userDismissedGeoCheck = true;
						}
						super.onBackPressed();
					}
				};
				geoDialog.setIndeterminate(true);
				geoDialog.setMessage("Checking Location...");
				geoDialog.setCancelable(true);
			}
			// A dialog already showing is dismissed before show, so the showing flag and the
			// dialog stay in step.
			if(geoDialogShowing){
				geoDialog.dismiss();
			}
			geoDialog.show();
			geoDialogShowing = true;
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	private boolean geoDialogShowing = false;
	protected void hideGeoFixingSpinner() {
		if(geoDialog!=null){
			try{
				geoDialog.dismiss();
				// Set to null so the next show builds a fresh dialog.
				geoDialog=null;
				geoDialogShowing = false;
			}catch(Exception e){ e.printStackTrace(); }
		}
	}
	
	public void postShowGeoFixingSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// does not show the geo spinner
			}
		});
	}
	
	public void postHideGeoFixingSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideGeoFixingSpinner();
			}
		});
	}

	protected void showSubscriptionSpinner() {
		try{
			// The dialog is built once, not cancelable at creation, then made cancelable below
			// whether it was new or reused.
			if(subscriptionDialog == null)
				subscriptionDialog = ProgressDialog.show(this, "", "Checking Subscription...", true, false);
			else
				subscriptionDialog.show();
		}catch(android.view.WindowManager.BadTokenException e){
			DLog.e("Token exception trying to show SubscriptionDialog", e);
		}
		
		if(subscriptionDialog != null)
			subscriptionDialog.setCancelable(true);
	}

	protected void hideSubscriptionSpinner() {
		if(this.subscriptionDialog != null){
			try{
				this.subscriptionDialog.dismiss();
				this.subscriptionDialog = null;
			}catch(Exception e){
				DLog.e("Token exception trying to hide SubscriptionDialog", e);
			}
		}
	}
	
	public void postShowSubscriptionSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSubscriptionSpinner();
			}
		});
	}
	
	public void postHideSubscriptionSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideSubscriptionSpinner();
			}
		});
	}

	@Override
	public void onLowMemory(){
		ImageCache.clearCache();
	}

	@Override
	public void onClick(View view)
	{

		// Click handling compares the view with each stored ad and radio control in turn; the
		// first match wins.
		if(view.equals(adButton)){
			adFrame.setVisibility(View.GONE);
		} else if(view.equals(fullPageAdButton)){
			fullPageAdFrame.setVisibility(View.GONE);
			// The full page close and full screen close buttons both end the view tracked under
			// fullPageAdKey.
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		} else if(view.equals(fullScreenAdButton)){
			fullScreenAdFrame.setVisibility(View.GONE);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		} else if (view.equals(adView)){
			handleAdClick(dynamic_ad);
		} else if(view.equals(fullPageAdView)){
			handleAdClick(fullPageAd);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		} else if (view.equals(radioTitlebarButton)){
			// The radio toggles only once a stream has been set through setRadioStream.
			if(currentRadioStream != null)toggleRadio();

		} else if(view.equals(titlebar) || view.equals(titlebarImageView) || (view.equals(arrow) && hasModeSwitcher())){
			toggleModeSwitcherView();
		}

	}

	protected AdSource defaultAdSource(){
		return AdSource.BELRAVEL;
	}

	/**
	 * The ad must not be null; its type selects the action, and only handled types register a
	 * click event below.
	 */
	protected void handleAdClick(final AdsData.Ad ad) {
		DLog.v("Handling Ad Click: \nad type: "+ad.type);
		switch(AdData.Type.fromString(ad.type)){

		case WEBPAGE:
			if (!TextUtils.isEmpty(ad.clickthrough_url)){

				Intent url_intent = null;

				// Http links are wrapped in a WEB feature url so they open in the in-app web
				// activity with ad title and analytics extras.
				if(ad.clickthrough_url.startsWith("http")){
					Uri yc_url = Uri.parse("yc://feature/WEB").buildUpon().appendQueryParameter("url", ad.clickthrough_url).build();
					url_intent = BaseApplication.urlResolver.intentForUrl(yc_url.toString(), this, URLResolver.LaunchType.DO_NOT_LAUNCH);
					if (url_intent != null){
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_TITLE, ad.title);
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_URL, ad.clickthrough_url);
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR, AD_WEB_ANALYTICS_RES_MAJOR_STRING);
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR, ad.id);
					}
				}else{ // if it's not an http link, then just resolve the URL as a link (like a yc:// or app store link, etc)
					url_intent = BaseApplication.urlResolver.intentForUrl(ad.clickthrough_url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
				}
				if (url_intent != null){
					super.startActivity(url_intent);
				} 
			}
			break;
		case VIDEO:
		case AUDIO:
		case YOUTUBE:
			if (adMediaListener != null) adMediaListener.onMediaAdClicked(ad);	
			break;
		default:
			// other ad types are neither handled nor tracked
			return;
		}
		// An ad with no full page type counts as a banner click; any other is logged as a full
		// page ad click.
		if (TextUtils.isEmpty(ad.full_page_type)){
			AnalyticsManager.registerBannerClickEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
		} else {
			AnalyticsManager.registerFullPageAdClickEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
		}
	}
	
	protected boolean adsEnabled(){
		// A null ad source counts as disabled.
		return adSource != null && adSource != AdSource.NONE;

	}
	
	protected boolean childScreenTitlebarRadioEnabled(){
		return radioScreens.contains(this.getAnalyticsMajorString());
	}
		
	protected void setRadioStream(RadioData stream_data){
		// An empty stream list hides and detaches the radio button and drops all radio button
		// listeners.
		int station_cout =  stream_data.size();
		if (station_cout <= 0){
			radioTitlebarButton.setVisibility(View.GONE);
			titlebar.removeView(radioTitlebarButton);
			radioButtonListeners = new ArrayList<RadioButtonListener>();
			return;
		}
		radioData = stream_data;
		
		// The first stream becomes the current one, and radio state is static, so it is shared by
		// every menu activity.
		currentRadioStream = stream_data.get(0);
		
		if (has_titlebar_radio){ 
			if (radioTitlebarLabel != null){
				radioTitlebarLabel.setText(currentRadioStream.label);
			}
			
			if (radioTitlebarButton != null){
				DLog.v("RADIO", "Setting radioTitlebarButton to "+(radioData.hasStreamShowOnHome() || always_show_radio));
				// The button is detached unless a stream is flagged for home or always_show_radio
				// is set.
				if (!radioData.hasStreamShowOnHome() && !always_show_radio){
					titlebar.removeView(radioTitlebarButton);
				} else {
					// Added only when detached, since adding a view that already has a parent
					// throws.
					if (radioTitlebarButton.getParent() == null)
						titlebar.addView(radioTitlebarButton);
					radioTitlebarButton.setVisibility(View.VISIBLE);
				}
			}
		}
		
		DLog.v("setRadioStream(): radio pending refresh: " + radio_launch_pending_refresh);
		// A radio launch requested before streams loaded is carried out now, once, with the first
		// stream.
		if (radio_launch_pending_refresh){
			radio_launch_pending_refresh = false;
			DLog.v("Just set stream and re-initiatingRadioService()");
			YinzMenuActivity.this.initiateRadioService(radio_intent, currentRadioStream);
		}
	}
	
	protected void setRadioStreamCustom(RadioData stream_data){
		//this can be overriden by sub classes that want the button handled differently.
		setRadioStream(stream_data);
		// The button is removed when the home market value is "O", after the base setup has run.
		if("O".equals(stream_data.getInHomeMarket())){
			titlebar.removeView(radioTitlebarButton);
		}
	}
	
	public void checkWifiSettings(){
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		boolean wifiEnabled = false;
		// No Wi-Fi service counts as Wi-Fi disabled, so the prompt is shown.
		if (wifiManager==null){
			wifiEnabled = false;
		}else{
			wifiEnabled = wifiManager.isWifiEnabled();
		}

		DLog.v("Wifi enabled? "+wifiEnabled);
		if (!wifiEnabled){
			
			// Set while the Wi-Fi prompt is up and cleared by either button.
			lbs_prompt_showing = true;

			Popup.actionPopup(this, "Enable Wi-Fi for Location Services", 
					"Your location is required for this feature due to rights restrictions.  For best results, enable Wi-Fi on your device in addition to location services to obtain sufficient accuracy.  Would you like to enable Wi-Fi in your device Settings?", 
					new Runnable()
					{
						public void run()
						{
							lbs_prompt_showing = false;

							Intent wifi_settings_intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							try
							{
								DLog.v("request code is: "+11111);
								// Request code 11111 marks the return from Wi-Fi settings in
								// onActivityResult.
								startActivityForResult(wifi_settings_intent, 11111);
								return;
							} catch (ActivityNotFoundException e)
							{
								DLog.e("Error trying to show settings", e);
								return;
							}
						}
					}, "Settings",              
					new Runnable()
					{
						public void run()
						{
							lbs_prompt_showing = false;
							userCancelledLBSWindow = true;
						} 
					}, "Cancel");
		}
	}
}
