/*
 * Plays one entry from a list of camera angles handed over in the launching intent, showing a
 * spinner until the player is ready. onCreate reads the extras and picks the URL at the chosen
 * index. If the entry is flagged as Turner, it first resolves the real address on a background
 * thread, then runs setup on the UI thread; otherwise it calls setup directly. setup binds the
 * views, and initVideoPlayer registers this activity as the player's listener and starts playback.
 * A horizontal fling moves the index and relaunches this same activity with the same list,
 * finishing the current instance.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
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
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.sobek.agent.android.trackers.VideoTrackerCallbacks;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own error, prepared and completion listener; initVideoPlayer attaches it to
 * the VideoView, so these callbacks only fire after setup has run.
 */
public class CustomVideoPlayerActivity extends YinzActivity  implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
{
	public final static String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public final static String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
	public final static String EXTRA_URL = "Video player activity extra url";
	public final static String EXTRA_IS_LIVE = "Video player activity extra boolean is live";
	/**
	 * When true, the chosen entry's url is a lookup address whose JSON response supplies the
	 * playable address, and playback waits for that request.
	 */
	public final static String EXTRA_TURNER_VIDEO = "Video player activity boolean is turner video";
	public final static String EXTRA_ANALYTICS_VIDEO_TITLE = "Video player activity extra analytics video title";
	/**
	 * Must hold a parcelable ArrayList of CustomCameraAngle. onCreate reads the url from the entry
	 * at EXTRA_MEDIA_INDEX, and initVideoPlayer reads its title.
	 */
	public final static String EXTRA_MEDIA_DATA = "List of video url and title";
	/**
	 * Index into the EXTRA_MEDIA_DATA list; it defaults to 0 when absent.
	 */
	public static final String EXTRA_MEDIA_INDEX = "Selected camera angle";


	private String analyticsMajorRes;
	private String analyticsMinorRes;

	private boolean isVodReferrer;
	/**
	 * Starts as the chosen entry's URL. In the Turner path it is overwritten with the resolved
	 * "ref" before setup runs, and sobek tracking reads this field rather than the method
	 * parameter.
	 */
	private String url;
	private String video_title;
	private boolean isTurnerVideo;
	private boolean isLiveStream;
	private TextView cameraTitle;

	private VideoView videoView;
	private VideoTrackerCallbacks sobekCallback;
	private GestureDetector detector;

	private View spinnerFrame;
	private ProgressSpinner spinner;

	private ArrayList<CustomCameraAngle> data;
	/**
	 * Position in data. The fling listener changes it just before createPlayerActivity relaunches
	 * the player.
	 */
	private int camera_index;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent i = getIntent();
		data  = i.getParcelableArrayListExtra(EXTRA_MEDIA_DATA);
		camera_index = i.getIntExtra(EXTRA_MEDIA_INDEX,0);
		// Throws if the list extra is missing or the index is outside the list.
		url = data.get(camera_index).url;
		isTurnerVideo = i.getBooleanExtra(EXTRA_TURNER_VIDEO, false);
		analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		isLiveStream = i.getBooleanExtra(EXTRA_IS_LIVE, false);
		if (i.hasExtra(EXTRA_ANALYTICS_VIDEO_TITLE))
		{
			video_title = i.getStringExtra(EXTRA_ANALYTICS_VIDEO_TITLE);
		}
		else
		{
			video_title = "";
		}
		
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(this, new MyGestureListener());

		/* Turner video needs to get its real URL*/
		if (isTurnerVideo)
		{
			showSpinner();
			// The lookup blocks on the network, so it runs off the UI thread.
			// requestTurnerVideoSync posts setup back with runOnUiThread because setContentView
			// and the views need the UI thread.
			new Thread()
			{
				@Override
				public void run()
				{
					requestTurnerVideoSync(url);
				}
			}.start();
		}
		else
		{
			setup(url);
		}
		
		/*
		 * LOYALTY
		 */
    	String loyalty_vod_analytics_res = this.getResources().getString(R.string.analytics_res_major_video_vod);
    	String loyalty_live_media_analytics_res = this.getResources().getString(R.string.analytics_res_major_live_media_video);
    	String loyalty_angle_analytics_res = this.getResources().getString(R.string.analytics_res_major_video_live_play);
    	String loyalty_replay_analytics_res = this.getResources().getString(R.string.analytics_res_major_video_replay_play);

		// A launch without a major analytics string is counted as a VOD play for loyalty purposes.
		if (analyticsMajorRes == null)
		{
			analyticsMajorRes = loyalty_vod_analytics_res;
		}

		// At most one loyalty report is sent, chosen by the first string that matches. A major
		// string matching none of the four reports nothing.
		if (analyticsMajorRes.equals(loyalty_vod_analytics_res))
		{
			RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
		}
		else if (analyticsMajorRes.equals(loyalty_live_media_analytics_res))
		{
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes));
		}
		else if (analyticsMajorRes.equals(loyalty_angle_analytics_res))
		{
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes));
		}
		else if (analyticsMajorRes.equals(loyalty_replay_analytics_res))
    	{
			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes));
		}
		
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
	    // Every touch goes to the fling detector first, and any touch also toggles the camera
	    // title.
	    detector.onTouchEvent(event);
	    showCameraTitle();
	    return super.onTouchEvent(event);
	}

	private void requestTurnerVideoSync(String url)
	{
		DLog.v("Turner url: " + url);
		// Plain GET with two 30000 ms timeout arguments. The call returns only when the request
		// finishes, which is why it runs on the worker thread.
		Connection request = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
		// Only an HTTP 200 with a body is parsed; any other code ends in turnerError.
		if (request.code == 200 && request.data != null)
		{
			String responseString = new String(request.data);
			DLog.v("TURNER RESPONSE: " + responseString);
			try
			{
				JSONObject jsonObj = new JSONObject(responseString);
				String statusString = jsonObj.getString("status");
				// getString throws JSONException when "status" is absent, which the catch below
				// turns into turnerError. Any status other than "success" also fails.
				if (statusString != null && statusString.equals("success"))
				{
					JSONObject mediaJsonObj = jsonObj.getJSONObject("media");
					// The nested media.ref value becomes the address handed to setup.
					this.url = mediaJsonObj.getString("ref");

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							setup(CustomVideoPlayerActivity.this.url);
						}
					});
				}
				else
				{
					turnerError();
				}

			}
			catch (JSONException e)
			{
				turnerError();
				e.printStackTrace();
			}
		}
		else
		{
			DLog.v("TURNER Error code: " + request.code);
			turnerError();
		}
	}

	private void turnerError()
	{
		Popup.popup(this, "Error Retrieving Video", "There was an error retrieving the video. Please try again later.");
		// turnerError runs on the worker thread, so the spinner is hidden through the UI-thread
		// post rather than directly.
		postHideSpinner();
	}

	/**
	 * The views must be bound before initVideoPlayer, which uses videoView and cameraTitle.
	 */
	private void setup(String url)
	{
		setContentView(R.layout.custom_video_player_activity);

		/*		 * Register spinner views		 */		spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);

		spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
		videoView = (VideoView) findViewById(R.id.video_player_video);
		cameraTitle = (TextView) findViewById(R.id.camera_title);

		initVideoPlayer(url);
	}
	@SuppressWarnings("deprecation")
	private void initVideoPlayer(String url)
	{
		// If the layout lacks the video view, no listeners are attached and nothing plays.
		if(videoView == null)
		{
			return;
		}

		//Register for sobek callbacks for live streaming videos
		try
		{
			if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && isLiveStream)
			{
				// Tracking starts only for live streams, with an interval of 5 seconds. Failures
				// here are caught, so playback still starts.
				sobekCallback = FencedCameraSelectionActivity.sobekAgent.getVideoTracker().startTracking(videoView, this.url, 5, TimeUnit.SECONDS);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);

		// Config.CANNED chooses setVideoURI with a parsed Uri; otherwise the string goes to
		// setVideoPath.
		if (Config.CANNED)
		{
			videoView.setVideoURI(Uri.parse(url));
		}
		else
		{
			videoView.setVideoPath(url);
		}
		// The spinner shown here stays up until onPrepared or onError posts hideSpinner.
		cameraTitle.setText(data.get(camera_index).title);
		showSpinner();
		videoView.start();

	}

	@Override
	protected void onStop()
	{
		// videoView is still null while a Turner lookup is pending, hence the guard here and in
		// onPause.
		if (videoView != null)
		{
			videoView.stopPlayback();
		}
		super.onStop();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}

	protected void onPause()
	{
		if (videoView != null)
		{
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		
		/*
		 * Stops sobek from video tacking 
		 */
		try
		{
			// Tracking is stopped only if initVideoPlayer actually obtained a callback.
			if(FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
				FencedCameraSelectionActivity.sobekAgent.getVideoTracker().stopTracking();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	//MEDIA PLAYER METHODS
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		try
		{
			if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
			{
				sobekCallback.onError(what, extra);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		postHideSpinner();
		DLog.v("ON ERROR: what: " + what + " extra: " + extra);
		// Returning false leaves the VideoView to run its own default error handling after the
		// spinner is hidden.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		//Notify that the video is free to be played
		try
		{
			if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
			{
				sobekCallback.onPrepared(mp);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		DLog.v("Prepared mp for url: mp: "+mp.hashCode()+" url: "+url);

		postHideSpinner();
		return;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		try
		{
			if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
			{
				sobekCallback.onCompletion();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The activity is unregistered from the navigation manager before finishing, so reaching
		// the end of a video closes the player.
		NavigationManager.removeActivity(this);
		finish();
		return;
	}

	//SPINNER METHODS
	/**
	 * Shows the progress spinner
	 */
	protected void showSpinner()
	{
		if (spinnerFrame != null && spinner != null)
		{
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}
	}
	/**
	 * Stops the progress spinner
	 */
	protected void hideSpinner()
	{
		// Hiding the spinner also flashes the camera title for 3000 ms, so the angle name appears
		// once playback is ready.
		if (cameraTitle != null)
		{
			cameraTitle.setVisibility(View.VISIBLE);
			cameraTitle.postDelayed(new Runnable() {
				
				@Override
				public void run()
				{
					cameraTitle.setVisibility(View.INVISIBLE);
					
				}
			}, 3000);
		}
		if (spinnerFrame != null && spinner != null)
		{
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}
	/**
	 * Toggles the camera title; once shown it hides again after three seconds
	 */
	private void showCameraTitle()
	{
		if (cameraTitle == null)
		{
			return;
		}
		// Only an INVISIBLE title is shown and scheduled to hide after 3000 ms; VISIBLE or GONE
		// becomes INVISIBLE at once.
		if(cameraTitle.getVisibility() == View.INVISIBLE)
		{
			cameraTitle.setVisibility(View.VISIBLE);
			cameraTitle.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					cameraTitle.setVisibility(View.INVISIBLE);

				}
			}, 3000);
			} else
		{
			cameraTitle.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * Shows the progress spinner via main thread
	 */
	protected void postShowSpinner()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showSpinner();
			}
		});
	}
	/**
	 * Stops the progress spinner via main thread
	 */
	protected void postHideSpinner()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideSpinner();
			}
		});
	}
	
	@Override
	public String getAnalyticsMajorString()
	{
		return analyticsMajorRes;
	}
	@Override
	public String getAnalyticsMinorString()
	{
		return analyticsMinorRes;
	}
	protected void createPlayerActivity() {

		// Java's % keeps the sign, so a backward swipe from 0 gives -1. For a list of 3, (0 - 1) %
		// 3 = -1, and -1 + 3 = 2, the last angle.
		if(camera_index < 0)
			camera_index += data.size();

		// The new intent carries the list, the index and both analytics strings, but not the live,
		// Turner or title extras. The relaunched player therefore treats those as false and "".
		Intent i = new Intent(this, CustomVideoPlayerActivity.class);
		i.putParcelableArrayListExtra(EXTRA_MEDIA_DATA, data);
		i.putExtra(EXTRA_MEDIA_INDEX, camera_index);
		i.putExtra(EXTRA_ANALYTICS_MAJOR_RES, analyticsMajorRes);
		i.putExtra(EXTRA_ANALYTICS_MINOR_RES,analyticsMinorRes);

		startActivity(i);
		// Finishing the current player leaves one player instance on the stack per swipe chain.
		finish();
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final float MIN_SWIPE_LENGTH = 100;
		private static final float MIN_SNAP_VELOCITY = 50;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			float x1 = e1.getX();
			float x2 = e2.getX();

			float length = Math.abs(x1 - x2);

			// A fling counts only with horizontal speed above 50 and horizontal travel above 100
			// in MotionEvent x units. For example, 120 of travel at speed 80 switches the angle,
			// while 90 of travel does not.
			if (Math.abs(velocityX) > MIN_SNAP_VELOCITY && length > MIN_SWIPE_LENGTH)
			{
				// A finger moving rightward selects the previous angle. The two checks exclude
				// each other, because equal x positions never pass the length test.
				if (e1.getX() < e2.getX())
				{
					camera_index = (camera_index - 1) % data.size();
					createPlayerActivity();
					Log.d("SWIPE", "Left to Right swipe performed, camera index [" + camera_index + "], [" + length + "]");
				}

				if (e1.getX() > e2.getX()) {
					// A leftward swipe wraps forward: index 2 in a list of 3 gives (2 + 1) % 3 =
					// 0.
					camera_index = (camera_index + 1) % data.size();
					createPlayerActivity();
					Log.d("SWIPE", "Right to Left swipe performed, camera index [" + camera_index + "]");
				}
				return true;
			}
			return false;
		}

	}
}
