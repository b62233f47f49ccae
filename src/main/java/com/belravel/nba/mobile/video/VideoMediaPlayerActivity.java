/*
 * Plays the video at the EXTRA_URL extra on a SurfaceView, driving a MediaPlayer directly and
 * serving as the MediaController's control interface. Setup runs in a fixed order: onCreate reads
 * the extras and inflates views, surfaceCreated builds the player through initPlayer, and
 * initPlayer prepares asynchronously while a spinner shows. Playback starts only after both
 * onPrepared and a non-zero onVideoSizeChanged have arrived, and whichever comes second calls
 * start. Buffering updates swap the spinner for a progress bar, and completion shows a play-again
 * image that rebuilds the player. The flags player_paused, activity_paused and currentPos let
 * onResume either resume at the saved position or rebuild the player.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;

/**
 * This activity requires that you send it a String extra with EXTRA_URL
 * which is the url to the video you wish to play
 */
public class VideoMediaPlayerActivity extends YinzActivity implements View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener, MediaController.MediaPlayerControl {
	
	private static final double PROGRESS_MAX = 10000.0;
	
	/** The audio background drawable resource id */
	public static int RES_DRAWABLE_AUDIO_BACKGROUND = 0;
	
	/** The url to the video */
	public static final String EXTRA_URL = "Video player activity extra url";
	public static final String EXTRA_ITEM = "Audio activity extra item";
	public static final String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
	
	/** analytics extras */
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
	
	
	private String url, analyticsMajorRes, analyticsMinorRes;
	
	private SurfaceView videoView;
	private SurfaceHolder holder;
	private MediaPlayer player;
	private MediaController mediaController;
	
	private ProgressSpinner spinner;
	
	private ProgressBar progressBar;
	private View progressFrame;
	
	private View playAgainFrame;
	private ImageView playAgain;
	
	private int videoWidth;
	private int videoHeight;
	private boolean videoSizeKnown = false;
	/**
	 * initPlayer resets this and videoSizeKnown, and playback starts only once both are true.
	 */
	private boolean videoPrepared = false;
	private boolean userSeeking;
	private boolean canSeek;
	/**
	 * Last percentage reported by onBufferingUpdate, compared with the next one to detect a drop
	 * and returned to the controller as the buffer level.
	 */
	private int buffer_percent = 0;
	/**
	 * Set on the first buffering update and never cleared, so the spinner-to-progress swap happens
	 * once per activity instance.
	 */
	private boolean buffer_started;
	/**
	 * True after pause() and false after start(), so onResume can tell a player it paused apart
	 * from one that must be rebuilt.
	 */
	private boolean player_paused;
	private boolean activity_paused;
	
	private View spinnerFrame, shareButton;
	
	/**
	 * Time prepareAsync was called, used only to log elapsed milliseconds in onPrepared and
	 * onBufferingUpdate.
	 */
	private long start;
	/**
	 * error is set by onError and consumed by the next onCompletion.
	 */
	private boolean error, prepared;
	/**
	 * Playback position saved by onPause when the player was playing, and restored by onResume.
	 */
	private int currentPos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		userSeeking = false;
		canSeek = false;
		prepared = false;
		
		Intent i = getIntent();
		
		//get the url and analytics extras
		url = i.getStringExtra(EXTRA_URL);
		
		analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		
		super.onCreate(savedInstanceState);
		
		// Only views are created here; the player is built later in surfaceCreated, once the
		// surface exists.
		populateViews();
		
	}
	
	@Override
	protected void onDestroy() {
		DLog.v("Calling onDestroy() in VideoMediaPlayerActivity");
		// Releases the player and sets it to null, so later null checks treat it as gone.
		releaseMediaPlayer();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// A player paused by onPause resumes at the position saved there.
		if(player_paused) {
			DLog.v("Found Paused player");
			seekTo(currentPos);
			start();
		}
		else if(activity_paused && player != null) {
			playAgainFrame.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			player.reset();
			initPlayer();
		}
		
		activity_paused = false;
	}
	
	@Override
	protected void onPause() {
		// Set before pausing so that an onPrepared arriving while in the background pauses
		// playback right away.
		activity_paused = true;
		if(player != null && player.isPlaying()) {
			// The position is read before pause() so onResume can seek back to it.
			currentPos = this.getCurrentPosition();
			this.pause();
		}
		super.onPause();
	}
	
	protected void populateViews() {
		
		super.setContentView(R.layout.video_media_player_activity);
		
		//get surfaceview and surfaceholder and add this as callback
		videoView = (SurfaceView) findViewById(R.id.video_media_player_activity_video_view);	
		holder = videoView.getHolder();
		// With this callback registered, surfaceCreated triggers initPlayer.
		holder.addCallback(this);
		// Needed on older Android versions for a surface that receives video; newer versions set
		// it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		//get the progress spinner view
		spinner = (ProgressSpinner) super.findViewById(R.id.video_media_player_activity_spinner);
		spinnerFrame = super.findViewById(R.id.video_media_player_activity_frame_spinner);
		
		//get the progress bar view
		progressBar = (ProgressBar) super.findViewById(R.id.video_media_player_activity_buffer_progress);
		progressFrame = super.findViewById(R.id.video_media_player_activity_frame_progress);
		//set progress max to 100
		progressBar.setMax(100);
		
		//get the play again stuff
		playAgainFrame = super.findViewById(R.id.video_media_player_activity_frame_image);
		playAgain = (ImageView) super.findViewById(R.id.video_media_player_activity_image);
		
		//set onclick listener to restart the media player
		playAgain.setOnClickListener(this);
		
	}
	
	/**
	 * Hides the controller and frees the player; safe to call when either is already null.
	 */
	private void releaseMediaPlayer() {
		
		//hide the media controller
		if(mediaController != null) {
			mediaController.hide();
		}
		
		//release remaining resources
		if(player != null) {
            player.release();
            player = null;
		}
	}
	
	private void initPlayer() {
		
		// Any existing player is released first, so each call leaves exactly one new player and
		// clears both readiness flags.
		releaseMediaPlayer();
		videoPrepared = false;
		videoSizeKnown = false;
		
		player = new MediaPlayer();

        //add error listener
        player.setOnErrorListener(this);

        //set prepared listener for initialization errors
        player.setOnPreparedListener(this);

        //set onCompletionListener for restarts
        player.setOnCompletionListener(this);
        
        //add listener for resize
        player.setOnVideoSizeChangedListener(this);
        
        //add controller
        mediaController = new MediaController(this);
        
        //add buffering listener
        player.setOnBufferingUpdateListener(this);
        
        try {
			// Config.CANNED selects the Context-and-Uri data source; otherwise the URL string is
			// passed directly.
			if(Config.CANNED)
				player.setDataSource(this, Uri.parse(url));
			else
				player.setDataSource(url);
		    // The display must be attached before preparing, which is why this runs from
		    // surfaceCreated, when the holder is usable.
		    player.setDisplay(holder);
	    	    start = System.currentTimeMillis();
	    	    postShowSpinner();
	    	    // Returns immediately; onPrepared or onError reports the outcome later.
	    	    player.prepareAsync();
       } catch (IllegalArgumentException | IllegalStateException | IOException e) {
           // Failures here are only logged; no player listener fires for them.
           DLog.e("Error setting data source", e);
       }
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Controls are shown only while playing, and returning false leaves the touch unconsumed.
		if(player != null && player.isPlaying())
	    {
	        mediaController.show();
	    }
	    return false;
	}
	
	@Override
	public void onClick(View v) {
		// Resetting and then reinitialising restarts the same URL from the beginning, with the
		// spinner and size checks running again.
		if(v.equals(this.playAgain)) {
			DLog.v("Calling play again");
			//hide image frame
			playAgainFrame.setVisibility(View.GONE);
			//show video view
			videoView.setVisibility(View.VISIBLE);
			//reset the mediaplayer
			player.reset();
			//initialize everything again
			initPlayer();
		}
	}
	
	
	
	@Override
	public void onPrepared(MediaPlayer mp) {
        DLog.v("Calling onPrepared():  : "+mp.hashCode()+" : "+(System.currentTimeMillis()-start)+" : "+Thread.currentThread());
		prepared = true;
		canSeek = true;
		videoPrepared=true;
		postHideSpinner();
		// The player may already have been released by onDestroy before this callback arrives.
		if(player == null)
			return;
		// videoPrepared was just set, so this depends on the size; if the size arrives later,
		// onVideoSizeChanged starts playback instead.
		if (videoPrepared && videoSizeKnown) {
			if(mediaController != null) {
				mediaController.setMediaPlayer(this);
				mediaController.setAnchorView(videoView);
			}
			start();
			
			if(mediaController != null)
				runOnUiThread(new Runnable() {
					public void run() {
						mediaController.setEnabled(true);
						mediaController.show();
					}
				});
		}
		
		// Prepared while in the background: if start was just called, playback is paused again
		// straight away.
		if(activity_paused && videoSizeKnown) {
			DLog.v("Detected a pause and pausing player");
			pause();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged(android.media.MediaPlayer, int, int)
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		
		DLog.v("onVideoSizeChanged called");
		
		// A zero dimension leaves videoSizeKnown false, so this call never starts playback.
		if(width == 0 || height == 0) {
			DLog.v("Invalid video width("+width+") or height("+height+")");
			return;
		}
		
		videoSizeKnown = true;
		
		DLog.v("video width("+width+") and height("+height+")");
		
		videoWidth = width;
		videoHeight = height;
		
		// Also runs on every later valid size change; start() on an already playing player keeps
		// it playing.
		if(videoPrepared && videoSizeKnown) {
			if(mediaController != null) {
				mediaController.setMediaPlayer(this);
				mediaController.setAnchorView(videoView);
			}
			start();
			
			if(mediaController != null)
				runOnUiThread(new Runnable() {
					public void run() {
						mediaController.setEnabled(true);
						mediaController.show();
					}
				});
		}
	}
	
	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.MediaPlayer, int)
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int buffer_percent1) {
        DLog.v("OnBufferingUpdate(): "+mp.hashCode()+" : "+(System.currentTimeMillis()-start)+" : "+buffer_percent1+" : "+Thread.currentThread());
		
		// The first update means data is arriving, so the indeterminate spinner gives way to the
		// percentage bar.
		if(!buffer_started) {
			DLog.v("Starting buffering");
			buffer_started = true;
			postHideSpinner();
			postShowProgress();
		}
		
		progressBar.setProgress(buffer_percent1);
		//hide the progress once fully buffered or when the buffer drops back
		if(buffer_percent1 == 100 || buffer_percent1 < buffer_percent) {
			// Example: updates 40 then 35 hide the bar 300 ms later, and so does reaching 100.
			postHideProgress(300);
		}
		
		buffer_percent = buffer_percent1;
		
	}
	
	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		// Because onError returns false, the player also reports completion; this flag makes that
		// call skip the play-again screen once.
		if(error) {
			error = false;
			return;
		}
		
		//hide the video and show the play again button
		runOnUiThread(new Runnable() {
			public void run() {
				videoView.setVisibility(View.INVISIBLE);
				playAgainFrame.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		postHideSpinner();
		error = true;
		DLog.v("Error playing video: what: "+what+" : extra: "+extra);
		Popup.popup(this, "Error Loading Video", "There was a problem loading this video.  Please check your connection and try again.");
		// Returning false marks the error as unhandled, which leads to the onCompletion call
		// handled above.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		DLog.v("surfaceChanged called");
	}
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DLog.v("surfaceDestroyed called");
	}
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		DLog.v("surfaceCreated called");
		// A new surface is handed to an existing player; a player is only built when none exists.
		if(player != null)
			player.setDisplay(holder);
		else
			initPlayer();	
	}
	
	
	@Override
	public void start() {
		// The MediaPlayerControl methods below forward to player and expect it to be non-null.
		this.player_paused = false;
		player.start();
	}
	
	@Override
	public void pause() {
		this.player_paused = true;
		player.pause();
	}
	
	@Override
	public int getDuration() {
		return player.getDuration();
	}
	
	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}
	
	@Override
	public void seekTo(int pos) {
		player.seekTo(pos);
	}
	
	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}
	
	@Override
	public int getBufferPercentage() {
		// Reports the last value stored by onBufferingUpdate, not a value read from the player.
		return this.buffer_percent;
	}
	
	@Override
	public boolean canPause() {
		return true;
	}
	
	@Override
	public boolean canSeekBackward() {
		return true;
	}
	
	@Override
	public boolean canSeekForward() {
		return true;
	}
	
	@Override
	public int getAudioSessionId() {
		return player.getAudioSessionId();
	}
	
	protected void showSpinner() {
		// The null checks let this be called before populateViews has found the views.
		if(this.spinnerFrame != null && this.spinner != null){
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}
	}
	
	protected void hideSpinner() {
		if(this.spinnerFrame != null && this.spinner != null) {
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}
	
	/**
	 * The post variants run through runOnUiThread so that player callbacks on other threads can
	 * change views.
	 */
	protected void postShowSpinner() {
		  runOnUiThread(new Runnable() { 
			  public void run() {
				  showSpinner();
			  }
		  });

	}
	
	protected void postHideSpinner() {
		  runOnUiThread(new Runnable() { 
			  public void run() {
				  hideSpinner();
			  } 
		  });
	}
	
	protected void showProgress() {
		
		if(this.progressBar != null && this.progressFrame != null)
			progressFrame.setVisibility(View.VISIBLE);
		
	}
	
	protected void hideProgress() {
		
		if(this.progressBar != null && this.progressFrame != null)
			progressFrame.setVisibility(View.GONE);
		
	}
	
	protected void postShowProgress() {
		  runOnUiThread(new Runnable() { 
			  public void run() {
				  showProgress(); 
			  }
		  });
	}
	
	protected void postHidePlayAgain() {
		runOnUiThread(new Runnable() {
			public void run() {
				hidePlayAgain();
			}
		});
	}
	
	protected void hidePlayAgain() {
		if(this.playAgainFrame == null)
			return;
		playAgainFrame.setVisibility(View.GONE);
	}
	
	protected void postHideProgress() {
		  runOnUiThread(new Runnable() { 
			  public void run() {
				  hideProgress(); 
			  }
		  });
	}
	
	protected void postHideProgress(long delay) {
		// mainHandler delays the hide, so the bar stays visible for the given milliseconds.
		mainHandler.postDelayed(new Runnable() { 
			  public void run() {
				  hideProgress(); 
			  }
		  }, delay);
	}
	
	protected void postSetProgress(final int progress) {
		  runOnUiThread(new Runnable() { 
			  public void run() {
				  if(progressBar != null)
				  progressBar.setProgress(progress);
			  }
		  });
	}

	/**
	 * Both analytics getters return the intent extras as read, which may be null.
	 */
	@Override
	public String getAnalyticsMajorString() {
		return analyticsMajorRes;
	}
	
	@Override
	public String getAnalyticsMinorString() {
		return analyticsMinorRes;
	}
	
}
