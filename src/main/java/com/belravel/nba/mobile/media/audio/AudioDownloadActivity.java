/*
 * Loads a list of audio items from the feed at the league base URL plus the path extra and shows
 * them in a list. The user can preview an item through one reused MediaPlayer and save its
 * download into the public Ringtones directory. Tapping a row resets the player and prepares the
 * preview asynchronously, and onPrepared then enables play and seeking. While audio plays, a
 * background thread polls the player every half second and posts scrubber positions to the UI
 * thread; the scrubber callbacks turn drags into seekTo calls. A download fetches the bytes on a
 * new thread, then writes them on the UI thread to the file chosen in onClick and asks the media
 * scanner to index it.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.wallpapers.Downloadable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * This is a view for selecting, previewing and downloading audio.
 */
public class AudioDownloadActivity extends LoadingActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys. The path, title and analytics-major keys are read in onCreate, and the
	 * title key is read again in populateTitlebar.
	 */
	public static final String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
	public static final String EXTRA_PATH = "Audio activity extra path";
	public static final String EXTRA_ITEM = "Audio activity extra item";
	public static final String EXTRA_ANALYTICS_RES_MAJOR = "Audio Activity Resource Major";
	public static final String EXTRA_TITLE = "Audio actiivty exta title";

	// scrubber resolution
	private static final double PROGRESS_MAX = 10000.0;
	
	private ListView list;
	private TextView timeElapsed;
	private TextView timeRemaining;
	private SeekBar scrubber;
	private View buttonPlay;
	private View buttonDownload;

	/**
	 * True while the user's finger is on the scrubber, so the update thread does not move the
	 * thumb under the touch.
	 */
	private boolean userSeeking;
	/**
	 * Last scrubber value the user dragged to, in 0..10000. It is turned into a seek when the
	 * touch ends.
	 */
	private int targetProgress;
	/**
	 * Set to true in onPrepared and in onSeekComplete. While it is false, user drags snap back to
	 * the playback position and the update thread leaves the scrubber alone.
	 */
	private boolean canSeek;
	private TextView description;
	/**
	 * Cleared on every row click and set in onPrepared. Until it is set, the play button does
	 * nothing and the remaining-time label is not written.
	 */
	private boolean prepared;

	/**
	 * Null until the first row click; the play and download buttons both check for it.
	 */
	private Downloadable selectedItem;

	private String path;

	private AudioDownloadData data;
	private AudioDownloadAdapter listAdapter;
	private MediaPlayer player;
	private String title;
	private static MediaPlayer instance;
	/**
	 * Creation time in milliseconds, used to log how long preparation took.
	 */
	private long start;
	/**
	 * Download target chosen in onClick before the fetch starts, and read later by saveFileSync on
	 * the UI thread.
	 */
	private File file;

	// The analytics major string
	public String analyticsMajor;
	
	private int selectedItemPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.userSeeking = false;
		this.canSeek = false;
		this.prepared = false;
		
		Intent intent = getIntent();
		
		// Without the extra, the ringtones analytics string resource is used.
		if (intent.hasExtra(EXTRA_ANALYTICS_RES_MAJOR))
			analyticsMajor = intent.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR);
		else
			analyticsMajor = getResources().getString(R.string.analytics_res_major_ringtones);
		
		// Without EXTRA_PATH, path stays null and getLoadingUrl returns null.
		if(intent.hasExtra(EXTRA_PATH)) this.path = intent.getStringExtra(EXTRA_PATH);
		
		if(intent.hasExtra(EXTRA_TITLE)) this.title = intent.getStringExtra(EXTRA_TITLE);
						
		// The player and its listeners are set up before super.onCreate runs, so the player exists
		// by the time the base class returns.
		this.player = new MediaPlayer();
		this.player.setOnErrorListener(this);
		this.player.setOnPreparedListener(this);
		this.player.setOnSeekCompleteListener(this);
		this.player.setOnCompletionListener(this);
		
		this.start = System.currentTimeMillis();//debugging
		
		super.onCreate(savedInstanceState);
	}
	

		
	@Override
	protected void onDestroy() {
		DLog.v("Calling onDestroy() in AudioActivity");
		// After release the field is null, and the progress thread's loop ends at its next null
		// check.
		releaseMediaPlayer();

		super.onDestroy();
	}
	
	private void releaseMediaPlayer() {
		// The guard makes repeated calls harmless once the player has been released.
		if(this.player == null) return;
		this.player.release();
		player = null;
	}
	
	@Override
	protected String getLoadingUrl() {
        // The path extra is appended to the base URL as is, with no separator added between them.
        if(this.path != null) {
            return BaseConfig.getBaseUrl(getOverrideLeagueString()) + this.path;
        }
        return null;
	}

	@Override 
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_AUDIO_DOWNLOAD;
	}
	@Override
	protected void loadWithNode(Node node) {
		// populate iterates this field, so it must be set before populate runs.
		this.data = new AudioDownloadData(node);	
	}

    @Override
    public String getAnalyticsMajorString() {
        return analyticsMajor;
    }

    @Override
    public String getAnalyticsMinorString() {
        return "";
    }
	
	@Override
	protected void onResume() {
		// The update thread is restarted only for a prepared player that is still playing, and
		// onPause stops it every time.
		if(this.prepared && this.player.isPlaying()) {
			this.startUpdateThread();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		this.stopUpdateThread();
		super.onPause();
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		// Falls back to the literal "Ringtones" when no title extra was given.
		this.setTitle((getIntent().hasExtra(EXTRA_TITLE)) ? getIntent().getStringExtra(EXTRA_TITLE) : "Ringtones");
	}
	
	@Override
	protected void populateViews() {
		
		this.setContentView(R.layout.audio_download_activity);
		
		this.listAdapter = new AudioDownloadAdapter(this);
		this.list = (ListView)this.findViewById(R.id.list);
		this.list.setAdapter(this.listAdapter);
		this.list.setOnItemClickListener(this);
		
		this.timeElapsed = format.formatTextView(this,R.id.audio_time_elapsed, "00:00");
		this.timeRemaining = format.formatTextView(this,R.id.audio_time_remaining, "-00:00");
		this.scrubber = (SeekBar)this.findViewById(R.id.audio_scrubber);

		DLog.v("Setting seek bar listener and seek bar max");
		this.scrubber.setOnSeekBarChangeListener(this);	
		// The scrubber runs from 0 to 10000, so progress maps to a fraction of the duration; for
		// example, 2500 is a quarter of the track.
		this.scrubber.setMax((int)PROGRESS_MAX);		
		this.buttonPlay = this.findViewById(R.id.audio_button_play);
		this.buttonPlay.setOnClickListener(this);
		this.buttonDownload = this.findViewById(R.id.audio_button_download);
		this.buttonDownload.setOnClickListener(this);
	}

	@Override
	protected void populate() {
		// Each Downloadable becomes one row. invalidateViews makes the visible rows redraw with
		// the new items.
		ArrayList<AudioRow> rows = new ArrayList<AudioRow>();
		
		for(Downloadable a : this.data) {
			rows.add(new AudioRow(a));
		}
		this.listAdapter.setItems(rows);
		this.list.invalidateViews();
	}
	
	
	
	/**
	 * Resets the shared player and points it at the selected item's preview URL. prepareAsync
	 * returns at once, and onPrepared or onError reports the outcome later.
	 */
	private void initPlayer() {    	
		try {
		    DLog.v("Trying url: " + this.selectedItem.preview_url);

		    // Canned builds parse the preview string as a URI and resolve it through the activity
		    // context; other builds pass it as a plain string.
		    if (Config.CANNED) {
		    	this.player.reset();// always reset the player before reusing the same instance
		    	this.player.setDataSource(this, Uri.parse(this.selectedItem.preview_url));
		    } else {
		    	this.player.reset();// always reset the player before reusing the same instance
		    	this.player.setDataSource(this.selectedItem.preview_url);
		    }
		    
			this.player.prepareAsync();
		} catch(IllegalArgumentException|IllegalStateException|IOException e) {
			// A failure here is only logged. prepared stays false, so the play button then does
			// nothing.
			DLog.e("Error setting data source", e);
		}
		
    }
 	
 	@Override
	public void onClick(View v) {

 		// Play toggles the player: a playing player is paused, and a stopped one starts only if it
 		// is prepared. Each branch also swaps the icon and content description and starts or stops
 		// the update thread.
 		if(v.equals(this.buttonPlay)) {

 			if(this.selectedItem == null) {
 				Popup.popup(this, "Select an Item", "Please select an item above to be previewed.");
 				return;
 			}
 			
 			if(this.player.isPlaying()) {
 				DLog.v("Pausing player");
 				buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
				buttonPlay.setContentDescription(getString(R.string.acc_audio_download_activity_play));
				player.pause();
				stopUpdateThread();
 			} else if(this.prepared) {
				DLog.v("Starting player");
 				buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
				buttonPlay.setContentDescription(getString(R.string.acc_audio_download_activity_pause));
				player.start();
				startUpdateThread();

 			}
 			
 		}
 		else if(v.equals(this.buttonDownload)) {

 			final Downloadable d = this.selectedItem;

 			if(d == null) {
 				Popup.popup(this, "Select an Item", "Please select an item above to be downloaded.");
				return;
			}

			// The target is the item's file name inside the public Ringtones directory. If a file
			// with that name already exists, the download is refused.
			file = this.fileForAlarmPublicStorage(d);
			DLog.v("Created file for audio download: "+file.getAbsolutePath());
			DLog.v("File exists: "+file.exists());
			
			if(file.exists()){
				Popup.popup(this, "Ringtone Already Exists", "You have already downloaded and saved this ringtone to your device.  Please try another ringtone.");
				return;
			}
			
			//analytics registration for download event
			AnalyticsManager.registerEvent("RINGTONE_DOWNLOAD", d.id, "RINGTONE_DOWNLOAD");
			DLog.v("Downloading item so just called registerEvent");

 			
 			// The positive action shows the spinner and runs the fetch on a new thread, because
 			// downloadFileSync reads the response code straight after the request returns.
 			if(d != null) {
 				Popup.actionPopup(
 						this, 
 						"Download Ringtone", 
 						"Would you like to download this audio file to your device?", 
 						new Runnable() { // positive action--this starts the download
 							public void run() {
 								AudioDownloadActivity.this.postShowSpinner();
 								
 								new Thread() {
 									public void run() {
 										AudioDownloadActivity.this.downloadFileSync(d);
 									}
 								}.start();
 							}
 						}, 
 						"OK", 
 						new Runnable() { // negative action--just dismiss
 							public void run() {
 								
 							}
 						}, 
 						"Cancel"
 				);
 			}
 		}
 		// The base handler also receives the click. The early returns for a missing selection or
 		// an existing file skip this call.
 		super.onClick(v);
	}

	/**
	 * Selecting a row highlights it, clears prepared, resets the controls and starts preparing its
	 * preview while the spinner shows; onPrepared or onError hides the spinner.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

		DLog.v("Claling on item clicked");
		AudioRow ar = listAdapter.itemAtIndex(i);
		
		this.selectedItem = ar.item;
		this.selectedItemPosition = i;
		
		// Visible rows are recoloured directly, and the adapter keeps the id so that recycled rows
		// get the right background when they are redrawn.
		this.setSelectedListItemState(ar.item.id);
		this.listAdapter.setSelectedId(this.selectedItem.id);
		this.prepared = false;
		
		this.resetPlayerControls();
		this.initPlayer();
		
		this.postShowSpinner();
				
	}
	
	/**
	 * Compares each visible child's tag, which the adapter sets to the row's item id, with the
	 * selected id. Only on-screen children are changed.
	 */
	private void setSelectedListItemState(String id){
		String tag;
	  	for(int i = 0; i < list.getChildCount(); i++){
	  		View v = list.getChildAt(i);
	  		
	  		tag = (String) v.getTag();
	  		if(tag.equals(id)){
	  			v.setBackgroundResource(R.drawable.table_item_tap);
	  		}else{
	  			v.setBackgroundResource(R.drawable.table_item);
	  		}
	  	}
	}
	
	private void resetPlayerControls(){
		// The player background becomes visible on the first selection and stays visible
		// afterwards.
		this.findViewById(R.id.audio_player_background).setVisibility(View.VISIBLE);
		this.scrubber.setProgress(0);
		this.timeElapsed.setText("00:00");
		this.timeRemaining.setText("-00:00");
		this.buttonPlay.setBackgroundResource(R.drawable.audio_play_state); //back to play button
		this.buttonPlay.setContentDescription(getString(R.string.acc_audio_download_activity_play));
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The spinner is hidden for every error. Returning false for other errors lets MediaPlayer
		// call onCompletion afterwards, which restores the play icon.
		this.postHideSpinner();
		if(what == -38){//error -38 is handled without showing a popup
			DLog.v("FOund error -38.  Not showing popup.");
			return true;
		}
		
		Popup.popup(this, "Error Loading Audio", "There was a problem loading this audio file.  Please check your connection and try again.");
		return false;
	}
	
	/**
	 * Marks the player ready for play and seeking, and shows the full duration as remaining time;
	 * for example, 95000 ms gives -01:35.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		DLog.v("Calling onPrepared():  : " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : "+Thread.currentThread());
		this.prepared = true;
		this.canSeek = true;
		
		DLog.v("file is prepared: checking player duration: " + player.getDuration());
		
		this.postHideSpinner();
		this.timeRemaining.setText("-"+timeText(this.player.getDuration()));
		
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// A finished seek lets drags record targets again.
		this.canSeek = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DLog.v("Setting button back to play icon");
		// Restores the play icon, so the next tap finds the player stopped but prepared and starts
		// it again.
		this.buttonPlay.setBackgroundResource(R.drawable.audio_play_state);

	}
	
	/**
	 * Called for user drags and also for setProgress calls from the update thread and
	 * resetPlayerControls. A user drag only records the target when canSeek is true; otherwise the
	 * thumb snaps back to the playback position, for example 30000 of 120000 ms gives 2500.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
		DLog.v("Calling on progress changed:");
		
		if(fromUser) {
			if(canSeek) {
				this.targetProgress = progress;
			} else {
				double frac = this.player.getCurrentPosition() / (double)this.player.getDuration();
				this.scrubber.setProgress((int)(PROGRESS_MAX * frac));
			}
		}
		
		// Worked example: progress 2500 on a 120000 ms track gives 30 s elapsed and remaining (120
		// - 30) * 1000 = 90000 ms, so the labels read 00:30 and -01:30.
		final int time = (int)((progress / PROGRESS_MAX)*this.player.getDuration()) / 1000; //truncate ms to second
		final int remaining = ((this.player.getDuration() / 1000) - time) * 1000;
		
		this.runOnUiThread(new Runnable() {
			public void run() {
				timeElapsed.setText(timeText(time*1000)); //expects milliseconds, returns MM:SS format
				// resetPlayerControls sets progress to zero while prepared is false, so this check
				// leaves its -00:00 in place.
				if(prepared)
					timeRemaining.setText("-"+timeText(remaining));
			}
		});
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.userSeeking = true;		
	}

	/**
	 * Releasing the thumb seeks to the last recorded target; for example, 5000 on a 60000 ms track
	 * seeks to 30000 ms.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.userSeeking = false;		
		double frac = this.targetProgress / PROGRESS_MAX;
		double offset = frac * this.player.getDuration();
		this.player.seekTo((int)offset);
	}
	
	/**
	 * Polls the player every updatePeriodMillis and posts the scrubber position to the UI thread.
	 * An interrupt during sleep ends it, and so does a null player at either check.
	 */
	private class ProgressUpdateThread extends Thread {

		static final long updatePeriodMillis = 500;//how often to update scrubber ui 
		@Override
		public void run() {

			while(player != null) {
				
				try {
					sleep(updatePeriodMillis);
				} catch (InterruptedException e) {
					return;
				}

				if(player == null) return;
				
				// Scales the position as a fraction of the duration to 0..10000; for example,
				// 45000 of 90000 ms gives 5000.
				final int progress = (int)((PROGRESS_MAX * ((double)player.getCurrentPosition() / player.getDuration())));
								
				runOnUiThread(	
					new Runnable() {
					public void run() {
						if(!userSeeking && canSeek && scrubber != null)
							scrubber.setProgress(progress);
					}
				});
			}
		}
	}
	
	/**
	 * Formats milliseconds as zero-padded MM:SS and drops the leftover milliseconds. For example,
	 * 95500 gives 1 minute with 35500 left, which is 35 s, so 01:35. Minutes are not capped at 59.
	 */
	private static String timeText(int milliseconds) {
		StringBuilder sb = new StringBuilder();
		Formatter f = new Formatter(sb);
		int minutes = milliseconds / 60000; //1000 * 60 = 60000
		milliseconds -= minutes * 60000;
		int seconds = milliseconds/1000; 

		f.format("%02d:%02d", minutes,seconds);
		return sb.toString();
	}
		
	private ProgressUpdateThread updateThread;

	/**
	 * Any running thread is interrupted first, so the field holds at most one update thread.
	 */
	private void startUpdateThread() {
		if(this.updateThread != null) this.stopUpdateThread();
		this.updateThread = new ProgressUpdateThread();
		this.updateThread.start();
	}

	private void stopUpdateThread() {
		if(this.updateThread != null) {
			this.updateThread.interrupt();
			this.updateThread = null;
		}
	}
	
	/**
	 * Runs on a worker thread. It fetches the item's download URL with GET, hands the body to
	 * saveFileSync on the UI thread on HTTP 200, and shows an error popup for any other code.
	 */
	private void downloadFileSync(Downloadable item) {
		final Connection c = ConnectionFactory.getConnection(item.download_url, ConnectionFactory.RequestMethod.GET, null, null, null, false, true, false);
		
		if(c.code == 200) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					saveFileSync(c.data);
				}				
			});
		} else {
			Popup.popup(this, "Problem Downloading Ringtone", "There was a problem downloading the file.  Please try again.");
		}
		
		// Hides the spinner after either outcome; saveFileSync hides it again once it runs.
		this.postHideSpinner();
	}
	
	/**
	 * Writes the downloaded bytes to the file picked in onClick, but only when external storage is
	 * mounted read-write, and then asks the media scanner to index the file.
	 */
	private void saveFileSync(byte[] data) {
		
		if(data == null) {
			Popup.popup(this, "Unable to Save Ringtone", "There was a problem saving the ringtone.  Please try again.");
			return;
		}
			
			
    	
        String state = Environment.getExternalStorageState();
        
        DLog.v("...External Storage state: "+state);
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // Only MEDIA_MOUNTED lets the write go ahead. A read-only mount or any other state leads
        // to the unavailable popup.
        switch (state) {
        case Environment.MEDIA_MOUNTED:
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
            break;
        case Environment.MEDIA_MOUNTED_READ_ONLY:
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
            break;
        default:
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
            break;
        }
        
        if (mExternalStorageAvailable && mExternalStorageWriteable){
 	       
 	        try
 	        {
 	        	if (file == null) {
 	        		Popup.popup(this, "Problem Saving File", "Device storage media may be unavailable.  Please check your removable media card and try again." );
 	        		return;
 	        	}

 	        	DLog.v("...Attempting to save file to : "+file.getAbsolutePath());
 	        	
 	        	// An existing file would be overwritten, but onClick already refuses targets that
 	        	// exist.
 	        	OutputStream os = new FileOutputStream(file);
	 	        
	 	        os.write(data);
	 	        
	 	        os.close();
	 	        
	 	        // Tell the media scanner about the new file so that it is immediately available to the user.
	 	        MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
 	        
	 	        Popup.popup(this, "Ringtone Saved", "The audio file has been successfully saved to your Ringtones directory and should now be available for use.");
	 	        
	 	    } 
 	        catch (IOException e) 
 	        {
 	        	// A write failure is only logged, with no popup; the spinner is still hidden
 	        	// below.
 	        	DLog.v("ExternalStorage Error writing " + file + ": "+e.getMessage());
 	        }
 	        
        } else {
        	DLog.v("Device storage media unavailable: state:"+state);
        	
        	Popup.popup(this, "Unable to Save File", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
        }
        super.postHideSpinner();
	}

	/**
	 * Creates the public Ringtones directory if it is missing and joins it with the name taken
	 * from the download URL.
	 */
	private File fileForAlarmPublicStorage(Downloadable item) {
        File directory  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        directory.mkdirs();
    	String filename = this.getDownloadFilename(item);
    	
    	return new File(directory, filename);
    }
    
    /**
     * Takes the text after the last slash of the download URL; for example, a/b/tone.mp3 gives
     * tone.mp3.
     */
    private String getDownloadFilename(Downloadable item) {
    	String filename;
    	int dex = item.download_url.lastIndexOf("/");
    	if(dex == -1) {
    		filename = "alarm_"+System.currentTimeMillis()+".mp3";//fallback name when the url has no path separator
    	} else {
    		filename = item.download_url.substring(dex+1);
    	}
    	
    	DLog.v("Retriveing file name info: index: "+dex+" filename: "+filename);
    	
    	return filename;
    }
    
}
