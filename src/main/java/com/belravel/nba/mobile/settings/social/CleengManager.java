/*
 * Keeps one signed-in account's token, expiry, authorization flag, username, picture and email in
 * static fields and mirrors them into a private SharedPreferences file so they survive restarts.
 * initialize loads the file into the fields and must run before the getters are used; until then
 * they return Java defaults, null or false. Each setter updates its field and then commits only
 * its own key, and logout clears the fields and removes every stored key except the
 * acknowledgement flag. The password is held only in memory and never written to the file.
 */
package com.belravel.nba.mobile.settings.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;

public class CleengManager {

	/**
	 * Public, as is PREFERENCE_HAS_ACKED, so other code can open the same file and reach that key.
	 */
	public static final String PREFERENCES_FILE_NAME = "Cleeng manager pref file name";

	private static final String PREFERENCE_ACCESS_TOKEN = "Cleeng manager pref access token";
	private static final String PREFERENCE_EXPIRATION = "Cleeng manager pref expires in";
	private static final String PREFERENCE_AUTHORIZED = "Cleeng manager pref Authorized";
	public static final String PREFERENCE_HAS_ACKED = "Cleeng manager pref has acked";
	private static final String PREFERENCE_USER_PIC = "Cleeng manager pref user pic";
	private static final String PREFERENCE_USER_EMAIL = "Cleeng manager pref user email";
	private static final String PREFERENCE_USERNAME = "Cleeng manager pref username";

	/**
	 * Static, so every caller in the process shares one account state.
	 */
	private static String accessToken;
	private static String tokenExpiration;
	private static boolean authorized;
    private static String accountId;
    private static String user_pic;
    private static String user_email;
	private static String pwd;

    /**
     * Loaded by initialize but never written by this class; logout does not remove its key, so the
     * acknowledgement outlives a sign-out.
     */
    public static boolean HAS_ACKED;
	
	public static void initialize(Context context) {
        
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
		// A missing token or expiry loads as null while the profile strings load as empty, the
		// same values logout assigns, so a fresh install and a signed-out user look identical.
		accessToken = settings.getString(PREFERENCE_ACCESS_TOKEN, null);
		tokenExpiration = settings.getString(PREFERENCE_EXPIRATION, null);
		authorized = settings.getBoolean(PREFERENCE_AUTHORIZED, false);
        accountId = settings.getString(PREFERENCE_USERNAME,"");
        user_pic = settings.getString(PREFERENCE_USER_PIC, "");
        user_email = settings.getString(PREFERENCE_USER_EMAIL, "");
        HAS_ACKED = settings.getBoolean(PREFERENCE_HAS_ACKED, false);
        AccountUtils.printAuthData("Cleeng",accessToken, tokenExpiration,true);

	}
	
	public static boolean isAuthorized() {
		return authorized;
	}
	
	public static String getAccessToken() {
		return accessToken;
	}
	public static String getTokenExpiration() {
		return tokenExpiration;
	}

    public static String getAccountId() {
        return accountId;
    }
    
    public static String getUserPic(){
    	return user_pic;
    }
    
    public static String getUserEmail(){
    	return user_email;
    }

	/**
	 * Marks the account authorized for any token passed, even null, and keeps the expiry exactly
	 * as given without parsing, so "3600" is stored and returned as "3600".
	 */
	public static void setAuthInfo(Context context, String access_token, String expires_in_seconds) {
        accessToken = access_token;
        tokenExpiration = expires_in_seconds;
        authorized = true;

        // attempt to get the sharedPreferences for this app
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_ACCESS_TOKEN, access_token);
        editor.putString(PREFERENCE_EXPIRATION, expires_in_seconds);
        editor.putBoolean(PREFERENCE_AUTHORIZED, authorized);
        // commit writes synchronously on the caller's thread, so the values are on disk before
        // this method returns.
        editor.commit();

	}
	
	public static String getPwd() {
		return pwd;
	}
	
	/**
	 * Only the static field changes; the password is not persisted and is gone once the process
	 * ends.
	 */
	public static void setPwd(String pwd) {
		CleengManager.pwd = pwd;
	}

    /**
     * Stored under the username key but returned by getAccountId, so the name passed here is what
     * getAccountId later reports.
     */
    public static void setUserName(Context context, String name) {
        accountId = name;

        // attempt to get the sharedPreferences for this app
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_USERNAME, name);
        editor.commit();
    }
    
    public static void setUserPic(Context context, String pic) {
        user_pic = pic;

        // attempt to get the sharedPreferences for this app
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_USER_PIC, pic);
        editor.commit();
    }
    public static void setUserEmail(Context context, String email) {
        user_email = email;

        // attempt to get the sharedPreferences for this app
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_USER_EMAIL, email);
        editor.commit();
    }

	/**
	 * Clears memory first, then removes the matching keys, so a later initialize reloads null,
	 * null, false and empty strings.
	 */
	public static void logout(Context context) {
		DLog.v("Logging out of Cleeng");
		
		accessToken = null;
		tokenExpiration = null;
		authorized = false;
        accountId = "" ;
        user_pic = "" ;
        user_email = "" ;

        // attempt to get the sharedPreferences for this app
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(PREFERENCE_ACCESS_TOKEN);
		editor.remove(PREFERENCE_EXPIRATION);
		editor.remove(PREFERENCE_AUTHORIZED);
		editor.remove(PREFERENCE_USERNAME);
		editor.remove(PREFERENCE_USER_PIC);
		editor.remove(PREFERENCE_USER_EMAIL);
		editor.commit();
		
	}
	
}
