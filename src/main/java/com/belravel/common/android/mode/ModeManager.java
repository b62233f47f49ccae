/*
 * Keeps the app-wide mode state in static fields: the list of served modes, the default mode and
 * the current mode. init must run first, since it stores the context that preference access needs;
 * it seeds the current mode from the last stored mode or the given default, then fetches the modes
 * XML on an IO thread, saves it through ConfigLoader and applies the result on the main thread,
 * falling back to the saved copy when the fetch fails. After startup, setCurrentMode changes the
 * mode: it updates the default request parameter and analytics id, may persist the choice,
 * notifies the listener and posts refresh events on the MODE_UPDATE_BUS.
 */
package com.belravel.common.android.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.ForceRefreshDataEvent;
import com.belravel.common.android.bus.events.ModeUpdateRxEvent;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModeManager {

    private static final String PREFS_APP_MODE = "PREF_APP_MODE";
    private static final String KEY_MODE_ID = "PREF_KEY_MODE_ID";
    private static final String KEY_MODE_Object = "PREF_KEY_MODE_JSON";

    public static OnModeSwitchListener onModeSwitchListener;

    private static List<Mode> modes = new ArrayList<Mode>();
    private static Mode defaultMode;
    private static Mode currentMode;
    private static String appModesUrl;

    private static final String TAG = "ModeManager";

    /**
     * volatile because the fetch callable overwrites it on an IO thread while callers read it from
     * other threads.
     */
    private static volatile String modeSwitchUrl = "yc://feature/CARDS?path=/Card/ModeSelect&majorResource=CHANGE_VENUE&title=CHANGE VENUE";

    public static String getModeSwitchUrl() {
        return modeSwitchUrl;
    }

    private static SharedPreferences preferences;

    /**
     * Held weakly, so once the context is collected, preference access that still has to create
     * the preferences fails on the null get().
     */
    private static WeakReference<Context> context;

    /**
     * Stays false until a fetch succeeds and its PersistMode attribute is true, so user choices
     * are not saved before that.
     */
    private static boolean persistMode = false;

    public static void init(String appModesUrl, Context context, final Mode defaultMode) {

        Log.w(TAG, "Initializing ModeManager");

        // Assigned before getLastStoredMode runs, because with the modes list still empty that
        // method falls back to this field, so the given default is what it returns when nothing is
        // stored.
        ModeManager.defaultMode = defaultMode;
        ModeManager.appModesUrl = appModesUrl;
        ModeManager.context = new WeakReference<Context>(context);
        // the served modes are kept through ConfigLoader, which the app's start sets up only later
        ConfigLoader.init(context, null);

        Mode lastStored = getLastStoredMode();

        ModeManager.defaultMode = (lastStored != null) ? lastStored : defaultMode;

        // set the current mode
        if(modes.size() == 0) {
            currentMode = ModeManager.defaultMode;
            AnalyticsManager.setTeamId(currentMode.getId());
            ConnectionFactory.DEFAULT_PARAMETERS.put("mode", currentMode.getId());
        }

        Observable.fromCallable(new Callable<List<Mode>>() {
            @Override
            public List<Mode> call() throws Exception {
                Request request = new Request.Builder().url(ModeManager.appModesUrl).build();
                // The call runs synchronously on the IO scheduler; any network, body or parse
                // exception in this callable ends in onError instead of onNext.
                Node appmodesNode = NodeFactory.nodeFromBytes(OkConnectionFactory.getCachedClient()
                        .newCall(request).execute().body().bytes());

                //If mode request succeeds, save config so its data can be loaded offline
                ConfigLoader.saveConfig(appmodesNode, "static_app_modes");

                modeSwitchUrl = appmodesNode.getAttributeWithName("ModeSwitchUrl");
                persistMode = appmodesNode.getBooleanAttributeWithName("PersistMode");

                List<Mode> modesList = new ArrayList<>();
                List<Node> modeNodes = appmodesNode.getChildrenWithName("Mode");
                for (Node node : modeNodes) {
                    modesList.add(new Mode(node));
                }

                return modesList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Mode>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "onError");
                        // Rebuilds modes from the copy saved by the last successful fetch,
                        // appending to the current list, and applies the first default mode with
                        // isComingFromServer true so it takes effect even if its id matches the
                        // current one.
                        Node appmodesNode = ConfigLoader.retrieveConfig("static_app_modes");
                        List<Node> modeNodes = appmodesNode.getChildrenWithName("Mode");
                        for (Node node : modeNodes) {
                            modes.add(new Mode(node));
                        }

                        for (Mode mode : modes) {
                            if (mode.isDefault()) {
                                setCurrentMode(mode, true);
                                break;
                            }
                        }
                        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new ModeUpdateRxEvent());
                    }

                    @Override
                    public void onNext(List<Mode> modes) {
                        ModeManager.modes = modes;
                        Log.w(TAG, "onNext");
                        for (Mode mode : ModeManager.modes) {
                            if (mode.isDefault()) {
                                ModeManager.defaultMode = mode;
                                break;
                            }
                        }

                        for (Mode mode : ModeManager.modes) {
                            // Trace: modes A (default) and B, stored mode B, persistMode true. A
                            // does not match but is default, so A is applied; B then matches, is
                            // applied and the loop stops, leaving B current. Without a match,
                            // every default mode found is applied in turn and the last one wins.
                            if(persistMode && mode.getId().equals(getLastStoredMode().getId())) {
                                setCurrentMode(mode, true);
                                break;
                            }
                            if (mode.isDefault()) {
                                setCurrentMode(mode, true);

                            }
                        }

                        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new ModeUpdateRxEvent());
                    }
                });
    }

    public static void setOnModeSwitchListener(OnModeSwitchListener listener) {
        ModeManager.onModeSwitchListener = listener;
    }

    public static Mode getCurrentMode() {
        return currentMode;
    }

    /**
     * Because && binds tighter than ||, the change applies when a current mode exists and the id
     * differs, or whenever isComingFromServer is true; with no current mode and a user call,
     * nothing happens.
     */
    public static void setCurrentMode(Mode mode, boolean isComingFromServer) {

        if (mode == null) return;

        if (mode != null && (ModeManager.currentMode != null && !mode.getId().equals(ModeManager.currentMode.getId())
                || isComingFromServer)) {
            Log.w(TAG, "Changing mode. Old:" + ModeManager.currentMode +
                    ", New:" + mode);

            ModeManager.currentMode = mode;
            ConnectionFactory.DEFAULT_PARAMETERS.put("mode", ModeManager.currentMode.getId());
            AnalyticsManager.setTeamId(ModeManager.currentMode.getId());

            // Only user-made changes are written, and only when the server enabled PersistMode.
            if (persistMode && !isComingFromServer)
                persistCurrentMode();

            if (ModeManager.onModeSwitchListener != null) {
                // The listener always receives null as the URL from here.
                ModeManager.onModeSwitchListener.onModeSwitched(mode, null);
            }

            RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new ForceRefreshDataEvent());
            RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new NetworkMenuReloadRequested());
        }

    }

    /**
     * Stores both the id and the whole mode as JSON, and apply() writes them in the background.
     * Needs init to have run and a current mode to be set.
     */
    public static void persistCurrentMode() {
        if (preferences == null)
            preferences = context.get().getSharedPreferences(PREFS_APP_MODE, Context.MODE_PRIVATE);

        preferences.edit()
                .putString(KEY_MODE_ID, currentMode.getId())
                .putString(KEY_MODE_Object, new Gson().toJson(currentMode))
                .apply();

    }

    /**
     * The stored JSON takes precedence over the stored id; the id is used only when there is no
     * JSON or it fails to parse, and only once modes are loaded, otherwise the default mode is
     * returned.
     */
    private static Mode getLastStoredMode() {
        if (preferences == null)
            preferences = context.get().getSharedPreferences(PREFS_APP_MODE, Context.MODE_PRIVATE);

        String storedId = preferences.getString(KEY_MODE_ID, null);
        if (preferences.contains(KEY_MODE_Object)) {
            try {
                return new Gson()
                        .fromJson(preferences.getString(KEY_MODE_Object, null), Mode.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (storedId != null && !modes.isEmpty()) ? getModeWithId(storedId) : defaultMode;
    }

    /**
     * Falls back to the default mode for an empty id or when no loaded mode has that id, so it
     * returns null only when no default is set.
     */
    public static Mode getModeWithId(String modeId) {
        Mode result = ModeManager.defaultMode;
        if (!TextUtils.isEmpty(modeId)) {
            for (Mode mode : modes) {
                if (mode.getId().equals(modeId)) {
                    return mode;
                }
            }
        }

        return result;
    }

    /**
     * Returns the internal list itself, not a copy; a successful fetch replaces the field with a
     * new list, so a list obtained earlier does not see those modes.
     */
    public static List<Mode> getModes() {
        return modes;
    }

    public interface OnModeSwitchListener {
        public void onModeSwitched(Mode newMode, String newUrl);
    }

}
