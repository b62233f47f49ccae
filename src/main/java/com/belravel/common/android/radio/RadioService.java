/*
 * Plays one audio stream from the static url in a foreground service using ExoPlayer, and reports
 * buffering, start and stop events to listeners held in a static list. onStartCommand either
 * handles the notification's stop action or builds the call-state listener once and calls
 * startPlayer. startPlayer discards any old player, builds a new one through makePlayer, and
 * registers for call-state changes. The ExoPlayer listener feeds state changes into the
 * MediaPlayer-style callbacks onPrepared, onCompletion and onBufferingUpdate, passing null for the
 * MediaPlayer. The PLAYING, BUFFERING and RUNNING flags are static and readable from anywhere in
 * the app, and url must be set before the service starts or startPlayer stops it.
 */
package com.belravel.common.android.radio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener
{
	
	/**
	 * Static so the static killPlayer can reach it; startPlayer replaces it on each start command.
	 */
	protected static ExoPlayer player;

	public static String streamId;
	public static String url;
	/**
	 * killPlayer clears this to null; createNotificationTitle reads it when onCreate builds the
	 * notification.
	 */
	public static volatile String streamName;
	/**
	 * Set true only in onPrepared; onCompletion, onDestroy, killPlayer and the player error
	 * handler clear it.
	 */
	public static boolean PLAYING = false;
	public static boolean BUFFERING = false;

	/**
	 * A CopyOnWriteArrayList lets the notify loops iterate while listeners are added or removed,
	 * without ConcurrentModificationException. It is static, so listeners can be registered before
	 * the service exists.
	 */
	private static CopyOnWriteArrayList<RadioServiceListener> radioServiceListeners;
	/**
	 * Created once in onStartCommand and kept across service instances because the field is
	 * static.
	 */
	private static PhoneStateListener phoneListener;

	/**
	 * Both createRadioNotificationChannel and createNotification use this id, so the two must stay
	 * equal.
	 */
	private static final String RADIO_CHANNEL_ID = "46";
	public static boolean RUNNING = false;

	/**
	 * Set only when ringing pauses a player that is actually playing, so an idle call state
	 * resumes only streams the call paused, not ones paused otherwise.
	 */
	private static boolean pausedForCall = false;

	/*
	 * Must be set by the application:
	 * 			the resource id of the app icon to be displayed in the notification center
	 */
	public static int APP_ICON_ID;

	/**
	 * The notification's Stop button sends this action, and onStartCommand checks for it.
	 */
	private final static String ACTION_STOP_SERVICE = "com.belravel.nba.radio.STOP";
	
	/*
	 * Must be set by the application:
	 * 			the resource id of the image that should be displayed in the notification center
	 * 			to stop the radio.
	 */
	public static int STOP_ICON_ID;
	
	public static int RESOURCE_ID_URL;

	private static final int NOTIFICATION_ID = 43;

	/**
	 * The two request codes keep the home and stop PendingIntents distinct.
	 */
	private static final int REQ_CODE_PI_HOME = 44;
	private static final int REQ_CODE_PI_RADIOSERVICE = 45;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The channel is created first so the notification that startForeground posts has a
		// channel on API 26 and later.
		createRadioNotificationChannel();
		startForeground(NOTIFICATION_ID, createNotification());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// AudioFocusRequest needs API 26, so older versions never request audio focus.
			setupAudioFocusListener();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void setupAudioFocusListener() {
		AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
			// Transient loss, permanent loss, or another app taking exclusive transient focus each
			// stop the whole service instead of pausing; onDestroy then releases the player and
			// reports KILLED.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
					focusChange == AudioManager.AUDIOFOCUS_LOSS ||
					focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
				stopSelf();
			}
		};

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
				.setAudioAttributes(
						new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_MEDIA)
								.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
				.setAcceptsDelayedFocusGain(true)
				.setOnAudioFocusChangeListener(focusChangeListener)
				.build();

		// The request result is ignored; playback starts whether or not focus is granted.
		audioManager.requestAudioFocus(focusRequest);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stop tapped in the notification: onDestroy does the player cleanup and listener
		// notification.
		if (ACTION_STOP_SERVICE.equals(intent.getAction())) {
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}

		if(phoneListener == null)
		{
			phoneListener = new PhoneStateListener()
			{

				public void onCallStateChanged(int state, String incomingNumber)
				{
					// Ignores call callbacks that arrive after onDestroy cleared RUNNING.
					if(!RUNNING)
						return;

					DLog.v("Radio", "Received stat callback for phone: "+state);

					//if they get a call, pause the stream
					if(state == TelephonyManager.CALL_STATE_RINGING)
					{
						try
						{
							// Pauses only a ready player with playWhenReady set, using
							// setPlayWhenReady(false) so the loaded stream stays prepared for
							// resuming.
							if(player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady())
							{
								pausedForCall = true;
								player.setPlayWhenReady(false);
							}
						}
						catch(IllegalStateException ise)
						{
							DLog.v("Radio", "Caught ISE pausing player in phone Listener: "+ise.getMessage());
							ise.printStackTrace();
						}
					}
					else if(state == TelephonyManager.CALL_STATE_IDLE)
					{
						try
						{
							//if we're not on a call and have paused, then resume the stream
							if(state == TelephonyManager.CALL_STATE_IDLE && player != null && pausedForCall)
							{
								pausedForCall = false;
								// Setting playWhenReady while READY makes the player listener call
								// onPrepared again, so listeners receive onStarted a second time.
								player.setPlayWhenReady(true);
							}
						}
						catch(IllegalStateException ise)
						{
							DLog.v("Radio", "Caught ISE pausing player in phone Listener: "+ise.getMessage());
							ise.printStackTrace();
						}
					}

					super.onCallStateChanged(state, incomingNumber);
				}

			};
		}

		startPlayer();

		// Not sticky: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Flags are cleared before listeners run, so they see the stopped state.
		RUNNING = false;
		PLAYING = false;
		BUFFERING = false;

		// A killed service has, by definition, stopped
		if(radioServiceListeners != null)
		{
			for(RadioServiceListener stl : radioServiceListeners)
			{
				if(stl != null)
				{
					stl.onStopped(RadioStoppageReason.KILLED);
				}
			}
		}

		killPlayer();
		stopForeground(true);
		stopSelf();
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		PLAYING = true;
		BUFFERING = false;

		// Entered from the player listener only when the state is READY and playWhenReady is true.
		player.setPlayWhenReady(true);

		if(radioServiceListeners != null)
		{
			for(RadioServiceListener stl : radioServiceListeners)
			{
				if(stl != null)
				{
					stl.onStarted();
				}
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		BUFFERING = false;

		DLog.v("Radio", "RadioService onError: what: "+what+" extra: "+extra);

		if(radioServiceListeners != null)
		{
			for(RadioServiceListener stl : radioServiceListeners)
			{
				if(stl != null)
				{
					stl.onStopped(RadioStoppageReason.ERROR);
				}
			}
		}
		// Returning true marks the error as handled.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		PLAYING = false;
		BUFFERING = false;

		// The player is released before listeners are told the stream completed.
		killPlayer();

		if(radioServiceListeners != null)
		{
			for(RadioServiceListener stl : radioServiceListeners)
			{
				if(stl != null)
				{
					stl.onStopped(RadioStoppageReason.COMPLETION);
				}
			}
		}

		serviceStopSelf();
	}

	/**
	 * Static so it can run without a service instance. It leaves the player field pointing at the
	 * released player; startPlayer nulls it afterwards.
	 */
	protected static void killPlayer()
	{
		BUFFERING = false;
		PLAYING = false;
		streamName = null;

		if(player != null)
		{
			try
			{
				// Stop and release are wrapped separately so a failing stop still lets release
				// run.
				player.stop();
			}
			catch(IllegalStateException ise)
			{
				ise.printStackTrace();
			}

			try
			{
				player.release();
			}catch(IllegalStateException ise)
			{
				ise.printStackTrace();
			}
		}

	}

	private void makePlayer()
	{
		player = new ExoPlayer.Builder(this).build();

		player.addListener(new Player.Listener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				switch (playbackState) {
					case Player.STATE_BUFFERING:
						// The buffered percentage goes to onBufferingUpdate, which ignores it.
						onBufferingUpdate(null, player.getBufferedPercentage());
						break;
					case Player.STATE_ENDED:
						RadioService.this.onCompletion(null);
						break;
					case Player.STATE_READY:
						// A READY state while paused, for example after a call pause, does not
						// count as started.
						if (playWhenReady)
							onPrepared(null);
						break;
					case Player.STATE_IDLE:
						break;
				}
			}

			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

			@Override
			public void onRepeatModeChanged(int repeatMode) {}

			@Override
			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

			@Override
			public void onPlayerError(@NonNull PlaybackException error) {
				// Wraps the playback exception in an Error, keeping the original as suppressed,
				// for the Crashlytics report.
				Error e = new Error(error.getMessage());
				e.addSuppressed(error);
				FirebaseCrashlytics.getInstance().recordException(e);
				PLAYING = false;
				BUFFERING = false;
				if (radioServiceListeners != null) {
					for (RadioServiceListener stl : radioServiceListeners) {
						stl.onStopped(RadioStoppageReason.ERROR);
					}
				}
				// stopSelf leads to onDestroy, so listeners get ERROR here and then KILLED.
				serviceStopSelf();
			}
		});


		MediaItem mediaItem = new MediaItem.Builder()
				.setUri(url)
				.build();
		player.setMediaItem(mediaItem);
		// prepare loads asynchronously; with playWhenReady true, reaching READY triggers
		// onPrepared.
		player.prepare();

		player.setPlayWhenReady(true);
	}

	protected void startPlayer()
	{
		try
		{
			// With no url the service stops at once and RUNNING stays false.
			if(url == null)
			{
				DLog.v("Url was found to be null. Calling stopSelf()");
				serviceStopSelf();
				return;
			}

			RUNNING = true;

			// A repeated start command replaces the running player with a fresh one.
			if (player != null) {
				killPlayer();
				player = null;
			}

			makePlayer();

			// prepare is asynchronous, so buffering is reported here and onPrepared clears the
			// flag later.
			BUFFERING = true;
			if(radioServiceListeners != null)
			{
				for(RadioServiceListener stl : radioServiceListeners)
				{
					if(stl != null)
					{
						stl.onBufferingStarted();
					}
				}
			}
		}
		catch(Exception e)
		{
			DLog.v("Caught exception in startPlayer()");

			// Any failure stops the service, but control still reaches the telephony registration
			// below.
			serviceStopSelf();
		}

		registerTelephonyListener();
	}

	protected void serviceStopSelf()
	{
		// The call listener is removed first so call-state changes stop reaching the player.
		unregisterTelephonyListener();
		super.stopSelf();
	}

	// Listens for call state changes so the stream can be paused while the phone rings
	@SuppressLint("MissingPermission")
	public void registerTelephonyListener()
	{
		TelephonyManager telephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		if(telephonyMgr != null)
		{
			// On API 31 and later, call-state listening needs READ_PHONE_STATE; without it the
			// listener is skipped and calls do not pause the stream.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			{
				if(ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
				{
					telephonyMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
			}
			else
			{
				telephonyMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
		else
		{
			DLog.v("Radio", "No Telephony Manager found in radio service");
		}
	}

	public void unregisterTelephonyListener()
	{
		// A null listener means nothing was ever registered, so there is nothing to remove.
		if(phoneListener != null)
		{
			TelephonyManager telephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);

			if(telephonyMgr != null)
				telephonyMgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			else
				DLog.v("Radio", "No Telephony Manager found in radio service");
		}
	}

	public interface RadioServiceListener
	{
		void onStarted();

		void onStopped(RadioStoppageReason reason);

		void onBufferingStarted();
	}

	/**
	 * COMPLETION comes from the player ending, ERROR from a playback error, and KILLED from
	 * onDestroy.
	 */
	public enum RadioStoppageReason
	{

		COMPLETION, ERROR, KILLED

	}

	/**
	 * Replaces the whole listener set, skipping null entries.
	 */
	public static void setRadioListeners(RadioServiceListener... rsListeners)
	{
		if(radioServiceListeners == null)
		{
			radioServiceListeners = new CopyOnWriteArrayList<>();
		}

		radioServiceListeners.clear();

		for(RadioServiceListener listener : rsListeners)
		{
			if(listener != null)
			{
				radioServiceListeners.add(listener);
			}

		}

	}

	public static void setRadioListeners(ArrayList<RadioServiceListener> rsListeners)
	{
		if(radioServiceListeners == null)
		{
			radioServiceListeners = new CopyOnWriteArrayList<>();
		}

		radioServiceListeners.clear();

		for(RadioServiceListener listener : rsListeners)
		{
			if(listener != null)
			{
				radioServiceListeners.add(listener);
			}
		}
	}

	/**
	 * No null or duplicate check, so a listener added twice is notified twice per event.
	 */
	public static void addRadioListener(RadioServiceListener listener)
	{
		if(radioServiceListeners == null)
		{
			radioServiceListeners = new CopyOnWriteArrayList<>();
		}

		radioServiceListeners.add(listener);
	}

	public static void clearRadioListeners()
	{
		if(radioServiceListeners == null)
		{
			radioServiceListeners = new CopyOnWriteArrayList<>();
		}
		else
		{
			radioServiceListeners.clear();
		}
	}

	public static void removeRadioListener(RadioServiceListener listener)
	{
		if (radioServiceListeners == null) {
			return;
		}
		if (radioServiceListeners.contains(listener)) {
			radioServiceListeners.remove(listener);
		}
	}

	public static boolean isRegisteredListener(RadioServiceListener listener)
	{
		if (radioServiceListeners == null) {
			return false;
		}
		return radioServiceListeners.contains(listener);
	}

	private Notification createNotification() {
		// Click behaviour for notification. Launches the app's launch activity
		Intent intent1 = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// FLAG_UPDATE_CURRENT refreshes any existing PendingIntent with the same request code
		// instead of creating a second one.
		PendingIntent pi1 = PendingIntent.getActivity(this, REQ_CODE_PI_HOME, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Stop behaviour.
		Intent intent2 = new Intent(this, RadioService.class);
		intent2.setAction(ACTION_STOP_SERVICE);
		PendingIntent pi2 = PendingIntent.getService(this, REQ_CODE_PI_RADIOSERVICE, intent2,PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE);

		return new NotificationCompat.Builder(this, RADIO_CHANNEL_ID)
				.setSmallIcon(APP_ICON_ID)
				.setContentTitle(createNotificationTitle())
				.setContentIntent(pi1)
				.addAction(STOP_ICON_ID, "Stop", pi2)
				.build();
	}

	private String createNotificationTitle() {
		// TextUtils.isEmpty treats both null and "" as empty, so either gives the generic title.
		if (!TextUtils.isEmpty(streamName)) {
			return "Now Playing: " + streamName;
		}
		return "Playing Radio";
	}

	private void createRadioNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Radio";
			String description = "For radio playback";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(RADIO_CHANNEL_ID, name, importance);
			channel.setDescription(description);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Creating a channel whose id already exists does not add a second channel, so calling
			// this on every onCreate is harmless.
			notificationManager.createNotificationChannel(channel);
		}
	}
}
