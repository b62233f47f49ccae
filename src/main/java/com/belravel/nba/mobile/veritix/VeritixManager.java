/*
 * Keeps the Veritix sign-in state (token, expiration, authorized flag, username, picture, email
 * and an acknowledgment flag) in static fields that mirror a private SharedPreferences file.
 * initialize loads every stored value into the fields, so it must run before the getters can
 * return saved values; until then they return the field defaults (null or false). Each setter
 * updates its field and commits the matching key at once, and logout resets the fields and removes
 * those keys. The password passed to setPwd is held only in memory and is never written to the
 * file.
 */
package com.belravel.nba.mobile.veritix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;

public class VeritixManager
{
	public static final String PREFERENCES_FILE_NAME = "Veritix manager pref file name";
	private static final String PREFERENCE_ACCESS_TOKEN = "Veritix manager pref access token";
	private static final String PREFERENCE_EXPIRATION = "Veritix manager pref expires in";
	private static final String PREFERENCE_AUTHORIZED = "Veritix manager pref Authorized";
	private static final String PREFERENCE_USERNAME = "Veritix manager pref username";
    private static final String PREFERENCE_USER_PIC = "Veritix manager pref user pic";
    private static final String PREFERENCE_USER_EMAIL ="Veritix manager pref user email";
    public static final String PREFERENCE_HAS_ACKED ="Veritix manager pref has acked";
/**
 * Loaded by initialize, but nothing in this class writes it back, so assigning it here changes
 * only the in-memory value.
 */
public static 	boolean HAS_ACKED;
	private static String accessToken = null;
	private static String tokenExpiration = null;
	private static boolean authorized = false;
	private static String accountId;
	private static String pwd;
	private static String user_pic;
    private static String user_email;

	public static void initialize(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		accessToken = settings.getString(PREFERENCE_ACCESS_TOKEN, null);
		tokenExpiration = settings.getString(PREFERENCE_EXPIRATION, null);
		authorized = settings.getBoolean(PREFERENCE_AUTHORIZED, false);
		// Username, picture and email default to "" rather than null, the same values logout
		// resets them to, so after initialize an empty string means no one is signed in.
		accountId = settings.getString(PREFERENCE_USERNAME, "");
		user_pic = settings.getString(PREFERENCE_USER_PIC, "");
        user_email = settings.getString(PREFERENCE_USER_EMAIL, "");
        HAS_ACKED=settings.getBoolean(PREFERENCE_HAS_ACKED, false);

		AccountUtils.printAuthData("Veritix", accessToken, tokenExpiration, true);
	}

	public static boolean isAuthorized()
	{
		return authorized;
	}

	public static String getAccessToken()
	{
		return accessToken;
	}

	public static String getTokenExpiration()
	{
		return tokenExpiration;
	}

	public static String getAccountId()
	{
		return accountId;
	}

	public static String getUserPic()
	{
		return user_pic;
	}

    public static String getUserEmail()
    {
        return user_email;
    }

	/**
	 * Sets authorized to true whatever token and expiration are passed, and saves all three keys
	 * in one commit.
	 */
	public static void setAuthInfo(Context context, String token, String expiration)
	{
		accessToken = token;
		tokenExpiration = expiration;
		authorized = true;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor authSaver = settings.edit();
		authSaver.putString(PREFERENCE_ACCESS_TOKEN, token);
		authSaver.putString(PREFERENCE_EXPIRATION, expiration);
		authSaver.putBoolean(PREFERENCE_AUTHORIZED, authorized);
		// commit writes synchronously on the calling thread; its boolean result is ignored, so a
		// failed write leaves the fields updated but the file unchanged.
		authSaver.commit();
	}

	public static String getPwd()
	{
		return pwd;
	}

	/**
	 * Only this field is set: the value is lost when the process ends, and logout does not clear
	 * it.
	 */
	public static void setPwd(String p)
	{
		pwd = p;
	}

	public static void setUserName(Context context, String username)
	{
		accountId = username;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor authSaver = settings.edit();
		authSaver.putString(PREFERENCE_USERNAME, username);
		authSaver.commit();
	}

	public static void setUserPic(Context context, String pic)
	{
        user_pic = pic;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor authSaver = settings.edit();
		authSaver.putString(PREFERENCE_USER_PIC, pic);
		authSaver.commit();
	}

    public static void setUserEmail(Context context, String email)
    {
        user_email = email;

        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        Editor authSaver = settings.edit();
        authSaver.putString(PREFERENCE_USER_EMAIL, email);
        authSaver.commit();
    }
    /**
     * Token and expiration go back to null and the profile strings to "", the same values
     * initialize gives an empty file. pwd, HAS_ACKED and the PREFERENCE_HAS_ACKED key are left as
     * they are.
     */
    public static void logout(Context context)
	{
		DLog.v("Logging out of Veritix");

		accessToken = null;
		tokenExpiration = null;
		authorized = false;
		accountId = "";
		user_pic = "";
        user_email = "";

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor prefEditor = settings.edit();

		prefEditor.remove(PREFERENCE_ACCESS_TOKEN);
		prefEditor.remove(PREFERENCE_EXPIRATION);
		prefEditor.remove(PREFERENCE_AUTHORIZED);
		prefEditor.remove(PREFERENCE_USERNAME);
		prefEditor.remove(PREFERENCE_USER_PIC);
        prefEditor.remove(PREFERENCE_USER_EMAIL);

		// A single commit applies all six removals together.
		prefEditor.commit();
	}

}
