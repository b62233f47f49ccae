/*
 * Keeps one app-wide subscription state in static fields and mirrors it to a private
 * SharedPreferences file so it survives restarts. init must run first: it stores the activity,
 * builds the public key, reloads saved state, creates the shared BillingService, asks it whether
 * "subs" billing is supported and, until one restore has succeeded, asks it to restore
 * transactions. The support, purchase-state and restore callbacks then update both the fields and
 * the preferences, and the purchase and buy-page events are passed to the listener set with
 * setUserInterfaceListener. finish unbinds the service.
 */
package com.belravel.nba.mobile.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.belravel.common.android.util.ResourceCache;

public class SubscriptionManager
{
	// keys for storing our subscription state in preferences
	public static final String PREFERENCES_FILE_NAME = "Subscription Preferences File Name";
	public static final String PREF_AUTHORIZED = "Subscription Authorized";
	public static final String PREF_RESTORED = "Subscription Restored";
	public static final String PREF_PURCHASE_STATE = "Subscription Purchase State";
	public static final String PREF_PURCHASE_TOKEN = "Subscription Purchase Token";
	
	private static BillingUserInterface user_interface = null;
	
	public static final String TAG = "YCSubManager";
	
	private static boolean SUB_BILLING_SUPPORTED = false;
	private static String SUB_SKU = null;
	private static String PUBLIC_KEY = "";
	
	private static Activity context = null;
	
	// persist the user's subscription state
	private static boolean AUTHORIZED = false;
	private static boolean RESTORED = false;
	private static Consts.PurchaseState PURCHASE_STATE;
	private static String PURCHASE_TOKEN = "";
    private static SharedPreferences prefs = null;
		
	// The helper object for sending billing requests.
    private static BillingService billingService;
	
	/**Initialize the static fields of the manager
	 * @param activity: the Activity initializing the manager
	 * @param subSKU : the subscription SKU
	 */
	public static void init(Activity activity, String subSKU) {
		if (Consts.DEBUG) Log.v(TAG, "INit subscription manager");
		
		context = activity;
		SUB_SKU = subSKU;
		
		//Retrieve the public key
		Resources activityResources = activity.getResources();
		// The key is the three string resources joined in order 1, 2, 3, each looked up by name
		// through ResourceCache.
		PUBLIC_KEY = activityResources.getString(ResourceCache.retrieveStringResourceId(activity, "app_public_key_1")) + 
				activityResources.getString(ResourceCache.retrieveStringResourceId(activity, "app_public_key_2")) + 
				activityResources.getString(ResourceCache.retrieveStringResourceId(activity, "app_public_key_3"));
		
		// Check for item state in preferences
		SharedPreferences prefs = getPreferences(activity);
		AUTHORIZED = prefs.getBoolean(PREF_AUTHORIZED, false);
		RESTORED = prefs.getBoolean(PREF_RESTORED, false);
		// The state is saved as the int from purchaseState.ordinal() in onPurchaseStateChanged and
		// read back through valueOf; -1 is the default when nothing has been saved.
		PURCHASE_STATE = Consts.PurchaseState.valueOf(prefs.getInt(PREF_PURCHASE_STATE, -1));
		PURCHASE_TOKEN = prefs.getString(PREF_PURCHASE_TOKEN, "");
		// The saved flag is checked again against the saved state, so AUTHORIZED stays true only
		// when that state is PURCHASED.
		AUTHORIZED = AUTHORIZED && getAuthorizedRule(PURCHASE_STATE, PURCHASE_TOKEN);
		
		if (Consts.DEBUG) {
			Log.v(TAG, "Values retrieved from prefs: Authorized: " + AUTHORIZED + " Restored: " + RESTORED + " Purchase State: " + PURCHASE_STATE + " PURCHASE_TOKEN: " + PURCHASE_TOKEN);
		}
		
		BillingService billingService = getBillingService(activity);
		// isSubscriptionBillingSupported returns false until onBillingSupported stores the answer.
		billingService.checkBillingSupported("subs");
		
		// Restore is requested on every init until restoreTransactionsResponseCodeReceived gets
		// RESULT_OK and saves PREF_RESTORED as true.
		if(!RESTORED){
			if(Consts.DEBUG) Log.v(TAG, "Restoring transactions");
			billingService.restoreTransactions();
		}
		else{
			if(Consts.DEBUG) Log.v(TAG, "Not restoring transactions, already restored");
		}
	}
	
	public static void finish(){ 
		// Only unbinds when getBillingService has created a service; otherwise there is nothing to
		// release.
		if(billingService != null){ 
			BillingService billingService = getBillingService(context);
			if(billingService != null) billingService.unbind();
		}
	}
	
	public static void setUserInterfaceListener(BillingUserInterface user_interface_listener){
		user_interface = user_interface_listener;
	}
	
	public static String getPublicKey(){
		return PUBLIC_KEY;
	}
	
	public static boolean isSubscriptionBillingSupported(){
		return SUB_BILLING_SUPPORTED;
	}
	
	public static boolean isSubscriptionAuthorized(){
		return AUTHORIZED;
	}
	
	/**
	 * The buy-page intents are dropped when no listener has been set.
	 */
	public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent purchaseIntent){
		if(user_interface != null) user_interface.startBuyPageActivity(pendingIntent, purchaseIntent);
	}
	
	public static void onBillingSupported(boolean supported, String type) {
        if (Consts.DEBUG) {
            Log.v(TAG, "onBillingSupported: supported: "+supported+" type: "+type);
        }
        
        SUB_BILLING_SUPPORTED = supported;
    }

    /**
     * Purchase callbacks write the new state to preferences first and then to the static fields,
     * so init on a later launch reloads the same values.
     */
    public static void onPurchaseStateChanged(Security.VerifiedPurchase purchase) {
        if (purchase == null) {
            if (Consts.DEBUG) Log.v(TAG, "onPurchaseStateChanged: null purchase");
            // A null purchase leaves the stored state and the listener untouched.
            return;
        }

        if (Consts.DEBUG) {
            Log.v(TAG, "onPurchaseStateChanged: " + purchase.purchaseState.name() + " for sub token " + purchase.purchaseToken);
        }
        
        // Write through to preferences
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        // Set purchase state
        edit.putInt(PREF_PURCHASE_STATE, purchase.purchaseState.ordinal());
        // Set purchase token
        edit.putString(PREF_PURCHASE_TOKEN, purchase.purchaseToken);
        // Set authorized boolean
        edit.putBoolean(PREF_AUTHORIZED, getAuthorizedRule(purchase.purchaseState, purchase.purchaseToken));
        // Commit changes
        edit.commit();
        
        // Write through to static fields
        AUTHORIZED = getAuthorizedRule(purchase.purchaseState, purchase.purchaseToken);
        PURCHASE_STATE = purchase.purchaseState;
        PURCHASE_TOKEN = purchase.purchaseToken;
        
        // The listener runs after the fields are updated, so isSubscriptionAuthorized already
        // gives the new answer during the callback.
        if(user_interface != null) user_interface.onPurchaseStateChanged(purchase.purchaseState);
        
        return;
    }
    
    /**
     * Only the state decides the result: PURCHASED gives true, and every other state or a null
     * state gives false, whatever the token holds.
     */
    public static boolean getAuthorizedRule(Consts.PurchaseState purchaseState, String purchaseToken)
    {
    	if(purchaseState == Consts.PurchaseState.PURCHASED)
    		return true;
    	else return false;
    }
    
    public static void restoreTransactionsResponseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode code) {
    	if(Consts.DEBUG) Log.v(TAG, "restoreTransactionsResponseCodeReceived: " + code.name());
    	
    	// Any code other than RESULT_OK leaves RESTORED false, so the next init asks for a restore
    	// again.
    	if(code == Consts.ResponseCode.RESULT_OK){
            // Set RESTORED boolean
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(PREF_RESTORED, true);
            edit.commit();
            
            //Write through to static fields
            RESTORED = true;
    	}
    }
    
    /**
     * Send intent purchase request to billing service to prompt a subscription purchase page
     * @param caller: the Activity making the request
	 * @param itemId : the subscription SKU
	 * @param itemType : the subscription type
	 * @param devPayload : the developer payload
     * @return false if the manager has no context, else the billing service's result
     */
    public static boolean requestPurchase(Activity caller, String itemId, String itemType, String devPayload){
    	// Creating the service here binds it to the caller only when no service exists yet;
    	// otherwise the existing one is reused.
    	BillingService billingService = getBillingService(caller);
    	
    	// context is only set by init, so this returns false when init has not run.
    	if(context == null) return false;
    	else return billingService.requestPurchase(itemId, itemType, devPayload);
    }
    
    private static SharedPreferences getPreferences(Context context){
    	// The first Context passed in opens the file in private mode (0), and that instance is
    	// reused on every later call.
    	if(prefs == null) prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
    	return prefs;
    }
    
    private static BillingService getBillingService(Activity caller){
    	// The service is created once and tied to the first activity given; later callers share it
    	// and do not replace its context.
    	if(billingService == null){
    		billingService = new BillingService();
    		billingService.setContext(caller);
    	}
    	
    	return billingService;
    }

    /**
     * Implemented by the screen that shows the purchase flow: it starts the buy page and is told
     * of each verified purchase-state change.
     */
    public interface BillingUserInterface {
    	// Receives the buy-page activity intent
        void startBuyPageActivity(PendingIntent pendingIntent, Intent intent);
        
        void onPurchaseStateChanged(Consts.PurchaseState purchaseState);
    }
}
