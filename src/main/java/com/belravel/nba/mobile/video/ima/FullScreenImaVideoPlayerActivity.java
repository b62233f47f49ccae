/*
 * Plays one media item full screen, optionally preceded by an IMA preroll ad, and reports playback
 * progress to analytics and loyalty services. onCreate reads the item from the intent. setup then
 * inflates the layout and resolves redirects on the stream URL, and only when that request
 * succeeds does initVideoPlayer build the ImaController and decide whether a preroll plays,
 * fetching the preroll config first if none is held yet. The first completed seek starts content
 * playback, heartbeat tracking and a background thread that reports 25, 50 and 75 percent
 * milestones. The playback position is saved in default shared preferences under a title-plus-id
 * key so paused or reopened videos continue from there, and it is cleared on completion.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.RxAsyncNetworkTask;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.application.NBAMobileApplication;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.chromecast.LocalPlayerActivity;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FullScreenImaVideoPlayerActivity extends YinzActivity implements VideoPlayerInterface.PlayerCallback, ImaVideoPlayer.OnContentCompleteListener, ImaVideoPlayer.OnAdCompleteListener, AdobeManager.LoadingAdobeTracker, MediaPlayer.OnSeekCompleteListener {
    public static final String PREROLL_CONFIG_PREF_FILE = "Video player preroll config pref file ";
    public static final String PREROLL_VIDEO_PLAYS_VALUE = "Video player preroll played count";

    /**
     * Static, so one config is shared by every instance of this activity; it is set only through
     * initPreroll, and initVideoPlayer and the play counter methods dereference it once
     * IMA_INITIALIZED is true.
     */
    private static PrerollConfig PREROLL_CONFIG;

    private ImaVideoView videoView;
    private ViewGroup adContainer;
    private ProgressSpinner spinner;
    private View spinnerFrame;

    private ImaController imaController;
    private ProgressReportingThread reportThread;

    /**
     * True until the first seek completes; onSeekComplete uses it to tell the seek that starts
     * playback apart from later user seeks.
     */
    private boolean initialSeek = true;
    /**
     * Set when content finishes so onPause stops writing a resume position that onContentComplete
     * has just removed.
     */
    private boolean contentCompleted = false;

    private boolean isVodReferrer;

    public static final String EXTRA_ITEM = "Video player activity extra media item";
    public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
    public static final String IS_CALLED_FROM_INLINE_PLAYER = "Is called from Inline Player";
    private MediaItem mediaItem;
    private String analyticsMajorRes;
    private String analyticsMinorRes;
    private String video_title;

    private boolean isLiveStream;
    private boolean isCalledFromInlinePlayer;

    private long startTime;
    private Subscription subscription;

    /**
     * In-memory count of started non-inline plays, used for the preroll interval when the config
     * does not persist the counter; being static, it survives across instances but not process
     * restarts.
     */
    public static int PLAYS_SINCE_AD = 0;
    public static boolean IMA_INITIALIZED = false;
    /**
     * Static record of the last known playback position, restored from saved state and updated on
     * pause and destroy.
     */
    public static int positionRightNow = -1;

    /**
     * Stores the config and flips IMA_INITIALIZED so the next initVideoPlayer call takes the
     * preroll branch instead of fetching the config again.
     */
    public static void initPreroll(PrerollConfig config) {
        DLog.v("Preroll", "Setting AD_UNIT_ID to " + config.ad_unit_id + " and SIZE to " + config.size);
        PREROLL_CONFIG = config;
        IMA_INITIALIZED = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated activity, such as after rotation, restores the position that
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState != null) {
            positionRightNow = savedInstanceState.getInt("CURRENT_POSITION");
            Log.d("Vid_Debug", "Got Value as : " + positionRightNow);
        }
        Intent intent = getIntent();

        // The intent extras are read before super.onCreate, so these fields and
        // shouldRecordPageView are already set when the superclass's onCreate runs.
        mediaItem = (MediaItem) intent.getSerializableExtra(EXTRA_ITEM);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        isLiveStream = intent.getBooleanExtra(EXTRA_IS_LIVE, false);

        isCalledFromInlinePlayer = intent.getBooleanExtra(IS_CALLED_FROM_INLINE_PLAYER, false);
        // Playback opened from the inline player does not record its own page view.
        shouldRecordPageView = !isCalledFromInlinePlayer;

        video_title = mediaItem != null ? mediaItem.title : "";

        super.onCreate(savedInstanceState);
        setup();

        String vodMajorRes = getResources().getString(R.string.analytics_res_major_video_vod);
        String liveMediaMajorRes = getResources().getString(R.string.analytics_res_major_live_media_video);
        String liveAngleMajorRes = getResources().getString(R.string.analytics_res_major_video_live_play);
        String replayMajorRes = getResources().getString(R.string.analytics_res_major_video_replay_play);

        // Exactly one loyalty report is sent per launch, chosen by matching the analytics major
        // string against four resource strings; a null or unmatched value reports nothing.
        if (analyticsMajorRes != null) {
            if (analyticsMajorRes.equals(vodMajorRes)) {
                RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
            } else if (analyticsMajorRes.equals(liveMediaMajorRes)) {
                LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes));
            } else if (analyticsMajorRes.equals(liveAngleMajorRes)) {
                LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes));
            } else if (analyticsMajorRes.equals(replayMajorRes)) {
                LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes));
            }
        }
    }

    /**
     * Can run twice: once from onCreate and again from the preroll config callbacks, which
     * re-inflate the layout and re-resolve the URL so initVideoPlayer runs again, this time with a
     * config in place.
     */
    private void setup() {
        setContentView(R.layout.video_player_activity_ima_preroll);
        spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
        spinnerFrame = (View) super.findViewById(R.id.video_activity_spinner_frame);

        videoView = (ImaVideoView) findViewById(R.id.video_player_video);
        videoView.setOnSeekCompleteListener(this);
        adContainer = (ViewGroup) findViewById(com.pelrero.ads.R.id.ad_container);

        // Player initialisation waits on this asynchronous request; nothing plays until the
        // redirect resolves.
        followRedirects(mediaItem.url);
    }

    /**
     * Decides between preroll and direct playback. Example: with persist_counter false and a
     * configured interval of 3 (doubled to 6), a count of 12 gives 12 % 6 == 0 and shows the ad,
     * while 13 skips it. With persist_counter true and a grace period of 2, counts 0 and 1 skip, 2
     * shows, and later counts follow the modulo rule.
     */
    private void initVideoPlayer() {
        if (videoView == null) {
            return;
        }
        // Without a config the else branch fetches one and re-runs setup, which calls back into
        // this method.
        if (IMA_INITIALIZED) {
            Bundle extras = new Bundle();
            videoView.addPlayerCallback(this);
            // The controller is built even when the preroll is skipped, because the lifecycle
            // methods and onPrepared read its state.
            imaController = new ImaController(this, videoView, adContainer, mediaItem.live_event);
            imaController.setAnalyticsData(analyticsMajorRes, analyticsMinorRes);
            imaController.setOnContentCompleteListener(this);
            imaController.setOnAdCompleteListener(this);
            imaController.setContentVideo(mediaItem.url);

            extras.putString("ad unit id", PREROLL_CONFIG.ad_unit_id);
            extras.putString("ad size", PREROLL_CONFIG.size);
            extras.putString("channel", mediaItem.ad_channel);
            extras.putString("ad tag url", mediaItem.ad_tag_url);
            AdobeManager.setHeartbeatChannel(mediaItem.ad_channel);
            int interval = 0;
            // A per-channel interval overrides the default only when the map exists and contains
            // the item's ad channel.
            if (PREROLL_CONFIG.channel_interval != null && PREROLL_CONFIG.channel_interval.containsKey(mediaItem.ad_channel)) {
                interval = PREROLL_CONFIG.channel_interval.get(mediaItem.ad_channel);
            } else {
                interval = PREROLL_CONFIG.default_interval;
            }

            // the configured interval is doubled
            interval = interval * 2;

            DLog.v("Preroll", "Channel = " + mediaItem.ad_channel + " with interval " + interval);

            boolean skipPreroll = false;

            // The branches are checked in order, so an interval of 0 disables the preroll even
            // during or right after the grace period, and the modulo step is never reached with a
            // zero divisor.
            if (interval == 0) { // intervals of 0 mean never show
                skipPreroll = true;
            } else if (PREROLL_CONFIG.persist_counter && getPlaysSinceAd() < PREROLL_CONFIG.initial_grace_period) { // don't show if still within grace period
                skipPreroll = true;
            } else if (PREROLL_CONFIG.persist_counter && getPlaysSinceAd() == PREROLL_CONFIG.initial_grace_period) { // show right after the grace period ends
                skipPreroll = false;
            } else if (getPlaysSinceAd() % interval != 0) { // don't show unless at correct interval
                skipPreroll = true;
            }
            // Launches from the inline player always skip the preroll, whatever skipPreroll says.
            if (!isCalledFromInlinePlayer ? skipPreroll : true) {
                // Skipping hands the URL straight to the video view, and the early return also
                // skips showSpinner below.
                videoView.setVideoPath(mediaItem.url);
                onAdComplete(); // for analytics
                return;
            }

            imaController.setAdData(extras);
            imaController.play();
        } else {
            // The config is delivered on the main thread; whether it arrives, errors (falling back
            // to a default PrerollConfig) or completes without a value, a config is installed and
            // setup runs again.
            subscription = AdService.getPrerollConfigObservable().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<PrerollConfig>() {
                @Override
                public void call(PrerollConfig config) {
                    DLog.v("IMAVideo", "onNext action called for preroll");
                    initPreroll(config);
                    setup();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    DLog.v("IMAVideo", "onError action called for preroll");
                    initPreroll(new PrerollConfig());
                    setup();
                }
            }, new Action0() {
                @Override
                public void call() {
                    DLog.v("IMAVideo", "onComplete action called for preroll");
                    // Completion installs a default only when no value was delivered, so a
                    // successful fetch does not trigger a second setup.
                    if (PREROLL_CONFIG == null) {
                        initPreroll(new PrerollConfig());
                        setup();
                    }
                }
            });
        }

        // Reached after starting the ad or after subscribing for the config; onPrepared and
        // onError hide the spinner again.
        showSpinner();
    }


    @Override
    protected void onResume() {
        Log.d("Vid_Debug", "Came in OnResume");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The controller resumes from the position onPause saved for this item, or 0 if none was
        // saved.
        if (imaController != null) {
            int lastKnownPosition = PreferenceManager.getDefaultSharedPreferences(this).getInt(buildKey(), 0);
            imaController.resume(lastKnownPosition);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("Vid_Debug", "Came in OnPause");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (imaController != null) {
            imaController.pause();
            // The position is written to preferences only when content has not completed and is
            // past 0, so an unstarted video does not overwrite an earlier saved position.
            positionRightNow = imaController.getCurrentPosition();
            if (!contentCompleted && imaController.getCurrentPosition() > 0) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(buildKey(), imaController.getCurrentPosition()).apply();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("Vid_Debug", "Came in OnStop");
        if (imaController != null) {
            // An ad still unfinished at stop counts as abandoned, unless it stopped because the
            // user clicked through it.
            if (!imaController.adFinishedPlaying && !imaController.adClickedAndNotResumed) {
                imaController.registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_ABORT);
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("Vid_Debug", "Came in OnDestroy");
        if (imaController != null)
            positionRightNow = imaController.getCurrentPosition();
        // Unsubscribing stops a pending config fetch from calling setup on a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Interrupting the reporting thread ends its loop, since videoView is never cleared here.
        stopReportThread();
        AdobeManager.trackHeartbeatVideoUnload();
        // Restores the default that onCreate may have turned off for inline launches.
        shouldRecordPageView = true;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imaController != null) {
            Log.d("Vid_Debug", "Came in onSaveInstanceState and put " + imaController.getCurrentPosition());
            // Read back in onCreate when the activity is recreated.
            outState.putInt("CURRENT_POSITION", imaController.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        //Resume the Portrait Orientation only, if the back arrow is pressed
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onBackPressed();
    }

    @Override
    public void onPlay() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPlay called for activity");
    }

    @Override
    public void onPrepared() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPrepared called for activity");
        // The saved position is applied only after any preroll has finished; the resulting seek
        // completion triggers onSeekComplete, which starts content playback.
        if (imaController.adFinishedPlaying) {
            videoView.seekTo(PreferenceManager.getDefaultSharedPreferences(this).getInt(buildKey(), 0));
        }
        postHideSpinner();
    }

    @Override
    public void onCompleted() {
        DLog.v("ImaLifecycle", "PlayerCallback.onCompleted called for activity");
    }

    @Override
    public void onError() {
        DLog.v("ImaLifecycle", "PlayerCallback.onError called for activity");
        // Hides the spinner so an error does not leave the loading indicator running.
        postHideSpinner();
    }

    @Override
    public void onContentComplete() {
        DLog.v("ImaLifecycle", "onContentComplete() called for activity, finish()ing");
        DLog.v("VIDEO_TRACKING", "REPORT END");
        double seconds = ((new Date()).getTime() - startTime) / 1000d;
        String timeElapsedSeconds = String.valueOf((long) seconds);
        AdobeManager.trackHeartbeatVideoComplete();
        // The completion event is sent directly, because the reporting thread only fires
        // milestones below 100 percent.
        registerAnalyticsAction(AnalyticsAction.ActionType.VOD_100);
        contentCompleted = true;
        // Removing the key makes the next launch of this item start from the beginning.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove(buildKey()).apply();
        startTime = (new Date()).getTime();

        // For inline launches, the page view stored for this item id in the application map is
        // ended and removed, so it is closed once.
        if (isCalledFromInlinePlayer && NBAMobileApplication.inlineVideosViewed != null && NBAMobileApplication.inlineVideosViewed.containsKey(mediaItem.id)) {
            AnalyticsManager.endPageView(NBAMobileApplication.inlineVideosViewed.get(mediaItem.id));
            NBAMobileApplication.inlineVideosViewed.remove(mediaItem.id);
            DLog.v("INLINE_VIDEO", "Pageview ended");
        }
        NavigationManager.removeActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.finish();
    }

    protected void showSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }

    protected void hideSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();
        }
    }

    /**
     * The post variants marshal to the UI thread so they can be called from any thread.
     */
    protected void postShowSpinner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSpinner();
            }
        });
    }

    protected void postHideSpinner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
            }
        });
    }

    @Override
    public String getAnalyticsMajorString() {
        return analyticsMajorRes;
    }

    @Override
    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    @Override
    protected String getAdobePageDetail() {
        return video_title;
    }

    /**
     * Does nothing when no analytics session exists.
     */
    protected void registerAnalyticsAction(AnalyticsAction.ActionType type) {
        if (AnalyticsManager.hasCurrentSession()) {
            AnalyticsManager.registerAction(AnalyticsManager.currentSession.getEvent(type, analyticsMajorRes, analyticsMinorRes, null, null));
        }
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        return null;
    }

    @Override
    public void onAdComplete() {
        DLog.v("VIDEO_TRACKING", "REPORT START");
    }

    /**
     * Starts a fresh thread per playback, replacing any previous one, and counts the play toward
     * the preroll interval unless the launch came from the inline player.
     */
    private void startReportThread() {
        if (reportThread != null) {
            stopReportThread();
        }

        if (!isCalledFromInlinePlayer) {
            incrementPlaysSinceAd();
        }

        reportThread = new ProgressReportingThread();
        reportThread.start();
    }

    private void stopReportThread() {
        if (reportThread != null) {
            reportThread.interrupt();
            reportThread = null;
        }
    }

    /**
     * The first completion comes from the seek in onPrepared; it registers the video with the
     * heartbeat tracker, starts playback and begins progress reporting. Later completions resync
     * the heartbeat playhead.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (initialSeek) {
            AdobeManager.trackHeartbeatVideoLoad(analyticsMajorRes, mediaItem.title, mediaItem.adobeAnalyticsId, videoView.getDuration(), mediaItem.publisher);
            videoView.play();
            initialSeek = false;

            videoPlaybackAction();

        } else {
            if (reportThread != null) {
                reportThread.onSeekComplete();
            }
            AdobeManager.trackHeartbeatVideoSeekEnd();
        }
    }

    /**
     * Sends the begin events only for non-inline launches, adds a cast button when Chromecast is
     * enabled, then starts progress reporting and the elapsed-time clock.
     */
    public void videoPlaybackAction() {
        if (!isCalledFromInlinePlayer) {
            AdobeManager.trackHeartbeatVideoPlay();
            registerAnalyticsAction(AnalyticsAction.ActionType.VOD_BEGIN);
        }
        if (Config.CHROMECAST_ENABLED) {
            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            textView.setLayoutParams(params);
            textView.setBackgroundColor(getResources().getColor(android.R.color.black));
            textView.setTextColor(getResources().getColor(android.R.color.white));
            textView.setTextSize(20);
            textView.setText("TAP TO CAST");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullScreenImaVideoPlayerActivity.this, LocalPlayerActivity.class);
                    // The analytics keys repeat the values of EXTRA_ANALYTICS_MAJOR_RES and
                    // EXTRA_ANALYTICS_MINOR_RES; the cast player receives the same item, and this
                    // activity finishes.
                    intent.putExtra("chromecast plyaer activity media item extra", mediaItem);
                    intent.putExtra("Video player activity extra analytics major res", analyticsMajorRes);
                    intent.putExtra("Video player activity extra analytics minor res", analyticsMinorRes);
                    startActivity(intent);
                    finish();
                }
            });
            adContainer.addView(textView);
        }
        startReportThread();
        startTime = (new Date()).getTime();
    }

    /**
     * Inner thread that reads the video view and startTime of the enclosing activity every update
     * period; it exits only through an interrupt, which breaks out of sleep.
     */
    public class ProgressReportingThread extends Thread {
        // this sets the rate at which the thread checks on the current playback position
        static final long updatePeriodMillis = 500;

        /**
         * Records milestones already sent, so each percentage is reported at most once per thread.
         */
        private HashMap<Integer, Boolean> reportMap;
        private int next_report_percent = 25;
        private int progress_report_increment = 25;
        private double current_percent;
        private boolean report = true;

        /**
         * Called after a user seek to push the new playhead to the heartbeat tracker right away,
         * without waiting for the next tick.
         */
        public void onSeekComplete() {
            report = true;
            AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
        }

        @Override
        public void run() {
            DLog.v("VIDEO_TRACKING", "ProgressReportingThread started");
            reportMap = new HashMap<Integer, Boolean>();
            while (videoView != null) {
                try {
                    sleep(updatePeriodMillis);
                } catch (InterruptedException ie) {
                    break;
                }

                if (videoView == null) {
                    break;
                }

                boolean isPlaying = false;
                try {
                    // Division is in double, so a zero duration yields Infinity or NaN rather than
                    // an exception, and neither passes the range checks below; if a call throws,
                    // current_percent keeps its previous value.
                    current_percent = (videoView.getCurrentPosition() / (double) videoView.getDuration()) * 100d;
                    isPlaying = videoView.isPlaying();
                } catch (Exception e) {
                    DLog.v("VIDEO_TRACKING", "EXCEPTION caught in ProgressReportingThread");
                    e.printStackTrace();
                }

                DLog.v("VIDEO_TRACKING", "Reporting thread setData: Is playing: " + isPlaying + " current progress: " + current_percent + " next setData: " + next_report_percent);

                if (isPlaying && report) {
                    // At most one milestone fires per tick. Example: a seek from 10 to 80 percent
                    // reports 50 on the next tick and 75 on the one after; the 100 milestone is
                    // never reached because current_percent must stay below 100.
                    if (current_percent > next_report_percent && current_percent < 100) {
                        if (!reportMap.containsKey(next_report_percent)) {
                            DLog.v("VIDEO_TRACKING", "REPORT " + next_report_percent);
                            double seconds = ((double) (((new Date()).getTime() - startTime)) / 1000d);
                            String timeElapsedSeconds = String.valueOf((long) seconds);
                            registerAnalyticsAction(getActionTypeFromPercent(next_report_percent));
                            reportMap.put(next_report_percent, true);
                        }

                        // The target advances even when the milestone was already in reportMap, so
                        // the thread never reports the same step twice.
                        next_report_percent += progress_report_increment;
                        startTime = (new Date()).getTime();
                    }
                }

                // The heartbeat playhead is updated on every tick, playing or not.
                AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
            }
        }
    }

    /**
     * Only 25, 50 and 75 reach this method in practice; any other value maps to VOD_BEGIN.
     */
    private AnalyticsAction.ActionType getActionTypeFromPercent(int percent) {
        switch (percent) {
            case 25:
                return AnalyticsAction.ActionType.VOD_25;
            case 50:
                return AnalyticsAction.ActionType.VOD_50;
            case 75:
                return AnalyticsAction.ActionType.VOD_75;
            default:
                return AnalyticsAction.ActionType.VOD_BEGIN;
        }
    }

    /**
     * Reads the persisted count when the config asks for persistence, otherwise the static
     * in-memory count; both start at 0.
     */
    public int getPlaysSinceAd() {
        if (PREROLL_CONFIG.persist_counter) {
            SharedPreferences prefs = getSharedPreferences(PREROLL_CONFIG_PREF_FILE, MODE_PRIVATE);
            return prefs.getInt(PREROLL_VIDEO_PLAYS_VALUE, 0);
        }
        return PLAYS_SINCE_AD;
    }

    /**
     * The static counter is always incremented, and the persisted one only when persistence is on,
     * so the two can differ; commit writes the new value synchronously.
     */
    public void incrementPlaysSinceAd() {
        PLAYS_SINCE_AD++;
        if (PREROLL_CONFIG.persist_counter) {
            int x_value = getPlaysSinceAd();
            x_value++;
            SharedPreferences prefs = getSharedPreferences(PREROLL_CONFIG_PREF_FILE, MODE_PRIVATE);
            prefs.edit().putInt(PREROLL_VIDEO_PLAYS_VALUE, x_value).commit();
        }
    }

    @Override
    public Object getAnalyticsExtraDataObject() {
        return mediaItem;
    }

    /**
     * Title and id are concatenated with no separator to form the resume-position key shared by
     * onPause, onResume, onPrepared and onContentComplete.
     */
    private String buildKey() {
        return video_title + mediaItem.id;
    }

    /**
     * OkHttp's response.request() is the last request in the redirect chain, so its URL is the
     * final stream location used for playback.
     */
    private void followRedirects(String strUrl) {
        Request request = new Request.Builder().url(strUrl).get().build();
        new RxAsyncNetworkTask(request).execute(new RxAsyncNetworkTask.Callback() {
            @Override
            public void onResponse(Response response) {
                // A non-successful status leaves the player uninitialised without a popup; only an
                // IOException shows the error dialog.
                if (response.isSuccessful()) {
                    mediaItem.url = response.request().url().toString();
                    initVideoPlayer();
                }
            }

            @Override
            public void onFailure(IOException e) {
                Popup.popup(FullScreenImaVideoPlayerActivity.this, "Error", "Something went wrong! Please try again later.");
            }
        });
    }
}
