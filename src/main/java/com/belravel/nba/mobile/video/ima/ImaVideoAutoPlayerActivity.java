/*
 * Runs the full-screen media player: one audio or video fragment sits in a shared container, and
 * an "up next" list sits below it. The list is the static originalVideoList. It holds an optional
 * queue header followed by the user's queued items, then a second header followed by the items
 * loaded from the server. The activity tracks the current and next positions in that list and
 * moves the isPlayingNext marker whenever playback advances, the queue changes or the user taps an
 * item. Playback can hand off to DockedMediaPlayer on minimize or swipe-down, and RxBus events
 * drive item taps, option menus and queue clearing while the activity is started.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.MediaOptionClickEvent;
import com.belravel.nba.mobile.media.MediaQueueCache;
import com.belravel.nba.mobile.media.MediaQueueCacheClearEvent;
import com.belravel.nba.mobile.media.VideoClickedEvent;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.AudioPlayerClientInterface;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.AudioPlayerHostInterface;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioPlayerFragment;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.OnSwipeTouchListener;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.VideoPlayerClientInterface;
import com.belravel.nba.mobile.video.VideoPlayerHostInterface;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ImaVideoAutoPlayerActivity extends YinzActivity implements
        AdobeManager.LoadingAdobeTracker, VideoPlayerHostInterface, AudioPlayerHostInterface {
    private static final String TAG = ImaVideoAutoPlayerActivity.class.getSimpleName();
    public static final String EXTRA_ITEM = "Video player activity extra media item";
    public static final String EXTRA_CURRENT_ITEM_IDX = "Video player current item index";
    public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
    public static final String EXTRA_AUDIO_RESTORE = "AudioPlayer Restoration from docked player";

    private static final String KEY_CURRENT_MEDIA_ITEM = "saved current media item";
    private static final String KEY_CURRENT_ITEM_IDX = "saved current item index";

    private static final String VIDEO_FRAGMENT = "videofragment";
    private static final String AUDIO_FRAGMENT = "audiofragment";

    @BindView(R.id.upNextRv) RecyclerView upNextRecyclerView;
    @BindView(R.id.ad_container) ViewGroup adContainer;
    @BindView(R.id.ad_image) ImageView adImage;
    @BindView(R.id.ad_view_container) ViewGroup adViewContainer;
    @BindView(R.id.video_container) FrameLayout videoContainer;
    @BindView(R.id.video_full_screen_button) ImageView fullScreenButton;
    @BindView(R.id.main_layout) ConstraintLayout mainLayout;
    @BindView(R.id.video_playing_title) TextView videoPlayingTitle;
    @BindView(R.id.mediaPlayerOptionsContainer) ConstraintLayout mediaPlayerOptionsContainer;
    @BindView(R.id.shareButtonIcon) ImageView shareButtonIcon;
    @BindView(R.id.shareButtonOptionsIcon) ImageView shareButtonOptionsIcon;
    @BindView(R.id.shareButtonText) TextView shareButtonText;
    @BindView(R.id.cancelButtonIcon) ImageView cancelButtonIcon;
    @BindView(R.id.cancelButtonText) TextView cancelButtonText;
    @BindView(R.id.addToQueueIcon) ImageView addToQueueIcon;
    @BindView(R.id.addToQueueText) TextView addToQueueText;
    @BindView(R.id.minimizeButton) ImageView minimizeButton;
    @BindView(R.id.audioControlsContainer) ConstraintLayout audioControlsContainer;
    @BindView(R.id.audioRewindButton) ImageView audioRewindButton;
    @BindView(R.id.audioAdvanceButton) ImageView audioAdvanceButton;
    @BindView(R.id.audioPlayPauseButton) ImageView audioPlayPauseButton;
    @BindView(R.id.audioInfoPageControl) PageControl pageControl;
    @BindView(R.id.audioSeekBar) SeekBar audioSeekbar;
    @BindView(R.id.audioTimeElapsed) TextView audioTimeElapsed;
    @BindView(R.id.audioTimeRemaining) TextView audioTimeRemaining;

    /**
     * Static, so it outlives this instance; it starts at -1 and onCreate overwrites it from the
     * "CURRENT_POSITION" entry of a restored bundle.
     */
    public static int positionRightNow = -1;

    private MediaItem mediaItem;
    /**
     * Starts true so the ad area stays hidden until loadInlineAd gets at least one ad;
     * adjustVideoSize reads it when returning to portrait.
     */
    private boolean noAds = true;
    /**
     * Position of the playing item in originalVideoList, not in the server feed, so it counts any
     * headers and queued items placed before it.
     */
    private int currentItemIdx;
    private boolean audioRestore = false;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private MediaRecyclerViewAdapter mediaRecyclerViewAdapter = null;
    private VideoPlayerClientInterface playerClient;
    private AudioPlayerClientInterface audioPlayerClient;
    private String analyticsMajorRes;
    private String analyticsMinorRes;

    /**
     * Static and shared by every instance: the whole up-next list including header rows. onDestroy
     * clears it, so the next creation finds it empty and reloads it through loadShortList.
     */
    private static List<MediaItem> originalVideoList = Collections.emptyList();
    /**
     * Static list of queued items in queue order; its entries are the same objects that sit at
     * positions 1..n of originalVideoList after the queue header.
     */
    private static List<MediaItem> mediaQueueList = Collections.emptyList();

    private boolean isFullScreen;
    private TextView elapsedTime;
    private TextView remainingTime;
    private Fragment audioPlayerFragment;
    private boolean isMinimized = false;
    private MediaItem optionsMediaItem;

    /**
     * Position in originalVideoList of the item marked isPlayingNext; onNextVideoRequested and
     * onNextAudioRequested play from here.
     */
    private int nextItemIdx;
    private boolean newCreation = true;
    /**
     * Captured just before minimizing so the docked video player can resume in the same play or
     * pause state, both in setUpDockedPlayer and again in onStop.
     */
    private boolean playerWasPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_auto_player_activity_ima_preroll);
        ButterKnife.bind(this);

        Intent extras = getIntent();
        analyticsMajorRes = extras.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = extras.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        // Only a restore from the docked audio player keeps the docked player alive; every other
        // launch releases it so two players never run at once.
        if (extras.hasExtra(EXTRA_AUDIO_RESTORE)) {
            audioRestore = extras.getBooleanExtra(EXTRA_AUDIO_RESTORE, false);
        }
        if (!audioRestore) {
            DockedMediaPlayer.INSTANCE.releaseDockedPlayer(this);
        }

        // A restored bundle wins over the launch intent, so after rotation or process recreation
        // the item that was playing is used rather than the item that first opened the activity.
        if (savedInstanceState != null) {
            newCreation = false;
            mediaItem = (MediaItem) savedInstanceState.getSerializable(KEY_CURRENT_MEDIA_ITEM);
            ImaVideoAutoPlayerActivity.positionRightNow= savedInstanceState.getInt("CURRENT_POSITION");
            Log.d("Vid_Debug", "Got Value as : "+ImaVideoAutoPlayerActivity.positionRightNow);
            currentItemIdx = savedInstanceState.getInt(KEY_CURRENT_ITEM_IDX, -1);
        } else {
            newCreation = true;
            mediaItem = (MediaItem) extras.getSerializableExtra(EXTRA_ITEM);
            currentItemIdx = extras.getIntExtra(EXTRA_CURRENT_ITEM_IDX, -1);
        }

        // The docked player is kept in step with the current item from the start, so a later
        // minimize hands off the right media and source list.
        DockedMediaPlayer.dockedMediaItem = mediaItem;
        DockedMediaPlayer.sourceListPath = mediaItem.sourceListPath;

        MediaQueueCache.getInstance(this);
        loadInlineAd();

        // If the static list is already filled this builds the adapter at once; otherwise it
        // starts an async load that calls back into setupUpNextList.
        setupUpNextList();


        if (mediaItem.type == MediaItem.Type.AUDIO) {
            setUpAudioPlayerClient(false);

        } else {
            setUpVideoPlayerClient();
        }

        // Only the main share icon gets its visibility updated again when playback moves to
        // another item; the text and options icon keep the state set here.
        if (mediaItem.social.isShareable) {
            shareButtonIcon.setVisibility(View.VISIBLE);
            shareButtonText.setVisibility(View.VISIBLE);
            shareButtonOptionsIcon.setVisibility(View.VISIBLE);
        } else {
            shareButtonIcon.setVisibility(View.GONE);
            shareButtonText.setVisibility(View.GONE);
            shareButtonOptionsIcon.setVisibility(View.GONE);
        }

        shareButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonAction(mediaItem);
            }
        });
        // These options-menu buttons act on optionsMediaItem, the row whose options were opened,
        // while the main share icon above always shares the playing item.
        shareButtonOptionsIcon.setOnClickListener(view -> shareButtonAction(optionsMediaItem));
        shareButtonText.setOnClickListener(view -> shareButtonAction(optionsMediaItem));
        cancelButtonIcon.setOnClickListener(view -> closeMediaOptions());
        cancelButtonText.setOnClickListener(view -> closeMediaOptions());
        mediaPlayerOptionsContainer.setOnClickListener(view -> closeMediaOptions());
        addToQueueIcon.setOnClickListener(view -> addToQueueAction(optionsMediaItem));
        addToQueueText.setOnClickListener(view -> addToQueueAction(optionsMediaItem));
        minimizeButton.setOnClickListener(view -> setUpDockedPlayer());

        // A downward swipe anywhere on the layout minimizes the same way the minimize button does.
        mainLayout.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                setUpDockedPlayer();
            }
        });
    }

    /**
     * Records the minimized state and whether video was playing before finishing, because onStop
     * and onDestroy read isMinimized and playerWasPlaying to decide whether to show the docked
     * player and whether to clean up audio.
     */
    private void setUpDockedPlayer() {
        playerWasPlaying = false;
        isMinimized = true;
        if (mediaItem.type == MediaItem.Type.AUDIO) {
            DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(true);
        } else {
            // Only a VideoPlayerFragment exposes its videoView; any other client is treated as not
            // playing.
            if (playerClient instanceof VideoPlayerFragment) {
                VideoPlayerFragment fragment = (VideoPlayerFragment) playerClient;
                playerWasPlaying = fragment.videoView.isPlaying();
            }
            DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(true, playerWasPlaying);
        }
        NavigationManager.removeActivity(this);
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Creates the audio fragment the first time, replacing any video fragment in the container,
     * and wires the play, rewind and forward buttons to it. When an audio client already exists it
     * is reused and told to play the new item id, with isPlayingNext passed through.
     */
    private void setUpAudioPlayerClient(boolean isPlayingNext) {

        fullScreenButton.setVisibility(View.GONE);
        // Forces portrait first, then switches to NOSENSOR so the device's rotation sensor no
        // longer turns the audio screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // Two dots for the audio info pager; updateInfoPager selects one of them as the fragment
        // reports pages.
        pageControl.setNumberOfDots(2);
        pageControl.updateStyling(
                getResources().getColor(R.color.cards_tint_primary_color),
                getResources().getColor(R.color.cards_secondary_text_color)
        );
        pageControl.setVisibility(View.VISIBLE);

        if (audioPlayerClient == null) {
            if (playerClient != null) {
                cleanUpVideoPlayer();
            }
            audioPlayerClient = RedesignAudioPlayerFragment.newInstance(
                    analyticsMajorRes,
                    analyticsMinorRes,
                    mediaItem.id,
                    audioRestore
            );
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.video_container, (Fragment) audioPlayerClient, AUDIO_FRAGMENT)
                    .commit();

            audioControlsContainer.setVisibility(View.VISIBLE);
            videoPlayingTitle.setText(mediaItem.title);
            audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioPlayerClient.playPauseAudio();
                }
            });
            audioRewindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioPlayerClient.rewindAudio();
                }
            });
            audioAdvanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioPlayerClient.forwardAudio();
                }
            });
        } else {
            audioPlayerClient.playNextAudio(mediaItem.id, isPlayingNext);
        }
    }

    /**
     * Shows the video layout and suspends any docked audio before playing. It builds the video
     * fragment only once, removing an audio fragment if one exists. Later calls reuse the existing
     * client and just hand it the new item.
     */
    private void setUpVideoPlayerClient() {
        pageControl.setVisibility(View.GONE);
        DockedMediaPlayer.INSTANCE.suspendAudioPlayer();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        videoContainer.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.VISIBLE);
        audioControlsContainer.setVisibility(View.GONE);
        videoPlayingTitle.setText(mediaItem.title);

        if (playerClient == null) {
            if (audioPlayerClient != null) {
                cleanUpAudioPlayer();
            }
            playerClient = VideoPlayerFragment.newInstance(
                    analyticsMajorRes,
                    analyticsMinorRes,
                    mediaItem
            );
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.video_container, (Fragment) playerClient, VIDEO_FRAGMENT)
                    .commit();

            // The button only requests an orientation; isFullScreen and the layout change later,
            // in onConfigurationChanged through adjustVideoSize.
            fullScreenButton.setOnClickListener(view -> {
                if (!isFullScreen)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            });
        } else {
            playerClient.playMedia(mediaItem);
        }
    }

    /**
     * commitAllowingStateLoss lets the fragment swap go through even after the state has been
     * saved; the client is nulled so the next setup call builds a fresh fragment.
     */
    private void cleanUpVideoPlayer() {
        playerClient.cleanup();
        getSupportFragmentManager()
                .beginTransaction()
                .remove((Fragment) playerClient)
                .commitAllowingStateLoss();
        playerClient = null;
    }

    /**
     * Mirrors cleanUpVideoPlayer for audio; nulling the field is what makes setUpAudioPlayerClient
     * create a new fragment next time.
     */
    private void cleanUpAudioPlayer() {
        audioPlayerClient.playerCleanup();
        getSupportFragmentManager()
                .beginTransaction()
                .remove((Fragment) audioPlayerClient)
                .commitAllowingStateLoss();
        audioPlayerClient = null;
    }

    /**
     * With a loaded list, marks the next item, binds a fresh adapter and, when nothing is queued,
     * scrolls so the next item is at the top. For example, with currentItemIdx 3 and 10 entries,
     * row 4 is scrolled to offset 0. An empty list triggers the network load instead.
     */
    private void setupUpNextList() {
        if (!originalVideoList.isEmpty()) {
            maintainCurrentPlayingState();
            mediaRecyclerViewAdapter = new MediaRecyclerViewAdapter();
            mediaRecyclerViewAdapter.setItems(originalVideoList);
            upNextRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            upNextRecyclerView.setAdapter(mediaRecyclerViewAdapter);
            if (currentItemIdx + 1 < originalVideoList.size() && mediaQueueList.isEmpty()) {
                ((LinearLayoutManager) Objects.requireNonNull(upNextRecyclerView.getLayoutManager()))
                        .scrollToPositionWithOffset(currentItemIdx + 1, 0);
            }
        } else {
            loadShortList();
        }
    }

    /**
     * Requests inline ads off the main thread and shows only the first ad returned. An image_url
     * shows a clickable image, while a doubleclick_id without an image builds a banner AdView
     * filling adViewContainer. An empty result hides the whole ad area.
     */
    private void loadInlineAd() {
        subscriptions.add(AdService.getInlineAdsObservable("AUTOPLAY_VIDEO", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ads -> {
                    if (ads.ads.length > 0) {

                        noAds = false;
                        adContainer.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(ads.ads[0].image_url)) {
                            adImage.setVisibility(View.VISIBLE);
                            adViewContainer.setVisibility(View.GONE);
                            Picasso.get().load(ads.ads[0].image_url).into(adImage);
                            adContainer.setOnClickListener(view1 -> {
                                AnalyticsManager.registerInlineClickEvent(getString(R.string.analytics_res_major_home), null, ads.ads[0].id, getString(R.string.app_id));
                                if (!TextUtils.isEmpty(ads.ads[0].clickthrough_url)) {
                                    Intent nextIntent;
                                    // Clickthrough URLs starting with "http" open in the in-app
                                    // WebActivity; any other scheme goes through the app URL
                                    // resolver to build an intent without launching it, and the
                                    // intent is started here.
                                    if (ads.ads[0].clickthrough_url.startsWith("http")) {
                                        nextIntent = new Intent(this, WebActivity.class);
                                        nextIntent.putExtra("Web activity extra url", ads.ads[0].clickthrough_url);
                                        nextIntent.putExtra("Web activity extra title", ads.ads[0].title);
                                        nextIntent.putExtra("Web activity extra analytics major res", "AD_WEB");
                                        nextIntent.putExtra("Web activity extra analytics minor res", ads.ads[0].id);
                                    } else
                                        nextIntent = YCUrlResolver.get().intentForUrl(ads.ads[0].clickthrough_url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                    startActivity(nextIntent);
                                }
                            });
                        } else if (ads.ads[0].doubleclick_id != null) {
                            adImage.setVisibility(View.GONE);
                            adViewContainer.removeAllViews();
                            AdView adView = new AdView(this);
                            adView.setAdSize(AdSize.BANNER);
                            adView.setAdUnitId(ads.ads[0].doubleclick_id);
                            // -1 is MATCH_PARENT for both width and height, so the banner fills
                            // its container.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                            adViewContainer.addView(adView, params);
                            adView.loadAd(new AdRequest.Builder().build());
                            adViewContainer.setVisibility(View.VISIBLE);
                        }
                    } else {

                        noAds = true;
                        adContainer.setVisibility(View.GONE);
                    }

                }));
    }

    /**
     * Sets the isPlayingNext marker and nextItemIdx for the current item. With a queue whose head
     * is the playing item and at least two entries, the second queued item (list position 2) is
     * next; otherwise the head (position 1) is next. The scan then sets currentItemIdx to the last
     * position whose id matches. When nothing is queued, the entry after that position is marked
     * next. For example, a match at 4 marks position 5.
     */
    private void maintainCurrentPlayingState() {
        if (mediaItem != null) {
            if (!mediaQueueList.isEmpty()) {
                if (mediaQueueList.get(0).id.equals(mediaItem.id) && mediaQueueList.size() > 1) {
                    mediaQueueList.get(1).isPlayingNext = true;
                    nextItemIdx = 2;
                } else {
                    mediaQueueList.get(0).isPlayingNext = true;
                    nextItemIdx = 1;
                }
            }

            for (int i = 0; i < originalVideoList.size(); i++) {
                if (originalVideoList.get(i).id.equals(mediaItem.id)) {
                    currentItemIdx = i;
                    if (i + 1 < originalVideoList.size() && mediaQueueList.isEmpty()) {
                        originalVideoList.get(i + 1).isPlayingNext = true;
                        nextItemIdx = i + 1;
                    }
                }
            }

        }
    }

    /**
     * Landscape pins the video's bottom to the parent and uses "W,16:9", so width follows the
     * screen height; portrait unpins the bottom and uses "H,16:9", so height follows width. A
     * 1080-wide portrait screen gives a 607.5-high video. The title and ad are hidden in landscape
     * and restored in portrait only when an ad was loaded.
     */
    private void adjustVideoSize(int rotation) {

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mainLayout);
        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            constraintSet.connect(R.id.video_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.setDimensionRatio(R.id.video_container, "W,16:9");
            videoPlayingTitle.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.icon_fullscreen_exit_nfl).into(fullScreenButton);
        } else {
            isFullScreen = false;
            constraintSet.setDimensionRatio(R.id.video_container, "H,16:9");
            constraintSet.clear(R.id.video_container, ConstraintSet.BOTTOM);
            videoPlayingTitle.setVisibility(View.VISIBLE);
            if (!noAds) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }
            Picasso.get().load(R.drawable.icon_fullscreen_enter_nfl).into(fullScreenButton);
        }
        constraintSet.applyTo(mainLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unsubscribes the composite, which then has no subscriptions and cannot take new
        // ones, so a new composite is made here. The up-next list is rebuilt only if no adapter
        // exists yet.
        if (subscriptions == null || !subscriptions.hasSubscriptions()) {
            subscriptions = new CompositeSubscription();
            if (mediaRecyclerViewAdapter == null) {
                setupUpNextList();
            }
        }
        // Each handler removes the last sticky event before acting, so re-registering on the next
        // onStart does not replay an old tap.
        subscriptions.add(RxBus.getNamedInstance("VIDEO_Q_BUS")
                .register(VideoClickedEvent.class, new Action1<VideoClickedEvent>() {
                    @Override
                    public void call(VideoClickedEvent event) {
                        RxBus.getNamedInstance("VIDEO_Q_BUS").removeLastStickyEvent();
                        playVideoAtIndex(event.index, false);
                    }
                })
        );

        subscriptions.add(RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS")
                .register(MediaOptionClickEvent.class, new Action1<MediaOptionClickEvent>() {
                    @Override
                    public void call(MediaOptionClickEvent event) {
                        RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS").removeLastStickyEvent();
                        showMediaOptions(event.item);
                    }
                })
        );

        subscriptions.add(RxBus.getNamedInstance("MEDIA_PLAYER_QUEUE_CLEAR")
                .register(MediaQueueCacheClearEvent.class, new Action1<MediaQueueCacheClearEvent>() {
                    @Override
                    public void call(MediaQueueCacheClearEvent event) {
                        RxBus.getNamedInstance("MEDIA_PLAYER_QUEUE_CLEAR").removeLastStickyEvent();
                        clearQueue();
                    }
                })
        );
    }

    /**
     * Clears the stored queue, removes the queue section from the front of the list and rebinds
     * the adapter. setupUpNextList then re-marks the next item and rescrolls now that no queue is
     * present.
     */
    private void clearQueue() {
        MediaQueueCache.getInstance(this).clearMediaQueue(this);
        if (!mediaQueueList.isEmpty()) {
            for (MediaItem playlistItem : mediaQueueList) {
                playlistItem.isMediaQueued = false;
                playlistItem.isPlayingNext = false;
            }
            // drop the queue header, then the queued items that followed it
            originalVideoList.remove(0);
            // For example, [queueHeader, A, B, header, v1] with two queued items becomes [A, B,
            // header, v1] after removing position 0, then [header, v1] once the first two entries
            // are cleared.
            if (mediaQueueList.size() > 0) {
                originalVideoList.subList(0, mediaQueueList.size()).clear();
            }

            for (MediaItem playlistItem : mediaQueueList) {
                playlistItem.isMediaQueued = false;
                playlistItem.isPlayingNext = false;
            }
            mediaQueueList.clear();
            mediaRecyclerViewAdapter.setItems(originalVideoList);
            mediaRecyclerViewAdapter.notifyDataSetChanged();

            if (getDuplicateMediaIndex() + 1 > originalVideoList.size()) {
                originalVideoList.get(getDuplicateMediaIndex() + 1).isPlayingNext = true;
                mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex() + 1);
            }
        }
        setupUpNextList();
    }

    /**
     * isPlayingNext is true for automatic advances and false for taps on a list row. When
     * advancing with a non-empty queue, the playing item leaves the queue if it was queued, and
     * the new head of the queue at position 1 becomes current. The player matching the new item's
     * type then takes over.
     */
    void playVideoAtIndex(int index, boolean isPlayingNext) {
        if (isPlayingNext && !mediaQueueList.isEmpty()) {
            if (mediaItem.isMediaQueued) {
                removeFromMediaQueue(mediaItem);
            }
            if (!mediaQueueList.isEmpty()) {
                currentItemIdx = 1;
                // Position 1 is always the first queued item, because the queue header sits at
                // position 0.
                mediaItem = originalVideoList.get(currentItemIdx);
                mediaItem.isPlayingNext = false;
                if (mediaItem.social.isShareable) {
                    shareButtonIcon.setVisibility(View.VISIBLE);
                } else {
                    shareButtonIcon.setVisibility(View.GONE);
                }
                DockedMediaPlayer.dockedMediaItem = mediaItem;

                // A header right after the current item means it was the only queued item left.
                // The next item is then the first entry after the header, or the entry after a
                // second copy of the current item further down the list.
                if (originalVideoList.get(currentItemIdx + 1).isMediaListHeader && currentItemIdx + 2 < originalVideoList.size()) {

                    // getDuplicateMediaIndex returns the last position with the current id. A
                    // value different from currentItemIdx means the item also appears in the main
                    // list, so playback continues after that copy rather than at the top of the
                    // main list.
                    if (getDuplicateMediaIndex() >= 0
                            && currentItemIdx != getDuplicateMediaIndex()
                            && getDuplicateMediaIndex() + 1 < originalVideoList.size()) {

                        originalVideoList.get(currentItemIdx).isPlayingNext = false;
                        if (getDuplicateMediaIndex() + 1 < originalVideoList.size()) {
                            originalVideoList.get(getDuplicateMediaIndex() + 1).isPlayingNext = true;
                            nextItemIdx = getDuplicateMediaIndex() + 1;
                            mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex() + 1);
                        }
                        originalVideoList.get(getDuplicateMediaIndex()).isPlayingNext = false;
                        mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx);
                        mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex());
                    } else {
                        originalVideoList.get(currentItemIdx).isPlayingNext = false;
                        if (currentItemIdx + 2 < originalVideoList.size()) {
                            originalVideoList.get(currentItemIdx + 2).isPlayingNext = true;
                            nextItemIdx = currentItemIdx + 2;
                            mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 2);
                        }
                        mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx);
                    }
                } else {
                    // More queued items follow, so the entry right after the current one is next.
                    originalVideoList.get(currentItemIdx).isPlayingNext = false;
                    originalVideoList.get(currentItemIdx + 1).isPlayingNext = true;
                    mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx);
                    mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 1);
                    nextItemIdx = currentItemIdx + 1;
                }
            } else {
                // The queue emptied when the playing item was removed. That removed both the item
                // and the queue header, so the precomputed index is shifted down by two. For
                // example, nextItemIdx 4 becomes 2.
                playFromUpcomingList(index - 2);
            }

        } else {
            // Tapping a header row plays the entry just below it.
            if (originalVideoList.get(index).isMediaListHeader) {
                playFromUpcomingList(index + 1);
            } else {
                playFromUpcomingList(index);
            }

        }

        if (mediaItem.type == MediaItem.Type.AUDIO) {
            setUpAudioPlayerClient(isPlayingNext);
        } else {
            setUpVideoPlayerClient();
        }
        videoPlayingTitle.setText(mediaItem.title);
    }

    /**
     * Scans the whole list and keeps the last match, so an item that is both queued and in the
     * main list reports its main-list position; -1 when the id is absent.
     */
    private int getDuplicateMediaIndex() {
        int index = -1;
        for (int i = 0; i < originalVideoList.size(); i++) {
            if (mediaItem.id.equals(originalVideoList.get(i).id)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Clears the isPlayingNext marker wherever it currently sits and makes the entry at index
     * current. It then marks the following entry as next, skipping a header row, and scrolls it to
     * the top. With a queue present, the first queued entry at position 1 is marked next instead.
     */
    private void playFromUpcomingList(int index) {
        Log.d(TAG, "playFromUpcomingList() called with: index = [" + index + "]");
        if (currentItemIdx + 1 < originalVideoList.size()) {
            if (originalVideoList.get(currentItemIdx + 1).isMediaListHeader && currentItemIdx + 2 < originalVideoList.size()) {
                if (getDuplicateMediaIndex() >= 0
                        && currentItemIdx != getDuplicateMediaIndex()
                        && getDuplicateMediaIndex() + 1 < originalVideoList.size()) {
                    originalVideoList.get(getDuplicateMediaIndex() + 1).isPlayingNext = false;
                    mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex() + 1);
                }
            } else {
                originalVideoList.get(currentItemIdx + 1).isPlayingNext = false;
                mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 1);
            }
        }
        // Position 0 is always a header, so only positive indexes have a marker to clear on the
        // chosen entry.
        if (index > 0) {
            originalVideoList.get(index).isPlayingNext = false;
            mediaRecyclerViewAdapter.notifyItemChanged(index);
        }
        currentItemIdx = index;
        mediaItem = originalVideoList.get(currentItemIdx);
        DockedMediaPlayer.dockedMediaItem = mediaItem;
        if (mediaItem.social.isShareable) {
            shareButtonIcon.setVisibility(View.VISIBLE);
        } else {
            shareButtonIcon.setVisibility(View.GONE);
        }

        if (currentItemIdx + 1 < originalVideoList.size() && mediaQueueList.isEmpty()) {
            if (originalVideoList.get(currentItemIdx + 1).isMediaListHeader && currentItemIdx + 2 < originalVideoList.size()) {
                originalVideoList.get(currentItemIdx + 2).isPlayingNext = true;
                nextItemIdx = currentItemIdx + 2;
                mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 2);
            } else {
                originalVideoList.get(currentItemIdx + 1).isPlayingNext = true;
                nextItemIdx = currentItemIdx + 1;
                mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 1);
            }

            ((LinearLayoutManager) Objects.requireNonNull(upNextRecyclerView.getLayoutManager()))
                    .scrollToPositionWithOffset(currentItemIdx + 1, 0);
        } else if (!mediaQueueList.isEmpty()) {
            // While a queue exists it plays before the rest of the list, so position 1, its head,
            // is next regardless of where the current item sits.
            nextItemIdx = 1;
            originalVideoList.get(nextItemIdx).isPlayingNext = true;
            mediaRecyclerViewAdapter.notifyItemChanged(nextItemIdx);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the index and item are saved; the static lists survive recreation in the same
        // process by themselves.
        outState.putInt(KEY_CURRENT_ITEM_IDX, currentItemIdx);
        outState.putSerializable(KEY_CURRENT_MEDIA_ITEM, mediaItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Video layouts follow the device orientation; for audio any rotation is turned back to
        // portrait.
        if (mediaItem != null && mediaItem.type == MediaItem.Type.VIDEO) {
            DLog.v(TAG, "onConfig changed:" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
            adjustVideoSize(newConfig.orientation);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onResume() {
        // The full player is on screen, so both docked players are hidden, and the screen is kept
        // on until onPause clears the flag.
        DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(false, false);
        DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Bus handlers must not reach views after the activity stops; onStart builds a new
        // composite.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // After a minimize the matching docked player is shown, with video resuming only if it was
        // playing; otherwise both docked views stay hidden.
        if (!isMinimized) {
            if (mediaItem.type == MediaItem.Type.AUDIO) {
                DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(false);
            } else {
                DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(false, false);
            }
        } else {
            if (mediaItem.type == MediaItem.Type.AUDIO) {
                DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(true);
            } else {
                DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(true, playerWasPlaying);
            }
        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Fragments are removed with state loss allowed because this runs after the state may
        // already have been saved.
        if (playerClient != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove((Fragment) playerClient)
                    .commitAllowingStateLoss();
        }
        if (audioPlayerClient != null) {
            // Audio is not cleaned up after a minimize, leaving it to the docked player that
            // setUpDockedPlayer showed.
            if (!isMinimized)
                audioPlayerClient.playerCleanup();
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove((Fragment) audioPlayerClient)
                    .commitAllowingStateLoss();
        }
        // Clearing the shared list forces the next instance to reload it instead of showing stale
        // markers.
        originalVideoList.clear();
        super.onDestroy();
    }

    @Override
    public String getAnalyticsMajorString() {
        return "AUTOPLAY_VIDEO";
    }

    @Override
    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    private void shareButtonAction(MediaItem item) {
        // The analytics resources come from the playing item even when a different item from the
        // options menu is shared.
        ShareLauncher shareLauncher = new ShareLauncher(this, mediaItem.getResourceMajor(), mediaItem.getResourceMinor());
        shareLauncher.setShareData(item);
        shareLauncher.systemShare();
        closeMediaOptions();
    }

    private void closeMediaOptions() {
        mediaPlayerOptionsContainer.setVisibility(View.GONE);
    }

    /**
     * Toggles the queue state of the item from the options menu: a queued item is removed from
     * both the cache and the list, and any other item is stored in the cache and inserted into the
     * list.
     */
    private void addToQueueAction(MediaItem item) {
        if (item.isMediaQueued) {
            removeFromMediaQueue(item);
            MediaQueueCache.getInstance(this).removeMediaItem(item.id, this);
        } else {
            item.isMediaQueued = false;
            MediaQueueCache.getInstance(this).storeMediaQueue(item, this);
            addToMediaQueue(item);
        }
        closeMediaOptions();

    }

    /**
     * The first queued item creates the queue section: a header at 0 and the item at 1, which
     * becomes next. The marker at the old nextItemIdx is cleared first, because that position
     * shifts after the inserts. Later items go in right after the last queued entry. For example,
     * with one item at position 1, the second is inserted at 2.
     */
    private void addToMediaQueue(MediaItem item) {
        item.isMediaQueued = true;
        if (mediaQueueList.isEmpty()) {
            originalVideoList.get(nextItemIdx).isPlayingNext = false;
            originalVideoList.add(0, getHeaderItem(true));
            originalVideoList.add(1, item);
            item.isPlayingNext = true;
            mediaQueueList.add(item);
        } else {
            // A nextItemIdx above 2 points into the main list, so its marker is cleared now that a
            // queued item plays first.
            if (nextItemIdx > 2) {
                originalVideoList.get(nextItemIdx).isPlayingNext = false;
                mediaRecyclerViewAdapter.notifyItemChanged(nextItemIdx);
            }
            mediaQueueList.add(item);

            // If the playing item heads the queue, the newly added second entry at position 2
            // becomes next.
            if (mediaQueueList.size() > 1 && mediaQueueList.get(0).id.equals(mediaItem.id)) {
                mediaQueueList.get(1).isPlayingNext = true;
                nextItemIdx = 2;
            }

            originalVideoList.add(mediaQueueList.size(), item);
        }
        mediaRecyclerViewAdapter.setItems(originalVideoList);
        mediaRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Removes an item from the cache, the queue and the list; its list position is its queue index
     * plus one. When the last queued item goes, the header at position 0 is removed too.
     */
    private void removeFromMediaQueue(MediaItem item) {
        item.isMediaQueued = false;
        item.isPlayingNext = false;
        int queueIndex = getQueuedIndex(item.id);
        MediaQueueCache.getInstance(this).removeMediaItem(item.id, this);
        if (!mediaQueueList.isEmpty()) {
            mediaQueueList.remove(queueIndex);
        }

        // the queue header sits at position 0, so queued items are shifted by one
        if (!originalVideoList.isEmpty()) {
            originalVideoList.remove(queueIndex + 1);
        }

        if (mediaQueueList.isEmpty()) {
            originalVideoList.remove(0);
        }


        mediaRecyclerViewAdapter.setItems(originalVideoList);
        mediaRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the position within mediaQueueList, not within originalVideoList, and falls back to
     * 0 when the id is absent.
     */
    private int getQueuedIndex(String id) {
        for (int index = 0; index < mediaQueueList.size(); index++) {
            if (mediaQueueList.get(index).id.equals(id)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * The queued flag is refreshed from the cache before drawing, and the queue action is hidden
     * for the playing item itself.
     */
    private void showMediaOptions(MediaItem item) {
        optionsMediaItem = item;
        if (isMediaQueued(item.id)) {
            item.isMediaQueued = true;
        }
        if (!item.id.equals(mediaItem.id)) {
            addToQueueText.setVisibility(View.VISIBLE);
            addToQueueIcon.setVisibility(View.VISIBLE);
        } else {
            addToQueueText.setVisibility(View.GONE);
            addToQueueIcon.setVisibility(View.GONE);
        }

        if (item.isMediaQueued) {
            Picasso.get().load(R.drawable.icon_remove_queue).into(addToQueueIcon);
            addToQueueText.setText(getString(R.string.remove_from_queue));
        } else {
            Picasso.get().load(R.drawable.icon_add_to_queue).into(addToQueueIcon);
            addToQueueText.setText(getString(R.string.add_to_queue));
        }
        mediaPlayerOptionsContainer.setVisibility(View.VISIBLE);

    }

    private boolean isMediaQueued(String id) {
        return MediaQueueCache.getInstance(this).isMediaItemQueued(id);
    }


    @Override
    protected String getAdobePageDetail() {
        return mediaItem == null ? "" : mediaItem.title;
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        return null;
    }

    @Override
    public Object getAnalyticsExtraDataObject() {
        return mediaItem;
    }

    /**
     * True while any entry follows the current position, telling the player there is something to
     * advance to.
     */
    @Override
    public boolean onMediaCompleted() {
        return currentItemIdx + 1 < originalVideoList.size();
    }

    @Override
    public void onNextVideoRequested() {
        playVideoAtIndex(nextItemIdx, true);
    }

    @Override
    public void onNextAudioRequested() {
        // Audio advances only when nextItemIdx is still inside the list; the video path does not
        // check this.
        if (nextItemIdx < originalVideoList.size()) {
            playVideoAtIndex(nextItemIdx, true);
        }
    }

    /**
     * Starts a new list: the cached queue with its header when the queue is non-empty, then always
     * the header for the main items. Queued flags for next are reset, since
     * maintainCurrentPlayingState sets them again.
     */
    private void getQueuedMediaList() {
        originalVideoList = new ArrayList<>();
        mediaQueueList = MediaQueueCache.getInstance(this).getMediaQueueList();
        for (MediaItem item : mediaQueueList) {
            item.isPlayingNext = false;
        }
        if (!mediaQueueList.isEmpty()) {
            addHeaderItem(true);
            originalVideoList.addAll(mediaQueueList);
        }
        addHeaderItem(false);
    }

    private void addHeaderItem(boolean hasHeaderAction) {
        originalVideoList.add(getHeaderItem(hasHeaderAction));
    }

    /**
     * Header rows are empty MediaItems told apart by isMediaListHeader; hasHeaderAction is true
     * only for the queue header.
     */
    private MediaItem getHeaderItem(boolean hasHeaderAction) {
        MediaItem headerItem = new MediaItem(new Node());
        headerItem.isMediaListHeader = true;
        headerItem.hasHeaderAction = hasHeaderAction;
        return headerItem;
    }

    /**
     * Runs on the io scheduler and delivers on the main thread. The result rebuilds the list as
     * the queue section followed by every video and audio item in each group, then binds it.
     * Errors are only logged, leaving the list empty.
     */
    private void loadShortList() {
        subscriptions.add(getShortListObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaData>() {
                    @Override
                    public void call(MediaData mediaData) {
                        getQueuedMediaList();
                        for (MediaGroup group : mediaData) {
                            for (MediaItem item : group) {
                                if (item.type == MediaItem.Type.VIDEO || item.type == MediaItem.Type.AUDIO) {
                                    item.isMediaAutoplayItem = true;
                                    originalVideoList.add(item);
                                }
                            }
                        }
                        setupUpNextList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                    }
                })
        );
    }

    /**
     * Fetches the built URL with the shared cached client and default headers, parsing the body
     * into MediaData. Any non-success status or IO or state failure yields MediaData over an empty
     * Node, so subscribers get no groups instead of an error.
     */
    private Observable<MediaData> getShortListObservable() {
        return getFullUrlObservable()
                .map(new Func1<String, MediaData>() {
                    @Override
                    public MediaData call(String s) {
                        OkHttpClient client = OkConnectionFactory.getCachedClient();
                        Request req = new Request.Builder()
                                .url(s)
                                .headers(Headers.of(ConnectionFactory.DEFAULT_HEADERS))
                                .build();
                        try {
                            DLog.v("RxLoad", "Requesting: " + req.url().toString());
                            Response response = client.newCall(req).execute();
                            if (response.isSuccessful()) {
                                MediaData mediaData = new MediaData(NodeFactory.nodeFromBytes(response.body().bytes()));
                                response.close();
                                return mediaData;
                            }
                            return new MediaData(new Node());
                        } catch (IOException | IllegalStateException e) {
                            return new MediaData(new Node());
                        }
                    }
                });
    }

    /**
     * Builds the list URL from the base URL plus the current item's sourceListPath, or the default
     * video filter path when it has none. It then appends default parameters, extra parameters
     * and, when the geo flag is true, geo parameters. Each zipWith takes the single value of a
     * one-item source.
     */
    protected Observable<String> getFullUrlObservable() {

        String videoLoadPath = getString(R.string.LOADING_PATH_FILTER_VIDEO) + "media-type/V";
        String checkedVideoLoadPath = (mediaItem != null && !TextUtils.isEmpty(mediaItem.sourceListPath)) ? mediaItem.sourceListPath : videoLoadPath;

        return Observable.just(BaseConfig.getBaseUrl() + checkedVideoLoadPath)
                .zipWith(getDefaultParametersMapObservable(),
                        new Func2<String, Map<String, String>, String>() {
                            @Override
                            public String call(String s, Map<String, String> params) {
                                return ConnectionFactory.addQueryParameters(s, params);
                            }
                        }
                )
                .zipWith(getAdditionalParametersMapObservable(),
                        new Func2<String, Map<String, String>, String>() {
                            @Override
                            public String call(String s, Map<String, String> params) {
                                return ConnectionFactory.addQueryParameters(s, params);
                            }
                        }
                )
                .zipWith(getShouldAddGeoParametersObservable(),
                        new Func2<String, Boolean, String>() {
                            @Override
                            public String call(String s, Boolean aBoolean) {
                                return aBoolean ? ConnectionFactory.addQueryParameters(s, ConnectionFactory.getGeoParameters()) : s;
                            }
                        }
                );
    }

    private Observable<? extends Map<String, String>> getDefaultParametersMapObservable() {
        return Observable.just(ConnectionFactory.DEFAULT_PARAMETERS);
    }

    /**
     * Protected hook that always adds geo parameters here; a subclass can override it to skip
     * them.
     */
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.just(true);
    }

    /**
     * Built lazily on subscription, so the hidden-settings preview flag is read at request time;
     * an empty map adds nothing.
     */
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                HashMap<String, String> additionalParams = new HashMap<>();
                if (HiddenSettingsActivity.isInPreviewMode) {
                    additionalParams.put("preview", "true");
                }
                return additionalParams;
            }
        });
    }

    @Override
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        audioSeekbar.setOnSeekBarChangeListener(listener);
    }

    @Override
    public void updatePlayerElapsedTime(String timeValue) {
        audioTimeElapsed.setText(timeValue);
    }

    @Override
    public void updatePlayerRemainingTime(String timeValue) {
        audioTimeRemaining.setText(timeValue);
    }

    @Override
    public void updatePlayerProgress(int progress) {
        audioSeekbar.setProgress(progress);
    }

    @Override
    public void updatePlayerSeekBarMax(int maxProgress) {
        audioSeekbar.setMax(maxProgress);
    }

    /**
     * isPlayIcon true shows the play icon, meaning audio is paused; the content description
     * changes with it for accessibility.
     */
    @Override
    public void setPlayPauseState(boolean isPlayIcon) {
        if (isPlayIcon) {
            Picasso.get().load(R.drawable.icon_play_large).into(audioPlayPauseButton);
            audioPlayPauseButton.setContentDescription(getString(R.string.acc_audio_activity_play));
        } else {
            Picasso.get().load(R.drawable.icon_pause_small).into(audioPlayPauseButton);
            audioPlayPauseButton.setContentDescription(getString(R.string.acc_audio_actiivty_pause));
        }
    }

    @Override
    public void updateInfoPager(int currentPage) {
        // The page index comes from the audio fragment and selects one of the two dots set up in
        // setUpAudioPlayerClient.
        pageControl.setSelected(currentPage);
    }
}
