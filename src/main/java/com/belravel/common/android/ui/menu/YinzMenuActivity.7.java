package com.belravel.common.android.ui.menu;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.analytics.events.AnalyticsInMarketStatus;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.RadioListenStartedEvent;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * An activity containing a NavigationMenu.
 * This Activity implements NavigationMenuListener and also manages radio playback and market checks.
 */
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener,YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener {

    /**
     * Maximum age, 1800000 ms (30 minutes), of a cached fix accepted for market and radio checks.
     */
    public static long MARKET_MAX_AGE_OF_FIX_MILLIS = 1800000; // 30 minutes
    public static float MARKET_MIN_ACCURACY = 1000;
    private static Intent radio_intent;
    private static Stream currentRadioStream;
    private static RadioData radioData;
    private static BaseConfig.MarketMode RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
    private static BaseConfig.MarketMode MARKET = BaseConfig.MarketMode.UNKNOWN;

    private boolean userDismissedGeoCheck;

    private static boolean radio_launch_pending_refresh = false;
    protected NavigationMenu menu;

    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<>();

    private boolean previouslyOutOfRadioMarket = false;

    protected static YinzLocationManager.GeoFixRequest latest_request;

    public static String LOC_CHECK_URL;

    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO;

    private boolean geoDialogShowing = false;

    protected void toggleRadio() {
        DLog.v("Calling toggle radio");


        // Without radio data there are no streams, and radioMarketStatus would fail on the null
        // radioData.
        if (radioData == null) // no radio streams
            return;

        DLog.v("Calling toggle radio and currentRadioStream not null");

        // A running service is always stopped, whatever stream is selected now.
        if (RadioService.RUNNING) {
            stopRadioService(radio_intent, currentRadioStream);
        }
        else { // not running
            // More than one enabled stream opens a picker. Exactly one plays at once. None shows
            // an error dialog.
            if (radioData.getEnabledStreamCount() > 1)
                setCurrentRadioStream();

            else if (radioData.getFirstEnabledStream() == null) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(getAppCustomizations().getRadioErrorTitle());
                builder1.setMessage(getAppCustomizations().getGamedayRadioErrorMessage());
                builder1.setPositiveButton(
                        getString(com.belravel.common.android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
            else {
                currentRadioStream = radioData.getFirstEnabledStream();
                initiateRadio();
            }
        }

        // The menu and radio buttons are refreshed on every path, including the early-stop and
        // error cases, so the UI reflects RadioService.RUNNING.
        if(menu != null)
            menu.populateEntries();

        updateRadioButtonStates();
    }

    private void initiateRadio() {
        if(currentRadioStream == null) {
            Log.w("YinzMenuActivity", "current radio stream is null");
            return;
        }
        DLog.v("After setCurrentRadioStream stream = " + currentRadioStream.label);

        if (currentRadioStream.is_enabled) {
            if (currentRadioStream.is_fenced) {
              // Fenced streams start only when network location settings pass the check; otherwise
              // nothing plays.
              if (checkLbsSettings(YinzLocationManager.Provider.NETWORK, true)) {
                initiateRadioService(radio_intent, currentRadioStream);
              }
            }
            else {
                initiateRadioService(radio_intent, currentRadioStream);
            }
        } else {
            if (currentRadioStream.type == Stream.Type.GAME)
                Popup.popup(this,
                        getAppCustomizations().getRadioErrorTitle(),
                        getAppCustomizations().getGamedayRadioErrorMessage());
            else
                Popup.popup(this, getAppCustomizations().getRadioErrorTitle(), getAppCustomizations().getRadioErrorMessage());
        }
    }

    /**
     * RADIO_MARKET is first set from the radio data's InHomeMarket code: "I" is in market, "O"
     * out, and "U" or empty unknown. Any other code leaves the previous value.
     */
    private void setCurrentRadioStream() {
        // set initial market from the radio data
        if (radioData.getInHomeMarket().equals("I")) {
            RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
        } else if (radioData.getInHomeMarket().equals("U")) {
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        } else if (radioData.getInHomeMarket().equals("O")) {
            RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
        } else if (radioData.getInHomeMarket().equals("")) {
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        }

        DLog.v("RADIO", "In setCurrentRadioStream");

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // The label array is sized by getEnabledStreamCount while the loop runs over
        // getEnabledStreams, so both must report the same count.
        CharSequence[] labels = new CharSequence[radioData.getEnabledStreamCount()];

        final ArrayList<Stream> streams = radioData.getEnabledStreams();

        for(int i = 0; i < streams.size(); i++)
            labels[i] = streams.get(i).label;

        builder.setTitle("Pick a Stream")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked stream replaces currentRadioStream before initiateRadio, so a
                        // later stop in toggleRadio acts on that stream.
                        currentRadioStream = streams.get(which);
                        DLog.v("RADIO","which = " + which + " stream = " + currentRadioStream.label);
                        initiateRadio();
                    }
                });
        builder.show();
    }

    //This method is called in initiateRadio
    protected void initiateRadioService(final Intent intent, final Stream stream) {
        DLog.v("Checking Market Mode in initiateRadioService(): " + radioMarketStatus().toString());

        //if the user has dismissed the fenced check by pressing back or cancel,
        //do no continue attempting to play the radio
        if(userDismissedGeoCheck){
            userDismissedGeoCheck = false;
            DLog.v("Found user dismissed GeoCheck and returning");
            return;
        }

        if(stream.is_fenced) {
            // Only server-fenced streams are checked here; client-fenced streams fall through with
            // no playback and no spinner change.
            if(stream.fence_type == Stream.FenceType.SERVER) {
                if(inRadioMarket()) {
                    DLog.v("Authorized, starting radio");
                    postHideGeoFixingSpinner();
                    startRadioService(intent, stream);
                }
                else {
                    // When not yet in market a fix is requested and the spinner shown;
                    // previouslyOutOfRadioMarket decides whether the dispatcher must fetch a fresh
                    // fix rather than reuse one.
                    initiateRadioCheck(true, previouslyOutOfRadioMarket);
                }
            } else if(stream.fence_type == Stream.FenceType.CLIENT) {
                // client fenced streams are not started here
            }
        } else{
            postHideGeoFixingSpinner();
            DLog.v("Unfenced stream, starting radio");
            startRadioService(intent, stream); // not fenced
        }
        // Reached on every path that did not return early, so the dismissal flag never carries
        // over to a later call.
        userDismissedGeoCheck = false;
    }

    private void initiateRadioCheck(boolean show_dialog, boolean cancel_if_available) {

        if (show_dialog) {
            postShowGeoFixingSpinner();
        }

        requestSingleRadioFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), cancel_if_available);
    }

    private void requestSingleRadioFix(YinzLocationManager.Params params, boolean forceUpdate) {
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.RADIO, params, geoRadioCallback,
                YinzLocationManager.Provider.NETWORK, forceUpdate);

        // After five minutes the request is cancelled; failure is reported only if
        // cancelSingleFixRequest returns true, so requests that already finished are not reported
        // as failures.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request id is captured at request time, so each timeout cancels only its own
                // request even if more requests are made later.
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }

    private void requestSingleRadioFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request,forceUpdate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }

    public boolean hasFineLocationPermission() {
        int res = getPackageManager().checkPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                this.getPackageName());
        boolean result = res == PackageManager.PERMISSION_GRANTED;

        DLog.v("GeoCheck", "APP HAS FINE LOC: " + result);

        return result;
    }

    private void checkExistingLocationForRadio(YinzLocationManager.GeoFixRequest original_request, Location location) {
        DLog.v("GeoCheck", "GEOFENCED: Checking existing location for radio in YinzMenuActivity");
        String pluginURL = ConnectionFactory.urlToHttps(LOC_CHECK_URL);

        CheckLocationThread t = new CheckLocationThread(pluginURL, location, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int responseCode, Node responseNode, double latitude, double longitude, double accuracy, Calendar timestamp) {
                // A null response node ends the check with neither success nor failure, so the fix
                // spinner stays up until the five-minute timeout cancels the request.
                if(responseNode == null){
                    DLog.v("GeoCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
                    return;
                }

                // A 200 response without a YinzNode child leaves RADIO_MARKET unchanged, so the
                // known-status check below decides from the earlier value.
                if (responseCode == 200 && responseNode.hasChildWithName("YinzNode")) {
                    YinzMenuActivity.updateRadioMarketFromNode(responseNode.getChildWithName("YinzNode"));
                } else if (responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
                    DLog.v("GeoCheck", "RADIO LOCATION WAS NULL");
                }

                DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code " + responseCode + " status = " + radioMarketStatus().name());

                // Both "I" and "O" count as known, so a definite out-of-market answer also takes
                // the success path; only UNKNOWN leads to the retries below.
                if(radioMarketStatusKnown()) {
                    BaseConfig.updateBestLocation(latitude, longitude, (float) accuracy, timestamp);
                    DLog.v("GeoCheck", "Received known market status: " + RADIO_MARKET.name());
                    onRadioMarketUpdateSuccess();
                }
                else {
                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");
                    // The retry chain moves from a cached network fix to a GPS fix if fine
                    // location is granted, or else to a forced network fix. After a forced network
                    // fix, GPS is tried once more with force. A forced GPS fix, or a forced
                    // network fix without fine permission, ends in failure. A null original
                    // request stops here with no success or failure call.
                    if (original_request != null) {
                        if (original_request.provider == YinzLocationManager.Provider.NETWORK && !original_request.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            if(hasFineLocationPermission()) {
                                original_request.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(original_request, false);
                            }
                            else {
                                requestSingleRadioFix(original_request, true);
                            }
                        } else if (original_request.provider == YinzLocationManager.Provider.GPS && !original_request.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            original_request.provider = YinzLocationManager.Provider.NETWORK;
                            requestSingleRadioFix(original_request, true);
                        } else if (original_request.provider == YinzLocationManager.Provider.NETWORK) {
                            DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                            if (hasFineLocationPermission()) {

                                original_request.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(original_request, true);
                            }
                            else {
                                onRadioMarketUpdateFailure(true);
                            }
                        } else {
                            onRadioMarketUpdateFailure(true);
                        }
                    }
                }
            }
        });
        t.start();
    }

    protected void onRadioMarketUpdateSuccess() {
        DLog.v("GeoCheck", "onRadioMarketUpdateSuccess()");
        // Both flags come from RADIO_MARKET as set by the location check: in market arms the
        // pending launch, out of market marks the user as previously out, which is passed later as
        // cancel_if_available to the next radio check.
        radio_launch_pending_refresh = inRadioMarket();
        previouslyOutOfRadioMarket = !(inRadioMarket());

        postHideGeoFixingSpinner();

        geoDialogShowing = false;
        postHideGeoFixingSpinner();

        // Out of market is reported through geoRadioCallback with the pending request before that
        // request is cancelled and cleared below.
        if(!inRadioMarket())
        {
            geoRadioCallback.onUnauthorizedLocation(latest_request);
        }

        if(latest_request!=null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
    }

    protected void onRadioMarketUpdateFailure(boolean show_other_provider_msg) {
        DLog.v("GeoCheck", "Market update failed");
        radio_launch_pending_refresh = false;
        previouslyOutOfRadioMarket = true;

        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        postHideGeoFixingSpinner();

        geoDialogShowing = false;

        if(latest_request!=null) {
            latest_request.reason = YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT;
            geoRadioCallback.onUnauthorizedLocation(latest_request);
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }

        checkWifiSettings();
    }

    private void setRadioListeners(){
        for(RadioButtonListener listener : radioButtonListeners){
            if(listener != null){
                if(!RadioService.isRegisteredListener(listener)) {
                    RadioService.addRadioListener(listener);
                }
            }
        }
    }

    protected void startRadioService(final Intent intent, final Stream stream){

        if(stream == null) {
            Popup.popup(this, "Radio Load Error", "There's a problem loading the radio stream.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        if(stream.url == null || stream.url.length() == 0){
            Popup.popup(this, "Radio Stream Error", "There's a problem retrieving the radio stream data from the server.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        // Listeners are added to RadioService before it starts, skipping ones already registered,
        // so none are added twice.
        setRadioListeners();

        // Start the service
        RadioService.url = stream.url;
        RadioService.streamName = stream.label;

        if(stream!=null)
            DLog.v("START!!! Attempting to START radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);

        // YCURL streams are opened as an in-app URL through the resolver; no foreground service or
        // radio animation is started for them, but fenced streams still get the geofence monitor.
        if(stream.streamType.equals(Stream.StreamType.YCURL)){
            Intent result = BaseApplication.urlResolver.intentForUrl(stream.url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            startActivity(result);
        }else{
            ContextCompat.startForegroundService(this, intent);
            startRadioAnimations();
        }

        // The geofence monitor is registered only for fenced streams, matching stopRadioService
        // which cancels it only for fenced streams.
        if (stream.is_fenced) {
            registerGeoFenceMonitor();
        }

        onRadioStarted(stream);
    }

    protected void onRadioStarted(Stream stream) {
        RxBus.getInstance().post(new RadioListenStartedEvent(stream));
    }

    protected void stopRadioService(Intent intent, Stream stream) {

        setRadioListeners();

        // With a null stream the service is not stopped and the geofence monitor is left running.
        if(stream!=null) {
            RadioService.url = stream.url;
            DLog.v("STOP!!! STOPPING radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);
            stopService(intent);

            if (stream.is_fenced) {
                DLog.v("Made it to cancelGeoFenceMonitor");
                cancelGeoFenceMonitor();
            }
        }
    }

    private void startRadioAnimations() {
        for(RadioButtonListener radioButtonListener : radioButtonListeners){
            if(radioButtonListener != null){
                radioButtonListener.startRadioAnimation();
            }
        }
    }

    /**
     * Restarts animations after the UI returns while the service is still buffering, re-adding
     * listeners first so the service can stop the animations later.
     */
    private void resumeRadioAnimationIfBuffering(){
        if(RadioService.BUFFERING){
            setRadioListeners();
            startRadioAnimations();
        }
    }

    public static BaseConfig.MarketMode radioMarketStatus() {

        // Recomputes RADIO_MARKET from radioData on each call, so a value set by setRadioMarket is
        // overwritten whenever radioData holds a known code. radioData must not be null here.
        if (radioData.getInHomeMarket() != null) {
            if (radioData.getInHomeMarket().equals("I")) {
                RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
            } else if (radioData.getInHomeMarket().equals("U")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            } else if (radioData.getInHomeMarket().equals("O")) {
                RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
            } else if (radioData.getInHomeMarket().equals("")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            }
        }
        return RADIO_MARKET;
    }

    public static boolean inRadioMarket() {
        return RADIO_MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    public static boolean radioMarketStatusKnown() {
        return RADIO_MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    /**
     * Used by the server location check to override the market code taken from radio data.
     */
    public static void setRadioMarket(String inHomeMarketAttributeWithName){
        RADIO_MARKET = BaseConfig.MarketMode.fromString(inHomeMarketAttributeWithName);
    }
    public static void updateRadioMarketFromNode(Node node) {
        setRadioMarket(node.getAttributeWithName("InHomeMarket"));
    }

    /**
     * EVENT streams use the live-event audio label; GAME, ALWAYS and no stream use the radio
     * stream label.
     */
    private String getRadioStreamAnalyticsMajorString(){
        if(currentRadioStream ==null){
            return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
        }

        switch(currentRadioStream.type)
        {
            case EVENT:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO);
            case GAME:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
            case ALWAYS:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
            default:
                return "";
        }
    }

    public static BaseConfig.MarketMode marketStatus() {
        return MARKET;
    }

    public static boolean inMarket() {
        return MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    public static boolean marketStatusKnown() {
        return MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    /**
     * Every market change is posted on the bus for analytics, even when the value is unchanged.
     */
    public static void setMarket(String inHomeMarketAttributeWithName){
        MARKET = BaseConfig.MarketMode.fromString(inHomeMarketAttributeWithName);
        RxBus.getInstance().post(new AnalyticsInMarketStatus(MARKET));
    }

    public static void updateMarketFromNode(Node node) {
        setMarket(node.getAttributeWithName("InHomeMarket"));
    }

    protected void initiateMarketCheck(Context context, final boolean show_dialog, int reason) {
        DLog.v("MarketCheck", "Intiating market check");

        if (show_dialog) {
            postShowGeoFixingSpinner();
        }

        // Market checks never force a fresh fix and accept one up to 30 minutes old with 1000
        // accuracy, the same limits as radio checks.
        requestSingleMarketFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), false);
    }

    private void requestSingleMarketFix(YinzLocationManager.Params params, boolean forceUpdate) {
        DLog.v("MarketCheck", "requesting market fix: force:" + forceUpdate);
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.MARKET_CHECK, params, marketCheckCallback,
                YinzLocationManager.Provider.NETWORK, forceUpdate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    // A timed-out market request reports failure with a null request.
                    onMarketUpdateFailure(null, true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }
    private void requestSingleMarketFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        DLog.v("MarketCheck", "requesting market fix (2): force:" + forceUpdate);
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, forceUpdate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onMarketUpdateFailure(null, true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }
}
