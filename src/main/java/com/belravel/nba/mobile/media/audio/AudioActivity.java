/*
 * Plays one audio item passed in the launching intent through an Android MediaPlayer, with a
 * play/pause button, a 0–10000 seek bar, elapsed and remaining time labels, and share actions.
 * onCreate reads the item and share data, builds the player and starts asynchronous preparation;
 * onPrepared then starts playback and a background thread that every 500 ms moves the scrubber and
 * reports the playback position to the audio heartbeat tracker. The prepared, canSeek and
 * userSeeking flags are shared by the player callbacks, the seek bar listener and that thread to
 * decide when the scrubber may move and when a tap should retry loading. Analytics calls mark
 * load, play, pause, seek, buffering, the 25/50/75 percent marks and completion.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class AudioActivity extends YinzMenuActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, Shareable, MediaPlayer.OnInfoListener
{
	/**
	 * Matched in onActivityResult to recognise a successful return from the tweet composer.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	public static final String EXTRA_ITEM = "Audio activity extra item";
	public static final String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
	public static final String EXTRA_ANALYTICS_RES_MAJOR = "Audio Activity Resource Major";
	public static int RES_DRAWABLE_AUDIO_BACKGROUND;

	/**
	 * Fixed scrubber scale: a position becomes its fraction of the duration times this value, so
	 * 50000 ms of a 200000 ms track is progress 2500.
	 */
	private static final double PROGRESS_MAX = 10000;

	private SerializableMediaItem item;
	private SocialShareData social;
	public String analyticsMajor;
	public String configImageUrl;

	private MediaPlayer player;
	/**
	 * Set in onPrepared; until then a play tap restarts preparation instead of calling start().
	 */
	private boolean prepared;
	private boolean canSeek;
	/**
	 * True between touch start and touch stop on the scrubber, so the update thread does not pull
	 * the thumb away from the user's finger.
	 */
	private boolean userSeeking;
	/**
	 * Last progress picked by the user while dragging; it is applied as a seek only when the touch
	 * ends.
	 */
	private int targetProgress;
	private ProgressUpdateThread updateThread;
	/**
	 * Creation time, subtracted in log lines to show how many milliseconds buffering and
	 * preparation took.
	 */
	private long start;

	private ImageView backgroundView;
	private TextView title;
	private TextView date;
	private Date dateObject;
	private TextView description;
	private TextView timeElapsed;
	private TextView timeRemaining;
	private SeekBar scrubber;
	private View buttonPlay;
	private View shareButton;
	private View buttonFacebook;

	private static MediaPlayer instance;

	/**
	 * Fraction reached at the previous progress change, so each quartile event fires only when the
	 * fraction crosses its threshold upward.
	 */
	private double last_percent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		userSeeking = false;
		canSeek = false;
		prepared = false;

		Intent i = getIntent();

		item = (SerializableMediaItem) i.getSerializableExtra(EXTRA_ITEM);
		social = (SocialShareData) i.getSerializableExtra(EXTRA_SOCIAL_DATA);
		// The item extra is dereferenced without a check, so callers must always supply
		// EXTRA_ITEM; a parse failure leaves dateObject null and the date labels are then skipped.
		if (!TextUtils.isEmpty(item.timestamp))
		{
			try
			{
				dateObject = DateFormatter.parseIso8601(item.timestamp);

			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		// Falls back to the audio resource string when the extra is missing or empty.
		if(i.hasExtra(EXTRA_ANALYTICS_RES_MAJOR) && !TextUtils.isEmpty(i.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR)))
		{
			analyticsMajor = i.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR);
		}
		else
		{
			analyticsMajor = getResources().getString(R.string.analytics_res_major_audio);
		}
		DLog.v( "Social Node: " + (social != null ? "FB: " + social.facebook + " T: " + social.twitter + " Text: " + social.text : "is null"));

		// Listeners are attached before initPlayer so the asynchronous prepare and error callbacks
		// reach this activity.
		player = new MediaPlayer();
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnCompletionListener(this);
		player.setOnInfoListener(this);

		start = System.currentTimeMillis();

		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
		{

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent)
			{
				DLog.v( "OnBufferingUpdate(): " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread());

			}
		});

		this.initPlayer();
		//the player is set up before super.onCreate(), which builds the views
		super.onCreate(savedInstanceState);
		// The spinner stays up until onPrepared or onError hides it.
		this.showSpinner();


		config();

		// Posted on each creation of the activity, including recreation after a configuration
		// change.
		RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_LISTEN_PODCAST));

	}

	private void config()
	{
		// Background image URL used by populateViews when the item has no thumbnail.
		this.configImageUrl = ConfigLoader.retrieveConfig("audio_config").getTextForChild("Background");

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DLog.v( "SETTING LOADDED DATA");

				populateTitlebar();
			}
		});
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		DLog.v( "Calling onDestroy() in AudioActivity");
		// Heartbeat is unloaded before release; nulling the player in releaseMediaPlayer also ends
		// the update thread's loop, which checks for null.
		AdobeManager.trackAudioHeartbeatUnload();
		releaseMediaPlayer();
		super.onDestroy();
	}

	private void releaseMediaPlayer() {
		if (this.player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onResume()
	{
		// Only restarts the scrubber thread; onPause stops the thread but does not pause the
		// player, so audio keeps playing in the background.
		if (this.prepared && this.player.isPlaying())
		{
			startUpdateThread();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		stopUpdateThread();
		super.onPause();
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();

		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
		if(this.dateObject != null){
			String dateStr = sdf.format(this.dateObject);
			if(dateStr != null && !dateStr.isEmpty()){
				setTitle(dateStr.toUpperCase(Locale.getDefault()));
			}
		}
		// Share button routes back to onClick, which opens the system share sheet when share data
		// exists.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}

	@Override
	protected void populateViews()
	{
		// Loaded here so configImageUrl is available before the background image is chosen below.
		config();

		setContentView(R.layout.audio_activity);

		timeElapsed = (TextView) this.format.formatTextView(this, R.id.audio_time_elapsed, "00:00");
		timeRemaining = (TextView) this.format.formatTextView(this, R.id.audio_time_remaining, "-00:00");

		scrubber = (SeekBar) this.findViewById(R.id.audio_scrubber);
		if (scrubber != null)
		{
			scrubber.setOnSeekBarChangeListener(this);
			// Thumb positions are expressed in the PROGRESS_MAX scale, not in milliseconds.
			scrubber.setMax((int)PROGRESS_MAX);
		}

		buttonPlay = (View) this.findViewById(R.id.audio_button_play);
		if (buttonPlay != null)
		{
			buttonPlay.setOnClickListener(this);
		}

		title = (TextView) this.findViewById(R.id.audio_title);
		if (title != null)
		{
			title.setText(item.title);
		}

		date = (TextView) this.findViewById(R.id.audio_date);
		if (date != null && this.dateObject != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy h:mm", Locale.getDefault());
			date.setText(sdf.format(dateObject).toUpperCase(Locale.getDefault()));
		}

		description = (TextView) this.findViewById(R.id.audio_description);
		if (description != null)
		{
			description.setText(item.description);
		}

		backgroundView = (ImageView) this.findViewById(R.id.audio_background);

		// Background priority: item thumbnail, then the configured image, then a generic audio
		// bitmap.
		if(!TextUtils.isEmpty(item.thumbUrl))
		{
			Picasso.get().load(item.thumbUrl).into(backgroundView);
		}
		else if(!TextUtils.isEmpty(this.configImageUrl))
		{
			Picasso.get().load(this.configImageUrl).into(backgroundView);
		}
		else
		{
			backgroundView.setImageBitmap(MediaIconFactory.getGenericBitmap(this, MediaItem.Type.AUDIO));
		}
	}



	private void initPlayer()
	{
		try
		{
			DLog.v("Trying url: " + item.url);
			// In CANNED mode the URL is parsed as a Uri and resolved through this context;
			// otherwise it is handed to the player as a plain string.
			if(Config.CANNED)
			{
				// Returns the player to its idle state so setDataSource is legal again when a play
				// tap retries loading.
				player.reset();
				Uri myUri = Uri.parse(item.url);
				player.setDataSource(this, myUri);
			}
			else
			{
				player.reset();
				player.setDataSource(item.url);
			}

			//playback starts in onPrepared()
			player.prepareAsync();
		}
		catch (IllegalArgumentException e)
		{
			DLog.e( "Error setting data source", e);
		}
		catch (IllegalStateException e)
		{
			DLog.e( "Error setting data source", e);
		}
		catch (IOException e)
		{
			DLog.e( "Error setting data source", e);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(this.buttonPlay))
		{
			// Pausing also stops the update thread, so the scrubber freezes until playback
			// resumes.
			if (player.isPlaying())
			{
				this.buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
				this.buttonPlay.setContentDescription(getString(R.string.acc_audio_activity_play));
				this.player.pause();
				AdobeManager.trackAudioHeartbeatPause();
				this.stopUpdateThread();
			}
			else
			{
				// When not yet prepared, preparation is retried; onPrepared will then start
				// playback and switch the icon.
				if (prepared)
				{
					this.buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
					this.buttonPlay.setContentDescription(getString(R.string.acc_audio_actiivty_pause));
					this.player.start();
					AdobeManager.trackAudioHeartbeatPlay();
					this.startUpdateThread();
				}
				else
				{
					initPlayer();
					postShowSpinner();
				}
			}
		}
		else if(v.equals(this.shareButton) && this.social != null)
		{
			systemShare();
		}
		else if(v.equals(this.buttonFacebook) && this.social != null)
		{
			shareOnFacebook();
		}

		// Always forwarded to the base class, which handles its own title bar buttons.
		super.onClick(v);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		//Dismiss any spinners
		postHideSpinner();

		DLog.v("Error: what: " + what + " extra: " + extra);

		// These two what/extra combinations are swallowed silently; returning true marks the error
		// as handled, while returning false for all others makes MediaPlayer go on to call
		// onCompletion, which records completion events.
		if(what == -38)
		{
			DLog.v( "Found error -38.  Not showing popup.");
			return true;
		}
		else if(what == 1 && extra == -1010)
		{
			DLog.v( "Found error 1, -1010.  Not showing popup.");
			return true;
		}
		else
		{
			Popup.popup(this, "Error Loading Audio", "There was a problem loading this audio file.  Please check your connection and try again.");
			return false;	
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		DLog.v("Calling onPrepared():  : " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + Thread.currentThread());
		this.prepared = true;
		this.canSeek = true;

		// Duration is only valid once prepared, which is why loading is tracked here rather than
		// in onCreate.
		AdobeManager.trackAudioHeartbeatLoad(getAnalyticsMajorString(), this.item.title, getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID), this.player.getDuration());

		this.postHideSpinner();
		// Playback starts immediately below, so the button shows the pause state.
		this.buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);

		this.player.start();

		startUpdateThread();

		AnalyticsManager.registerAction("POD_IMP", "", getAnalyticsMajorString(),getAnalyticsMinorString());

		AdobeManager.trackAudioHeartbeatPlay();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		// canSeek is never cleared when a seek starts, so it only gates the time before the first
		// preparation.
		this.canSeek = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		DLog.v("Calling onComplete()");
		AnalyticsManager.registerAction("POD_100", "", getAnalyticsMajorString(),getAnalyticsMinorString());
		AdobeManager.trackAudioHeartbeatComplete();

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
	{
		if(fromUser)
		{
			// Before the player is prepared, a user drag is undone by snapping the thumb back to
			// the current position's fraction.
			if(this.canSeek)
			{
				this.targetProgress = progress;
			}
			else
			{
				double ratio = (double)player.getCurrentPosition() / player.getDuration();
				this.scrubber.setProgress((int)(ratio * AudioActivity.PROGRESS_MAX));
			}
		}
		// Example: duration 185400 ms and progress 5000 give 92700 ms, truncated to 92000 elapsed
		// and (185 − 92) × 1000 = 93000 remaining, shown as "01:32" and "-01:33".
		double percent = progress / PROGRESS_MAX;

		final int elapsedCoarse = ((int)((percent * player.getDuration()) / 1000)) * 1000;
		final int remaining = ((player.getDuration() / 1000) - (elapsedCoarse / 1000)) * 1000;

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				timeElapsed.setText(AudioActivity.timeText(elapsedCoarse));
				timeRemaining.setText("-" + AudioActivity.timeText(remaining));
			}
		});

		// Only one quartile fires per change: a jump from 0.1 to 0.8 reports POD_25 alone, and
		// later progress no longer crosses 0.5 or 0.75 from below.
		if (percent >= .25 && last_percent < .25)
		{
			AnalyticsManager.registerAction("POD_25", "", getAnalyticsMajorString(),getAnalyticsMinorString());
		}
		else if (percent >= .5 && last_percent < .5)
		{
			AnalyticsManager.registerAction("POD_50", "", getAnalyticsMajorString(),getAnalyticsMinorString());
		}
		else if (percent >= .75 && last_percent < .75)
		{
			AnalyticsManager.registerAction("POD_75", "", getAnalyticsMajorString(),getAnalyticsMinorString());
		}
		last_percent = percent;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		userSeeking = true;
		AdobeManager.trackAudioHeartbeatSeekStart();

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		userSeeking = false;
		// Example: target 2500 on a 200000 ms track seeks to 50000 ms; onSeekComplete follows
		// asynchronously.
		double percent = this.targetProgress / PROGRESS_MAX;
		double seekTo = percent * player.getDuration();

		this.player.seekTo((int) seekTo);
		AdobeManager.trackAudioHeartbeatSeekEnd();
	}

	/**
	 * Converts milliseconds to zero-padded minutes:seconds; minutes are not wrapped into hours, so
	 * 3725000 ms prints "62:05".
	 */
	private static String timeText(int time)
	{
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb);

		int minutes = (time / 1000) / 60;
		int seconds = (time / 1000) % 60;
		formatter.format("%02d:%02d",minutes ,seconds);

		return sb.toString();
	}

	private class ProgressUpdateThread extends Thread
	{
		static final long updatePeriodMillis = 500;

		@Override
		public void run()
		{
			// The loop ends when releaseMediaPlayer nulls the player, or when stopUpdateThread
			// interrupts it during the sleep.
			while (player != null)
			{
				try
				{
					Thread.sleep(updatePeriodMillis);
				}
				catch (InterruptedException e)
				{
					return;
				}

				// Rechecked after the sleep because the activity may have released the player
				// meanwhile.
				if (player == null)
					return;					

				// Position is read on this worker thread, while the SeekBar is only touched inside
				// runOnUiThread.
				final int progress = (int) (((double) player.getCurrentPosition() / player.getDuration()) * PROGRESS_MAX);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Skipped while the user is dragging, so the thread never overrides a
						// pending targetProgress.
						if (!userSeeking)
						{
							if(canSeek)
							{
								if(scrubber != null)
								{
									scrubber.setProgress(progress);
								}
							}
						}
					}
				});
				AdobeManager.updateAudioHeartbeatTime(player.getCurrentPosition());
			}
		}
	}

	private void startUpdateThread()
	{
		// Stops any running thread first so at most one thread updates the scrubber at a time.
		if (updateThread != null)
		{
			stopUpdateThread();
		}
		updateThread = new ProgressUpdateThread();
		updateThread.start();
	}

	private void stopUpdateThread()
	{
		if (updateThread != null)
		{
			updateThread.interrupt();
			updateThread = null;
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		// Only buffering start and end are tracked; returning false leaves every info event
		// unhandled.
		if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
		{
			AdobeManager.trackAudioHeartbeatBufferStart();
		}
		else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
		{
			AdobeManager.trackAudioHeartbeatBufferEnd();
		}
		return false;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent)
	{
        // A returned tweet counts once as a tweet and once as a general content share for loyalty.
        if(requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK)
		{
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));

			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));

			LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
		}
    }

	@Override
	public void shareOnFacebook()
	{
		// CANNED mode only shows a confirmation popup and sends no analytics or dialog.
		if(Config.CANNED)
		{
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
		}
		else
		{
			String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

			getResources().getString(R.string.facebook_url_default_image);

			DLog.v("Social Node: FB: " + social.facebook + " T: " + social.twitter + " Text: " + social.text);

			// The link dialog is shown only when the Facebook SDK reports it can display link
			// content; otherwise nothing happens.
			if (ShareDialog.canShow(ShareLinkContent.class))
			{
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(social.url))
						.build();
				this.shareDialog.show(content);
			}
		}
	}

	@Override
	public void shareInEmail() {

		String minor = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);


		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.audio_email_share_subject));
		// Body is the share text followed by the link, separated by one space.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, social.text + " " + social.url);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));


	}

	@Override
	public void shareInTextMessage()
	{
		String minor = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("address", "");
		// The SMS body uses the same text-plus-link form as the email share.
		sendIntent.putExtra("sms_body", social.text + " " + social.url);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	@Override
	public void systemShare()
	{
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// System share puts the link on its own line after the text.
		sendIntent.putExtra(Intent.EXTRA_TEXT, social.text + "\n" + social.url);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, null));
	}


	@Override
	public String getAnalyticsMajorString()
	{
		return analyticsMajor;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// The item id serves as the analytics minor string for every event this screen sends.
		return item.id;
	}

	@Override
	public Object getAnalyticsExtraDataObject()
	{
		return item;
	}

	@Override
	protected HashMap<String, String> getAdobeExtraVars()
	{
		// Extends the base class's variables, creating a map when the base returns none, with the
		// analytics id and the item title.
		HashMap<String, String> dataMap = super.getAdobeExtraVars();
		if(dataMap == null)
		{
			dataMap = new HashMap<>();
		}

		dataMap.put("audio_id", getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));

		dataMap.put("audio_name", item.title);

		return dataMap;
	}
}
