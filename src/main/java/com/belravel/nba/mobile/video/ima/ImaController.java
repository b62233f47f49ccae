/*
 * Runs preroll ads around a content video on top of an ImaVideoPlayer. The constructor builds the
 * player, an ad display container and an ads loader, and registers this controller as listener on
 * both the player and the loader. play() sends an ads request using the tag URL stored by
 * setAdData. The loader answers in onAdsManagerLoaded, which keeps and starts the manager's setup;
 * the manager's events then pause and resume content, report ad progress to analytics and keep the
 * public flags current. setAdData and setAnalyticsData should be called before play(), and
 * tearDown releases loader listeners, the manager and the player.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

import java.util.Calendar;
import java.util.Map;

/**
 * Creates an IMA Ads Loader and an IMA Ads Manager in order to handle preroll ads.
 */
public class ImaController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener,
        AdEvent.AdEventListener, ImaVideoPlayer.OnContentCompleteListener, ImaVideoPlayer.OnAdCompleteListener {

    /**
     * Starts true and is cleared only by CONTENT_PAUSE_REQUESTED; CONTENT_RESUME_REQUESTED or
     * onAdComplete sets it back, so callers can read it to see whether an ad is playing.
     */
    public boolean adFinishedPlaying = true; // assume all ads are done unless we play them in this controller
    /**
     * Set by the CLICKED event and cleared by either resume overload.
     */
    public boolean adClickedAndNotResumed = false; // set when the ad is clicked, cleared on resume

    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private AdDisplayContainer mAdDisplayContainer;
    private ImaVideoPlayer mImaVideoPlayer;

    /**
     * Read by play(); it changes only when setAdData receives a non-null tag URL.
     */
    private String mDefaultAdTagUrl;

    // keys to enter in Bundle for media
    public static final String KEY_AD_TAG_URL = "ad tag url";
    /**
     * setAdData in this class reads only KEY_AD_TAG_URL; the other three keys are not read here.
     */
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_AD_UNIT = "ad unit id";
    public static final String KEY_AD_SIZE = "ad size";

    /**
     * Outer listeners that this controller's own onAdComplete and onContentComplete forward to;
     * removeAllListeners and tearDown clear them.
     */
    private ImaVideoPlayer.OnAdCompleteListener mOnAdCompleteListener;
    private ImaVideoPlayer.OnContentCompleteListener mOnContentCompleteListener;

    private Context context;
    /**
     * Last non-null ad title seen by onAdEvent, kept across events without an ad and passed into
     * every analytics event.
     */
    protected String currentAdTitle;
    /**
     * resourceMajor and resourceMinor stay null until setAnalyticsData and are forwarded with each
     * analytics event.
     */
    private String resourceMajor;
    private String resourceMinor;


    /**
     * The player is initialised before its UI container and ad player are handed to the display
     * container, and the loader is bound to that container, so ads it loads render inside
     * adUiContainer.
     */
    public ImaController(Context context, VideoPlayerInterface videoPlayerClient, ViewGroup adUiContainer, boolean enableBuffering) {
        this.context = context;
        // create ima video player
        mImaVideoPlayer = new ImaVideoPlayer(videoPlayerClient, adUiContainer, enableBuffering);
        mImaVideoPlayer.init();
        mImaVideoPlayer.setOnContentCompleteListener(this);
        mImaVideoPlayer.setOnAdCompleteListener(this);
        // construct the SDK factory
        mSdkFactory = ImaSdkFactory.getInstance();
        // container for video ad to be displayed in, carrying the ad player and the UI container
        mAdDisplayContainer = ImaSdkFactory.createAdDisplayContainer(mImaVideoPlayer.getAdUiContainer(), mImaVideoPlayer.getVideoAdPlayer());
        // One loader per controller; its listeners stay attached until tearDown removes them.
        mAdsLoader = mSdkFactory.createAdsLoader(context, mSdkFactory.createImaSdkSettings(), mAdDisplayContainer);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
    }

    public void setAnalyticsData(String major, String minor) {
        this.resourceMajor = major;
        this.resourceMinor = minor;
    }

    /**
     * A missing tag URL keeps the previous value. Each "[correlator]" is replaced with the epoch
     * millis at this call, e.g. "a?c=[correlator]" becomes "a?c=" plus that number, so calling
     * play() twice without setAdData sends the same value.
     */
    public void setAdData(Bundle adData) {
        String adTagUrl = adData.getString(KEY_AD_TAG_URL);

        if (adTagUrl != null) {
            mDefaultAdTagUrl = adTagUrl.replace("[correlator]", Long.toString(Calendar.getInstance().getTimeInMillis()));
        }

        // Logs the stored URL even when it is still null.
        DLog.v("Ima|Preroll", "Ad Tag Url: " + mDefaultAdTagUrl);

    }

    private void requestAds() {
        requestAds(mDefaultAdTagUrl);
    }

    /**
     * Creates the AdsRequest and calls adsLoader.requestAds()
     * @param adTagUrl
     */
    private void requestAds(String adTagUrl) {
        // Create the ads request; the ads loader renders it in mAdDisplayContainer
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        // The progress provider lets the loader follow the content player's position.
        request.setContentProgressProvider(mImaVideoPlayer.getContentProgressProvider());
        // The answer arrives later, through onAdsManagerLoaded on success or onAdError on failure.
        mAdsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // get the ads manager
        mAdsManager = adsManagerLoadedEvent.getAdsManager();
        // Listeners go on before init() so the LOADED event that follows reaches onAdEvent, which
        // starts the ad.
        mAdsManager.addAdErrorListener(this);
        mAdsManager.addAdEventListener(this);
        mAdsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.i("ImaExample", "Event: " + adEvent.getType());
        // get the currentAdTitle
        Ad ad = adEvent.getAd();

        // Events without an ad leave the previous title in place for later analytics.
        if (ad != null) {
            currentAdTitle = ad.getTitle();
        }
        switch (adEvent.getType()) {
            case CONTENT_PAUSE_REQUESTED:
                // Content is paused and the flag lowered before the ad runs.
                adFinishedPlaying = false;
                // pause the content here
                mImaVideoPlayer.pauseContentForAdPlayback();
                break;
            case CONTENT_RESUME_REQUESTED:
                adFinishedPlaying = true;
                // resume the content here
                mImaVideoPlayer.resumeContentAfterAdPlayback();
                break;
            case ALL_ADS_COMPLETED:
                // Destroyed and nulled, so later resume() and tearDown calls skip the manager.
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
                break;
            case LOADED: // begin preroll ad
                // Playback starts only after the manager reports LOADED.
                mAdsManager.start();
                break;
            case COMPLETED:
                // Each progress event maps to one preroll action: COMPLETED to 100, THIRD_QUARTILE
                // to 75, MIDPOINT to 50, FIRST_QUARTILE to 25.
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_100);
                break;
            case THIRD_QUARTILE:
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_75);
                break;
            case MIDPOINT:
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_50);
                break;
            case FIRST_QUARTILE:
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_25);
                break;
            case STARTED:
                // Heartbeat ad start pairs with trackHeartbeatAdEnd in onAdComplete.
                AdobeManager.trackHeartbeatAdStart(ad.getTitle(), ad.getAdId(), ad.getDuration(), ad.getAdvertiserName(), ad.getCreativeId());
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_IMP);
                break;
            case SKIPPED:
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_SKIP);
                break;
            case CLICKED:
                registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_CLICK);
                adClickedAndNotResumed = true;
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when there is no current analytics session; otherwise builds the event from the
     * action type, resource fields and currentAdTitle.
     */
    public void registerAnalyticsAction(AnalyticsAction.ActionType actionType) {
        if (AnalyticsManager.hasCurrentSession()) {
            AnalyticsManager.registerAction(AnalyticsManager.currentSession.getEvent(actionType, resourceMajor, resourceMinor, currentAdTitle, null));
        }
    }

    /**
     * Errors from both loader and manager arrive here; content resumes, and adFinishedPlaying is
     * left unchanged.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e("ImaExample", "Ad Error: " + adErrorEvent.getError().getMessage());
        // something went wrong with preroll ad. resume play
        mImaVideoPlayer.resumeContentAfterAdPlayback();
    }

    /**
     * Inform the SDK that the content is done (e.g. to trigger post rolls)
     */
    @Override
    public void onContentComplete() {
        DLog.v("ImaLifecycle", "onContentCOmplete() called in ImaController");
        // The loader hears of content completion before the outer listener is called.
        mAdsLoader.contentComplete();

        if (mOnContentCompleteListener != null) {
            mOnContentCompleteListener.onContentComplete();
        }
    }

    public void setOnContentCompleteListener(ImaVideoPlayer.OnContentCompleteListener listener) {
        mOnContentCompleteListener = listener;
    }

    public void setOnAdCompleteListener(ImaVideoPlayer.OnAdCompleteListener listener) {
        mOnAdCompleteListener = listener;
    }

    /**
     * Clears only the outer listeners; the loader and manager registrations stay until tearDown.
     */
    public void removeAllListeners() {
        mOnAdCompleteListener = null;
        mOnContentCompleteListener = null;
    }

    public void tearDown() {

        // Removes loader listeners, destroys the manager without nulling the field, tears down the
        // player, then drops outer listeners.
        if (mAdsLoader != null) {
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader.removeAdsLoadedListener(this);
        }

        if (mAdsManager != null) {
            mAdsManager.destroy();
        }

        if (mImaVideoPlayer != null) {
            mImaVideoPlayer.tearDown();
        }

        removeAllListeners();
    }

    public void setContentVideo(String videoUrl) {
        mImaVideoPlayer.setContentVideoPath(videoUrl);
    }

    public void setContentVideo(String videoUrl, Map<String, String> headers) {
        mImaVideoPlayer.setContentVideoPath(videoUrl, headers);
    }

    /**
     * Executes preroll and plays content video.
     */
    public void play() {
        // Only requests ads; content starts when the manager sends CONTENT_RESUME_REQUESTED or an
        // error triggers onAdError.
        requestAds();
    }

    public void resume() {
        // Restores the position saved by pause(), clears the click flag and resumes an ad still
        // held by the manager.
        mImaVideoPlayer.restorePosition();
        adClickedAndNotResumed = false;
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    public int getCurrentPosition() {
        return mImaVideoPlayer.getCurrentPosition();
    }

    public void resume(int position) {
        // Same as resume() but seeks to the given position instead of the saved one.
        mImaVideoPlayer.restorePosition(position);
        adClickedAndNotResumed = false;
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    public void pause() {
        // Saves the player position only; the ads manager is not paused here.
        mImaVideoPlayer.savePosition();
    }

    @Override
    public void onAdComplete() {
        if (mOnAdCompleteListener != null) {
            mOnAdCompleteListener.onAdComplete();
        }

        // Forwards to the outer listener first, then marks ads finished and ends the heartbeat ad.
        adFinishedPlaying = true;
        AdobeManager.trackHeartbeatAdEnd();
    }

}
