/*
 * Plays one media item passed in the launching Intent, decides whether a preroll ad runs first,
 * and reports playback to analytics and loyalty services. Startup goes onCreate → setup →
 * followRedirects, which resolves the item URL and then calls initVideoPlayer; if the static
 * preroll config is not loaded yet, initVideoPlayer subscribes to it and runs setup again once it
 * arrives or fails. The ad decision uses a plays-since-ad counter, kept in a static field or in
 * shared preferences, together with per-channel intervals from the config. Content start
 * (onAdComplete, reached through the listener or directly when no ad plays) launches
 * ProgressReportingThread, which polls the video view to send quartile events and heartbeat times.
 * Pause, resume and destroy save and restore the playback position in default shared preferences
 * under a key built from title and item id.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.content.Intent;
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

public class ImaVideoPlayerActivity extends YinzActivity
		implements VideoPlayerInterface.PlayerCallback, ImaVideoPlayer.OnContentCompleteListener,
		ImaVideoPlayer.OnAdCompleteListener, AdobeManager.LoadingAdobeTracker,
		MediaPlayer.OnSeekCompleteListener {
	/**
	 * Intent extra keys the launcher supplies; EXTRA_ITEM must hold a MediaItem, because setup
	 * reads mediaItem.url directly.
	 */
	public static final String EXTRA_ITEM = "Video player activity extra media item",
			EXTRA_IS_LIVE = "Video player activity extra boolean is live",
			EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res",
			EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
	/**
	 * Preference file name and key for the plays counter, used only when the config's
	 * persist_counter is set.
	 */
	public static final String PREROLL_VIDEO_PLAYS_VALUE = "Video player preroll played count",
			PREROLL_CONFIG_PREF_FILE = "Video player preroll config pref file ";
	/**
	 * Process-wide state shared by every instance: IMA_INITIALIZED turns true only through
	 * initPreroll, and PLAYS_SINCE_AD counts content starts for the non-persisted case.
	 */
	public static boolean IMA_INITIALIZED = false;
	public static int PLAYS_SINCE_AD = 0;
	/**
	 * Read by initVideoPlayer, getPlaysSinceAd and incrementPlaysSinceAd, which all dereference
	 * it; it is set by initPreroll before IMA_INITIALIZED becomes true.
	 */
	private static com.belravel.common.android.ads.PrerollConfig PREROLL_CONFIG = null;
	/**
	 * Stores the config and marks IMA ready, so the next initVideoPlayer takes the ad-decision
	 * branch instead of fetching the config; the argument's fields are logged, so it must be
	 * non-null.
	 */
	public static void initPreroll(com.belravel.common.android.ads.PrerollConfig config) {
		DLog.v("Preroll", "Setting AD_UNIT_ID to " + config.ad_unit_id + " and SIZE to " + config.size);
		PREROLL_CONFIG = config;
		IMA_INITIALIZED = true;
	}
	private ProgressReportingThread reportThread;
	private ImaVideoView videoView;
	private ProgressSpinner spinner;
	private View spinnerFrame;
	private long startTime;
	private MediaItem mediaItem;
	private String analyticsMajorRes;
	private String analyticsMinorRes;
	private boolean isLiveStream;
	private boolean isVodReferrer;
	private ImaController imaController;
	private String video_title;
	private Subscription subscription;
	private ViewGroup adContainer;
	/**
	 * Last position read from the controller or restored from saved state, -1 until one is known;
	 * being static, it outlives the activity instance.
	 */
	public static int positionRightNow = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** Saved Instance being used for pausing and resuming videos **/
		if(savedInstanceState!=null)
		{
			// Restores the value onSaveInstanceState wrote under the same key.
			positionRightNow = savedInstanceState.getInt("CURRENT_POSITION");
			Log.d("Vid_Debug","Got Value as : "+positionRightNow);
		}

		// Extras are read before super.onCreate and setup because setup immediately needs
		// mediaItem.url.
		Intent in = this.getIntent();
		mediaItem = (MediaItem) in.getSerializableExtra(EXTRA_ITEM);
		analyticsMajorRes = in.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = in.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		isLiveStream = in.getBooleanExtra(EXTRA_IS_LIVE, false);

		// The title also serves as the Adobe page detail and as the prefix of the resume-position
		// key.
		video_title = mediaItem != null ? mediaItem.title : "";

		super.onCreate(savedInstanceState);
		setup();

		// The major analytics resource picks the loyalty action: VOD plays post an event on the
		// loyalty bus, while live media, live angle and replay go through the legacy manager with
		// the title and minor resource. A null or unmatched value reports nothing.
		final String majorVodRes = this.getResources().getString(R.string.analytics_res_major_video_vod),
				majorLiveMediaRes = this.getResources().getString(R.string.analytics_res_major_live_media_video),
				majorLiveAngleRes = this.getResources().getString(R.string.analytics_res_major_video_live_play),
				majorReplayRes = this.getResources().getString(R.string.analytics_res_major_video_replay_play);
		if (analyticsMajorRes != null) {
			if (analyticsMajorRes.equals(majorVodRes))
			{
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
			}
			else if (analyticsMajorRes.equals(majorLiveMediaRes))
			{

				com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.reportAction(this, new com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.UserAction(com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes));
			}
			else if (analyticsMajorRes.equals(majorLiveAngleRes))
			{

				com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.reportAction(this, new com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.UserAction(com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes));
			}
			else if (analyticsMajorRes.equals(majorReplayRes))
			{

				com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.reportAction(this, new com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.UserAction(com.belravel.nba.mobile.rewards.LegacyLoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes));
			}
		}
	}

	/**
	 * Inflates the layout, finds the views and starts redirect resolution; playback setup
	 * continues asynchronously from followRedirects. It can run a second time after the preroll
	 * config arrives, re-inflating the layout and repeating the request.
	 */
	private void setup() {
		setContentView(R.layout.video_player_activity_ima_preroll);

		spinner = (com.belravel.common.android.ui.ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
		spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
		videoView = (ImaVideoView) findViewById(R.id.video_player_video);
		// Seek completion re-arms the report thread and sends the Adobe seek-end event.
		videoView.setOnSeekCompleteListener(this);
		adContainer = (ViewGroup) findViewById(com.pelrero.ads.R.id.ad_container);
		followRedirects(mediaItem.url);

	}

	/**
	 * Runs once the final URL is known. With a loaded config it builds the controller and either
	 * starts the ad through it or starts content at once; otherwise the config subscriber calls
	 * setup, which leads back here.
	 */
	private void initVideoPlayer()
	{
		if (videoView == null) {
			return;
		}
		if (IMA_INITIALIZED) {
			boolean shouldPlayAd = false;
			Bundle bundle = new Bundle();
			videoView.addPlayerCallback(this);
			imaController = new ImaController(this, videoView, adContainer, mediaItem.live_event);
			imaController.setAnalyticsData(analyticsMajorRes, analyticsMinorRes);
			imaController.setOnContentCompleteListener(this);
			imaController.setOnAdCompleteListener(this);
			imaController.setContentVideo(mediaItem.url);

			// Ad parameters reach the controller only on the path where an ad is chosen.
			bundle.putString("ad unit id", PREROLL_CONFIG.ad_unit_id);
			bundle.putString("ad size", PREROLL_CONFIG.size);
			bundle.putString("channel", mediaItem.ad_channel);
			bundle.putString("ad tag url", mediaItem.ad_tag_url);

			AdobeManager.setHeartbeatChannel(mediaItem.ad_channel);

			// The interval comes from the channel map when it has the item's channel, else from
			// the default, and is then doubled. Example: a channel interval of 3 becomes 6; an
			// interval of 0 stays 0 and disables ads.
			int interval = (PREROLL_CONFIG.channel_interval != null && PREROLL_CONFIG.channel_interval.containsKey(mediaItem.ad_channel)) ?
					PREROLL_CONFIG.channel_interval.get(mediaItem.ad_channel) :
					PREROLL_CONFIG.default_interval;
			interval = (interval *2);
			DLog.v("Preroll", "Channel = " + mediaItem.ad_channel + " with interval " + interval);
			shouldPlayAd = interval != 0;
			// With a persisted counter, no ad plays while the count is below the grace period; at
			// exactly the grace period the else branch is skipped, so shouldPlayAd stays true and
			// an ad plays. Example: grace 2, interval 6: counts 0 and 1 give no ad, 2 gives an ad,
			// 3 to 5 give none, and 6 gives an ad.
			if (shouldPlayAd && PREROLL_CONFIG.persist_counter && getPlaysSinceAd() < PREROLL_CONFIG.initial_grace_period)
			{
				// Don't play an ad yet.
				shouldPlayAd = false;
			}

			else if (shouldPlayAd && (!PREROLL_CONFIG.persist_counter || (getPlaysSinceAd() != PREROLL_CONFIG.initial_grace_period)))
			{
				// An ad plays when the count is a multiple of the interval. Example: count 12,
				// interval 6 → remainder 0 → ad; count 13 → 1 → no ad.
				int stub = getPlaysSinceAd() % interval;
				shouldPlayAd = stub == 0;
			}

			// Without an ad, content starts directly and onAdComplete is called here, so
			// analytics, the cast button and the report thread start just as they do after an ad.
			if (!shouldPlayAd) {
				videoView.setVideoPath(mediaItem.url);
				videoView.play();
				onAdComplete();
				return;
			}

			imaController.setAdData(bundle);
			imaController.play();
		} else {
			// The config is fetched on a new thread and delivered on the main thread, because the
			// callbacks call setup, which touches views. onNext and onError both install a config
			// (an empty one on error) before rerunning setup; onComplete does so only if none was
			// installed, which covers a stream that completes without items.
			subscription = AdService.getPrerollConfigObservable().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
					.subscribe(
					new Action1<com.belravel.common.android.ads.PrerollConfig>() {
						@Override
						public void call(com.belravel.common.android.ads.PrerollConfig config) {
							DLog.v("IMAVideo", "onNext action called for preroll");
							initPreroll(config);
							setup();
						}
					},
					new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DLog.v("IMAVideo", "onError action called for preroll");
							initPreroll(new com.belravel.common.android.ads.PrerollConfig());
							setup();
						}
					},
					new Action0() {
						@Override
						public void call() {
							DLog.v("IMAVideo", "onComplete action called for preroll");
							if (PREROLL_CONFIG == null) {
								initPreroll(new com.belravel.common.android.ads.PrerollConfig());
								setup();
							}
						}
					}
			);

		}
		// Reached after starting the ad or while the config loads; onPrepared and onError hide it
		// again.
		showSpinner();
	}
	@Override
	protected void onResume() {
		Log.d("Vid_Debug","Came in OnResume");
		// Keeps the screen on only while in the foreground; onPause clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(imaController != null) {
			// Resumes from the position onPause stored for this item, or 0 when none is stored.
			imaController.resume(PreferenceManager.getDefaultSharedPreferences(this).getInt(buildKey(), 0));
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("Vid_Debug","Came in OnPause");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(imaController != null) {
			imaController.pause();
			// The position is stored only when positive, so pausing before playback starts keeps
			// an earlier stored position.
			positionRightNow = imaController.getCurrentPosition();
			if(imaController.getCurrentPosition() > 0) {
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putInt(buildKey(), imaController.getCurrentPosition()).apply();
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d("Vid_Debug","Came in OnStop");
		// Stopping counts as a preroll abort only when the controller's ad-finished flag is false
		// and its ad-clicked flag is not set.
		if(imaController != null && !imaController.adFinishedPlaying && !imaController.adClickedAndNotResumed)
			imaController.registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_ABORT);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("Vid_Debug", "Came in OnDestroy");
		if(imaController != null)
			positionRightNow = imaController.getCurrentPosition();
		// Unsubscribing stops the config callbacks from calling setup on a destroyed activity.
		if (subscription != null && !subscription.isUnsubscribed())
		{
			subscription.unsubscribe();
		}
		// The stored position is reset to 0 only when the activity is finishing, so a
		// configuration change keeps the resume point.
		if (isFinishing()) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(buildKey(), 0).apply();
		}

		stopReportThread();
		AdobeManager.trackHeartbeatVideoUnload();
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (imaController != null) {
			Log.d("Vid_Debug","Came in onSaveInstanceState and put "+imaController.getCurrentPosition());
			// Written under the key onCreate reads back.
			outState.putInt("CURRENT_POSITION", (int) imaController.getCurrentPosition());
		}
		super.onSaveInstanceState(outState);
	}



	@Override
	public void onBackPressed() {
		// Forces portrait before leaving, as onContentComplete also does.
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
		// The heartbeat load is tracked only once the controller marks the ad finished, so a
		// prepared ad isn't counted as the content load.
		if (imaController.adFinishedPlaying) {
			AdobeManager.trackHeartbeatVideoLoad(getAnalyticsMajorString(), mediaItem.title, mediaItem.adobeAnalyticsId, videoView.getDuration(), mediaItem.publisher);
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
		postHideSpinner();
	}

	@Override
	public void onContentComplete() {
		DLog.v("ImaLifecycle", "onContentComplete() called for activity, finish()ing");

		DLog.v("VIDEO_TRACKING", "REPORT END");
		long playbackAmount = ((new Date()).getTime() - startTime)/1000;
		AdobeManager.trackHeartbeatVideoComplete();
		// Completion is sent as the 100 percent event; the report thread only reports thresholds
		// below 100.
		registerAnalyticsAction(AnalyticsAction.ActionType.VOD_100);
		startTime = (new Date()).getTime();
		// Removed from the navigation stack before finishing.
		NavigationManager.removeActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		finish();
	}

	protected void showSpinner() {
		if(spinnerFrame != null && spinner != null) {
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}
	}

	protected void hideSpinner() {
		if(spinnerFrame != null && spinner != null) {
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}

	/**
	 * These wrappers let callbacks from other threads change the spinner views on the UI thread.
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
	 * Events are dropped when no analytics session exists.
	 */
	protected void registerAnalyticsAction(AnalyticsAction.ActionType type) {
		if (AnalyticsManager.hasCurrentSession())
			AnalyticsManager.registerAction(AnalyticsManager.currentSession.getEvent(type, analyticsMajorRes, analyticsMinorRes, null, null));
	}

	/**
	 * Marks the start of content: sends the play heartbeat and VOD_BEGIN, optionally overlays a
	 * cast button on the ad container, starts the progress thread and resets the start time.
	 */
	@Override
	public void onAdComplete() {
		DLog.v("VIDEO_TRACKING", "REPORT START");
		AdobeManager.trackHeartbeatVideoPlay();
		registerAnalyticsAction(AnalyticsAction.ActionType.VOD_BEGIN);
		if (Config.CHROMECAST_ENABLED) {
			TextView tapToCastButton = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			tapToCastButton.setLayoutParams(lp);
			tapToCastButton.setBackgroundColor(getResources().getColor(android.R.color.black));
			tapToCastButton.setTextColor(getResources().getColor(android.R.color.white));
			tapToCastButton.setTextSize(20);
			tapToCastButton.setText("TAP TO CAST");
			// The button opens the cast player with the same item and analytics resources and
			// closes this player.
			tapToCastButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ImaVideoPlayerActivity.this, LocalPlayerActivity.class);
					intent.putExtra("chromecast plyaer activity media item extra", mediaItem);
					intent.putExtra(EXTRA_ANALYTICS_MAJOR_RES, analyticsMajorRes);
					intent.putExtra(EXTRA_ANALYTICS_MINOR_RES, analyticsMinorRes);
					startActivity(intent);
					finish();
				}
			});

			adContainer.addView(tapToCastButton);
		}
		startReportThread();
		startTime = (new Date()).getTime();
	}

	/**
	 * Replaces any running thread so only one polls at a time; every call also counts one play
	 * toward the ad interval.
	 */
	private void startReportThread() {
		if (reportThread != null) {
			stopReportThread();
		}
		incrementPlaysSinceAd();
		reportThread = new ProgressReportingThread();
		reportThread.start();
	}

	/**
	 * Interrupting makes the thread's sleep throw, which ends its run loop.
	 */
	private void stopReportThread() {
		if (reportThread != null) {
			reportThread.interrupt();
			reportThread = null;
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (reportThread != null) {
			reportThread.onSeekComplete();
		}
		AdobeManager.trackHeartbeatVideoSeekEnd();
	}

	/**
	 * Maps 25, 50 and 75 to their quartile events; any other value falls back to VOD_BEGIN.
	 */
	private AnalyticsAction.ActionType getActionTypeFromPercent(int progress_percent) {
		switch (progress_percent) {
		case 25:
			return AnalyticsAction.ActionType.VOD_25;
		case 50:
			return AnalyticsAction.ActionType.VOD_50;
		case 75:
			return AnalyticsAction.ActionType.VOD_75;
		}
		return AnalyticsAction.ActionType.VOD_BEGIN;
	}
	/**
	 * Polls the activity's video view on its own thread and calls back into the activity for
	 * analytics; it ends when interrupted or when the view reference is null.
	 */
	public class ProgressReportingThread extends Thread {
		static final long updatePeriodMillis = 500; //milliseconds between each iteration of the run loop
		/**
		 * Records thresholds already sent, so each is reported at most once per thread.
		 */
		private HashMap<Integer,Boolean> reportMap;
		private int next_report_percent = 25;
		private int progress_report_increment = 25;
		private double current_percent;
		private boolean report = true;
		/**
		 * Called from the activity's seek listener; pushes the new position to the heartbeat at
		 * once instead of waiting for the next poll.
		 */
		public void onSeekComplete() {
			report = true;
			//Video Seek Event.
			AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
		}
		@Override
		public void run() {
			DLog.v("VIDEO_TRACKING", "ProgressReportingThread started");
			reportMap = new HashMap<Integer,Boolean>();
			while(videoView != null) {
				try {
					sleep(updatePeriodMillis);
				}
				catch(InterruptedException e) {
					return;
				}

				if(videoView == null) {
					return;
				}

				boolean playing = false;
				try {
					// Percent is position over duration times 100. Example: 30000 of 120000 gives
					// 25.0. If the view throws, the previous percent is kept and playing stays
					// false, so nothing is reported on that pass.
					current_percent = ((double) videoView.getCurrentPosition() / (double) videoView.getDuration()) * 100d;
					playing = videoView.isPlaying();
				}
				catch(Exception e) {
					DLog.v("VIDEO_TRACKING", "EXCEPTION caught in ProgressReportingThread");
					e.printStackTrace();
				}

				DLog.v("VIDEO_TRACKING", "Reporting thread setData: Is playing: " + playing + " current progress: " + current_percent + " next setData: " + next_report_percent);

				if(playing && report) {
					// The threshold must be strictly passed and playback below 100 percent, and
					// each pass advances at most one step. Example: after a seek to 80 percent,
					// 25, 50 and 75 are reported on three consecutive passes, 500 ms apart.
					if (current_percent > next_report_percent && current_percent < 100) {
						if (!reportMap.containsKey(next_report_percent)) {
							DLog.v("VIDEO_TRACKING", "REPORT " + next_report_percent);
							long playbackAmount = ((new Date()).getTime() - startTime) / 1000;

							registerAnalyticsAction(getActionTypeFromPercent(next_report_percent));

							reportMap.put(next_report_percent, true);
						}
						next_report_percent += progress_report_increment;
						startTime = (new Date()).getTime();
					}
				}
				// The heartbeat playback time is updated on every pass, whether or not the video
				// is playing.
				AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
			}
		}
	}
	/**
	 * Reads the persisted count when persist_counter is set, defaulting to 0 when absent;
	 * otherwise returns the static counter.
	 */
	public int getPlaysSinceAd() {
		return PREROLL_CONFIG.persist_counter ?
				getSharedPreferences(PREROLL_CONFIG_PREF_FILE, Context.MODE_PRIVATE).getInt(PREROLL_VIDEO_PLAYS_VALUE, 0) :
				PLAYS_SINCE_AD;
	}

	/**
	 * The static counter always increases; the persisted one is read, incremented and written back
	 * with commit, which writes synchronously.
	 */
	public void incrementPlaysSinceAd() {
		PLAYS_SINCE_AD++;
		if (PREROLL_CONFIG.persist_counter) {
			int playedCount = getPlaysSinceAd();
			playedCount++;
			getSharedPreferences(PREROLL_CONFIG_PREF_FILE, Context.MODE_PRIVATE).edit()
					.putInt(PREROLL_VIDEO_PLAYS_VALUE, playedCount).commit();
		}
	}

	@Override
	public Object getAnalyticsExtraDataObject() {
		return mediaItem;
	}

	/**
	 * The resume-position key is the title followed by the item id.
	 */
	private String buildKey() {
		return video_title + mediaItem.id;
	}
	/**
	 * Sends a GET to the item URL and keeps the URL of the request that produced the final
	 * response, which is the redirected one, as the playback URL; only a successful response
	 * continues to initVideoPlayer. A failed request shows an error popup, and an unsuccessful
	 * status returns without starting playback.
	 */
	private void followRedirects(String url) {
		Request request = new Request.Builder().url(url).get().build();
		new RxAsyncNetworkTask(request).execute(new RxAsyncNetworkTask.Callback() {
			@Override
			public void onFailure(IOException ex) {
				Popup.popup(ImaVideoPlayerActivity.this, "Error", "Something went wrong! Please try again later.");
			}

			@Override
			public void onResponse(Response response) {
				if(!response.isSuccessful()){
					return;
				}
				mediaItem.url = response.request().url().toString();
				initVideoPlayer();
			}
		});
	}

	/**
	 * Supplies no extra Adobe variables to the loading tracker.
	 */
	@Override
	public HashMap<String, String> getLoadedAdobeExtraVars()
	{
		return null;
	}
}
