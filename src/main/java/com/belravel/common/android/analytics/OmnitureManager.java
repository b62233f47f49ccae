/*
 * Sends app analytics through the ADMS measurement library, and configureAppMeasurement must run
 * first. It records the app version, the connectivity service, the app label and the stored
 * account hash, and only then sets CONFIGURATION_DONE, which nearly every report method checks
 * before doing anything. Screen reports start from a cleared shared measurement object filled with
 * common variables by getBaseMeasurementObject, then reportScreen adds section, position and
 * detail and sends the hit on a background thread. Event reports start from a merely cleared
 * object instead. Video playback goes to a separate media measurement instance whose milestone
 * mode the live-video events switch. The account hash is the SHA-1 hex of a login number, kept in
 * shared preferences and sent as eVar74.
 */
package com.belravel.common.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.Locale;

public class OmnitureManager {
	
	/**
	 * Name of the private shared-preferences file and the key under which persistAccount writes
	 * the account hash and retrieveAccount reads it back; changing either loses any hash saved by
	 * an earlier run.
	 */
	public static final String PREFERENCES_FILE_NAME = "Omniture manager preferences file name";
	public static final String PREFERENCE_ACCOUNT_HASH = "Omniture manager preference account hash";
		
	public static boolean OMNITURE_ENABLED;
	/**
	 * Hex SHA-1 of the logged-in number, or empty when no one is logged in or hashing failed.
	 * retrieveAccount loads it during configuration, reportLogin replaces it and reportLogout
	 * clears it; the activity calls and several subscriber screen reports send it as eVar74.
	 */
	public static String TELSTRA_ACCOUNT_HASH = "";

	
	/* 
	 * Channel identifiers
	 */
	public static final String SECTION_SETTINGS = "settings";
	public static final String SECTION_NEWS = "news";
	public static final String SECTION_MATCH_CENTRE = "match centre";
	public static final String SECTION_VIDEO = "video";
	public static final String SECTION_TWITTER = "twitter";
	public static final String SECTION_GALLERY = "gallery";
	public static final String SECTION_PLAYER = "player";
	public static final String SECTION_SUBSCRIPTION = "subscription";
	public static final String SECTION_TEAM = "team";
	public static final String SECTION_TEAMS = "teams";
	public static final String SECTION_HOLDEN_CUP = "holden cup";
	public static final String SECTION_AUCKLAND_9S = "auckland 9s";
	public static final String SECTION_LADDER = "ladder";
	public static final String SECTION_DRAW = "draw";
	public static final String SECTION_FANTASY = "fantasy";
	public static final String SECTION_MENU = "menu";
	public static final String SECTION_SPLASH = "splash";
	public static final String SECTION_PLAYBACK = "playback screen";
	public static final String SECTION_LIVE_FULL_SCREEN = "live full screen";
	public static final String SECTION_CALENDAR = "calendar";
	public static final String SECTION_LOGGED_IN = "logged in";
	
	/*
	 * Section identifiers
	 */
	public static final String SECTION_HOME = "home";
	public static final String SECTION_STATISTIC = "statistic";
	public static final String SECTION_FULL_SQUAD = "full squad";	
	public static final String SECTION_ARTICLE = "article";
	public static final String SECTION_TWEET = "tweet";
	public static final String SECTION_PHOTO = "photo";
	public static final String SECTION_DRAWLIST = "draw list";
	public static final String SECTION_ROSTER = "roster";
	public static final String SECTION_PLAYER_STATISTICS = "player statistics";
	
	public enum SHARE_TYPE {
		FACEBOOK,
		TWITTER,
		EMAIL
	};
	
	/**
	 * The leading semicolon puts the name in the product slot of a products string, leaving the
	 * category slot empty.
	 */
	public static final String SUBSCRIPTION_TYPE_MONTHLY = ";monthly subscription";
	public static final String SUBSCRIPTION_TYPE_ANNUAL = ";annual subscription";

	
	/**
	 * Read once when the class loads and sent as eVar22 and prop22 on every base measurement.
	 */
	private static final String OS_VERSION = Build.VERSION.RELEASE;
	private static String APP_VERSION;
	private static String CLUB_NAME;
	private static ConnectivityManager connManager;
	/**
	 * Set only as the last step of a successful configureAppMeasurement. While it is false the
	 * guarded methods return early, which also keeps them from reading APP_VERSION, CLUB_NAME,
	 * connManager and mediaMeasurement before those fields are assigned.
	 */
	private static boolean CONFIGURATION_DONE = false;
	
	/**
	 * Both must be assigned before configureAppMeasurement, which passes them to
	 * configureMeasurement.
	 */
	public static String TRACKING_SERVER;
	public static String TRACKING_RSID;
		
	/**
	 * Shared media tracker configured once; the live-video start and stop events flip its two
	 * segmenting flags between the default milestones and the offset milestones.
	 */
	private static ADMS_MediaMeasurement mediaMeasurement;

	/**
	 * Returns true only when every step succeeds. Any exception is logged and false is returned,
	 * and CONFIGURATION_DONE stays false even if some static fields were already assigned before
	 * the failure.
	 */
	public static boolean configureAppMeasurement(Activity context) {

		try {
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(context);
			measurement.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
			measurement.setOfflineTrackingEnabled(false);
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				APP_VERSION = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				DLog.e("Error determining app version", e);
				// Falls back to "0" so eVar23 and prop23 still carry a value when the package
				// lookup fails.
				APP_VERSION = "0";
			}
			
			connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			ApplicationInfo app = context.getApplicationInfo();
			// The app label resource serves as the club name; getBaseMeasurementObject picks
			// eVar3, prop3 and the app section from its prefix, so this must be set before any
			// report runs.
			CLUB_NAME = context.getString(app.labelRes);
			
			// Restores the hash saved by an earlier login, so after a restart the activity calls
			// keep sending it as eVar74 without a new login.
			retrieveAccount(context);
			
			/* Omniture Media API */
			Hashtable<String, Object> contextDataMapping = new Hashtable<String, Object>();
			// Maps each media context-data key to the eVars, props or events that receive it; a
			// value holding two names, as for the media name, fills both eVar61 and prop61.
			contextDataMapping.put("a.media.name", "eVar61,prop61");
			contextDataMapping.put("a.media.segment", "eVar62");
			contextDataMapping.put("a.contentType", "eVar63");
			contextDataMapping.put("a.media.timePlayed", "event63");
			contextDataMapping.put("a.media.view", "event61");
			contextDataMapping.put("a.media.segmentView", "event64");
			contextDataMapping.put("a.media.complete", "event62");
			mediaMeasurement = ADMS_MediaMeasurement.sharedInstance();
			mediaMeasurement.contextDataMapping = contextDataMapping;
			// The milestone list is the default segmenting mode; reportLiveVideoStartEvent
			// switches to the offset list and reportLiveVideoStopEvent switches back.
			mediaMeasurement.trackMilestones = "25,50,75";
			mediaMeasurement.segmentByMilestones = true;
			mediaMeasurement.trackOffsetMilestones = "1200, 2400, 3600, 4800, 6000, 7200, 8400, 9600, 10800, 12000"; //seconds: every 20 minutes up to 200 minutes
			mediaMeasurement.segmentByOffsetMilestones = false;
			
			// Set last so that a failure in any earlier step leaves every guarded report disabled.
			CONFIGURATION_DONE = true;
			
			return true;
			
		} catch (Exception e) {
			
			DLog.e("Error configuring Omniture measurement", e);
		}
		
		return false;
	}
	
	/**
	 * The configuration check runs inside the new thread, so a call made before configuration
	 * starts a thread that returns at once. The account hash is set as eVar74 just before the
	 * lifecycle call so the activity hit carries the current login.
	 */
	public static void startActivity(final Activity context){
		
		Thread trackingThread = new Thread() {
	      
			public void run() {
				
				if (!CONFIGURATION_DONE) return;
				
		        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(context);
		        measurement.setEvar(74, TELSTRA_ACCOUNT_HASH);
		        measurement.startActivity(context);
	      }
		};

		trackingThread.start();
	}
	
	/**
	 * Mirrors startActivity but calls sharedInstance() without a context, relying on the instance
	 * created during configuration.
	 */
	public static void stopActivity(){
		
		Thread trackingThread = new Thread() {
	      
			public void run() {
				
				if (!CONFIGURATION_DONE) return;
				
		        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		        measurement.setEvar(74, TELSTRA_ACCOUNT_HASH);
		        measurement.stopActivity();
	      }
		};
		
		trackingThread.start();
	}

	/**
	 * Each overload that takes isSubscriber sends "subscriber" or "non-subscriber" in eVar27 and
	 * prop27. The overloads without the flag go through the private four-argument reportScreen,
	 * which builds a non-subscriber base object.
	 */
	public static void reportSplashScreen(boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_SPLASH, "", "", "event1");
	}
	
	/**
	 * Not checked here because the private four-argument reportScreen performs the configuration
	 * check itself.
	 */
	public static void reportSplashScreen(){
		
		reportScreen(SECTION_SPLASH, "", "", "event1");
	}
	
	public static void reportMenu(){
		
		reportScreen(SECTION_MENU, "", "", "event1");
	}
	
	public static void reportMenu(boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_MENU, "", "", "event1");
	}
	
	public static void reportHome(String detail){
		
		reportScreen(SECTION_MATCH_CENTRE, SECTION_HOME, detail, "event1");
	}
	
	public static void reportHome(String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_MATCH_CENTRE, SECTION_HOME, detail, "event1");
	}
	
	/**
	 * The match ID goes into eVar25 and prop25 before reportScreen adds section, position and
	 * detail. It appears in neither the app state nor the hierarchy.
	 */
	public static void reportMatchCentre(String position, String matchID, String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(isSubscriber);
		measurement.setEvar(25, matchID);
		measurement.setProp(25, matchID);
		
		reportScreen(measurement, SECTION_MATCH_CENTRE, position, detail, "event1");
	}
	
	/**
	 * Always reported as a subscriber and tagged with the stored account hash in eVar74;
	 * reportFantasy and reportVideo() follow the same pattern.
	 */
	public static void reportTwitter(){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(true);
		measurement.setEvar(74, TELSTRA_ACCOUNT_HASH);
		
		reportScreen(measurement, SECTION_TWITTER, "", "", "event1");
	}
	
	public static void reportTweet(String detail){
		
		reportScreen(SECTION_MATCH_CENTRE, SECTION_TWEET, detail, "event1");
	}
	
	public static void reportTweet(String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_MATCH_CENTRE, SECTION_TWEET, detail, "event1");
	}
	
	/**
	 * The detail is passed as the position here, so the app state ends in ":player:<detail>".
	 */
	public static void reportPlayer(String detail){
		
		reportScreen(SECTION_PLAYER, detail, "", "event1");
	}
	
	/**
	 * The photo constant is passed as the detail, so a detail of "x" gives a state ending
	 * ":gallery:x:photo". An empty detail gives ":gallery:photo".
	 */
	public static void reportGallery(String detail){
		
		reportScreen(SECTION_GALLERY, detail, SECTION_PHOTO, "event1");
	}
	
	public static void reportLadder(String position, String detail){
		
		reportScreen(SECTION_LADDER, position, detail, "event1");
		
	}
	
	public static void reportLadder(String position, String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_LADDER, position, detail, "event1");
		
	}
	
	public static void reportHoldenCup(String detail){
		
		reportScreen(SECTION_HOLDEN_CUP, detail, "", "event1");
		
	}
	
	public static void reportHoldenCup(String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_HOLDEN_CUP, detail, "", "event1");
		
	}
	
	public static void reportAuckland9s(String detail){
		
		reportScreen(SECTION_AUCKLAND_9S, detail, "", "event1");
		
	}
	
	public static void reportAuckland9s(String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_AUCKLAND_9S, detail, "", "event1");
		
	}
	
	public static void reportDraw(String detail){
		
		reportScreen(SECTION_DRAW, detail, "", "event1");
		
	}
	
	public static void reportDraw(String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_DRAW, detail, "", "event1");
		
	}
	
	/**
	 * The team reports without a flag use the "team" channel with home, player statistics or
	 * roster positions. Their subscriber-flag counterparts below use the "teams" channel with
	 * home, statistic or full squad instead.
	 */
	public static void reportTeam(){
		
		reportScreen(SECTION_TEAM, SECTION_HOME, "", "event1");	
	}
	
	public static void reportTeamStatistics(){
		
		reportScreen(SECTION_TEAM, SECTION_PLAYER_STATISTICS, "", "event1");	
	}
	
	public static void reportTeamRoster(String detail){
		
		reportScreen(SECTION_TEAM, SECTION_ROSTER, detail, "event1");
	}
	
	public static void reportTeams(boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_TEAMS, SECTION_HOME, "", "event1");
		
	}
	
	public static void reportTeamStatistics(boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_TEAMS, SECTION_STATISTIC, "", "event1");
	}
	
	public static void reportTeamRoster(String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_TEAMS, SECTION_FULL_SQUAD, detail, "event1");
	}
	
	/**
	 * Sets the products string from productID and sends prodView instead of event1, as a
	 * subscription "product view" screen with non-subscriber base variables.
	 */
	public static void reportProductView(String productID) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		measurement.setProducts(productID);
		
		reportScreen(measurement, SECTION_SUBSCRIPTION, "product view", "", "prodView");
	}
	
	/**
	 * Starts from a cleared object with none of the base variables, so only eVar32 and event51 are
	 * sent. The track call runs on the calling thread, unlike reportScreen.
	 */
	public static void reportOpenFromNotification(String type){
				
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		measurement.setEvar(32, type);
		
		try {
			measurement.setEvents("event51");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
		
	}
	
	/**
	 * Only the event is sent, with every other variable cleared, on the calling thread.
	 */
	public static void reportTweetReply(){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		
		try {
			measurement.setEvents("event17");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
	}
	
	public static void reportRetweet(){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		
		try {
			measurement.setEvents("event14");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
	}
	
	/**
	 * Each article share method puts club, summit ID and title into eVar and prop 29, 30 and 31 on
	 * a cleared object. They differ only in the event they send: 14, 15 or 16.
	 */
	public static void reportArticleFacebookShare(String club, String summitID, String articleTitle){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		
		measurement.setEvar(29, club);
		measurement.setProp(29, club);
		
		measurement.setEvar(30, summitID);
		measurement.setProp(30, summitID);
		
		measurement.setEvar(31, articleTitle);
		measurement.setProp(31, articleTitle);
		
		try {
			measurement.setEvents("event14");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
	}
	
	public static void reportArticleTwitterShare(String club, String summitID, String articleTitle){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		
		measurement.setEvar(29, club);
		measurement.setProp(29, club);
		
		measurement.setEvar(30, summitID);
		measurement.setProp(30, summitID);
		
		measurement.setEvar(31, articleTitle);
		measurement.setProp(31, articleTitle);
		
		try {
			measurement.setEvents("event15");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
	}
	
	public static void reportArticleEmailShare(String club, String summitID, String articleTitle){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		
		measurement.setEvar(29, club);
		measurement.setProp(29, club);
		
		measurement.setEvar(30, summitID);
		measurement.setProp(30, summitID);
		
		measurement.setEvar(31, articleTitle);
		measurement.setProp(31, articleTitle);
		
		try {
			measurement.setEvents("event16");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
	}
	
	public static void reportSettings(String detail) {
		
		reportScreen(SECTION_SETTINGS, detail, "", "event1");
	}
	
	public static void reportSettings(String detail, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_SETTINGS, detail, "", "event1");
	}
	
	
	public static void reportNews(){
		
		reportScreen(SECTION_NEWS, "", "", "event1");
	}
	
	public static void reportNews(boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), SECTION_NEWS, "", "", "event1");
	}
	
	/**
	 * Uses the same three article variables as the share methods, but on a base object, and sends
	 * them as a news/article screen view with non-subscriber status.
	 */
	public static void reportArticle(String club, String summitID, String articleTitle){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		
		measurement.setEvar(29, club);
		measurement.setProp(29, club);
		
		measurement.setEvar(30, summitID);
		measurement.setProp(30, summitID);
		
		measurement.setEvar(31, articleTitle);
		measurement.setProp(31, articleTitle);		
		
		reportScreen(measurement, SECTION_NEWS, SECTION_ARTICLE, "", "event1");
	}
	
	public static void reportArticle(String club, String summitID, String articleTitle, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(isSubscriber);
		
		measurement.setEvar(29, club);
		measurement.setProp(29, club);
		
		measurement.setEvar(30, summitID);
		measurement.setProp(30, summitID);
		
		measurement.setEvar(31, articleTitle);
		measurement.setProp(31, articleTitle);		
		
		reportScreen(measurement, SECTION_NEWS, SECTION_ARTICLE, "", "event1");
	}
	
	
	public static void reportFantasy(){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(true);
		measurement.setEvar(74, TELSTRA_ACCOUNT_HASH);
		
		reportScreen(measurement, SECTION_FANTASY, "", "", "event1");
	}
	
	/**
	 * No ID or title is set here, unlike the two-argument overloads, so the screen has only the
	 * video channel.
	 */
	public static void reportVideo(){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(true);
		measurement.setEvar(74, TELSTRA_ACCOUNT_HASH);
		
		reportScreen(measurement, SECTION_VIDEO, "", "", "event1");
	}
	
	/**
	 * eVar63 is set to the content type "video" and the title goes into eVar6 and prop5.
	 * reportScreen overwrites those two only when detail is non-empty; detail is empty here, so
	 * the title survives.
	 */
	public static void reportVideo(String videoID, String videoTitle){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		measurement.setEvar(25, videoID);
		measurement.setProp(25, videoID);
		
		measurement.setEvar(63, "video");
		
		measurement.setEvar(6, videoTitle);
		measurement.setProp(5, videoTitle);
		
		reportScreen(measurement, SECTION_VIDEO, SECTION_PLAYBACK, "", "event1");
	}
	
	public static void reportVideo(String videoID, String videoTitle, boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(isSubscriber);
		measurement.setEvar(25, videoID);
		measurement.setProp(25, videoID);
		
		measurement.setEvar(63, "video");
		
		measurement.setEvar(6, videoTitle);
		measurement.setProp(5, videoTitle);
		
		reportScreen(measurement, SECTION_VIDEO, SECTION_PLAYBACK, "", "event1");
	}
	
	/**
	 * Same variables as reportVideo, but the position is the live full-screen constant instead of
	 * the playback screen.
	 */
	public static void reportLiveVideo(String videoId, String videoTitle, boolean isSubscriber) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(isSubscriber);
		measurement.setEvar(25, videoId);
		measurement.setProp(25, videoId);
		
		measurement.setEvar(63, "video");
		
		measurement.setEvar(6, videoTitle);
		measurement.setProp(5, videoTitle);
		
		reportScreen(measurement, SECTION_VIDEO, SECTION_LIVE_FULL_SCREEN, "", "event1");
	}
	
	/**
	 * Sends event68 with the video name in eVar69 and prop69. It then turns off default milestone
	 * segmenting and turns on offset segmenting for the live stream.
	 */
	public static void reportLiveVideoStartEvent(String videoName) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		measurement.setEvar(69, videoName);
		measurement.setProp(69, videoName);
		
		try {
			measurement.setEvents("event68");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
		
		stopTrackingMilestones();
		startTrackingOffsetMilestones();
	}
	
	/**
	 * The products string gives event67 a value of 100 alongside event69, and the name goes in
	 * eVar31 and prop31 rather than 69. Afterwards offset segmenting is turned off and default
	 * milestone segmenting is restored.
	 */
	public static void reportLiveVideoStopEvent(String videoName) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getEmptyMeasurementObject();
		measurement.setEvar(31, videoName);
		measurement.setProp(31, videoName);
		measurement.setProducts(";;;;event67=100");
		
		try {
			measurement.setEvents("event67, event69");
			measurement.track();
		} catch (Exception e) {
			DLog.e("Error tracking event", e);
		}
		
		stopTrackingOffsetMilestones();
		startTrackingMilestones();
	}
	
	/**
	 * Sent as a link call of type "o" rather than a page view, with linkName passed as both the
	 * first and third arguments and the base non-subscriber variables attached.
	 */
	public static void reportLinkClicked(String linkName){
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		
		try {
			measurement.trackLink(linkName, "o", linkName, null, null);
		} catch (Exception e) {
			
			DLog.e("Error tracking event", e);
		}
	}
	
	/**
	 * The literal "subscription" strings equal SECTION_SUBSCRIPTION, so this view shares a channel
	 * with the login and purchase views.
	 */
	public static void reportSubscriptionView(boolean isSubscriber){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(isSubscriber), "subscription", "subscription", "", "event1");
	}
	
	public static void reportSubscriptionLoginView() {
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(false), SECTION_SUBSCRIPTION, "login", "", "event1");
	}
	
	public static void reportSubscriptionPurchaseView() {
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(false), "subscription", "purchase", "", "event1");
	}
	
	/**
	 * event31 goes out as a link call named "subscription process started", with non-subscriber
	 * base variables, not as a screen view.
	 */
	public static void reportSubscribe() {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		
		try {
			measurement.setEvents("event31");
			measurement.trackLink(null, "o", "subscription process started", null, null);
		} catch (Exception e) {
			
			DLog.e("Error tracking event", e);
		}
	}
	
	/**
	 * The hash is stored in the static field before persistAccount, so the saved value matches the
	 * eVar74 being sent. A null number makes hashAccount return "", which then clears the stored
	 * hash.
	 */
	public static void reportLogin(Context context, String number) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(true);
		
		TELSTRA_ACCOUNT_HASH = hashAccount(number);
		
		measurement.setEvar(74, hashAccount(number));

		persistAccount(context);
		
		reportScreen(measurement, SECTION_LOGGED_IN, "", "", "event1");
	}
	
	/**
	 * Has no configuration check, so it clears and saves the hash even before
	 * configureAppMeasurement; the context must still be usable for shared preferences.
	 */
	public static void reportLogout(Context context) {
		
		TELSTRA_ACCOUNT_HASH = "";
		
		persistAccount(context);
	}
	
	/**
	 * The prematch, postmatch and livematch methods differ only in the position string; each puts
	 * the match ID into eVar25 and prop25.
	 */
	public static void reportMatchCentrePrematch(String detail, String matchId) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		measurement.setEvar(25, matchId);
		measurement.setProp(25, matchId);
		
		reportScreen(measurement, SECTION_MATCH_CENTRE, "pre match", detail, "event1");
		
	}
	
	public static void reportMatchCentrePrematch(String detail, String matchId, boolean isSubscriber) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(isSubscriber);
		measurement.setEvar(25, matchId);
		measurement.setProp(25, matchId);
		
		reportScreen(measurement, SECTION_MATCH_CENTRE, "pre match", detail, "event1");
	}
	
	public static void reportMatchCentrePostmatch(String detail, String matchId) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		measurement.setEvar(25, matchId);
		measurement.setProp(25, matchId);
		
		reportScreen(measurement, SECTION_MATCH_CENTRE, "post match", detail, "event1");
	}
	
	public static void reportMatchCentrePostmatch(String detail, String matchId, boolean isSubscriber) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(isSubscriber);
		measurement.setEvar(25, matchId);
		measurement.setProp(25, matchId);
		
		reportScreen(measurement, SECTION_MATCH_CENTRE, "post match", detail, "event1");
	}
	
	public static void reportMatchCentreLivematch(String detail, String matchId) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject();
		measurement.setEvar(25, matchId);
		measurement.setProp(25, matchId);
		
		reportScreen(measurement, SECTION_MATCH_CENTRE, "live match", detail, "event1");
	}
	
	public static void reportMatchCentreLivematch(String detail, String matchId, boolean isSubscriber) {
		
		if (!CONFIGURATION_DONE) return;
		
		ADMS_Measurement measurement = getBaseMeasurementObject(isSubscriber);
		measurement.setEvar(25, matchId);
		measurement.setProp(25, matchId);
		
		reportScreen(measurement, SECTION_MATCH_CENTRE, "live match", detail, "event1");
	}
	
	/**
	 * Entry point for the reports without a flag. It performs the configuration check itself
	 * because several of its public callers do not.
	 */
	private static void reportScreen(String section, String position, String detail, String event){
		
		if (!CONFIGURATION_DONE) return;
		
		reportScreen(getBaseMeasurementObject(), section, position, detail, event);
	}
	
	/**
	 * Builds the app state and hierarchy only from the non-empty parts, using eVar1 to eVar3
	 * already set by the base object. With those set to A, B and C, section "news", position
	 * "article" and detail "", the state is "A:C:news:article" and the hierarchy is
	 * "A|B|C|news|article".
	 */
	private static void reportScreen(final ADMS_Measurement measurement, String section, String position, String detail, final String event){
					
		String state = "";
		String hierarchy = "";
		
		if (section != null && !section.equals("")) {
			measurement.setEvar(4, section);
			measurement.setChannel(section);
			
			state = measurement.getEvar(1) + ":" +
					measurement.getEvar(3) + ":" +
					section;
			
			hierarchy = measurement.getEvar(1) + "|" +
						measurement.getEvar(2) + "|" +
						measurement.getEvar(3) + "|" +
						section;
		}
		
		// If the section is empty but a position is given, state and hierarchy begin with the
		// separator, for example ":login" and "|login".
		if (position != null && !position.equals("")) {
			measurement.setEvar(5, position);
			measurement.setProp(4, position);
			
			state += ":" + position;
			hierarchy = hierarchy + "|" + position;
		}
		
		if (detail != null && !detail.equals("")) {
			measurement.setEvar(6, detail);
			measurement.setProp(5, detail);
			
			state = state + ":" + detail;
			hierarchy = hierarchy + "|" + detail;
		}
		
		// An empty state means section, position and detail were all empty, and then no app state
		// is set.
		if (!state.equals("")) {
			measurement.setAppState(state);	
		}
		
		if (!hierarchy.equals("")) {
			measurement.setHier(1, hierarchy);
		}
				
		// Only a connected Wi-Fi network counts as "wifi"; every other case, including no
		// connection at all, is reported as "cell".
		if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			
			measurement.setEvar(39, "wifi");
			measurement.setProp(39,"wifi");
		}
		else {
			measurement.setEvar(39, "cell");
			measurement.setProp(39,"cell");
		}
		
		// Track on a separate thread
		Thread trackingThread = new Thread() {
		      
			// The events are set and track is called on the new thread, after the calling thread
			// has already filled the variables of the shared instance.
			public void run() {
			
				try {					
					measurement.setEvents(event);
					measurement.track();
				} catch (Exception e) {
					
					DLog.e("Error tracking event", e);
				}
			}
		};
		
		trackingThread.start();
	}
	
	
	/**
	 * clearVars acts on the one shared instance, so it drops everything the previous report set.
	 */
	private static ADMS_Measurement getEmptyMeasurementObject() {
		
		final ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.clearVars();
		
		return measurement;
	}
	
	private static ADMS_Measurement getBaseMeasurementObject() {
		
		return getBaseMeasurementObject(false);
	}
	
	/**
	 * Clears the shared instance and then sets fixed identity variables. eVar3 and prop3 come from
	 * the first matching app-label prefix, tested in order; an unmatched label is appended after a
	 * fixed club prefix. Every screen report depends on this, because reportScreen reads eVar1 to
	 * eVar3 back to build the state and hierarchy.
	 */
	private static ADMS_Measurement getBaseMeasurementObject(boolean isSubscriber) {
		
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.clearVars();
		measurement.setEvar(1, "BM");
		measurement.setEvar(2, "Sport");
		
		if (CLUB_NAME.startsWith("NSW")) {
			measurement.setEvar(3, "NSWRL");
		}
		else if (CLUB_NAME.startsWith("QRL")) {
			measurement.setEvar(3, "QLD");
		}
		else if (CLUB_NAME.startsWith("NRL")) {
			measurement.setEvar(3, "NRL");
		}
		else {
			measurement.setEvar(3, "NRL Club - " + CLUB_NAME);
		}
		
		measurement.setEvar(20, "AndroidApp");
		measurement.setEvar(22, OS_VERSION);								
		measurement.setEvar(23, APP_VERSION);
		measurement.setEvar(24, "D=vid");
		// The carrier string is read fresh on each call, so it follows carrier changes while the
		// app runs.
		measurement.setEvar(38, CarrierData.getCarrierString());
		
		measurement.setProp(1, "BM");
		measurement.setProp(2, "Sport");
		
		if (CLUB_NAME.startsWith("NSW")) {
			measurement.setProp(3, "NSWRL");
		}
		else if (CLUB_NAME.startsWith("QRL")) {
			measurement.setProp(3, "QLD");
		}
		else if (CLUB_NAME.startsWith("NRL")) {
			measurement.setProp(3, "NRL");
		}
		else {
			measurement.setProp(3, "NRL Club - " + CLUB_NAME);
		}
		measurement.setProp(20, "AndroidApp");
		measurement.setProp(22, OS_VERSION);								
		measurement.setProp(23, APP_VERSION);
		measurement.setProp(24, "D=vid");
		measurement.setProp(38, CarrierData.getCarrierString());
		
		// Chooses between two app-section labels with the same prefix test that set eVar3, so only
		// one prefix gets the first label.
		if (CLUB_NAME.startsWith("NRL")) {
			measurement.setAppSection("NRL Android App");
		}
		else {
			measurement.setAppSection("NRL Club Android App");
		}
		
		// The no-argument overload passes false here, so callers without a flag are always counted
		// as non-subscribers.
		if (isSubscriber) {
			measurement.setEvar(27, "subscriber");
			measurement.setProp(27, "subscriber");
		} 
		else {
			measurement.setEvar(27, "non-subscriber");
			measurement.setProp(27, "non-subscriber");
		}
		
		return measurement;
	}
	
	/**
	 * These four helpers only flip flags on the shared media tracker; they are called only by the
	 * live-video start and stop events.
	 */
	private static void startTrackingOffsetMilestones() {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.segmentByOffsetMilestones = true;
	}
	
	private static void stopTrackingOffsetMilestones() {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.segmentByOffsetMilestones = false;
	}
	
	private static void startTrackingMilestones() {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.segmentByMilestones = true;
	}
	
	private static void stopTrackingMilestones() {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.segmentByMilestones = false;
		
		
	}
	
	/**
	 * The name is lowercased with the US locale so that open, play, stop and close all refer to
	 * the same media item on any device locale. The length is divided by 1000 with integer
	 * truncation, so 90500 becomes 90, and playback starts at offset 0.
	 */
	public static void reportVideoStart(String videoName, int length) {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.open(videoName.toLowerCase(Locale.US), length / 1000, "nrl android");
		mediaMeasurement.play(videoName.toLowerCase(Locale.US), 0.0);
	}
	
	/**
	 * Sends stop at the final position and then close, which ends the media item opened by
	 * reportVideoStart; the same truncation applies, so 61999 becomes 61.
	 */
	public static void reportVideoEnd(String videoName, int currentPosition) {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.stop(videoName.toLowerCase(Locale.US), currentPosition / 1000);
		mediaMeasurement.close(videoName.toLowerCase(Locale.US));

	}
	/**
	 * Resumes the named item at the current position, truncated by the same division by 1000.
	 */
	public static void reportVideoPlay(String videoName, int currentPosition) {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.play(videoName.toLowerCase(Locale.US), currentPosition / 1000);
	}
	
	public static void reportVideoStop(String videoName, int currentPosition) {
		
		if (!CONFIGURATION_DONE) return;
		
		mediaMeasurement.stop(videoName.toLowerCase(Locale.US), currentPosition / 1000);
	}
	
	/**
	 * Hashes the UTF-8 bytes with SHA-1 and returns hex. Any exception, including one caused by a
	 * null account, is logged and turned into "".
	 */
	private static String hashAccount(String account) {
		
		MessageDigest digester;
		
		try {
			digester = MessageDigest.getInstance("SHA-1");
			digester.reset();
			digester.update(account.getBytes("UTF-8"));
			return byteToHex(digester.digest());
		} catch (Exception e) {
			
			DLog.e("Error hashing password", e);
			return "";
		}
	}
	
	/**
	 * Writes each byte as two lowercase hex digits; Formatter treats a negative byte as unsigned,
	 * so -1 gives "ff", and a 20-byte SHA-1 digest gives 40 characters.
	 */
	private static String byteToHex(byte[] arr) {
		
		Formatter formatter = new Formatter();
		for (byte b : arr) {
			formatter.format("%02x", b);
		}
		String str = formatter.toString();
		formatter.close();
		
		return str;
	}
	
	/**
	 * commit writes synchronously on the calling thread, and its success result is not checked.
	 */
	private static void persistAccount(Context context) {
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		preferencesEditor.putString(PREFERENCE_ACCOUNT_HASH, TELSTRA_ACCOUNT_HASH);
		preferencesEditor.commit();
	}
	
	/**
	 * Falls back to "" when no hash was ever saved.
	 */
	private static void retrieveAccount(Context context) {
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		TELSTRA_ACCOUNT_HASH = preferences.getString(PREFERENCE_ACCOUNT_HASH, "");
	}	
	
}
