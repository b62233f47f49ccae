/*
 * Queues user actions for a loyalty points service, reports them in batches from a background
 * thread, and shows the points or rejections the server sends back. init must run first: it loads
 * the ticket, sequence numbers and install id from one private SharedPreferences file, starts the
 * report and eligible-actions threads, and tracks the resumed activity so snackbars have a window
 * to attach to. reportAction appends each action's XML to a comma-joined buffer in preferences.
 * The report thread takes up to MAX_SEG_SIZE entries, posts them with a loyalty ticket and a fresh
 * client sequence number, removes them on success, and then polls for updates. Update polling
 * repeats with a randomized delay that doubles on failure and shrinks on progress, until the
 * server's last seen client sequence number reaches the local one. State is static and shared by
 * these threads; the credential, buffer and sequence-number helpers synchronize on the shared
 * preferences object.
 */
package com.belravel.nba.mobile.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.AccountUtils;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.c2dm.StatusNotificationDialogActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlSerializer;

/**
 * Manager for interfacing with YC Loyalty API
 */
@Deprecated
public class LegacyLoyaltyManager {
    /**
     * Name of the private SharedPreferences file that holds every persisted value of this class,
     * from the ticket and sequence numbers to the unsent action buffer and the enrolled program
     * set.
     */
    public static final String PREFERENCES_FILE_NAME = "YC Mobile Loyalty Preferences File Name";
    /**
     * Key for the highest server update sequence number already handled; requestUpdatesSync sends
     * it as the since parameter.
     */
    public static final String PREFERENCE_LAST_SERVER_SEQUENCE = "Belravel loyalty manager pref server last server sequence number";
    public static final String TAG = "Loyalty";

    public static final boolean LOYALTY_DEBUG = false;

    /**
     * URL for calling Loyalty APIs
     */
    public static String SERVER_URL = "";
    /**
     * URL for the loyalty hub
     */
    public static String HUB_URL = "";

    /**
     * Master switch: while false, reportAction, both loyalty ticket requests and shouldBeReported
     * return without doing anything, though external consumers still receive every action first.
     */
    public static boolean YC_LOYALTY_ENABLED = false;
    public static final String PREFERENCE_ACCESS_TOKEN = "Belravel loyalty manager pref ticket";
    public static final String PREFERENCE_EXPIRATION = "Belravel loyalty manager pref expires in";
    public static final String PREFERENCE_AUTHORIZED = "Belravel loyalty manager pref Authorized";
    public static final String PREFERENCE_MGR_VERSION = "Belravel loyalty manager pref version";
    public static final String PREFERENCE_USERNAME = "Belravel loyalty manager pref username";

    /**
     * The client sequence number counts report requests sent from this install; the server echoes
     * back the highest one it has processed, and comparing the two tells update polling whether
     * the server has caught up.
     */
    public static final String PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE = "Belravel loyalty manager pref server last client sequence number";
    public static final String PREFERENCE_CLIENT_SEQUENCE = "Belravel loyalty manager pref client sequence number";
    /**
     * Key for the unsent action buffer: UserAction XML strings joined by commas, oldest first.
     */
    public static final String PREFERENCE_ACTIONS_BUFFER = "Belravel loyalty manager pref actions buffer waiting to be reported";

    public static final String PREFERENCE_ENROLLED_USERS = "Belravel loyalty manager pref enrolled user list";

    /**
     * Key for the random UUID that identifies this install in reports and queries; resetReporting
     * replaces it and clears the three sequence numbers with it.
     */
    public static final String PREFERENCE_INSTALL_ID = "Belravel loyalty manager preference install id";
    /**
     * Version of the stored state layout; init compares the stored value with this and resets
     * reporting state when upgrading from version 0.
     */
    private static final int LOYALTY_MGR_VERSION = 1;

    public static final String PREFERENCE_HAS_ACKED = "YC Loyalty Pref Has Acked";

    public static boolean HAS_ACKED = false;

    /**
     * Request paths appended to SERVER_URL: ticket exchange, action report, code validation,
     * update polling and the eligible-action list.
     */
    public static final String PATH_TICKET = "/ticket";
    public static final String PATH_REPORT = "/app/submit";
    public static final String PATH_CODE = "/pointcode/submit";
    public static final String PATH_UPDATES = "/app/updates";
    public static final String PATH_ACTIONS = "/app/actions";

    /**
     * Set once by init and used as its guard, so later init calls return at once; the threads,
     * prompts and preference helpers also read it.
     */
    public static Context context;

    /**
     * Per-thread retry interval in milliseconds, keyed by thread id. The report thread and each
     * update thread read their own entry to pick a random sleep before every request, double it on
     * transient failure and shrink it on success.
     */
    private static ConcurrentHashMap<Long, Integer> threadMap = new ConcurrentHashMap<Long, Integer>();

    private static boolean startup = false;
    private static boolean reporting = false;

    /**
     * Lazily opens the private preferences file and caches it in the static field, so all callers
     * share one instance; that instance is also the lock object for buffer, credential and
     * sequence-number writes.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Null until init has run, since the field has no initial value.
     */
    public static String getInstallID() {
        return installID;
    }

    public static enum LoyaltyRequestType {
        TICKET, // Request an authorization key for reporting actions
        REPORT, // Report an action or series of actions
        UPDATES, // Fetch updates since the last processed server sequence number
        ACTIONS, // Request of user's currently eligible actions
        CODE // Send a loyalty code for validation
    }

    /**
     * Retry bounds in milliseconds. Failures double the interval from 500 (500, 1000, ... 64000,
     * seven doublings); the next doubling, 128000, exceeds the cap and the caller gives up.
     * Successes subtract 500 but never go below 500.
     */
    private static final int MAX_RETRY_INTERVAL = 64000;
    private static final int RETRY_INTERVAL_DECREMENT = 500;
    private static final int MIN_RETRY_INTERVAL = 500;

    private static String installID;

    /**
     * Single report thread; null after stopReportThread, in which case startReportThread builds a
     * new one.
     */
    private static ActionReportThread reportingThread;
    private static EligibleActionsUpdateThread eligibleActionsThread;

    private static SharedPreferences preferences;

    private static boolean authenticated;
    private static String accessTicket;
    private static String tokenExpiration;
    private static String username;

    /**
     * In-memory copies of the three persisted sequence numbers; clientSeqNum starts at -1 so the
     * first report after a reset carries 0.
     */
    private static int serverLastClientSeqNum;
    private static int clientSeqNum;
    private static int lastProcessedServerSeqNum;

    private static int current_version;

    /**
     * Copied into each new UserAction by its constructors, so an action records the game state at
     * the moment it happened rather than when it is reported.
     */
    private static boolean isGameday;
    private static boolean isGameActive;

    private static EnrolledUsers enrolledUsers;

    private static ArrayList<LoyaltyActionResponseCallback> actionResponseListeners;

    /**
     * Resumed activity that hosts snackbars; null while paused, and snackbars requested then wait
     * in queuedNotifications in FIFO order.
     */
    private static Activity currentActivity;
    private static final ArrayList<NotificationInfo> queuedNotifications = new ArrayList<NotificationInfo>();

    /**
     * Initialize loyalty once; later calls return immediately.
     */
    public static void init(Context context) {
        // A non-null context means init already ran, so a second call returns before it could
        // start another report or eligible-actions thread.
        if (LegacyLoyaltyManager.context != null)
            return;
        LegacyLoyaltyManager.context = context;


        // Preferences must be opened before anything below reads them; resetReporting also needs
        // context, set on the line above.
        preferences = getSharedPreferences(context);

        accessTicket = preferences.getString(LegacyLoyaltyManager.PREFERENCE_ACCESS_TOKEN, null);
        tokenExpiration = preferences.getString(LegacyLoyaltyManager.PREFERENCE_EXPIRATION, null);
        authenticated = preferences.getBoolean(LegacyLoyaltyManager.PREFERENCE_AUTHORIZED, false);
        username = preferences.getString(LegacyLoyaltyManager.PREFERENCE_USERNAME, "");
        current_version = preferences.getInt(LegacyLoyaltyManager.PREFERENCE_MGR_VERSION, 0);

        DLog.v(LegacyLoyaltyManager.TAG, "Loyalty Version: " + current_version);

        // A stored version of 0 (none stored yet) triggers resetReporting, which assigns a fresh
        // install id and clears the sequence numbers; the new version is then saved so the upgrade
        // runs only once.
        if (LegacyLoyaltyManager.current_version < LOYALTY_MGR_VERSION) {
            DLog.v(LegacyLoyaltyManager.TAG, "Found old SSO version, upgrading");

            int oldVersion = LegacyLoyaltyManager.current_version;
            LegacyLoyaltyManager.current_version = LOYALTY_MGR_VERSION;

            if (oldVersion == 0) {
                DLog.v(LegacyLoyaltyManager.TAG, "Calling resetReporting()");
                resetReporting();
            }


            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(LegacyLoyaltyManager.PREFERENCE_MGR_VERSION, LegacyLoyaltyManager.current_version);
            editor.commit();
        } else {
            DLog.v(LegacyLoyaltyManager.TAG, "Loyalty version up to date");
        }

        //Retrieve existing install id or create a new one
        installID = getStoredInstallID(LegacyLoyaltyManager.context);
        // Creates an id for any install that has none; after a version-0 upgrade resetReporting
        // has already stored one, so it is not reset twice.
        if (installID == null) {
            resetReporting();
        }

        //Retrieve loyalty state configuration
        serverLastClientSeqNum = preferences.getInt(LegacyLoyaltyManager.PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE, 0);
        clientSeqNum = preferences.getInt(LegacyLoyaltyManager.PREFERENCE_CLIENT_SEQUENCE, -1);
        lastProcessedServerSeqNum = preferences.getInt(LegacyLoyaltyManager.PREFERENCE_LAST_SERVER_SEQUENCE, 0);

        DLog.v(LegacyLoyaltyManager.TAG, "Restoring Loyalty State: \n"
                + " installID: " + installID + "\n"
                + " serverLastClientSeqNum: " + serverLastClientSeqNum + "\n"
                + " clientSeqNum: " + clientSeqNum + "\n"
                + " lastProcessedServerSeqNum: " + lastProcessedServerSeqNum);

        enrolledUsers = getStoredEnrolledUsers();

        // An empty list counts as every action being eligible (see isEligibleAction), so actions
        // reported before the first eligible-action fetch completes are not filtered out.
        eligibleActions = new ArrayList<UserActionType>();
        // Starts the five-minute eligible-action polling thread; it only fetches while a user is
        // authenticated.
        updateEligibleActions();

        AccountUtils.printAuthData(LegacyLoyaltyManager.TAG, accessTicket, tokenExpiration, false);

        HAS_ACKED = preferences.getBoolean(PREFERENCE_HAS_ACKED, false);


        if (reportingThread == null) {
            reportingThread = new ActionReportThread(LegacyLoyaltyManager.context);
            reportingThread.start();
            DLog.v(LegacyLoyaltyManager.TAG, "Reporting threead created in init: is alive: " + reportingThread.isAlive());
        }


        // For a user already signed in, refresh the loyalty ticket when the stored one is invalid
        // or expired, then sync: report buffered actions, or poll for updates missed while the app
        // was closed.
        if (authenticated) {
            //Explicitly check auth status and sync the loyalty user state
            DLog.v(LegacyLoyaltyManager.TAG, "Checking loyalty state on init");
            if (!reportingThread.isAlive()) {
                DLog.v(LegacyLoyaltyManager.TAG, "Found report thread not alive and starting it in startup block");
                reportingThread.start();
            }

            if (!AccountUtils.isSessionValid(LegacyLoyaltyManager.accessTicket, LegacyLoyaltyManager.tokenExpiration)) {
                DLog.v(LegacyLoyaltyManager.TAG, "Found invalid/expired loyalty ticket and fetching new one");
                getValidUserTicket(new BelravelAccountManager.AccountRequestListener() {

                    @Override
                    public void onSuccess(AccountRequestType type, Object extra) {
                        DLog.v(LegacyLoyaltyManager.TAG, "Got new access token on startup and now calling syncState()");
                        syncState();
                    }

                    @Override
                    public void onFailure(AccountRequestType type, int errorCode, SSOErrorResponse errorResponse) {
                        DLog.v("YCAuth", "Failed  to get ticket on startup");
                        DLog.v(LegacyLoyaltyManager.TAG, "Failed  to get ticket on startup");
                    }
                }, true);
            } else {
                DLog.v(LegacyLoyaltyManager.TAG, "Found valid loyalty ticket and calling syncState()");
                syncState();
            }
        }


        // Tracks the foreground activity so snackbars attach to a visible window; resuming also
        // shows one queued notification, and each shown one passes to the next as it closes.
        YinzActivity.registerLifecycleExtension(new YinzActivity.ActivityLifecycleExtension() {
            @Override
            public void onActivityCreated(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                postNextQueuedNotification();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns the in-memory ticket without checking its expiration; getValidUserTicket performs
     * that check.
     */
    public static String getLoyaltyCachedAccessTicket() {
        return accessTicket;
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    //Fetch updates and report any outstanding actions
    private static void syncState() {

        // Buffered actions take priority: a successful report already starts an update request, so
        // a separate poll is made only when the buffer is empty.
        if (actionsInBuffer(context)) {
            //Clear out any outstanding actions that still need to be reported
            DLog.v(LegacyLoyaltyManager.TAG, "Found actions in buffer, reporting");
            reportingThread.notifyPendingActions();
        } else // No actions to report
        {
            //Check for any server side updates triggered while user was in background
            //Do not request if we are at seq number 0 and haven't reported any actions
            if (lastProcessedServerSeqNum > 0) {
                DLog.v(LegacyLoyaltyManager.TAG, "Didn't find any actions in buffer, just checking for updates");
                requestUpdates(context);
            } else if (lastProcessedServerSeqNum <= 0) {
                DLog.v(LegacyLoyaltyManager.TAG, "Found last processed sequence number = [" + lastProcessedServerSeqNum + "] and skipping setData request");
            }
        }


    }


    private static ArrayList<UserActionType> eligibleActions;

    /**
     * Creates and starts the eligible-actions thread only when none exists; later calls leave the
     * running thread alone.
     */
    private static void updateEligibleActions() {
        if (eligibleActionsThread == null) {
            eligibleActionsThread = new EligibleActionsUpdateThread(context);
            eligibleActionsThread.start();
        }
    }

    /**
     * Ensures a report thread exists; after stopReportThread has cleared the field, a new thread
     * is built, which also seeds its own retry interval in threadMap.
     */
    public static void startReportThread() {
        if (reportingThread == null) {
            reportingThread = new ActionReportThread(context);
            reportingThread.start();
            DLog.v("YCAuth|Loyalty", "New Reporting thread created on start method: is alive: " + reportingThread.isAlive());
        } else {
            if (!reportingThread.isAlive()) {
                DLog.v("YCAuth|Loyalty", "Found report thread not null, but not alive, in start method. Starting now");
                reportingThread.start();
            } else {
                DLog.v("YCAuth|Loyalty", "startReportThread(): Report thread is ACTIVE, proceeding.");
            }
        }
    }

    /**
     * Drops the reference even while the interrupted thread is finishing a report, so the next
     * startReportThread builds a fresh thread; buffered actions stay in preferences for it.
     */
    public static void stopReportThread() {

        DLog.v("YCAuth|Loyalty", "Attempting to stop Reporting Thread");
        if (reportingThread != null) {
            if (reportingThread.isAlive()) {
                DLog.v("YCAuth|Loyalty", "Inerrupting Reporting Thread");
                reportingThread.interrupt();
            } else {
                DLog.v("YCAuth|Loyalty", "Reporting Thread is dead");
            }
            reportingThread = null;
        }
    }

    /**
     * Set gameday boolean for determining user state for action reporting
     *
     * @param gameday
     */
    public static void setGameday(boolean gameday) {
        isGameday = gameday;
    }

    /**
     * Set game active boolean for determining user state for action reporting
     *
     * @param gameIsActive
     */
    public static void setGameIsActive(boolean gameIsActive) {
        isGameActive = gameIsActive;
    }

    //************ Loyalty Hub ************///

    public static Intent initUserHub(Context ctx, boolean launch, boolean showMenu) {
        // Uses the app's default hub title.
        return initUserHub(ctx, launch, showMenu, getHubTitle());
    }

    public static Intent initUserHub(Context ctx, boolean launch, boolean showMenu, String feature_title) {
        // A null or empty title falls back to the app's hub title.
        if (feature_title == null || feature_title.length() <= 0) {
            feature_title = getHubTitle();
        }

        // Builds the web hub intent: HUB_URL, geolocation and storage enabled, portrait lock,
        // medium zoom and analytics tags. With launch false the intent is only returned and the
        // caller decides how to start it.
        Intent loyaltyHubIntent = new Intent(ctx, LegacyLoyaltyHubWebActivity.class);
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra title", feature_title);
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra url", HUB_URL);
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra enable geolocation", true);
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra enable storage", true);
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra lock portrait", true);
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra default zoom", WebSettings.ZoomDensity.MEDIUM.name());
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra analytics major res", "LOYALTY_HUB");
        loyaltyHubIntent.putExtra("Loyalty Hub Web Activity extra analytics minor res", "");
        loyaltyHubIntent.putExtra("Yinz Menu Activity is low level feature", showMenu);

        if (launch)
            ctx.startActivity(loyaltyHubIntent);

        return loyaltyHubIntent;
    }

    /**
     * Builds an intent for the landing screen with the LOYALTY feature id and the hub feature URL
     * as extras; it is started only when launch is true.
     */
    public static Intent initLandingPage(Context ctx, boolean launch) {
        Intent ssoLandIntent = new Intent(ctx, SSOLandingActivity.class);
        ssoLandIntent.putExtra("sso feature id", SSOConfigData.SSOFeatureType.LOYALTY.name());
        ssoLandIntent.putExtra("sso feature ycurl", "yc://feature/LOYALTY_USER_HUB");

        if (launch)
            ctx.startActivity(ssoLandIntent);
        return ssoLandIntent;
    }

    /**
     * Shows the oldest queued notification if an activity is resumed. One is taken per call; the
     * snackbar's dismiss or action callback calls back here to show the next.
     */
    private static void postNextQueuedNotification() {
        if (currentActivity != null && queuedNotifications.size() > 0) {
            NotificationInfo info = queuedNotifications.remove(0);
            postShowLoyaltySnackbar(info.title, info.message, info.dismissNeeded, info.lines);
        }
    }

    /**
     * Shows a snackbar on the resumed activity's decor view, or queues the request when none is
     * resumed. Title and message are joined by a newline unless the title is empty; for example
     * title "" and message "Video +10 PTS" show only the message.
     */
    public static void postShowLoyaltySnackbar(final String title, final String message, final boolean dissmisNeeded, int lines) {
        if (currentActivity != null) {
            Handler h = new Handler(currentActivity.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    // dissmisNeeded picks LENGTH_INDEFINITE so the user must tap the action;
                    // otherwise LENGTH_LONG lets the snackbar time out.
                    Snackbar sb = Snackbar.make(currentActivity.getWindow().getDecorView(), TextUtils.isEmpty(title) ? message : (title + "\n" + message), dissmisNeeded ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
                    sb.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);
                            // Timed snackbars advance the queue when dismissed; indefinite ones
                            // advance it from the action click instead, so either kind advances
                            // the queue once.
                            if (!dissmisNeeded) {
                                postNextQueuedNotification();
                            }
                        }

                        @Override
                        public void onShown(Snackbar sb) {
                            super.onShown(sb);
                        }
                    });

                    // Raises the message's line limit to the requested count; the
                    // several-achievement message passes one line per achievement.
                    if (lines > 1) {
                        TextView tv = resolveSnackbarTextView(sb);
                        tv.setMaxLines(lines);
                    }

                    if (dissmisNeeded) {
                        sb.setAction(R.string.loyalty_dismiss_notification, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postNextQueuedNotification();
                            }
                        });
                    }
                    sb.show();
                }
            });
        } else {
            // No resumed activity: keep the request so onActivityResumed can show it later.
            queuedNotifications.add(new NotificationInfo(message, title, dissmisNeeded, lines));
        }
    }

    /**
     * Finds the snackbar's message view by resource id, falling back to the first TextView child
     * of the snackbar view. Buttons are skipped because Button extends TextView and the action
     * button would otherwise match.
     */
    private static TextView resolveSnackbarTextView(Snackbar sb) {
        View view = sb.getView();
        TextView tv = (TextView) view.findViewById(io.rover.sdk.R.id.snackbar_text);
        if (tv == null) {
            ViewGroup vg = (ViewGroup) sb.getView();
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof TextView && !(child instanceof Button)) {
                    return (TextView) child;
                }
            }
        }
        return tv;
    }

    /**
     * Snapshot of a snackbar request held while no activity is resumed; the constructor takes
     * message before title.
     */
    private static class NotificationInfo {
        final String message;
        final String title;
        final boolean dismissNeeded;
        final int lines;

        NotificationInfo(final String message, final String title, final boolean dismissNeeded, int lines) {
            this.message = message;
            this.title = title;
            this.dismissNeeded = dismissNeeded;
            this.lines = lines;
        }
    }

    /**
     * Posts a custom toast to the context's main looper, so it can be called from any thread. The
     * layout shows the action text and the point message and sits at the top, pushed down by the
     * title bar height.
     */
    public static void postShowLoyaltyToast(final Context context, final String program_action, final String message) {
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                DLog.v("Loyalty", "*****Run Toast");
                String pointMessage = message;
                //show toast
                Toast mToast = new Toast(context);
                LayoutInflater inflater2 = LayoutInflater.from(context);
                View layout = inflater2.inflate(R.layout.loyalty_toast, null);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initUserHub(LegacyLoyaltyManager.context, false, false);
                    }
                });
                TextView text = (TextView) layout.findViewById(R.id.loyalty_message);
                TextView points = (TextView) layout.findViewById(R.id.loyalty_points);
                text.setText(program_action);
                points.setText(pointMessage);
                mToast.setView(layout);
                mToast.setGravity(Gravity.TOP | Gravity.LEFT | Gravity.FILL_HORIZONTAL, 0, (int) context.getResources().getDimension(R.dimen.titlebar_height));
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.show();
            }
        };

        Handler h2 = new Handler(context.getMainLooper());
        h2.post(runnable2);
    }

    /**
     * Branding strings chosen by APP_ID: one app id gets its own program name and sponsor, every
     * other app gets the generic title and an empty sponsor.
     */
    public static String getProgramTitle() {
        if (Config.APP_ID.equals("EXAMPLE_APP_A"))
            return "Harbor Loyalty";
        else
            return "Fan Loyalty";
    }

    public static String getHubTitle() {
        if (Config.APP_ID.equals("EXAMPLE_APP_A"))
            return "HARBOR LOYALTY";
        else
            return "FAN LOYALTY";
    }

    public static String getHubSponsor() {
        if (Config.APP_ID.equals("EXAMPLE_APP_A"))
            return "Northwind";
        else
            return "";
    }

    /**
     * Empty for apps without a sponsor, so callers can check for an empty tag line.
     */
    public static String getHubSponsorTagLine() {
        if (Config.APP_ID.equals("EXAMPLE_APP_A"))
            return "Presented by " + getHubSponsor();
        else
            return "";
    }


    //*********** Loyalty Ticket Management ***********//

    public static void getValidUserTicket(BelravelAccountManager.AccountRequestListener listener, boolean async) {
        // Delegates without forcing a new ticket.
        getValidUserTicket(listener, async, false);
    }

    /**
     * Get user ticket. This should be used instead of {@link BelravelAccountManager#getCachedUserTicket} as it manages
     * the loyalty ticket retrieval.
     * @param waitingListener YC Auth listener
     * @param async whether the loyalty ticket request should run on a new thread
     * @param forceNew whether we should force retrieving a new ticket even if the cached one is still valid
     */
    public static void getValidUserTicket(BelravelAccountManager.AccountRequestListener waitingListener, boolean async, boolean forceNew) {
        /* Check to see if we have a non-expired access token for the current user */
        if (AccountUtils.isSessionValid(accessTicket, tokenExpiration) && !forceNew) {
            /* We have an existing, valid ticket, so run the op immediately */
            DLog.v("YCAuth", "Found valid Loyalty ticket:\nExpiration: " + tokenExpiration);

            // With a valid cached ticket, the listener gets it wrapped in AuthTicketInfo
            // synchronously on the calling thread, and no request is made.
            if (waitingListener != null)
                waitingListener.onSuccess(AccountRequestType.AUTHENTICATE, new AuthTicketInfo(accessTicket, tokenExpiration, true, true, false));
        }
        /* The user is not currently logged in, or the session has expired */
        else {
            DLog.v("YCAuth", "No Valid loyalty ticket, retrieving YC Auth ticket to get a new one");
            /* Retrieve a fresh cached YC Auth ticket (assuming the user is logged into YC Auth)
             * Once this is resolved, we can retrieve a Loyalty ticket */
            BelravelAccountManager.getCachedUserTicket(new BelravelAccountManager.AccountRequestListener() {

                @Override
                public void onSuccess(AccountRequestType type, Object extra) {
                    DLog.v("YCAuth", "Successfully retrieved YC Auth Ticket after finding no Loyalty ticket, now requesting a new Loyalty ticket");
                    // extra is the account ticket; requestTicket exchanges it for a loyalty
                    // ticket, on a new thread when async is true, otherwise on this callback's
                    // thread.
                    requestTicket(context, extra, waitingListener, async);
                }

                @Override
                public void onFailure(AccountRequestType type, int errorCode, SSOErrorResponse errorResponse) {
                    DLog.v("YCAuth", "Failed to retrieve YC Auth Ticket after finding no Loyalty ticket, handling failure in LoyaltyManager.getCachedUserTicket()");
                    // Without an account ticket the loyalty session cannot continue: logoutSync
                    // stops reporting and discards credentials, the install id and unsent actions
                    // before the listener hears of the failure.
                    logoutSync(context);

                    if (waitingListener != null) {
                        waitingListener.onFailure(type, errorCode, errorResponse);
                    }

                    DLog.v("Loyalty|YCAuth", "Found AccountRequestListener response code in LoyaltyManager.getCachedUserTicket: " + errorCode);

                    // Error code 904 is the only failure that also opens the sign-in prompt.
                    if(errorCode == 904){
                        promptUserLogin("Login Required", "Your session has expired.  Please log in to continue earning loyalty rewards.");
                    }

                }
            }, async);
            DLog.v("YCAuth", "END of getCachedUserTicket() method");
        }
    }

    /**
     * Prompts the user to login via YC Auth
     */
    private static void promptUserLogin(String title, String message){
        // Starts a dialog activity from a non-activity context, hence FLAG_ACTIVITY_NEW_TASK; the
        // dialog's action opens the app's loyalty landing feature with a LOG IN label, one app id
        // using a different feature.
        Intent notificationIntent = new Intent(context, StatusNotificationDialogActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationIntent.putExtra("notification dialog extra title", title);
        notificationIntent.putExtra("notification dialog extra message", message);
        String action_url;
        if(Config.APP_ID.equals("EXAMPLE_APP_B"))
            action_url = "yc://feature/AMEX_LOYALTY_PAGE?linkLabel=LOG%20IN";
        else
            action_url = "yc://feature/LOYALTY_LAND?linkLabel=LOG%20IN";

        notificationIntent.putExtra("notification dialog extra action", action_url);

        context.startActivity(notificationIntent);
    }

    /**
     * Both callbacks receive the parsed response, an empty Node when the body is missing, and run
     * on the background request thread.
     */
    public static interface ValidateLoyaltyCodeListener {
        public void success(Node e);

        public void failure(Node e);
    }

    /**
     * Validate a user-inputted loyalty code
     *
     * @param context    application context
     * @param value      the loyalty code
     * @param ccListener the response listener
     */
    public static void validateLoyaltyCode(final Context context, final String value, final ValidateLoyaltyCodeListener ccListener) {

        // The body is built before the thread starts; if serialization throws, xml stays empty and
        // that empty body is what gets posted.
        String xml = "";
        XmlSerializer ser = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            ser.setOutput(writer);
            ser.startTag("", "PointcodeSubmitRequest");
            ser.startTag("", "Pointcode").text(value).endTag("", "Pointcode");
            ser.startTag("", "CodeType").text("alphanum").endTag("", "CodeType");
            ser.endTag("", "PointcodeSubmitRequest");
            ser.endDocument();

            xml = writer.toString();

            DLog.v("YCAuth", "Auth xml: " + xml);

        } catch (IOException e) {
            Log.e("SSO", "Error serializing registration XML", e);
        }

        DLog.v(TAG, "ACTION REPORT body xml generated [length = " + xml.length() + "] : " + xml);

        final String url = SERVER_URL + PATH_CODE;
        DLog.v("YCAuth", "Attmepting YC AUth at url: " + url);
        final String body = xml;

        // The network call runs on a new thread, so the listener is called off the main thread and
        // must post to it for any UI work.
        new Thread() {

            @Override
            public void run() {
                HashMap<String, String> query_params = new HashMap<String, String>();
                // install_id goes in the query string; the ticket header is added by
                // getDefaultHeaders only while authenticated.
                query_params.put("install_id", installID);

                Connection con = ConnectionFactory.getConnection(url,
                        ConnectionFactory.RequestMethod.POST,
                        body.getBytes(),
                        LegacyLoyaltyManager.getDefaultHeaders(),
                        query_params,
                        true, false, true,
                        30000, 30000);

                DLog.v("YCAuth", "Loyalty Auth request response code: " + con.code);
                DLog.v("YCAuth", "Loyalty code response" + (con.data != null ? new String(con.data) : ""));

                Node nRet = (con.data != null) ? NodeFactory.nodeFromBytes(con.data) : new Node();

                if (con.code == 200) {
                    if (ccListener != null) {
                        /* Check the success flag inside the response */
                        if (nRet.hasChildWithName("SuccessFlag") && nRet.getBooleanChildWithName("SuccessFlag")) {
                            ccListener.success(nRet);
                        } else {
                            ccListener.failure(nRet);
                        }
                    }
                } else {
                    if (con.code == 401) {
                        DLog.v(TAG, "requestTicketSync() failed, connection code: " + con.code);
                        ccListener.failure(nRet);
                    } else {
                        nRet.getChildWithName("UserMessage");
                        if (ccListener != null) {
                            ccListener.failure(nRet);
                        }
                    }
                }
            }
        }.start();
    }

    // interface for consuming loyalty events
    public static interface ExternalLoyaltyConsumer {

        /**
         * Called synchronously from reportAction on the caller's thread for every action, before
         * the enabled and eligibility checks.
         */
        public void reportLoyaltyAction(UserAction action);
    }

    /**
     * Wraps a scanned code as a BARCODE action; the id, campaign and group travel in the buffered
     * XML and become tags in the report entry.
     */
    public static void submitLoyaltyCodeAction(Context context, String loyalty_id, String campaign, String group) {
        UserAction ua = new UserAction(UserActionType.BARCODE);
        ua.uuid = loyalty_id;
        ua.loyalty_campaign = campaign;
        ua.loyalty_group = group;

        reportAction(context, ua);
    }

    /**
     * Beacon actions store the beacon uuid in the uuid field, which the report entry sends as its
     * campaign tag.
     */
    public static void submitLoyaltyBeaconAction(Context context, String uuid) {
        UserAction ua = new UserAction(UserActionType.BEACON);
        ua.uuid = uuid;

        reportAction(context, ua);
    }

    // ************* Loyalty Ticket Request Methods ************* //

    /**
     * Request a Loyalty access ticket using the provided YC Auth ticket
     *
     * @param rawAuthResponseData VALID YC Auth Ticket
     * @param async               whether the request should run on a new thread
     */
    private static void requestTicket(final Context context, final Object rawAuthResponseData, final BelravelAccountManager.AccountRequestListener listener, boolean async) {

        // async spawns a thread for the exchange; otherwise the caller's thread blocks on the
        // request.
        if (async)
            requestTicket(context, rawAuthResponseData, listener);
        else
            requestTicketSync(context, rawAuthResponseData, listener);

    }

    /**
     * Request a Loyalty access ticket using the provided YC Auth ticket
     *
     * @param context             application context
     * @param rawAuthResponseData VALID YC Auth Ticket
     */
    private static void requestTicket(final Context context, final Object rawAuthResponseData, final BelravelAccountManager.AccountRequestListener listener) {
        // With loyalty disabled nothing is sent and the listener is not called.
        if (!YC_LOYALTY_ENABLED)
            return;

        new Thread() {
            @Override
            public void run() {
                requestTicketSync(context, rawAuthResponseData, listener);
            }
        }.start();
    }

    /**
     * Request a Loyalty access ticket using the provided YC Auth ticket
     *
     * @param context             application context
     * @param rawAuthResponseData VALID YC Auth Ticket
     */
    private static boolean requestTicketSync(final Context context, Object rawAuthResponseData, final BelravelAccountManager.AccountRequestListener listener) {
        if (!YC_LOYALTY_ENABLED) return false;

        // The argument must be an AuthTicketInfo, as delivered by getCachedUserTicket; its ticket
        // is sent inside a TicketRequest body.
        AuthTicketInfo authTicketInfo = (AuthTicketInfo) rawAuthResponseData;
        final String xml = LegacyLoyaltyManager.getRequestXml(LoyaltyRequestType.TICKET, null, authTicketInfo.ticket);
        final String url = SERVER_URL + LegacyLoyaltyManager.PATH_TICKET;

        DLog.v("YCAuth", "Attmepting YC AUth at url: " + url);

        Connection con = ConnectionFactory.getConnection(url,
                ConnectionFactory.RequestMethod.POST,
                xml.getBytes(),
                LegacyLoyaltyManager.getDefaultHeaders(),
                null,
                true, false, true,
                30000, 30000);

        DLog.v("YCAuth", "Loyalty Auth request response code: " + con.code);


        Node nRet = (con.data != null) ? NodeFactory.nodeFromBytes(con.data) : new Node();

        // handleResponse stores the new ticket and expiration through setAuthInfo before the
        // listener runs, so the listener already sees the fresh ticket.
        if (con.code == 200) {
            AuthTicketInfo reAuthTicketInfo = (AuthTicketInfo) handleResponse(context, nRet, LoyaltyRequestType.TICKET);
            if (listener != null) {
                listener.onSuccess(AccountRequestType.AUTHENTICATE, reAuthTicketInfo);
            }
            return true;
        }

        if (con.code == 401) {
            DLog.v(TAG, "requestTicketSync() failed, connection code: " + con.code);
        } else {
            nRet.getChildWithName("UserMessage");
            if (listener != null) {
                listener.onFailure(AccountRequestType.AUTHENTICATE, con.code, new SSOErrorResponse(nRet, con.code));
            }
        }
        return false;
    }

    /**
     * Receives every parsed updates response on the polling thread that fetched it.
     */
    public interface LoyaltyActionResponseCallback {
        public void loyaltyActionResponse(LegacyUpdates updates);
    }

    // *********** Reporting ********** ///

    /**
     * Publically accessible method for reporting a user action. This method simply stores an action to be reported and notifies the reporting thread. DOES NOT DIRECTLY REPORT ANY ACTIONS TO THE LOYALTY HUB
     *
     * @param context       - application context
     * @param action        - action to be reported
     */
    public static boolean reportAction(Context context, UserAction action) {
        //dispatch to any external loyalty interfaces
        dispatchToExternalConsumers(action);

        if (!YC_LOYALTY_ENABLED) {
            return false;
        }

        // A missing action or type is refused here, before shouldBeReported is called on the type.
        if (action == null || action.type == null) {
            DLog.v(TAG, "YC Loyalty User Action found NULL and NOT reported.");
            return false;
        }

        DLog.v(LegacyLoyaltyManager.TAG, "Calling reportAction(): "
                + UserActionType.getActionString(action.type) + "  "
                + "[YC Loyalty enabled: " + YC_LOYALTY_ENABLED + "]  "
                + "[action should be reported: " + action.type.shouldBeReported() + "]"
                + " authenticated: " + authenticated
        );

        //just return if we don't want to report the action
        if (!action.type.shouldBeReported()) {
            DLog.v(TAG, "YC Loyalty User Action [" + action.type.name() + "] NOT reported.");
            return false;
        }

        DLog.v(LegacyLoyaltyManager.TAG, "reportAction(): action type should be reported: " + UserActionType.getActionString(action.type));


        //store action
        storeAction(action, context);
        //start or notify reporting thread
        startReportThread();
        // notifyPendingActions waits while a report is in flight (its backoff sleep or request), and
        // callers are often on the main thread, so the notification is made on a thread of its own.
        final ActionReportThread thread = reportingThread;
        new Thread(thread::notifyPendingActions).start();

        // true means the action was buffered, not that it reached the server.
        return true;

    }

    /**
     * Created on first registration and read by dispatchToExternalConsumers.
     */
    private static ArrayList<ExternalLoyaltyConsumer> externalLoyaltyConsumers;

    /**
     * Register a component for receiving user action loyalty events
     *
     * @param consumer
     */
    public static void registerExternalConsumer(ExternalLoyaltyConsumer consumer) {
        if (externalLoyaltyConsumers == null)
            externalLoyaltyConsumers = new ArrayList<ExternalLoyaltyConsumer>();

        externalLoyaltyConsumers.add(consumer);
    }

    /**
     * Report a user action to any registered external loyalty consumers
     *
     * @param action action to be reported for consumption
     */
    private static void dispatchToExternalConsumers(UserAction action) {
        // Runs each consumer in registration order on the caller's thread, passing the action
        // through even when it is null.
        if (externalLoyaltyConsumers != null && externalLoyaltyConsumers.size() > 0) {
            for (ExternalLoyaltyConsumer consumer : externalLoyaltyConsumers) {
                consumer.reportLoyaltyAction(action);
            }
        }
    }

    /**
     * Send an action report to loyalty server
     *
     * @param context      - application context
     * @param id           - unique id of thread request is being made on
     * @param xml          - report request body
     */
    private static Connection reportActionsSync(Context context, long id, String xml) {

        // The delay is uniform over 0 to interval-1 ms, which spreads retries; after two failures
        // the interval is 2000, so the sleep is 0 to 1999 ms.
        int interval = threadMap.get(id);
        Random random = new Random();
        int sleepRetryInterval = random.nextInt(interval);

        DLog.v(TAG, "reportActionSync(): interval: " + interval + " delay: " + sleepRetryInterval);

        try {
            Thread.sleep(sleepRetryInterval);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            // keeps the stop request, so the report loop ends after this report
            Thread.currentThread().interrupt();
        }

        Map<String, String> query_params = new HashMap<String, String>();
        // async=true and install_id go in the query string; the body is the AppSubmitRequest XML
        // built by getRequestXml.
        query_params.put("async", "true");
        query_params.put("install_id", installID);

        Connection con = ConnectionFactory.getConnection(SERVER_URL + PATH_REPORT,
                ConnectionFactory.RequestMethod.POST,
                xml.getBytes(),
                getDefaultHeaders(),
                query_params,
                false, false, true,
                30000, 30000);

        DLog.v(TAG, "Loyalty Report response code: " + con.code);

        // Returns the connection so the report loop can branch on its status code.
        return con;

    }

    /**
     * Sets the thread's interval straight back to the 500 ms floor.
     */
    private static void resetRetryIntervalAfterSuccessCase(long id) {
        threadMap.put(id, MIN_RETRY_INTERVAL);
    }

    /**
     * Take thread ID and decrement the thread interval by default amount
     *
     * @param id
     */
    private static void adjustRetryIntervalSuccessCase(long id) {
        // A missing entry counts as 0, which the floor raises to 500. Example: 8000 becomes 7500
        // and 700 becomes 500.
        Integer temp = threadMap.get(id);
        temp = temp == null ? 0 : temp;
        int nextInterval = Math.max(MIN_RETRY_INTERVAL, (temp - RETRY_INTERVAL_DECREMENT));
        threadMap.put(id, nextInterval);
    }

    /**
     * Doubles the stored interval and says whether another attempt is allowed. Example: 32000
     * becomes 64000 and returns true; from 64000 the result 128000 is over the cap, so it returns
     * false and the stored value stays 64000.
     */
    private static boolean adjustRetryIntervalFailureCase(long id) {
        int currentInterval = threadMap.get(id);

        int nextInterval = currentInterval * 2;
        DLog.v(TAG, "Request failed, trying next interval of " + nextInterval);

        if (nextInterval > MAX_RETRY_INTERVAL) {
            DLog.v(TAG, "Exceeded max interval of " + MAX_RETRY_INTERVAL + " with next interval of " + nextInterval + " and giving up.");
            return false;
        }

        threadMap.put(id, nextInterval);
        return true;
    }


    /**
     * Request setData of any updates or notifications we may have missed while the app was in the background
     *
     * @param context
     */
    public static boolean requestUpdates(Context context) {
        DLog.v(TAG, "Calling requestUpdates()");

        // The ticket check or fetch runs asynchronously and the update thread starts only after it
        // succeeds, so the true returned below says nothing about the request's outcome.
        getValidUserTicket(new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object extra) {
                final Context ctxt = context;

                // The thread id exists once the Thread object is built; its interval is stored
                // before start so requestUpdatesSync finds an entry on its first lookup.
                Thread updateThread = new Thread() {
                    @Override
                    public void run() {
                        requestUpdatesSync(ctxt, this.getId());
                    }
                };

                //Place thread ID in map
                threadMap.put(updateThread.getId(), MIN_RETRY_INTERVAL);

                //Start thread
                updateThread.start();

            }

            @Override
            public void onFailure(AccountRequestType type, int errorCode, SSOErrorResponse errorResponse) {
                DLog.v("YCAuth", "Failed to request updates");
            }
        }, true);

        return true;

    }

    /**
     * Request a setData update
     *
     * @param context
     * @param id      - The id of the thread making the update request
     */
    private static void requestUpdatesSync(final Context context, final long id) {
        // Sleeps a random 0 to interval-1 ms before each poll, so the first poll from
        // requestUpdates waits under half a second.
        int interval = threadMap.get(id);
        Random random = new Random();
        int sleepRetryInterval = random.nextInt(interval);

        try {
            Thread.sleep(sleepRetryInterval);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        Map<String, String> query_params = new HashMap<String, String>();
        query_params.put("app_id", Config.APP_ID);
        query_params.put("install_id", installID);
        // since asks for updates after the last processed server number; last_delay_time reports
        // this attempt's interval, and max_client_seq gives the newest report number sent.
        query_params.put("since", String.valueOf(lastProcessedServerSeqNum));
        query_params.put("last_delay_time", String.valueOf(interval));
        query_params.put("max_client_seq", String.valueOf(clientSeqNum));

        Connection con = ConnectionFactory.getConnection(SERVER_URL + PATH_UPDATES,
                ConnectionFactory.RequestMethod.GET,
                null, // body
                getDefaultHeaders(),
                query_params,
                false, false, true,
                30000, 30000);

        DLog.v(TAG, "Loyalty Updates response code: " + con.code);

        if (con.code == 200) {
            // handleResponse may call back into this method on the same thread and keep polling
            // until the server has seen the newest report.
            handleResponse(context, NodeFactory.nodeFromBytes(con.data), LoyaltyRequestType.UPDATES);
        } else if ((con.code > 499 && con.code < 600) || con.code == 100 || con.code == 102) {
            // Transient errors, initiate retry backoff sequence or give up
            if (adjustRetryIntervalFailureCase(id) == false) {
                threadMap.remove(id);
            } else {
                // Each retry is a nested call on the same thread, one stack level per attempt,
                // with the interval doubled before it.
                requestUpdatesSync(context, id);
            }
        } else if (con.code == 401) {
            DLog.v(TAG, "Update request failed, connection code: " + con.code);
        } else {
            DLog.v(TAG, "Update request failed, connection code: " + con.code);
        }
    }

    /**
     * Fetches the eligible action names for this app id; on 200, handleResponse replaces
     * eligibleActions, and any other code keeps the previous list.
     */
    private static void updateEligibleActionsSync(final Context context, long id) {
        DLog.v(TAG, "Requesting updated eligble actions");

        Map<String, String> query_params = new HashMap<String, String>();
        query_params.put("application", Config.APP_ID);


        Connection con = ConnectionFactory.getConnection(SERVER_URL + PATH_ACTIONS,
                ConnectionFactory.RequestMethod.GET,
                null, // body
                getDefaultHeaders(),
                query_params,
                false, false, true,
                30000, 30000);

        DLog.v(TAG, "Loyalty Report response code: " + con.code);

        if (con.code == 200) {
            handleResponse(context, NodeFactory.nodeFromBytes(con.data), LoyaltyRequestType.ACTIONS);
        } else {
            DLog.v(TAG, "Eligible actions request failed, connection code: " + con.code);
        }

    }

    /* Interface for listening for action response updates */
    public interface LoyaltyActionListener {
        public void onActionReport(List<LegacyAchievement> a, String notification_message);
    }

    /**
     * Interprets a parsed response by request type and updates shared state as a side effect. Only
     * TICKET returns a value, the new AuthTicketInfo; the other types return null.
     */
    private static Object handleResponse(Context context, Node n, LoyaltyRequestType type) {
        Object loyaltyPackage = null;
        DLog.v(TAG, "Loyalty Server repsonse for type [" + type.name() + "]: " + n.toNetworkString());

        switch (type) {
            case TICKET:
                String ticket = n.getTextForChild("Ticket");
                // With EXPIRE_DEBUG on, the server's ValidSpan is ignored and a fixed span string
                // is used instead.
                String expiration_span = (BelravelAccountManager.EXPIRE_DEBUG) ? "20000" : n.getTextForChild("ValidSpan");
                AuthTicketInfo newTicket = new AuthTicketInfo(ticket, expiration_span, true, true, false);
                loyaltyPackage = newTicket;
                DLog.v("YCAuth", "New Loyalty Auth: "
                        + "\nValid Span: " + ((AuthTicketInfo) loyaltyPackage).expiration_rel_string
                        + "\nExpiration: " + ((AuthTicketInfo) loyaltyPackage).expiration_abs_string
                );
                // Persists the ticket and marks the user authenticated, which also makes
                // getDefaultHeaders attach the ticket to later requests.
                setAuthInfo(context, newTicket);
                break;
            case UPDATES:

                LegacyUpdates updates = new LegacyUpdates(n);
                DLog.v(TAG, "User Action Update Response Item count: " + updates.size());

                int latestUpdateSeq = updates.latestUpdateSequenceNumber();
                DLog.v(TAG, "Found latest processed server sequence num (-1 if no updates found in the request): " + latestUpdateSeq);

                //Only want to udpate the last update if we got new ones
                if (latestUpdateSeq > lastProcessedServerSeqNum) {
                    DLog.v(TAG, "New latest processed server sequence num greater than current value of: " + lastProcessedServerSeqNum);
                    // Example: stored 12 and response latest 15, so 15 is saved and sent as since
                    // next time; a response without updates reports -1 and leaves 12.
                    setLastProcessedServerSequenceNumber(context, latestUpdateSeq);
                }

                ArrayList<LegacyAchievement> toastsToAchievements = new ArrayList<LegacyAchievement>();
                ArrayList<LegacyNotification> toastsToNotifications = new ArrayList<LegacyNotification>();


                // Achievements are gathered for the points message; among notifications only
                // REJECTED ones are shown.
                for (LegacyUpdates.Update u : updates) {
                    if (u.type == LegacyUpdates.Update.UpdateType.ACHIEVEMENT) {
                        toastsToAchievements.add(u.achievement);
                        DLog.v(TAG, "Achievement verified: "
                                        + "title: " + u.achievement.title
                                        + " points: " + u.achievement.pointValue
                        );
                    } else if (u.type == LegacyUpdates.Update.UpdateType.NOTIFICATION && u.notification.type == LegacyNotification.Type.REJECTED) {
                        toastsToNotifications.add(u.notification);
                    }
                }

                // Only the first rejection is shown, as an indefinite snackbar the user must
                // dismiss.
                if (!toastsToNotifications.isEmpty()) {
                    postShowLoyaltySnackbar(toastsToNotifications.get(0).title, toastsToNotifications.get(0).message, true, 1);
                }

                // Several achievements produce one line each, title +points PTS, with a line limit
                // equal to their count. Example: achievements A worth 10 and B worth 25 give "A
                // +10 PTS" and "B +25 PTS" on two lines.
                if (updates.hasMultipleAchievements()) {
                    StringBuilder concat = new StringBuilder(200);
                    for (LegacyAchievement a : toastsToAchievements) {
                        if (concat.length() > 0)
                            concat.append("\n");
                        concat.append(a.title).append(" +").append(a.pointValue).append(" PTS");
                    }
                    postShowLoyaltySnackbar("", concat.toString(), false, toastsToAchievements.size());
                } else {
                    // Otherwise the latest achievement name is shown with the total points, and
                    // only when that total is positive.
                    if (updates.totalPointsAwarded() > 0) {
                        postShowLoyaltySnackbar("", updates.getLatestAchievementName()
                                + " +" + updates.totalPointsAwarded() + " PTS", false, 1);
                    }
                }

                // Listeners run here, on the polling thread, after the snackbars have been
                // requested.
                if (actionResponseListeners != null && actionResponseListeners.size() > 0) {
                    for (LoyaltyActionResponseCallback action : actionResponseListeners) {
                        action.loyaltyActionResponse(updates);
                    }
                }

                // A missing LastClientSequenceNumber reads as 0 and is stored like any other
                // value.
                int servClientSequence = n.getIntChildWithName("LastClientSequenceNumber", 0);
                DLog.v(TAG, "Found last client sequence num: " + servClientSequence);
                boolean newClientSeqNum = setServerLastClientSequenceNumber(context, servClientSequence);
                DLog.v(TAG, "New last client seq number greater than current value: " + newClientSeqNum);


                /** Begin setData retry backoff logic in the case that the client request sequence number is newer than the last seen server setData request **/

                //retrieve id of the calling thread
                long id = Thread.currentThread().getId();

                /** Last seen client request sequence number from server is smaller than the max value seen locally, initiate new request**/
                DLog.v(TAG, "Current client sequence number: " + clientSeqNum + " last server value processed is less than this: " + (serverLastClientSeqNum < clientSeqNum));
                // The id used below is the polling thread's own, registered by requestUpdates,
                // since UPDATES responses are handled only inside requestUpdatesSync.
                // serverLastClientSeqNum below clientSeqNum means the server has not processed the
                // newest report. Example: clientSeqNum 5 and server at 3; a reply of 4 is
                // progress, so the interval drops by 500 and polling continues; another 4 doubles
                // the interval instead.
                if (serverLastClientSeqNum < clientSeqNum) {

                    //Server value advanced, shorten the interval and poll again
                    if (newClientSeqNum) {
                        DLog.v(TAG, "Conditions found for success backoff retry case");
                        adjustRetryIntervalSuccessCase(id);
                        requestUpdatesSync(context, id);
                    }
                    //Server value did not advance, back off and retry
                    else {
                        DLog.v(TAG, "Conditions found for failure backoff retry case, value for lastClientSeqNum is NOT newer");
                        // In the case of an increasing interval, make a new update request
                        if (adjustRetryIntervalFailureCase(id)) {
                            DLog.v(TAG, "Retrying updates request at new interval");
                            requestUpdatesSync(context, id);
                        } else {
                            DLog.v(TAG, "Exceeded max interval and quitting");
                            threadMap.remove(id);
                        }

                    }
                }
                //Success case that the thread finished the retry sequence with up to date data
                else {
                    DLog.v(TAG, "Last seen server value and client value match, indicating up to date. Completing setData retry sequence.");
                    // Caught up, so this polling thread's interval entry is removed and the thread
                    // can finish.
                    threadMap.remove(id);
                }
                break;
            case ACTIONS:
                //Check if response contains any action messages to facilitate eligibility
                eligibleActions = new ArrayList<UserActionType>();
                // The list is rebuilt from ActionName children and names fromString cannot map are
                // dropped; an empty response leaves an empty list, which isEligibleAction treats
                // as every type eligible.
                List<Node> actionNodes = n.getChildrenWithName("ActionName");

                for (Node nAction : actionNodes) {
                    UserActionType a = UserActionType.fromString(nAction.text);
                    if (a != null)
                        eligibleActions.add(a);
                }
                break;
            default:
                break;
        }

        return loyaltyPackage;
    }

    private static String getAuthenticationId(AuthenticationType type) {
        // TODO: Implement retrieval of user/clientID for association
        //  across all our types to be used for reporting to differentiate
        //  different users from/on same device
        String result = "";
        switch (type) {
            default:
                break;
        }

        return result;
    }

    /**
     * Random version 4 UUID string, 36 characters with hyphens.
     */
    private static String getNewInstallId(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * Store the last client sequence number seen by the server
     *
     * @param seq the sequence number value
     * @return true if the new seq num value is greated than the old one, otherwise false
     */
    private static boolean setServerLastClientSequenceNumber(Context context, int seq) {

        // The value is stored even when it is smaller than the old one; only the return value says
        // whether it grew. Example: old 3 and new 5 give true; new 3 gives false; new 2 gives
        // false and 2 is kept.
        synchronized (preferences) {
            boolean isNewValueGreaterThanCurrent = (seq > serverLastClientSeqNum);

            //update seq internal class variable no matter what
            serverLastClientSeqNum = seq;

            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(LegacyLoyaltyManager.PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE, seq);
            edit.commit();


            // Return if the value was new and updated
            return isNewValueGreaterThanCurrent;
        }
    }

    /**
     * Store the last processed server sequence number
     *
     * @param num the sequence number value
     */
    private static void setLastProcessedServerSequenceNumber(Context context, int num) {
        // Holding the preferences lock keeps the in-memory value and its stored copy changing
        // together.
        synchronized (preferences) {
            lastProcessedServerSeqNum = num;
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(LegacyLoyaltyManager.PREFERENCE_LAST_SERVER_SEQUENCE, num);
            edit.commit();
        }

    }

    /**
     * Increment, store and return the client request sequence number for reporting
     *
     * @param context
     * @return the next sequence number
     */
    private static int getNextClientSequenceNumber(Context context) {
        // Every call consumes a number, even if the report carrying it later fails; the first call
        // after a reset turns -1 into 0.
        synchronized (preferences) {
            clientSeqNum += 1;
            //Save new sequence number
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(LegacyLoyaltyManager.PREFERENCE_CLIENT_SEQUENCE, clientSeqNum);
            edit.commit();

            return clientSeqNum;
        }
    }

    //*******  Action Buffer Management *******//

    private static String pending_action_queue = "";

    /**
     * Store an action for reporting
     *
     * @param action  - stored string
     * @param context Context
     */
    private static void storeAction(UserAction action, Context context) {
        // The read-modify-write runs under the preferences lock, the same lock
        // removePendingActionSegment takes, so an append and a removal cannot overwrite each
        // other. Example: buffer "<A/>" plus action B becomes "<A/>,<B/>".
        synchronized (preferences) {
            SharedPreferences.Editor edit = preferences.edit();
            String action_buffer = preferences.getString(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER, "");

            //If we have stored actions, append deliminator before concatenating new action
            if (action_buffer.length() > 0)
                action_buffer += ",";

            action_buffer += action.toXmlString();

            DLog.v(TAG, "Storing new action. New stored buffer string: [length = " + action_buffer.length() + " ] " + action_buffer);
            edit.putString(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER, action_buffer);
            edit.commit();
        }

    }

    /**
     * True when any action text is buffered; the report loop uses it to decide whether to keep
     * going or wait.
     */
    private static boolean actionsInBuffer(Context context) {
        synchronized (preferences) {

            String action_buffer = preferences.getString(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER, "");
            return action_buffer.length() > 0;


        }

    }

    /**
     * Most actions sent in one report; a larger buffer drains over several loop passes. Example:
     * 120 buffered actions go out as 50, 50 and 20.
     */
    public static int MAX_SEG_SIZE = 50;

    private static ArrayList<String> getNewActionSegment(Context context) {
        synchronized (preferences) {
            // Returns the first MAX_SEG_SIZE buffered entries and records their comma-joined text
            // in pending_action_queue for later removal. The buffer itself is left untouched, so a
            // failed report keeps the actions for the next attempt.
            String actions = preferences.getString(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER, "");

            //Tokenize values in comma separated string
            ArrayList<String> nodes = Tokenizer.tokenizeString(actions, ",");

            //We are a good client and only take MAX MAX_SEG_SIZE actions at a time for reproting
            ArrayList<String> actionSegment = new ArrayList<String>();
            int currentSize = Math.min(nodes.size(), MAX_SEG_SIZE);

            DLog.v(TAG, "Tokenized action array size: " + nodes.size());
            DLog.v(TAG, "Segment size: " + currentSize);

            // A failed report leaves the previous segment's text here; it is not part of this one.
            pending_action_queue = "";
            //For each action node
            for (int i = 0; i < currentSize; i++) {
                String actionString = nodes.get(i);
                actionSegment.add(actionString);
                pending_action_queue += actionString;
                //Deliminate value with comma if we are not at the end
                if (i < (currentSize - 1))
                    pending_action_queue += ",";
            }

            DLog.v(TAG, "Action segment retrieved from storage for reporting: " + pending_action_queue);
            return actionSegment;
        }
    }

    /**
     * Removes the last pending actions from the queue,
     * meaning a successful report has occured
     * <p>
     * WARNING: As this is a non-transaction protected store, this only relies on the system that guarantees
     * The first N elements in the action array are the same set as the N elements returned by
     * getNewActionSegment() and sent in the report API request
     *
     * @param context
     */
    private static synchronized void removePendingActionSegment(Context context) {
        // Cuts the recorded segment text out of the buffer and drops a leading comma. Example:
        // buffer "A,B,C" with segment "A,B" becomes ",C" and then "C"; if the text is not found
        // the buffer is written back unchanged.
        synchronized (preferences) {
            SharedPreferences.Editor edit = preferences.edit();
            DLog.v(TAG, "Removing this action segment from buffer (should match action seg retrieved from storage): " + pending_action_queue);

            String action_buffer = preferences.getString(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER, "");

            if (action_buffer.contains(pending_action_queue)) {
                action_buffer = action_buffer.replace(pending_action_queue, "");
                if (action_buffer.startsWith(","))
                    action_buffer = action_buffer.substring(1);
            }

            DLog.v(TAG, "Remaining unsent action buffer: " + action_buffer);

            edit.putString(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER, action_buffer);
            edit.commit();
            pending_action_queue = "";
        }
    }


    // ***** Util ****** //

    private static String getRequestXml(LoyaltyRequestType type, ArrayList<UserAction> actions, String ticket) {
        // Serializes a TICKET or REPORT body; other request types, or an IOException, give an
        // empty string.
        String xml = "";

        XmlSerializer ser = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            ser.setOutput(writer);

            switch (type) {
                case TICKET:

                    ser.startTag("", "TicketRequest")
                            .startTag("", "UMS")
                            .startTag("", "Ticket").text(ticket).endTag("", "Ticket")
                            .endTag("", "UMS")
                            .endTag("", "TicketRequest");

                    ser.endDocument();

                    xml = writer.toString();

                    DLog.v("YCAuth", "Auth xml generated [length = " + xml.length() + "]");
                    break;

                //Report Format
                //***** NOTE: Must be carefull here to ensure no state is persisted between subsequent calls ******//
                // ie. Don't depend in the report or update request on any stored class/instance variables from previous requests
                // Don't want to clear the entire serializer between calls, instead nothing should depend on previous state
                case REPORT:

                    // The next client sequence number is taken while building the body, so every
                    // call, including a rebuild when the report loop retries the same segment,
                    // sends a new number.
                    String clientSeqNum = String.valueOf(getNextClientSequenceNumber(context));

                    ser.startTag("", "AppSubmitRequest");
                    ser.startTag("", "Segment");

                    // Meta identifies the report: its sequence number, the app id and this
                    // install's id.
                    ser.startTag("", "Meta");
                    ser.startTag("", "ClientSequenceNumber").text(clientSeqNum).endTag("", "ClientSequenceNumber");
                    ser.startTag("", "AppId").text(Config.APP_ID).endTag("", "AppId");
                    ser.startTag("", "InstallId").text(installID).endTag("", "InstallId");
                    ser.endTag("", "Meta");

                    for (UserAction action : actions) {
                        addEntry(action, ser);
                    }

                    ser.endTag("", "Segment");
                    ser.endTag("", "AppSubmitRequest");
                    ser.endDocument();

                    xml = writer.toString();
                    DLog.v(TAG, "ACTION REPORT body xml generated [length = " + xml.length() + "] : " + xml);
                    break;
            }

        } catch (IOException e) {
            Log.e("SSO", "Error serializing registration XML", e);
        }
        return xml;
    }

    /**
     * Writes one Entry: the timestamp, then Key/Value Tag pairs for the name, optional title and
     * id, the three venue and game flags, and type-specific extras. Types without a case here,
     * PARTNER_OFFERS and the two wallet types, get no extras.
     */
    private static void addEntry(UserAction action, XmlSerializer ser) throws IOException {
        ser.startTag("", "Entry");


        ser.startTag("", "Timestamp").text(action.timestamp).endTag("", "Timestamp");
        addTag("name", UserActionType.getActionString(action.type), ser);

        if (action.resource_title != null && action.resource_title.length() > 0)
            addTag("title", action.resource_title, ser);

        if (action.resource_id != null && action.resource_id.length() > 0)
            addTag("id", action.resource_id, ser);

        addTag("in_venue", String.valueOf(action.inVenue), ser);
        addTag("gameday", String.valueOf(action.onGameday), ser);
        addTag("game_in_progress", String.valueOf(action.duringGame), ser);

        switch (action.type) {
            case LINK_ACCOUNT:
                if (action.account_type != null) {
                    addTag("account_type", AuthenticationType.toString(action.account_type).toLowerCase(), ser);
                }
                break;
            case VIEW_GALLERY:
            case PLAY_VIDEO:
            case LISTEN_POD:
            case VIEW_ARTICLE:
            case LIVE_MEDIA:
            case WATCH_REPLAY:
            case VIEW_BOX_SCORE:
            case LIVE_ANGLE:
            case LISTEN_RADIO:
            case SHARE_CONTENT:
            case TWEET:
            case ENROLL_BONUS:
            case OPEN_APP:
            case LOC_CHECKIN:
                //nothing
                break;
            case POINT_BONUS:
                if (action.bonus_type.length() > 0)
                    addTag("bonus_type", action.bonus_type, ser);
                break;
            case BARCODE:
                // Barcode extras are written only when uuid is set, and the campaign and group
                // always go with it.
                if (action.uuid != null) {
                    addTag("loyalty_code_uuid", action.uuid, ser);
                    addTag("campaign", action.loyalty_campaign, ser);
                    addTag("group", action.loyalty_group, ser);
                }
                break;
            case BEACON:
                if (action.uuid != null)
                    addTag("campaign", action.uuid, ser);
                break;
        }

        ser.endTag("", "Entry");
    }

    /**
     * Wraps a key and value in the Tag element shape that every entry attribute uses.
     */
    private static void addTag(String key, String value, XmlSerializer ser) throws IOException {
        ser.startTag("", "Tag");
        ser.startTag("", "Key").text(key).endTag("", "Key");
        ser.startTag("", "Value").text(value).endTag("", "Value");
        ser.endTag("", "Tag");
    }

    /**
     * Get Entry node for individual action
     *
     * @param action - individual user action
     * @return user action entry node
     */
    private static Node getEntryNode(UserAction action) {
        // Builds the same Entry structure as addEntry, but as a Node tree instead of serializer
        // output.
        Node nEntry = new Node("Entry");

        Node nTimestamp = new Node("Timestamp");
        nTimestamp.text = action.timestamp;

        nEntry.addChild(nTimestamp);
        addTag(nEntry, "name", UserActionType.getActionString(action.type));

        if (action.resource_title != null && action.resource_title.length() > 0)
            addTag(nEntry, "title", action.resource_title);

        if (action.resource_id != null && action.resource_id.length() > 0)
            addTag(nEntry, "id", action.resource_id);

        addTag(nEntry, "in_venue", String.valueOf(action.inVenue));
        addTag(nEntry, "gameday", String.valueOf(action.onGameday));
        addTag(nEntry, "game_in_progress", String.valueOf(action.duringGame));

        switch (action.type) {
            case LINK_ACCOUNT:
                if (action.account_type != null) {
                    addTag(nEntry, "account_type", AuthenticationType.toString(action.account_type).toLowerCase());
                }
                break;
            case VIEW_GALLERY:
            case PLAY_VIDEO:
            case LISTEN_POD:
            case VIEW_ARTICLE:
            case LIVE_MEDIA:
            case WATCH_REPLAY:
            case VIEW_BOX_SCORE:
            case LIVE_ANGLE:
            case LISTEN_RADIO:
            case SHARE_CONTENT:
            case TWEET:
            case ENROLL_BONUS:
            case OPEN_APP:
            case LOC_CHECKIN:
                //nothing
                break;
            case POINT_BONUS:
                if (action.bonus_type.length() > 0)
                    addTag(nEntry, "bonus_type", action.bonus_type);
                break;
            case BARCODE:
                if (action.uuid != null) {
                    addTag(nEntry, "loyalty_code_uuid", action.uuid);
                    addTag(nEntry, "campaign", action.loyalty_campaign);
                    addTag(nEntry, "group", action.loyalty_group);
                }
                break;
            case BEACON:
                if (action.uuid != null)
                    addTag(nEntry, "campaign", action.uuid);
                break;
        }

        return nEntry;
    }

    /**
     * Node-tree counterpart of the serializer addTag, appending a Tag with Key and Value children
     * to n.
     */
    private static void addTag(Node n, String key, String val) {
        Node nK = new Node("Key");
        nK.text = key;
        Node nV = new Node("Value");
        nV.text = val;

        Node nTag = new Node("Tag");
        nTag.addChild(nK);
        nTag.addChild(nV);

        n.addChild(nTag);
    }

    public static void setAuthInfo(Context context, AuthTicketInfo info) {
        // Stores the ticket, absolute expiration and authenticated flag together under the
        // preferences lock; since the lock is the preferences field, init must already have run.
        synchronized (preferences) {
            accessTicket = info.ticket;
            tokenExpiration = info.expiration_abs_string;
            authenticated = true;

            //Store current credentials
            SharedPreferences.Editor edit = (preferences).edit();
            edit.putString(LegacyLoyaltyManager.PREFERENCE_ACCESS_TOKEN, accessTicket);
            edit.putString(LegacyLoyaltyManager.PREFERENCE_EXPIRATION, tokenExpiration);
            edit.putBoolean(LegacyLoyaltyManager.PREFERENCE_AUTHORIZED, authenticated);
            edit.commit();
        }
    }

    private static String getStoredInstallID(Context context) {
        // Null when no id was ever stored, which init treats as the cue to create one.
        return preferences.getString(PREFERENCE_INSTALL_ID, null);
    }

    private static Map<String, String> getDefaultHeaders() {
        // A new map per request: XML content and accept types, a closed connection, and the ticket
        // header only while authenticated.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/xml");
        headers.put("Accept", "application/xml");
        headers.put("Connection", "close");
        if (authenticated) {
            headers.put("X-BelraVel-Ticket", accessTicket);
        }
        return headers;
    }

    /**
     * Clear stored user auth info and reset state for accurate reporting
     *
     * @param context
     */
    public static void logoutSync(Context context) {
        // Stops the report thread before clearing state; a report already in flight still
        // finishes.
        stopReportThread();

        DLog.v("YCAuth", "Logging out of Loyalty Manager");

        accessTicket = null;
        tokenExpiration = null;
        authenticated = false;
        username = "";
        // Emptied here and then replaced by a new UUID inside resetReporting below.
        installID = "";

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        edit.remove(LegacyLoyaltyManager.PREFERENCE_ACCESS_TOKEN);
        edit.remove(LegacyLoyaltyManager.PREFERENCE_EXPIRATION);
        edit.remove(LegacyLoyaltyManager.PREFERENCE_AUTHORIZED);
        edit.remove(LegacyLoyaltyManager.PREFERENCE_USERNAME);

        // resetReporting commits its own editor; the credential and buffer removals queued on edit
        // are committed after it.
        resetReporting();
        pending_action_queue = "";
        // Unsent actions are discarded, not reported.
        edit.remove(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER);
        edit.commit();

    }

    private synchronized static void resetReporting() {
        // Starts a new reporting identity: a new install id and sequence numbers back to 0, -1 and
        // 0, in memory and in storage. context must be set, since the preferences are opened
        // through it.
        installID = getNewInstallId(context);
        serverLastClientSeqNum = 0;
        clientSeqNum = -1;
        lastProcessedServerSeqNum = 0;

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PREFERENCE_INSTALL_ID, installID);
        edit.remove(LegacyLoyaltyManager.PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE);
        edit.remove(LegacyLoyaltyManager.PREFERENCE_CLIENT_SEQUENCE);
        edit.remove(LegacyLoyaltyManager.PREFERENCE_LAST_SERVER_SEQUENCE);
        edit.commit();

        DLog.v(TAG, "Resetting Loyalty State: \n"
                + " installID: " + installID + "\n"
                + " serverLastClientSeqNum: " + serverLastClientSeqNum + "\n"
                + " clientSeqNum: " + clientSeqNum + "\n"
                + " lastProcessedServerSeqNum: " + lastProcessedServerSeqNum);
    }

    public static boolean hasEnrolled(String programID) {
        // Set membership by program id; init must have loaded the set first.
        return enrolledUsers.contains(programID);
    }

    public static void addEnrolledUser(String programID) {
        // Adds to the in-memory set and rewrites the whole set as a JSON array.
        enrolledUsers.add(programID);

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        String enrolledUsersString = new Gson().toJson(enrolledUsers);
        edit.putString(PREFERENCE_ENROLLED_USERS, enrolledUsersString);

        edit.commit();
    }

    private static EnrolledUsers getStoredEnrolledUsers() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        // An empty stored string makes Gson return null, which is replaced by an empty set.
        String enrolledUserString = preferences.getString(PREFERENCE_ENROLLED_USERS, "");
        Gson parser = new Gson();
        EnrolledUsers currentEnrolledUsers = parser.fromJson(enrolledUserString, EnrolledUsers.class);

        if (currentEnrolledUsers == null) {
            DLog.v(TAG, "Enrolled User List null");
            currentEnrolledUsers = new EnrolledUsers();
        }
        return currentEnrolledUsers;
    }

    public static void registerActionResponseCallback(LoyaltyActionResponseCallback callback) {
        // Callbacks run on whichever thread handles an updates response; the same callback can be
        // added more than once.
        if (actionResponseListeners == null)
            actionResponseListeners = new ArrayList<LoyaltyActionResponseCallback>();

        actionResponseListeners.add(callback);
    }

    public static void unregisterActionResponseCallback(LoyaltyActionResponseCallback callback) {
        // Removes one registration of the callback.
        if (actionResponseListeners != null && actionResponseListeners.contains(callback))
            actionResponseListeners.remove(callback);
    }

    /**
     * Concrete HashSet type so Gson can rebuild the stored JSON array as a set of program ids.
     */
    public static class EnrolledUsers extends HashSet<String> {

        private static final long serialVersionUID = -799457887452589843L;

    }

    // ************  User Actions ******************* //
    public static class UserAction {
        /**
         * Values for bonus_type on POINT_BONUS actions.
         */
        public static final String POINT_BONUS_TYPE_LOYALTY = "enroll_loyalty";
        public static final String POINT_BONUS_TYPE_EWALLET = "enroll_ewallet";

        public UserActionType type;
        public String resource_title = "";
        public String resource_id = "";
        public String timestamp;
        public boolean inVenue;
        public boolean onGameday;
        public boolean duringGame;
        public AuthenticationType account_type;
        public String bonus_type = "";
        public String uuid = "";
        public String loyalty_group = "";
        public String loyalty_campaign = "";

        int pointValue;
        String pointValueString;
        public double payment_amount;

        /**
         * Constructor to facilitate building UserAction object from Node object
         *
         * @param nNewAction previously stored xml node object
         */
        public UserAction(Node nNewAction) {
            //Deserialize stored xml obj object back into UserAction object

            if (nNewAction.getTextForChild("ActionName").length() > 0)
                type = UserActionType.fromString(nNewAction.getTextForChild("ActionName"));

            // Element names match toXmlString, so a buffered string reads back into the same
            // fields. An unknown or empty ActionName leaves type null, and the report loop leaves
            // such actions out of the request.
            inVenue = nNewAction.getBooleanChildWithName("InVenue");
            onGameday = nNewAction.getBooleanChildWithName("OnGameday");
            duringGame = nNewAction.getBooleanChildWithName("DuringGame");
            resource_title = nNewAction.getTextForChild("ResourceTitle");
            resource_id = nNewAction.getTextForChild("ResourceId");
            timestamp = nNewAction.getTextForChild("Timestamp");

            uuid = nNewAction.getTextForChild("UUID");
            loyalty_group = nNewAction.getTextForChild("Group");
            loyalty_campaign = nNewAction.getTextForChild("Campaign");

            if (nNewAction.hasChildWithName("AccountType"))
                account_type = AuthenticationType.fromString(nNewAction.getTextForChild("AccountType"));

            // A malformed PaymentAmount falls back to 0 instead of failing the whole action.
            if (nNewAction.hasChildWithName("PaymentAmount")) {
                try {
                    payment_amount = Double.parseDouble(nNewAction.getTextForChild("PaymentAmount"));
                } catch (NumberFormatException e) {
                    DLog.v(TAG, "Problem parsing payment amount from stored xml string");
                    payment_amount = 0;
                    e.printStackTrace();
                }
            }

            if (nNewAction.hasChildWithName("BonusType"))
                bonus_type = nNewAction.getTextForChild("BonusType");
        }

        public UserAction(UserActionType type) {
            // Stamps the action with the current venue state, the static gameday and game-active
            // flags, and the current time in milliseconds.
            this.type = type;
            this.inVenue = GeoFencedVenueActivity.userIsInVenue();
            this.onGameday = isGameday;
            this.duringGame = isGameActive;
            this.timestamp = String.valueOf(System.currentTimeMillis());
        }

        public UserAction(UserActionType type, boolean inVenue) {
            // Like the single-argument constructor, but with the venue state supplied by the
            // caller.
            this.type = type;
            this.inVenue = inVenue;
            this.onGameday = isGameday;
            this.duringGame = isGameActive;
            this.timestamp = String.valueOf(System.currentTimeMillis());
        }

        public UserAction(UserActionType type, String bonus) {
            // bonus is kept only for POINT_BONUS; other types ignore it.
            this.type = type;
            this.inVenue = GeoFencedVenueActivity.userIsInVenue();
            this.onGameday = isGameday;
            this.duringGame = isGameActive;
            this.timestamp = String.valueOf(System.currentTimeMillis());

            switch (type) {
                case POINT_BONUS:
                    this.bonus_type = bonus;
                    break;
                default:
                    break;
            }
        }

        public UserAction(UserActionType type, boolean inVenue, long timestamp) {
            // Caller-supplied timestamp in place of the current time.
            this.type = type;
            this.inVenue = inVenue;
            this.onGameday = isGameday;
            this.duringGame = isGameActive;
            this.timestamp = String.valueOf(timestamp);
        }

        public UserAction(UserActionType type, String resource_title, String resource_id) {
            // Adds the resource title and id that addEntry sends as title and id tags when
            // non-empty.
            this(type);
            this.resource_title = resource_title;
            this.resource_id = resource_id;
        }

        /**
         * Build and return xml string to needed for storage in shared preferences on Android
         *
         * @return xml string that can be concatenated to support multiple entries
         */
        public String toXmlString() {
            // Serializes the action as one UserAction element without an XML declaration, so
            // strings can be joined with commas in the buffer; fields without content are omitted.
            String result = "";
            XmlSerializer ser = Xml.newSerializer();
            StringWriter writer = new StringWriter();

            try {
                ser.setOutput(writer);

                ser.startTag("", "UserAction");

                ser.startTag("", "ActionName").text(UserActionType.getActionString(type)).endTag("", "ActionName");
                ser.startTag("", "InVenue").text((inVenue) ? "true" : "false").endTag("", "InVenue");
                ser.startTag("", "OnGameday").text((onGameday) ? "true" : "false").endTag("", "OnGameday");
                ser.startTag("", "DuringGame").text((duringGame) ? "true" : "false").endTag("", "DuringGame");
                ser.startTag("", "Timestamp").text(timestamp).endTag("", "Timestamp");
                if (!TextUtils.isEmpty(resource_title)) {
                    // Commas are stripped from the title because the buffer is split on commas
                    // when segments are read back.
                    ser.startTag("", "ResourceTitle").text(resource_title.replace(",", "")).endTag("", "ResourceTitle");
                }
                if (!TextUtils.isEmpty(resource_id)) {
                    ser.startTag("", "ResourceId").text(resource_id).endTag("", "ResourceId");
                }
                if (payment_amount != 0)
                    ser.startTag("", "PaymentAmount").text((payment_amount != 0) ? String.valueOf(payment_amount) : "").endTag("", "PaymentAmount");
                if (account_type != null)
                    ser.startTag("", "AccountType").text((account_type != null) ? account_type.name() : "").endTag("", "AccountType");
                if (bonus_type.length() > 0)
                    ser.startTag("", "BonusType").text(bonus_type).endTag("", "BonusType");
                if (!TextUtils.isEmpty(uuid)) {
                    ser.startTag("", "UUID").text(uuid).endTag("", "UUID");
                    ser.startTag("", "Campaign").text(loyalty_campaign).endTag("", "Campaign");
                    ser.startTag("", "Group").text(loyalty_group).endTag("", "Group");
                }
                ser.endTag("", "UserAction");

                ser.endDocument();

                result = writer.toString();

            } catch (IOException e) {
                // A serializer failure yields an empty string.
                return "";
            }

            return result;
        }

    }

    public static enum UserActionType {
        ENROLL_BONUS // Enrollment in the program
        ,
        POINT_BONUS // Manually bestowed point bonus
        ,
        OPEN_APP // App open action
        ,
        VIEW_GALLERY // View photo gallery
        ,
        VIEW_ARTICLE // Read news article
        ,
        PLAY_VIDEO // Play video
        ,
        LISTEN_POD // Listen to podcast
        ,
        LIVE_MEDIA // Tune to a live stream
        ,
        LIVE_ANGLE, // Tune to a live angle video stream
        LISTEN_RADIO // Listen to live radio
        ,
        WATCH_REPLAY // Watch replay video
        ,
        SHARE_CONTENT // Share media
        ,
        PARTNER_OFFERS // View partner offers
        ,
        TWEET // Tweet through app
        ,
        LOC_CHECKIN // Check into a particular location
        ,
        VIEW_BOX_SCORE // View the box score
        ,
        LINK_ACCOUNT // Link a third-party account
        ,
        WALLET_CARD, WALLET_PAY, BARCODE // User scans loyalty barcode
        ,
        BEACON; // User engages with bluetooth beacon


        public boolean shouldBeReported() {
            // user must be authenticated and the action must be in the eligible action set
            if (LegacyLoyaltyManager.YC_LOYALTY_ENABLED && authenticated && isEligibleAction())
                return true;

            return false;
        }

        public boolean isEligibleAction() {
            // An empty eligible list, before the first fetch or after an empty reply, lets every
            // type pass. Example: the list [OPEN_APP] lets OPEN_APP through but not TWEET.
            boolean contains = eligibleActions.contains(UserActionType.this);
            boolean isEmpty = eligibleActions.isEmpty();
            DLog.v(TAG, "isEligibleAction() for type [" + this.name() + "]: found in array: " + contains + " || array is empty: " + isEmpty);
            return (contains || isEmpty);
        }

        public static String getActionString(UserActionType type) {
            // Display names double as wire names: they fill the report name tag and the stored
            // ActionName, and fromString maps them back.
            if (type == null) {
                return "";
            }

            switch (type) {
                case ENROLL_BONUS:
                    return "Enroll in Program";
                case POINT_BONUS:
                    return "Earn Point Bonus";
                case OPEN_APP:
                    return "Open Application";
                case VIEW_GALLERY:
                    return "View Photo Gallery";
                case VIEW_ARTICLE:
                    return "Read News Article";
                case PLAY_VIDEO:
                    return "Play Video-on-Demand";
                case LISTEN_POD:
                    return "Listen to Podcast";
                case LIVE_MEDIA:
                    return "Play Live Media";
                case WATCH_REPLAY:
                    return "Watch Replay";
                case LIVE_ANGLE:
                    return "Play Live Angle";
                case VIEW_BOX_SCORE:
                    return "View Box Score";
                case LISTEN_RADIO:
                    return "Listen to Radio";
                case SHARE_CONTENT:
                    return "Share Media";
                case TWEET:
                    return "Tweet Through App";
                case PARTNER_OFFERS:
                    return "View Partner Offers";
                case LINK_ACCOUNT:
                    return "Link Account";
                case LOC_CHECKIN:
                    return "Check In to Location";
                case WALLET_CARD:
                    return "Add Wallet Card";
                case WALLET_PAY:
                    return "Make Wallet Payment";
                case BARCODE:
                    return "Apply Loyalty Code";
                case BEACON:
                    return "Beacon Checkin";
                default:
                    return "";
            }

        }

        public static UserActionType fromString(String action) {
            // Reverse of getActionString by exact match; an unknown name is logged and returns
            // null.
            if (action.equals(getActionString(ENROLL_BONUS))) {
                return ENROLL_BONUS;
            }
            if (action.equals(getActionString(POINT_BONUS))) {
                return POINT_BONUS;
            }
            if (action.equals(getActionString(OPEN_APP))) {
                return OPEN_APP;
            }
            if (action.equals(getActionString(VIEW_GALLERY))) {
                return VIEW_GALLERY;
            }
            if (action.equals(getActionString(PLAY_VIDEO))) {
                return PLAY_VIDEO;
            }
            if (action.equals(getActionString(LISTEN_POD))) {
                return LISTEN_POD;
            }
            if (action.equals(getActionString(VIEW_ARTICLE))) {
                return VIEW_ARTICLE;
            }
            if (action.equals(getActionString(LIVE_MEDIA))) {
                return LIVE_MEDIA;
            }
            if (action.equals(getActionString(WATCH_REPLAY))) {
                return WATCH_REPLAY;
            }
            if (action.equals(getActionString(LIVE_ANGLE))) {
                return LIVE_ANGLE;
            }
            if (action.equals(getActionString(LISTEN_RADIO))) {
                return LISTEN_RADIO;
            }
            if (action.equals(getActionString(VIEW_BOX_SCORE))) {
                return VIEW_BOX_SCORE;
            }
            if (action.equals(getActionString(SHARE_CONTENT))) {
                return SHARE_CONTENT;
            }
            if (action.equals(getActionString(TWEET))) {
                return TWEET;
            }
            if (action.equals(getActionString(LINK_ACCOUNT))) {
                return LINK_ACCOUNT;
            }

            if (action.equals(getActionString(WALLET_CARD))) {
                return WALLET_CARD;
            }

            if (action.equals(getActionString(WALLET_PAY))) {
                return WALLET_PAY;
            }

            if (action.equals(getActionString(LOC_CHECKIN))) {
                return LOC_CHECKIN;
            }

            if (action.equals(getActionString(BARCODE))) {
                return BARCODE;
            }

            if (action.equals(getActionString(BEACON))) {
                return BEACON;
            }

            if (action.equals(getActionString(PARTNER_OFFERS))) {
                return PARTNER_OFFERS;
            }
            DLog.v(TAG, "!!!!Null Action Type Retrieved!!!!");
            return null;
        }
    }

    /**
     * Waits for a signal, then reports buffered actions one segment per pass until the buffer is
     * empty or a failure makes it wait again. isReady and the condition are guarded by reportLock,
     * which run holds except while awaiting.
     */
    public static class ActionReportThread extends Thread {
        private boolean isReady = false;
        private ReentrantLock reportLock;
        private Condition actionPending;
        private Context context;


        public void notifyPendingActions() {
            // run holds the lock except inside await, so this blocks until the thread is waiting,
            // then wakes it and sets isReady for the inner loop to see.
            reportLock.lock();
            try {
                DLog.v(LegacyLoyaltyManager.TAG, "Signaling condition for new action report");
                actionPending.signal();
                isReady = true;
            } finally {
                reportLock.unlock();
            }
        }

        public ActionReportThread(Context context) {
            // The thread id exists at construction, so its 500 ms interval entry is in threadMap
            // before start.
            this.context = context;
            reportLock = new ReentrantLock();
            actionPending = reportLock.newCondition();
            threadMap.put(this.getId(), MIN_RETRY_INTERVAL);
        }

        @Override
        public void run()
        {
            reportLock.lock();
            try {
                // stopReportThread interrupts the thread: it ends at its next await, or after the
                // report in flight.
                while (!isInterrupted()) {
                    while (!isReady) {
                        try {
                            DLog.v(LegacyLoyaltyManager.TAG, "Awaiting pending action condition");
                            // await releases reportLock while it waits. The inner loop re-checks
                            // isReady after every wakeup, so a spurious wakeup goes back to waiting;
                            // an interrupt ends the thread. A signal sent before the thread reached
                            // await is not lost either, because isReady was set under the same lock.
                            actionPending.await();
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            DLog.v(LegacyLoyaltyManager.TAG, "Interrupting await in report thread loop");
                            return;
                        }
                    }

                    DLog.v(LegacyLoyaltyManager.TAG, "Got past block in report thread polling loop, retrieving action segment to report");

                    //Retrieve action segment from storage
                    ArrayList<String> actionSegment = getNewActionSegment(context);
                    ArrayList<UserAction> actionsToReport = new ArrayList<UserAction>();

                    //Convert to user actions
                    for (String acString : actionSegment) {
                        // Entries that parse to a null type are left out of the request but are
                        // still removed from the buffer with their segment on success.
                        UserAction ua = new UserAction(NodeFactory.nodeFromString(acString));
                        if (ua.type != null) {
                            actionsToReport.add(ua);
                        }
                    }
                    DLog.v("YCAuth", "Calling getCachedUserTicket From reporting thread");
                    //retrieve loyalty auth ticket for reporting (while in report thread loop)
                    getValidUserTicket(null, false);

                    // The synchronous ticket call above refreshes the ticket on this thread when
                    // needed; the session is checked again because that call may have failed.
                    if (AccountUtils.isSessionValid(accessTicket, tokenExpiration)) {
                        String xml = getRequestXml(LoyaltyRequestType.REPORT, actionsToReport, accessTicket);
                        Connection con = reportActionsSync(context, this.getId(), xml);

                        // Success: drop the sent segment, shrink the retry interval by 500, keep
                        // looping while actions remain, and start an update poll for the server's
                        // response to the report.
                        if (con.code == 200) {
                            //Remove reported actions from queue
                            DLog.v(LegacyLoyaltyManager.TAG, "Successful action report, removing actions from buffer and initiating updates request");
                            removePendingActionSegment(context);
                            adjustRetryIntervalSuccessCase(this.getId());

                            //Wait for the next notification if no pending actions were found in the queue
                            if (!actionsInBuffer(context)) {
                                isReady = false;
                            }

                            //Initiate fetch and potential retry sequence if successful
                            requestUpdates(context);
                        } else if ((con.code > 499 && con.code < 600) || con.code == 100 || con.code == 102) {
                            //Transient server error: keep the actions buffered and back off,
                            //stop retrying once the max retry interval is exceeded
                            if (!adjustRetryIntervalFailureCase(this.getId())) {
                                // A transient failure keeps isReady true, so the loop retries at
                                // once with a doubled interval and a new sequence number; once the
                                // interval would pass 64000 ms it waits for the next notification.
                                isReady = false;
                            }
                        } else {
                            //Unsupported response code, wait for the next notification
                            isReady = false;
                            DLog.v(LegacyLoyaltyManager.TAG, "Action rerport failed, responde code: " + con.code);
                        }
                    } else {
                        //Ticket is still invalid after the ticket request, don't report
                        DLog.v(LegacyLoyaltyManager.TAG, "Invalid credentials in action report, not reporting");
                        isReady = false;
                    }

                }
            } finally {
                reportLock.unlock();
            }
        }
    }

    /**
     * Polls the eligible action list every five minutes for the life of the process, skipping the
     * fetch while no user is authenticated. An interrupt only cuts one sleep short and the loop
     * continues.
     */
    public static class EligibleActionsUpdateThread extends Thread {
        private boolean isReady = false;
        private Context context;

        public EligibleActionsUpdateThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            while (true) {

                if (authenticated) {
                    updateEligibleActionsSync(context, this.getId());
                }

                //Sleep for a period of time before making the action eligible call
                //5 minutes
                try {
                    Thread.sleep(5 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
