package com.belravel.common.android.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.events.AnalyticsBannerAdPageViewEvent;
import com.belravel.common.android.analytics.events.AnalyticsSponsorAdPageViewEvent;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base activity that fetches ad data and fills the banner, sponsor bar and full-page ad views.
 * Each view field may be null when a subclass layout lacks it, so ad handling only subscribes when
 * the banner frame, button, image view and subscription set all exist.
 */
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener,
        ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener {

    public static String PAGE_ID;
    // Services
    protected Observable<AdsData> adsDataConnectableObservable;
    public PrerollConfigListener prerollConfigListener;

    // Views
    protected ImageView sponsorImage;
    protected ImageView topSponsorImage;
    private ImageView adView;
    private WebView webAdView;
    private ViewGroup adFrame;
    private View adButton;
    protected CompositeSubscription subscriptions;
    private AdsData.Ad fullPageAd, dynamic_ad;

    private ViewGroup fullPageAdFrame;
    private ImageView fullPageAdView;
    private View fullPageAdButton;

    private ViewGroup fullScreenAdFrame;
    private WebView fullScreenAdWebView;
    private View fullScreenAdButton;

    private String fullPageAdKey;

    protected void updateAd(final boolean reload){
        // The base URL must be set before the observable is built, because AdService reads it when
        // making requests.
        AdService.AD_SERVER_BASE_URL = BaseConfig.getAdsBaseUrl();
        // Network work runs on the io scheduler, while every callback below touches views and so
        // is delivered on the main thread.
        adsDataConnectableObservable = AdService.getAdsDataObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        DLog.v("ADS", "Calling updateAd()");
        if (adsEnabled()) {
            // Banner, fullpage
            if (adFrame != null && adButton != null && adView != null && subscriptions != null) {
                subscriptions.add(adsDataConnectableObservable.subscribe(new Action1<AdsData>() {
                    @Override
                    public void call(AdsData data) {
                        // If the data is null, we remove all the DFP views
                        if(data == null) {
                            adFrame.setVisibility(View.GONE);
                            sponsorImage.setVisibility(View.GONE);
                            topSponsorImage.setVisibility(View.GONE);
                            return;
                        }

                        // Overrides apply only when the server sent a non-empty DFP custom
                        // parameter set and the subclass provides override values.
                        if(data.config != null && data.config.dfp != null && data.config.dfp.custom_parameters != null &&
                                !data.config.dfp.custom_parameters.isEmpty() && getDFPOverrideParameters() != null){
                            data.overrideDFPCustomParameters(getDFPOverrideParameters());
                        }

                        if (data.ads == null ) {
                            adFrame.setVisibility(View.GONE);
                        } else if (data.ads.length > 0){
                            // bannerIndex is reduced modulo the array length so that an index from
                            // the server that is past the end still picks an ad. For example,
                            // index 7 with 3 ads picks ads[1]. The length > 0 check guards against
                            // division by zero.
                            setBannerAd(data.ads[data.bannerIndex % data.ads.length], data.config);
                        } else {
                            adFrame.setVisibility(View.GONE);
                        }

                        setSponsorAd(data.sponsor);

                        if(data.fullPageAds == null){
                            fullPageAdFrame.setVisibility(View.GONE);
                            fullScreenAdFrame.setVisibility(View.GONE);
                        } else if(data.fullPageAds.size() > 0) {
                            SharedPreferences sharedPrefs = getSharedPreferences("ad service preferences", Context.MODE_PRIVATE);
                            long timestamp = sharedPrefs.getLong("ad service full page ad timestamp"+getAnalyticsMajorString(), 0);
                            long now = System.currentTimeMillis();
                            // Shows a full-page ad at most once per interval for each analytics
                            // major string. The stored timestamp defaults to 0, so the first ad is
                            // always shown. The timestamp is written before the ad is set, so an
                            // ad that is null or blank still starts a new interval.
                            if(now - timestamp > data.fullPageAds.interval) {
                                // commit() writes synchronously on the main thread, so the
                                // timestamp is saved before the ad is displayed.
                                sharedPrefs.edit().putLong("ad service full page ad timestamp"+getAnalyticsMajorString(), System.currentTimeMillis()).commit();
                                // Same wrap-around as the banner: fullPageIndex is reduced modulo
                                // the list size, which is known to be nonzero here.
                                setFullpageAd(data.fullPageAds.get(data.fullPageIndex % data.fullPageAds.size()), data.config);
                            }
                        }
                        else{
                            fullPageAdFrame.setVisibility(View.GONE);
                            fullScreenAdFrame.setVisibility(View.GONE);
                        }

                        //Grab the preroll config
                        if(data.config != null) {
                            setPreroll(data.config.preroll);
                        }
                    }

                    private void setPreroll(PrerollConfig config) {
                        if(prerollConfigListener != null){
                            DLog.v("Preroll", "Calling onPrerollConfigLoaded");
                            prerollConfigListener.onPrerollConfigLoaded(config);
                        }else{
                            DLog.v("Preroll", "prerollListener is null");
                        }
                    }

                    private void setSponsorAd(final AdsData.Ad sponsor) {
                        // With no usable sponsor, the activity falls back to drawables whose names
                        // come from the last segment of the lowercased class name, such as
                        // "<name>_hardcode_boxscore_sponsor". getIdentifier returns 0 when no such
                        // drawable exists, and that view is then hidden.
                        if(sponsor == null || sponsor.isBlank()){
                            // Use sponsor images hardcoded in drawable resource folder
                            String activityName = getLocalClassName().toLowerCase();
                            if(sponsorImage != null) {
                                int resourceId = getResources().getIdentifier(activityName.substring(activityName.lastIndexOf(".") + 1) + "_hardcode_boxscore_sponsor", "drawable", getPackageName());
                                if (resourceId > 0) {
                                    sponsorImage.setImageResource(resourceId);
                                    sponsorImage.setVisibility(View.VISIBLE);
                                } else {
                                    sponsorImage.setVisibility(View.GONE);
                                }
                            }
                            if(topSponsorImage != null){
                                int resourceId = getResources().getIdentifier(activityName.substring(activityName.lastIndexOf(".") + 1) + "_hardcode_boxscore_top_sponsor", "drawable", getPackageName());
                                if (resourceId > 0) {
                                    topSponsorImage.setImageResource(resourceId);
                                    topSponsorImage.setVisibility(View.VISIBLE);
                                } else {
                                    topSponsorImage.setVisibility(View.GONE);
                                }
                            }
                            return;
                        }

                        final ImageView sponsorBarImage;

                        // The sponsor decides which bar it fills. The other bar keeps its previous
                        // state.
                        if(sponsor.isSponsorBarOnTop()){
                            sponsorBarImage = topSponsorImage;
                        } else {
                            sponsorBarImage = sponsorImage;
                        }

                        final Context context = YinzMenuActivity.this;

                        if (ImageCache.containsImageForUrl(sponsor.image_url)) {
                            final Bitmap bitmap = ImageCache.cachedImageForUrl(sponsor.image_url);
                            if(sponsorBarImage != null) {
                                // An explicit height from the server is honoured only for ad API
                                // versions 1.5 and above. Otherwise the image is scaled to full
                                // width.
                                if(AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                                    ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                                }
                                DLog.v("Sponsor id = " + sponsor.id);
                                AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                                RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
                            }
                            // A cached image returns early, so the click listener below is
                            // attached only when the image has to be fetched. Cached sponsors
                            // therefore get no click handler on this path.
                            return;
                        }
                        else {
                            DLog.v("ADS", "Load image: " + sponsor.image_url);
                            ImageCache.retreiveImage(mainHandler, sponsor.image_url, new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String imageURL, final Bitmap bitmap, Object userdata) {
                                    DLog.v("ADS", "Image loaded.  Is null? " + (sponsorBarImage == null));
                                    if (sponsorBarImage != null) {
                                        // The image callback may arrive off the main thread, so
                                        // the view update is posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DLog.v("Call imageformatter");
                                                if (AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                                                    ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                                                } else {
                                                    ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                                                }
                                                DLog.v("Sponsor id = " + sponsor.id);
                                                AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                                                RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
                                            }
                                        });
                                    }
                                }
                            }, sponsor);
                        }
                        if (!TextUtils.isEmpty(sponsor.clickthrough_url)) {
                            if (sponsorBarImage != null) {
                                sponsorBarImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleAdClick(sponsor);
                                    }
                                });
                            }
                        }
                    }

                    private void setBannerAd(final AdsData.Ad ad, final AdsData.Config config) {
                        if (ad == null || ad.isBlank()) {
                            adFrame.setVisibility(View.GONE);
                        } else {
                            dynamic_ad = ad;
                            // DoubleClick banners are delegated entirely. The image and web
                            // handling below applies only to other ad types.
                            if (AdData.Type.fromString(ad.type) == AdData.Type.DOUBLECLICK) {
                                requestDoubleClickAd(dynamic_ad.doubleclick_id, config);
                            } else if (!ad.isBlank()) {
                                DLog.v("ADS", "Received ad in YinzMenu: " + ad.image_url + " type: " + ad.type + " click url: " + ad.clickthrough_url + " click url doublick id: " + ad.doubleclick_id);
                                dynamic_ad = ad;
                                // Persistent ads hide the close button and get no close click
                                // handler, so the user cannot dismiss them.
                                adButton.setVisibility(dynamic_ad.persistent ? View.INVISIBLE : View.VISIBLE );
                                if(!dynamic_ad.persistent) {
                                    adButton.setOnClickListener(YinzMenuActivity.this);
                                }

                                if(AdData.Type.fromString(dynamic_ad.type) == AdData.Type.WEB_ADVIEW) {
                                    adView.setVisibility(View.GONE);
                                    // If the layout has no web ad view, this returns early, and
                                    // that also skips the duration timer below.
                                    if (webAdView == null) {
                                        DLog.v("ADS", "Web ad view is null");
                                        return;
                                    } else {
                                        webAdView.setVisibility(View.VISIBLE);
                                    }

                                    setWebAdView(dynamic_ad);
                                } else {
                                    adView.setOnClickListener(YinzMenuActivity.this);

                                    Glide.with((Context) YinzMenuActivity.this)
                                            .load(dynamic_ad.image_url)
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    // On a failed load the banner frame is hidden.
                                                    // Returning false lets Glide continue its own
                                                    // handling, such as applying any error placeholder.
                                                    adFrame.setVisibility(View.GONE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    adFrame.setVisibility(View.VISIBLE);
                                                    return false;
                                                }
                                            }).into(adView);

                                    // The impression is recorded as soon as the load is requested,
                                    // not when the image actually appears.
                                    if (dynamic_ad != null) {
                                        AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), dynamic_ad.id, getAnalyticsTeamId());
                                        RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(dynamic_ad.id, dynamic_ad.clickthrough_url, dynamic_ad.image_url, dynamic_ad.analytics_name));
                                    }
                                }
                            }

                            // Duration is in milliseconds. A null or non-positive value leaves the
                            // ad up with no automatic close.
                            if (ad.duration != null && ad.duration > 0) {
                                setAdDurationTimer(ad.duration, adFrame, null);
                            }
                        }
                    }

                    private void setFullpageAd(AdsData.Ad ad, final AdsData.Config config){
                        fullPageAd = ad;

                        if(fullPageAd == null || fullPageAd.isBlank()){
                            DLog.v("ADS", "Full page add null or blank");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fullPageAdFrame.setVisibility(View.GONE);
                                    fullScreenAdFrame.setVisibility(View.GONE);
                                }
                            });
                            return;
                        }

                        if(!fullPageAd.persistent) {
                            fullScreenAdButton.setOnClickListener(YinzMenuActivity.this);
                            fullPageAdButton.setOnClickListener(YinzMenuActivity.this);
                        }

                        fullPageAdView.setOnClickListener(YinzMenuActivity.this);

                        if(AdData.Type.fromString(fullPageAd.type) == AdData.Type.WEB_ADVIEW){
                            // The ad loads inline HTML when no web_ad_url is given, and the URL
                            // otherwise. The load is posted to the WebView so that it happens
                            // after the view is attached.
                            if(TextUtils.isEmpty(fullPageAd.web_ad_url)){
                                fullScreenAdWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                                        fullScreenAdWebView.loadData(fullPageAd.html, "text/html", "UTF-8");
                                    }
                                });
                            }else{
                                fullScreenAdWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                                        fullScreenAdWebView.loadUrl(fullPageAd.web_ad_url);
                                    }
                                });
                            }

                            fullScreenAdWebView.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onCloseWindow(final WebView window) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fullScreenAdFrame.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });

                            // A transparent background lets the content under the frame show
                            // through the ad's transparent areas.
                            fullScreenAdWebView.setBackgroundColor(0x00000000);
                            fullScreenAdFrame.setVisibility(View.VISIBLE);
                            fullScreenAdWebView.setVisibility(View.VISIBLE);
                            fullScreenAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);

                            if(fullPageAd.duration != null && fullPageAd.duration > 0) {
                                // Web ads can start two timers, this one and the full-page one
                                // below. At this point fullPageAdKey still holds the previous ad's
                                // key, because the new key is assigned afterwards.
                                setAdDurationTimer(fullPageAd.duration, fullScreenAdFrame, fullPageAdKey);
                            }

                        } else {
                            fullPageAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(YinzMenuActivity.this)
                                    .load(fullPageAd.image_url)
                                    .into(fullPageAdView);
                            fullPageAdFrame.setVisibility(View.VISIBLE);
                            fullPageAdView.setVisibility(View.VISIBLE);
                            fullPageAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);

                        }

                        if(fullPageAd != null) {
                            // The analytics key is kept in the field so that the duration timer
                            // can end this view. The fullPageAd null check is always true here,
                            // because null returned earlier.
                            fullPageAdKey = AnalyticsManager.startFullPageAdView(getAnalyticsMajorString(), getAnalyticsMinorString(), fullPageAd.id, getAnalyticsTeamId());
                        }

                        if(fullPageAd.duration != null && fullPageAd.duration > 0) {
                            setAdDurationTimer(fullPageAd.duration, fullPageAdFrame, fullPageAdKey);
                        }

                        // A DoubleClick id adds a DFP full-page request on top of the content
                        // already shown.
                        if (fullPageAd.doubleclick_id != null) {
                            showFullPageDFPAd(config);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
            }
        } else {
            if (adFrame != null) {
                adFrame.setVisibility(View.GONE);
            }
        }
        // A new page id is generated on every call, even when ads are disabled. It is static, so
        // all instances share the most recent value.
        PAGE_ID = getRandomPageId();
    }

    protected void setAdDurationTimer(Long duration, final ViewGroup adFrame, final String analyticsKey){
        DLog.v("ADS", "Ad duration set to: " + duration.toString());
        // The Handler is bound to the calling thread's Looper, so this method must be called on a
        // thread that has one. The ad callbacks run on the main thread through observeOn.
        final Handler handler = new Handler();
        final Runnable closeAdRunnable = new Runnable() {
            @Override
            public void run() {
                adFrame.setVisibility(View.GONE);
                DLog.v("ADS", "Ad closed due to duration reached");
                if(!TextUtils.isEmpty(analyticsKey)){
                    AnalyticsManager.endFullPageAdView(analyticsKey);
                    DLog.v("ADS", "Ad view ended due to duration reached");
                }
            }
        };
        // postAtTime expects an uptimeMillis timebase, but System.currentTimeMillis() is
        // wall-clock time, far larger than uptime. That makes this post fire much later than the
        // delay, so the closing is driven by postDelayed below.
        handler.postAtTime(closeAdRunnable, System.currentTimeMillis() + duration);
        // Runs closeAdRunnable after the given number of milliseconds, for example 5000 hides the
        // frame 5 seconds from now. Hiding the frame and ending the view are repeatable steps, but
        // endFullPageAdView can still be reached more than once for the same key.
        handler.postDelayed(closeAdRunnable, duration);
    }

}
