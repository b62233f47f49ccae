/*
 * Base fragment for this app's screens that inflates their layout, optionally inside a shared base
 * layout, and drives a banner ad area, a sponsor image, page-view analytics and a Facebook share
 * dialog. The ad-view and layout ids come from public static fields that must be set before any
 * instance inflates. onResume calls refreshAd, which asks AdService for the next ad and branches
 * on its type: an image banner, a web banner loaded in a WebView, or an ad manager view added to
 * the ad frame. The update_pending flag stops a second request while one is outstanding. All view
 * changes from the ad callbacks are posted through the Handler made in onCreate.
 */
package com.belravel.common.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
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
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.analytics.YinzAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Base Fragment implementation that does analytics and ads;
 * isUserVisibleHint() should be set correctly if this Fragment
 * is to be used in a Pager.
 */
public abstract class YinzSupportFragment extends Fragment implements AdVisibilityListener, View.OnClickListener, YinzAnalyticsInterface, FacebookCallback<Sharer.Result> {
	
	/**
	 * Resource ids set from outside before inflation; FRAGMENT_CHILD_FRAME names the FrameLayout
	 * inside LAYOUT_FRAGMENT_BASE that receives the screen's own layout, and a
	 * LAYOUT_FRAGMENT_BASE of 0 selects the single-layout path in onCreateView.
	 */
	public static int FRAGMENT_CHILD_FRAME;
	public static int LAYOUT_FRAGMENT_BASE;
	
	/**
	 * Shared by every instance; updateAd replaces it with a new 8-digit id on each call, and
	 * setWebAdView puts it into the ?PAGEID? macro.
	 */
	public static String PAGE_ID;
	public static AdService.AdMediaListener adMediaListener;
	
	/**
	 * Ids looked up in onCreateView; the image and web ad views are searched only inside the ad
	 * frame, the sponsor image in the whole inflated tree.
	 */
	public static int RESOURCE_ID_AD_FRAME;
	public static int RESOURCE_ID_AD_IMAGE_VIEW;
	public static int RESOURCE_ID_WEB_AD_VIEW;
	public static int RESOURCE_ID_SPONSOR_IMAGE;
	
	public static int BANNER_AD_WIDTH;
	/**
	 * Fixed once at class load from the tablet flag: 728/90 (about 8.09) on tablets, 320/50 (6.4)
	 * on phones.
	 */
	private static final float WEB_ADVIEW_ASPECT_RATIO = BaseConfig.isTABLET ? (float)728/90 : (float)320/50;
	public static final float BANNER_AD_AR = 5.6875F;
	
	/**
	 * Major analytics strings for ad page views; they stay empty unless assigned from outside.
	 */
	public static String AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = "";
	public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING = "";
	
	/**
	 * Major and minor analytics strings sent with the click event of a web banner.
	 */
	public static String RESOURCE_STRING_RESOURCE_MAJOR_AD;
	public static String RESOURCE_STRING_EVENT_MINOR_AD;
	/**
	 * When non-null, setWebAdView fills the placeholder macros in a web ad URL; when null the URL
	 * is loaded unchanged.
	 */
	public static String AD_NRL_SITE;
	
	/**
	 * Ad views found in onCreateView; any of them can be null if the layout lacks the id, and
	 * every use checks for that.
	 */
	protected ImageView sponsorImage, adView;
	protected FrameLayout adFrame;
	private WebView webAdView;
	
	/**
	 * The share callbacks go to this fragment's onSuccess, onCancel and onError, which do nothing
	 * here.
	 */
	public ShareDialog shareDialog;
	public CallbackManager callbackManager;
	
	/**
	 * Key of the current ad page view, set by onAdShown or by a finished web banner load and ended
	 * by onAdGone.
	 */
	protected String analyticsKeyAdView;
	
	protected LayoutInflater inflate;
	protected ViewFormatter format;
    /** A Handler that runs on the application's UI thread */
	protected Handler handler;
	
	/**
	 * Key from the page view started when the fragment becomes visible; onPause and the hidden
	 * state of setUserVisibleHint end it.
	 */
	protected String analyticsKeyFragRequest, analyticsKeyRequest;
	protected String analyticsKeyFragView, analyticsKeyFragLoad;
	
	public static final String LEAGUE_PARAM = "loading fragment league param";
	/**
	 * Read from the LEAGUE_PARAM argument in onCreate; when set, both startActivity overloads copy
	 * it into every launched intent.
	 */
	protected String leagueParam = null;

	protected ThirdPartyAnalyticsInterface thirdPartyAnalyticsInterface;

    /**
     * True from the moment an ad request is issued until onAdReceived, onAdError or a finished web
     * banner page clears it; refreshAd makes no new request while it is set.
     */
    private boolean update_pending;
    private boolean ad_showing;
    /**
     * The last ad received; the posted runnables read this field when they run, not when they were
     * posted.
     */
    private AdsData.Ad dynamic_ad;
    private AdView gAdView;

    /**
     * Orientation taken once in onCreate and used by the orientation checks below.
     */
    protected int rotation;

	/**
	 * Chosen in onCreate from getDefaultAdSource; only BELRAVEL leads to an ad request in
	 * updateAd.
	 */
	protected YinzMenuActivity.AdSource adSource;

	/**
	 * Set to true when attached to an activity
	 */
	protected boolean attached;
	
	/**
	 * Keeps an inflater for the attached context; onCreateView uses this field rather than its
	 * inflater argument, so it relies on onAttach having run first.
	 */
	public void onAttach(Context activity)
	{
		super.onAttach(activity);
		inflate = LayoutInflater.from(activity);
		attached = true;
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The Handler binds to the looper of the thread running onCreate, the main thread in the
		// fragment lifecycle, so postOnUiThread runs work there and drops it before onCreate.
		handler = new Handler();
		format = new ViewFormatter();
		rotation = getResources().getConfiguration().orientation;

		// Subclasses override getDefaultAdSource to change where ads come from.
		adSource = getDefaultAdSource();

		//facebook
		callbackManager = CallbackManager.Factory.create();
        // The dialog is built with this fragment and its results reach this fragment through
        // callbackManager.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, this);

        // Without the argument the league param is reset to null, so launched intents fall back to
        // the activity's override league.
        if(getArguments() != null && getArguments().containsKey(LEAGUE_PARAM))
		{
			leagueParam = getArguments().getString(LEAGUE_PARAM);
		}
		else
		{
			leagueParam = null;
		}
	}

	protected YinzMenuActivity.AdSource getDefaultAdSource(){
		return YinzMenuActivity.AdSource.BELRAVEL;
	};
	
	/**
	 * Calls populateViews after the view hierarchy exists, so subclasses fill their views there.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
        super.onActivityCreated(savedInstanceState);
       	populateViews();
   	}
	 
	/**
	 * Page views are only started or ended while the fragment is added; becoming visible starts
	 * one with the GAN string and team id, becoming hidden ends the previous key if any.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if(isAdded())
		{
			if(isVisibleToUser)
			{
				DLog.v("Analytics", "Start page view in YinzSupportFragment for " + getAnalyticsMajorString());
				analyticsKeyFragView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
			}
			else if (analyticsKeyFragView != null)
			{
				DLog.v("Analytics", "End page view in YinzSupportFragment for " + analyticsKeyFragView);
				AnalyticsManager.endPageView(analyticsKeyFragView);
			}
		}
	}

	/*important: FRAGMENT_CHILD_FRAME needs to be a FrameLayout in the xml, and
	RESOURCE_ID_AD_FRAME MUST be in the layout thats being set as the content view*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DLog.v("ADS", "calling onCreateVIew in yinz frag");

		// Base-layout path: the base container holds the ad frame and sponsor image, and the
		// screen layout from getLayoutId is inflated separately and added to the child frame.
		if (LAYOUT_FRAGMENT_BASE != 0){
			DLog.v("ADS", "Fragment base != 0");
			// Both layouts are inflated without attaching to the container; the fragment manager
			// attaches the returned view.
			View baseContainer = inflate.inflate(LAYOUT_FRAGMENT_BASE, container, false);
			FrameLayout frame = (FrameLayout) baseContainer.findViewById(FRAGMENT_CHILD_FRAME);

			View child = inflate.inflate(getLayoutId(), container, false);
			// The ad frame must be in the base layout for this path; the ad views are found only
			// if they sit inside it.
			adFrame = (FrameLayout) baseContainer.findViewById(RESOURCE_ID_AD_FRAME);
			if (adFrame != null){
				adView = (ImageView) adFrame.findViewById(RESOURCE_ID_AD_IMAGE_VIEW);
				webAdView = (WebView) adFrame.findViewById(RESOURCE_ID_WEB_AD_VIEW);
			}
			
			sponsorImage = (ImageView) baseContainer.findViewById(RESOURCE_ID_SPONSOR_IMAGE);

			DLog.v("ADS", "Initialiaizng Ad views: frame null: " + (adFrame == null) + " view null: " + (adView == null));

			// The child frame must exist in the base layout, as the comment above onCreateView
			// requires, or this call fails.
			frame.addView(child);
			return baseContainer;
		} else {
			// Single-layout path: the screen layout itself has to contain the ad frame and sponsor
			// image ids.
			View child = inflate.inflate(getLayoutId(), container, false);
			adFrame = (FrameLayout) child.findViewById(RESOURCE_ID_AD_FRAME);
			if (adFrame != null){
				adView = (ImageView) adFrame.findViewById(RESOURCE_ID_AD_IMAGE_VIEW);
				webAdView = (WebView) adFrame.findViewById(RESOURCE_ID_WEB_AD_VIEW);
			}

			sponsorImage = (ImageView) child.findViewById(RESOURCE_ID_SPONSOR_IMAGE);

			DLog.v("ADS", "Initialiaizng Ad views: frame null: " + (adFrame == null) + " view null: " + (adView == null));

			return child;
		}
	}

	/**
	 * Each resume tries to load a new ad, unless a request is still outstanding.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		refreshAd();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the visible-fragment page view on every pause, using the key from
		// setUserVisibleHint.
		AnalyticsManager.endPageView(analyticsKeyFragView);
	}
	 
	/**
	 * Subclasses return their own layout; the default is the base layout id.
	 */
	protected int getLayoutId()
	{
		return LAYOUT_FRAGMENT_BASE;
	}

	protected void populateViews()
	{
		
	}

	/**
	 * Queues the runnable on the handler from onCreate; without a handler the runnable is silently
	 * dropped.
	 */
	public void postOnUiThread(Runnable runnable)
	{
		if(handler != null)
		{
			handler.post(runnable);
		}
	}
	
	/**
	 * Posts the change so callers on any thread can use it; a null view is ignored when the
	 * runnable runs.
	 */
	protected void setViewVisibility(View v, int visibility)
	{
		final View v_final = v;
		final int visibility_final = visibility;
		postOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(v_final != null)
				{
					v_final.setVisibility(visibility_final);
				}
			}
		});
	}

	/**
	 * A resource of 0 means no major string and yields null; the string is read from the
	 * application, so it works while detached.
	 */
	public String getAnalyticsMajorString()
	{
		int res = getAnalyticsMajorResource();
		return res == 0 ? null : BaseApplication.getInstance().getString(res);
	}
	
	/**
	 * Same 0-to-null rule, but read through the fragment's resources.
	 */
	public String getAnalyticsMinorString()
	{
		int res = getAnalyticsMinorResource();
		return res == 0 ? null : getResources().getString(res);
	}

	/**
	 * A team id is reported only when the app is configured for multiple URLs; otherwise null.
	 */
	public String getAnalyticsTeamId() 
	{	
		if (BaseConfig.MULTIPLE_URLS) 
		{
			return BaseConfig.CURRENT_URL_ID;
		}
		else 
		{			
			return null;
		}
	}

	/**
	 * Subclasses return string resources for their analytics names; the 0 defaults make both
	 * strings null.
	 */
	public int getAnalyticsMajorResource()
	{
		return 0;
		
	}
	public int getAnalyticsMinorResource()
	{
		return 0;
	}
	
	/**
	 * Joins major and minor strings and ensures a trailing slash; for example major "news/" and
	 * minor "scores" give "news/scores/", and major "news" alone gives "news/". An empty result
	 * gives null.
	 */
	protected String getAnalyticsGanString()
	{
				
		String major_string = getAnalyticsMajorString();
		String minor_string = getAnalyticsMinorString();

		//construct GAN string
		String gan = major_string;

		if (minor_string != null) {
			if (minor_string.length() > 0) gan = gan + minor_string;
		}

		if (TextUtils.isEmpty(gan)) return null;

		char final_char = gan.charAt(gan.length()-1);

		if(final_char != '/') {
			gan = gan + "/";
		}

		return gan;
	}


	/**
	 * Both checks read the orientation stored in onCreate, not the current one; an undefined
	 * orientation counts as portrait.
	 */
	protected boolean isLandscapeOrientation()
	{
		return rotation == Configuration.ORIENTATION_LANDSCAPE;
	}

	protected boolean isPortraitOrientation()
	{
		return (rotation ==  Configuration.ORIENTATION_PORTRAIT || rotation == Configuration.ORIENTATION_UNDEFINED);
	}

    /**
     * When a subclass returns true, ads are requested with this fragment's analytics strings
     * instead of the activity's.
     */
    protected boolean useFragmentIdsForAds(){
        return false;
    }

    /**
     * Entry point from onResume; skipped while update_pending is set so a second request does not
     * overlap the first.
     */
    protected void refreshAd()
    {
        if(!updatePending()){
            DLog.v("ADS", "update not pending, calling updateAd()");
            updateAd();
        }
    }

    private void updateAd(){
        updateAd(false);
    }

    /**
     * The force flag is passed straight to AdService.getNextAd.
     */
    private void updateAd(boolean force){
        PAGE_ID = getRandomPageId();

        DLog.v("ADS", "Calling updateAd() in Fragment: fragment object id: " + this.hashCode());
        // Because && binds tighter than ||, a sponsor image alone is enough to request an ad, even
        // without an ad frame.
        if(adFrame != null && adView != null || sponsorImage != null) {

			DLog.v("ADS", "Ad source: " + adSource);
			// The DOUBLECLICK source does nothing here. Double-click creatives are reached only
			// through a BELRAVEL ad whose type is DOUBLECLICK.
			if(adSource == YinzMenuActivity.AdSource.DOUBLECLICK){

			}else if(adSource == YinzMenuActivity.AdSource.BELRAVEL) {

				final YinzAnalyticsInterface analyticsInterface;
				// The analytics interface supplies the major and minor strings that select the ad;
				// with none available no request is made and update_pending stays unchanged.
				if (useFragmentIdsForAds()) {
					analyticsInterface = this;
				} else {
					DLog.v("ADS", "Requesting yc ad");
					FragmentActivity activity = getActivity();
					if (activity == null) {
						return;
					}

					analyticsInterface = activity instanceof YinzAnalyticsInterface ? (YinzAnalyticsInterface) activity : null;
				}


				if (analyticsInterface == null) {
					DLog.v("ADS", "interface is null");
					return;
				}

				DLog.v("ADS", "Requesting next ad for major: " + analyticsInterface.getAnalyticsMajorString() + " minor: " + analyticsInterface.getAnalyticsMinorString());

				// The listener handles both the banner and the sponsor image; callbacks may arrive
				// off the main thread, so view work is posted.
				AdService.getNextAd(analyticsInterface.getAnalyticsMajorString(), analyticsInterface.getAnalyticsMinorString(), new AdService.AdListener() {

					@Override
					public void onAdReceived(AdsData.Ad ad) {

						// Any answer, even null, clears the pending flag so the next resume can
						// request again.
						update_pending = false;

						if (ad != null) {
							DLog.v("ADS", "Received ad in YinzSupportFragment: " + ad.image_url + " type: " + ad.type + " click url: " + ad.clickthrough_url + " click url doubleclick id: " + ad.doubleclick_id);
						} else {
							DLog.v("ADS", "Received NULL ad in YinzSupportFragment");
						}

						dynamic_ad = ad;

						// Ad manager ads take optional override parameters from the hosting
						// context before the view is built on the UI thread.
						if (dynamic_ad != null && AdData.Type.fromString(dynamic_ad.type) == AdData.Type.DOUBLECLICK) {

							if (getContext() != null && getContext() instanceof DFPCustomParametersProvider && ((DFPCustomParametersProvider) getContext()).getDFPOverrideParameters() != null) {
								dynamic_ad.overrideDFPCustomParameters(((DFPCustomParametersProvider) getContext()).getDFPOverrideParameters());
							}

							postOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dynamic_ad != null) {
										requestDoubleClickAd(dynamic_ad);
									}
								}
							});


						} else if (dynamic_ad == null || dynamic_ad.isBlank()) {

							// A missing or blank ad hides the whole ad frame.
							setViewVisibility(adFrame, View.GONE);

						}	 else if (AdData.Type.fromString(dynamic_ad.type) == AdData.Type.WEB_ADVIEW) {

							// Web banners hide the image view and remove any earlier ad manager
							// view, then load through setWebAdView; a missing web view only logs.
							postOnUiThread(new Runnable() {
								@Override
								public void run() {
									setViewVisibility(adView, View.GONE);
								}
							});

							if (webAdView == null) {
								DLog.v("ADS", "Web ad view is null");
							} else {
								postOnUiThread(new Runnable() {
									@Override
									public void run() {
										removeDoubleClickViews();
										webAdView.setVisibility(View.VISIBLE);
										setWebAdView(dynamic_ad);
									}
								});
							}

						} else {

							// Image banners route clicks on the image view to this fragment's
							// onClick.
							if (adView != null) {
								adView.setOnClickListener(YinzSupportFragment.this);
							}

							postOnUiThread(new Runnable() {
								@Override
								public void run() {
									removeDoubleClickViews();
									if (adView != null) adView.setVisibility(View.VISIBLE);
								}
							});

							// A cached bitmap is used at once; the frame is shown only when the
							// bitmap is non-null, and only then is the ad page view started.
							if (ImageCache.containsImageForUrl(dynamic_ad.image_url)) {
								final Bitmap cached_bitmap = ImageCache.cachedImageForUrl(dynamic_ad.image_url);

								if (cached_bitmap != null) {
									postOnUiThread(new Runnable() {
										@Override
										public void run() {
											ImageFormatter.setImageWithWidth(cached_bitmap, adView, BANNER_AD_WIDTH, getActivity());
										}
									});
								}
								setViewVisibility(adFrame, cached_bitmap == null ? View.GONE : View.VISIBLE);
								if (cached_bitmap != null && dynamic_ad != null) {
									onAdShown(dynamic_ad);
								}
							} else {

								// Otherwise the image is fetched; the ad travels as extradata so
								// the callback reports the ad that was requested, even if
								// dynamic_ad has since changed.
								ImageCache.retreiveImage(handler, dynamic_ad.image_url, new ImageCache.ImageCacheListener() {
									@Override
									public void onImageRetreived(String url, Bitmap bitmap, Object extradata) {
										final AdsData.Ad retreived_ad = (AdsData.Ad) extradata;

										if (bitmap != null) {
											final Bitmap image_final = bitmap;

											postOnUiThread(new Runnable() {
												@Override
												public void run() {
													ImageFormatter.setImageWithWidth(image_final, adView, BANNER_AD_WIDTH, getActivity());
												}
											});
										}

										setViewVisibility(adFrame, bitmap == null ? View.GONE : View.VISIBLE);

										if (bitmap != null && retreived_ad != null) {
											onAdShown(retreived_ad);
										}
									}
								}, dynamic_ad);
							}
						}
					}

					// On failure the flag is cleared and the ad frame hidden.
					@Override
					public void onAdError() {
						update_pending = false;

						postOnUiThread(new Runnable() {
							@Override
							public void run() {
								setViewVisibility(adFrame, View.GONE);
							}
						});
					}

					// The sponsor image follows the same pattern as the banner: hide on null or
					// blank, use the cache, otherwise fetch.
					@Override
					public void onSponsorReceived(AdsData.Ad sponsor) {

						if (sponsor != null) {
							DLog.v("ADS", "Calling onSponsorReceived(): sposnor iamge url: " + sponsor.image_url);
						} else {
							DLog.v("ADS", "Calling onSponsorReceived(): sponsor is null");
						}

						if (sponsor == null || sponsor.isBlank()) {
							DLog.v("ADS", "Sponsor 3");
							if (sponsorImage != null) {
								postOnUiThread(new Runnable() {
									@Override
									public void run() {
										sponsorImage.setVisibility(View.GONE);
									}
								});
							}
							return;
						} else if (ImageCache.containsImageForUrl(sponsor.image_url)) {
							// The bitmap is only applied if the fragment still has an activity
							// when the runnable runs.
							final Bitmap img = ImageCache.cachedImageForUrl(sponsor.image_url);
							if (sponsorImage != null) {
								postOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (getActivity() != null) {
											sponsorImage.setImageBitmap(img);
											sponsorImage.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						} else {

							DLog.v("ADS", "Sponsor 1");

							ImageCache.retreiveImage(handler, sponsor.image_url, new ImageCache.ImageCacheListener() {
								@Override
								public void onImageRetreived(String url, final Bitmap image, Object extradata) {
									DLog.v("ADS", "Sponsor onImageRetrieved");
									if (sponsorImage != null) {
										DLog.v("ADS", "Sponsor onImageRetrieved image not null");
										postOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (getActivity() != null) {
													DLog.v("ADS", "Setting sponsor image");
													sponsorImage.setImageBitmap(image);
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
				}, force);
				// Set after the request is issued; the listener callbacks and the web banner's
				// page finish clear it.
				update_pending = true;//reset when success or error
			}
		}
		else{
        	DLog.v("ADS", "Found null views in fragment updateAd(): fragment object id: " + this.hashCode());
		}
    }

    /**
     * Read by refreshAd to skip overlapping requests.
     */
    public boolean updatePending(){
        return update_pending;
    }

    public boolean adShowing(){
        return ad_showing;
    }

    /**
     * Sizes, configures and loads a web banner; the caller only reaches this with a non-null web
     * view, which also means the ad frame it was found in is non-null.
     */
    protected void setWebAdView(AdsData.Ad ad){

        FragmentActivity activity = getActivity();
        if(activity == null)
            return;

		// Height follows the fixed ratio; for example a width of 640 on a phone gives 640 / 6.4 =
		// 100 pixels.
		final int banner_height = (int)(BANNER_AD_WIDTH/WEB_ADVIEW_ASPECT_RATIO);


		// The tablet branch sets FrameLayout params and the phone branch RelativeLayout params, so
		// each layout variant must place the web view in that kind of parent; non-persistent ads
		// get an 18dp top margin.
		if (BaseConfig.isTABLET) {

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(BANNER_AD_WIDTH + UiUtils.pixelsFromDips(40, activity), banner_height);
			if (!ad.persistent) lp.topMargin = UiUtils.pixelsFromDips(18, activity);
			webAdView.setLayoutParams(lp);

		} else {

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BANNER_AD_WIDTH, banner_height);
			if (!ad.persistent) lp.topMargin = UiUtils.pixelsFromDips(18, activity);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			webAdView.setLayoutParams(lp);
			// Consuming ACTION_MOVE keeps the banner from scrolling on phones while taps still
			// reach the page.
			webAdView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return (event.getAction() == MotionEvent.ACTION_MOVE);
				}
			});
		}

		WebSettings settings = webAdView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);


		// The banner's own URL loads in place; any other URL is a click-through, opened in an
		// outside viewer via this fragment's startActivity and logged as an ad event, and
		// returning true keeps it out of the banner.
		webAdView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        DLog.v("ADS", "WebViewActivity callback shouldOverride for url: "+url);

                        // if this is not the web address of the banner, then we are trying to launch
                        // a click-through on a sponsored link
                        if (!url.equals(ad.web_ad_url)) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                            AnalyticsManager.registerEvent(RESOURCE_STRING_RESOURCE_MAJOR_AD, ad.id, RESOURCE_STRING_EVENT_MINOR_AD, getAnalyticsTeamId());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        DLog.v("ADS", "WebViewActivity callback onPageFinished for url: " + url);
                        super.onPageFinished(view, url);

                        // A finished load clears the pending flag; only the banner's own URL
                        // starts an ad page view.
                        update_pending = false;

                        if (url.equals(ad.web_ad_url))
                            analyticsKeyAdView = AnalyticsManager.startPageView(AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING, ad.id, null, getAnalyticsTeamId());
                    }
                }
        );

        // The macros are replaced in the ad object itself before the load, so the URL checks in
        // the client above compare against the filled-in URL.
        if (AD_NRL_SITE != null) {
            ad.web_ad_url = ad.web_ad_url.replace("?SITE?", AD_NRL_SITE);
            // ?RANDOM? gets a separate 8-digit id from getRandomIdNotMatching, and ?PAGEID? the
            // shared PAGE_ID of this update.
            ad.web_ad_url = ad.web_ad_url.replace("?RANDOM?", getRandomIdNotMatching(PAGE_ID));
            ad.web_ad_url = ad.web_ad_url.replace("?PAGEID?", PAGE_ID);
            ad.web_ad_url = ad.web_ad_url.replace("?CUSTOMER?", "ANDROID.APP");
            ad.web_ad_url = ad.web_ad_url.replace("?PAGETYPE?", (BaseConfig.isTABLET ? "/pagetype=RETINA" : ""));

            // The fixed user-agent string is URL-encoded before insertion; if encoding throws, the
            // ?USERAGENT? macro stays in the URL and the error is logged.
            try {
                ad.web_ad_url = ad.web_ad_url.replace("?USERAGENT?", URLEncoder.encode("Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                DLog.e("Couldn't encode URL: " + ad.web_ad_url, e);
            }
        }

        DLog.v("ADS", "Attempting to load : " + ad.web_ad_url);
        webAdView.loadUrl(ad.web_ad_url);
        adFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Returns an 8-digit id from 10000000 to 99999999; for example a random value of 0.5 gives
     * 10000000 + 45000000 = 55000000.
     */
    private String getRandomPageId() {
        return Long.toString(10000000 + ((long) Math.floor(9e7 * Math.random())));
    }

    private String getRandomIdNotMatching(String str) {

        String s = str;

        while (s == str) s = getRandomPageId();

        return s;
    }

    /**
     * Hides the image and web ad views and shows an ad manager banner in the ad frame; without a
     * frame nothing else happens.
     */
    private void requestDoubleClickAd(AdsData.Ad ad){
        if (adView != null) adView.setVisibility(View.GONE);
        if (webAdView != null) webAdView.setVisibility(View.GONE);
        if (adFrame == null) return;
        FragmentActivity activity = getActivity();
        // An empty ad unit id or a detached fragment hides the frame instead.
        if (ad.doubleclick_id != null && ad.doubleclick_id.length() > 0 && activity != null) {


            AdManagerAdView view = new AdManagerAdView(activity);
            view.setAdSizes(AdSize.BANNER);
            view.setAdUnitId(ad.doubleclick_id);
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {
                    DLog.v("ADS", "Ad error: " + errorCode);
                }
            });

            // Any previous ad manager view is removed from the ad frame before the new one is
            // added; the image and web ad views stay in the frame, hidden.
            removeDoubleClickViews();
            adFrame.addView(view);
            adFrame.setVisibility(View.VISIBLE);

            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

            // Custom targeting comes from the ad's parameter mapping; any value equal to
            // "%YCADSLOT%" is replaced by "sticky" in the ad's own list before the key is added.
            if(ad.dfpCustomParametersMapping != null && ad.dfpCustomParametersMapping.custom_parameters !=  null){
                for(Map.Entry<String, List<String>> param : ad.dfpCustomParametersMapping.custom_parameters.entrySet()){
                    for(int i = 0; i < param.getValue().size(); i++) {
                        if(param.getValue().get(i).equals("%YCADSLOT%"))
                            param.getValue().set(i, "sticky");
                    }

                    builder.addCustomTargeting(param.getKey(), param.getValue());
                }
            }

            view.loadAd(builder.build());


        } else {
            adFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Walks from the last child down so removing one does not shift the indices still to be
     * visited; with children image, web, ad manager, index 2 goes first.
     */
    private void removeDoubleClickViews() {
        if (adFrame == null) return;
        for (int i = adFrame.getChildCount() - 1; i >= 0; i--) {
            if (adFrame.getChildAt(i) instanceof AdManagerAdView) adFrame.removeViewAt(i);
        }
    }

    /**
     * Starts the ad page view with an empty team id; onAdGone ends the same key, which a web
     * banner's page finish may also have replaced.
     */
    public void onAdShown(AdsData.Ad ad){
        analyticsKeyAdView = AnalyticsManager.startPageView(AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING, ad.id, null, "");
    }
    public void onAdGone(AdsData.Ad ad){
        AnalyticsManager.endPageView(analyticsKeyAdView);

    }

	/**
	 * Reports simple analytics for this fragment type.
	 */
	@Override
	public boolean usesSimpleAnalytics() {
		return true;
	}

	@Override
	public void onClick(View view) {

	}

    /**
     * The fragment's own league param always overwrites the intent extra; otherwise the activity's
     * override league is added only when the intent lacks the extra.
     */
    @Override
	public void startActivity(Intent launchIntent)
	{
		if(leagueParam != null)
		{
			launchIntent.putExtra("YinzMenuActiivty override league param", leagueParam);
		}
        else if(getActivity() instanceof YinzActivity)
        {
            if(((YinzActivity) getActivity()).getOverrideLeagueString() != null && !launchIntent.hasExtra("YinzMenuActiivty override league param"))
            {
                launchIntent.putExtra("YinzMenuActiivty override league param", ((YinzActivity) getActivity()).getOverrideLeagueString());
            }
        }

		super.startActivity(launchIntent);
	}

    /**
     * Same league rules as the single-argument overload, keeping the options bundle.
     */
    @Override
	public void startActivity(Intent launchIntent, Bundle opts)
	{
		if(leagueParam != null)
		{
			launchIntent.putExtra("YinzMenuActiivty override league param", leagueParam);
		}
        else if(getActivity() instanceof YinzActivity)
        {
            if(((YinzActivity) getActivity()).getOverrideLeagueString() != null && !launchIntent.hasExtra("YinzMenuActiivty override league param"))
            {
                launchIntent.putExtra("YinzMenuActiivty override league param", ((YinzActivity) getActivity()).getOverrideLeagueString());
            }
        }

		super.startActivity(launchIntent, opts);
	}

	/**
	 * The share callbacks are empty here; subclasses override them to react to share results.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onError(FacebookException error) {

	}

	@Override
	public void onSuccess(Sharer.Result result) {

	}
}
