/*
 * Plays one video from a URL passed in the launching intent and drives its screen through a small
 * state machine. onResume inflates the layout, binds the views, points the VideoView at the URL
 * and starts loading. The player callbacks (prepared, error, completion) and the play-again tap
 * move the state field. setState turns that state into visibility of the video, progress frame and
 * play-again frame. A repeating timer task fills a fake loading bar while loading and raises an
 * error once the loading timeout passes. onPrepared, onPause and onError stop that task.
 */
package com.belravel.nba.mobile.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.util.Timer;
import java.util.TimerTask;

public class VideoTestPlayerActivity extends YinzActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,

MediaPlayer.OnCompletionListener, View.OnClickListener {


	/**
	 * Intent extra keys read in onCreate; a missing extra leaves the matching field null.
	 */
	public static final String EXTRA_URL = "Video player activity extra url";
	
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";


	/**
	 * Checked against ticks times PROGRESS_UPDATE_PERIOD, so loading fails on the 60th tick of the
	 * progress task.
	 */
	public static final int LOADING_TIMEOUT = 60000; //1 minute timer
    public static final int PROGRESS_UPDATE_PERIOD = 1000;

	private String url;
	
	private ProgressBar progressBar;
	private View progressFrame;
	private VideoView videoView;
	
	private View playAgainFrame;
	private ImageView playAgain;
	
	private TextView progressLabel;
	
	private State state;

	private Timer timer;

	/**
	 * The bar's maximum; onPrepared sets it to full, while the timer task keeps it below 90% of
	 * this.
	 */
	public static final int PROGRESS_MAX = 60000;
	public static final int BAR_INCREMENT = 1500;

	/**
	 * Counts progress ticks since the last beginProgress, which resets it to 0.
	 */
	private int iterations;

	private ProgressTimerTask timer_task;

	private boolean isVodReferrer;

	private String analyticsMajorRes;
	private String analyticsMinorRes;

	private enum State
	{
		INIT, LOADING, PLAYING, PAUSED, COMPLETED, ERROR
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so they are already set when the base class
		// runs.
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		
		analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);



        // A single Timer lives for the whole activity; each loading pass schedules a fresh task on
        // it, and onDestroy cancels it.
        timer = new Timer();

		super.onCreate(savedInstanceState);

		state = State.INIT;
	}
	
	@Override
	protected void onStop()
	{
		// Releases the player when the activity is hidden; the next onResume sets the source again
		// and reloads from the start.
		videoView.stopPlayback();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
        timer.cancel();
		super.onDestroy();
	}


    @Override
    protected void onResume() {
        // The layout is inflated again on every resume, so each view field is looked up again here
        // and any earlier playback screen is replaced.
        setContentView(R.layout.video_player_activity_test);
        state = State.INIT;

        progressBar = (ProgressBar) super.findViewById(R.id.video_media_player_activity_test_buffer_progress);
        progressFrame = (View) super.findViewById(R.id.video_media_player_activity_test_frame_progress);
        progressBar.setMax(PROGRESS_MAX);

        progressLabel = (TextView) super.findViewById(R.id.video_media_player_activity_test_progress_label);

        playAgainFrame = (View) super.findViewById(R.id.video_media_player_activity_test_frame_image);
        playAgain = (ImageView) super.findViewById(R.id.video_media_player_activity_test_image);
        playAgain.setOnClickListener(this);

        videoView = (VideoView) this.findViewById(R.id.video_player_test_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);


        // Config.CANNED picks between passing a parsed Uri and passing the raw string as a path.
        if (Config.CANNED)
        {
            videoView.setVideoURI(Uri.parse(url));
        } else {
            videoView.setVideoPath(url);
        }
        beginLoading();

        super.onResume();
    }

    /**
     * LOADING shows the progress frame and resets the bar to 0 before start, then the timeout task
     * begins.
     */
    private void beginLoading() {
        state = State.LOADING;
        setState();
        videoView.start();
        beginProgress();
    }

    @Override // android.app.Activity
    protected void onPause() {
        
        // Stopping the progress task here keeps the loading timeout from firing while the activity
        // is not in front.
        videoView.pause();
        state = State.PAUSED;
        setState();
        endProgress();
		super.onPause();

	}

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Also reached from the timer task with a null player and zero codes on loading timeout.
        // Returning false tells MediaPlayer the error is unhandled, so the completion callback may
        // still follow; onCompletion ignores it while the state is ERROR.
        state = State.ERROR;
        setState();
        endProgress();
        final VideoTestPlayerActivity activity = this;
        Popup.actionPopup(this,
                "Error Loading Video",
                "There was a problem loading this video file.  Please check your network connection and try again.",
                new Runnable() {
                    @Override
                    public void run() {
                        // The popup's OK action removes this activity from NavigationManager, then
                        // finishes it.
                        NavigationManager.removeActivity(activity);
                        VideoTestPlayerActivity.this.finish();
                    }
                }, "OK");
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Fills the bar to PROGRESS_MAX, then cancels the timeout task so it cannot fire onError
        // after a successful prepare.
        postSetProgress(PROGRESS_MAX);
        endProgress();
        state = State.PLAYING;
        // The PLAYING layout, which hides the progress frame, is applied 300 ms later through
        // mainHandler, so the full bar stays briefly visible.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = State.PLAYING;
                setState();
            }
        }, 300);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Skips the completion that can follow an unhandled error, so the play-again frame does
        // not appear over an error.
        if (state == State.ERROR) {
            return;
        }
        state = State.COMPLETED;
        setState();
    }

    @Override
    public void onClick(View v) {
        // Play again reuses the current video source, which is already prepared, so it plays at once.
        if (v.equals(playAgain)) {
            DLog.v("Calling play again");
            // Sets the progress label to its waiting text. The PLAYING state then hides the
            // progress frame and play-again frame, and restarts playback in the same VideoView.
            postSetProgressLabel();
            state = State.PLAYING;
            setState();
            videoView.start();
        }
    }

    /**
     * Each branch runs its view changes through runOnUiThread, so any thread may call this. On the
     * UI thread the change happens at once; from another thread it is queued.
     */
    private void setState() {
        DLog.v("Setting current state: "+ state);
        switch (state) {
            case INIT:
            case LOADING:
                runOnUiThread(new Runnable() {
                    public void run() {
                        videoView.setVisibility(View.VISIBLE);
                        playAgainFrame.setVisibility(View.GONE);
                        progressFrame.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }
                });
                break;
            case PLAYING:
            case PAUSED:
                runOnUiThread(new Runnable() {
                    public void run() {
                        videoView.setVisibility(View.VISIBLE);
                        playAgainFrame.setVisibility(View.GONE);
                        progressFrame.setVisibility(View.GONE);
                    }
                });
                break;
            case COMPLETED:
                runOnUiThread(new Runnable() {
                    public void run() {
                        videoView.setVisibility(View.INVISIBLE);
                        playAgainFrame.setVisibility(View.VISIBLE);
                        progressFrame.setVisibility(View.GONE);
                    }
                });
                break;
            case ERROR:
                runOnUiThread(new Runnable() {
                    public void run() {
                        videoView.setVisibility(View.INVISIBLE);
                        playAgainFrame.setVisibility(View.GONE);
                        progressFrame.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    private void beginProgress() {
        // A cancelled or already scheduled TimerTask cannot be scheduled again, so each call
        // builds a new task. purge drops cancelled tasks from the timer's queue.
        if (timer_task != null) {
            timer_task.cancel();
            timer_task = null;
        }
        timer.purge();
        timer_task = new ProgressTimerTask();
        iterations = 0;
        // First tick runs with no delay, then one tick every second.
        timer.schedule(timer_task, 0, PROGRESS_UPDATE_PERIOD);
    }

    private void endProgress() {
        if (timer_task != null) {
            timer_task.cancel();
            timer_task = null;
        }
        timer.purge();

    }

    /**
     * The view fields stay null until onResume binds them, so these helpers do nothing before the
     * first resume.
     */
    protected void showProgress() {
		if (progressBar != null && progressFrame != null) {
			progressFrame.setVisibility(View.VISIBLE);
		}
    }

    protected void hideProgress() {
		if (progressBar != null && progressFrame != null) {
			progressFrame.setVisibility(View.GONE);
		}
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
		if (playAgainFrame == null) {
			return;
		}
		playAgainFrame.setVisibility(View.GONE);
	}

    protected void postHideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                hideProgress();
            }
        });
    }

    /**
     * Uses mainHandler instead of runOnUiThread so the hide can be delayed.
     */
    protected void postHideProgress(long delayMillis) {
        ((VideoTestPlayerActivity)this).mainHandler.postDelayed
                (new Runnable() {
                    public void run() {
                        hideProgress();
                    }
                }, delayMillis);
    }

    protected void postSetProgress(final int percent) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressBar != null) {
                    progressBar.setProgress(percent);
                }
            }
        });
    }

    protected void postSetProgressLabel() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressLabel.setText("Please wait...");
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
    
    /**
     * Runs on the Timer's background thread and hands each tick to the UI thread, where the bar
     * and video views can be changed.
     */
    class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                public void run() {
                    DLog.v("...Calling Timer Task");
                    // Example: on the first tick iterations is 0, giving 1000 ms. Ticks with
                    // iterations 0 to 58 stay under 60000 and step the bar. The tick with
                    // iterations 59 reaches 60000 and takes the timeout branch.
                    int currentTime = (iterations + 1) * PROGRESS_UPDATE_PERIOD;
                    if (currentTime < LOADING_TIMEOUT) {
                        // Bring it up to 90%

                        // If the next increment will bring it over 90%, then just don't update it
                        if ((progressBar.getProgress() + BAR_INCREMENT) < (PROGRESS_MAX * .90)) {
                            // With steps of 1500 and a limit of 54000, the bar stops at 52500
                            // after 35 steps, because 52500 + 1500 is not below 54000.
                            progressBar.incrementProgressBy(BAR_INCREMENT);
                        }
                        iterations++;
                    } else {

                        // Loading timeout reached: treat it as an error
                        videoView.stopPlayback();
                        onError(null, 0, 0);

                    }
                }
            });
        }
    }
}
