/*
 * Collects client analytics events for one app session and delivers them to a report URL in
 * batches of XML. startSession must run first. It builds the GMT date format, the preferences
 * handle, the session, the three handle-keyed buffers and the Google Analytics tracker, then
 * starts SendThread and an advertising-id lookup. Every register or end call turns an
 * AnalyticsAction into an Action fragment through getActionString and appends it to a buffer
 * stored in SharedPreferences, so unsent data survives a restart. Every 30 seconds, and once more
 * when endSession interrupts it, SendThread moves that buffer aside, wraps it in a Report envelope
 * and POSTs it; a failed post is put back at the front of the buffer. The Start fragment with
 * device details is buffered when the advertising id arrives or, if still unsent by then, at the
 * first send cycle.
 */
package com.belravel.common.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belravel.common.android.analytics.AnalyticsAction.ActionType;
import com.belravel.common.android.analytics.events.AnalyticsPageViewEndEvent;
import com.belravel.common.android.analytics.events.AnalyticsPageViewStartEvent;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * Manager for analytics events on client side
 */

public class AnalyticsManager {
    /**
     * Copied as-is into the ClientAnalyticsVersion element of every report; public and mutable so
     * the host app can set it before the first send cycle runs.
     */
    public static String CLIENT_ANALYTICS_VERSION = "0";
    /**
     * Copied as-is into the Version element of every report's ReportInfo block.
     */
    public static String REPORT_VERSION = "0";

    /**
     * Gates most DLog.v calls in this class; the geofence, advertising-id and media-click logs
     * pass their own flag or none and are written regardless of this value.
     */
    public static boolean LOGGING = false;
    public static boolean ANALYTICS_ENABLED = false;

    // Stores the IDs of resources whose "on screen" events have already been registered
    static HashSet<String> visibleSet;

    /*--------------------------------------
    Preferences
    --------------------------------------*/
    private static final String PREFS_FILE_NAME = "Analytics manager preferences file name";
    /**
     * Key of the accumulated, not yet posted XML fragments; sendString appends or prepends to it,
     * and sendBufferedInfo empties it at the start of each cycle.
     */
    private static final String PREF_SEND_BUFFER = "Analytics manager send buffer";
    private static final String PREF_USER_ID = "Analytics manager preference user id";
    /**
     * Key of the batch currently being posted; if the process dies mid-post, the next startSession
     * finds it here and prepends it back into the send buffer.
     */
    private static final String PREF_CURRENT_SENDING = "Analytics manager current sending";
    /**
     * The yinz id and ticket are persisted under these two keys so startSession can restore them
     * after a restart.
     */
    private static final String PREF_YINZ_ID = "Analytics manager yinz id";
    private static final String PREF_YC_TICKET = "Analytics manager yinz ticket";

    /*---------------------------------------
    Analytics request and session information
    ---------------------------------------*/
    private static String URL_REPORT;

    //milliseconds
    private static final long SEND_THREAD_PERIOD_MILLIS = 30000;

    // maximum character length of analytics buffer
    private static final int MAX_BUFFER_LENGTH = 2097152;

    /**
     * Resource ids the host app must assign before startSession, because it reads the report URL
     * and Google Analytics id from them; RES_STRING_APP_VERSION left at 0 tells sendStartMessage
     * to use the package versionName instead.
     */
    public static int RES_STRING_APP_ID = 0;
    public static int RES_STRING_APP_VERSION = 0;
    public static int RES_STRING_GAN_ID = 0;
    public static int RES_STRING_URL_REPORT = 0;

    /**
     * Many register methods dereference this without a null check, so startSession (or one of the
     * methods that create a session lazily) must have run before they are called.
     */
    public static AnalyticsSession currentSession;
    private static SendThread sendThread;
    /**
     * Set only after the Start fragment is successfully buffered; while false, every send cycle
     * retries sendStartMessage before posting.
     */
    private static boolean startStringSent;
    /**
     * When non-null, sent as a request header on every report POST; restored from preferences in
     * startSession and changed through setYinzId or clearYinzId.
     */
    private static String ycTicket = null;
    /**
     * When non-null, written as the YID element of every serialized action.
     */
    public static String yinzId = null;
    private static GoogleAnalyticsTracker ganTracker;
    /**
     * Team id used for actions whose own team id is null; an empty value is treated the same as
     * null.
     */
    private static String teamId;

    /**
     * In-flight page loads keyed by a random UUID handle; an entry leaves the map once it is ended
     * or errored, so each handle is reported at most once.
     */
    private static Map<String,AnalyticsAction> pageLoadBuffer;
    /**
     * Shared by page views, full-page ad views and tab views; handles are random UUIDs, so the
     * three kinds never collide, and discardPageView drops any of them.
     */
    private static Map<String,AnalyticsAction> pageViewBuffer;
    /**
     * In-flight outgoing requests keyed by the handle startRequest returns.
     */
    private static Map<String,AnalyticsAction> requestBuffer;

    /**
     * Context kept from the last startSession; the send thread passes it to sendStartMessage.
     */
    private static Context analyticsContext;
    private static SharedPreferences preferences;
    /**
     * Read by getDeviceString to decide whether the MDN element carries a marker or stays empty.
     */
    private static boolean setMdn;
    /**
     * Created in startSession; getDateTimeString, and so every serializer that stamps a time,
     * depends on it being set first.
     */
    private static SimpleDateFormat dateFormat;
    /**
     * Set while a send cycle runs, so an interrupt arriving mid-cycle does not start a second
     * overlapping flush.
     */
    private static boolean sending;

    /**
     * Stays null under Robolectric; the send thread cancels it if the start message is still
     * unsent at the first cycle.
     */
    public static AsyncTask<Context,Void,String> advertisingIdTask;
    /**
     * Filled by GetAdvertisingIdTask; while null, getDeviceString leaves out the DeviceAdId
     * element.
     */
    public static String advertisingId;

    //  Stores gallery tiles that are currently on screen
    static ConcurrentHashMap<Integer,Boolean> galleryAdsOnScreen = new ConcurrentHashMap<Integer, Boolean>();

    /**
     * Each call creates a fresh session, fresh buffers (handles from before stop matching) and a
     * new SendThread, and reloads the report URL and identity from resources and preferences.
     */
    public static void startSession(Context context, boolean mdn){
        // Stored for getDeviceString, which runs later when the Start fragment is built.
        setMdn = mdn;
        Resources res = context.getResources();
        analyticsContext = context;

        //Analytics timestamps are reported in GMT
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The trailing Z in the pattern is a quoted literal, not an offset, so the output is only
        // correct because of this zone; 14:05 local time in a UTC+2 zone prints as 12:05:00Z.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Must be assigned before any sendString call, because that method and the send thread
        // both synchronize on this object.
        preferences = getSharedPreferences(context);

        // The report URL is read only here, so a changed resource takes effect only on the next
        // session.
        URL_REPORT = res.getString( RES_STRING_URL_REPORT );
        currentSession = new AnalyticsSession();

        //Start Google Analytics
        ganTracker = GoogleAnalyticsTracker.getInstance();

        String ganId = res.getString(RES_STRING_GAN_ID);
        // The tracker id comes from the resource the host app registered in RES_STRING_GAN_ID.
        ganTracker.start(ganId, 30, context);

        //prepare buffers
        pageLoadBuffer = new HashMap<String, AnalyticsAction>();
        // Replacing the maps discards any open handles; a later end or error call with such a
        // handle finds nothing and returns quietly.
        pageViewBuffer = new HashMap<String, AnalyticsAction>();
        requestBuffer = new HashMap<String, AnalyticsAction>();
        // A fresh set means every card and inline item counts as new and fires its impression
        // again on its first on-screen call in this session.
        visibleSet = new HashSet<String>();

        // Restore stored yinz id and ticket
        SharedPreferences pref = getSharedPreferences(context);
        // Restored before the send thread starts, so the first actions and the first report
        // already carry the stored identity.
        yinzId = pref.getString(PREF_YINZ_ID, null);
        ycTicket = pref.getString(PREF_YC_TICKET, null);

        // Launch reporting thread
        sendThread = new SendThread();
        // The thread sleeps 30 seconds before its first cycle, so the recovery below has finished
        // well before anything is posted.
        sendThread.start();

        // Attempts to recover an unsent buffer
        String tempString = preferences.getString(PREF_CURRENT_SENDING, null);

        // A non-null value means a previous process stopped between moving a batch aside and
        // finishing its POST.
        if (tempString != null) {
            // Prepending keeps the recovered batch ahead of anything already buffered, preserving
            // the order in which events happened.
            sendString(tempString, true);

            SharedPreferences.Editor editor = preferences.edit();

            // Cleared only after the batch is back in the send buffer, so the data is held under
            // at least one key throughout.
            editor.remove(PREF_CURRENT_SENDING);
            editor.commit();
        }

        // The advertising-id lookup is skipped under Robolectric. In that case advertisingIdTask
        // stays null, and the send thread sends the start message without waiting for it.
        if(!"robolectric".equals(Build.FINGERPRINT))
            advertisingIdTask = new GetAdvertisingIdTask().execute(context);

    }

    //Default to a non-mobile device if called without mdn
    public static void startSession(Context context){
        // Delegates with mdn false, so the Device fragment's MDN element stays empty.
        startSession(context, false);
    }

    /**
     * Returns the cached instance once one exists, so only the first context passed in is used to
     * open the file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Load the preferences file on first use

        if (preferences == null) {
            // MODE_PRIVATE keeps the buffer and ids readable only by this app.
            preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        }

        return (preferences);
    }

    /**
     * Flushes and stops the Google Analytics tracker on every call, then queues the End fragment
     * and wakes the send thread for a final flush only if the session is still open.
     */
    public static void endSession(){
        DLog.v("Analytics", "in endSession", LOGGING);
        DLog.v("\n\n\n\n\nEnd session", LOGGING);
        //dispatches any pending google analytics hits
        ganTracker.dispatch();
        ganTracker.stop();

        // A second call finds the session already ended and returns here, so no duplicate End
        // fragment is queued and the thread is not interrupted twice.
        if( currentSession.isEnded() )
            return;

        // After this, hasCurrentSession returns false, which lets the geofence methods start a new
        // session if they are called later.
        currentSession.endSession();
        //queue the session end message
        DLog.v("Analytics", "In endSession about to sendEndMessage()", LOGGING);
        // The End fragment is buffered before the interrupt so the final flush in SendThread
        // includes it.
        sendEndMessage();
        //interrupt the sendThread
        sendThread.interrupt();
    }

    /************************************************************************************************
     * ***********************************************************************************************
     * 		Async actions that have measurable durations (page load, page view, requests)
     * ***********************************************************************************************
     ***********************************************************************************************/

    public static String startPageLoad(String majorResource, String minorResource, String from, String minorType){
        // Returns a null handle when neither resource is given; the matching end, loaded and error
        // methods accept null and do nothing, so callers can pass the result straight through.
        if( majorResource == null && minorResource == null )
            return null;

        AnalyticsAction pageLoad = currentSession.getPageLoad(majorResource, minorResource, minorType);

        // A random UUID handle lets several loads of the same resource be open at once without
        // overwriting each other.
        String tag = UUID.randomUUID().toString();
        pageLoadBuffer.put(tag, pageLoad);

        DLog.v("Registering GAN path (" + from + ")", LOGGING);
        // The from path feeds only the Google Analytics page view; it is not part of the XML
        // action.
        if(from != null)
            ganTracker.trackPageView(from);

        return(tag);

    }

    /**
     * Marks the load without removing it from the buffer, so endPageLoad or errorPageLoad must
     * still follow for the load to be reported.
     */
    public static void loadedPageLoad(String handle, boolean valid )	{

        if( handle == null )
            return;

        if( pageLoadBuffer.containsKey(handle) == false )
            return;

        AnalyticsAction pageLoad = pageLoadBuffer.get(handle);
        pageLoad.setLoaded(valid);

    }

    /**
     * Reports the load with an error type and removes its handle, so a later endPageLoad for the
     * same handle is ignored.
     */
    public static void errorPageLoad(String handle, String errorString)	{

        if( handle == null )
            return;

        if( pageLoadBuffer.containsKey(handle) == false )
            return;

        // Removing rather than reading guarantees a handle is reported at most once, whichever of
        // error or end comes first.
        AnalyticsAction pageLoad = pageLoadBuffer.remove(handle);
        pageLoad.setErrorType(errorString);
        pageLoad.setInvisible();
        registerAction( pageLoad );

    }

    /**
     * Normal completion path: removes the handle, marks the action invisible and serializes it
     * into the send buffer.
     */
    public static void endPageLoad(String handle) {

        if( handle == null )
            return;

        if( pageLoadBuffer.containsKey(handle) == false )
            return;

        AnalyticsAction pageLoad = pageLoadBuffer.remove(handle);
        // The invisible state is set before registerAction because getActionString reads the
        // action's timestamps while building the XML.
        pageLoad.setInvisible();

        registerAction( pageLoad );
    }

    /**
     * Like startPageLoad, but also posts AnalyticsPageViewStartEvent on RxBus carrying the new
     * handle.
     */
    public static String startPageView(String majorResource, String minorResource, String from, String minorType){
        if( majorResource == null && minorResource == null )
            return null;

        AnalyticsAction pageView = currentSession.getPageView(majorResource, minorResource, minorType);

        String tag = UUID.randomUUID().toString();
        pageViewBuffer.put(tag, pageView);

        DLog.v("Registering GAN path (" + from + ")", LOGGING);
        if(from != null)
            ganTracker.trackPageView(from);

        // Listeners receive the same handle that the matching AnalyticsPageViewEndEvent will
        // carry, so they can pair start and end.
        RxBus.getInstance().post(new AnalyticsPageViewStartEvent(majorResource, minorResource, minorType, tag ) );
        return(tag);
    }

    /**
     * Drops a view without reporting it or posting an end event; an unknown or null handle is
     * harmless because the map simply has nothing to remove.
     */
    public static void discardPageView(String handle) {
        pageViewBuffer.remove(handle);
    }

    /**
     * Reports a view only if it lasted at least 500 ms, measured from the action's request time to
     * now.
     */
    public static void endPageView(String handle){
        if( handle == null )
            return;

        if( pageViewBuffer.containsKey(handle) == false )
            return;

        AnalyticsAction pageView = pageViewBuffer.remove(handle);
        //check for validity of page view event
        long curTime = System.currentTimeMillis();
        // The start time comes from the action's request timestamp, set when currentSession
        // created the page view.
        long viewTime = pageView.getTimeRequest().getTime().getTime();
        long duration = curTime - viewTime;

        DLog.v("Analytics", "checking page view duraton for validity cur: " + curTime + " view:" + viewTime + " diff:" + duration, LOGGING);
        // Short views are dropped after their handle has already been removed; for example, a view
        // started at 10,000 ms and ended at 10,300 ms has a duration of 300, so no end event is
        // posted and nothing is sent.
        if( (duration) < 500 ) {
            DLog.v("Analytics", "discarding page view with duration: " + duration, LOGGING);
            return;
        }

        pageView.setInvisible();

        //pass the event on so a listener can do something with it before we send it off to analytics
        RxBus.getInstance().post(new AnalyticsPageViewEndEvent(pageView.getMajorResource(), pageView.getMinorResource(), pageView.getTeamId(), handle));

        registerAction( pageView );
    }

    /**
     * Shares pageViewBuffer with page views but records neither a Google Analytics path nor a bus
     * event.
     */
    public static String startFullPageAdView(String majorResource, String minorResource, String majorType, String minorType){
        if( majorResource == null && minorResource == null )
            return null;

        AnalyticsAction pageView = currentSession.getFullPageImpression(majorResource, minorResource, majorType, minorType);

        String tag = UUID.randomUUID().toString();
        pageViewBuffer.put(tag, pageView);
        return(tag);

    }

    /**
     * Unlike endPageView there is no minimum duration, so even a very short full-page ad view is
     * reported.
     */
    public static void endFullPageAdView(String handle){
        if( handle == null )
            return;

        if( pageViewBuffer.containsKey(handle) == false )
            return;

        AnalyticsAction pageView = pageViewBuffer.remove(handle);
        pageView.setInvisible();

        registerAction( pageView );
    }

    /**
     * Logs before the null check, so a call with two null resources still writes a log line before
     * returning null.
     */
    public static String startTabView(String majorResource, String minorResource, String minorType) {
        DLog.v("Registering TAB_VIEW start with major: " + majorResource + ", minor: " + minorResource + ", minorType: " + minorType, LOGGING);
        if( majorResource == null && minorResource == null )
            return null;

        // The last argument to getTabViewEvent is always null from this method.
        AnalyticsAction action = currentSession.getTabViewEvent(majorResource, minorResource, minorType, null);

        String tag = UUID.randomUUID().toString();

        pageViewBuffer.put(tag, action);
        return(tag);
    }

    /**
     * Reports a tab view with no minimum-duration check, pulling it from the shared
     * pageViewBuffer.
     */
    public static void endTabView(String handle) {
        if (handle == null)
            return;

        if ( pageViewBuffer.containsKey(handle) == false )
            return;

        AnalyticsAction action = pageViewBuffer.remove(handle);
        action.setInvisible();

        DLog.v("Registering TAB_VIEW end with major: " + action.getMajorResource() + ", minor: " + action.getMinorResource() + ", minorType: " + action.getMinorType(), LOGGING);
        registerAction(action);
    }
    /**
     * Register card ON_SCREEN event
     * Register impression event if no current event for resource
     */


    public static void registerCardViewOnScreenEvent(String majorResource, String minorResource, String videoId, String videoType ) {

        // Null or empty video ids are skipped entirely; otherwise the id goes into visibleSet,
        // which card, card-view and inline ad keys all share, so a card and a card view with the
        // same id suppress each other's impression.
        if ((videoId != null) && !("".equals(videoId))) {
            // An impression fires only on the first on-screen report;
            // registerCardViewOffScreenEvent removes the id, so the card scrolling back into view
            // counts again.
            if (visibleSet.contains(videoId) == false) {
                visibleSet.add(videoId);
                //only register the first time.
                registerCardViewImpressionEvent(majorResource, minorResource, videoId, null);
            }
        }

    }

    /**
     * Removing the id re-arms the impression for the next on-screen call; the other arguments are
     * not used.
     */
    public static void registerCardViewOffScreenEvent(String majorResource, String minorResource, String videoId, String videoType ) {

        visibleSet.remove(videoId);

    }

    /**
     * Unlike the card-view variant there is no null check; HashSet accepts null, so every card
     * with a null id shares one dedupe entry.
     */
    public static void registerCardOnScreenEvent(String majorResource, String minorResource, String videoId, String videoType ) {
        if( visibleSet.contains(videoId) == false ) {
            visibleSet.add(videoId);
            //only register the first time.
            registerCardImpressionEvent(majorResource, minorResource, videoId, null);
        }
    }

    /**
     * Removes the id so that the card's next on-screen call registers a fresh impression.
     */
    public static void registerCardOffScreenEvent(String majorResource, String minorResource, String videoId, String videoType ) {
        visibleSet.remove(videoId);
    }

    public static void registerInlineAdOnScreenEvent(String majorResource, String minorResource, String majorType, String minorType, String videoId, boolean liftPixelAdnet) {
        // Multiple inline ads can be attached to a card view
        // Use combining of major+videoId to signal new onscreen impression event per card per inline ad image

        if( visibleSet.contains(majorType + videoId) == false ) {
            // The key is the plain concatenation of the two strings, for example "banner" and "42"
            // give "banner42"; a null part appears as the text "null".
            visibleSet.add(majorType+videoId);
            // majorType is passed on as the event's id string, and liftPixelAdnet chooses between
            // the two inline impression types.
            registerInlineImpressionEvent(majorResource, minorResource, majorType, minorType, liftPixelAdnet);
        }
    }

    /**
     * Must be called with the same majorType and videoId as the on-screen call, since the key is
     * rebuilt the same way.
     */
    public static void registerInlineAdOffScreenEvent(String majorResource, String minorResource, String majorType, String minorType, String videoId) {
        visibleSet.remove(majorType+videoId);
    }

    /**
     * Replaces the whole set, so every item fires its impression again on its next on-screen call.
     */
    public static void resetVisibleSet() {
        visibleSet = new HashSet<String>();
    }

    /**
     * Register that particular tile id ad is currently visible onscreen
     */
    public static void registerGalleryTileAdOnScreen(String majorResource, String minorResource, String majorType, int imageId ) {

        // One impression covers a whole run of visible tiles: it fires only when the map goes from
        // empty to non-empty; for example, tiles 3 and 5 showing together give one impression, and
        // after both leave, tile 5 returning gives another.
        synchronized (galleryAdsOnScreen) {
            if (galleryAdsOnScreen == null) {
                galleryAdsOnScreen = new ConcurrentHashMap<Integer, Boolean>(4);
            }

            // Checked before the put, so the tile that makes the map non-empty is the one that
            // triggers the impression.
            if (galleryAdsOnScreen.size() == 0)
                registerGalleryTileAdImpressionEvent(majorResource, minorResource, majorType, null);

            // The value is unused; only the key's presence counts toward the on-screen tally.
            galleryAdsOnScreen.put(imageId, true);
        }
    }

    /**
     * Removing the last visible tile empties the map, which re-arms the gallery impression for the
     * next on-screen call.
     */
    public static void registerGalleryTileAdOffScreen(int imageId ) {
        synchronized (galleryAdsOnScreen) {
            if (galleryAdsOnScreen == null) {
                galleryAdsOnScreen = new ConcurrentHashMap<Integer, Boolean>(4);
            }

            if (galleryAdsOnScreen.containsKey(imageId))
                galleryAdsOnScreen.remove(imageId);
        }
    }

    /**
     * After a reset the next on-screen tile fires an impression even if tiles were still tracked
     * as visible before.
     */
    public static void resetGalleryTileAds() {
        synchronized (galleryAdsOnScreen) {
            galleryAdsOnScreen = new ConcurrentHashMap<Integer, Boolean>(4);
        }
    }


    /************************************************************************************************
     * ***********************************************************************************************
     * 		Event registration (page views and buttons are dealt with in the above section)
     * ***********************************************************************************************
     ***********************************************************************************************/

    public static void registerEventInterestAdd(String majorType, String majorResource, String minorResource) {
        // currentSession.getEvent takes the action type, major resource, minor resource, an id
        // string and a value; these membership methods put majorType in the id slot and need a
        // started session.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.MEMBERSHIP_EVENT_INTEREST_ADD, majorResource, minorResource, majorType, null);
        DLog.v("Analytics", "Registering EVENT_INTEREST_ADD", LOGGING);
        registerAction(action);
    }

    public static void registerEventInterestRemove(String majorType, String majorResource, String minorResource) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.MEMBERSHIP_EVENT_INTEREST_REMOVE, majorResource, minorResource, majorType, null);
        DLog.v("Analytics", "Registering EVENT_INTEREST_REMOVE", LOGGING);
        registerAction(action);
    }

    public static void registerEventRsvpAdd(String majorType, String majorResource, String minorResource) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.MEMBERSHIP_EVENT_RSVP_ADD, majorResource, minorResource, majorType, null);
        DLog.v("Analytics", "Registering EVENT_RSVP_ADD", LOGGING);
        registerAction(action);
    }

    public static void registerEventRsvpRemove(String majorType, String majorResource, String minorResource) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.MEMBERSHIP_EVENT_RSVP_REMOVE, majorResource, minorResource, majorType, null);
        DLog.v("Analytics", "Registering EVENT_RSVP_REMOVE", LOGGING);
        registerAction(action);
    }

    /**
     * The onboarding events carry no resources; majorType alone fills the id slot.
     */
    public static void registerOnboardingPageView(String majorType) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.ONBOARDING_VIEW, null, null, majorType, null);
        DLog.v("Analytics", "Registering ONBOARDING_VIEW", LOGGING);
        registerAction(action);
    }

    public static void registerOnboardingOptIn(String majorType) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.ONBOARDING_OPTIN, null, null, majorType, null);
        DLog.v("Analytics", "Registering ONBOARDING_OPTIN", LOGGING);
        registerAction(action);
    }

    public static void registerOnboardingSkip(String majorType) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.ONBOARDING_SKIP, null, null, majorType, null);
        DLog.v("Analytics", "Registering ONBOARDING_SKIP", LOGGING);
        registerAction(action);
    }

    /**
     * The opt-in and opt-out events carry only their action type, with every other field null.
     */
    public static void registerBeaconOptInEvent(){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_OPT_IN, null, null, null, null);
        DLog.v("Analytics", "Registering BEACON OPT IN", LOGGING);
        registerAction(action);
    }

    public static void registerBeaconOptOutEvent(){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_OPT_OUT, null, null, null, null);
        DLog.v("Analytics", "Registering BEACON OPT OUT", LOGGING);
        registerAction(action);
    }

    /**
     * The zone fills the minor resource and majorId fills the id slot; the exit variant below uses
     * the same layout.
     */
    public static void registerBeaconPlaceEnterEvent(String majorId, String zone){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_PLACE_ENTER, null, zone, majorId, null);
        DLog.v("Analytics", "Registering BEACON PLACE ENTER FOR " + zone, LOGGING);
        registerAction(action);
    }

    public static void registerBeaconPlaceExitEvent(String majorId, String zone){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_PLACE_EXIT, null, zone, majorId, null);
        DLog.v("Analytics", "Registering BEACON PLACE EXIT FOR " + zone, LOGGING);
        registerAction(action);
    }

    /**
     * Works even when no session is live: hasCurrentSession is also false after endSession, so
     * this starts a full new session with mdn true, including a new SendThread, before recording
     * the venue.
     */
    public static void registerGeofencePlaceEnterEvent(Context context, String venue){
        // make sure we have a current session to register the event with
        if (!hasCurrentSession())
            startSession(context, true);
        if (currentSession == null)
            currentSession = new AnalyticsSession();

        // Uses getAction with the type's string form rather than getEvent, with the venue as the
        // first argument.
        AnalyticsAction action = currentSession.getAction(AnalyticsAction.ActionType.GEOFENCE_ENTER.toString(), venue, null, null);
        // This log call passes no LOGGING flag, so it is written regardless of that setting.
        DLog.v("Analytics", "Registering GEOFENCE_ENTER FOR " + venue);

        registerAction(action);
    }

    public static void registerGeofencePlaceExitEvent(Context context, String venue){
        // make sure we have a current session to register the event with
        if (!hasCurrentSession())
            startSession(context, true);
        if (currentSession == null)
            currentSession = new AnalyticsSession();

        AnalyticsAction action = currentSession.getAction(AnalyticsAction.ActionType.GEOFENCE_EXIT.toString(), venue, null, null);
        DLog.v("Analytics", "Registering GEOFENCE_EXIT FOR " + venue);
        registerAction(action);
    }

    /**
     * Creates only a bare session object if none exists; unlike the geofence place methods it does
     * not call startSession, so the preferences and date format must already be set up for
     * registerAction to work.
     */
    public static void registerGeofenceNotificationViewEvent(String groupId, String campaignName, String messageId, String pushId){
        DLog.v("Registering push view event = " + messageId, LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.GEOFENCE_NOTIFICATION_VIEW, groupId, campaignName, messageId, pushId);
        registerAction(action);
    }

    public static void registerGeofenceNotificationClickEvent(String groupId, String campaignName, String messageId, String pushId){
        DLog.v("Registering push click event = " + messageId, LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.GEOFENCE_NOTIFICATION_CLICK, groupId, campaignName, messageId, pushId);
        registerAction(action);
    }

    public static void registerGeofenceNotificationOpenedAppEvent(String groupId, String campaignName, String messageId, String pushId){
        DLog.v("Registering push opened app event = " + messageId, LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.GEOFENCE_NOTIFICATION_OPENED_APP, groupId, campaignName, messageId, pushId);
        registerAction(action);
    }

    /**
     * Records a beacon contact with minor in the minor resource and major in the id slot; requires
     * a started session.
     */
    public static void registerBeaconCommunicationReceived(String major, String minor) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_COMMUNICATE, null, minor, major, null);
        DLog.v("Analytics", "Registering BEACON COMMUNICATION: " + minor, LOGGING);
        registerAction(action);
    }

    /**
     * Records the message-center opening with no resources or id.
     */
    public static void registerMessageCenterOpened(){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.MESSAGE_CENTER, null, null, null, null);
        DLog.v("Analytics", "Registering MESSAGE_CENTER: ", LOGGING);
        registerAction(action);
    }

    /**
     * The beacon group fills the minor resource and majorId the id slot, the same layout as the
     * place enter and exit events.
     */
    public static void registerBeaconClickthrough(String majorId, String beaconGroup) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_CLICKTHROUGH, null, beaconGroup, majorId, null);
        DLog.v("Analytics", "Registering BEACON INTERACTION: " + majorId, LOGGING);
        registerAction(action);
    }

    /**
     * The beacon group fills the id slot, with both resources null.
     */
    public static void registerBeaconEnterEvent(String beaconGroup){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_ENTER, null, null, beaconGroup, null);
        DLog.v("Analytics", "Registering BEACON ENTER FOR " + beaconGroup, LOGGING);
        registerAction(action);
    }

    public static void registerBeaconExitEvent(String beaconGroup){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BEACON_EXIT, null, null, beaconGroup, null);
        DLog.v("Analytics", "Registering BEACON EXIT FOR " + beaconGroup, LOGGING);
        registerAction(action);
    }

    /**
     * The card methods that follow pass all four caller values through unchanged: two resources,
     * the id and the type as value.
     */
    public static void registerCardImpressionEvent(String majorParam, String minorParam, String videoId, String videoType){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.CARD_IMP, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "Registering CARD IMPRESSION " + videoId, LOGGING);
        registerAction(action);
    }

    public static void registerCardClickEvent(String majorParam, String minorParam, String videoId, String videoType){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.CARD_CLICK, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "Registering CARD CLICK " + videoId, LOGGING);
        registerAction(action);
    }

    public static void registerCardViewImpressionEvent(String majorParam, String minorParam, String videoId, String videoType){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.CARD_VIEW_IMP, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "Registering Card VIEW IMPRESSION " + videoId, LOGGING);
        registerAction(action);
    }


    /**
     * The card title travels in the value slot.
     */
    public static void registerTopCategoriesCardActionEvent(String majorType, String minorType, String id, String cardTitle ){
        AnalyticsAction action = currentSession.getEvent( ActionType.TOP_CATEGORY, majorType, minorType, id, cardTitle);
        DLog.v("Analytics", "Registering Top Categories card Action " + id, LOGGING);
        registerAction(action);
    }

    // Registers media item impression
    public static void registerMediaItemImpressionEvent(String majorParam, String minorParam, String videoId, String videoType){
        // The log line joins the three parts with no separators, so it is only for reading by eye.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.MEDIA_IMP, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "checkAnalytics Registering Media Item IMPRESSION :" + majorParam + minorParam + videoId + "for " + videoType, LOGGING);
        registerAction(action);
    }

    // Registers media item clicks
    public static void registerMediaItemClickEvent(String majorParam, String minorParam, String videoId, String videoType){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.MEDIA_CLICK, majorParam, minorParam, videoId, videoType);
        // Passes true instead of LOGGING, so every media click is logged.
        DLog.v("Analytics", "Registering MEDIA CLICK " + videoId, true);
        registerAction(action);
    }


    public static void registerCardViewClickEvent(String majorParam, String minorParam, String videoId, String videoType){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.CARD_VIEW_CLICK, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "Registering Card VIEW CLICK " + videoId, LOGGING);
        registerAction(action);
    }

    public static void registerCardButtonClickEvent(String majorParam, String minorParam, String videoId, String videoType) {
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.CARD_BUTTON_CLICK, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "Registering BUTTON CLICK " + videoId, LOGGING);
        registerAction(action);
    }

    public static void registerCardIconImpressionEvent(String majorParam, String minorParam, String videoId, String videoType){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.CARD_ICON_IMP, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "Registering ICON IMPRESSION " + videoId, LOGGING);
        registerAction(action);
    }

    public static void registerCardIconClickEvent(String majorParam, String minorParam, String videoId, String videoType){
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.CARD_ICON_CLICK, majorParam, minorParam, videoId, videoType);
        DLog.v("Analytics", "Registering ICON CLICK " + videoId, LOGGING);
        registerAction(action);
    }

    public static void registerInlineImpressionEvent(String majorParam, String minorParam, String idString, String value, boolean liftPixelAdnet ){
        // For example, liftPixelAdnet true reports DFP_INLINE_IMP, and false reports INLINE_IMP.
        ActionType adType = liftPixelAdnet ? ActionType.DFP_INLINE_IMP : ActionType.INLINE_IMP;
        registerAction( currentSession.getEvent(adType, majorParam, minorParam, idString, value));
    }

    public static void registerInlineClickEvent(String majorParam, String minorParam, String idString, String value ){
        // The value argument is not passed on; the event is built with a null value.
        registerAction( currentSession.getEvent(AnalyticsAction.ActionType.INLINE_CLICK, majorParam, minorParam, idString, null ));
    }

    public static void registerSponsoredMediaImpressionEvent(String majorParam, String minorParam, String idString, String value){
        // The ad impression and click methods below are one-line wrappers that differ only in the
        // action type; all require a started session.
        registerAction(currentSession.getEvent(AnalyticsAction.ActionType.AD_SPO_MED_IMP, majorParam, minorParam, idString, value));
    }

    public static void registerBannerImpressionEvent(String majorParam, String minorParam, String idString, String value){
        registerAction(currentSession.getEvent(AnalyticsAction.ActionType.AD_BAN_IMP, majorParam, minorParam, idString, value));
    }

    public static void registerBannerClickEvent(String majorParam, String minorParam, String idString, String value ) {
        registerAction(currentSession.getEvent(AnalyticsAction.ActionType.AD_BAN_CLICK, majorParam, minorParam, idString, value));
    }

    public static void registerSponsorBarImpressionEvent(String majorParam, String minorParam, String idString, String value){
        DLog.v("Registering sponsor bar impression minorType = " + idString, LOGGING);
        registerAction( currentSession.getEvent(AnalyticsAction.ActionType.AD_SPO_BAR_IMP, majorParam, minorParam, idString, value));
    }

    public static void registerSlideshowAdImpressionEvent(String majorParam, String minorParam, String idString, String value){
        registerAction( currentSession.getEvent(AnalyticsAction.ActionType.AD_PHOTO_SLIDESHOW_IMP, majorParam, minorParam, idString, value));
    }

    public static void registerSlideshowAdClickEvent(String majorParam, String minorParam, String idString, String value){
        registerAction(currentSession.getEvent(AnalyticsAction.ActionType.AD_PHOTO_SLIDESHOW_CLICK, majorParam, minorParam, idString, value));
    }

    public static void registerGalleryTileAdImpressionEvent(String majorParam, String minorParam, String idString, String value){
        registerAction(currentSession.getEvent(AnalyticsAction.ActionType.AD_PHOTO_GALLERY_IMP, majorParam, minorParam, idString, value));
    }

    public static void registerGalleryTileAdClickEvent(String majorParam, String minorParam, String idString, String value){
        registerAction(currentSession.getEvent(AnalyticsAction.ActionType.AD_PHOTO_GALLERY_CLICK, majorParam, minorParam, idString, value));
    }

    public static void registerGameSponsorImpressionEvent(String majorParam, String minorParam, String idString, String value ){
        registerAction(currentSession.getEvent( ActionType.AD_GAME_SPONSOR_IMP, majorParam, minorParam, idString, value));
    }

    public static void registerWatermarkImpressionEvent(String majorParam, String minorParam, String idString, String value ){
        registerAction(currentSession.getEvent( ActionType.AD_WATERMARK_IMP, majorParam, minorParam, idString, value));
    }

    /**
     * The device id travels in the value slot; a bare session object is created if none exists
     * yet.
     */
    public static void registerPushOptInEvent(String deviceId){
        DLog.v("Registering push opt in event", LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_OPT_IN, null, null, null, deviceId);
        registerAction(action);
    }

    public static void registerPushOptOutEvent(String deviceId){
        DLog.v("Registering push opt out event", LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_OPT_OUT, null, null, null, deviceId);
        registerAction(action);
    }

    /**
     * The push methods put the group id, campaign name, message id and push id into the four event
     * slots in that order.
     */
    public static void registerPushReceiveEvent(String groupId, String campaignName, String messageId, String pushId){
        DLog.v("Registering push view event = " + messageId, LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_RECEIVE, groupId, campaignName, messageId, pushId);
        registerAction(action);
    }

    public static void registerPushViewEvent(String groupId, String campaignName, String messageId, String pushId){
        DLog.v("Registering push view event = " + messageId, LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_VIEW, groupId, campaignName, messageId, pushId);
        registerAction(action);
    }

    public static void registerPushClickEvent(String groupId, String campaignName, String messageId, String pushId){
        DLog.v("Registering push click event = " + messageId, LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_CLICK, groupId, campaignName, messageId, pushId);
        registerAction(action);
    }

    public static void registerPushOpenedAppEvent(String groupId, String campaignName, String messageId, String pushId){
        DLog.v("Registering push opened app event = " + messageId, LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.PUSH_OPENED_APP, groupId, campaignName, messageId, pushId);
        registerAction(action);
    }

    /**
     * The full-page ad click takes its identifiers directly rather than through a handle from
     * startFullPageAdView.
     */
    public static void registerFullPageAdClickEvent(String majorId, String minorId, String adId, String idString ){
        DLog.v("Registering full page ad click minorType = " + adId, LOGGING);
        registerAction( currentSession.getEvent( AnalyticsAction.ActionType.AD_FULL_PAGE_CLICK, majorId, minorId, adId, idString));
    }

    public static void registerParallaxAdImpression(String majorParam, String minorParam, String idString, String value ){
        registerAction(currentSession.getEvent( ActionType.AD_PARALLAX_IMP, majorParam, minorParam, idString, value));
    }

    public static void registerParallaxAdClick(String majorParam, String minorParam, String idString, String value ){
        registerAction(currentSession.getEvent( ActionType.AD_PARALLAX_CLICK, majorParam, minorParam, idString, value));
    }

    public static void registerPlayerFavorite(String majorId, String minorId, String idString){
        // The favorite methods pass an id and null value; they require a started session.
        registerAction(currentSession.getEvent(ActionType.PLAYER_FAV, majorId, minorId, idString, null));
    }

    public static void registerPlayerUnFavorite(String majorId, String minorId, String idString){
        registerAction(currentSession.getEvent(ActionType.PLAYER_UNFAV, majorId, minorId, idString, null));
    }

    public static void registerTeamFavorite(String majorId, String minorId, String idString){
        registerAction(currentSession.getEvent(ActionType.TEAM_FAV, majorId, minorId, idString, null));
    }

    public static void registerTeamUnFavorite(String majorId, String minorId, String idString){
        registerAction(currentSession.getEvent(ActionType.TEAM_UNFAV, majorId, minorId, idString, null));
    }

    public static void registerMenuOpened(){
        DLog.v("Registering menu opened", LOGGING);
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        // The generic EVENT type is told apart only by the fixed id string, here "MENU_OPEN".
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "MENU_OPEN", null);
        registerAction(action);
    }

    public static void registerYcUrlLaunch(String urlKey, String urlString, String urlAction, String misc){
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        // The four URL fields fill the four event slots in argument order.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.YCURL_LAUNCH, urlKey, urlString, urlAction, misc);
        registerAction(action);
    }

    public static void registerSideNavigationClickEvent(String title){
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        // The tapped item's title is the only data, placed in the id slot; the bottom-navigation
        // variant below is built the same way.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.SIDE_NAV_ITEM_CLICK, null, null, title, null);
        registerAction(action);
    }

    public static void registerBottomNavigationClickEvent(String title){
        if (currentSession == null)
            currentSession = new AnalyticsSession();
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.BOTTOM_NAV_ITEM_CLICK, null, null, title, null);
        registerAction(action);
    }

    public static void registerAppLaunch(){
        DLog.v("Registering app launch", LOGGING);
        // Unlike registerMenuOpened, this method and the other app lifecycle methods do not create
        // a session when none exists.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_LAUNCH", null);
        registerAction(action);
    }

    public static void registerAppForeground(){
        DLog.v("Registering app foregrounded", LOGGING);
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_FOREGROUND", null);
        registerAction(action);
    }

    public static void registerAppInstall(){
        DLog.v("Registering app install", LOGGING);
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_INSTALL", null);
        registerAction(action);
    }

    public static void registerAppUpdate(){
        DLog.v("Registering app update", LOGGING);
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.EVENT, null, null, "APP_UPDATE", null);
        registerAction(action);
    }

    public static void sendAppInstallId(String extraInfo){
        DLog.v("Registering app install id: " + extraInfo, LOGGING);
        // The extra info passed in travels in the id slot of an INSTALL_ID action.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.INSTALL_ID, null, null, extraInfo, null);
        registerAction(action);
    }

    public static void registerTMPurchaseCheckoutStart(String eventId){
        DLog.v("Registering TM purchase checkout start eventID: " + eventId, LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PURCHASE_CKOUT_START, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerTMPurchaseCheckoutComplete(String eventId, String orderId){
        DLog.v("Registering TM purchase checkout complete eventId: " + eventId + ", orderId" + orderId, LOGGING);

        // The two ids are joined with a single pipe; for example "E1" and "O9" become "E1|O9", and
        // a null part appears as "null".
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PURCHASE_CKOUT_COMPLETE, null, null, eventId + "|" + orderId, null);
        registerAction(action);
    }

    public static void registerTMPurchaseCheckoutDismiss(String eventId, String orderId){
        DLog.v("Registering TM purchase checkout dismiss eventId: " + eventId + ", reason" + orderId, LOGGING);

        // The second argument is joined to the event id with a pipe, the same format as the
        // checkout-complete event.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PURCHASE_CKOUT_DISMISS, null, null, eventId + "|" + orderId, null);
        registerAction(action);
    }

    public static void registerTMPurchaseTicketSelectionStart(String eventId){
        DLog.v("Registering TM purchase ticket sell start eventId: " + eventId, LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PURCHASE_TKTSEL_START, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerTMPurchaseTicketSelectionDismiss(String eventId){
        DLog.v("Registering TM purchase ticket sell dismiss eventId: " + eventId, LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PURCHASE_TKTSEL_DISMISS, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerTMPresenceTicketScreenShown(){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence ticket screen shown", LOGGING);

        // The presence screen events carry at most an event id in the id slot, with the resources
        // left null.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_MYTICKET_SCREEN_SHOWED, null, null, null, null);
        registerAction(action);
    }

    public static void registerTMPresenceManageTicketScreenShown(String eventId){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence manage ticket screen shown", LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_MANAGE_TICKET_SCREEN_SHOWED, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerTMPresenceTicketBarcodeScreenShown(String eventId){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence ticket barcode screen shown", LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_MYTICKET_BARCODE_SCREEN_SHOWED, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerTMPresenceTicketDetailScreenShown(String eventId){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence ticket detail screen shown", LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_TICKET_DETAILS_SCREEN_SHOWED, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerTMPresenceAddPaymentInfoScreenShown(String eventId){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Add Payment Info screen shown", LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_ADD_PAYMENT_INFO_SCREEN_SHOWED, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerTMPresenceTransferInitatedScreenShown(String eventId, String section, String row){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Transfer Initiated screen shown", LOGGING);

        // Fields are joined with a double pipe; for example event "E1", section "101" and row "F"
        // give "E1||101||F".
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_TRANSFER_INITIATED, null, null, eventId + "||" +section + "||" +row, null);
        registerAction(action);
    }

    public static void registerTMPresenceTransferAcceptedScreenShown(){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Transfer Accepted screen shown", LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_TRANSFER_ACCEPTED, null, null, null, null);
        registerAction(action);
    }

    public static void registerTMPresenceTransferCancelledScreenShown(String eventId, String regTag){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Transfer Cancelled screen shown", LOGGING);

        // The event id and reg tag are joined with a double pipe, as in the resale-cancelled event
        // below.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_TRANSFER_CANCELLED, null, null, eventId + "||" + regTag, null);
        registerAction(action);
    }

    public static void registerTMPresenceResaleCancelledScreenShown(String eventId, String regTag){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Resale Cancelled screen shown", LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_RESALE_CANCELLED, null, null, eventId + "||" + regTag, null);
        registerAction(action);
    }

    public static void registerTMPresenceResaleInitiatedScreenShown(String eventId, String regTag, String price, String section, String bundleSize){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Resale initiated screen shown", LOGGING);

        // The id string holds event id, reg tag, price, section and bundle size in that order,
        // separated by double pipes.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_RESALE_INITIATED, null, null, eventId + "||" + regTag+ "||" + price+ "||" + section +  "||" + bundleSize, null);
        registerAction(action);
    }

    public static void registerTMPresenceResaleUpdatedScreenShown(String eventId, String regTag, String price, String oldPrice, String section, String row, String seat){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Resale Updated screen shown", LOGGING);

        // The joined order differs from the parameter order: event id, seat, row, reg tag, price,
        // old price, section; for example "E1||12||F||R7||50||40||101".
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_RESALE_EDITED, null, null, eventId + "||" + seat + "||" + row + "||" + regTag+ "||" + price+ "||" + oldPrice +  "||" + section, null);
        registerAction(action);
    }

    public static void registerTMPresenceAddToWalletInitiatedScreenShown(String eventId){
        DLog.v("TM_PRESENCE|Analytics", "Registering TM presence Add to Wallet Initiated screen shown", LOGGING);

        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.TM_PRESENCE_ADD_TO_WALLET_INITIATE, null, null, eventId, null);
        registerAction(action);
    }

    public static void registerEvent(String major, String minor, String type, String value){
        // Both resources null means nothing is recorded; otherwise the string-typed getEvent
        // builds the action.
        if (major == null && minor == null)
            return;
        AnalyticsAction action = currentSession.getEvent(major, minor, type, value);
        registerAction(action);
    }

    public static void registerEvent(String major, String minor, String type){
        // Delegates with a null value.
        registerEvent(major, minor, type, null);
    }

    public static void registerAction(String major, String minor, String type, String value){
        // Unlike registerEvent, this variant returns silently when there is no live session
        // instead of relying on currentSession being set.
        if( hasCurrentSession() == false )
            return;
        AnalyticsAction action = currentSession.getAction(major, minor, type,  value);
        registerAction(action);
    }

    public static void registerVNAnalyticsEvent(ActionType actionType, String minorType){
        DLog.v("VENUE_NEXT|Analytics", "Registering VN event: " + actionType.toString(), LOGGING);
        // The caller supplies the action type, and minorType goes in the id slot.
        AnalyticsAction action = currentSession.getEvent(actionType, null, null, minorType, null);
        registerAction(action);
    }

    public static void registerVNECommercePurchase(String price, String itemSku, String shoppingCartId){
        DLog.v("VENUE_NEXT|Analytics", "Registering VN E-COMMERCE purchase event", LOGGING);
        // Price fills the major resource, item sku the minor resource and the cart id the id slot.
        AnalyticsAction action = currentSession.getEvent(AnalyticsAction.ActionType.VN_ECOMMERCE_PURCHASE, price, itemSku, shoppingCartId, null);
        registerAction(action);
    }


    /******************************************
     * Registers an outgoing request action
     * Adds itself to the request buffer with a unique ID which is returned for matching with an end
     ******************************************/
    public static String startRequest( String major, String minor, String type, String value ){
        // Returns null when neither resource is given; endRequest and errorRequest ignore a null
        // handle.
        if( major == null && minor == null )
            return null;

        AnalyticsAction request = currentSession.getRequest(major, minor, type, value);

        String tag = UUID.randomUUID().toString();
        // Kept until endRequest or errorRequest removes it; a request that never ends is never
        // reported.
        requestBuffer.put(tag, request);
        return(tag);
    }

    public static String startRequest( String major, String minor, String type ){
        return(startRequest(major, minor, type, null));
    }

    /******************************************
     * Registers a request completion action
     * Looks up the current request from request buffer and registers it
     ******************************************/
    public static void endRequest( String handle ){
        if( handle == null )
            return;

        if( requestBuffer.containsKey(handle) == false )
            return;

        // Removing the entry makes a repeated endRequest or errorRequest with the same handle a
        // no-op.
        AnalyticsAction request = requestBuffer.remove( handle );
        request.setInvisible();
        registerAction( request );
    }

    public static void errorRequest( String handle, int response ){
        // Maps a numeric response code to its text through Connection.errorString before recording
        // it.
        errorRequest( handle, Connection.errorString(response));
    }

    public static void errorRequest( String handle, String response ) {

        if( handle == null )
            return;

        if( requestBuffer.containsKey(handle) == false )
            return;

        // As in errorPageLoad, the entry is removed so the failed request is reported once, with
        // its error type attached.
        AnalyticsAction request = requestBuffer.remove( handle );
        request.setInvisible();
        request.setErrorType(response);
        registerAction( request );

    }



    /*
     * ---------------------------------------------
     * Yinz id registration
     * ---------------------------------------------
     */
    public static void clearYinzId(Context context) {
        // Clearing the fields stops YID and the ticket header from being sent on later actions and
        // reports, and removeYinzId clears the stored copies.
        yinzId = null;
        ycTicket = null;
        removeYinzId(context);

    }

    public static void setYinzId(Context context, String id, String ticket) {
        // The new values apply to actions serialized from now on and to the next report's header;
        // actions already buffered keep whatever YID they were written with.
        yinzId = id;
        ycTicket = ticket;
        storeYinzId(context, id, ticket);
    }

    private static void storeYinzId(Context context, String id, String ticket) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_YINZ_ID, id);
        editor.putString(PREF_YC_TICKET, ticket);
        // commit writes synchronously, so the stored id is on disk when this returns.
        editor.commit();
    }

    private static void removeYinzId(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PREF_YINZ_ID);
        editor.remove(PREF_YC_TICKET);
        // Both keys are removed in one commit, so the stored id and ticket are never left
        // half-cleared.
        editor.commit();
    }


    public static void setTeamId(String id) {
        // Used only as a fallback for actions without their own team id.
        AnalyticsManager.teamId = id;
    }

    /*
     * ---------------------------------------------
     * HELPER METHODS
     * ---------------------------------------------
     */
    public static void registerAction(AnalyticsAction action) {

        // Every event path ends here: the action is stamped, serialized and appended to the
        // persistent send buffer.
        DLog.v("Registering action (" + action.getMajorResource() + ") (" + action.getMinorResource() + ") (" +
                action.getMajorType() + ") (" + action.getMinorType() + ")", LOGGING);
        // The sequence number is read from the session's action end count at the moment of
        // registration, so it is fixed before the XML is built.
        action.setSequenceNum( currentSession.getActionEndCount());
        String actionString = getActionString(action);
        DLog.v("Analytics", "getActionString returns:", LOGGING);
        DLog.v("Analytics", actionString, LOGGING);
        // Appended rather than prepended, so fragments stay in registration order within the
        // buffer.
        sendString(actionString, false);

    }


        /**
         * Gets the XML string representing the action.
         */
    public static String getActionString(AnalyticsAction action) {
        
        // A new serializer per call, and startDocument is never called, so the output has no XML
        // declaration and fragments can be concatenated directly in the send buffer.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        
        try {
            serializer.setOutput(writer);

            serializer.startTag( "", "Action");
            // The YID element is written only when an id is set.
            if( yinzId != null ){
                serializer.startTag( "", "YID");
                serializer.text(yinzId);
                serializer.endTag( "", "YID");
            }

            // prefer the action's own team id, fall back to the one set globally
            if (action.getTeamId() != null) {
                serializer.startTag("", "TeamId");
                serializer.text(action.getTeamId());
                serializer.endTag("", "TeamId");
            } else if(teamId != null && !teamId.isEmpty()) {
                // The global team id is used only when the action has none and the global one is
                // non-empty; an action's own empty team id is still written.
                serializer.startTag("", "TeamId");
                serializer.text(teamId);
                serializer.endTag("", "TeamId");
            }

            serializer.startTag( "", "Type");
            serializer.startTag( "", "Major");
            serializer.text(action.getMajorType());
            serializer.endTag( "", "Major");
            serializer.startTag( "", "Minor");
            serializer.text(action.getMinorType());
            serializer.endTag( "", "Minor");
            serializer.endTag( "", "Type");

            serializer.startTag( "", "InVenue");
            // inVenue is read straight from the action's field and written as the text "true" or
            // "false".
            serializer.text(action.inVenue ? "true" : "false");
            serializer.endTag( "", "InVenue");

            serializer.startTag( "", "SortOrder");
            // The action's rank is reported under the SortOrder element.
            serializer.text(String.valueOf(action.getRank()));
            serializer.endTag( "", "SortOrder");

            serializer.startTag( "", "SequenceNum");
            serializer.text(String.valueOf(action.getSequenceNum()));
            serializer.endTag( "", "SequenceNum");

            serializer.startTag( "", "Session");
            // The session id is taken from currentSession when the XML is built.
            serializer.text(currentSession.getSessionId());
            serializer.endTag( "", "Session");

            serializer.startTag( "", "Resource");
            serializer.startTag( "", "Major");
            serializer.text(action.getMajorResource());
            serializer.endTag( "", "Major");
            serializer.startTag( "", "Minor");
            serializer.text(action.getMinorResource());
            serializer.endTag( "", "Minor");
            serializer.endTag( "", "Resource");

            serializer.startTag( "", "DateTime");
            // Each timestamp appears only when the action has it, formatted in GMT by
            // getDateTimeString.
            if( action.getTimeRequest() != null ){
                serializer.startTag( "", "Request");
                serializer.text(getDateTimeString(action.getTimeRequest().getTime()));
                serializer.endTag( "", "Request");
            }
            if( action.getTimeResponse() != null ){
                serializer.startTag( "", "Response");
                serializer.text(getDateTimeString(action.getTimeResponse().getTime()));
                serializer.endTag( "", "Response");
            }
            if( action.getTimeInvisible() != null ){
                serializer.startTag( "", "Invisible");
                serializer.text(getDateTimeString(action.getTimeInvisible().getTime()));
                serializer.endTag( "", "Invisible");
            }
            serializer.endTag( "", "DateTime");
            serializer.endTag( "", "Action");

            // endDocument flushes the serializer into the writer, so toString below sees the
            // complete fragment.
            serializer.endDocument();
            return (writer.toString() );
        } catch (IOException e) {
            DLog.v("Caught IOException in registerAction");
            // On failure the caller receives null instead of a fragment.
            return(null);
        }

    }

    /**
     * Read-modify-write of the stored buffer under a lock on preferences, so appends from the app
     * and the send thread's swap never interleave; prepend puts the new text before the existing
     * buffer.
     */
    private static void sendString( String createdString, boolean prepend ) {

        synchronized ( preferences ) {
            // Stays empty if the OutOfMemoryError below is caught, and that empty string is what
            // gets stored.
            String combinedString = "";
            try {

                // An absent buffer reads as the empty string, so the first fragment is simply
                // stored by itself.
                String oldString = preferences.getString(PREF_SEND_BUFFER, "");

                // Don't allow the buffer to get too long. Discard the stored data if it does.
                if (oldString.length() > MAX_BUFFER_LENGTH) {
                    // An oversized stored buffer is discarded, but the new text is still kept; for
                    // example a stored 2,100,000-character buffer plus an 800-character action
                    // leaves just those 800 characters.
                    oldString = "";
                }

                combinedString = prepend ? (createdString + oldString) : (oldString + createdString);
            } catch( OutOfMemoryError e ){}

            // In CANNED mode nothing is persisted, and SendThread exits at once, so no analytics
            // leave the device.
            if( !BaseConfig.CANNED )
            {
                SharedPreferences.Editor editor = preferences.edit();

                editor.putString(PREF_SEND_BUFFER, combinedString);
                // commit is synchronous, so the buffer is on disk before the lock is released.
                editor.commit();
            }
        }
    }

    public static String getDateTimeString( Date date){
        // Depends on dateFormat from startSession; before that, every call here fails.
        return( dateFormat.format( date ));
    }

    public static String getDateTimeString(){
        // Formats the current moment in GMT.
        return( getDateTimeString(( new GregorianCalendar()).getTime()));
    }

    /**
     * Builds the Start fragment: session id, current time, the raw Device fragment, then the
     * application id and version.
     */
    private static void sendStartMessage( Context context) {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);

            serializer.startTag( "", "Start");

            serializer.startTag( "", "Session");
            serializer.text(currentSession.getSessionId());
            serializer.endTag( "", "Session");

            serializer.startTag( "", "DateTime");
            serializer.text(getDateTimeString());
            serializer.endTag( "", "DateTime");

            // The serializer must be flushed before writing to the writer directly, otherwise its
            // buffered output would land after the device text.
            serializer.flush();
            // The device string is a complete fragment of its own, so it is inserted as raw text
            // instead of being escaped.
            writer.write(getDeviceString( context ));
            writer.flush();

            Resources res = context.getResources();
            String client = res.getString(RES_STRING_APP_ID);
            String version;

            // 0 is the sentinel for no version resource; the package manager's versionName is used
            // instead.
            if (RES_STRING_APP_VERSION == 0) {
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    DLog.e( "Error getting package name", e );
                    // An empty version string still produces the Version element.
                    version = "";
                }
            }
            else
            {
                version = res.getString(RES_STRING_APP_VERSION);
            }
            serializer.startTag( "", "Application");
            serializer.startTag( "", "Id");
            serializer.text(client);
            serializer.endTag( "", "Id");

            serializer.startTag( "", "Version");
            serializer.text(version);
            serializer.endTag( "", "Version");

            serializer.endTag( "", "Application");

            serializer.endDocument();

            // Appended after anything already buffered, so actions registered before the start
            // message was built come ahead of it in the batch.
            sendString(writer.toString(), false);
            // Set only on success; if a NullPointerException or IOException is caught, this stays
            // false and the send thread retries on its next cycle.
            startStringSent = true;

        } catch ( NullPointerException e )
        {
            // Reached for example when analyticsContext is null because startSession never ran.
            DLog.v("Caught Exception in sendStartMessage");
        }
        catch (IOException e) {
            DLog.v("Caught Exception in sendStartMessage");
        }
    }

    //Handle device information
    private static String getDeviceString( Context context) {

        // BaseConfig.isBB10 chooses the platform name written to the Platform element.
        String platform = BaseConfig.isBB10 ? "BlackBerry" : "Android";
        // Every field starts empty so a failed lookup below still produces its element, with empty
        // text.
        String userId = "", manufacturer = "", model = "", osVersion = "", mnc = "", mcc = "", mobileString = "", screenHeight = "", screenWidth = "";

        try {
            // getUserId creates and stores a UUID on first use, so this id stays the same across
            // sessions.
            userId = AnalyticsManager.getUserId(context);
        } catch (Exception e) {}

        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {}

        try {
            model = Build.MODEL;
        } catch (Exception e) {}

        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {}

        try {
            Configuration config = context.getResources().getConfiguration();
            // Configuration.mnc and mcc are ints, written as numbers; 0 means the value is
            // undefined.
            mnc = String.valueOf(config.mnc);
            mcc = String.valueOf(config.mcc);

        } catch (Exception e) {}

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            // The default display's height and width, in pixels.
            screenHeight = String.valueOf(display.getHeight());
            screenWidth = String.valueOf(display.getWidth());
        } catch (Exception e) {}


        // Only sessions started with mdn true get the marker; otherwise the MDN element is empty.
        if( setMdn == true ){
            mobileString = "|T=B|";
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag( "", "Device");

            serializer.startTag( "", "Id");
            serializer.text(userId);
            serializer.endTag( "", "Id");

            // When the send thread builds the start message before the advertising id arrives,
            // this element is left out of the Device fragment.
            if(advertisingId != null) {
                serializer.startTag("", "DeviceAdId");
                serializer.text(advertisingId);
                serializer.endTag("", "DeviceAdId");
            } else   DLog.v("Analytics", "advertisingId = null", LOGGING);

            serializer.startTag( "", "Manufacturer");
            serializer.text(manufacturer);
            serializer.endTag( "", "Manufacturer");

            serializer.startTag( "", "Model");
            serializer.text(model);
            serializer.endTag( "", "Model");


            serializer.startTag( "", "Version");
            serializer.text(osVersion);
            serializer.endTag( "", "Version");

            serializer.startTag( "", "Platform");
            serializer.text(platform);
            serializer.endTag( "", "Platform");

            serializer.startTag( "", "MNC");
            serializer.text(mnc);
            serializer.endTag( "", "MNC");

            serializer.startTag( "", "MCC");
            serializer.text(mcc);
            serializer.endTag( "", "MCC");

            serializer.startTag( "", "Carrier");
            //carrier lookup is skipped when running under robolectric
            try {
                // Under Robolectric no carrier text is written, leaving an empty Carrier element;
                // an IllegalArgumentException from the lookup has the same result.
                if(!"robolectric".equals(Build.FINGERPRINT))
                serializer.text(CarrierData.getCarrierString());
            } catch (IllegalArgumentException e){}
            serializer.endTag( "", "Carrier");

            serializer.startTag( "", "MDN");
            serializer.text(mobileString);
            serializer.endTag( "", "MDN");

            serializer.startTag( "", "Screen");
            serializer.startTag( "", "Width");
            serializer.text(screenWidth);
            serializer.endTag( "", "Width");

            serializer.startTag( "", "Height");
            serializer.text(screenHeight);
            serializer.endTag( "", "Height");

            serializer.endTag( "", "Screen");

            serializer.endTag( "", "Device");
            serializer.endDocument();
            

            // No startDocument was written, so the result is a bare Device fragment ready to be
            // spliced into the Start message.
            return( writer.toString() );
        } catch (IOException e) {
            DLog.v("Caught IOException in analytics device string generation");

            // An empty string lets the Start message still be built without device details.
            return( "" );
        }
    }

    /**
     * Returns the stored per-install id, creating and committing a random UUID the first time.
     */
    public static String getUserId( Context context ){
        SharedPreferences preferences = getSharedPreferences( context );

        String userId = preferences.getString(PREF_USER_ID, null);
        if( userId == null ){
            userId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREF_USER_ID, userId);
            editor.commit();
        }

        return( userId );
    }

    /**
     * Builds the End fragment with the session id, the current time and the session's action
     * count, and appends it to the buffer.
     */
    private static void sendEndMessage() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag( "", "End");

            serializer.startTag( "", "Session");
            serializer.text(currentSession.getSessionId());
            serializer.endTag( "", "Session");

            serializer.startTag( "", "DateTime");
            serializer.text(getDateTimeString());
            serializer.endTag( "", "DateTime");

            serializer.startTag( "", "Actions");
            // The count comes from the session's own action counter rather than from the number of
            // fragments buffered.
            serializer.text(String.valueOf(currentSession.getActionCount()));
            serializer.endTag( "", "Actions");

            serializer.endTag( "", "End");
            serializer.endDocument();

            // Appended last, so it follows every action registered before endSession.
            sendString(writer.toString(), false);
        } catch ( IOException e ) {
            DLog.v("Caught IOException in sendEndMessage");
        }

    }

    /**
     * Background loop that posts the buffered batch every 30 seconds and once more when
     * interrupted, then exits.
     */
    private static class SendThread extends Thread {

        private boolean interrupted = false;

        public SendThread() {
            super();
        }

        /**
         * In CANNED mode the thread ends immediately and nothing is posted.
         */
        public void run(){
            if( BaseConfig.CANNED == true )
                return;
            for(;;){

                try {
                    // The first post happens only after this first sleep, 30,000 ms after
                    // startSession.
                    sleep(SEND_THREAD_PERIOD_MILLIS);
                } catch (InterruptedException e) {
                    // An interrupt, sent by endSession, triggers one final flush unless a cycle is
                    // already running, then the thread ends.
                    interrupted = true;
                    if (sending == false)
                        sendBufferedInfo();
                    return;
                }

                // Skips this cycle if a flush is still in progress.
                if( sending == false )
                    sendBufferedInfo();

            }

        }

        /**
         * Moves the buffer into the current-sending slot and empties it in one locked commit, then
         * posts outside the lock so new events can be appended while the network call runs.
         */
        public void sendBufferedInfo(){

            String currentInfo;

            // Set for the whole cycle so an interrupt arriving meanwhile does not start a second
            // flush.
            sending = true;
            // If the advertising id has not arrived yet, the lookup is abandoned and the start
            // message goes out without DeviceAdId.
            if( startStringSent == false ) {
                //stop waiting for the advertising id and send the start message now
                if (advertisingIdTask != null)
                    advertisingIdTask.cancel(true);
                // Because the Start fragment is appended, it lands behind any actions already
                // buffered in this first batch.
                sendStartMessage(analyticsContext);
            }

            synchronized ( preferences ) {

                // Read and cleared together under the lock, so no fragment appended concurrently
                // is lost between the read and the clear.
                currentInfo = preferences.getString(PREF_SEND_BUFFER, "");
                SharedPreferences.Editor editor = preferences.edit();

                // The copy under PREF_CURRENT_SENDING lets startSession recover the batch if the
                // process dies during the POST.
                editor.putString(PREF_CURRENT_SENDING, currentInfo);
                editor.putString(PREF_SEND_BUFFER, "");
                editor.commit();

            }
            // An empty buffer means no network call this cycle.
            if( currentInfo.length() > 0)
                sendStringSync(currentInfo);

            sending = false;

        }

        /**
         * Wraps the batch in a Report envelope with time and version info, POSTs it synchronously,
         * then requeues or drops it based on the response code.
         */
        private void sendStringSync( String state ){
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            String string;

            try {
                serializer.setOutput(writer);
                serializer.startTag("", "Report");

                serializer.startTag("", "ReportInfo");

                serializer.startTag("", "CurrentTime");
                serializer.text(getDateTimeString());
                serializer.endTag("", "CurrentTime");

                serializer.startTag("", "Version");
                serializer.text(REPORT_VERSION);
                serializer.endTag("", "Version");

                serializer.startTag("", "ClientAnalyticsVersion");
                serializer.text(CLIENT_ANALYTICS_VERSION);
                serializer.endTag("", "ClientAnalyticsVersion");

                serializer.endTag("", "ReportInfo");
                // Flushing before the raw write keeps the ReportInfo block ahead of the batch text
                // in the writer.
                serializer.flush();
                // The batch is already serialized XML fragments, so it is written raw; the
                // serializer still closes Report correctly because its open-tag tracking is
                // unaffected.
                writer.write(state);
                serializer.endTag("", "Report");
                serializer.endDocument();
                string = writer.toString();

            } catch (IOException e) {
                DLog.v("Caught IOException generating report XML");
                return;
            }
            try {
                // Checked before concatenating, so a large batch is not turned into a log string
                // when logging is off.
                if( LOGGING )
                    DLog.v("Sending string (" + string + ")", LOGGING);
            } catch (OutOfMemoryError e){
                DLog.v("Caught out of memory error printing string");
                e.printStackTrace();
            }

            Map<String, String> headers = new HashMap<String, String>();
            // The body is the XML report, and the connection is not kept alive between cycles.
            headers.put("Content-Type", "application/xml");
            headers.put("Connection", "close");

            // Add ticket header if present
            if (ycTicket != null) {
                // The ticket header is added only when a ticket has been set or restored.
                DLog.v("Appending YC ticket to request header", LOGGING);
                headers.put("X-BelraVel-Ticket", ycTicket);
            }

            // Runs on this background thread and blocks until the server answers, so the 30-second
            // timer restarts only after the POST completes.
            Connection connection = ConnectionFactory.getConnection(URL_REPORT, ConnectionFactory.RequestMethod.POST, string.getBytes(), headers, null, true, false, false);
            DLog.v("Sent with code [" + connection.code + "]", LOGGING);

            // Any status other than 200 or 500 puts the batch back at the front of the buffer for
            // the next cycle, and PREF_CURRENT_SENDING is cleared. A 500 response is treated like
            // success and the batch is dropped.
            if (connection.code != 200 && connection.code != 500) {
                // sendString takes the same lock again; Java monitors are reentrant, so this does
                // not block, and the batch goes back to the front ahead of anything appended
                // since.
                synchronized (preferences) {
                    // For example a 404, or any other code besides 200 and 500, puts the whole
                    // batch back for the next cycle.
                    sendString(state, true);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove(PREF_CURRENT_SENDING);
                    editor.commit();
                }
            } else {
                synchronized (preferences) {

                    SharedPreferences.Editor editor = preferences.edit();

                    // Clearing the slot marks the batch as finished, so the next startSession does
                    // not resend it.
                    editor.remove(PREF_CURRENT_SENDING);
                    editor.commit();
                }
            }


        }

    }

    /**
     * Determines the user's current session status.
     * A session is current if the following criteria is fulfilled:
     * 1) current session has been created
     * 2) the current session has not been ended
     */
    public static boolean hasCurrentSession() {

        // False both before any session exists and after endSession has ended the current one.
        return (currentSession != null && !currentSession.isEnded());

    }


    /**
     * Fetches the advertising id off the main thread, then stores it, sends the start message and
     * publishes it to the rest of the app.
     */
    public static class GetAdvertisingIdTask extends AsyncTask<Context, Void, String> {

        /**
         * A weak reference, so the pending lookup does not keep the context alive.
         */
        private WeakReference<Context> context;

        @Override
        protected String doInBackground(Context... params) {
            DLog.v("Analytics", "in GetAdvertisingIdTask doInBackground");
            String advertisingId = null;
            AdvertisingIdClient.Info adInfo = null;
            try {
                // The context is captured here for onPostExecute; a context already collected
                // skips the lookup and leaves the id null.
                context = new WeakReference<>(params[0]);
                if ( context.get() != null) {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.get());
                    // Each caught failure below leaves advertisingId null, which onPostExecute
                    // still stores and publishes.
                    advertisingId = adInfo.getId();
                }
            } catch (GooglePlayServicesRepairableException e) {
                DLog.v("Analytics", "GooglePlayServicesRepairableException");
                // Recoverable error connecting to Google Play services.
                e.printStackTrace();

            } catch (GooglePlayServicesNotAvailableException e) {
                DLog.v("Analytics", "GooglePlayServicesNotAvailableException");
                // Google Play services is not available.
                e.printStackTrace();

            } catch (IOException e) {
                DLog.v("Analytics", "IOException");
                // Error connecting to Google Play services.
                e.printStackTrace();

            } catch (IllegalStateException e) {
                DLog.v("Analytics", "IllegalStateException");
                e.printStackTrace();
            }

            DLog.v("Analytics", "doInBackround returning " + advertisingId);
            return advertisingId;
        }

        /**
         * Runs on the main thread only if the task was not cancelled, so it does not run after the
         * send thread gave up waiting.
         */
        @Override
        protected void onPostExecute(String result) {
            // Assigns the shared static field read by getDeviceString, not the local from
            // doInBackground.
            advertisingId = result;
            DLog.v("Device Analytics|Segmentation", "GetAdvertisingId setting advertisingId to " + advertisingId);
            // When the context has been collected, no start message is built here, and the send
            // thread builds it on its next cycle.
            if (context.get() != null)
                AnalyticsManager.sendStartMessage(context.get());
            // Makes the id a default header on connections created through ConnectionFactory from
            // now on.
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-DeviceId",advertisingId);
            // Subscribers learn the id, which may be null, through the bus event.
            RxBus.getInstance().post(new AdvertisingIdAvailableEvent(advertisingId));
        }

    }


}
