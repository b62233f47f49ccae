package com.belravel.nba.mobile.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Utils for Facebook logout and grabbing info from the users 
 * profile when available, kept in a central spot
 */
public class FacebookManager extends Activity {

	private static final String PREFERENCES_FILE_NAME = "Facebook manager pref file name";
	private static final String PREFERENCE_USER_NAME = "Facebook manager pref user name";
	private static final String PREFERENCE_USER_EMAIL = "Facebook manager pref user email";
	private static final String PREFERENCE_USER_PIC = "Facebook manager pref user pic";
	private static final String PREFERENCE_USER_FULL_PROFILE = "Facebook manager pref user full profile";
	private static final String PREFERENCE_ACCESS_TOKEN = "Facebook manager pref access token";
	
	//user values
	private static String user_pic;
	private static String user_email;
	private static String username;

	private static ProfileTracker tracker;
	public static void initializeFacebook(Context context){
		// The tracker fires onNewProfile whenever the current Facebook profile changes, including
		// to null on logout.
		tracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) 
			{
				onNewProfile(currentProfile);
			}
		};
	}

	public static Profile profile; 
	private static void onNewProfile(Profile newProfile)
	{
		profile = newProfile;
		if (newProfile != null)
		{
			DLog.v("Facebook", "onCurrentProfileChanged " + newProfile.getFirstName());
		}
		// The me request runs even when the new profile is null, using whatever access token is
		// current.
		getUserFromMeRequest();
	}
	
	private static void getUserFromMeRequest()
	{
		GraphRequest request = GraphRequest.newMeRequest( AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() 
		{   
			@Override
			public void onCompleted(JSONObject json, GraphResponse response) { 
				storeUserProfile(json);
			} });
		request.executeAsync();
	}

	/*
	 * Returns the facebook username of the current logged in user
	 */
	public static String getStoredUserName( Context context )
	{
		DLog.v("Facebook", "getStoredUserName: username is currently: " +username);
		// An empty cached name counts as unset, so preferences are read again; the email and pic
		// getters only treat null as unset.
		if(username != null && username.length() > 0)
		{
			return username;
		}
		
		SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_FILE_NAME, Context.MODE_PRIVATE );
		
		username = preferences.getString( PREFERENCE_USER_NAME, "");
		return username;
		
	}
	

	/*
	 * Returns the facebook assigned user email for the current logged in user
	 */
	public static String getStoredUserEmail( Context context )
	{
		if ( user_email != null ) {
			return user_email;
		}
		
		SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_FILE_NAME, Context.MODE_PRIVATE );
		user_email = preferences.getString( PREFERENCE_USER_EMAIL, "");
		
		return user_email;
	}
	/*
	 * Returns the facebook assigned image for the current logged in user
	 */
	public static String getStoredUserProfilePic( Context context )
	{
		if ( user_pic != null ) {
			return user_pic;
		}
		
		SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_FILE_NAME, Context.MODE_PRIVATE );
		user_pic = preferences.getString( PREFERENCE_USER_PIC, "");
		
		return user_pic;
	}

 /*
	* This initiates logout from both the application and facebook
	*/
	public static void logoutLocal( Context context )
	{
		DLog.v("SSO|Facebook", "Logging out of Facebook");
		
		// Cached fields are set to "" rather than null, so the email and pic getters return ""
		// without rereading preferences until restart.
		LoginManager.getInstance().logOut();
		
		username = "";
		user_pic = "";
		user_email = "";
		
		SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_FILE_NAME, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove( PREFERENCE_ACCESS_TOKEN );
		editor.remove( PREFERENCE_USER_NAME );
		editor.remove( PREFERENCE_USER_PIC );
		editor.remove( PREFERENCE_USER_EMAIL );
		editor.remove( PREFERENCE_USER_FULL_PROFILE );
		
		// commit writes synchronously, so the keys are gone before this method returns.
		editor.commit();
	}

	/*
	 * Stores the values collected from Facebook about the user for future uses
	 */
	private static void storeUserProfile( JSONObject profile )
	{
		//can't really do anything useful if we don't have the remote user
		if ( profile == null ) { return; }
		
		Log.i("profile json", profile.toString());
		ProfileData profileData = new ProfileData();
		
		String id = "";
		
		// A missing email leaves user_email at its previous value, which is then still passed to
		// setEmail.
		try 
		{ user_email = profile.getString("email"); } catch (JSONException e) 
		{ e.printStackTrace(); }
		
		if(user_email!=null){
			profileData.setEmail(user_email, "FACEBOOK");
		}

		// When id is missing, the picture link is built with an empty id.
		try {
			if(profile.getString("id") != null){
				id = profile.getString("id");
			}
		} catch (JSONException e) { 
			
		}

		user_pic = "https://graph.facebook.com/" + id + "/picture";
		
		profileData.setProfilePic(user_pic, "FACEBOOK");
		
		// get the users name
		try {
			profileData.setFirst(profile.getString("first_name"), "FACEBOOK" );
			profileData.setLast(profile.getString("last_name"), "FACEBOOK" );
			username = profileData.getFirst() + " " + profileData.getLast();
		} catch (JSONException e) {
			DLog.v("YCAuth|Facebook", "Error getting first and last name");
		}
		
		Gson gson = new Gson();
		// The values and the whole profile as JSON are kept in preferences, where the getters read
		// them after a restart.
		SharedPreferences.Editor editor = FacebookSdk.getApplicationContext().getSharedPreferences( PREFERENCES_FILE_NAME, Context.MODE_PRIVATE ).edit();
		editor.putString( PREFERENCE_USER_NAME, username );
		editor.putString( PREFERENCE_USER_EMAIL, user_email );
		editor.putString( PREFERENCE_USER_PIC, user_pic );
		editor.putString( PREFERENCE_USER_FULL_PROFILE, gson.toJson(profileData) );
		editor.commit();
	}
	
}
