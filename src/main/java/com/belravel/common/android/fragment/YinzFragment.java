/*
 * Provides a base fragment that inflates a subclass layout, optionally inside a shared base
 * layout, finds the ad, web ad and sponsor views in it, and fills them from ad service callbacks.
 * On resume it asks AdService for the next ad, keyed by analytics major and minor strings. The
 * answer arrives at onAdReceived, which shows a DoubleClick banner, a web page ad, or a cached or
 * downloaded image; sponsors arrive separately at onSponsorReceived. A pending flag is set when a
 * request is made and cleared by its results, so refreshes do not overlap. View changes are posted
 * through a Handler created in onCreate, and callbacks check the attached context before touching
 * views. Page-view analytics start on resume and end on pause, and launched activities carry a
 * league override extra.
 */
package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdVisibilityListener;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.YinzAnalyticsInterface;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base class for BelraVel native application fragments. Sets up the ad,
 * sponsor and analytics handling shared by all fragments.
 */
public abstract class YinzFragment extends Fragment implements AdVisibilityListener, View.OnClickListener, YinzAnalyticsInterface, AdService.AdListener 
{
	//LAYOUT CONSTANTS
	//Layout resource used as the base of the fragment layout
	public static int LAYOUT_FRAGMENT_BASE = 0;
	//child resource of fragment base layout where child layouts are injected
	public static int FRAGMENT_CHILD_FRAME = 0;
	//Frame layout used to add inflate ad views into
	public static int RESOURCE_ID_AD_FRAME = 0;
	//View to show static ads
	public static int RESOURCE_ID_AD_IMAGE_VIEW = 0;
	
	/**
	 * Analytics major string used when an ad view is recorded; the ad's id serves as the minor
	 * part.
	 */
	public static String AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = "";
	public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING = "";
	/**
	 * When non-null, setWebAdView fills the placeholders of a web ad URL and this value replaces
	 * ?SITE?; when null the URL is loaded as received.
	 */
	public static String AD_NRL_SITE = null;

	/**
	 * Major and minor strings sent with the event logged when a web ad link other than the ad's
	 * own URL is followed.
	 */
	public static String RESOURCE_STRING_RESOURCE_MAJOR_AD;
	public static String RESOURCE_STRING_EVENT_MINOR_AD;
	
	//View to show web ads
	public static int RESOURCE_ID_WEB_AD_VIEW = 0;
	
	//View to show the sponsor image
	public static int RESOURCE_ID_SPONSOR_IMAGE = 0;
	
	/**
	 * Width in pixels of banner ads; web ad height is this divided by the aspect ratio below, and
	 * image ads are scaled to it.
	 */
	public static int BANNER_AD_WIDTH = 0;
	public static final float BANNER_AD_AR = 5.6875f;
	/**
	 * Width-to-height ratio for web ads, chosen once at class load from the tablet flag; for
	 * example a 640 pixel width on a phone gives a height of 640 / 6.4 = 100.
	 */
	private static final float WEB_ADVIEW_ASPECT_RATIO = BaseConfig.isTABLET ? 8.088889f : (float) 6.4;
	
	/**
	 * Set in onCreate from the current configuration and compared against Configuration constants
	 * by the orientation checks.
	 */
	protected int rotation;
	
	//The fragment inflater provided by the enclosing activity
	protected LayoutInflater inflate;
	
	/**
	 * Created in onCreate; before that, postOnUiThread drops its runnables because no handler
	 * exists yet.
	 */
	protected Handler handler;
	protected FrameLayout adFrame;
	protected ImageView adView;
	private WebView webAdView;
	private AdView gAdView;
	protected ImageView sponsorImage;
	
	/**
	 * Set in onAttach only when the activity implements the analytics interface, and cleared in
	 * onDetach; it supplies the ad keys unless useFragmentIdsForAds returns true.
	 */
	private YinzAnalyticsInterface mAnalyticsInterface;
	/**
	 * Non-null only between onAttach and onDetach; ad and sponsor callbacks check it so they stop
	 * touching views after detach.
	 */
	private Context mContext;
	protected boolean attached;
	
	protected YinzMenuActivity.AdSource adSource;
	
	protected ViewFormatter format;
	
    /**
     * Keys returned by AnalyticsManager.startPageView and later passed to endPageView;
     * analyticsKeyFragView pairs onResume with onPause, and analyticsKeyAdView pairs an ad being
     * shown with it going away.
     */
    protected String analyticsKeyRequest;
    protected String analyticsKeyAdView;
    protected String analyticsKeyFragLoad;
    protected String analyticsKeyFragView;
    protected String analyticsKeyFragRequest;
	
	/**
	 * True from an ad request until onAdReceived, onAdError or the web ad page finishing;
	 * refreshAd makes no new request while it is set.
	 */
	private boolean update_pending;
	private boolean ad_showing;
	/**
	 * Latest ad received; posted runnables read it when they run, so a newer ad replaces one that
	 * was still waiting.
	 */
	private AdsData.Ad dynamic_ad;

	/**
	 * Eight-digit page id shared by all instances, redrawn on each ad update and substituted for
	 * ?PAGEID?.
	 */
	public static String PAGE_ID;
	
	/**
	 * Argument key for the league param; startActivity copies the value into launched intents.
	 */
	public static final String LEAGUE_PARAM = "loading fragment league param";
	protected String leagueParam;
	
	/**
	 * Sets up the handler, view formatter, orientation and ad source, and
	 * reads the league param from the fragment arguments if present.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		handler = new Handler();
		format = new ViewFormatter();
		rotation = getResources().getConfiguration().orientation;
		
		// Subclasses change the source through getDefaultAdSource; only BELRAVEL leads to an ad
		// request in updateAd.
		adSource = getDefaultAdSource();
		
		// get the league param
		if(null != getArguments() && getArguments().containsKey(LEAGUE_PARAM)){
			leagueParam = getArguments().getString(LEAGUE_PARAM);
		}else{
			// Without arguments or the key, leagueParam stays null and startActivity falls back to
			// the activity's league override.
			leagueParam = null;
		}
	}
	
	protected YinzMenuActivity.AdSource getDefaultAdSource(){
		return YinzMenuActivity.AdSource.BELRAVEL;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		populateViews();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The inflater is taken from the activity here, and onCreateView uses it rather than the
		// inflater it is given.
		inflate = LayoutInflater.from(activity);
		mContext = activity;
		
		attached = true;
		
		// Activities that do not implement the interface leave it null, so activity-keyed ad
		// requests are skipped.
		if ( activity instanceof YinzAnalyticsInterface )
			this.mAnalyticsInterface = (YinzAnalyticsInterface)activity;
	}
	
	@Override
	public void onDetach(){				
		super.onDetach();
		
		mContext = null;
		mAnalyticsInterface = null;
	}
	
	//Default analytics value -- nothing
	public int getAnalyticsMajorResource()
	{
		return 0;
	}
	
	//Default analytics value -- nothing
	public int getAnalyticsMinorResource()
	{
		return 0;
	}
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		DLog.v("ADS", "calling onCreateVIew in yinz frag");
		//check to see if this fragment uses a base layout; if it does,
		//the subclass layout is injected into its child frame
		if(LAYOUT_FRAGMENT_BASE != 0){
			// A non-zero base layout is inflated first and the subclass layout from getLayoutId is
			// added into its child frame, so the ad and sponsor views are found in the base
			// layout; otherwise they are found in the subclass layout.
			DLog.v("ADS", "Fragment base != 0");
			//The view to return to the system
			View main = inflate.inflate(LAYOUT_FRAGMENT_BASE, container, false);
			//The resource where then main frame is injected
			FrameLayout f = (FrameLayout) main.findViewById(FRAGMENT_CHILD_FRAME);
			
			//ask the subclass to create its layout for injection
			View v = inflate.inflate(getLayoutId(), container, false);
			
			//set the child frames
			adFrame = (FrameLayout) main.findViewById(RESOURCE_ID_AD_FRAME);
			// The image and web ad views are looked up only inside the ad frame; without a frame
			// both stay unset.
			if(adFrame != null){
				adView = (ImageView) adFrame.findViewById(RESOURCE_ID_AD_IMAGE_VIEW);
				webAdView = (WebView) adFrame.findViewById(RESOURCE_ID_WEB_AD_VIEW);
			}
			sponsorImage = (ImageView) main.findViewById(RESOURCE_ID_SPONSOR_IMAGE);
			DLog.v("ADS", "Initialiaizng Ad views: frame null: " + (adFrame == null) + " view null: " + (adView == null));
			
			//inject the view subclass view into the parent
			f.addView(v);
			
			return main;
		}
	
		//This type of Fragment has no main view, just inject the specified
		//subclass view into the container.
		View v = inflate.inflate(getLayoutId(), container, false);
		
		//set the child frames
		adFrame = (FrameLayout) v.findViewById(RESOURCE_ID_AD_FRAME);
		if(adFrame != null){
			adView = (ImageView) adFrame.findViewById(RESOURCE_ID_AD_IMAGE_VIEW);
			webAdView = (WebView) adFrame.findViewById(RESOURCE_ID_WEB_AD_VIEW);
		}
		sponsorImage = (ImageView) v.findViewById(RESOURCE_ID_SPONSOR_IMAGE);
		DLog.v("ADS", "Initialiaizng Ad views: frame null: " + (adFrame == null) + " view null: " + (adView == null));
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume requests a fresh ad unless a request is still outstanding.
		refreshAd();
		
		if(AnalyticsManager.ANALYTICS_ENABLED && usesSimpleAnalytics()){
			// The returned key is kept so onPause can end this same page view.
			analyticsKeyFragView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		if(AnalyticsManager.ANALYTICS_ENABLED && usesSimpleAnalytics()){
			AnalyticsManager.endPageView(analyticsKeyFragView);
		}
	}
	
	/**
	 * Defaults to the base layout id; subclasses return their own content layout.
	 */
	protected int getLayoutId()
	{
		return LAYOUT_FRAGMENT_BASE;
	}	
		
	protected void populateViews()
	{
	}
	
	public void postOnUiThread(Runnable run)
	{
		if ( handler != null )
			handler.post(run);
	}
	
	protected void setViewVisibility(final View v, final int visibility)
	{
		postOnUiThread(new Runnable()
		{
			public void run()
			{
				if ( v != null )
					v.setVisibility(visibility);
			}
		});
	}

	/**
	 * A resource id of zero means no analytics string, so null is returned instead of looking up a
	 * resource.
	 */
	public String getAnalyticsMajorString()
	{
		int res = getAnalyticsMajorResource();
		if (res == 0)
			return null;
		return getResources().getString(res);
	}
	
	public String getAnalyticsMinorString()
	{
		int res = getAnalyticsMinorResource();
		if (res == 0)
			return null;
		return getResources().getString(res);
	}
	
	/**
	 * The team id is the current URL id only in multi-URL builds.
	 */
	public String getAnalyticsTeamId(){
		if(BaseConfig.MULTIPLE_URLS){
			return BaseConfig.CURRENT_URL_ID;
		}
		return null;
	}
	
	public boolean usesSimpleAnalytics(){
		return true;
	}
	
	protected String getAnalyticsGanString()
	{
		// Concatenates major and minor and ensures one trailing slash; for example major "scores"
		// and minor "live" give "scoreslive/", a null major with no minor gives null, and an empty
		// major with no minor stays empty.
		String major = getAnalyticsMajorString();
		String minor = getAnalyticsMinorString();
		if ( minor != null && minor.length() > 0 )
			major += minor;
		if (major == null)
			return null;
		if (major.length() > 0 && major.charAt(major.length()-1) != '/')
			major += "/";
		
		return major;
	}
	
	protected boolean isLandscapeOrientation(){
		return (rotation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
	}
	
	protected boolean isPortraitOrientation(){
		// An undefined orientation counts as portrait.
		return (rotation == Configuration.ORIENTATION_PORTRAIT || rotation == Configuration.ORIENTATION_UNDEFINED) ? true : false;
	}
	
	protected void refreshAd(){
		//update the advertisements on this fragment if its not
		//already updating
		if ( ! updatePending() ){
			DLog.v("ADS", "update not pending, calling updateAd()");
			updateAd();
		}
	}
	
	private void updateAd(){
		updateAd(false);
	}
	
	private void updateAd(boolean reset)
	{
		// A new page id is drawn on every update, even when the method then returns without
		// requesting.
		PAGE_ID = getRandomPageId();
		
		DLog.v("ADS", "Calling updateAd() in Fragment: fragment object id: " + this.hashCode());
		
		// Nothing is requested when there is neither a complete ad frame with its image view nor a
		// sponsor image.
		if ( (adFrame == null || adView == null) && sponsorImage == null ){
			DLog.v("ADS", "Found null views in fragment updateAd(): fragment object id: " + this.hashCode());
			return;
		}
		
		DLog.v("ADS", "Ad source: " + adSource);
		if(adSource == YinzMenuActivity.AdSource.BELRAVEL){
			YinzAnalyticsInterface interfc = null;
			// The keys come from this fragment's own analytics strings or from the attached
			// activity; a detached fragment or an activity without the interface makes no request.
			if(useFragmentIdsForAds()){
				interfc = (YinzAnalyticsInterface) this;
			}else{
				DLog.v("Requesting yc ad");
				if ( mContext == null ){
					return;
				}else if(mAnalyticsInterface != null){
					interfc = mAnalyticsInterface;
				}
			}
			
			if ( interfc == null ){
				DLog.v("ADS", "interface is null");
				return;
			}
			
			DLog.v("ADS", "Requesting next ad for major: " + interfc.getAnalyticsMajorString() + " minor: " + interfc.getAnalyticsMinorString());
			// The result arrives later through onAdReceived or onAdError with this fragment as
			// listener; the pending flag is set once the call has been made.
			AdService.getNextAd(interfc.getAnalyticsMajorString(), interfc.getAnalyticsMinorString(), this, reset);
			update_pending = true;
		}
	}
	
	public boolean updatePending()
	{
		return update_pending;
	}
	
	public boolean adShowing()
	{
		return ad_showing;
	}
	
	protected void setWebAdView(final AdsData.Ad ad)
	{
		if ( mContext == null )
			return;
		
		// Height follows from the banner width and the aspect ratio; the int cast drops any
		// fraction.
		int height = (int) ((float) BANNER_AD_WIDTH/WEB_ADVIEW_ASPECT_RATIO);
		FrameLayout.LayoutParams flParams;
		RelativeLayout.LayoutParams rlParams;
		// Tablets use frame layout params widened by 40 dp; phones use relative layout params
		// centred in the parent, so the web view's parent must match the params type.
		if(BaseConfig.isTABLET){
			flParams = new FrameLayout.LayoutParams(BANNER_AD_WIDTH + UiUtils.pixelsFromDips(40, mContext), height);
			// Non-persistent ads get an 18 dp top margin.
			if(!ad.persistent){
				flParams.topMargin = UiUtils.pixelsFromDips(18, mContext);
			}
			webAdView.setLayoutParams(flParams);
		}else{
			rlParams = new RelativeLayout.LayoutParams(BANNER_AD_WIDTH, height);
			if(!ad.persistent){
				rlParams.topMargin = UiUtils.pixelsFromDips(18, mContext);
			}
			rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			webAdView.setLayoutParams(rlParams);
			webAdView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming move events keeps the phone web ad from scrolling, while other
					// touches still reach the page.
					if (event.getAction()==MotionEvent.ACTION_MOVE) {
					       return true;
					}
					return false;
				}
			});
		}
		final WebSettings webSettings = webAdView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		
		webAdView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DLog.v("ADS", "WebViewActivity callback shouldOverride for url: " + url);
				// Any navigation away from the ad's own URL opens in an external activity and is
				// logged as an ad click; loads of the ad URL stay in the view.
				if (!url.equals(ad.web_ad_url)) {
		        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            startActivity(intent);
		            
		            AnalyticsManager.registerEvent(RESOURCE_STRING_RESOURCE_MAJOR_AD, ad.id, RESOURCE_STRING_EVENT_MINOR_AD, getAnalyticsTeamId());
		            return true;
				}
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				DLog.v("ADS", "WebViewActivity callback onPageFinished for url: " + url);
				super.onPageFinished(view, url);
				// Finishing any page clears the pending flag; only the ad URL itself starts the ad
				// view analytics.
				update_pending = false;
				if (url.equals(ad.web_ad_url)) {
					analyticsKeyAdView = AnalyticsManager.startPageView(AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING, ad.id, null, getAnalyticsTeamId());
				}
			}
		});
		
		//sub the page tags to create the request
		//only when an NRL site is set
		if (AD_NRL_SITE != null) {
			// The replacements change the ad object in place, so a later call with the same object
			// finds no placeholders left; the ?RANDOM? value is drawn separately from PAGE_ID.
			ad.web_ad_url = ad.web_ad_url.replace("?SITE?", AD_NRL_SITE);
			ad.web_ad_url = ad.web_ad_url.replace("?RANDOM?", getRandomIdNotMatching(PAGE_ID));
			ad.web_ad_url = ad.web_ad_url.replace("?PAGEID?", PAGE_ID);
			ad.web_ad_url = ad.web_ad_url.replace("?CUSTOMER?", "ANDROID.APP");
			
			if(BaseConfig.isTABLET){
				ad.web_ad_url = ad.web_ad_url.replace("?PAGETYPE?", "/pagetype=RETINA");
			}else{
				ad.web_ad_url = ad.web_ad_url.replace("?PAGETYPE?", "");
			}
			try {
				ad.web_ad_url = ad.web_ad_url.replace("?USERAGENT?", URLEncoder.encode("Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				DLog.e("Couldn't encode URL: " + ad.web_ad_url, e);
			}
		}
		
		DLog.v("ADS", "Attempting to load : " + ad.web_ad_url);
		webAdView.loadUrl(ad.web_ad_url);
		
		// The frame is made visible before the page has loaded.
		adFrame.setVisibility(View.VISIBLE);
	}
	
	protected boolean useFragmentIdsForAds(){
		return false;
	}
	
	private String getRandomPageId(){
        // Math.random() in [0, 1) times 90000000, floored, gives 0 to 89999999; adding 10000000
        // yields 10000000 to 99999999, always eight digits.
        return Long.toString((long) (Math.floor(Math.random()*90000000) + 10000000));
	}
	
	private String getRandomIdNotMatching(String id){
		String newId = id;
		while (newId == id) {
			newId = getRandomPageId();
		}
		return newId;
	}
	
	@Override
	public void onClick(View v){
	}
	
	private void requestDoubleClickAd(String adId){
		if ( adFrame == null )
			return;
		if ( adView != null )
			adView.setVisibility(View.GONE);
		if ( webAdView != null )
			webAdView.setVisibility(View.GONE);
		// A missing ad unit id or a detached context hides the whole frame instead of showing an
		// empty banner.
		if ( adId == null || adId.length() <= 0 || mContext == null){
			adFrame.setVisibility(View.GONE);
			return;
		}
	    
	    // A new AdManagerAdView of standard banner size is built for each request.
	    AdManagerAdView managerAdView = new AdManagerAdView(mContext);
	    managerAdView.setAdSizes(AdSize.BANNER);
	    managerAdView.setAdUnitId(adId);
	    managerAdView.setAdListener(new AdListener() {

	    	public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {
	    		DLog.v("ADS", "Ad error: " + errorCode);
	    	}
	    	@Override
	    	public void onAdLoaded() {
	    	}

	    });
	    // Removes earlier ad unit views from the frame before adding the new one, so repeated
	    // DoubleClick ads do not stack inside it.
	    removeDoubleClickViews();
	    adFrame.addView(managerAdView);
	    adFrame.setVisibility(View.VISIBLE);
	    
	    managerAdView.loadAd(new AdManagerAdRequest.Builder().build());
	}
	
	private void removeDoubleClickViews(){
		if ( adFrame == null )
			return;
		// Iterating from the last child down keeps the indices of children still to be checked
		// stable as views are removed.
		for (int i = adFrame.getChildCount() - 1; i >= 0; i--) {
			if (adFrame.getChildAt(i) instanceof AdManagerAdView)
				adFrame.removeViewAt(i);
		}
	}
	
	@Override
	public void onAdShown(AdsData.Ad ad)
	{
		// Image ads record their view with an empty team id, while web ads pass
		// getAnalyticsTeamId.
		analyticsKeyAdView = AnalyticsManager.startPageView(AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING, ad.id, null, "");
	}
	
	@Override
	public void onAdGone(AdsData.Ad ad){
		// Ends whichever ad page view was stored most recently in analyticsKeyAdView.
		AnalyticsManager.endPageView(analyticsKeyAdView);
	}
	
	@Override
	public void onAdReceived(final AdsData.Ad ad)
	{
		// The flag is cleared first, so a later resume can request again even after a null ad.
		update_pending = false;
		
		if ( ad != null )
			DLog.v("ADS", "Received ad in YinzFragment: " + ad.image_url + " type: " + ad.type + " click url: " + ad.clickthrough_url + " click url doublick id: " +  ad.doubleclick_id);
		else
			DLog.v("ADS", "Received NULL ad in YinzFragment");

		dynamic_ad = ad;
		
		// DoubleClick ads are built on the UI thread from dynamic_ad as it stands when the
		// runnable runs; other non-blank ads go to the web or image branch, and null or blank ones
		// hide the frame.
		if ( ad != null && AdData.Type.fromString(ad.type) == AdData.Type.DOUBLECLICK){
			postOnUiThread(new Runnable()
			{
				public void run()
				{
					if(dynamic_ad != null){
						requestDoubleClickAd(dynamic_ad.doubleclick_id);
					}
				}
			});
		} 
		else if(dynamic_ad != null && !dynamic_ad.isBlank()){
			
			// Web ads hide the image view and clear any DoubleClick views before the web view is
			// configured and loaded.
			if(AdData.Type.fromString(dynamic_ad.type) == AdData.Type.WEB_ADVIEW){
				postOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			       	setViewVisibility(adView, View.GONE);
					}
				});
				
				if(webAdView == null){
					DLog.v("ADS", "Web ad view is null");
				}else{
					postOnUiThread(new Runnable(){
						public void run(){
							removeDoubleClickViews();
							webAdView.setVisibility(View.VISIBLE);
							setWebAdView(dynamic_ad);
						}
					});
				}
			}else {
				// Image ads route clicks to this fragment's onClick, which does nothing unless a
				// subclass overrides it.
				if ( adView != null )
					adView.setOnClickListener(this);
				postOnUiThread(new Runnable()
				{
					public void run()
					{
						removeDoubleClickViews();
						if ( adView != null )
							adView.setVisibility(View.VISIBLE);
					}
				});

				// A cached bitmap is shown at once; otherwise it is fetched, and the ad passed as
				// data comes back to the listener, so the view is logged for the ad that was
				// fetched. A null bitmap hides the frame.
				if ( ImageCache.containsImageForUrl(dynamic_ad.image_url) ) 
				{	
					final Bitmap bmp = ImageCache.cachedImageForUrl(dynamic_ad.image_url);
					if ( bmp != null && mContext != null )
						postOnUiThread(new Runnable()
						{
							public void run()
							{
								ImageFormatter.setImageWithWidth(bmp, adView, BANNER_AD_WIDTH, mContext);
							}
						});
					
					setViewVisibility(adFrame, (bmp == null ? View.GONE : View.VISIBLE));	
					if ( bmp != null && dynamic_ad != null ){
						onAdShown(dynamic_ad);
					}
				}
				else {
					ImageCache.retreiveImage(handler, dynamic_ad.image_url, new ImageCache.ImageCacheListener() 
					{
						public void onImageRetreived(String url, final Bitmap bmp, Object data)
						{
							AdsData.Ad retrieved_ad = (AdsData.Ad)data;
							if ( bmp != null )
								postOnUiThread(new Runnable()
								{
									public void run()
									{
										if ( mContext != null )
											ImageFormatter.setImageWithWidth(bmp, adView, BANNER_AD_WIDTH, mContext);
									}
								});

							setViewVisibility(adFrame, (bmp == null ? View.GONE : View.VISIBLE));

							if ( bmp != null && retrieved_ad != null)
								onAdShown(retrieved_ad);
						}
					}, dynamic_ad);
				}
			}
		}else
			setViewVisibility(adFrame, View.GONE);

	}
	
	@Override
	public void onAdError(){
		// Clearing the flag lets the next resume retry; the frame is hidden through a nested post.
		update_pending = false;
		
		postOnUiThread(new Runnable()
		{
			public void run()
			{
				setViewVisibility(adFrame, View.GONE);
			}
		});
	}
	
	@Override
	public void onSponsorReceived(final AdsData.Ad sponsor)
	{
		if ( sponsor != null )
			DLog.v("ADS", "Calling onSponsorReceived(): sposnor iamge url: " + sponsor.image_url);
		else
			DLog.v("ADS", "Calling onSponsorReceived(): sponsor is null");
		
		// A null or blank sponsor hides the sponsor image; otherwise a cached bitmap is set
		// directly or fetched first, and either way it is set only while a context is attached.
		if ( sponsor == null || sponsor.isBlank()){
			DLog.v("ADS", "Sponsor 3");
			if ( sponsorImage != null )
			{
				postOnUiThread(new Runnable()
				{
					public void run()
					{
						sponsorImage.setVisibility(View.GONE);
					}
				});
			}
		}
		else if ( ImageCache.containsImageForUrl(sponsor.image_url) ) {
			final Bitmap bmp = ImageCache.cachedImageForUrl(sponsor.image_url);
			
			if ( sponsorImage != null )
				postOnUiThread(new Runnable()
				{
					public void run()
					{
						if ( mContext != null )
						{
							sponsorImage.setImageBitmap(bmp);
							sponsorImage.setVisibility(View.VISIBLE);
						}
					}
				});
		
		}
		else {
			DLog.v("ADS", "Sponsor 1");
			ImageCache.retreiveImage(handler, sponsor.image_url, new ImageCache.ImageCacheListener() 
			{
				public void onImageRetreived(String url, final Bitmap bmp, Object data)
				{
					DLog.v("ADS", "Sponsor onImageRetrieved");
					if ( sponsorImage != null ){
						DLog.v("ADS", "Sponsor onImageRetrieved image not null");
						postOnUiThread(new Runnable()
						{
							public void run()
							{
								if ( mContext != null ){
									DLog.v("ADS", "Setting sponsor image");
									sponsorImage.setImageBitmap(bmp);
									sponsorImage.setVisibility(View.VISIBLE);
								}else{
									DLog.v("ADS", "Sponsor 2");
								}
							}
						});
					}
				}
			}, sponsor);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// The fragment's own league param always overwrites the extra; the activity's override is
		// added only when the intent does not already carry one.
		if (null != leagueParam) {
			// override with league
			intent.putExtra("YinzMenuActiivty override league param", leagueParam);
		}
		else if(getActivity() instanceof YinzActivity && ((YinzActivity)getActivity()).getOverrideLeagueString() != null && ! intent.hasExtra("YinzMenuActiivty override league param") ){
			intent.putExtra("YinzMenuActiivty override league param", ((YinzActivity)getActivity()).getOverrideLeagueString());
		}

		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		// Applies the same league handling as the one-argument form.
		if (null != leagueParam) {
			// override with league
			intent.putExtra("YinzMenuActiivty override league param", leagueParam);
		}
		else if(getActivity() instanceof YinzActivity && ((YinzActivity)getActivity()).getOverrideLeagueString() != null && ! intent.hasExtra("YinzMenuActiivty override league param") ){
			intent.putExtra("YinzMenuActiivty override league param", ((YinzActivity)getActivity()).getOverrideLeagueString());
		}

		super.startActivity(intent, options);
	}
}
