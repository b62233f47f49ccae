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
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements a buffered video player
 */
public class BufferedVideoPlayerActivity extends YinzActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, View.OnClickListener {

    public final static int PROGRESS_MAX = 60000;
    public final static int BAR_INCREMENT = 1500;
    public final static int PROGRESS_UPDATE_PERIOD = 1000;
    public final static int LOADING_TIMEOUT = 60000;

	private enum State {
		INIT, LOADING, PLAYING, PAUSED, COMPLETED, ERROR
	};

	private State state;
	
	public static final String EXTRA_URL = "Video player activity extra url";
	
	// we get a reference to the host activity so that we can pop an error message
	// upon a connection error
	private Activity hostActivity;

	private View playAgainFrame, progressFrame;
	private TextView progressLabel;
	private ImageView playAgain;
	private VideoView videoView;
	private ProgressBar progressBar;

	private File temp_file;

    private Timer timer;
    private ProgressTimerTask timer_task;

	private String url;
	private DownloadThread downloadThread;

	private boolean isVodReferrer;
	private String analyticsMajorRes, analyticsMinorRes;

	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";

    private int iterations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent I = getIntent();
		this.url = I.getStringExtra(EXTRA_URL);
		this.analyticsMajorRes = I.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		this.analyticsMinorRes = I.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        // The timer is created once per activity instance. onResume may call beginProgress many
        // times, and each call reuses this timer.
        this.timer = new Timer();
        super.onCreate(savedInstanceState);
		this.state = State.INIT;
		this.hostActivity = this;
	}

	private void startDownloadThread() {

		// An earlier download thread is interrupted before a new one starts. Only the newest
		// thread is held in downloadThread.
		if (downloadThread != null)
			stopDownloadThread();

		downloadThread = new DownloadThread();
		downloadThread.start();
	}

	private void stopDownloadThread() {
		if (downloadThread != null) {
			downloadThread.interrupt();
			downloadThread = null;
		}
	}

	@Override
	protected void onStop() {
		videoView.stopPlayback();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
        // After cancel, the Timer accepts no more tasks. beginProgress must not run after
        // onDestroy, or schedule throws IllegalStateException.
        timer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// begin layout, progress bar stuff, etc.
		setContentView(R.layout.video_player_activity_test);
		this.state = State.INIT;
		this.progressBar = (ProgressBar) super.findViewById(R.id.video_media_player_activity_test_buffer_progress);
		this.progressFrame = super.findViewById(R.id.video_media_player_activity_test_frame_progress);
		this.progressBar.setMax(PROGRESS_MAX);
		this.progressLabel = (TextView) super.findViewById(R.id.video_media_player_activity_test_progress_label);
		
		// play again button stuff
		this.playAgainFrame = super.findViewById(R.id.video_media_player_activity_test_frame_image);
		this.playAgain = (ImageView) super.findViewById(R.id.video_media_player_activity_test_image);
		this.playAgain.setOnClickListener(this);

		// start video view
		videoView = (VideoView) findViewById(R.id.video_player_test_video);
		videoView.setMediaController(new MediaController(this));

		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);

		startDownloadThread();
		super.onResume();
	}

	private void beginLoading() {
		state = State.LOADING;
		setState();
		// The local file path is passed as a URI with no scheme.
		videoView.setVideoURI(Uri.parse(temp_file.getAbsolutePath()));
		videoView.start();
		beginProgress();
	}

	@Override
	protected void onPause() {
		// onResume starts the download again, so the thread of this visit is let go here.
		stopDownloadThread();
		videoView.pause();
		state = State.PAUSED;
		setState();
		endProgress();
		super.onPause();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		state = State.ERROR;
		setState();
		endProgress();
		// stop activity
		final BufferedVideoPlayerActivity activity = this;
		Popup.actionPopup(this, "Error Loading Video",
				"There was a problem loading this video file.  Please check your network connection and try again.",
				new Runnable(){
					public void run() {
						NavigationManager.removeActivity(activity);
						finish();
					}
				}, "OK");
		// Returning false makes MediaPlayer also call onCompletion. The ERROR check there keeps
		// the completion from overwriting the error state.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Fill the bar to the top before the timer task is cancelled, so the simulated progress
		// never shows as stuck below 90%.
		postSetProgress(PROGRESS_MAX);
		endProgress();
		state = State.PLAYING;
		// The state is set at once so other callbacks see PLAYING. The visible switch (hiding the
		// progress frame) happens 300 ms later on the main handler.
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				state = State.PLAYING;
				setState();
			}
		}, 300);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// onError returns false, so this is called right after an error. Leaving the state as
		// ERROR keeps the play-again frame hidden.
		if (state == State.ERROR) { // if we're currently in an error state, we've
								// probably already set the activity to finish;
								// but calling finish again would be a look of
								// no-bueno
			return;
		} else {
			state = State.COMPLETED;
			setState();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(playAgain)) {
			DLog.v("Calling play again");
			postSetProgressLabel();
			// Replays the temp file already downloaded. No new download is started.
			beginLoading();
		}
	}

	/**
	 * Each visibility change is posted with runOnUiThread, so this may be called from the timer or
	 * download thread as well as the UI thread.
	 */
	private void setState() {
		DLog.v("Setting current state: " + state);
		switch (state) {
		case INIT:
		case LOADING:
			// show loading bar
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

        // Only one progress task may run at a time. The old one is cancelled, and purge drops
        // cancelled tasks from the timer's queue.
        if (timer_task != null) {
            timer_task.cancel();
            timer_task = null;
        }
        timer.purge();
        timer_task = new ProgressTimerTask();
        // The timeout count restarts with every load, including a play-again.
        iterations = 0;
        // The first tick runs at once (delay 0), then once per PROGRESS_UPDATE_PERIOD.
        timer.schedule(timer_task, 0, PROGRESS_UPDATE_PERIOD);
	}
	
	private void endProgress() {

        if (timer_task != null) {
            timer_task.cancel();
            timer_task = null;
        }

        timer.purge();
	}

	protected void showProgress() {
		if ((progressBar == null) || (progressFrame == null))
			return;
		progressFrame.setVisibility(View.VISIBLE);
	}

	protected void hideProgress() {
		if ((progressBar == null) || (progressFrame == null))
			return;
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
		if (playAgainFrame == null)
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

	protected void postHideProgress(long millis) {
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				hideProgress();
			}
		}, millis);

	}

	protected void postSetProgress(final int progress) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressBar != null)
					progressBar.setProgress(progress);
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

	private class DownloadThread extends Thread {
		
		static final long updatePeriodMillis = 500;

		// Each download has its own connection, file and stream, so a thread let go by onPause
		// never writes into the file of the one that replaced it.
		private Connection connection;
		private OutputStream output_stream;
		private File temp_file;
		
		public void run() {
			// This runs on the download thread. The connection is opened here so the network call
			// stays off the UI thread.
			connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
					null, null, null, true, true, false);
			
			// Any status other than 200, or a body whose read failed partway (no data), stops the
			// thread before a temp file is made, so beginLoading is never reached and no progress
			// timer runs.
			if(connection.code != 200 || connection.data == null){
				DLog.v("Error connecting to ("+url+") ["+connection.code+"]");
				Popup.popup(hostActivity, Connection.errorPopupTitle(connection), Connection.errorPopupMessage(connection));
				return;
			}
			// The connection holds the whole body in data and opens no stream; the loop below
			// writes it out through one.
			connection.stream = new ByteArrayInputStream(connection.data);
			
			try {

				temp_file = File.createTempFile("buffered video temp file",
						".dat");
				output_stream = new FileOutputStream(temp_file);

			} catch (IOException e) {
				// should be rare, but...
				e.printStackTrace();
				return;
			}
			// implement read/write loop
			int flag = 0;
			do {
				try {
					byte[] buffer = new byte[2048];

					// read returns -1 at end of stream, which ends the loop. A return of 0 writes
					// nothing and keeps reading.
					flag = connection.stream.read(buffer);
					if(flag >= 0){
						output_stream.write(buffer, 0, flag);
					}

				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

			} while (flag >= 0 && !isInterrupted()); // a thread let go by onPause stops here

			// if no more bytes, download is complete

			// Playback starts only now that the file holds the whole body. Only the current thread
			// may start it: one let go by onPause (the screen left or paused) or by a newer download
			// does not.
			runOnUiThread(new Runnable() {
				public void run() {
					if (downloadThread == DownloadThread.this) {
						BufferedVideoPlayerActivity.this.temp_file = temp_file;
						beginLoading();
					}
				}
			});

		}
	}

    class ProgressTimerTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    DLog.v("...Calling Timer Task");
                    // Timeout check: with a 1000 ms period and a 60000 ms timeout, ticks with
                    // iterations 0..58 advance the bar. The tick where iterations is 59 gives
                    // (59+1)*1000 = 60000, which is not below the limit, so loading fails about 60
                    // s after beginProgress.
                    if ((iterations+1)*PROGRESS_UPDATE_PERIOD < LOADING_TIMEOUT) {
                        // The bar grows by 1500 only while the result stays under 90% of 60000
                        // (54000). It therefore stops at 52500 and only reaches full when
                        // onPrepared sets PROGRESS_MAX.
                        if ((progressBar.getProgress() + BAR_INCREMENT) < .9 * PROGRESS_MAX)
                            progressBar.incrementProgressBy(BAR_INCREMENT);
                        iterations++;
                    } else {
                        videoView.stopPlayback();
                        // A timeout goes through the same path as a player error, so the user gets
                        // the same popup and the activity finishes.
                        onError(null,0,0);
                    }
                }
            });
        }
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
