package com.dranotix.purchase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Use Ticketmaster Purchase interface
 */
public class TicketmasterPurchase {


    private static final String TAG      = TicketmasterPurchase.class.getSimpleName();

    /**
     * No space separates "TicketmasterPurchase" and "before", so the message reads them run
     * together.
     */
    private static final String NOT_INITIALIZED_MESSAGE
            = "Must initialize TicketmasterPurchase" +
            "before using getInstance()";

    /**
     * Listeners are held weakly, so a client that keeps no other reference to one may see it
     * cleared before any notification.
     */
    private WeakReference<OAuthListener> oAuthListener;
    private WeakReference<UserNavigationListener> userNavigationListener;

    private static TicketmasterPurchase instance;
    private TicketmasterConfig config;


    private TicketmasterPurchase(){

    }
    private TicketmasterPurchase(TicketmasterConfig config) {
        this.config = config;
    }


    public static TicketmasterPurchase getInstance() {
        checkInitialized();
        return instance;
    }

    public TicketmasterConfig getConfig(){
        return config;
    }

    /**
     * Initialize with config
     * @param config SDK configuration
     */
    public static void initialize(TicketmasterConfig config) {
        // A second call is ignored, so the first config stays in effect for the life of the
        // process.
        if(null == instance) {
            instance = new TicketmasterPurchase(config);
            Log.d(TAG,"purchase sdk version code:2");
            Log.d(TAG,"purchase sdk version name:0.0.7.3");
        }
    }

    /**
     * Throws IllegalStateException until initialize() has run once.
     */
    static void checkInitialized() {
        if(null == instance) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }
    }

    /**
     * Start Purchase internal activity
     * @param context client activity context
     * @param eventId event ID
     */
    public void startPurchaseActivity(Context context, String eventId){
         context.startActivity(PurchaseActivity.createIntent(context, eventId));
    }

    /**
     * Start purchase activity for an event and offer
     * @param context client activity context
     * @param eventId event ID
     * @param offerId offer ID
     */
    public void startPurchaseActivity(Context context,String eventId, String offerId){
        context.startActivity(PurchaseActivity.createIntent(context, eventId, offerId));
    }

    /**
     * Start purchase activity for an event, offer and listing
     * @param context client activity context
     * @param eventId event ID
     * @param offerId offer ID
     * @param listingId listing ID
     */
    public void startPurchaseActivity(Context context,
                                      String eventId, String offerId, String listingId){
        context.startActivity(PurchaseActivity.createIntent(context, eventId, offerId,listingId));
    }

    /**
     * Returns null when nothing is registered or after unregistering; otherwise the reference
     * itself may still yield null once collected.
     */
    public WeakReference<OAuthListener> getOAuthListener() {
        return oAuthListener;
    }


    /**
     * Client can implement this interface to get invalid OAuth session notification
     * @param oAuthListener listener held by weak reference
     */
    public void registerOAuthListener(OAuthListener oAuthListener) {
        // Replaces any earlier listener; only one OAuth listener is held at a time.
        this.oAuthListener = new WeakReference<>(oAuthListener);
    }

    public void unregisterOAuthListener(){
        this.oAuthListener = null;
    }

    public WeakReference<UserNavigationListener> getUserNavigationListener() {
        return userNavigationListener;
    }

    /**
     * Client can implement this interface to get user navigation out
     * @param userNavigationListener listener held by weak reference
     */
    public void registerUserNavigationListener(UserNavigationListener userNavigationListener) {
        // Replaces any earlier listener; only one navigation listener is held at a time.
        this.userNavigationListener = new WeakReference<>(userNavigationListener);
    }

    public void unregisterUserNavigationListener(){
         this.userNavigationListener = null;
    }

    /**
     * Client should call this method when re-auth oauth is successfully
     * @param oAuthToken new OAuth token
     */
    public void onOAuthAvailable(final Context context, final String oAuthToken) {
        Intent i = PurchaseActivity.createLoginSuccessBroadcastIntent(oAuthToken);
        // The application context is used so the broadcast manager does not hold on to a
        // short-lived activity context.
        LocalBroadcastManager.getInstance(
                context.getApplicationContext()).sendBroadcast(i);
    }

    /**
     * Client should call this method when oauth is no longer available
     */
    public void onOAuthUnavailable(final Context context){
        Intent i = PurchaseActivity.createLoginCancelledBroadcastIntent();
        LocalBroadcastManager.getInstance(
                context.getApplicationContext()).sendBroadcast(i);
    }


}
