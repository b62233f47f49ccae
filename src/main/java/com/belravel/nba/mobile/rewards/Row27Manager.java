/*
 * Reports user actions to a remote rewards service from a background thread. init must run first:
 * it loads the stored user id, an email, from shared preferences, and setUserId and removeUserId
 * keep the static field and the stored value in step. requestReward builds a JSON event body,
 * signs it with HMAC-SHA256 using SECRET_KEY, and posts it with vendor, site and signature
 * headers. It then maps the reply to a LISTENER_RESPONSE code and clears the stored user on
 * failure. SITE_ID, VENDOR_ID and SECRET_KEY are never assigned in this class and are used
 * unchecked, so they must hold values before any request.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Row27Manager {
	
	public enum RewardedAction {
		OPEN_APP,
		LINK_ACCOUNT
	}

	public static boolean ROW_27_SERVICE_ENABLED;
	private static final String REQUEST_URL = "https://rewards.fanmaker.com/api/actions";

	/**
	 * The linked user's email; null means no linked account, and requests are then skipped.
	 */
	private static String USER_ID;
	private static final String PREF_NAME = "Preferences social settings activity";
	private static final String PREF_ROW_27_USER = "Preferences row 27 user id";
	
	public static String SITE_ID;
	public static String VENDOR_ID;
	public static String SECRET_KEY;
	
	public static final String NEW_USER_EMAIL_PARAM = "email";
	public static final String RETURNING_USER_EMAIL_PARAM = "user";
	
	public static final String LOGOUT_PATH = "/mobile/settings/logout";
	public static final String SIGNUP_PATH = "/mobile/home/validator";
	
	private static final String EVENT_TYPE = "belravel";
	private static final String EVENT_OPEN_APP_SUBJECT = "opened the app";
	private static final String EVENT_SUBTYPE_OPEN_APP = "mobile-app-open";
	private static final String EVENT_LINK_ACCOUNT_SUBJECT = "linked account";
	private static final String EVENT_SUBTYPE_LINK_ACCOUNT = "mobile-link-email";
	
	private static final String SIGN_ALGORITHM = "HMACSHA256";
	
	public static final int LISTENER_RESPONSE_SUCCESS = 1;
	public static final int LISTENER_RESPONSE_NO_MATCHING_USER = 2;
	public static final int LISTENER_RESPONSE_UNKNOWN_PROBLEM = 3;

	private static SharedPreferences prefs;
	private static Context context;
	
	/**
	 * Must be called before setUserId or removeUserId, which both use prefs.
	 */
	public static void init(Context c){

		context = c;
		
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		USER_ID = prefs.getString(PREF_ROW_27_USER, null);
	}
	
	public static void setUserId(String id){
		
		USER_ID = id;
		
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PREF_ROW_27_USER, id);
	    // commit writes synchronously, so the value is stored when this method returns.
	    editor.commit();
	}
	
	public static void removeUserId(){
		
		USER_ID = null;
		
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.remove(PREF_ROW_27_USER);
	    editor.commit();
	}
	
	public static String getUserId(){
		return USER_ID;
	}
	
	public static void requestReward(final RewardedAction action){
		requestReward(action, null);
	}
	
	/**
	 * Returns at once. Each call starts a new thread, and the listener is called on that thread,
	 * not on the UI thread.
	 */
	public static void requestReward(final RewardedAction action, final RewardListener listener){

		Thread sendRewardThread = new Thread(){
			
			@Override
			public void run() {
				sendSyncRewardRequest(action, listener);
			}
		};
		
		sendRewardThread.start();
	}
	
	private static void sendSyncRewardRequest(RewardedAction action, RewardListener listener) {
		
		// With no linked user, nothing is sent and the listener is not called.
		if(USER_ID == null)
			return;

		//build the request body
		String messageBody = null;

	   	int responseCode;
	   	
	   	Connection rewardConnection;
	   	String rewardResponseMessage;
	   	
	   	try {
			messageBody = getMessageString(action);
		} catch (JSONException e) {
			e.printStackTrace();
			DLog.v("Threw JSONException building message");
		}

	   	//build the authorization hash
	   	
	   	String authHash = hashMessage(SIGN_ALGORITHM, messageBody, SECRET_KEY);

	   	// The signature covers the exact body string that is posted, so the body must not change
	   	// between hashing and sending.
	   	HashMap<String, String> auth = new HashMap<>();
	   	auth.put("X-Rewards-Vendor", VENDOR_ID);
	   	auth.put("X-Rewards-Site", SITE_ID);
	   	auth.put("X-Rewards-Auth", authHash);
		auth.put("Connection", "Close");

		rewardConnection = ConnectionFactory.getConnection(
				REQUEST_URL,
				ConnectionFactory.RequestMethod.POST,
				messageBody.getBytes(),
				auth,
				null,
				false,
				false,
				true,
				30000,
				30000);
	   	
	   	responseCode = rewardConnection.code;
		DLog.v("Row 27 Response code: " +  responseCode);

	   	if(rewardConnection.data != null){
	   		rewardResponseMessage = new String(rewardConnection.data);
			DLog.v("Row 27 response message: " +  rewardResponseMessage);
	   	}

		// Stays 0 when a 200 reply has no body, so in that case the listener receives 0, which
		// matches none of the three constants.
		int listenerCode = 0;
		if(responseCode == 200)
		{
			JSONObject jsonMessage = null;
			if(rewardConnection.data != null)
			{
				try {
					jsonMessage = new JSONObject(new String(rewardConnection.data));
				} catch (JSONException e) {
					e.printStackTrace();
					listenerCode = 3;
				}
			}

			if(jsonMessage != null)
			{
				try 
				{
					// The error is read from key "1" of the reply. A JSON array contributes its
					// first element, and a string is used as it is.
					Object errorObj = jsonMessage.opt("1");
					
					boolean hasErrors = (errorObj != null);
					
					Object firstError = "";
					if(errorObj != null){ 
						
						if(errorObj instanceof JSONArray)
						{
							JSONArray errors = (JSONArray)errorObj;
							if(errors.length() > 0)
							{
								firstError = errors.get(0);
							}
						}
						else if(errorObj instanceof String)
						{
							firstError = errorObj;
						}

						// Only the exact text "No Matching User" counts as an error, and any other
						// value or an empty array yields success. Example: {"1":["No Matching
						// User"]} gives NO_MATCHING_USER, while {"1":["Other"]} gives SUCCESS.
						hasErrors = firstError.equals("No Matching User");
					}
					
					if(hasErrors)
					{
						listenerCode = LISTENER_RESPONSE_NO_MATCHING_USER;
					}
					else
					{
						listenerCode = LISTENER_RESPONSE_SUCCESS;
					}

				}
				catch (JSONException e) {
					DLog.v("JSON EXCEPTION");
					e.printStackTrace();
					listenerCode = LISTENER_RESPONSE_UNKNOWN_PROBLEM;
				}
			}
		}
		else
		{
			listenerCode = LISTENER_RESPONSE_UNKNOWN_PROBLEM;
		}
		
		// Both failure codes drop the stored user, so later requests are skipped until a new id is
		// set.
		if(listenerCode == LISTENER_RESPONSE_NO_MATCHING_USER || listenerCode == LISTENER_RESPONSE_UNKNOWN_PROBLEM)
		{
			removeUserId();
		}
		
		if(listener != null)
		{
			listener.onRewardReceived(listenerCode);
		}
	}

	private static String getMessageString(RewardedAction action) throws JSONException
	{
		JSONObject jsonMessage = new JSONObject();
		JSONArray jsonData = new JSONArray();
		JSONObject jsonDataDetail = new JSONObject();

		JSONObject jsonDataUser = new JSONObject();
		// The user is identified by USER_ID with identity type "email".
		jsonDataUser.put("identity", USER_ID);
		jsonDataUser.put("identity_type", "email");

		JSONObject jsonDataDetailEvent = new JSONObject();
		// A fresh random identifier is generated for every event.
		jsonDataDetailEvent.put("identifier", UUID.randomUUID().toString());
		jsonDataDetailEvent.put("points", "0");
		
		Calendar rightNow = Calendar.getInstance();
		// Both offsets are in milliseconds, so dividing by 60000 gives minutes. Example: UTC+2
		// with no daylight saving gives 7200000/60000 = 120.
		int utcOffset = (rightNow.get(Calendar.ZONE_OFFSET) + rightNow.get(Calendar.DST_OFFSET))/60000;
		
		jsonDataDetailEvent.put("utc_offset", utcOffset);
		jsonDataDetailEvent.put("timestamp", System.currentTimeMillis());
		jsonDataDetailEvent.put("type", EVENT_TYPE);

		switch(action)
		{
			case LINK_ACCOUNT:
				jsonDataDetailEvent.put("subject", EVENT_LINK_ACCOUNT_SUBJECT);
				jsonDataDetailEvent.put("subtype", EVENT_SUBTYPE_LINK_ACCOUNT);
				break;
			case OPEN_APP:
				jsonDataDetailEvent.put("subject", EVENT_OPEN_APP_SUBJECT);
				jsonDataDetailEvent.put("subtype", EVENT_SUBTYPE_OPEN_APP);
				break;
		}
		
		//internal id is always "1"
		jsonDataDetail.put("internal_id", "1");
		jsonDataDetail.put("user", jsonDataUser);
		jsonDataDetail.put("event", jsonDataDetailEvent);
		jsonData.put(jsonDataDetail);
		
		jsonMessage.put("data", jsonData);
		return jsonMessage.toString();
	}

	private static String hashMessage(String algorithm, String message, String key)
	{
		DLog.v("hashing Row27 message: message: " + message);
		
		// Key bytes use the platform default charset, and so do the message bytes passed to
		// doFinal.
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), algorithm);
		
		// If the algorithm is unavailable or the key is rejected, the method returns an empty
		// string, and the caller still sends the request with that value.
		Mac mac = null;
		try 
		{
			mac = Mac.getInstance(algorithm);
		}
        catch (NoSuchAlgorithmException e) 
        {
        	DLog.v("NoSuchAlgorithmException thrown");
			e.printStackTrace();
			return "";
        }

		try 
		{
			mac.init(signingKey);
		} 
		catch (InvalidKeyException e) 
		{
        	DLog.v("InvalidKeyException thrown");
			e.printStackTrace();
			return "";
		}
		
		byte[] resultBytes = mac.doFinal(message.getBytes());

		String result = bytesToHex(resultBytes);
		DLog.v("hash result to hex: " + result);
		
		return result;
	}
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Example: byte -1 masks to 255
	 * and gives "ff", and 0x0A gives "0a".
	 */
	private static String bytesToHex(byte[] bytes) {
	    final char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	    char[] hexChars = new char[bytes.length * 2];
	    int v;
	    for ( int j = 0; j < bytes.length; j++ ) {
	        v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	
	
	/**
	 * Receives a LISTENER_RESPONSE code, or 0 for a 200 reply with no body, on the request thread.
	 */
	public interface RewardListener
	{
		void onRewardReceived(int responseCode);
	}
}
