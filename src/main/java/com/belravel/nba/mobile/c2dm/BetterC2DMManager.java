package com.belravel.nba.mobile.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.android.integrations.rover.RoverIntegration;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.Bus;
import com.belravel.common.android.bus.events.PushNotificationRegistrationEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.messagecentre.Message;
import com.belravel.nba.mobile.messagecentre.MessageCache;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobileapp.BuildConfig;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Android push notification manager.
 *
 */
public class BetterC2DMManager {


	/**
     * String representing the name of the file holding shared preferences
     */
	public static final String PREFERENCES_FILE_NAME = "C2DM Preferences File Name";
	
	/**
	 * Whether or not the manager is currently asynchronously submitting device information.
	 */
	private static boolean submitting = false;
	
	/** 
	 * String literals used to reference fields in the google push messages.
	 **/
	public static final String FIELD_ACTION = "action";
	public static final String FIELD_SOUND = "sound";
	public static final String FIELD_TAG = "ycTags";
	public static final String FIELD_TYPE = "ycType";
	public static final String FIELD_GAME_ID = "id";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_MESSAGE = "message";
	public static final String FIELD_GEOFENCE_ID = "ycGeofenceId";
	public static final String FIELD_YC_ALERT = "ycAlert";
	public static final String FIELD_YC_SOUND = "ycSound";
	public static final String PUSH_ID = "push_id";

	/** Collapse key for messages to collapse**/
	public static final String COLLAPSE_KEY = "collapse_key";
	
	public static final String VALUE_DEFAULT = "default";

	public static final String VALUE_ATTACHMENT = "ycAttachmentUrl";
	
	public static final String NOTIFICATION_LINE_SEPARATOR = "\\n";

	/** preference strings for storage **/
	public static final String PREF_REGISTRATION_KEY = "Pref Registration Key";
	public static final String PREF_REGISTRATION_DEVICE_ID = "Pref Registration Device Id";
	public static final String PREF_HAS_OPTED_IN = "Pref Has Opted In";
	public static final String PREF_HAS_ACKED = "Pref Has Acked";
	public static final String PREF_GEOFENCED_PUSH_TAGS = "Pref Geofenced Push Tags";
	public static final String PREF_EVENT_PUSH_TAGS = "Pref Event Push Tags";
	/** The Geofenced push Tag ID. */
	public static final String GEOFENCED_PUSH_TAG = "GEOFENCED_PUSH";
	
	/**
	 * Preference ID of the geofenced push NotificationTag, used as a key for determining
	 * whether geopush is enabled. It uses GEOFENCED_PUSH_TAG as the tag_id.
	 */
	public static final String PREF_GEOFENCED_PUSH = "Pref Geofenced Push Enabled";

	public static String REGISTRATION_KEY = null;
	public static String REGISTRATION_DEVICE_ID = null;
	public static boolean HAS_OPTED_IN = false;
	public static boolean HAS_ACKED = false;

	public static ArrayList<FavoritePlayer> favoritePlayers;
	public static boolean playerPushEnabled = false;

	public static int msg_id = 100;
	private static Context context;
	private static NotificationManager manager;
	private static SharedPreferences prefs;
	private static RegistrationListener listener;
	private static String ticker_text;
	public static String icon;
	public static int icon_id;
	private static ArrayList<PushInterceptor> pushInterceptors = new ArrayList<PushInterceptor>();

	//all tags without team based ones
	private static NotificationTags tag_data;

	//team based tags
	private static HashMap<String,NotificationTags> teamTagMap;

	public enum C2DMCode{
		REGISTRATION_SUCCESS,
		UNREGISTRATION_SUCCESS,
		REGISTRATION_ERROR_GENERAL,
		UNREGISTRATION_ERROR_GENERAL,
		REGISTRATION_ERROR_DEVICE_ID
	}

	/**
	 * Callback interface for results of C2DM requests to the push notification server.
	 */
	public interface RegistrationListener{
		public void onRegistrationSuccess(C2DMCode code);
		public void onRegistrationError(C2DMCode code);
		public void onSettingsUpdateSuccess();
		public void onSettingsUpdateError();
	}

	//Test tags
	public static final String TEST_TAG_ID = "YC_TEST_4";
	public static final String ALTERNATIVE_TEST_TAG_ID = "YC_TEST_5";
	public static final String MESSAGE_INTENT_ACTION_STRING = "com.exampleco.league.team_";

	/** Geofenced push tags to include in the push tag list. */
	private static Set<String> geofence_tags;
	/** Event push tags */
	public static Set<String> event_push_tags;

	public static boolean EVENT_NOTIFICATION_ENABLED = false;

	private static Target target;

	// Notification Channel constants

	// ID of the Notification Channel used for push notifications
	public static final String NOTIFICATION_CHANNEL_ID = "YC NOTIFICATION_CHANNEL";

	private static final String INTEGRATION_IGNORE_NODE = "IntegrationIgnoreExtras";
	private static final String INTEGRATION_IGNORE_ITEM_NODE = "Item";
	private static final String INTEGRATION_IGNORE_EXTRA_ATTR_NAME = "ExtraName";
	private static final String INTEGRATION_IGNORE_EXTRA_VALUE_NODE = "Value";
	private static final String INTEGRATION_IGNORE_EXTRA_ATTR_INTEGRATION = "Integration";

	private static boolean isRUNZL = false;
	private static final String RU_NZL_APP_ID = "RU_NZL";
	/**
	 * Initializes the notification tags, interceptors and stored registration data.
	 * This method should be called once per app, but there is no notification or metric
	 * if this has been called multiple times.
	 * @param c the context
	 */
	
	public static void init(Context c) {
		DLog.v(Config.APP_ID);
		if (Config.APP_ID.equals(RU_NZL_APP_ID)) {
			isRUNZL = true;
			DLog.v("PushSettings", "APP_ID " + Config.APP_ID + " value now is " + isRUNZL);
		}
		context = c;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Node n = NodeFactory.nodeFromRawXmlResource(context, R.raw.notifications_config);

		icon = n.getTextForChild("Icon");
		icon_id = R.drawable.app_push;
		ticker_text = n.getTextForChild("TickerText");

		tag_data = new NotificationTags(n);
		geofence_tags = new HashSet<String>();
		if (EVENT_NOTIFICATION_ENABLED) {
			event_push_tags = new HashSet<String>();
		}

		if (n.getBooleanChildWithName("AddDefaultInterceptor")) {
			DefaultPushInterceptor dpi = new DefaultPushInterceptor();
			registerPushInterceptor(dpi);
		}

		if (n.hasChildWithName(INTEGRATION_IGNORE_NODE)) {
			Node ignoreExtrasNode = n.getChildWithName(INTEGRATION_IGNORE_NODE);
			NotificationConfigInterceptor interceptor = new NotificationConfigInterceptor(ignoreExtrasNode);
			registerPushInterceptor(interceptor);
		}

		if (Config.GEOFENCED_APP_EVENTS_ENABLED) {
			NotificationTag gtag = getGeofencedTag();
			tag_data.add(gtag);
		}

		// Create our preferences object
		SharedPreferences prefs = getPreferences(c);

		//retrieve all device-specific data
		REGISTRATION_KEY = prefs.getString(PREF_REGISTRATION_KEY, null);
		REGISTRATION_DEVICE_ID = prefs.getString(PREF_REGISTRATION_DEVICE_ID, null);

		//notify any activities we're registered
		if(REGISTRATION_KEY != null && REGISTRATION_DEVICE_ID != null){
			Bus eventBus = Bus.getBus(true);
			eventBus.post(new PushNotificationRegistrationEvent(REGISTRATION_KEY, REGISTRATION_DEVICE_ID));
			RxBus.getInstance().post(new PushNotificationRegistrationEvent(REGISTRATION_KEY, REGISTRATION_DEVICE_ID));
		}

		//set whether or not the user has opted in or acked, based on previous entries in the database.
		HAS_ACKED = prefs.getBoolean(PREF_HAS_ACKED, false);
		HAS_OPTED_IN = prefs.getBoolean(PREF_HAS_OPTED_IN, false);

		// for all tags that the user can modify, retrieve its C2MD preference, defaulting to the tag's hidden flag if not present
		for(NotificationTag tag : tag_data){
			tag.enabled = prefs.getBoolean(tag.pref_string, tag.hidden);
		}

		// getTeamTagMap runs twice in init; the second result replaces the first.
		teamTagMap = getTeamTagMap(context);
		//get the push settings for geofenced push tags from prefs
		if(prefs.contains(PREF_GEOFENCED_PUSH_TAGS)){
			String geopush_tags = prefs.getString(PREF_GEOFENCED_PUSH_TAGS, "");

			// Tokens are trimmed here, but event tags below are not.
			StringTokenizer strtok = new StringTokenizer(geopush_tags, ",");

			while(strtok.hasMoreTokens()){
				String strTokenKey = strtok.nextToken();
				geofence_tags.add(strTokenKey.trim());
			}
		}

		// Fetch the event push tags
		if (prefs.contains(PREF_EVENT_PUSH_TAGS)) {
			String event_push_tag_str = prefs.getString(PREF_EVENT_PUSH_TAGS, "");
			StringTokenizer strtok = new StringTokenizer(event_push_tag_str, ",");
			event_push_tags = new HashSet<String>();
			while (strtok.hasMoreTokens()) {
				event_push_tags.add(strtok.nextToken());
			}
		}

		//get the push settings for all team based tags from prefs
		teamTagMap = getTeamTagMap(context);

		// Notification channels are required as of Android Oreo.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			CharSequence name = context.getString(R.string.notification_channel_name);
			String description = context.getString(R.string.notification_channel_description);
			// The channel id must match NOTIFICATION_CHANNEL_ID used by the builders, or
			// notifications posted to it will not appear on Android O and later.
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "App notifications", android.app.NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription(description);
			manager.createNotificationChannel(channel);
		}
	}

	/**
	 * Retrieves a mapping of team tri codes to notification tags for that team.
	 * @return the mapping of team tri codes to team tags.
	 */
	private static HashMap<String, NotificationTags> getTeamTagMap(Context context) {
		HashMap<String, NotificationTags> team_ids = new HashMap<String, NotificationTags>();
		SharedPreferences prefs = getPreferences(context);
		DLog.v("PushSettings", "Came in getTeamTagMap");
		Node teams_n;
		if(isRUNZL) {
			teams_n = ConfigLoader.retrieveConfig("teams_for_pushsettings");
		}
		else {
			teams_n = ConfigLoader.retrieveConfig("teams_d");
		}
		List<Node> team_list = teams_n.getChildrenWithName("Team");
		for(Node team_n : team_list){
			DLog.v("PushSettings", "teamnode object for " + team_n.getAttributeWithName("Id"));
			if(prefs.contains(team_n.getAttributeWithName("Id"))) {
				DLog.v("PushSettings", "Found tags for: " + team_n.getAttributeWithName("FullName"));
				String tag_string = prefs.getString(team_n.getAttributeWithName("Id"), "");
				List<String> tags = Arrays.asList(tag_string.split(","));

				/** Create a new set of tags for each team. We will store these, with modified
				 * tag IDs, in a map of team tri codes/NotificationTags.
				 */
				 
				Node team_tags = NodeFactory.nodeFromRawXmlResource(context, R.raw.team_notifications_config);
				NotificationTags nftags = new NotificationTags(team_tags);
				String tri_code = team_n.getAttributeWithName("TriCode");
				for(NotificationTag tag : nftags){
					/** Modify the tag ID of each to be specific to the team. */
					 
					if(isRUNZL == false) {
						tag.tag_id = tri_code.toUpperCase(Locale.ENGLISH)+"_"+tag.tag_id;
					}
					else {
						tag.tag_id = team_n.getAttributeWithName("Id")+"_"+tag.tag_id;
					}

					/** get the enabled value from prefs **/
					tag.enabled = tags.contains(tag.tag_id);
					DLog.v("EXAMPLECO C2DM Manager", "Tag "+tag.tag_id+" enabled? "+tag.enabled);
				}

				team_ids.put(tri_code, nftags);
			}
		}
		return team_ids;
	}

	/**
	 * The prefs instance is cached for the process, so the first Context passed wins.
	 */
	private static SharedPreferences getPreferences(Context c) {
		if(prefs == null)
			prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		return prefs;
	}
	
	/**
	 * A callback called when Google provides us with a registration key
	 * @param opt_in
	 */
	public static void onRegistrationComplete(boolean opt_in) {

		//set the registration key newly returned
		REGISTRATION_KEY = getPreferences(context).getString(PREF_REGISTRATION_KEY, null);

		// If we have a registration key, pass it through to third party integrations
		if (REGISTRATION_KEY != null) {
			YinzThirdPartyIntegrationManager.setPushToken(REGISTRATION_KEY);
		}
		
		if(opt_in){
			//with our new registration key and registration id, we need to POST to the server
			
			if(REGISTRATION_DEVICE_ID == null){
				REGISTRATION_DEVICE_ID = getDeviceId();
				if(REGISTRATION_DEVICE_ID == null){
					return;
				}
			}
			
			//we have the device id, so make note that we have now opted in
			submitToPushServer(true);

			//notify any activities we're registered
			Bus eventBus = Bus.getBus(true);
			eventBus.post(new PushNotificationRegistrationEvent(REGISTRATION_KEY, REGISTRATION_DEVICE_ID));
			RxBus.getInstance().post(new PushNotificationRegistrationEvent(REGISTRATION_KEY, REGISTRATION_DEVICE_ID));

			//register the push opt in event with Analytics
			AnalyticsManager.registerAction("PUSH_OPT_IN", "", "", "");

		} else {//not opt_in === opt out
			// Let our listener know that we're unregistered
			if (listener != null) {
				listener.onRegistrationSuccess(C2DMCode.UNREGISTRATION_SUCCESS);
			}
			/*
			 * Tell server to null this device's push key
			 * call via AsyncTask so it doesn't block the UI
			 */
			new TokenUploadAsyncTask(context, false).execute(false);
			//register the push opt out event with analytics
			AnalyticsManager.registerAction("PUSH_OPT_OUT", "", "", "");

		}

	}

	/**
	 * This runs on the background task and posts the opt-out request, then clears the stored
	 * registration key whatever the response was.
	 */
	private static void registerOptOut() {
		String REGISTRATION_DEVICE_ID = BetterC2DMManager.REGISTRATION_DEVICE_ID;
		String APP_ID = context.getString(R.string.app_id);
		String VERSION = context.getString(R.string.app_push_server_version);
		String REGISTRATION_KEY = BetterC2DMManager.REGISTRATION_KEY;
		
		DLog.v("EXAMPLECO C2DM Manager", "calling setTags()");
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("id", REGISTRATION_DEVICE_ID);
		} catch (JSONException e) {
		}

		try {
			jsonObject.put("platform", "ANDROID");
		} catch (JSONException e) {
		}

		try {
			jsonObject.put("app_id", APP_ID);
		} catch (JSONException e) {
		}

		try {
			jsonObject.put("version", VERSION);
		} catch (JSONException e) {
		}

		try {
			DLog.v("EXAMPLECO C2DM Manager", "token being added: "+REGISTRATION_KEY);
			jsonObject.put("token", REGISTRATION_KEY);
		} catch (JSONException e) {
			DLog.v("Caught exception putting token: "+e.getMessage());
		}

		try {
			if(context!= null)
				jsonObject.put("install_id", AnalyticsManager.getUserId(context));
		} catch (JSONException e) {
			DLog.v("Caught exception adding install_id"+e.getMessage());
		}

		try {
			jsonObject.put("vendor_id", AnalyticsManager.advertisingId);
		} catch (JSONException e) {
			DLog.v("Caught exception adding vendor_id"+e.getMessage());
		}

		try {
			jsonObject.put("YID", AnalyticsManager.yinzId);
		} catch (JSONException e) {
			DLog.v("Caught exception adding YID "+e.getMessage());
		}
		
		DLog.v("EXAMPLECO C2DM Manager", "JSON object: " + jsonObject.toString());

		//create a new connection
		ConnectionFactory.getConnection(
				context.getResources().getString(
						R.string.push_server_url)
						+ context.getResources().getString(
						R.string.PUSH_PATH_OPTOUT),
				ConnectionFactory.RequestMethod.POST,
				jsonObject.toString().getBytes(),
				null,
				null,
				true,false, false);
		
		/*
		 * Now mark the user as unregistered in prefs and in memory
		 */
		markUserAsUnregistered();
	}
	
	/**
	 * Only the key is cleared; the device id and the opt-in flag stay in prefs.
	 */
	private static void markUserAsUnregistered() {
		if (context != null) {
			SharedPreferences prefs = getPreferences(context);
			SharedPreferences.Editor e = prefs.edit();
			e.remove(PREF_REGISTRATION_KEY);
			e.apply();
		}
		REGISTRATION_KEY = null;
	}

	/**
	 * The opt-in state is flipped to the opposite of the attempted action. A failed opt-in leaves
	 * the user opted out, and a failed opt-out leaves the user opted in.
	 */
	public static void onRegistrationError() {
		if(HAS_OPTED_IN){
			setOptIn(false);

			if (listener != null)
				listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_GENERAL);
		}else{
			setOptIn(true);

			if (listener != null)
				listener.onRegistrationError(C2DMCode.UNREGISTRATION_ERROR_GENERAL);
		}
	}
	
	/**
	 * Are we currently registered for push?
	 * @return whether the user has opted in and a registration key is present
	 */
	public static boolean isRegistered(){
		return HAS_OPTED_IN && !TextUtils.isEmpty(REGISTRATION_KEY);
	}

	
	/**
	 * Messages are dropped while no registration key is stored, before interceptors run.
	 */
	public static void handleIncomingMessage(Context c, Intent intent) {
		DLog.v("Received message: tag: "+intent.getStringExtra(FIELD_TAG));
		if(REGISTRATION_KEY == null || REGISTRATION_KEY.length() == 0) {
			DLog.v("Received message, but registration key is null, so do not display message.");
			return;
		}
		// certain messages are intended to be processed and displayed only by certain integrations
		// if we find that this message should not be shown, exit here.
		if (isPushIntercepted(intent)) {
			return;
		}
      prepareMessage(c, intent);
	}

   /**
    * Stores the notification and displays it, either with a banner image loaded from its
    * attachment URL or as a plain text notification.
    *
    * @param c Our Context
    * @param intent the notification
    */
   private static void prepareMessage(Context c, Intent intent) {

      String message = intent.getStringExtra(FIELD_MESSAGE);
      if(message == null) {
         message = "";
      }
      String type = null;

		String title = intent.getStringExtra(FIELD_TITLE);
		if (title == null) {
			title = context.getString(io.rover.sdk.R.string.app_name);
		}

      String gameId = intent.getStringExtra(FIELD_GAME_ID);

      String sound = intent.getStringExtra(FIELD_SOUND);

      String tag = intent.getStringExtra(FIELD_TAG);

      String action = intent.getStringExtra(FIELD_ACTION);

      String pushID = intent.getStringExtra(PUSH_ID);

      // Optional image attachment.

      String attachmentURL = intent.getStringExtra(VALUE_ATTACHMENT);

		type = intent.getStringExtra(FIELD_TYPE);

		// GEO-1 pushes return before being stored in the message cache.
		if (!TextUtils.isEmpty(type) && "GEO-1".equals(type)) {
			DLog.v("EXAMPLECO C2DM Manager", "suppressing push with ID: "+pushID+" because old the geofence push type GEO-1 is no longer supported");
			// geofencing push.  Do nothing.
			return;
		}

      // Add message to db so we can read it
      Message m = Message.compatMessageFrom(message, tag, action, attachmentURL, c.getString(R.string.app_id), title);
      MessageCache.addMessage(c, m);
      // Check if we need to pull in a bitmap from the attachment and show the big-ass push

      boolean hasbannerimage = false;

      // The banner path applies only when the URL's extension maps to an image MIME type; URLs
      // without an extension fall back to the text notification.
      if (!TextUtils.isEmpty(attachmentURL) && URLUtil.isValidUrl(attachmentURL)) {

         // OK so we are telling the file is an image by getting the mime type
         // of the url... if there's not one we can't know if it's an image
         String extension = MimeTypeMap.getFileExtensionFromUrl(attachmentURL);

			if (!TextUtils.isEmpty(extension)) {
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				hasbannerimage = mimeType != null && mimeType.contains("image");
         }
      }

      // Good, let's show the big-ass push
      if (hasbannerimage) {
         displayMessage(c, false, message, title, gameId, sound, tag, action, pushID, attachmentURL);
      } else {
         displayMessage(c, message, title, gameId, sound, tag, action, pushID);

			// Receive analytics are recorded only on the text path; the banner path does not log
			// them.
			if (!AnalyticsManager.hasCurrentSession() && c != null) {
				AnalyticsManager.startSession(c, true);
			}
			if (AnalyticsManager.hasCurrentSession()) {
				AnalyticsManager.registerPushReceiveEvent(null, null, pushID, Config.APP_ID);
			}
		}
	}

   private static void displayMessage(Context c, boolean isGeofence, String message, String title, String gameId, String sound, String tag, String action, String pushID, String attachmentURL) {
      DLog.v("Message info: message: "+message+" gameId: "+gameId+" sound: "+sound+" tag: "+ tag +" action: "+action);

      int icon = ResourceCache.retrieveDrawableResourceId(c, BetterC2DMManager.icon);

      long when = System.currentTimeMillis();
      int argb_color = ContextCompat.getColor(context, com.alletec.storyteller.R.color.team_primary);

      DLog.v("Message to be tokenized: "+message);
      DLog.v("Index of new line" + message.indexOf("\\n"));
      DLog.v("Index of carriage return" + message.indexOf("\\r"));
      String[] messageStrings = NotificationUtils.getLines(message);
      String contentTitle = title;
      String contentText = "";

      if (messageStrings.length > 0) {
         if (messageStrings[0].length() > 0)
            contentText = messageStrings[0];
         else {
            contentText = c.getResources().getString(R.string.push_app_name);
         }
      }

      Intent notificationIntent = new Intent(context, StatusNotificationDialogActivity.class);
      notificationIntent.putExtra("notification dialog extra message", message);
      notificationIntent.putExtra("notification dialog extra action", action);
      notificationIntent.putExtra("notification dialog extra push id", pushID);
      notificationIntent.putExtra("notification dialog extra push tag", tag);
      if(isGeofence){
         notificationIntent.putExtra("notification dialog extra from geofence", true);
      }
      // A unique action per msg_id keeps PendingIntents distinct, so FLAG_UPDATE_CURRENT does not
      // overwrite the extras of earlier notifications.
      notificationIntent.setAction(MESSAGE_INTENT_ACTION_STRING+msg_id);


      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

      int defaults = Notification.DEFAULT_LIGHTS;
      if (sound != null && sound.length() > 0){


         int sound_period_index = sound.lastIndexOf(".");
         sound = sound.toLowerCase(Locale.US);

         boolean isResource = false;
         int soundId = 0;
         // Only a sound name with an extension is looked up, as a raw resource named by the part
         // before the last dot. Otherwise the default sound is used. Example: "Horn.MP3" becomes
         // resource "horn".
         if(sound_period_index != -1) {
            isResource = true;
            soundId = ResourceCache.retrieveRawResourceId(context, sound.substring(0, sound_period_index));
         }
         if(!sound.equals(VALUE_DEFAULT) && isResource && soundId > 0){
            String soundUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundId;
            DLog.v("Retrieve custom push sound: "+soundUri);
            notificationBuilder.setSound(Uri.parse(soundUri));
         }else{
            defaults |= Notification.DEFAULT_SOUND;
         }
      }else{
         defaults |= Notification.DEFAULT_SOUND;
      }
      defaults |= Notification.DEFAULT_VIBRATE;


      notificationBuilder.setContentTitle(contentTitle);
      notificationBuilder.setContentText(contentText);
      notificationBuilder.setContentIntent(contentIntent);
      notificationBuilder.setSmallIcon(R.drawable.app_push);
      if (argb_color != 0)
         notificationBuilder.setColor(argb_color);
      notificationBuilder.setDefaults(defaults);
      notificationBuilder.setAutoCancel(true);
      notificationBuilder.setNumber(0);

      if (manager != null) {

         final NotificationCompat.Builder finalNotificationBuilder = notificationBuilder;
         final String notificationLine = contentText;

         // The Target is kept in a static field because Picasso holds targets weakly. It is
         // cleared after either callback, and msg_id advances only when the notification is
         // posted.
         target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
               finalNotificationBuilder.setStyle(
                       new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(notificationLine));
               manager.notify(msg_id++, finalNotificationBuilder.build());
               target = null;
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
               finalNotificationBuilder.setStyle(
                       new NotificationCompat.BigTextStyle().bigText(notificationLine));
               manager.notify(msg_id++, finalNotificationBuilder.build());
               target = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
         };


         Picasso.get().load(attachmentURL).into(target);
      } else {
         // manager is set only by init, so displaying before init throws.
         throw new IllegalStateException("Must init() BetterC2DMManager");
      }

   }

	/**
	 * Displays a push message as a status bar notification which opens
	 * StatusNotificationDialogActivity when clicked.
	 */
	public static void displayMessage(Context c, String message, String title, String gameId, String sound, String tag, String action, String pushID) {
		displayMessage(c, false, message, title, gameId, sound, tag, action, pushID);
	}

	/**
	 * Displays a push message as a status bar notification which opens
	 * StatusNotificationDialogActivity when clicked.
	 */
	 
	public static void displayMessage(Context c, boolean isGeofence, String message, String title, String gameId, String sound, String tag, String action, String pushID)
	{
		DLog.v("Message info: message: "+message+" gameId: "+gameId+" sound: "+sound+" tag: "+ tag +" action: "+action);

		String contentTitle;
		CharSequence contentText;
		CharSequence summaryText;
		
		int icon = ResourceCache.retrieveDrawableResourceId(c, BetterC2DMManager.icon);

		long when = java.lang.System.currentTimeMillis();
		
		int argb_color = context.getResources().getColor(com.alletec.storyteller.R.color.team_primary);
		
		DLog.v("Message to be tokenized: "+message);
		DLog.v("Index of new line"+message.indexOf("\\n"));
		DLog.v("Index of carriage return"+message.indexOf("\\r"));
		String[] messageStrings = NotificationUtils.getLines(message);
		contentTitle = title;
		contentText = "";
		summaryText = "";
		if (messageStrings.length > 0) {
			if (messageStrings[0].length() > 0)
				contentText = messageStrings[0];
			else {
				contentText = c.getResources().getString(R.string.push_app_name);
			}
		}
		if (messageStrings.length > 1)
			summaryText = NotificationUtils.getStringForMessage(messageStrings, ' ');

		Intent notificationIntent = new Intent(context, StatusNotificationDialogActivity.class);
		notificationIntent.putExtra("notification dialog extra message", message);
		notificationIntent.putExtra("notification dialog extra action", action);
		notificationIntent.putExtra("notification dialog extra push id", pushID);
		notificationIntent.putExtra("notification dialog extra push tag", tag);
		if(isGeofence){
			notificationIntent.putExtra("notification dialog extra from geofence", true);
		}
		notificationIntent.setAction(MESSAGE_INTENT_ACTION_STRING+msg_id);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder notificationBuilder= new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

		int defaults = Notification.DEFAULT_LIGHTS;
		if (sound != null && sound.length() > 0){
			
			
			int sound_period_index = sound.lastIndexOf(".");
			sound = sound.toLowerCase(Locale.US);
			
			boolean isResource = false;
			int soundId = 0;
			if(sound_period_index != -1){
				isResource = true;
				soundId = ResourceCache.retrieveRawResourceId(context, sound.substring(0, sound_period_index));
			}
			if(!sound.equals(VALUE_DEFAULT) && isResource && soundId > 0){
				String soundUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundId;
				DLog.v("Retrieve custom push sound: "+soundUri);
				notificationBuilder.setSound(Uri.parse(soundUri));
			}else{
				defaults |= Notification.DEFAULT_SOUND;
			}
		}else{
			defaults |= Notification.DEFAULT_SOUND;
		}
		defaults |= Notification.DEFAULT_VIBRATE;
		

		notificationBuilder.setContentTitle(contentTitle);
		notificationBuilder.setContentText(contentText);
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
		notificationBuilder.setContentIntent(contentIntent);
		notificationBuilder.setSmallIcon(R.drawable.app_push);
		if (argb_color != 0)
			notificationBuilder.setColor(argb_color);
		notificationBuilder.setDefaults(defaults);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setNumber(0);
		
		if (manager != null) {
			manager.notify(msg_id++, notificationBuilder.build());
		} else {
         throw new IllegalStateException("Must init() BetterC2DMManager");
		}
	}

	/**
	 * Retrieves the {@link NotificationTags} associated with the manager
	 * @return the tag data
	 */
	public static NotificationTags getTagData(){
		return tag_data;
	}

	/**
	 * Retrieve an ArrayList of NotificationTags for use in the C2DM settings view
	 * @return all team based NotificationTags or null if none are present
	 */
	 
	public static ArrayList<NotificationTags> getAllTeamsTagData() {
		if(teamTagMap == null || teamTagMap.isEmpty()){
			return null;
		}
		return new ArrayList<NotificationTags>(teamTagMap.values());
	}

	/**
	 * Get the NotificationTags object containing all team based tags for a particular team
	 * @param team the team name
	 * @return the notification tags for that team
	 */
	 
	public static NotificationTags getTeamTagData(String team){
		// A missing team is created lazily with prefixed ids and cached; both branches prefix with
		// the upper-cased team argument.
		DLog.v("PushSettings", "Inside getTeamTagData");
		NotificationTags team_data = teamTagMap.get(team);
		if(team_data == null){
			/** the team hasn't been included in the push settings yet. Map the team
			 * to a standard set of push tags, and return that.
			 */
			team_data = new NotificationTags(NodeFactory.nodeFromRawXmlResource(context, R.raw.team_notifications_config));
			for(NotificationTag tag : team_data){
				/** Modify the tag ID of each to be specific to the team. */
				 
				 if(isRUNZL == false){	
					tag.tag_id = team.toUpperCase(Locale.ENGLISH)+"_"+tag.tag_id;
				 }
				 else {
					tag.tag_id = team.toUpperCase(Locale.ENGLISH)+"_"+tag.tag_id;
				 }
				DLog.v("PushSettings", "Inside getTeamTagData, made tag_id as "+tag.tag_id);
			}
			/**
			 We've now got a team tag object with modified tag IDs. Add the team tag object and new team
			 */
			teamTagMap.put(team, team_data);
		}
		return team_data;
	}
	
	/**
	 * A newly created entry is stored under both the team and the id keys, so both lookups share
	 * one tag object set.
	 */
	public static NotificationTags getTeamTagData(String team, String id) {
		DLog.v("PushSettings", "Inside getTeamTagData");
		NotificationTags team_data = teamTagMap.get(team);
		if(team_data == null){
			/** the team hasn't been included in the push settings yet. Map the team
			 * to a standard set of push tags, and return that.
			 */
			team_data = new NotificationTags(NodeFactory.nodeFromRawXmlResource(context, R.raw.team_notifications_config));
			for(NotificationTag tag : team_data){
				/** Modify the tag ID of each to be specific to the team. */
				 
				if(isRUNZL == false){	
					tag.tag_id = team.toUpperCase(Locale.ENGLISH)+"_"+tag.tag_id;
				 }
				else {
					tag.tag_id = id+"_"+tag.tag_id;
				}
				DLog.v("PushSettings", "Inside getTeamTagData, made tag_id as "+tag.tag_id);
			}
			/**
			 We've now got a team tag object with modified tag IDs. Add the team tag object and new team
			 */
			teamTagMap.put(team, team_data);
			teamTagMap.put(id, team_data);
		}
		return team_data;
	}
	
	
	

	/**
	 * Retrieve the individual tag by tag id.  This allows the caller to read/set the enabled flag,
	 * without any other visibility into the internals of the NotificationTag object
	 * @param tag_id
	 * @return the associated tag, or null if the tag id is not found
	 */
	public static NotificationTag getTag(String tag_id) {
		return tag_data.getTag(tag_id);
	}


	/**
	 * Add multiple geofence push tags.
	 *
	 * @param c The current application context.
	 * @param tags A list of geofence tags to add.
	 * @return <code>TRUE</code> if any tag was newly added. <code>FALSE</code> if all tags were already being monitored or option is disabled.
	 */
	public static boolean addMultipleGeofenceTags(Context c, List<String> tags){
		if (geofencedPushEnabled(c)) {
			// We have opted in for geofence push.
			if (geofence_tags.addAll(tags)) {
				SharedPreferences.Editor prefsEditor = getPreferences(c).edit();
				prefsEditor.putString(PREF_GEOFENCED_PUSH_TAGS, TextUtils.join(",", geofence_tags));
				prefsEditor.apply();

				GeofenceManager.addEvent(c, "Will send added geofence tags to server: " + TextUtils.join(",", geofence_tags));
				return true;
			}	
		}
		return false;
	}

	/**
	 * Remove multiple geofence push tags from the list of geofence tags currently being monitored.
	 *
	 * @param c Application context.
	 * @param tags A list of geofence tags to remove.
	 * @return <code>TRUE</code> when any tag is removed. <code>FALSE</code> otherwise.
	 */
	public static boolean removeMultipleGeofenceTags(Context c, List<String> tags) {
		if (geofencedPushEnabled(c)){
			if(geofence_tags.removeAll(tags)){
				SharedPreferences.Editor prefsEditor = getPreferences(c).edit();
				prefsEditor.putString(PREF_GEOFENCED_PUSH_TAGS, TextUtils.join(",", geofence_tags));
				prefsEditor.apply();

				GeofenceManager.addEvent(c, "Will send removed geofence tags to server: " + TextUtils.join(",", geofence_tags));
				return true;
			}
		}
		return false;
	}
	
	
	public static Set<String> getGeofenceTags() {
		//Make a copy of geofence_tags
		return new HashSet<String>(geofence_tags);		
	}


	/**
	 * Add an event push tag to the list of push tags.
	 *
	 * @param event_push_tag The event push tag.
	 */
	public static synchronized void addEventTag(String event_push_tag) {
		if (event_push_tags == null) {
			event_push_tags = new HashSet<String>();
		}
		
		if (event_push_tags != null && !event_push_tags.contains(event_push_tag)) {
			event_push_tags.add(event_push_tag);
			SharedPreferences.Editor prefs_editor = getPreferences(context).edit();

			prefs_editor.putString(PREF_EVENT_PUSH_TAGS, TextUtils.join(",", event_push_tags));
			prefs_editor.apply();
			submitToPushServer(false);
		}
	}

	/**
	 * Remove an event push tag from the list of push tags.
	 *
	 * @param event_push_tag The event push tag.
	 */
	public static synchronized void removeEventTag(String event_push_tag) {
		if (event_push_tags != null && event_push_tags.contains(event_push_tag)) {
			event_push_tags.remove(event_push_tag);
			SharedPreferences.Editor prefs_editor = getPreferences(context).edit();

			prefs_editor.putString(PREF_EVENT_PUSH_TAGS, TextUtils.join(",", event_push_tags));
			prefs_editor.apply();
			submitToPushServer(false);
		}
	}


	/**
	 * Update a single generic setting.
	 * These changes to these preferences will be sent immediately to the push server
	 * @param tag_id the tag id to enable/disable
	 * @param enabled whether enabled (true) or disabled (false)
	 * @param listener a Listener callback for update success / failure
	 */
	public static void updateSetting(String tag_id, boolean enabled, RegistrationListener listener) {
		updateSetting(tag_id, enabled, listener, false);
	}

	/**
	 * When getTag finds no tag, it returns null and tag.enabled throws, so tag_id must be a
	 * general tag. When isZone is true, the tag is sent through the event tag list immediately
	 * instead of a full settings submit.
	 */
	public static void updateSetting(String tag_id, boolean enabled, RegistrationListener listener, boolean isZone) {
		NotificationTag tag = tag_data.getTag(tag_id);

		tag.enabled = enabled;

		//will receive completion callback
		BetterC2DMManager.listener = listener;

		// Set the value in preferences
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor prefs_editor = prefs.edit();
		prefs_editor.putBoolean(tag.pref_string, enabled);
		prefs_editor.apply();

		Set<String> allTags = getAllTags();
		YinzThirdPartyIntegrationManager.setPushTags(allTags);
		
		if (isZone) {
			// Send NOW.
			if (enabled) {
				registerForPushTag(tag_id);
			} else {
				unregisterForPushTag(tag_id);
			}
		} else {
			submitToPushServer(false);
		}
		
		if (BuildConfig.ROVER_ENABLED) {
			RoverIntegration.INSTANCE.setPushTags(getAllTags());
		}
	}	

	private static void registerForPushTag(String tag) {
		if (!isPushTagRegistered(tag)) {
			addEventTag(tag);
		}
	}

	private static void unregisterForPushTag(String tag) {
		removeEventTag(tag);
	}

	private static boolean isPushTagRegistered(String zone) {
		if (event_push_tags == null) {
			return false;
		}
		for (String registeredtag : event_push_tags) {
			if (registeredtag.equals(zone))
				return true;
		}
		return false;
	}

	/**
	 * The enabled flag is set on the tag in the team map entry for tri_code, which is created if
	 * missing, and the stored string comes from that same entry.
	 */
	public static void updateTeamSetting(String tri_code, String team_id, String tag_id, boolean enabled, RegistrationListener listener) {
		DLog.v("EXAMPLECO C2DM Manager", "updateSetting for id : " + team_id + " tag: " + tag_id + " enable: " + enabled);

		NotificationTag tag = getTeamTagData(tri_code).getTag(tag_id);
		tag.enabled = enabled;
		
		//will receive completion callback
		BetterC2DMManager.listener = listener;

		SharedPreferences.Editor prefs_editor = getPreferences(context).edit();

		String joined_tags = getTagStringForTeam(tri_code);
		DLog.v("EXAMPLECO C2DM Manager", "Tags for " + tri_code + ": " + joined_tags);

		prefs_editor.putString(team_id, joined_tags);

		//synchronously write the new values
		prefs_editor.commit();

		submitToPushServer(false);
	}

	public static void addFavoritePlayer(FavoritePlayer player, RegistrationListener listener){
		favoritePlayers.add(player);
		//will receive completion callback
		BetterC2DMManager.listener = listener;
		if(HAS_OPTED_IN)
			submitToPushServer(false);
	}

	public static void removeFavoritePlayer(FavoritePlayer player, RegistrationListener listener){
		favoritePlayers.remove(player);
		//will receive completion callback
		BetterC2DMManager.listener = listener;
		if(HAS_OPTED_IN)
			submitToPushServer(false);
	}

	public static void addRemovePlayerPush() {
		if(HAS_OPTED_IN)
			submitToPushServer(false);
	}

	private static String getTagStringForTeam(String team) {
		List<String> tags = new ArrayList<String>();
		for(NotificationTag tag : teamTagMap.get(team)){
			if(tag.enabled)
				tags.add(tag.tag_id);
		}
		return TextUtils.join(",", tags);
	}


	/**
	 * tag_ids and enabled must have equal length, and every id must exist in tag_data.
	 */
	public static void updateSetting(String[] tag_ids, boolean[] enabled, RegistrationListener listener) {
		//will receive completion callback
		BetterC2DMManager.listener = listener;

		SharedPreferences.Editor prefs_editor = getPreferences(context).edit();

		for (int i = 0; i < tag_ids.length; i++) {
			NotificationTag tag = tag_data.getTag(tag_ids[i]);
			tag.enabled = enabled[i];
			prefs_editor.putBoolean(tag.pref_string, enabled[i]);
		}

		prefs_editor.apply();
		Set<String> allTags = getAllTags();
		YinzThirdPartyIntegrationManager.setPushTags(allTags);
		submitToPushServer(false);
	}


	/**
	 * Like the single-tag form: the tags are set in the team map entry for tri_code, and the team's
	 * enabled tags are stored under team_id.
	 */
	public static void updateTeamSetting(String tri_code, String team_id, String[] tag_ids, boolean[] enabled, RegistrationListener listener) {
		//will receive completion callback
		BetterC2DMManager.listener = listener;
		SharedPreferences.Editor prefs_editor = getPreferences(context).edit();

		for (int i = 0; i < tag_ids.length; i++) {
			NotificationTag tag = getTeamTagData(tri_code).getTag(tag_ids[i]);
			tag.enabled = enabled[i];
		}
		prefs_editor.putString(team_id, getTagStringForTeam(tri_code));
		
		/** synchronously write the new values **/
		prefs_editor.commit();
		
		submitToPushServer(false);
	}

	/**
	 * The user's answer to push: records that it was asked (acked) and the choice, then registers
	 * with Firebase (true) or unregisters (false); both end in onRegistrationComplete or
	 * onRegistrationError, which report to the listener.
	 */
	public static void optIn(boolean opt_in, RegistrationListener listener) {
		HAS_ACKED = true;
		SharedPreferences.Editor e = getPreferences(context).edit();
		e.putBoolean(PREF_HAS_ACKED, true);
		e.apply();
		setOptIn(opt_in);

		if (opt_in) {
			register(context, listener);
		} else {
			unregister(context, listener);
		}
	}

	/**
	 * Asks Firebase for the current token. Success stores it and continues as an opt-in, and any
	 * failure, including a synchronous exception, goes through onRegistrationError.
	 */
	private static void register(Context c, RegistrationListener listener) {

		//will receive completion callback
		DLog.v("EXAMPLECO C2DM Manager", "Initilaizing intent for google push service");
		BetterC2DMManager.listener = listener;

		try {
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (!task.isSuccessful()) {
								DLog.v("PUSH", task.getException().toString());
								onRegistrationError();
							} else {
								// Get new FCM registration token
								String newFCMToken = task.getResult();

								DLog.v("PUSH", "FCM Registration Token: " + newFCMToken);
								SharedPreferences prefs = getPreferences(context);
								SharedPreferences.Editor e = prefs.edit();
								e.putString(PREF_REGISTRATION_KEY, newFCMToken);
								e.apply();
								REGISTRATION_KEY = newFCMToken;
								onRegistrationComplete(true);
							}
						}
					});
		} catch (Exception exception) {
			DLog.v("PUSH", exception.toString());
			onRegistrationError();
		}

	}

	/**
	 * Disables every general tag in memory only; prefs keep their old values until they are
	 * updated.
	 */
	private static void unregister(Context c, RegistrationListener listener) {
		BetterC2DMManager.listener = listener;

		for (NotificationTag tag : tag_data) {
			tag.enabled = false;
		}

		FirebaseInstallations.getInstance().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					onRegistrationComplete(false);
				} else {
					DLog.v("PUSH", "Unregistration error");
					onRegistrationError();
				}
			}
		});
	}
	
	public static String getDeviceId() {
		String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID id = null;
		try{
			// This ANDROID_ID value is rejected outright; the listener gets
			// REGISTRATION_ERROR_DEVICE_ID and no device id is stored.
			if("9774d56d682e549c".equals(device_id)){
				notifyUserBadId();
				return null;
			}
			
			// A name-based UUID is derived from the ANDROID_ID bytes, so the same device always
			// maps to the same id.
			id = UUID.nameUUIDFromBytes(device_id.getBytes("utf8"));
			if(id == null)
				return null;
		}catch(UnsupportedEncodingException uee) {
			notifyUserBadId();
			return null;
		}

		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(PREF_REGISTRATION_DEVICE_ID, id.toString());
		// commit() writes synchronously so the device id is persisted before the caller continues
		// with submission.
		e.commit();
		return id.toString();
	}
	
	/**
	 * Sets the opt-in preference both in memory and in the global preferences
	 * @param opt_in
	 */
	private static void setOptIn(boolean opt_in) {
		HAS_OPTED_IN = opt_in;
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(PREF_HAS_OPTED_IN, opt_in);
		e.apply();
	}

	private static void notifyUserBadId(){
		if (listener != null)
			listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_DEVICE_ID);
	}

	/**
	 * Submits the device information to the push server in an AsyncTask.
	 * @param isRegistration true for a registration request, false for a set tags request
	 */
	private static void submitToPushServer(boolean isRegistration) {

		// Nothing is sent until a device id exists; with a null or empty id, tag changes stay
		// local only.
		if(TextUtils.isEmpty(REGISTRATION_DEVICE_ID)){
			DLog.v("EXAMPLECO C2DM Manager", "Found device ID to be null or empty so returning.");
			return;
		}

		submitting = true;
		// The task flag true routes to submitSync; isRegistration is passed as the execute
		// parameter and selects the listener callback.
		new TokenUploadAsyncTask(context, true).execute(isRegistration);
	}

	/**
	 * Clears the registration listener.
	 */
	public static void clearState(){
		listener = null;
	}

	/** NOTE: This method is written in terms of registration, but it will also perform set settings. **/
	public static boolean submitSync(Context context, boolean isRegistration) {
		// Locals shadow the static fields so the whole request uses one snapshot of the key and
		// device id.
		String REGISTRATION_DEVICE_ID = BetterC2DMManager.REGISTRATION_DEVICE_ID;
		String APP_ID = context.getString(R.string.app_id);
		String VERSION = context.getString(R.string.app_push_server_version);
		String REGISTRATION_KEY = BetterC2DMManager.REGISTRATION_KEY;
		
		DLog.v("EXAMPLECO C2DM Manager", "calling setTags()");
		String tag_ser = setTags();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("id", REGISTRATION_DEVICE_ID);
		} catch (JSONException e) {
			DLog.e("C2DM -- error adding id field",e);
		}

		try {
			jsonObject.put("platform", "ANDROID");
		} catch (JSONException e) {
		}

		try {
			jsonObject.put("app_id", APP_ID);
		} catch (JSONException e) {
		}

		try {
			jsonObject.put("version", VERSION);
		} catch (JSONException e) {
		}

		try {
			DLog.v("EXAMPLECO C2DM Manager", "token being added: "+REGISTRATION_KEY);
			jsonObject.put("token", REGISTRATION_KEY);
		} catch (JSONException e) {
			DLog.v("Caught exception putting token: "+e.getMessage());
		}

		try {
			jsonObject.put("tags", tag_ser);
		} catch (JSONException e) {
		}

		try {
			jsonObject.put("install_id", AnalyticsManager.getUserId(context));
		} catch (JSONException e) {
			DLog.v("Caught exception adding install_id"+e.getMessage());
		}

		try {
			jsonObject.put("vendor_id", AnalyticsManager.advertisingId);
		} catch (JSONException e) {
			DLog.v("Caught exception adding vendor_id"+e.getMessage());
		}

		try {
			jsonObject.put("YID", AnalyticsManager.yinzId);
		} catch (JSONException e) {
			DLog.v("Caught exception adding YID "+e.getMessage());
		}

		DLog.v("EXAMPLECO C2DM Manager", "JSON object: " + jsonObject.toString());

		//create a new connection
		Connection conn = ConnectionFactory.getConnection(
				context.getResources().getString(
						R.string.push_server_url)
						+ context.getResources().getString(
						R.string.PUSH_PATH_OPTIN),
				ConnectionFactory.RequestMethod.POST,
				jsonObject.toString().getBytes(),
				null,
				null,
				true,false, false);

		//create another new connection
		conn = ConnectionFactory.getConnection(
				context.getResources().getString(
						R.string.push_server_url)
						+ context.getResources().getString(
						R.string.PUSH_PATH_REGISTER),
				ConnectionFactory.RequestMethod.POST,
				jsonObject.toString().getBytes(),
				null,
				null,
				false);

		try {
			DLog.v("EXAMPLECO C2DM Manager", "Registering tags: [ " + jsonObject.get("tags") + " ]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DLog.v("EXAMPLECO C2DM Manager", "Sent to server, returned code: [ " + conn.code + " ]");
		submitting = false;
		// Only HTTP 200 counts as success. A failed registration also clears the opt-in flag.
		if (conn.code == 200) {
			if (isRegistration) {
				DLog.v("EXAMPLECO C2DM Manager", "Successful GCM registration");

				// Let our listener know that we're registered
				if (listener != null) {
					listener.onRegistrationSuccess(C2DMCode.REGISTRATION_SUCCESS);
				}
				GeofenceManager.addEvent(context, "Push registration succeeded");
			}
			else
			{
				if (listener != null) {
					listener.onSettingsUpdateSuccess();
				}
				GeofenceManager.addEvent(context,"Push settings setData succeeded");
			}
			return true;
		} else {
			String errorMessage = "";
			int code = conn.code;
			DLog.v("EXAMPLECO C2DM Manager", "Error submitting to server: code: [ " + code + " ]");

			if(conn.errorResponseHasData()){
				errorMessage = conn.data.toString();
			}else{
				errorMessage=" none";
			}

			GeofenceManager.addEvent(context,"Push settings setData failed with code " +code + ", message: "+errorMessage);
			// A failed registration turns opt-in off both in memory and in prefs before the
			// listener is told.
			if (isRegistration) {
				setOptIn(false);
				if (listener != null)
					listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_GENERAL);
			}
			else
			{
				if (listener != null) {
					listener.onSettingsUpdateError();
				}
			}
			return false;

		}
	}

	private static NotificationTag getTestTag() {
		NotificationTag tag = new NotificationTag();
		tag.pref_string = "Pref Test";
		tag.description = "Test";
		tag.tag_id = TEST_TAG_ID;
		tag.enabled_by_default = true;
		tag.exclusive_id = "";
		tag.hidden = false;
		tag.isTest = true;
		return tag;
	}

	private static NotificationTag getAlternativeTestTag() {
		NotificationTag tag = new NotificationTag();
		tag.pref_string = "Pref Alternative Test";
		tag.description = "Alternative Test";
		tag.tag_id = ALTERNATIVE_TEST_TAG_ID;
		tag.enabled_by_default = true;
		tag.exclusive_id = "";
		tag.hidden = false;
		tag.isTest = true;
		return tag;
	}

	private static NotificationTag getGeofencedTag() {
		NotificationTag tag = new NotificationTag();
		tag.pref_string = PREF_GEOFENCED_PUSH;
		tag.description = context.getString(R.string.geopush_notification_category_name);
		tag.tag_id = GEOFENCED_PUSH_TAG;
		tag.enabled_by_default = true;
		tag.exclusive_id = "";
		tag.hidden = false;
		return tag;
	}

	/**
	 * Is the geofenced push setting enabled in the local preferences?  If so, we need to
	 * indicate this as a push tag, even if there are no geofences currently being monitored
	 * @param context
	 * @return
	 */
	public static boolean geofencedPushEnabled(Context context) {
		// This lazily initializes on the first call, so the check can run before explicit init.
		if (tag_data == null) {
			init(context);
		}

		if (BetterC2DMManager.isRegistered()) {
			NotificationTag gtag = tag_data.getTag(GEOFENCED_PUSH_TAG);
			return (gtag != null && gtag.enabled);
		}
		return false;
	}

	/**
	 * Returns all tags currently enabled.  This includes the standard push tags, team-based tags
	 * and geofenced push tags.  It does not include the Test tags.
	 *
	 * @return the current set of push tags
	 */
	public static Set<String> getAllTags() {
		Set<String> tags = new LinkedHashSet<String>();
		for(NotificationTag tag : tag_data){
			if(tag.enabled && !tag.isTest){
				if(GEOFENCED_PUSH_TAG.equals(tag.tag_id)){

					if (geofence_tags != null) {
						tags.addAll(geofence_tags);
					}
				} else {
					tags.add(tag.tag_id);
				}
			}
		}
		// teamTagMap must be initialized by init before this branch runs.
		if(com.belravel.nba.mobile.util.config.Config.isNBADLeagueApp()){
			for(NotificationTags team_tag : teamTagMap.values()){
				for(NotificationTag tag : team_tag){
					if(tag.enabled){
						tags.add(tag.tag_id);
					}
				}
			}


			if(playerPushEnabled){
				// favoritePlayers must be set before player push is enabled; here it is never
				// initialized.
				for(FavoritePlayer player : favoritePlayers){
					tags.add("P_"+player.externalId);
				}
			}

		}

		// Add Event Push Tags
		if (EVENT_NOTIFICATION_ENABLED) {
			if (event_push_tags != null) {
				if (event_push_tags.size() > 0) {
					tags.addAll(event_push_tags);
				}
			}
		}

		return tags;
	}

	private static String setTags() {
		Set<String> tags = getAllTags();
		String tagstr = TextUtils.join(",", tags);
		DLog.v("EXAMPLECO C2DM Manager", "Set tags to be: " + tagstr);
		return tagstr;
	}

	public static class NotificationUtils {

		/**
		 * Splits on the two-character sequence backslash-n, not a real newline;
		 * NOTIFICATION_LINE_SEPARATOR is the escaped literal "\\n". Example: "Goal\nScore" written
		 * with a literal backslash gives ["Goal", "Score"], while a message with no separator
		 * gives a one-element array holding the whole message.
		 */
		public static String[] getLines(String message) {
			int indexOfNewLine = NotificationUtils.getCount(message, NOTIFICATION_LINE_SEPARATOR);
			DLog.v("Count: " + indexOfNewLine);

			String[] lines = new String[indexOfNewLine + 1];

			for (int index = 0; index < indexOfNewLine; ++index) {
				int position = message.indexOf(NOTIFICATION_LINE_SEPARATOR);
				String line = message.substring(0, position);
				DLog.v("Line: " + line);
				// Skips past the separator, whose length is 2, so the next line starts just after
				// the backslash-n pair.
				message = message.substring(position + 2);
				lines[index] = line;
			}

			// The last slot always receives the remainder after the final separator, so the array
			// is never empty and may end with "" when the message ends in a separator.
			lines[indexOfNewLine] = message;

			return lines;
		}

		/**
		 * Joins every line after the first, each followed by the given character, so the result
		 * keeps a trailing separator. A single-element array returns that element unchanged.
		 */
		public static String getStringForMessage(String[] messageStrings, char character) {
			if (messageStrings.length == 1) {
				return messageStrings[0];
			}

			String summaryText = "";
			for (int index = 1; index < messageStrings.length; ++index) {
				summaryText += messageStrings[index] + character;
			}

			return summaryText;
		}

		/**
		 * Counts non-overlapping occurrences by stepping past each match. Example: "a\nb\nc" with
		 * literal separators gives 2, which yields three lines.
		 */
		private static int getCount(String originalString, String delimiter) {
			int delimiterIndex = 0, count = 0;

			while (delimiterIndex != -1) {
				delimiterIndex = originalString.indexOf(delimiter, delimiterIndex);

				if (delimiterIndex != -1) {
					count++;
					delimiterIndex += delimiter.length();
				}
			}

			return count;
		}
	}

	private static class TokenUploadAsyncTask extends AsyncTask<Boolean, Void, Void> {
		WeakReference<Context> ctx;
		boolean isRegistration;

		TokenUploadAsyncTask(Context ctx, boolean isRegistration) {
			this.ctx = new WeakReference<Context>(ctx);
			this.isRegistration = isRegistration;
		}

		@Override
		protected Void doInBackground(Boolean ... params) {
			// The work is skipped when no parameter is given or the context has been collected,
			// and in that case no listener callback fires.
			if(params.length > 0) {
				if(this.ctx != null && this.ctx.get() != null) {
					boolean param = params[0];
					if (isRegistration) {
						submitSync(this.ctx.get(), param);
					} else {
						registerOptOut();
					}
				}
			}
			return null;
		}
	}

	//////////////////////////////////////////////
	//Interceptor / integration pushes
	//////////////////////////////////////////////
	/**
	 * Register a push interceptor. Intent objects for Google pushes will be passed to each interceptor during push handling.
	 * If any interceptor returns true, the push will not be displayed by BetterC2DMManager
	 * @param interceptor
	 */
	public static void registerPushInterceptor(PushInterceptor interceptor) {
		DLog.v("registering  push inteceptor: " + interceptor);
		if (pushInterceptors == null) {
			pushInterceptors = new ArrayList<PushInterceptor>();
		}
		if (!pushInterceptors.contains(interceptor)) {
			pushInterceptors.add(interceptor);
		}
	}

	/**
	 * Remove the given interceptor from handling future pushes.
	 * @param interceptor
	 */
	public static void unregisterPushhInterceptor(PushInterceptor interceptor) {
		if (pushInterceptors == null) {
			return;
		}
		if (pushInterceptors.contains(interceptor)) {
			pushInterceptors.remove(interceptor);
		}
	}

	/**
	 * Illustrates the cases where an Intent for a push message should not be processed or displayed by BetterC2DmManager
	 *
	 * @param intent A Google message intent
	 * @return TRUE if this message should not be processed by BetterC2DMManager. FALSE otherwise.
	 */
	private static boolean isPushIntercepted(Intent intent) {
		// Every interceptor runs even after one matches, so each sees every push.
		boolean intercepted = false;
		if (pushInterceptors != null && pushInterceptors.size() > 0) {
			for (PushInterceptor interceptor : pushInterceptors) {
				DLog.v("checking push interceptor: " + interceptor);
				boolean interceptorResult = interceptor.intercept(intent);
				DLog.v("push interceptor: " + interceptor + " returned " + interceptorResult);
				if (!intercepted && interceptorResult) {
					intercepted = true;
				}
			}
		}
		DLog.v("isPushIntercepted returning " + intercepted);
		return intercepted;
	}

	public static void addIntegrationPushTag(NotificationTag tag) {
		tag_data.add(tag);
	}

	/**
	 * The FCM data map is copied into Intent extras, and handling is moved to the main thread.
	 */
	public static void adaptedHandleIncomingMessage(final Context context, Map<String, String> data) {
		if (data != null) {
			final Intent intent = new Intent();
			Bundle bundle = new Bundle();
			for (String key:  data.keySet()) {
				bundle.putString(key, data.get(key));
			}
			intent.putExtras(bundle);

			Observable.just(true)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							handleIncomingMessage(context, intent);
						}
					});

		}

	}
	/**
	 * Default implementation of push interceptor.
	 * Intercepts pushes whose collapse key is not this app's ID.
	 *
	 */
	private static class DefaultPushInterceptor extends PushInterceptor {

		/**
		 * Default constructor.
		 */
		public DefaultPushInterceptor() {
			super("DefaultPushInterceptor");
		}

		@Override
		public boolean intercept(Intent intent) {
			DLog.v("DefaultPushInterceptor checking intent: " + intent);
			String have = intent.getStringExtra(COLLAPSE_KEY);
			DLog.v("DefaultPushInterceptor intent has value: " + have + " for extra: " + COLLAPSE_KEY);
			// A push is hidden unless its collapse key equals this app's id; a missing collapse
			// key also hides it.
			return !Config.APP_ID.equals(have);
		}
	}

	public static abstract class PushInterceptor {
		private String name;

		public PushInterceptor(String name) {
			this.name = name;
		}
		/**
		 * Criteria for interception.
		 *
		 * @param intent A Google push intent
		 * @return TRUE when this message should not be processed by BetterC2DMManager. FALSE otherwise.
		 */
		public abstract boolean intercept(Intent intent);

		@Override
		public boolean equals(Object obj) {
			boolean retval = false;
			// Interceptors are equal by name, so registering a second one with the same name is
			// ignored.
			if (obj != null & obj instanceof PushInterceptor) {
				String otherName = ((PushInterceptor)obj).name;
				retval = (name == null ? "" : name).equals(otherName);
			}
			return retval;
		}

		@Override
		public int hashCode() {
			return (name != null ? name.hashCode() : 0);
		}
	}

	private static class NotificationConfigInterceptor extends PushInterceptor {
		HashMap<String, IntegrationPushFilter> configExtras = new HashMap<String, IntegrationPushFilter>();

		public NotificationConfigInterceptor(Node node) {
			super("NotificationConfigInterceptor");
			List<Node> children = node.getChildrenWithName(INTEGRATION_IGNORE_ITEM_NODE);

			for (Node child: children) {
				DLog.v("Adding ignored extra: " + child.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_NAME) + "for integration: " + child.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_INTEGRATION));
				IntegrationPushFilter filter = new IntegrationPushFilter(child);
				configExtras.put(filter.getKey(), filter);
			}
		}

		@Override
		public boolean intercept(Intent intent) {
			for (String key: configExtras.keySet()) {
				if (intent.hasExtra(key)) {
					IntegrationPushFilter integrationPushFilter = configExtras.get(key);
					if (integrationPushFilter.hasValues()) {
						if (integrationPushFilter.hasValue(intent.getExtras().get(key).toString())) {
							return true;
						}
						for (String value : integrationPushFilter.values) {
							if (intent.getExtras().get(key).toString().contains(value)) {
								return true;
							}
						}
					} else {
						return true;
					}
				}
			}
			return false;
		}
	}

	private static class IntegrationPushFilter {
		public IntegrationPushFilter(Node node) {
			key = node.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_NAME);
			if (node.hasChildWithName(INTEGRATION_IGNORE_EXTRA_VALUE_NODE)) {
				values = new ArrayList<String>();
				List<Node> valueNodes = node.getChildrenWithName(INTEGRATION_IGNORE_EXTRA_VALUE_NODE);
				for (Node valueNode: valueNodes) {
					values.add(valueNode.text);
				}
			}
		}

		private String key;

		public ArrayList<String> values;

		public String getKey() {
			return key;
		}

		public boolean hasValues() {
			return values != null && values.size() > 0;
		}

		public boolean hasValue(String value) {
			return hasValues() ? values.contains(value) : false;
		}
	}

}
