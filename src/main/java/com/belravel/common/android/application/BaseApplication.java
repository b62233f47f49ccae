package com.belravel.common.android.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.belravel.common.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.integration.util.URLResolver;

import java.util.List;
import java.util.UUID;

/**
 * Wrapper class for a BelraVel App. Must be subclassed to function properly
 */
public abstract class BaseApplication extends MultiDexApplication implements AppCustomization {


	public static URLResolver urlResolver;
	protected static BaseApplication instance;
	private static ActivityConfigurationChangeListener listener;
	private int old_orientation;
	private int keyboard_out;
	private static String installID;
	private static boolean sentInstallId = false;


	private static final String PREFS_FILE_NAME = "base application shared preferences";
	private static final String PREF_APP_VERSION = "base application preference accept verizon terms of use";
	private static final String INSTALL_ID_PREF = "app install id preference name";

	@SuppressWarnings("unused")
	@Override
	public void onCreate() {
		// The static instance is set before loadConfig() so that code run during config loading
		// can already reach getInstance() and loadConfiguration().
		instance = this;
        old_orientation = -1;

        DLog.v("ConfigChange", "*****Calling loadConfig()in BaseApplication onCreate()*****");
        // Config is loaded before super.onCreate(), so subclasses cannot rely on anything the
        // superclass sets up in onCreate() while loadConfig() runs.
        loadConfig();

		super.onCreate();
        DLog.v("Lifecycle","Base Application onCreate()");

		try {
			// Updates the security provider through Google Play Services; failures are swallowed
			// so the app still starts on devices without a usable Play Services.
			ProviderInstaller.installIfNeeded(this);
		} catch (GooglePlayServicesRepairableException e) {
			// Indicates that Google Play Services is either not installed or not up to date.
		} catch (GooglePlayServicesNotAvailableException e) {
			// Indicates that Google Play Services is not available and the problem is not easily
			// resolvable.
			Log.e("SecurityException", "Google Play Services not available.");
		}

		SharedPreferences prefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// Once stored, the same ID is reused for the life of the install; the random default is
		// only used if the stored value reads back as null.
		if (prefs.contains(INSTALL_ID_PREF)) installID = prefs.getString(INSTALL_ID_PREF,UUID.randomUUID().toString());
		else {
			installID = UUID.randomUUID().toString();
			// commit() writes synchronously, so the ID is on disk before onCreate() returns and a
			// second launch cannot generate a different one.
			prefs.edit().putString(INSTALL_ID_PREF, installID).commit();
		}
	}

	public static synchronized BaseApplication getInstance() {
		return instance;
	}

	/**
	 * Used to call the listener's onConfigChange method when the orientation changes.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
        DLog.v("ConfigChange|Lifecycle", "Calling onConfigurationChanged() in BaseApplication");
        // -1 marks that no orientation has been seen yet; the first change only records it and
        // never notifies the listener.
        if(old_orientation == -1) {
            DLog.v("ConfigChange","Setting orientation for the first time: orientation: "+newConfig.orientation);
            old_orientation = newConfig.orientation;
        }
        else if(old_orientation != newConfig.orientation) {
            DLog.v("ConfigChange", "Config change due to orientation change");
            DLog.v("ConfigChange", "Old orientation: " + old_orientation + " new: " + newConfig.orientation);
            old_orientation = newConfig.orientation;


            if(listener != null) {
                DLog.v("ConfigChange", "Listener not null, calling onActivtyConfigChanged()");
                listener.onActivityConfigurationChanged(newConfig);
            }
            else
                DLog.v("ConfigChange","Listener found to be null");
        }

		super.onConfigurationChanged(newConfig);
	}

	public void onLowMemory() {
		ImageCache.clearCache();
		super.onLowMemory();
	}

	/****************** Config-based Navigation & Loading **********************/

	/**
	 * Called on first start of an activity. This allows us to start an
	 * analytics session
	 */
	public static void activityStarted() {
		// A session is started only when none exists, so every activity start within a running
		// session is a no-op.
		if (!AnalyticsManager.hasCurrentSession()) {
			AnalyticsManager.startSession(instance);
			// The install ID is sent at most once per process, on the first session, because the
			// flag is static and never reset.
			if(!sentInstallId) {
				AnalyticsManager.sendAppInstallId(installID);
				sentInstallId = true;
			}
		}
	}

	/**
	 * Called if the last activity on the stack is stopped, i.e. the user closes
	 * the app or switches activities
	 */
	public static void activityStopped() {
		// Assumes onCreate() has run; instance is null before that and this call would fail.
		if (instance.isInBackground()) {
			AnalyticsManager.endSession();
		}
	}

	/**
	 * Reloads the app configuration if the application has been created
	 */
	public static void loadConfiguration() {
		if (instance != null) {
            DLog.v("Config", "*****Calling loadConfig()in BaseApplication loadConfiguration() *****");
			instance.loadConfig();
		}

	}

	/**
	 * Called onCreate(). After this is called, all navigation data objects must
	 * be loaded and UI control must be given back to the initial activity of the
	 * app
	 */
	public abstract void loadConfig();

	public boolean showPlayerCardStats() {
		return true;
	}

	/**
	 * When this method returns true, if DetailActivity, the
	 * background will be the headline image.
	 * 
	 * @return
	 */
	public boolean useEventHeadlineImageAsBackground() {
		return true;
	}

	/**
	 * Flag to show hi-res player thumbnails in detail and player card activities.
	 * Defaulted to false.
	 * @return
     */
	public boolean useHiresPlayerImages() { return false; }
    /**
     * Only one listener is held at a time; setting a new one replaces the old, and null clears it.
     */
    public static interface ActivityConfigurationChangeListener {
        public void onActivityConfigurationChanged(Configuration config);
    }

    public static void setActivityConfigurationChangeListener(
            ActivityConfigurationChangeListener l) {
        if(l != null)
            DLog.v("ConfigChange", "Setting activityConfigListener to : "+l.hashCode());
        else
            DLog.v("ConfigChange", "Setting activityConfigListener to null");
        listener = l;
    }

	/**
	 * Counts the app as backgrounded if the root activity is finishing, the task list is null or
	 * empty, or the top task's base activity belongs to another package.
	 */
	private boolean isInBackground() {
		if (NavigationManager.getRootActivity() != null && NavigationManager.getRootActivity().isFinishing()) {
			return true;
		} else {
			ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks is deprecated and may return only the caller's own tasks on newer
			// Android versions, so the package check is not a full foreground test.
			List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);

			if (taskList == null) {
				return true;
			} else if (taskList.isEmpty()) {
				return true;
			} else if (!super.getPackageName().equals(taskList.get(0).baseActivity.getPackageName())) {
				return true;
			} else {
				return false;
			}
		}
	}


	/**
	 * Static twin of isInBackground() that also treats an uncreated application as being in the
	 * background.
	 */
	public static boolean appInBackground() {
		if (instance == null) {
			return true;
		} else if (NavigationManager.getRootActivity() != null && NavigationManager.getRootActivity().isFinishing()) {
			return true;
		} else {
			ActivityManager mngr = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);

			if (taskList == null) {
				return true;
			} else if (taskList.isEmpty()) {
				return true;
			} else if (!instance.getPackageName().equals(taskList.get(0).baseActivity.getPackageName())) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public String getInstallID()
	{
		return installID;
	}

	@Override
	public String getRadioErrorTitle()
	{
		return getString(R.string.default_radio_unavailable_title);
	}

	@Override
	public String getGamedayRadioErrorMessage()
	{
		return getString(R.string.default_gameday_radio_unavailable_message);
	}

	@Override
	public String getRadioErrorMessage()
	{
		return getString(R.string.default_radio_unavailable_message);
	}

}
