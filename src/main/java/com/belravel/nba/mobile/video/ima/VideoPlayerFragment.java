/*
 * Hosts one video in a fragment and takes it through playback: it resolves the media URL, loads
 * the preroll config, optionally plays a preroll ad, plays the content and reports progress to
 * analytics. The path is onResume → setupAndPlayCurrentMediaItem → followRedirects →
 * initVideoPlayer. From there the controller's ad-complete callback, or a direct onAdComplete call
 * when no ad is due, starts a ProgressReportingThread. onPrepared and onSeekComplete then seek to
 * the saved position and start playback. Static fields share the preroll config and the play
 * counter across instances, and SharedPreferences holds resume positions and, optionally, the
 * persisted counter.
 */
package com.belravel.nba.mobile.video.ima;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrero.ads.AdsContext;
import com.pelrero.ads.R;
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
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.video.VideoPlayerClientInterface;
import com.belravel.nba.mobile.video.VideoPlayerHostInterface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Registers itself as the video view's player callback and seek listener, and as the controller's
 * content and ad completion listener, so lifecycle events from both come back here.
 */
public class VideoPlayerFragment extends Fragment implements VideoPlayerInterface.PlayerCallback, ImaVideoPlayer.OnContentCompleteListener, ImaVideoPlayer.OnAdCompleteListener, MediaPlayer.OnSeekCompleteListener, VideoPlayerClientInterface {

    private static final String TAG = VideoPlayerFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String KEY_ANALY_MAJOR = "ANALYTICS MAJOR";
    private static final String KEY_ANALY_MINOR = "analytics minor";
    private static final String KEY_MEDIA_ITEM = "video player media item";

    /**
     * Holds the preroll-config subscription so onDestroy can unsubscribe it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Timestamp in epoch milliseconds, set when content starts and again after each progress
     * report or completion.
     */
    private long startTime;

    @BindView(R.id.ad_container)
    ViewGroup adContainer;
    @BindView(com.belravel.nba.bobcats.R.id.playing_next_value)
    TextView timeRemaining;
    @BindView(com.belravel.nba.bobcats.R.id.playing_next_label)
    TextView playingNextLabel;
    @BindView(com.belravel.nba.bobcats.R.id.secondary_text)
    TextView secondaryText;
    @BindView(com.belravel.nba.bobcats.R.id.play_icon)
    ImageView playIcon;
    @BindView(com.belravel.nba.bobcats.R.id.cancel)
    Button cancelButton;
    @BindView(com.belravel.nba.bobcats.R.id.up_next_layout_container)
    View upNextContainer;
    @BindView(com.belravel.nba.bobcats.R.id.video_player_video_container)
    FrameLayout videoViewContainer;
    @BindView(com.belravel.nba.bobcats.R.id.video_player_video)
    ImaVideoView videoView;
    @BindView(com.belravel.nba.bobcats.R.id.video_activity_spinner_frame)
    View spinnerFrame;
    @BindView(com.belravel.nba.bobcats.R.id.video_activity_spinner)
    ProgressSpinner spinner;

    private MediaItem mediaItem;

    /**
     * In-process play counter shared by every instance. It is used for preroll timing when the
     * config does not persist the counter.
     */
    public static int PLAYS_SINCE_AD;

    /**
     * Set only by initPreroll, and it stays set. Until then, initVideoPlayer fetches the config
     * instead of building a controller.
     */
    public static boolean IMA_INITIALIZED;

    private AdsContext ads;
    private ImaController imaController;
    /**
     * Weak, so this fragment does not keep the activity alive. Every host.get() can return null
     * once the activity is gone.
     */
    private WeakReference<Activity> host;
    /**
     * At most one progress thread at a time. startReportThread stops any previous one first.
     */
    private ProgressReportingThread reportThread;

    /**
     * Process-wide preroll settings. getPlaysSinceAd and incrementPlaysSinceAd dereference it, so
     * they need initPreroll to have run.
     */
    private static PrerollConfig PREROLL_CONFIG;

    /**
     * SharedPreferences file and key that hold the play count when persist_counter is true.
     */
    private static final String PREROLL_CONFIG_PREF_FILE = "Video player preroll config pref file ";
    private static final String PREROLL_VIDEO_PLAYS_VALUE = "Video player preroll played count";

    private CountDownTimer currentTimer;
    /**
     * Static and volatile, so the value set by autoPlayNextVideo is visible to any thread and
     * shared by all instances.
     */
    private static volatile boolean didAutoPlay;
    private static final long COUNTDOWN_DURATION_S = 5;
    private static final long COUNTDOWN_DURATION_MS = COUNTDOWN_DURATION_S * 1000;
    private static final long INTERVAL_MS = 1000;

    /**
     * When false, showUpNextUI shows the manual "Play Next" state instead of starting the
     * countdown.
     */
    private boolean autoplay = true;

    private String analyticsMajorRes = "";
    private String analyticsMinorRes = "";
    /**
     * Analytics page-view key. It is shared with DockedMediaPlayer so that both players end the
     * same page view.
     */
    private String analyticsPageViewKeyString = null;

    /**
     * The media item travels as a Serializable argument, so MediaItem must be serializable for the
     * arguments bundle.
     */
    public static VideoPlayerFragment newInstance(String analyticsMajor, String analyticsMinor, MediaItem mediaItem) {
        Bundle args = new Bundle();
        args.putString(KEY_ANALY_MAJOR, analyticsMajor);
        args.putString(KEY_ANALY_MINOR, analyticsMinor);
        args.putSerializable(KEY_MEDIA_ITEM, mediaItem);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        // Retained across configuration changes. After a rotation the controller and thread are
        // set up again on the new view (onCreateView, onResume).
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * True until playback is started after the first seek following prepare. onSeekComplete uses
     * it to tell that seek from later user seeks.
     */
    private boolean initialSeek = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context fails fast here, because the code later casts host.get() to
        // Activity and VideoPlayerHostInterface and calls runOnUiThread on it.
        if (context instanceof Activity) {
            host = new WeakReference<>((Activity) context);
        } else {
            throw new RuntimeException("Need an activity parent!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // A retained instance gets new views after a rotation, but its controller still plays into
        // the old video view: it is let go with that view, so onResume sets the item up on the new one.
        if (imaController != null) {
            resetState();
            imaController = null;
        }
        final View view = inflater.inflate(com.belravel.nba.bobcats.R.layout.fragment_video_player, container, false);
        // Inflate the layout for this fragment
        ButterKnife.bind(this, view);
        ads = new AdsContext(getActivity(), videoViewContainer, videoView);

        if (getArguments() != null) {
            analyticsMinorRes = getArguments().getString(KEY_ANALY_MINOR);
            analyticsMajorRes = getArguments().getString(KEY_ANALY_MAJOR);
            mediaItem = (MediaItem) getArguments().getSerializable(KEY_MEDIA_ITEM);
            if (mediaItem != null) {
                ads.loadNextAdsBlock(mediaItem);
            }
        }


        hideUpNextUI();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAutoPlay(false);
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoPlayNextVideo();
            }
        });

        //Analytics
        if (AnalyticsManager.hasCurrentSession()) {
            // Reuses the docked player's page-view key if one exists, so a second page view is not
            // started for the same viewing. Otherwise it starts one and publishes the key.
            if (TextUtils.isEmpty(DockedMediaPlayer.INSTANCE.getAnalyticsPageViewKeyString())) {
                analyticsPageViewKeyString = AnalyticsManager.startPageView(analyticsMajorRes, analyticsMinorRes,getAnalyticsGanString(analyticsMajorRes,analyticsMinorRes),null);
                DockedMediaPlayer.INSTANCE.setAnalyticsPageViewKeyString(analyticsPageViewKeyString);
            } else {
                analyticsPageViewKeyString = DockedMediaPlayer.INSTANCE.getAnalyticsPageViewKeyString();
            }
        }

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Saves the resume position under title+id, which is the same string onPrepared reads
            // back. A position of 0 is not written, so an earlier saved position is kept.
            if (mediaItem != null && videoView.getCurrentPosition() > 0) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host.get());
                sp.edit().putInt(buildKey(), videoView.getCurrentPosition()).apply();
            }

        }
        // With no controller (for example, before the URL resolves) there is nothing to pause, and
        // only an error is logged.
        if (imaController != null) {
            imaController.pause();
        } else {
            Log.e(TAG, "imaController null on onPause!");
        }

    }

    /**
     * With no controller yet (first resume, or new views after a rotation), resuming is the point
     * where playback is kicked off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (imaController != null) {
            imaController.resume();
        } else {
            Log.e(TAG, "imaController null on onResume!");
            setupAndPlayCurrentMediaItem();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

        // If docked video is still playing, the page view is left open and its key stays in
        // DockedMediaPlayer. Otherwise the view is ended and the shared key cleared.
        if(!DockedMediaPlayer.INSTANCE.isDockedVideoPlaying() && AnalyticsManager.hasCurrentSession()) {
            if(!TextUtils.isEmpty(analyticsPageViewKeyString)) {
                AnalyticsManager.endPageView(analyticsPageViewKeyString);
                DockedMediaPlayer.INSTANCE.setAnalyticsPageViewKeyString(null);
            }
        }
        resetState();
    }

    /**
     * Returns the fragment to a pre-playback state. It re-arms initialSeek, stops progress
     * reporting, unloads the heartbeat, tears down the controller and detaches callbacks from the
     * video view. It expects mediaItem to be set, since the item's id becomes analyticsMinorRes.
     */
    private void resetState() {
        initialSeek = true;
        stopReportThread();
        AdobeManager.trackHeartbeatVideoUnload();
        if (imaController != null) {
            // Counts an abort only while the ad is unfinished and not waiting for return from a
            // click-through.
            if (!imaController.adFinishedPlaying && !imaController.adClickedAndNotResumed) {
                imaController.registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_ABORT);
            }
            imaController.tearDown();
        }
        if (videoView != null) {
            videoView.removeAllPlayerCallbacks();
            // suspend can throw IllegalStateException depending on player state. It is swallowed
            // so teardown still reaches the lines after it.
            try {
                videoView.suspend();
            } catch (IllegalStateException e) { }
        }
        // From here on, the minor analytics value is the item id, which initVideoPlayer passes to
        // setAnalyticsData.
        analyticsMinorRes = mediaItem.id;
    }

    /**
     * Runs only while attached with a bound view. When the preroll config is not yet loaded, it
     * fetches it and re-enters through setupAndPlayCurrentMediaItem, which resolves the URL again
     * and comes back here with IMA_INITIALIZED set.
     */
    private void initVideoPlayer() {
        if (isAdded() && videoView != null) {

            // Clears any previous controller and callbacks before a new controller is attached, so
            // two controllers never drive the same view.
            resetState();
            if (IMA_INITIALIZED) {

                videoView.setOnSeekCompleteListener(this);

                Bundle bundle = new Bundle();

                videoView.addPlayerCallback(this);

                // mediaItem.url is already the redirect-resolved URL stored by followRedirects.
                imaController = new ImaController(host.get(), videoView, adContainer, mediaItem.live_event);
                imaController.setAnalyticsData(analyticsMajorRes, analyticsMinorRes);
                imaController.setOnContentCompleteListener(this);
                imaController.setOnAdCompleteListener(this);
                imaController.setContentVideo(mediaItem.url);

                bundle.putString("ad unit id", PREROLL_CONFIG.ad_unit_id);
                bundle.putString("ad size", PREROLL_CONFIG.size);
                bundle.putString("channel", mediaItem.ad_channel);
                bundle.putString("ad tag url", mediaItem.ad_tag_url);

                AdobeManager.setHeartbeatChannel(mediaItem.ad_channel);
                // we play ads based on a channel interval. For example,
                // a channel interval value of 3 means we will play an ad every third time a video from that channel plays.
                // An interval of 0 means that an ad will not be played at all for assets from that channel.
                int channelPlayInterval;
                // A per-channel interval wins over default_interval. For example, channel_interval
                // {"x": 3} with ad_channel "x" gives 3, and any other channel gets the default.
                if (PREROLL_CONFIG.channel_interval != null && PREROLL_CONFIG.channel_interval.containsKey(mediaItem.ad_channel)) {
                    channelPlayInterval = PREROLL_CONFIG.channel_interval.get(mediaItem.ad_channel);
                } else {
                    channelPlayInterval = PREROLL_CONFIG.default_interval;
                }

                DLog.v("Preroll", "Channel = " + mediaItem.ad_channel + " with interval " + channelPlayInterval);

                // With a persisted counter no ad plays during the initial grace period; the first ad plays once
                // the grace period is reached, and after that every 'interval' plays.
                // An interval of 0 means that preroll display won't occur.
                boolean notTimeForPreroll = channelPlayInterval == 0 ||
                        PREROLL_CONFIG.persist_counter && (getPlaysSinceAd() < PREROLL_CONFIG.initial_grace_period) ||
                        (!PREROLL_CONFIG.persist_counter || getPlaysSinceAd() != PREROLL_CONFIG.initial_grace_period) && getPlaysSinceAd() % channelPlayInterval != 0;
                // Worked values with persist_counter false and interval 3: counts 0, 3 and 6 play
                // an ad, and 1, 2, 4 and 5 skip. With persist_counter true, grace 2 and interval
                // 3: counts 0 and 1 skip (below grace), 2 plays (equals grace), 3 and 6 play
                // (multiples of 3), and 4 and 5 skip. Interval 0 short-circuits before the modulo,
                // so there is no division by zero.
                if (notTimeForPreroll) {
                    videoView.setVideoPath(mediaItem.url);
                    // With no ad due, content is loaded directly, and onAdComplete is called by
                    // hand to start progress reporting and bump the play counter. The return skips
                    // showSpinner below.
                    onAdComplete();
                    return;
                } else {
                    DLog.v("Ima|Preroll", "Setting Ad Tag Url for media id: " + mediaItem.id);
                    imaController.setAdData(bundle);
                    imaController.play();
                }
            } else {
                // The config fetch runs on a new thread, and its results are delivered on the main
                // thread, where the views are touched.
                subscriptions.add(AdService.getPrerollConfigObservable()
                        // change back to main thread.
                        .observeOn(AndroidSchedulers.mainThread())
                        // Have the receiver of the Observable work on a new thread.
                        .subscribeOn(Schedulers.newThread())
                        // actually subscribe.
                        .subscribe(
                                config -> {
                                    DLog.v("IMAVideo", "onNext action called for preroll");
                                    initPreroll(config);
                                    setupAndPlayCurrentMediaItem();
                                },
                                error -> {
                                    DLog.v("IMAVideo", "onError action called for preroll");
                                    // A failed fetch falls back to a default PrerollConfig so
                                    // playback still proceeds.
                                    initPreroll(new PrerollConfig());
                                    setupAndPlayCurrentMediaItem();
                                },
                                () -> {
                                    DLog.v("IMAVideo", "onComplete action called for preroll");
                                    // Covers a stream that completes without emitting, so playback
                                    // is not left waiting for a config.
                                    if (PREROLL_CONFIG == null) {
                                        initPreroll(new PrerollConfig());
                                        setupAndPlayCurrentMediaItem();
                                    }
                                }));
            }

            // Reached after starting an ad or after requesting the config. onPrepared hides it
            // again.
            showSpinner();
        }
    }

    /**
     * Static, so one call configures every instance. Later initVideoPlayer calls skip the fetch.
     */
    public static void initPreroll(PrerollConfig config) {
        DLog.v("Preroll", "Setting AD_UNIT_ID to " + config.ad_unit_id + " and SIZE to " + config.size);
        PREROLL_CONFIG = config;
        IMA_INITIALIZED = true;
    }

    /**
     * didAutoPlay is set before the host is asked for the next video, and hideUpNextUI clears it
     * again at the end. The request reaches the host only if it implements
     * VideoPlayerHostInterface.
     */
    synchronized void autoPlayNextVideo() {
        if (didAutoPlay) return;
        didAutoPlay = true;
        if (host.get() instanceof VideoPlayerHostInterface) {
            ((VideoPlayerHostInterface) host.get()).onNextVideoRequested();
        }
        hideUpNextUI();
    }

    /**
     * Cancels any running countdown before starting a new one, so only one timer can fire
     * onFinish.
     */
    private void showUpNextUI() {
        if (currentTimer != null) {
            currentTimer.cancel();
        }
        if (autoplay) {
            // Counts down 5000 ms in 1000 ms ticks. onFinish triggers autoPlayNextVideo, the same
            // path as tapping the play icon.
            currentTimer = new CountDownTimer(COUNTDOWN_DURATION_MS, INTERVAL_MS) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    host.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division truncates, so 3999 ms left displays "3". The
                            // initial "5" is set directly below.
                            timeRemaining.setText(String.valueOf(millisUntilFinished / 1000));
                        }
                    });
                }

                @Override
                public void onFinish() {
                    host.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayNextVideo();
                        }
                    });
                }
            }.start();

            // Re-arms the guard for this countdown after any earlier auto-play.
            didAutoPlay = false;
            playingNextLabel.setText("Playing Next in");
            timeRemaining.setText(String.valueOf(COUNTDOWN_DURATION_S));
            timeRemaining.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            secondaryText.setVisibility(View.GONE);
        } else {
            cancelAutoPlay(true);
        }

        upNextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Also drops the timer reference, unlike cancelAutoPlay, so the next showUpNextUI starts from
     * a clean state.
     */
    private void hideUpNextUI() {
        upNextContainer.setVisibility(View.GONE);
        if (currentTimer != null) {
            currentTimer.cancel();
            currentTimer = null;
        }
        didAutoPlay = false;
    }

    /**
     * Switches the up-next panel to its manual state. The timer is cancelled, and only the play
     * icon can then start the next video.
     */
    private void cancelAutoPlay(boolean showSecondaryText) {
        if (currentTimer != null) {
            currentTimer.cancel();
        }
        playingNextLabel.setText("Play Next");
        timeRemaining.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        secondaryText.setVisibility(showSecondaryText ? View.VISIBLE : View.GONE);
    }

    /**
     * Entry point for each (re)play of the current item. It hides up-next, shows the spinner,
     * hides the video until onPrepared, reports a loyalty action chosen by analyticsMajorRes, and
     * then resolves the URL.
     */
    private void setupAndPlayCurrentMediaItem() {
        hideUpNextUI();

        postShowSpinner();

        // INVISIBLE rather than GONE keeps the container's layout while it is hidden. onPrepared
        // makes it visible again.
        videoViewContainer.setVisibility(View.INVISIBLE);

        final String ANALYTICS_RES_MAJOR_VIDEO_VOD = getResources().getString(com.belravel.nba.bobcats.R.string.analytics_res_major_video_vod);
        final String ANALYTICS_RES_MAJOR_LIVE_MEDIA_VIDEO = getResources().getString(com.belravel.nba.bobcats.R.string.analytics_res_major_live_media_video);
        final String ANALYTICS_RES_MAJOR_VIDEO_LIVE_PLAY = getResources().getString(com.belravel.nba.bobcats.R.string.analytics_res_major_video_live_play);
        final String ANALYTICS_RES_MAJOR_VIDEO_REPLAY_PLAY = getResources().getString(com.belravel.nba.bobcats.R.string.analytics_res_major_video_replay_play);

        // Only the four resource-matched major values report a loyalty action. Any other value
        // reports nothing.
        if (analyticsMajorRes != null) {
            if (analyticsMajorRes.equals(ANALYTICS_RES_MAJOR_VIDEO_VOD)) {
                LegacyLoyaltyManager.reportAction(host.get(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.PLAY_VIDEO, mediaItem.title, analyticsMinorRes));
            } else if (analyticsMajorRes.equals(ANALYTICS_RES_MAJOR_LIVE_MEDIA_VIDEO)) {
                LegacyLoyaltyManager.reportAction(host.get(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_MEDIA, mediaItem.title, analyticsMinorRes));
            } else if (analyticsMajorRes.equals(ANALYTICS_RES_MAJOR_VIDEO_LIVE_PLAY)) {
                LegacyLoyaltyManager.reportAction(host.get(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_ANGLE, mediaItem.title, analyticsMinorRes));
            } else if (analyticsMajorRes.equals(ANALYTICS_RES_MAJOR_VIDEO_REPLAY_PLAY)) {
                LegacyLoyaltyManager.reportAction(host.get(), new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.WATCH_REPLAY, mediaItem.title, analyticsMinorRes));
            }
        }
        // Playback continues asynchronously in followRedirects' callback, not on return from this
        // call.
        followRedirects(mediaItem.url);

        Log.d("ima", "currently playing :" + mediaItem.title);
    }

    /**
     * Issues a GET through OkHttp and uses response.request(), which is the last request after
     * redirects are followed. Only a successful (2xx) response continues to initVideoPlayer.
     */
    private void followRedirects(String url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        new RxAsyncNetworkTask(request).execute(new RxAsyncNetworkTask.Callback() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccessful()) {
                    //Save off the resolved video url in the media item.
                    mediaItem.url = response.request().url().toString();
                    initVideoPlayer();
                }
            }

            @Override
            public void onFailure(IOException error) {
                // The error popup is shown only while the fragment is attached and the activity
                // still exists.
                if (isAdded() && host.get() != null)
                    Popup.popup(host.get(), "Error", "Something went wrong! Please try again later.");

            }
        });
    }

    /**
     * Numbers progress threads for their names and logs ("Progress:1", "Progress:2", …). It is
     * shared across instances.
     */
    static int threadno = 1;

    /**
     * Polls the video view every 500 ms. It reports the 25, 50 and 75 percent quartiles once each
     * to analytics and feeds playback time to the Adobe heartbeat.
     */
    public class ProgressReportingThread extends Thread {

        static final long updatePeriodMillis = 500;

        private double current_percent;
        /**
         * Next quartile threshold, starting at 25. It advances by progress_report_increment each
         * time it is passed.
         */
        private int next_report_percent = 25;
        private int progress_report_increment = 25;
        /**
         * Quartiles already reported by this thread. A new thread starts empty, so each play
         * reports afresh.
         */
        private HashMap<Integer, Boolean> reportMap;
        private boolean report = true;
        private int no;

        ProgressReportingThread(int no) {
            super("Progress:"+no);
            this.no = no;
            Log.d("ima", "creating progress thread:"+no);
        }

        /**
         * Called from the fragment's onSeekComplete on the caller's thread, not on this worker
         * thread.
         */
        public void onSeekComplete() {
            AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
        }

        /**
         * Exits when interrupted during sleep. An interrupt that arrives outside sleep leaves the
         * flag set, so the next sleep throws at once, and the loop also exits.
         */
        @Override
        public void run() {
            DLog.v("VIDEO_TRACKING", "ProgressReportingThread started");
            reportMap = new HashMap<>();
            while (videoView != null) {
                try {
                    Thread.sleep(updatePeriodMillis);
                } catch (InterruptedException e) {
                    break;
                }

                // Re-checked after sleeping, because the view may have been unbound meanwhile.
                if (videoView == null) break;
                Log.d("ima", "Running progress thread:"+no);
                boolean isVideoPlaying = false;
                try {
                    // Example: position 30000 ms of duration 100000 ms gives 30.0. A duration of 0
                    // gives NaN or Infinity, which fails the range check below, so nothing is
                    // reported.
                    current_percent =
                            ((double) videoView.getCurrentPosition() / (double) videoView
                                    .getDuration()) * 100;
                    isVideoPlaying = videoView.isPlaying();


                        /* Update the Adobe Heartbeat playback time */
                    AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());

                } catch (Exception x) {
                    DLog.v("VIDEO_TRACKING", "EXCEPTION caught in ProgressReportingThread");
                    x.printStackTrace();
                }

                DLog.v("VIDEO_TRACKING",
                        "Reporting thread setData: Is playing: " + isVideoPlaying +
                                " current progress: " + current_percent + " next setData: " + next_report_percent);
                // Nothing is reported while paused or buffering. isVideoPlaying stays false if the
                // reads above threw.
                if (isVideoPlaying && report) {
                    // The comparison is strict, so exactly 25.0 does not report. Because the value
                    // must stay below 100, the threshold 100 is never passed, and completion is
                    // reported by onContentComplete as VOD_100. Only one threshold advances per
                    // tick, so a jump to 80% reports 25, 50 and 75 over three ticks.
                    if (current_percent > next_report_percent && current_percent < 100) {
                        if (!reportMap.containsKey(next_report_percent)) {

                            DLog.v("VIDEO_TRACKING", "REPORT " + next_report_percent);
                            long time_elapsed =(new Date().getTime() - startTime) / 1000;
                            registerAnalyticsAction(getActionTypeFromPercent(next_report_percent));

                            reportMap.put(next_report_percent, true);
                        }

                        next_report_percent += progress_report_increment;
                        startTime = new Date().getTime();
                    }
                }
            }
        }
    }

    /**
     * Each start also counts as one play toward preroll timing, so the counter rises once per
     * content start, whether or not an ad played first.
     */
    private void startReportThread() {
        if (reportThread != null) stopReportThread();//Already running
        incrementPlaysSinceAd();
        reportThread = new ProgressReportingThread(threadno++);
        reportThread.start();
    }

    /**
     * Interrupt ends the thread's loop. Dropping the reference lets startReportThread create a
     * fresh one.
     */
    private void stopReportThread() {
        if (reportThread != null) {
            reportThread.interrupt();
            reportThread = null;
        }
    }

    /* VideoPlayerClientInterface methods */

    @Override
    public void playMedia(MediaItem mediaItem) {

        // Switching items closes the current page view and opens one keyed by the new item's id,
        // which is then shared with the docked player.
        if (AnalyticsManager.hasCurrentSession() && !TextUtils.isEmpty(analyticsPageViewKeyString)) {
            AnalyticsManager.endPageView(analyticsPageViewKeyString);
        }

        this.mediaItem = mediaItem;

        if (AnalyticsManager.hasCurrentSession()) {
            analyticsPageViewKeyString = AnalyticsManager.startPageView(analyticsMajorRes, this.mediaItem.id,getAnalyticsGanString(analyticsMajorRes,this.mediaItem.id), null);
            DockedMediaPlayer.INSTANCE.setAnalyticsPageViewKeyString(analyticsPageViewKeyString);
        }

        ads.loadNextAdsBlock(this.mediaItem);

        setupAndPlayCurrentMediaItem();
    }

    /**
     * Lets the host release the controller and stop reporting without destroying the fragment.
     */
    @Override
    public void cleanup() {
        resetState();
    }

    /**
     * False before a controller exists. After that, true until the controller marks its ad
     * finished.
     */
    @Override
    public boolean isAdPlaying() {
        return (imaController != null
                && !imaController.adFinishedPlaying);
    }

    /**
     * Maps the quartile thresholds 25, 50 and 75 to their actions. Any other value maps to
     * VOD_BEGIN.
     */
    private AnalyticsAction.ActionType getActionTypeFromPercent(int percent){
        switch (percent){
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
     * Reads the persisted count (0 if absent or if the activity is gone) when persist_counter is
     * set. Otherwise it returns the in-process static.
     */
    public int getPlaysSinceAd() {
        if (PREROLL_CONFIG.persist_counter) {
            if (host.get() != null) {
                SharedPreferences prefs = host.get()
                        .getSharedPreferences(PREROLL_CONFIG_PREF_FILE, Context.MODE_PRIVATE);
                return prefs.getInt(PREROLL_VIDEO_PLAYS_VALUE, 0);
            }
            return 0;
        } else {
            return PLAYS_SINCE_AD;
        }
    }

    public void incrementPlaysSinceAd() {
        /*
          This value will ALWAYS be ONE more than the application defined
          value if we're picking up from a previous state. This isn't *entirely*
          accurate, because after the counter hits the 'initial' value, it gets
          incremented and saved immediately (which is now the application state's
          initial value). It will be one higher from then on out.
         */
        PLAYS_SINCE_AD++;
        // Reads the stored value and writes it back plus one, so the persisted count and
        // PLAYS_SINCE_AD advance independently.
        if (PREROLL_CONFIG.persist_counter) {
            if (host.get() != null) {
                int currentCount = getPlaysSinceAd();
                host.get()
                        .getSharedPreferences(PREROLL_CONFIG_PREF_FILE, Context.MODE_PRIVATE)
                        .edit()
                        .putInt(PREROLL_VIDEO_PLAYS_VALUE, currentCount + 1)
                        .apply();
            }
        }
    }

    /* VideoPlayerInterface.PlayerCallback methods */

    @Override
    public void onPlay() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPlay called for activity");
    }

    /**
     * Called for the prepared player. It needs imaController to be set, which initVideoPlayer does
     * before any playback starts.
     */
    @Override
    public void onPrepared() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPrepared called for activity");
        // The heartbeat load is tracked only when the controller reports the ad finished, so the
        // content, not the ad, is measured.
        if (imaController.adFinishedPlaying) {
            AdobeManager.trackHeartbeatVideoLoad(analyticsMajorRes, mediaItem.title, mediaItem.adobeAnalyticsId,videoView.getDuration(), mediaItem.publisher);
        }


        // VOD seeks to the saved position (0 when none is saved), and onSeekComplete then starts
        // playback. Live streams have no resume point and start at once with the same steps.
        if (!mediaItem.live_event) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            videoView.seekTo(sp.getInt(mediaItem.title + mediaItem.id, 0));

        } else {
            AdobeManager.setHeartbeatChannel(mediaItem.ad_channel);
            videoView.play();
            registerAnalyticsAction(AnalyticsAction.ActionType.VOD_BEGIN);
            initialSeek = false;
            startTime = new Date().getTime();
        }


        videoViewContainer.setVisibility(View.VISIBLE);



        postHideSpinner();
    }

    /**
     * Listener on the video view. The first seek after prepare starts playback and logs VOD_BEGIN.
     * Later seeks only update the heartbeat time through the progress thread. Seek end is tracked
     * in both cases.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete() called with: initial seek = [" + initialSeek + "]");
        if (initialSeek) {
            AdobeManager.setHeartbeatChannel(mediaItem.ad_channel);
            videoView.play();
            registerAnalyticsAction(AnalyticsAction.ActionType.VOD_BEGIN);
            initialSeek = false;
            startTime = new Date().getTime();
        } else if (!(reportThread == null)) {
            reportThread.onSeekComplete();
        }

        AdobeManager.trackHeartbeatVideoSeekEnd();
    }

    @Override
    public void onCompleted() {
        DLog.v("ImaLifecycle", "PlayerCallback.onCompleted called for activity");
    }

    /**
     * The spinner is hidden so the view does not keep loading on failure.
     */
    @Override
    public void onError() {
        DLog.v("ImaLifecycle", "PlayerCallback.onError called for activity");
        postHideSpinner();

    }

    /* OnContentCompleteListener methods */

    @Override
    public void onContentComplete() {
        // Ends the heartbeat and logs VOD_100 for every item, live or not.
        DLog.v("ImaLifecycle", "onContentComplete() called for activity, finish()ing");
        DLog.v("VIDEO_TRACKING", "REPORT END");
        long time_elapsed =(new Date().getTime() - startTime) / 1000;

        /* Stop Adobe media heartbeat monitoring */
        AdobeManager.trackHeartbeatVideoComplete();

        registerAnalyticsAction(AnalyticsAction.ActionType.VOD_100);

        startTime = new Date().getTime();

        // Only VOD items reset their resume position to 0 and ask the host whether to continue. If
        // onMediaCompleted returns true, the next video is requested.
        if(!mediaItem.live_event && !mediaItem.live_now) {
            if (host.get() instanceof VideoPlayerHostInterface) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host.get());
                sp.edit().putInt(buildKey(), 0).apply();
                if (((VideoPlayerHostInterface) host.get()).onMediaCompleted()) {
                    ((VideoPlayerHostInterface) host.get()).onNextVideoRequested();
                }
            }
        }
    }

    /*
     * Log an Analytics Action event.
     */
    protected void registerAnalyticsAction(AnalyticsAction.ActionType type) {
        Log.d(TAG, "registerAnalyticsAction() called with: type = [" + type + "]");
        // Events carry the current analyticsMajorRes and analyticsMinorRes, and nothing is sent
        // without an active session.
        if (AnalyticsManager.hasCurrentSession()) {

            AnalyticsManager.registerAction(AnalyticsManager.currentSession.getEvent(type, analyticsMajorRes, analyticsMinorRes, null, null));
        }

    }

    /* OnAdCompleteListener methods */

    @Override
    public void onAdComplete() {
        // Reached from the controller after an ad, or directly from initVideoPlayer when no ad is
        // due.
        DLog.v("VIDEO_TRACKING", "REPORT START");
        startReportThread();
    }


    /*
     * Manages the showing/hiding of the spinner
     */
    protected void showSpinner() {
        // The null checks cover calls made before the views are bound.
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
     * Posts to the activity's UI thread, so callers on background threads can use it. It does
     * nothing once the fragment is detached.
     */
    protected void postShowSpinner() {
        if (!isAdded()) return;
        host.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSpinner();
            }
        });
    }


    protected void postHideSpinner() {
        if (!isAdded()) return;
        host.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
            }
        });
    }

    /**
     * The same key format as onPrepared's title+id lookup. With no item, it returns the empty
     * string.
     */
    private String buildKey() {
        if (mediaItem != null) {
            return mediaItem.title + mediaItem.id;
        }
        return "";
    }

    // Joins major and minor into a slash-terminated path, or null if there is nothing to return.
    private String getAnalyticsGanString(String analyticsMajor, String analyticsMinor) {
        String textToReturn = "";

        // Example: "video" with "123" gives "video/123/", and "video/" with "" gives "video/". A
        // null major returns null.
        if (analyticsMinor != null && analyticsMinor.length() > 0 && analyticsMajor != null) {
            if (analyticsMajor.charAt(analyticsMajor.length() - 1) != '/')
                analyticsMajor += "/";
            analyticsMajor += analyticsMinor;
        }

        textToReturn = analyticsMajor;

        // Empty or null input yields null rather than a bare "/".
        if (textToReturn == null || textToReturn.equals(""))
            return null;


        if (textToReturn.charAt(textToReturn.length() - 1) != '/')
            textToReturn += "/";


        return textToReturn;
    }

}
