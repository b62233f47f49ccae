package com.belravel.nba.mobile.ticketmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.AccountUtils;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

/**
 * Static Ticketmaster account state, cached in memory and mirrored into a private
 * SharedPreferences file. initialize must run before any getter returns stored values.
 */
public class TicketmasterManager {
	
	public static final String PREFERENCES_FILE_NAME = "Ticketmaster manager pref file name";
	
	private static final String PREFERENCE_ACCESS_TOKEN = "Ticketmaster manager pref access token";
	private static final String PREFERENCE_EXPIRATION = "Ticketmaster manager pref expires in";
	private static final String PREFERENCE_AUTHORIZED = "Ticketmaster manager pref Authorized";
	private static final String PREFERENCE_USERNAME = "Ticketmaster manager pref username";
	private static final String PREFERENCE_USER_PIC = "Ticketmaster manager pref user pic";
	private static final String PREFERENCE_USER_EMAIL = "Ticketmaster manager pref user email";
	public static final String PREFERENCE_HAS_ACKED = "Ticketmaster manager pref has acked";
	
	public static final String PUSH_TAG_NAME = "STH";
	
	/**
	 * pin is never written to preferences, so it is lost when the process ends and initialize does
	 * not restore it.
	 */
	private static String accessToken, 
												tokenExpiration,
												accountId,
												user_pic,
												user_email,
												pin;
	private static boolean authorized;
	
	public static boolean HAS_ACKED;
	
	
	/**
	 * Loads the stored Ticketmaster account state from preferences
	 * @param c
	 */
	public static void initialize (Context c)
	{
		SharedPreferences pref = c.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
		accessToken = pref.getString(PREFERENCE_ACCESS_TOKEN, null);
		tokenExpiration = pref.getString(PREFERENCE_EXPIRATION, null);
		authorized = pref.getBoolean(PREFERENCE_AUTHORIZED, false);
		// Text fields default to an empty string and token fields to null, which matches the
		// values logout sets.
		accountId = pref.getString(PREFERENCE_USERNAME, "");
		user_pic = pref.getString(PREFERENCE_USER_PIC, "");
		user_email = pref.getString(PREFERENCE_USER_EMAIL, "");
		HAS_ACKED = pref.getBoolean(PREFERENCE_HAS_ACKED, false);
		AccountUtils.printAuthData("Ticketmaster", accessToken, tokenExpiration, true);
		
	}
	
	/**
	 * 
	 * @return true if there is a Ticketmaster account linked
	 */
	public static boolean isAuthorized()
	{
		return authorized;
	}
	
	/**
	 * 
	 * @return the Ticketmaster access token for the current linked account
	 */
	public static String getAccessToken()
	{
		return accessToken;
	}
	
	/**
	 * 
	 * @return the expiration timestamp for the Ticketmaster access token
	 */
	public static String getTokenExpiration()
	{
		return tokenExpiration;
	}
	
	/**
	 * 
	 * @return the username for the Ticketmaster account
	 */
	public static String getAccountId() {
		return accountId;
	}
	
	
	public static String getUserPic() {
		return user_pic;
	}
	
	public static String getUserEmail(){
		return user_email;
	}
	
	
	/**
	 * Sets the Ticketmaster authorization data
	 * @param c
	 * @param access_token
	 * @param expiration
	 */
	public static void setAuthInfo(Context c, String access_token, String expiration)
	{
		accessToken = access_token;
		tokenExpiration = expiration;
		authorized = true;
		// The push subscription is updated before preferences are written, and only when push is
		// registered; otherwise no subscription change is made.
		if (BetterC2DMManager.isRegistered()) // set subscriptions for push notification
			BetterC2DMManager.updateSetting(PUSH_TAG_NAME, true, null);
		
		SharedPreferences.Editor editor = c.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE).edit();
		editor.putString(PREFERENCE_ACCESS_TOKEN, access_token);
		editor.putString(PREFERENCE_EXPIRATION, expiration);
		editor.putBoolean(PREFERENCE_AUTHORIZED, authorized);
        // commit writes synchronously and may be called from a callback thread.
        editor.commit();
	}

	
	/**
	 * 
	 * @return Ticketmaster account PIN
	 */
	public static String getPin() {
		return pin;
	}
	
	/**
	 * Sets the Ticketmaster account PIN
	 * @param password
	 */
	public static void setPin(String password) {
		pin = password;
	}
	
	/**
	 * Sets the current account ID for the logged in Ticketmaster authorization
	 * @param c
	 * @param user
	 */
	public static void setUserName(Context c, String user) {
		TicketmasterManager.accountId = user;
		SharedPreferences.Editor editor = c.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE).edit();
		editor.putString(PREFERENCE_USERNAME, user);
		editor.commit();
	}
	
	
	/**
	 * Sets the current user's profile picture from linked Ticketmaster account
	 * @param c
	 * @param user_pic
	 */
	public static void setUserPic(Context c, String user_pic) {
		TicketmasterManager.user_pic = user_pic;
		SharedPreferences.Editor editor = c.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE).edit();
		editor.putString(PREFERENCE_USER_PIC, user_pic);
		editor.commit();
	}
	
	/**
	 * Sets the current user's email from linked Ticketmaster account
	 * @param c
	 * @param user_email
	 */
	public static void setUserEmail(Context c, String user_email) {
		TicketmasterManager.user_email = user_email;
		SharedPreferences.Editor editor = c.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE).edit();
		editor.putString(PREFERENCE_USER_EMAIL, user_email);
		editor.commit();
	}
	
	public static void logout(Context c) {
		DLog.v("Logging out of Ticketmaster");
		accessToken = null;
		tokenExpiration = null;
		authorized = false;
		// The in-memory pin and HAS_ACKED are left unchanged, and PREFERENCE_HAS_ACKED stays in
		// the file.
		accountId = "";
		user_pic = "";
		user_email = "";
		SharedPreferences.Editor editor = c.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE).edit();
        editor.remove(PREFERENCE_ACCESS_TOKEN);
        editor.remove(PREFERENCE_EXPIRATION);
        editor.remove(PREFERENCE_AUTHORIZED);
        editor.remove(PREFERENCE_USERNAME);
        editor.remove(PREFERENCE_USER_PIC);
        editor.remove(PREFERENCE_USER_EMAIL);
        editor.commit();
        
        // The subscription is cleared after the stored state is removed, mirroring setAuthInfo.
        if (BetterC2DMManager.isRegistered())
	    	BetterC2DMManager.updateSetting(PUSH_TAG_NAME, false, null); // clear subscriptions for push notification
	}
	
	/**
	 * Prompts the user to authorize a Ticketmaster account
	 * @param activity
	 * @return always false
	 */
	public static boolean checkAuthorization(final Activity activity)
	{
		// The popup is shown without waiting for an answer; "Authorize" opens
		// TicketmasterLoginActivity and "Cancel" does nothing.
		Popup.actionPopup(activity, "Not authorized", "You have not yet authorized a Ticketmaster account.  Would you like to do so now?", 
				new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(activity, TicketmasterLoginActivity.class);
						activity.startActivity(intent);
					}
				}, "Authorize", 
				new Runnable() {
					@Override
					public void run()
					{
						
					}
				}, "Cancel");
				// Always returns false, whatever isAuthorized reports.
				return false;
 
	}
	
	
}
