/*
 * A foreground Service that streams the static url through one shared MediaPlayer. It publishes
 * its state in the static RUNNING, PLAYING and BUFFERING flags and tells a static list of
 * listeners when it buffers, starts and stops. onCreate posts a notification with a Stop action.
 * onStartCommand either handles that action or prepares the player asynchronously. onPrepared then
 * starts playback, and onError, onCompletion and onDestroy report the end. Callers must set url
 * and the icon ids before starting the service. While running, a phone-state listener pauses
 * playback when a call rings and resumes it when the line goes idle.
 */
package com.belravel.common.android.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class OldRadioService extends Service implements
MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

	/**
	 * The notification's Stop action carries this action string back to onStartCommand.
	 */
	private static final String ACTION_STOP_SERVICE = "com.belravel.nba.radio.STOP";
	/**
	 * The notification id, channel id and the two request codes are shared by createNotification
	 * and createRadioNotificationChannel. The request codes differ so that the two PendingIntents
	 * do not replace each other.
	 */
	private static final int NOTIFICATION_ID = 43;
	private static final String RADIO_CHANNEL_ID = "46";
	private static final int REQ_CODE_PI_HOME = 44;
	private static final int REQ_CODE_PI_RADIOSERVICE = 45;
	/**
	 * Static inputs set by callers before the service starts. streamName is read when the
	 * notification is built in onCreate and is cleared by killPlayer.
	 */
	public static String streamId;
	public static String url;
	public static volatile String streamName;
	/**
	 * A single shared instance. Because it is static, killPlayer can release it from a background
	 * thread after onDestroy returns.
	 */
	protected static MediaPlayer player;
	public static boolean RUNNING = false ; // Is running VS doing absolutely nothing, not present in memory

	public static boolean PLAYING = false ;
	public static boolean BUFFERING = false ;
	
	/**
	 * Set only when a ringing call paused a player that was actually playing, so going idle
	 * resumes playback only in that case.
	 */
	private static boolean pausedForCall = false;
	private static CopyOnWriteArrayList<RadioServiceListener> radioServiceListeners;
	private static PhoneStateListener phoneListener;

	/**
	 * Resource ids read by createNotification during onCreate. They must be assigned before the
	 * service is created.
	 */
	public static int APP_ICON_ID;
	public static int STOP_ICON_ID;
	public static int RESOURCE_ID_URL;

	@Override
	public void onCreate() {
		super.onCreate();
		createRadioNotificationChannel();
		startForeground(NOTIFICATION_ID, createNotification());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Only the stop action ends the service here. Any other intent starts or restarts
		// playback.
		if (ACTION_STOP_SERVICE.equals(intent.getAction())) {
			stopForeground(true);
			stopSelf();
		} else {
			/**
			 * Listen for incoming phone calls.
			 */
			if(phoneListener == null){
				phoneListener = new PhoneStateListener() {
					public void onCallStateChanged(int state,
							String incomingNumber) {
						// Call-state changes are ignored unless the service is running.
						if(!RUNNING){
							return;
						}
						
						DLog.v("Radio", "Received stat callback for phone: "
								+ state);

						// For example, ringing, then off-hook, then idle: playback pauses at
						// ringing, off-hook changes nothing, and idle resumes it.
						if (state == TelephonyManager.CALL_STATE_RINGING) {
							try {
								if (player != null) {
									if (player.isPlaying()) {
										pausedForCall = true;
										player.pause();
									}
								}
							} catch (IllegalStateException ise) {
								DLog.v("Radio",
										"Caught ISE pausing player in phone Listener: "
												+ ise.getMessage());
								ise.printStackTrace();

							}
						} else {
							try {
								if (state == TelephonyManager.CALL_STATE_IDLE) {
									if (player != null && pausedForCall) {
										pausedForCall = false;
										player.start();
									}
								}
							} catch (IllegalStateException ise) {
								DLog.v("Radio",
										"Caught ISE pausing player in phone Listener: "
												+ ise.getMessage());
								ise.printStackTrace();

							}
						}

						super.onCallStateChanged(state, incomingNumber);
					}
				};
			}

			startPlayer();
		}

		return START_NOT_STICKY;
	}



	public void onDestroy() {
		// The flags are cleared before the listeners are told, so anything they read during
		// onStopped already shows the stopped state.
		RUNNING = false;
		PLAYING = false;
		BUFFERING = false;

		if (radioServiceListeners != null) {
			for (RadioServiceListener listener : radioServiceListeners) {
				if(listener!=null){
					listener.onStopped(RadioStoppageReason.KILLED);
				}
			}
		}

		// Stopping and releasing the player happens off the main thread. The static player field
		// is still reachable after the service object is gone.
		new Thread() {
			@Override
			public void run() {
				killPlayer();
			}
		}.start(); // Kill player on a separate thread.

		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		PLAYING = true;
		BUFFERING = false;

		// Playback begins as soon as preparation finishes. prepareAsync in startPlayer leads here.
		this.player.start();

		if (radioServiceListeners != null) {
			for (RadioServiceListener listener : radioServiceListeners) {
				if(listener!=null){
					listener.onStarted();
				}
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Only BUFFERING is cleared here. Returning true tells MediaPlayer the error was handled,
		// so onCompletion is not called afterwards.
		BUFFERING = false;

		DLog.v("Radio", "RadioService onError: what: " + what + " extra: "
				+ extra);

		if (radioServiceListeners != null) {
			for (RadioServiceListener listener : radioServiceListeners) {
				if(listener!=null){
					listener.onStopped(RadioStoppageReason.ERROR);
				}
			}
		}

		return true;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		PLAYING = false;
		BUFFERING = false;

		// The player is released before listeners hear COMPLETION. serviceStopSelf then also
		// unregisters the phone listener.
		killPlayer();

		if (radioServiceListeners != null) {
			for (RadioServiceListener listener : radioServiceListeners) {
				if(listener!=null){
					listener.onStopped(RadioStoppageReason.COMPLETION);
				}
			}
		}

		serviceStopSelf();
	}


	/**
	 * stop and release each sit in their own try block, so a failed stop still lets release run.
	 * The NullPointerException catches cover a player that was never created. The field itself is
	 * not nulled here.
	 */
	protected static void killPlayer() {
		BUFFERING = false;
		PLAYING = false;
		streamName = null ;
		try {
			player.stop();
		} catch (IllegalStateException ise) {
			// player couldn't be stopped for some reason, just kill it
		} catch (NullPointerException npe) {
			// player is null, nothing to do
		}

		try {
			player.release();
		} catch (IllegalStateException ise) {
			// player couldn't be released for some reason, whatever. Discard it.
		} catch (NullPointerException npe) {
			// player is null, nothing to do.
		}
	}

	/**
	 * Called by our service to start the playback of the remote stream.
	 */
	protected void startPlayer() {
		try {
			// Without a url there is nothing to play, so the service stops at once and skips the
			// telephony registration below.
			if (this.url == null) {
				DLog.v("Url was found to be null. Calling stopSelf()");
				this.serviceStopSelf();
				return;
			}

			RUNNING = true;

			// Any earlier player is released before a new one is made, so only one player exists
			// at a time.
			if (this.player != null) {
				this.killPlayer();
				this.player = null;
			}

			this.player = new MediaPlayer();
			this.player.setOnPreparedListener(this);
			this.player.setOnCompletionListener(this);
			this.player.setOnErrorListener(this);
			this.player.setOnBufferingUpdateListener(this);
			this.player.setOnInfoListener(this);
			this.player.setDataSource(this.url);
			// prepareAsync returns immediately. Playback actually starts later in onPrepared, or
			// ends in onError.
			this.player.prepareAsync();

			BUFFERING = true;

			if (radioServiceListeners != null) {
				for (RadioServiceListener listener : radioServiceListeners) {
					if(listener!=null){
						listener.onBufferingStarted();
					}
				}
			}

		} catch (Exception e) {
			DLog.v("Caught exception in startPlayer()");
			serviceStopSelf();
		}

		// Register the listener with the telephony manager
		// listen for changes to the device call state
		this.registerTelephonyListener();
	}

	/**
	 * The phone listener is unregistered before stopping, so call-state callbacks no longer reach
	 * a stopped service.
	 */
	protected void serviceStopSelf() {
		this.unregisterTelephonyListener();
		super.stopSelf();
	}

	public void registerTelephonyListener() {
		// Register a telephony listener.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// phoneListener has already been created in onStartCommand before startPlayer calls
			// this method.
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		} else {
			DLog.v("Radio", "No Telephony Manager found in radio service");
		}
	}

	public void unregisterTelephonyListener() {
		if (phoneListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			} else {
				DLog.v("Radio", "No Telephony Manager found in radio service");
			}
		}
	}

	/**
	 * Replaces the whole listener set and skips null entries. The CopyOnWriteArrayList lets the
	 * dispatch loops keep iterating even if the set changes during a callback.
	 */
	public static void setRadioListeners(RadioServiceListener... listeners) {
		if (radioServiceListeners == null) {
			radioServiceListeners = new CopyOnWriteArrayList<RadioServiceListener>();
		} 
		radioServiceListeners.clear();

		for (RadioServiceListener listener : listeners) {
			if(listener!=null){
				radioServiceListeners.add(listener);
			}
		}
	}

	public static void setRadioListeners(ArrayList<RadioServiceListener> list) {
		if (radioServiceListeners == null) {
			radioServiceListeners = new CopyOnWriteArrayList<RadioServiceListener>();
		}
		radioServiceListeners.clear();

		for (RadioServiceListener listener : list) {
			if(listener!=null){
				radioServiceListeners.add(listener);
			}
		}
	}

	/**
	 * Unlike setRadioListeners, this adds null entries and duplicates. The dispatch loops skip
	 * null entries.
	 */
	public static void addRadioListener(RadioServiceListener listener) {
		if (radioServiceListeners == null) {
			radioServiceListeners = new CopyOnWriteArrayList<RadioServiceListener>();
		}
		radioServiceListeners.add(listener);
	}

	public static void clearRadioListeners() {
		if (radioServiceListeners == null) {
			radioServiceListeners = new CopyOnWriteArrayList<RadioServiceListener>();
		} else {
			radioServiceListeners.clear();
		}
	}

	public static void removeRadioListener(RadioServiceListener listener) {
		if(radioServiceListeners == null){
			return;
		}
		if (radioServiceListeners.contains(listener)) {
			radioServiceListeners.remove(listener);
		}
	}

	public static boolean isRegisteredListener(RadioServiceListener listener) {
		if(radioServiceListeners == null){
			return false;
		}
		return radioServiceListeners.contains(listener);
	}

	private Notification createNotification() {
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// Tapping the notification opens the app's launch activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, REQ_CODE_PI_HOME, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent stopIntent = new Intent(this, OldRadioService.class);
		stopIntent.setAction(ACTION_STOP_SERVICE);
		PendingIntent pendingStopIntent = PendingIntent.getService(this, REQ_CODE_PI_RADIOSERVICE, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return new NotificationCompat.Builder(this, RADIO_CHANNEL_ID)
				.setSmallIcon(APP_ICON_ID)
				.setContentTitle(createNotificationTitle())
				.setContentIntent(pendingIntent)
				.addAction(STOP_ICON_ID, "Stop", pendingStopIntent)
				.build();
	}

	/**
	 * For example, streamName "Jazz" gives "Now Playing: Jazz", while null or "" gives "Playing
	 * Radio".
	 */
	private String createNotificationTitle() {
		return !TextUtils.isEmpty(streamName)
				? "Now Playing: " + streamName
				: "Playing Radio";
	}

	/**
	 * Creates the notification channel used by the radio playback notification.
	 */
	private void createRadioNotificationChannel() {
		// Notification channels exist only from Android O onward. Older versions use the builder's
		// channel id without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(
					RADIO_CHANNEL_ID,
					"Radio",
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("For radio playback");
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public static interface RadioServiceListener {
		public void onBufferingStarted();

		public void onStarted();

		public void onStopped(RadioStoppageReason reason);

	}

	public enum RadioStoppageReason {
		COMPLETION, ERROR, KILLED;
	}

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false reports info events as not handled.
		return false;
	}
}
