/*
 * Holds process-wide app configuration as static state: display, OS and camera facts read from a
 * Context, install-source flags, the latest location fix, venue and market status parsing, and
 * base URLs and colors. URL and color getters first ask ModeManager's current Mode and fall back
 * to values stored through the setters, while a league-keyed map, once supplied, can answer URL
 * lookups before either. The league feature checks read the top of a league override stack when
 * one is pushed, otherwise CURRENT_URL_ID. Display, OS, camera and store fields keep their zero or
 * false defaults until loadContextConfig runs. Location updates are stored here and forwarded to
 * ConnectionFactory.
 */
package com.belravel.common.android.util.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Every member except baseUrlToHttps is static, so all of this state is shared by the whole
 * process rather than held per instance.
 */
public class BaseConfig {
       
    /**
     * Written by checkAppStoreOrigin; both store flags stay false until it runs.
     */
    public static boolean isFromPlayStore = false;
    public static boolean isFromAmazonStore = false;
    
    public static enum VenueStatus {
    	IN_VENUE, OUT_OF_VENUE, UNKNOWN;
    	
    	/**
    	 * Matches single-letter codes case-insensitively: "u" or "U" gives UNKNOWN, "o" gives
    	 * OUT_OF_VENUE, "i" gives IN_VENUE, and the empty string also gives UNKNOWN; any other
    	 * text, such as "IN", throws IllegalArgumentException, and a null input throws
    	 * NullPointerException at toUpperCase.
    	 */
    	public static VenueStatus fromString(String input) {
    		if (input.toUpperCase().equals("U")) {
    			return VenueStatus.UNKNOWN;
    		}
    		else if (input.toUpperCase().equals("O")) {
    			return VenueStatus.OUT_OF_VENUE;
    		}
    		else if (input.toUpperCase().equals("I")) {
    			return VenueStatus.IN_VENUE;
    		}
    		else if (input.toUpperCase().equals("")) {
    			return UNKNOWN;
    		}
    		else {
    			throw new IllegalArgumentException("Illegal Argument for MarketMode");
    		}
    	}
    }

    public static enum MarketMode {
    	IN_MARKET, OUT_OF_MARKET, UNKNOWN;
    	
    	/**
    	 * Same mapping as VenueStatus.fromString: "U" or "" gives UNKNOWN, "O" gives
    	 * OUT_OF_MARKET, "I" gives IN_MARKET, case-insensitively, and anything else throws.
    	 */
    	public static MarketMode fromString(String input) {
    		if (input.toUpperCase().equals("U")) {
    			return MarketMode.UNKNOWN;
    		}
    		else if (input.toUpperCase().equals("O")) {
    			return MarketMode.OUT_OF_MARKET;
    		}
    		else if (input.toUpperCase().equals("I")) {
    			return MarketMode.IN_MARKET;
    		}
    		else if (input.toUpperCase().equals("")) {
    			return UNKNOWN;
    		}
    		else {
    			throw new IllegalArgumentException("Illegal Argument for MarketMode");
    		}
    	}
    }

    public static enum VenueMode {
        INSIDE, OUTSIDE, BOTH;

        /**
         * Expects whole words compared case-insensitively, so "Both" gives BOTH; unlike the status
         * parsers there is no empty-string fallback, so "" throws.
         */
        public static VenueMode fromString(String input) {
            if (input.toLowerCase().equals("both")) {
                return VenueMode.BOTH;
            }
            else if (input.toLowerCase().equals("outside")) {
                return VenueMode.OUTSIDE;
            }
            else if (input.toLowerCase().equals("inside")) {
                return VenueMode.INSIDE;
            }
            else {
                throw new IllegalArgumentException("Illegal Argument for VenueMode");
            }
        }
    }

    /**
     * Keys are URL ids; setBaseUrlFromKey reads from it, and getId hands out its live key set, so
     * removing a key from that set also removes the entry here.
     */
    public static HashMap<String,String> URL_MAP = new HashMap<String, String>();
    /**
     * Maps a URL id to a resource id; getCurrentResourceId looks up CURRENT_URL_ID in it.
     */
    public static HashMap<String,String> ID_MAP = new HashMap<String, String>();
    
    public static boolean MULTIPLE_URLS = false;
    /**
     * The league feature checks prefix-match this id; with the empty default every check is false
     * unless a league override is pushed.
     */
    public static String CURRENT_URL_ID="";
    public static String DEFAULT_URL_ID="";
    public static String DEFAULT_BASE_URL = "";
    /**
     * Null until the first updateBestLocation call.
     */
    public static java.util.Calendar BEST_LOCATION_TIMESTAMP;
    
    public static boolean RTSPX_STREAMING = false;
    public static boolean IN_VENUE_DIAGNOSTICS = false;
    public static String CANNED_ID = "";
    /**
     * Returns null when CURRENT_URL_ID has no entry, including the initial empty id if nothing was
     * stored under it.
     */
    public static String getCurrentResourceId() {
    	return ID_MAP.get(CURRENT_URL_ID);
    }

    
    /**
     * An override on top of the stack wins over CURRENT_URL_ID: with CURRENT_URL_ID "NHL_A" this
     * returns true, but after pushLeagueOverride("NBA") it returns false until that override is
     * popped. The prefix match is case-sensitive.
     */
    public static boolean isNHLFeature() {
    	String id;
    	if (leagueOverrides.empty()) {
    		id = CURRENT_URL_ID;
    	}
    	else {
    		id = leagueOverrides.peek();
    	}
    	
    	return id.startsWith("NHL");
    }

    public static boolean isNFLFeature() {
    	String id;
    	if (leagueOverrides.empty()) {
    		id = CURRENT_URL_ID;
    	}
    	else {
    		id = leagueOverrides.peek();
    	}
    	
    	return id.startsWith("NFL");
    }

    public static boolean isNBAFeature() {
    	String id;
    	if (leagueOverrides.empty()) {
    		id = CURRENT_URL_ID;
    	}
    	else {
    		id = leagueOverrides.peek();
    	}
    	
    	return id.startsWith("NBA");
    }

    /**
     * The prefix is "RU_NZL", so an id that only starts with "NZL" does not match.
     */
    public static boolean isNZLFeature() {
    	String id;
    	if (leagueOverrides.empty()) {
    		id = CURRENT_URL_ID;
    	}
    	else {
    		id = leagueOverrides.peek();
    	}
    	
    	return id.startsWith("RU_NZL");
    }

    public static boolean isVenueFeature() {
    	String id;
    	if (leagueOverrides.empty()) {
    		id = CURRENT_URL_ID;
    	}
    	else {
    		id = leagueOverrides.peek();
    	}
    	
    	return id.startsWith("VENUE");
    }

    public static int MARKET_CHECK_VERSION;
    
    /**
     * Changed only through setVenueStatus; starts as UNKNOWN, so venueStatusKnown is false before
     * the first call.
     */
    private static VenueStatus VENUE_STATUS = VenueStatus.UNKNOWN;
    private static MarketMode MARKET = MarketMode.UNKNOWN;

    public static boolean CANNED = false;
    public static boolean SIMULATE_SLOW_NETWORK = false;
    public static boolean IN_MARKET_SPONSOR = false;
    
    private static boolean IN_VENUE = false;

    public static int VENUE_CHECK_VERSION = 1;
    public static boolean VENUE_HAS_4G = false;
    public static boolean VENUE_IS_HYBRID = false;
    
    public static boolean isMDPI = false;
    
    /**
     * Sets Venue check in-out
     * @param inVenue - true if user is in venue, false if user is out of venue
     */
    @Deprecated
    public static void setInVenue(boolean inVenue) {
    	// In canned mode the flag is forced to true whatever the argument.
    	if (CANNED) {
    		IN_VENUE = true;
    	}
    	else {
    		IN_VENUE = inVenue;
    	}
    }
    
    /**
     * Always reports the user as in venue
     * @return  - always true
     */
    @Deprecated
    public static boolean inVenueStatus() {
    	return true;
    }
    
    @Deprecated
    public static boolean MODE_4G_VENUE_CHECK = false;
    
    @Deprecated
    public static void setVenueStatus(String venueStatus) {
    	// An unrecognized string throws inside fromString before the assignment, so the previous
    	// status is kept and nothing is logged.
    	VENUE_STATUS = VenueStatus.fromString(venueStatus);
    	DLog.v("Loading", "Venue status set to: " + VENUE_STATUS.name());
    }
    
    @Deprecated
    public static void setMarket(String market) {
    	MARKET = MarketMode.fromString(market);
    }

    @Deprecated
    public static VenueStatus venueStatus() {
    	return VENUE_STATUS;
    }
    
    @Deprecated
    public static boolean venueStatusKnown() {
    	// UNKNOWN, the initial value, is the only status that yields false.
    	return venueStatus() == VenueStatus.IN_VENUE || venueStatus() == VenueStatus.OUT_OF_VENUE;
    }
    
    @Deprecated
    public static MarketMode marketMode() {
    	return MARKET;
    }

    @Deprecated
    public static boolean inMarket() {
    	// Both UNKNOWN and OUT_OF_MARKET count as not in market.
    	return MARKET == MarketMode.IN_MARKET;
    }

    /**
     * Set by updateBestLocation together with BEST_LAT and BEST_LONG.
     */
    public static float CURRENT_ACCURACY;
    /**
     * The display fields stay zero until loadContextConfig or updateDisplayMetrics fills them.
     */
    public static float DISPLAY_DENSITY_FACTOR = 0.0f;
    public static int DISPLAY_WIDTH = 0;
    public static int DISPLAY_HEIGHT = 0;
    public static int DISPLAY_DPI = 0;
    public static float OS_VERSION = 0;
    public static boolean IS_GINGERBREAD = false;
    public static boolean HAS_CAMERA = false;

    public static boolean isTabletApp = false;
    public static boolean isTABLET = false;

    // True when the max heap exceeds 64000 KB
    public static boolean memoryRichDevice() {
        Runtime runtime = Runtime.getRuntime();
        long maxMem = runtime.maxMemory();
        return maxMem / 1024 > 64000;

    }
    
    /**
     * amount is in kilobytes and the test is strict: a 128 MB heap is 131072 KB, so
     * memoryGreaterThan(100000) is true while memoryGreaterThan(131072) is false.
     */
    public static boolean memoryGreaterThan(int amount) {
	    Runtime runtime = Runtime.getRuntime();
	    long maxMem = runtime.maxMemory();
	    if (maxMem/1024 > amount) {
	    	return true;
	    }
    	return false;
    }
    
    public static long maxMemory() {
	    Runtime runtime = Runtime.getRuntime();
	    // Kilobytes, with integer division dropping any remainder below 1 KB.
	    return runtime.maxMemory()/1024;
    }

    private static String BASE_URL = "";
    private static String CARDS_BASE_URL = "";
    private static String ADS_BASE_URL = "";

	private static String PRIMARY_COLOR = "";
	private static String SECONDARY_COLOR = "";
	private static String ALTERNATE_COLOR = "";
    private static String ARROW_COLOR = "";
	
	/*
	 * Default venue mode is BOTH
	 */
	public static VenueMode VENUE_MODE = VenueMode.BOTH;
    
    /**
     * Reads only the stored BASE_URL, not the mode, league or override URL that getBaseUrl may
     * choose; String.replace rewrites every occurrence of "http:", not just the leading scheme.
     */
    public String baseUrlToHttps() {
    	if(BASE_URL.startsWith("http:"))
    		return BASE_URL.replace("http:","https:");
    	else 
    		return BASE_URL;
    }
	
	/*
	 *  Exclusive carrier enabled or disabled
	 */
	public static boolean EXCLUSIVE_CARRIER_ENABLED = false;
	public static String EXCLUSIVE_CARRIER_BADGE_URL;
	public static CarrierData.WirelessCarrier EXCLUSIVE_CARRIER;
	public static boolean VZW_SPONSORED_CLUB = false;
    /**
     * If this device is blackberry
     */
    public static boolean isBB10 = false;

    public static void loadStaticConfig() {
    	
    	
    }
 
	public static float getXmlVersion(Context context)
	{
		float version = 0;
		// A resource id of 0 means the string resource was not found, and the version then stays
		// 0.
		int resourceId = ResourceCache.retrieveStringResourceId(context,"url_parameter_xml_version");
		if (resourceId != 0) {
			// Text such as "2.1" gives 2.1f; text that is not a number, or a resource that cannot
			// be loaded, is only printed and the result stays 0.
			try {
				version = Float.parseFloat(
						context.getResources().getString(resourceId)
				);				
			} 
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch(Resources.NotFoundException e){
				e.printStackTrace();
			} 
		}
		return version;
	}
    
    private static void checkCameraHardware(Context context) {
        // FEATURE_CAMERA is the platform flag for a back-facing camera, so HAS_CAMERA is
        // recomputed on every call rather than only set once.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
        	HAS_CAMERA = true;
        } else {
            // no camera on this device
        	DLog.v("No camera found");
        	HAS_CAMERA = false;
        }
    }
    
    /*
     * Determine android version and save off as numerical version
     */
    private static void getOSVersion() {
    	// Any exception not caught by the inner blocks is swallowed here, leaving OS_VERSION and
    	// IS_GINGERBREAD at whatever they held before.
    	try {
    		Float version;
    		
    		String vString = Build.VERSION.RELEASE;
    		
    		DLog.v("Config", "OS Version: " + vString);
    		
    		// True for every SDK level below Honeycomb (API 11), not only the Gingerbread
    		// releases.
    		IS_GINGERBREAD = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    		
    		String versionString = "";
    		try {
    			// Keeps the first three characters, e.g. "4.4.2" becomes "4.4" (4.4f); a one- or
    			// two-character release such as "9" or "10" is used whole.
    			if (vString.length() > 2) {
        			versionString = vString.substring(0, 3);
        		} else {
        			versionString = vString;
        		}
    		} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
    		
    		try {
    			// When the trimmed text is not a number, such as "P" or "4.x", OS_VERSION keeps
    			// its previous value, which is 0 on the first run.
    			version = Float.valueOf(versionString);
    			OS_VERSION = version;
    		} catch (NumberFormatException e) {
				e.printStackTrace();
			}
    		
    		DLog.v("Config", "Numerical OS Version: " + OS_VERSION);
    	} catch (Exception e) {
    		
    	}
    }
    
    public static void loadContextConfig(Context context) {
    	 // Reads the default display's metrics first, then the OS version, camera and install
    	 // source; the steps are independent, so their order only affects the log sequence.
    	 Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	 DisplayMetrics dm = new DisplayMetrics();
    	 display.getMetrics(dm);
    	 DLog.v("Config", "xDisplay density (" + dm.density + ") (" + dm.densityDpi+ ") (" + dm.scaledDensity + ")");
    	 // True only at exactly 160 dpi; other densities, such as 240, leave it false.
    	 isMDPI  = (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM);
    	 DISPLAY_WIDTH = dm.widthPixels;
    	 DISPLAY_HEIGHT = dm.heightPixels;
    	 DISPLAY_DPI = dm.densityDpi;
    	 DISPLAY_DENSITY_FACTOR = dm.density;
    	 DLog.v("Config", "Display Width: " + DISPLAY_WIDTH + " Display Height: " + DISPLAY_HEIGHT);
    	 getOSVersion();
    	 checkCameraHardware(context);
    	 checkAppStoreOrigin(context);
    }

    public static void checkAppStoreOrigin(Context context) {

        // Three paths decide the store flags. With no installer, typical of a sideloaded app, or
        // with the installer io.crash.air, only the package name matters and the flags are
        // complementary: a name containing ".amz" means Amazon, otherwise Play. For any other
        // installer, the prefixes decide, and both flags can be false, for example with
        // "com.example.market".
        String installerName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerName != null) {
            DLog.v("installerName = " + installerName);
            if(installerName.equals("io.crash.air")) {
                isFromAmazonStore  = context.getPackageName().contains(".amz");
                isFromPlayStore = !context.getPackageName().contains(".amz");
            } else {
                isFromAmazonStore = installerName.startsWith("com.amazon");
                DLog.v("isFromAmazonStore = " + isFromAmazonStore);
                isFromPlayStore = (installerName.startsWith("com.android") || installerName
                        .startsWith("com.google.android"));
                DLog.v("isFromPlayStore = " + isFromPlayStore);
            }
        }
        else {
            DLog.v("installerName is null");
            isFromAmazonStore  = context.getPackageName().contains(".amz");
            isFromPlayStore = !context.getPackageName().contains(".amz");
        }
    }
    
    public static boolean isAmazonDevice() {
        // The comparison ignores case because the manufacturer string is upper-cased first.
        String manufacturer = Build.MANUFACTURER.toUpperCase();

        if (manufacturer.equals("AMAZON")) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isFromAmazonStore() {
    	// Reflects only the last checkAppStoreOrigin run and is false before one.
    	return isFromAmazonStore;
    }

    /* Updates the below values so we know the current state of the display when switching activities
     * Should be used very sparingly
     */
    public static void updateDisplayMetrics(Context context) {
	    // Repeats the display part of loadContextConfig without the OS, camera or store checks;
	    // the metrics follow the current orientation, so width and height swap after a rotation.
	    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
   	 	DisplayMetrics dm = new DisplayMetrics();
	   	display.getMetrics(dm);
	   	DLog.v("Config", "xDisplay density (" + dm.density + ") (" + dm.densityDpi+ ") (" + dm.scaledDensity + ")");
	   	isMDPI  = (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM);
	   	DISPLAY_WIDTH = dm.widthPixels;
	   	DISPLAY_HEIGHT = dm.heightPixels;
	   	DISPLAY_DPI = dm.densityDpi;
	   	DISPLAY_DENSITY_FACTOR = dm.density;
    }

    public static int getCurrentDisplayWidth(Context context) {
        // Reads a fresh width without updating DISPLAY_WIDTH or the other cached display fields.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

	public static void setBaseUrlFromKey(String key) {
		// An unknown key stores null, and getBaseUrl then returns null unless the mode or the
		// override supplies a URL.
		BASE_URL = URL_MAP.get(key);
	}
	
	public static Set<String> getId() {
		// The key set is a live view of URL_MAP, not a copy.
		return URL_MAP.keySet();
	}

	/**
     *  Store the given location, stamped with the current time
     * 
     * @param lat
     * @param lon
     * @param accuracy
     */
    public static void updateBestLocation(double lat, double lon, float accuracy) {
    	
    	// Stamps the fix with Calendar.getInstance(), the current time in the default time zone.
    	updateBestLocation(lat, lon, accuracy, Calendar.getInstance());
    }
    
    public static double BEST_LAT;
    public static double BEST_LONG;
    
    public static boolean SERVER_GEO_REPORTING_ENABLED;
    
    public static boolean USE_FIXED_LOCATION = false;
    public static double FIXED_LAT = 0.0d;
    public static double FIXED_LON = 0.0d;

    /**
     * Store the given location and pass it (or the fixed location) on to the connection parameters
     *
     * @param lat
     * @param lon
     * @param accuracy
     * @param timestamp
     */
    public static void updateBestLocation(double lat, double lon, float accuracy, Calendar timestamp) {
    	// BEST_LAT, BEST_LONG and the accuracy always record the real fix, even when the fixed
    	// location is what gets forwarded.
    	DLog.v("GeoCheck", "updateBestLocation called");
    	
    	BEST_LAT = lat;
    	BEST_LONG = lon;
    	CURRENT_ACCURACY = accuracy;
    	BEST_LOCATION_TIMESTAMP = timestamp;
    	
    	// With the fixed location on, ConnectionFactory receives FIXED_LAT and FIXED_LON with an
    	// accuracy of 1 in place of the real values.
    	if(USE_FIXED_LOCATION) {
            ConnectionFactory.setLocationParameters(FIXED_LAT, FIXED_LON, 1);
    	} else
    	{
    	    ConnectionFactory.setLocationParameters(lat, lon, accuracy);
    	}
	}
	
	public static int RESOURCE_VERSION = 0;
    
    /*******************************************************************************************
	 *  Cast Stuff
	 ********************************************************************************************/

	public static boolean CHROMECAST_ENABLED = false;

	
	/*******************************************************************************************
	 *  NEW BASE URL DETERMINATION STUFF
	 ********************************************************************************************/
	
	public static boolean OVERRIDE_BASE_URL = false;
	/**
	 * Null until setOverridenBaseUrl is called; getBaseUrl uses it only while OVERRIDE_BASE_URL is
	 * true and it is non-empty.
	 */
	private static String overridenBaseUrl = null;
	
	/**
	 * Null until initLeagueUrlMap runs, and while null the league-aware getters skip the map
	 * lookup. The same map answers base, cards and ads URL lookups, so a league found in it gets
	 * one URL for all three.
	 */
	private static Map<String, String> leagueUrlMap;
	
	/*
	 * 	League overrides: the top of the stack, when present, replaces CURRENT_URL_ID
	 * 	in the league feature checks.
	 */
	protected static Stack<String> leagueOverrides = new Stack<String>();
	
	/**
     * Sets the base url to be overridden by a specific base url.
     * Only used while OVERRIDE_BASE_URL is set.
     * @param overridenBaseUrl the overridenBaseUrl to set
     */
    public static void setOverridenBaseUrl(String overridenBaseUrl) {
        BaseConfig.overridenBaseUrl = overridenBaseUrl;
    }

	/**
	 * Returns the override base url if present else null
	 * @return overridenBaseUrl
	 */
	public static String getOverridenBaseUrl() {
		return overridenBaseUrl;
	}
	
	/*
	 * Base Url Getters
	 */
	
	/**
	 * Dynamically determine base url to be used
	 * @return
	 */
	public static String getBaseUrl() {
		// A null league skips the league map, leaving the mode, override and stored base URL to
		// decide.
		return getBaseUrl(null);
	}

	/**
	 * The content server URL of a loading path: the base url (as getBaseUrl() picks it) + path.
	 */
	public static String urlWithPath(String path) {
		// Plain concatenation with no separator added, so exactly one of the base URL or the path
		// must supply the slash between them.
		return getBaseUrl() + path;
	}

	/**
	 * urlWithPath of the path held by a string resource (a LOADING_PATH_*).
	 */
	public static String urlWithPath(Context context, int pathResource) {
		return urlWithPath(context.getString(pathResource));
	}
	
	/**
	 * Get base url from league if it exists, or dynamically give the default
	 * @param league
	 * @return
	 */
	public static String getBaseUrl(String league) {
		// Precedence is: a league-map entry for the given league, then the override URL when
		// OVERRIDE_BASE_URL is set and it is non-empty, then the current mode's appserver URL,
		// then BASE_URL. The league argument is used only for the map; the mode lookup uses the
		// mode's own league. Example: with the override on and the league in the map, the map
		// value is returned and the override is never consulted.
		if (!TextUtils.isEmpty(league) && leagueUrlMap != null) {
			if (leagueUrlMap.containsKey(league)) {
				return leagueUrlMap.get(league);
			}
		}

	    Mode currentMode = ModeManager.getCurrentMode();
		String baseUrl = BaseConfig.BASE_URL;
		
        if(!TextUtils.isEmpty(currentMode.getAppserverBaseUrl(currentMode.getLeague())))
        {
            baseUrl = currentMode.getAppserverBaseUrl(currentMode.getLeague());
        }
		
		if (OVERRIDE_BASE_URL && !TextUtils.isEmpty(overridenBaseUrl))
			baseUrl = overridenBaseUrl;

		return baseUrl;
	}

	public static void initLeagueUrlMap(Map<String, String> leagueMap) {
		// The caller's map is stored by reference, so later changes made to it by the caller are
		// seen by the getters.
		leagueUrlMap = leagueMap;
	}

	public static void setBaseUrl(String url) {
		BASE_URL = url;
	}
	
	public static void setCardsBaseUrl(String url) {
		CARDS_BASE_URL = url;
	}

    public static void setAdsBaseUrl(String url) {
        ADS_BASE_URL = url;
    }

	public static String getCardsBaseUrl() {
        // A non-empty cards URL from the current mode wins over the stored CARDS_BASE_URL; each
        // call also logs the result at warning level.
        Mode currentMode = ModeManager.getCurrentMode();

        String cardsUrl = CARDS_BASE_URL;
        if(!TextUtils.isEmpty(currentMode.getCardsBaseUrl())) {
            cardsUrl = currentMode.getCardsBaseUrl();
        }
        Log.w("Mode", "Returning cards base url in BaseConfig" + cardsUrl);

        return cardsUrl;
	}

	public static String getCardsBaseUrl(String league) {
		// A league found in the map returns the same URL that getBaseUrl and getAdsBaseUrl give
		// for that league.
		if (!TextUtils.isEmpty(league) && leagueUrlMap != null) {
			if (leagueUrlMap.containsKey(league)) {
				return leagueUrlMap.get(league);
			}
		}

        Mode currentMode = ModeManager.getCurrentMode();
        String cardsUrl = CARDS_BASE_URL;
        if(!TextUtils.isEmpty(ModeManager.getCurrentMode().getCardsBaseUrl())) {
            cardsUrl = currentMode.getCardsBaseUrl();
        }

        return cardsUrl;
	}

    public static String getAdsBaseUrl() {
        // Same fallback as the cards getter: the mode's ads URL if non-empty, otherwise
        // ADS_BASE_URL, logged on each call.
        Mode currentMode = ModeManager.getCurrentMode();
        String adsUrl = ADS_BASE_URL;
        if(!TextUtils.isEmpty(currentMode.getAdsBaseUrl())) {
            adsUrl = currentMode.getAdsBaseUrl();
        }
        Log.w("Mode", "Returning ads base url in BaseConfig" + adsUrl);
        return adsUrl;
    }

    public static String getAdsBaseUrl(String league) {
        if (!TextUtils.isEmpty(league) && leagueUrlMap != null) {
            if (leagueUrlMap.containsKey(league)) {
                return leagueUrlMap.get(league);
            }
        }
        Mode currentMode = ModeManager.getCurrentMode();
        String adsUrl = ADS_BASE_URL;
        if(!TextUtils.isEmpty(ModeManager.getCurrentMode().getAdsBaseUrl())) {
            adsUrl = currentMode.getAdsBaseUrl();
        }
        return adsUrl;
    }

	/**
	 * Push a new league override on to the top of the stack,
	 * replacing a different league already on top
	 * @param league
	 */
	public static void pushLeagueOverride(String league) {
		// The stack only grows when the same league is pushed again: push NHL, then NHL, gives
		// [NHL, NHL]; a following push of NBA pops one NHL and gives [NHL, NBA]. A different
		// league replaces the top rather than stacking on it.
		DLog.v("LEAGUESTACK", "Pushing: " + league);
		
		if (!leagueOverrides.empty()) {
			if (!leagueOverrides.peek().equals(league)) {
				leagueOverrides.pop();
			}
		}
		
		leagueOverrides.push(league);
	}
	
	/**
	 * Remove top of stack if it is the given league
	 * @param league
	 */
	public static void popLeagueOverride(String league) {
		// Does nothing unless the top matches: after push NHL and push NBA,
		// popLeagueOverride("NHL") leaves the stack unchanged, while popLeagueOverride("NBA")
		// leaves [NHL].
		if (!leagueOverrides.empty()) {
			if (leagueOverrides.peek().equals(league)) {
				leagueOverrides.pop();
			}
		}
	}
	
	/**
	 * Get current peek of the stack
	 * @return the top league, or null if the stack is empty
	 */

	public static String getCurrentOverrideLeague(){
		// The value returned here is the same one the league feature checks use in place of
		// CURRENT_URL_ID.
		if(leagueOverrides.empty()) return null;
		else
			return leagueOverrides.peek();
	}

	/*
	 * Color Functions/Params
	 */

	public static String getPrimaryColor() {
        // A non-empty primary color from the current mode wins over the stored PRIMARY_COLOR; the
        // setter only changes that fallback, and each call logs the chosen value.
        Mode currentMode = ModeManager.getCurrentMode();
        String color = PRIMARY_COLOR;

        if(!TextUtils.isEmpty(currentMode.getPrimaryColor())) {
            color = currentMode.getPrimaryColor();
        }
        Log.w("Mode", "Tint color: Returning primary color in BaseConfig" + color);
        return color;
	}

	public static void setPrimaryColor(String color) {
		PRIMARY_COLOR = color;
	}

	public static String getSecondaryColor() {
        // Same fallback pattern: the mode's secondary color if non-empty, otherwise
        // SECONDARY_COLOR.
        Mode currentMode = ModeManager.getCurrentMode();
        String color = SECONDARY_COLOR;

        if(!TextUtils.isEmpty(currentMode.getSecondaryColor())) {
            color = currentMode.getSecondaryColor();
        }
        Log.w("Mode", "Returning secondary color in BaseConfig" + color);

        return color;
	}

	public static void setSecondaryColor(String color) {
		SECONDARY_COLOR = color;
	}

    public static String getAlternateColor() {
        // The mode's alternate color if non-empty, otherwise ALTERNATE_COLOR.
        Mode currentMode = ModeManager.getCurrentMode();
        String color = ALTERNATE_COLOR;

        if(!TextUtils.isEmpty(currentMode.getAlternateColor())) {
            color = currentMode.getAlternateColor();
        }
        Log.w("Mode", "Tint color: Returning alternate color in BaseConfig" + color);

        return color;
    }
    
    public static void setAlternateColor(String color) {
        ALTERNATE_COLOR = color;
    }

    public static String getArrowColor() {
        // The mode's arrow color if non-empty, otherwise ARROW_COLOR, which starts empty until
        // setArrowColor is called.
        Mode currentMode = ModeManager.getCurrentMode();
        String color = ARROW_COLOR;
        if(!TextUtils.isEmpty(currentMode.getArrowColor())) {
            color = currentMode.getArrowColor();
        }
        Log.w("Mode", "Tint color: Returning alternate color in BaseConfig" + color);

        return color;
    }

    public static void setArrowColor(String color) {
        ARROW_COLOR = color;
    }
}
