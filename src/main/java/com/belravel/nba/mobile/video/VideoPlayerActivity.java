/*
 * Plays the video at the EXTRA_URL extra in a VideoView with a stock MediaController, and reports
 * a loyalty action chosen by the analytics major resource. When EXTRA_TURNER_VIDEO is set, the URL
 * is first fetched on a background thread as JSON, and its media.ref value replaces it before
 * setup runs on the UI thread; otherwise setup runs at once. The layout is inflated only inside
 * setup, so the view fields stay null until then. The player callbacks forward to sobekCallback
 * when tracking is enabled and a callback was created, hide the spinner, and on completion close
 * the activity.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.sobek.agent.android.trackers.VideoTrackerCallbacks;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends YinzActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	
	/** The url to the video*/
	public static final String EXTRA_URL = "Video player activity extra url";
	public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";
	/** Bool to determine whether this is a turner video or not*/
	public static final String EXTRA_TURNER_VIDEO = "Video player activity boolean is turner video";
	/** The video title */
	public static final String EXTRA_ANALYTICS_VIDEO_TITLE = "Video player activity extra analytics video title";
	
	/** analytics extras */
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
	
	private String url, analyticsMajorRes, analyticsMinorRes, video_title;
	
	private boolean isTurnerVideo, isVodReferrer, isLiveStream;
	
	private VideoView videoView;
	
	private ProgressSpinner spinner;
	private View spinnerFrame;
	
	private VideoTrackerCallbacks sobekCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent i = getIntent();
		
		url = i.getStringExtra(EXTRA_URL);
		isTurnerVideo = i.getBooleanExtra(EXTRA_TURNER_VIDEO, false);
		
		analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		
		isLiveStream = i.getBooleanExtra(EXTRA_IS_LIVE, false);
		
		// A missing title becomes an empty string before it is passed to the loyalty reports.
		if(i.hasExtra(EXTRA_ANALYTICS_VIDEO_TITLE)){
			video_title = i.getStringExtra(EXTRA_ANALYTICS_VIDEO_TITLE);
		}else{
			video_title="";
		}
		super.onCreate(savedInstanceState);
		
		if(isTurnerVideo) {
			this.showSpinner();
			// The network request runs on its own thread; its result returns to the UI thread
			// through runOnUiThread or turnerError.
			new Thread() {
				public void run() {
					requestTurnerVideoSync(url);
				}
			}.start();
		}
		
		else {
			setup(url);
		}
		
		String vod = getResources().getString(R.string.analytics_res_major_video_vod);
		String live_media = getResources().getString(R.string.analytics_res_major_live_media_video);
		String live_angle = getResources().getString(R.string.analytics_res_major_video_live_play);
		String replay_angle = getResources().getString(R.string.analytics_res_major_video_replay_play);
		
		// A missing major resource counts as on-demand video, so analyticsMajorRes is never null
		// below and a play-video event is posted.
		if( analyticsMajorRes == null) {
			analyticsMajorRes = vod;
		}
	
		// At most one branch matches, and a value equal to none of the four resources reports
		// nothing.
		if(analyticsMajorRes.equals(vod)) {
			RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
		}
		else if (analyticsMajorRes.equals(live_media)) {
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes));
		}
		else if (analyticsMajorRes.equals(live_angle)) {
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes));
		}
		else if (analyticsMajorRes.equals(replay_angle)) {
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes));
		}
		
	}
	
	private void requestTurnerVideoSync(String url) {
		DLog.v("Turner url: "+url);
		Connection con = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
		// Only HTTP 200 with a body is parsed; any other code is logged and falls through to
		// turnerError.
		if(con.code == 200 && con.data != null) {
			String response = new String(con.data);
			DLog.v("TURNER RESPONSE: "+response);
			
			try {
				JSONObject jo = new JSONObject(response);
				String status = jo.getString("status");
				// status must be exactly "success"; a missing key or missing media.ref makes
				// getString throw, which reaches the catch.
				if(status==null || !status.equals("success")) {
					turnerError();
					return;
				}
				JSONObject media = jo.getJSONObject("media");
				String new_url = media.getString("ref");
				// The resolved address replaces the field, so later logging and tracking use it.
				this.url = new_url;
				// setup inflates views, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						setup(VideoPlayerActivity.this.url);
					}
				});
				return;
				
			} catch (JSONException e) {
				turnerError();
				e.printStackTrace();
				return;
			}
			
		}
		else {
			DLog.v("TURNER Error code: "+con.code);
		}
		turnerError();
	}
	
	/**
	 * Called from the background thread; the spinner is hidden through the posted variant.
	 */
	private void turnerError() {
		Popup.popup(this, "Error Retrieving Video", "There was an error retrieving the video. Please try again later.");
		this.postHideSpinner();
	}
	
	/**
	 * Must run on the UI thread, because it sets the content view and finds the views used by the
	 * methods below.
	 */
	private void setup(final String url) {
		setContentView(R.layout.video_player_activity);
		spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
		spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
		
	    videoView = (VideoView) findViewById(R.id.video_player_video);	
		initVideoPlayer(url);
	}
	
	private void initVideoPlayer(String url) {
		
		// Guards against a layout that lacks the video view.
		if(this.videoView == null)
			return;
		
		
		try {
			// Tracking starts only for live streams with tracking enabled; any exception is
			// printed so playback still proceeds.
			if(FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && isLiveStream)
				this.sobekCallback = FencedCameraSelectionActivity.sobekAgent.getVideoTracker().startTracking(videoView, this.url, 5, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		
		//set the listeners
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		
		//set the uri
		if(Config.CANNED)
			videoView.setVideoURI(Uri.parse(url));
		else
			videoView.setVideoPath(url);
		
		//show spinner and start playback
		this.showSpinner();
		// VideoView defers the actual start until the media is prepared, and onPrepared then hides
		// the spinner.
		videoView.start();
		
	}
	
	@Override
	protected void onStop() {
		// onPause only pauses, while onStop stops playback entirely.
		if(videoView != null)
			videoView.stopPlayback();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(videoView != null)
			videoView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try {
			// stopTracking is called only when startTracking produced a callback.
			if(FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
				FencedCameraSelectionActivity.sobekAgent.getVideoTracker().stopTracking();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		
	}
	
	//*** MEDIAPLAYER LISTENERS

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		try {
			if(FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
				sobekCallback.onError(what, extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.postHideSpinner();
		DLog.v("ON ERROR: what: "+what+" extra: "+extra);
		// Returning false leaves the error to VideoView's default handling.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			if(FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
				sobekCallback.onPrepared(mp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DLog.v("Prepared mp for url: mp: "+mp.hashCode()+" url: "+url);
		
		this.postHideSpinner();
		
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		try {
			if(FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
				sobekCallback.onCompletion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reaching the end of the video removes this activity from NavigationManager and closes
		// it.
		NavigationManager.removeActivity(this);
		VideoPlayerActivity.this.finish();
		
	}
	
	//**** HELPER METHODS ********
	
	/**
	 * Show the spinner
	 */
	protected void showSpinner() {
		// The null checks make this a no-op until setup has found the spinner views.
		if(this.spinnerFrame != null && this.spinner != null){
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}
	}
	
	/**
	 * Hide the spinner
	 */
	protected void hideSpinner() {
		if(this.spinnerFrame != null && this.spinner != null) {
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}
	
	/**
	 * Post a runnable to the UI thread to show the spinner
	 */
	protected void postShowSpinner() {
		  runOnUiThread(new Runnable() { 
			  public void run() {
				  showSpinner();
			  }
		  });

	}
	
	/**
	 * Post a runnable to the UI thread to hide the spinner
	 */
	protected void postHideSpinner() {
		  runOnUiThread(new Runnable() { 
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

}
