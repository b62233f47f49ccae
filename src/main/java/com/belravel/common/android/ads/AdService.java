/*
 * Supplies ads either from a bundled raw XML list or from an ad server queried over HTTP GET with
 * device, app and location parameters, parsing the JSON reply with Gson into AdsData. loadService
 * must run first, because it builds the singleton, the shared Gson and the saved frequency
 * counter, and stores the Context that the request builders read for display width. Server ads
 * reach callers in three ways: getNextAd with an AdListener, backed by one AdRecord per resource
 * key and a background thread; Rx observables built on getAdsDataObservable that filter and map
 * one part of the reply; and the blocking getInlineAdsData, keyed by a path. Replies are cached in
 * static maps, and fetch times are kept alongside them to work out expiry.
 */
package com.belravel.common.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Nearly all state is static or held by the single instance built in loadService, and the static
 * maps are plain HashMaps used without locking by whichever thread subscribes or calls in.
 */
public class AdService
{
	//Serves ads from a raw XML resource or from a server
	private static AdService instance;

	/**
	 * PREF_AD_FREQ keeps the static-ad counter across launches, and PREF_FULL_PAGE_TIMESTAMP keeps
	 * the wall-clock millis of the last full-page ad shown.
	 */
	public static final String
		PREF_NAME = "ad service preferences",
		PREF_AD_FREQ = "ad service pref ad frequency",
		PREF_FULL_PAGE_TIMESTAMP = "ad service full page ad timestamp";

	/**
	 * Set by the constructor; every server request passes it to BaseConfig to read the display
	 * width, so it must be set before any request runs.
	 */
	public static Context context;

	/**
	 * Filled from Screen elements only when static ads are loaded; entries are appended and
	 * nothing here clears them.
	 */
	public static ArrayList<String> adScreens = new ArrayList<String>();
	/**
	 * Static ads are shown on one call in every FREQUENCY_FACTOR calls; see nextStaticAd for the
	 * cycle.
	 */
	public static int FREQUENCY_FACTOR = 1;
	/**
	 * STATIC_ADS must be set before loadService for the XML to load, and while it is true the
	 * listener form of getNextAd returns without calling back. Geo parameters are sent only when
	 * all three location flags are true.
	 */
	public static boolean
		STATIC_ADS = false,
		LOCATION_ADS_ENABLED = false,
		LOCATION_RESOLVED = false,
		SEND_LOCATION_PARAMS = false;

	/**
	 * Keyed by the major and minor strings joined together; each record holds the last reply and
	 * the rotation position for that key.
	 */
	private static HashMap<String, AdRecord> ad_records = new HashMap<String, AdService.AdRecord>();
	/**
	 * Keyed by the (major, minor) pair for observable requests, or by (path, "ad_cards") for path
	 * requests.
	 */
	private static HashMap<Pair<String, String>, AdsData> adsDataMap = new HashMap<>();
	/**
	 * Wall-clock millis of the last successful fetch for each key, written together with
	 * adsDataMap; expiry adds the reply's expiration to it.
	 */
	private static HashMap<Pair<String, String>, Long> adsFetchTimes = new HashMap<>();

	/**
	 * An unknown key gives 0, so the computed expiry is just the expiration length, a moment long
	 * past, and the entry counts as expired. The key is an Object so any Pair is looked up by
	 * equality.
	 */
	private static long fetchedAt(Object pair) {
		Long time = adsFetchTimes.get(pair);
		return time == null ? 0 : time;
	}
	/**
	 * Fetch times are kept, but with no data entry the next request for any key misses the cache
	 * and goes to the server.
	 */
	public static void resetAdsMap(){
		adsDataMap = new HashMap<>();
	}

	/**
	 * Null unless STATIC_ADS was true when the instance was built.
	 */
	private ArrayList<AdData> static_ads;
	private Random random, show_random;
	private SharedPreferences preferences;
	/**
	 * Position in the static-ad cycle, restored from preferences so the cycle carries on across
	 * launches.
	 */
	private int freq_counter;
	/**
	 * Created by loadService; every parsing path uses it, so no request can run before
	 * loadService.
	 */
	private static Gson gson;

	/**
	 * Sent as request parameters; the constructor fills the app id and version when they are
	 * empty.
	 */
	public static String
		AD_SERVER_BASE_URL = "https://ads-server.example/",
		AD_SERVER_VERSION = "2.0.0",
		PARAM_VALUE_APP_ID = "",
		PARAM_VALUE_APP_VERSION = "",
		PARAM_VALUE_CARRIER = "";

	private AdService(Context context, int resource_id)
	{
		AdService.context = context;
		// Seeded with the current time; this random picks the start position of static, banner and
		// full-page rotations.
		random = new Random(System.currentTimeMillis());
		show_random = new Random(System.currentTimeMillis());

		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		freq_counter = preferences.getInt(PREF_AD_FREQ, 0);

		// Static ads load only here, so STATIC_ADS must already be set when loadService first
		// runs.
		if(AdService.STATIC_ADS) {
			loadAds(context, resource_id);
		}

		//Default params to the app's version name if empty
		if(PARAM_VALUE_APP_ID.length() == 0){
			try {
				PARAM_VALUE_APP_ID = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				DLog.e("Error getting package name", e);
				PARAM_VALUE_APP_ID = "";
			}
		}

		// A failed lookup leaves the version empty and it is sent empty.
		if(PARAM_VALUE_APP_VERSION.length() == 0){
			try {
				PARAM_VALUE_APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				DLog.e("Error getting package version", e);
			}
		}
	}

	/**
	 * Returns 0 when no full-page ad was ever recorded, so the first full-page ad passes any
	 * interval shorter than the current epoch millis.
	 */
	public long getLastFullPageAddTimestamp(){
		return preferences.getLong(PREF_FULL_PAGE_TIMESTAMP, 0);
	}

	public void setLastFullPageAdTimestamp(long timestamp){
		// commit writes synchronously, so the new time is stored before the next interval check
		// reads it.
		preferences.edit().putLong(PREF_FULL_PAGE_TIMESTAMP, timestamp).commit();
	}

	/**
	 * Parses the first three characters, for example "2.0.0" gives "2.0" and 2.0f. A shorter or
	 * non-numeric version throws, is caught, and yields 0.0f.
	 */
	public static float majorVersionFloat(){
		float major_version_float = 0.0f;
		try {
			major_version_float =  Float.parseFloat(AdService.AD_SERVER_VERSION.substring(0, 3));
		} catch(Exception e){
			e.printStackTrace();
		}
		return major_version_float;
	}

	//Call with a raw XML resource id; it is only loaded when STATIC_ADS is set
	public static void loadService(Context context, int resource_id)
	{
		// Gson is rebuilt on every call, but the constructor runs only once, so a later Context or
		// resource id is ignored.
		gson = new Gson();
		//Don't load if already loaded
		if (instance == null) instance = new AdService(context, resource_id);
	}

	/**
	 * Goes through the singleton, so loadService must have run; returns null when STATIC_ADS is
	 * false or the cycle skips this call.
	 */
	public static AdData getNextAd()
	{
		return instance.nextStaticAd();
	}

	/**
	 * Callbacks arrive on the request thread when a new request starts, or synchronously on the
	 * caller's thread when a fresh record exists.
	 */
	public static void getNextAd(String resource_major, String resource_minor, AdListener listener, boolean force_refresh)
	{
		//get an ad from the ad server
		if (AdService.STATIC_ADS)
			return;

		AdRecord new_rec, rec;

		// The key is the two strings joined, matching the put below.
		rec = ad_records.get(resource_major+resource_minor);

		DLog.v("ADS", "Found record for res major: " + resource_major + " found: " + (rec != null));

		// A new record replaces any old one before the request starts. The thread is handed that
		// record, so it reports to the listener of the call that started it.
		if (rec == null || rec.expired() || force_refresh)
		{
			// A record still waiting for its reply has expiration 0, so expired() is true and a
			// second call for the same key replaces it and starts another request.
			DLog.v("ADS", "Adding new record for res major: " + resource_major);
			new_rec = new AdRecord(listener);
			ad_records.put(resource_major+resource_minor, new_rec);
			AdServerRequestThread as_req_thread = new AdServerRequestThread(resource_major, resource_minor);
			as_req_thread.record = new_rec;
			as_req_thread.start();
		}
		//If a record exist get the next ad without a request
		else
		{
			// Sponsor first, then ad, the same order the request thread uses; the ad is null when
			// the next slot is blank.
			listener.onSponsorReceived(rec.getSponsor());
			DLog.v("ADS", "FOund record and record not expired and calling next ad ");
			listener.onAdReceived(rec.nextAd());
		}
	}

	/**
	 * Reads the raw XML into a Node tree, builds one AdData per Ad child, and appends the text of
	 * each Screen child to adScreens.
	 */
	private void loadAds(Context context, int resource_id)
	{
		//get all the ads
		static_ads = new ArrayList<AdData>();
		Node web_element = NodeFactory.nodeFromRawXmlResource(context, resource_id);

		for(Node element : web_element.getChildrenWithName("Ad")) static_ads.add(new AdData(element));

		//get all the screens where ads must appear
		for(Node element : web_element.getChildrenWithName("Screen")) adScreens.add(element.text);
	}

	/**
	 * With FREQUENCY_FACTOR 3 the counter runs 0, 1, 2 and wraps to 0, and only a call that starts
	 * at 0 returns an ad, so one call in three shows one. With a factor of 1 every call returns an
	 * ad.
	 */
	private AdData nextStaticAd()
	{
		AdData ad = null;

		// return an ad one out of every FREQUENCY_FACTOR times
		if (AdService.STATIC_ADS) {
			int current_freq_count = freq_counter;
			freq_counter = current_freq_count + 1;
			if (freq_counter == FREQUENCY_FACTOR) {
				freq_counter = 0;
			}

			// The new counter is saved on every call, including calls that return no ad.
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt(PREF_AD_FREQ, freq_counter);
			edit.commit();

			//check whether or not the current screen is supposed to have an ad.
			if (current_freq_count == 0) {
				// Picks uniformly at random, so the XML must hold at least one Ad element or
				// nextInt throws.
				ad = static_ads.get(random.nextInt(static_ads.size()));
			}
		}
		return ad;
	}

	public static Observable<AdsData.InlineAds> getInlineAdsObservable(String resource_major, String resource_minor) {
		return getInlineAdsObservable(resource_major, resource_minor, null);
	}

	/**
	 * Emits the inline ads only when the reply has a non-empty set; otherwise the observable
	 * completes without emitting.
	 */
	public static Observable<AdsData.InlineAds> getInlineAdsObservable(String resource_major, String resource_minor, Map<String, String> customParams) {
		return getAdsDataObservable(resource_major, resource_minor, customParams).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if (adsData.inline_ads == null) return false;
				if (adsData.inline_ads.isEmpty()) return false;
				return true;
			}
		}).map(new Func1<AdsData, AdsData.InlineAds>() {
			@Override
			public AdsData.InlineAds call(AdsData adsData) {
				return adsData.inline_ads;
			}
		});
	}

	public static Observable<AdsData.InlineAds> getSlideshowAdObservable(String resource_major, String resource_minor) {
		return getSlideshowAdObservable(resource_major, resource_minor, null);
	}

	/**
	 * Same as the inline form but reads slideshowAds, which has the same InlineAds type.
	 */
	public static Observable<AdsData.InlineAds> getSlideshowAdObservable(String resource_major, String resource_minor, Map<String, String> customParams) {
		return getAdsDataObservable(resource_major, resource_minor, customParams).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if (adsData.slideshowAds == null) return false;
				if (adsData.slideshowAds.isEmpty()) return false;

				return true;
			}
		}).map(new Func1<AdsData, AdsData.InlineAds>() {
			@Override
			public AdsData.InlineAds call(AdsData adsData) {
				return adsData.slideshowAds;
			}
		});
	}

	public static Observable<AdsData.Ad> getGalleryTileAdObservable(String resource_major, String resource_minor) {
		return getGalleryTileAdObservable(resource_major, resource_minor, null);
	}

	/**
	 * Emits only the first gallery tile ad of a non-empty set.
	 */
	public static Observable<AdsData.Ad> getGalleryTileAdObservable(String resource_major, String resource_minor, Map<String, String> customParams) {
		return getAdsDataObservable(resource_major, resource_minor, customParams).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if (adsData.galleryTileAds == null) return false;
				if (adsData.galleryTileAds.ads == null || adsData.galleryTileAds.isEmpty()) return false;
				return true;
			}
		}).map(new Func1<AdsData, AdsData.Ad>() {
			@Override
			public AdsData.Ad call(AdsData adsData) {
				return adsData.galleryTileAds.ads[0];
			}
		});
	}

	public static Observable<PrerollConfig> getPrerollConfigObservable(){
		return getPrerollConfigObservable(null);
	}

	/**
	 * Always asks for the fixed key ("HOME", ""), so it shares that cache entry with any other
	 * HOME request.
	 */
	public static Observable<PrerollConfig> getPrerollConfigObservable(HashMap<String, String> customParams){
		return getAdsDataObservable("HOME", "", customParams).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if (adsData.config == null) return false;
				if (adsData.config.preroll == null) return false;
				return true;
			}
		}).map(new Func1<AdsData, PrerollConfig>() {
			@Override
			public PrerollConfig call(AdsData adsData) {
				return adsData.config.preroll;
			}
		});
	}

	public static Observable<String> getGameWatermarkUrlObservable(String resource_major, String resource_minor) {
		return getGameWatermarkUrlObservable(resource_major, resource_minor, null);
	}

	/**
	 * Emits the image URL of the first watermark ad when at least one exists.
	 */
	public static Observable<String> getGameWatermarkUrlObservable(String resource_major, String resource_minor, Map<String, String> customParams) {
		return getAdsDataObservable(resource_major, resource_minor, customParams).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if (adsData.gameWatermarks == null) return false;
				if (adsData.gameWatermarks.ads == null) return false;
				if (adsData.gameWatermarks.ads.length < 1) return false;
				return true;
			}
		}).map(new Func1<AdsData, String>() {
			@Override
			public String call(AdsData adsData) {
				return adsData.gameWatermarks.ads[0].image_url;
			}
		});
	}

	/**
	 * Same filter as the URL form but emits the whole first Ad; this form sends no custom
	 * parameters.
	 */
	public static Observable<AdsData.Ad> getGameWatermarkAdObservable(String resource_major, String resource_minor) {
		return getAdsDataObservable(resource_major, resource_minor, null).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if (adsData.gameWatermarks == null) return false;
				if (adsData.gameWatermarks.ads == null) return false;
				if (adsData.gameWatermarks.ads.length < 1) return false;
				return true;
			}
		}).map(new Func1<AdsData, AdsData.Ad>() {
			@Override
			public AdsData.Ad call(AdsData adsData) {
				return adsData.gameWatermarks.ads[0];
			}
		});
	}

	/**
	 * Returns a map containing one GameSponsor for the HTS metadataname tied to the ad.
	 * @param resource_major - resource major id
	 * @param resource_minor - resource minor id
	 * @return Map where the key is the HTS metadata name and the value is the AdsData.GameSponsor
	 */
	public static Observable<Map<String, AdsData.GameSponsor>> getGameSponsorMapObservable(String resource_major, String resource_minor) {
		return getGameSponsorMapObservable(resource_major, resource_minor, null);
	}

	/**
	 * Returns a map containing one GameSponsor for the HTS metadataname tied to the ad.
	 * @param resource_major - resource major id
	 * @param resource_minor - resource minor id
	 * @param customParams - Map of custom parameters to be included in the ads request
	 * @return Map where the key is the HTS metadata name and the value is the AdsData.GameSponsor
	 */
	public static Observable<Map<String, AdsData.GameSponsor>> getGameSponsorMapObservable(String resource_major, String resource_minor, Map<String, String> customParams) {
		// Only a null map is dropped; an empty map is still emitted.
		return getAdsDataObservable(resource_major, resource_minor, customParams).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if (adsData.gameSponsors == null) return false;
				return true;
			}
		}).map(new Func1<AdsData, Map<String, AdsData.GameSponsor>>() {
			@Override
			public Map<String, AdsData.GameSponsor> call(AdsData adsData) {
				return adsData.gameSponsors;
			}
		});
	}

	/**
	 * Empties the current map in place, unlike resetAdsMap, which swaps in a new one.
	 */
	public static void clearAdsData(){
		adsDataMap.clear();
	}

	public static Observable<AdsData> getAdsDataObservable(String resource_major, String resource_minor) {
		return getAdsDataObservable(resource_major, resource_minor, null);
	}

	/**
	 * Each subscription runs on the subscribing thread: it uses the cached reply for the pair if
	 * not expired, otherwise it blocks on a server request. Errors become null and the final
	 * filter drops null, so a failure or empty reply completes the stream without onNext or
	 * onError.
	 */
	public static Observable<AdsData> getAdsDataObservable(final String resource_major, final String resource_minor, final Map<String, String> customParams) {
		return Observable.create(new Observable.OnSubscribe<AdsData>() {
			// Assigned at the start of each subscription before the helper methods read it.
			Pair pair;

			@Override
			public void call(Subscriber<? super AdsData> subscriber) {
				pair = new Pair<>(resource_major, resource_minor);

				AdsData ads = getLocalData();
				if(ads == null){
					ads = getAdsData();
				}

				// ads may be null here after a failed request; the filter at the end removes it.
				subscriber.onNext(ads);
				subscriber.onCompleted();
			}

			private AdsData getLocalData(){
				//First try app's cached data
				if(adsDataMap.containsKey(pair)) {
					// Banner and full-page indexes advance on every cache hit, including a hit
					// that then turns out to be expired.
					AdsData ads = adsDataMap.get(pair);
					ads.bannerIndex++;
					ads.fullPageIndex++;
					// An equal Pair, so this writes back to the same entry.
					adsDataMap.put(new Pair<>(resource_major, resource_minor), ads);

					long expires = 0;

					try{
						// Expiration is a relative duration added to the time the entry was
						// fetched. When it is unparsable, expires stays 0 and the entry always
						// counts as expired.
						expires = fetchedAt(pair) + Long.parseLong(ads.expiration);
					}catch (NumberFormatException e){
					}

					//Data has expired so request from server
					if (System.currentTimeMillis() > expires){
						ads = null;
					}
					return ads;
				}
				return null;
			}

			private AdsData getAdsData() {
				String _ad_server_base_url = AD_SERVER_BASE_URL;

				// A base such as "host.com" gets a trailing slash; a base already ending in "/" is
				// used unchanged.
				if(_ad_server_base_url.endsWith(".com")) _ad_server_base_url += "/";
				String url = _ad_server_base_url;

				// Null parts are sent as empty strings, but the cache key above keeps the nulls.
				String major = resource_major == null ? "" : resource_major;
				String minor = resource_minor == null ? "" : resource_minor;

				String output_format = "json";

				HashMap<String,String> params = new HashMap<String,String>();

				params.put("application", PARAM_VALUE_APP_ID);
				params.put("app_version", PARAM_VALUE_APP_VERSION);

				try {
					params.put("os_version", android.os.Build.VERSION.RELEASE);
				} catch(Exception e) {}

				params.put("carrier", CarrierData.getCarrierString());
				params.put("platform", "Android");
				params.put("os", "Android");
				params.put("ff", (BaseConfig.isTABLET ? "tablet" : "mobile"));
				params.put("width", String.valueOf(BaseConfig.getCurrentDisplayWidth(AdService.context)));
				params.put("major", major);
				params.put("minor", minor);

				boolean inVenue = GeoFencedVenueActivity.userIsInVenue();
				params.put("in_venue", String.valueOf(inVenue));

				params.put("ad_server_version", AdService.AD_SERVER_VERSION);
				params.put("format", output_format);

				// Without all three flags the a, b and error keys are still sent, with empty
				// values.
				if(LOCATION_ADS_ENABLED && SEND_LOCATION_PARAMS && LOCATION_RESOLVED) {
					params.putAll(ConnectionFactory.getGeoParameters());
				} else {
					params.put("a", "");
					params.put("b", "");
					params.put("error", "");
				}

				if (customParams != null) {
					// Added last, so custom parameters replace any default of the same name, such
					// as width or format.
					params.putAll(customParams);
				}

				DLog.v("ADS", "Sending request");

				// A blocking call on the subscribing thread.
				Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, false, true, false);

				// No body means no cache write and no fetch time, so the next subscription tries
				// the server again.
				if(conn.data != null){
					String data = new String(conn.data);
					AdsData ads = gson.fromJson(data, AdsData.class);
					ads.injectDFPCustomParameters();
					// The fetch time is written with the data so the next hit can work out expiry.
					adsDataMap.put(pair, ads);
					adsFetchTimes.put(pair, System.currentTimeMillis());

					return ads;
				}

				DLog.v("Connection response code for ad server: " + conn.code);

				return null;
			}
		}).onErrorReturn(new Func1<Throwable, AdsData>() {
			@Override
			public AdsData call(Throwable throwable) {
				// Any exception from the cache or request path ends here; returning null hands it
				// to the filter below, so subscribers never see onError from this chain.
				throwable.printStackTrace();
				DLog.v("getAdsData failed with throwable " + throwable.getMessage());
				return null;
			}
		}).filter(new Func1<AdsData, Boolean>() {
			@Override
			public Boolean call(AdsData adsData) {
				if(adsData == null) return false;
				return true;
			}
		});
	}

	/**
	 * Path-keyed form of the cache lookup; it writes back under (path, "ad_cards"), which equals
	 * the pair that getInlineAdsData passes in.
	 */
	private static AdsData getLocalData(Pair<String, String> pair, String path){
		//First try app's cached data
		if(adsDataMap.containsKey(pair)) {
			AdsData ads = adsDataMap.get(pair);
			ads.bannerIndex++;
			ads.fullPageIndex++;
			adsDataMap.put(new Pair<>(path, "ad_cards"), ads);

			long expires = 0;

			try{
				expires = fetchedAt(pair) + Long.parseLong(ads.expiration);
			}catch (NumberFormatException e){
			}

			//Data has expired so request from server
			if (System.currentTimeMillis() > expires){
				ads = null;
			}
			return ads;
		}
		return null;
	}

	/**
	 * Requests base URL plus path, sending neither major, minor nor custom parameters, and caches
	 * the reply under the given pair.
	 */
	private static AdsData getAdsData(Pair<String, String> pair, String path){
		String _ad_server_base_url = AD_SERVER_BASE_URL;

		// Drops one slash so that a base ending in "/" and a path "/cards" join as base + "cards".
		if(AD_SERVER_BASE_URL.endsWith("/") && path.startsWith("/"))
			path = path.substring(1, path.length());

		String url = _ad_server_base_url + path;

		if(url.endsWith(".com")) url += "/";

		String output_format = "json";

		HashMap<String,String> params = new HashMap<String,String>();

		params.put("application", PARAM_VALUE_APP_ID);
		params.put("app_version", PARAM_VALUE_APP_VERSION);

		try {
			params.put("os_version", android.os.Build.VERSION.RELEASE);
		} catch(Exception e) {}

		params.put("carrier", CarrierData.getCarrierString());
		params.put("platform", "Android");
		params.put("os", "Android");
		params.put("ff", (BaseConfig.isTABLET ? "tablet" : "mobile"));
		params.put("width", String.valueOf(BaseConfig.getCurrentDisplayWidth(AdService.context)));

		boolean inVenue = GeoFencedVenueActivity.userIsInVenue();
		params.put("in_venue", String.valueOf(inVenue));

		params.put("ad_server_version", AdService.AD_SERVER_VERSION);
		params.put("format", output_format);

		if(LOCATION_ADS_ENABLED && SEND_LOCATION_PARAMS && LOCATION_RESOLVED) {
			params.putAll(ConnectionFactory.getGeoParameters());
		} else {
			params.put("a", "");
			params.put("b", "");
			params.put("error", "");
		}

		DLog.v("ADS", "Sending request");

		Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, false, true, false);

		if(conn.data != null){
			String data = new String(conn.data);
			AdsData ads = gson.fromJson(data, AdsData.class);
			ads.injectDFPCustomParameters();
			adsDataMap.put(pair, ads);
			adsFetchTimes.put(pair, System.currentTimeMillis());

			return ads;
		}

		DLog.v("Connection response code for ad server: " + conn.code);
		return null;
	}

	/**
	 * Runs the cache lookup and any request on the calling thread.
	 */
	public static AdsData.InlineAds getInlineAdsData(String path) {
		//Try cached data first, then the server
		try {
			Pair<String, String> pair = new Pair<>(path, "ad_cards");
			AdsData ads = getLocalData(pair, path);
			if(ads == null){
				ads = getAdsData(pair, path);
			}
			// A failed fetch leaves ads null, this dereference throws, and the catch below turns
			// it into a null result.
			return ads.inline_ads;
		} catch (Exception e) {
			DLog.e("ADS","Error fetching inline ads for path: " + path);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Runs one listener request for the record assigned before start and reports to that record's
	 * listener.
	 */
	private static class AdServerRequestThread extends Thread
	{
		String resource_major, resource_minor;
		/**
		 * Assigned by getNextAd before start(), so run() always sees it.
		 */
		AdRecord record;

		public AdServerRequestThread(String resource_major, String resource_minor)
		{
			this.resource_major = resource_major;
			this.resource_minor = resource_minor;
		}

		@Override
		public void run()
		{
			AdRecord rec;

			String _ad_server_base_url = AD_SERVER_BASE_URL;

			if(_ad_server_base_url.endsWith(".com")) _ad_server_base_url+= "/";
			String url = _ad_server_base_url;

			rec = record;

			// With no record there is no listener to report to, so the thread ends silently.
			if (rec==null) return;

			if (resource_major == null) resource_major = "";
			if (resource_minor == null) resource_minor = "";

			String output_format = "json";

			HashMap<String,String> params = new HashMap<String,String>();

			params.put("application", PARAM_VALUE_APP_ID);
			params.put("app_version", PARAM_VALUE_APP_VERSION);

			try {
				params.put("os_version", android.os.Build.VERSION.RELEASE);
			} catch(Exception e) {}

			params.put("carrier", CarrierData.getCarrierString());
			params.put("platform", "Android");
			params.put("os", "Android");
			params.put("ff", (BaseConfig.isTABLET ? "tablet" : "mobile"));
			params.put("width", String.valueOf(BaseConfig.getCurrentDisplayWidth(AdService.context)));
			params.put("major", resource_major);
			params.put("minor", resource_minor);

			boolean inVenue = GeoFencedVenueActivity.userIsInVenue();
			params.put("in_venue", String.valueOf(inVenue));

			params.put("ad_server_version", AdService.AD_SERVER_VERSION);
			params.put("format", output_format);

			if(LOCATION_ADS_ENABLED && SEND_LOCATION_PARAMS && LOCATION_RESOLVED) {
				params.putAll(ConnectionFactory.getGeoParameters());
			} else {
				params.put("a", "");
				params.put("b", "");
				params.put("error", "");
			}


			DLog.v("ADS", "Sending request");

			Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, false, true, false);

			if(conn.data != null){
				String data = new String(conn.data);

				AdsData ads = gson.fromJson(data, AdsData.class);
				ads.injectDFPCustomParameters();

				DLog.v("ADS", "Ad data: " + gson.toJson(ads));

				// Must come before getSponsor and nextAd, which read the stored reply; it also
				// sets the record's expiry.
				rec.setData(ads);

				AdsData.Ad sponsor = rec.getSponsor();
				rec.listener.onSponsorReceived(sponsor);

				AdsData.Ad ad = rec.nextAd();
				rec.listener.onAdReceived(ad);
				// Cleared after reporting so the record stops holding the caller's listener; later
				// hits use the listener passed to getNextAd.
				rec.listener = null;
			} else {
				DLog.v("Connection response code for ad server: " + conn.code);
				// A reply with no body is reported once as an error; the record keeps no data,
				// stays expired and is replaced on the next call.
				rec.listener.onAdError();
				rec.listener = null;
			}
		}
	}

	/**
	 * Holds one reply for a listener key plus rotation positions for banner and full-page ads, and
	 * expires at an absolute time set when data arrives.
	 */
	public static class AdRecord
	{
		/**
		 * index starts at -1 so the first nextAd picks a random start; fullPageIndex starts at 0.
		 */
		public int index = -1, fullPageIndex;
		public AdsData ads;
		/**
		 * Absolute wall-clock millis; 0 until setData runs, so a new record counts as expired.
		 */
		public long expiration;
		public AdListener listener = null;

		public AdRecord(AdListener listener)
		{
			this.listener = listener;
		}

		public void setData(AdsData ads)
		{
			this.ads = ads;

			try {
				// With expiration "60000" and setData at time T, the record expires at T + 60000.
				this.expiration = System.currentTimeMillis() + Long.parseLong(ads.expiration);
			}
			catch (NumberFormatException e) {
				// An unparsable expiration makes the record expired at once, so the next getNextAd
				// requests again.
				this.expiration = 0;
				e.printStackTrace();
			}
		}

		//Returns null if sponsor doesn't exist
		public AdsData.Ad getSponsor() {
			if(ads == null) return null;

			AdsData.Ad sponsor = ads.sponsor;
			// A blank sponsor is reported as no sponsor.
			if(sponsor == null || sponsor.isBlank()) return null;

			return sponsor;
		}

		public AdsData.InlineAds getInlines() {
			if(ads == null) return null;

			AdsData.InlineAds inlines = ads.inline_ads;

			if(inlines == null || inlines.isEmpty()) return null;

			return inlines;
		}

		public AdsData.InlineAds getSlideshowAds() {
			if(ads == null) return null;

			AdsData.InlineAds slideshowAds = ads.slideshowAds;
			if(slideshowAds == null || slideshowAds.isEmpty()) return null;
			return slideshowAds;
		}

		public AdsData.Ad getGalleryTileAd() {
			if(ads == null) return null;
			if(ads.galleryTileAds == null || ads.galleryTileAds.isEmpty()) return null;
			return ads.galleryTileAds.ads[0];
		}

		public PrerollConfig getPrerollConfig(){
			if(ads == null) return null;
			if(ads.config == null) return null;
			return ads.config.preroll;
		}

		public AdsData.GameWatermark getGameWatermark() {
			if (ads == null) return null;
			return ads.gameWatermarks;
		}

		//Returns null if next ad is blank
		public AdsData.Ad nextAd()
		{
			// Steps through ads.ads in order from a random start, wrapping at the end; blank slots
			// still use up a turn and return null.
			if (ads == null || ads.ads.length == 0)
			{
				if (ads == null)
					DLog.v("ADS", "nextAd() returning NULL because ads is NULL");
				else
					DLog.v("ADS", "nextAd() returning NULL because ads.size() is 0");
				return null;
			}


			DLog.v("ADS", "Ads size: " + ads.ads.length);

			// Ad index will be set to -1 when record is created
			if (index == -1) {
				// Uses the singleton's random, so loadService must have run.
				index = instance.random.nextInt(ads.ads.length);
				DLog.v("ADS", "Ad index was found to be -1.  Now set to: " + index);
			}

			DLog.v("ADS", "Current ad index: " + index);

			AdsData.Ad ad = ads.ads[index];

			DLog.v("ADS", "Ad info: blank: " + ad.isBlank() + " id: " + ad.id + " title: " + ad.title);

			// With four ads and index 3 the next index is (3 + 1) % 4 = 0, wrapping to the first
			// ad.
			index = (index + 1) % ads.ads.length;

			//If not blank then return else null
			if (ad != null && !ad.isBlank())
				return ad;
			return null;
		}

		//Returns null if next ad is blank
		public AdsData.Ad getNextFullPageAd()
		{
			// Returns the next full-page ad only when at least fullPageAds.interval millis have
			// passed since the last one, using the timestamp stored in preferences.
			if (ads == null || ads.fullPageAds == null) {
				if (ads == null)
					DLog.v("ADS", "nextFullPageAd() returning NULL because ads is NULL");
				else
					DLog.v("ADS", "nextFullPageAd() returning NULL because ads.fullPageAds is NULL");
				return null;
			}

			if (ads.fullPageAds.size() < 1)
			{
				DLog.v("ADS", "nextFullPageAd() returning NULL because fullPageAds size < 1");
				return null;
			}

			long last_full_page_ad_time = instance.getLastFullPageAddTimestamp();
			long time_since_last_full_page_ad = System.currentTimeMillis() - last_full_page_ad_time;

			// With interval 30000 and the last ad at time T, a call at T + 10000 gives 10000 <
			// 30000 and returns null.
			if(time_since_last_full_page_ad < ads.fullPageAds.interval) {
				DLog.v("ADS", "nextFullPageAd() returning NULL because fullPageAd interval is: "+ads.fullPageAds.interval+" and time since last ad is: "+ time_since_last_full_page_ad);
				return null;
			}


			// Saved before the blank check, so a blank slot still restarts the interval.
			instance.setLastFullPageAdTimestamp(System.currentTimeMillis());

			DLog.v("ADS", "fullPageAds size: " + ads.fullPageAds.size());

			if (fullPageIndex == -1) {
				fullPageIndex = instance.random.nextInt(ads.fullPageAds.size());
				DLog.v("ADS", "fullPageAd index was found to be -1.  Now set to: " + index);
			}

			DLog.v("ADS", "Current fullPageAd index: " + fullPageIndex);

			AdsData.Ad ad = ads.fullPageAds.get(fullPageIndex);

			DLog.v("ADS", "fullPageAd info: blank: " + ad.isBlank() + " id: " + ad.id + " title: "+ad.title);

			// Wraps like nextAd, so with three full-page ads the order runs 0, 1, 2, 0.
			fullPageIndex = (fullPageIndex + 1) % ads.fullPageAds.size();

			//If not blank then return else null
			if (ad != null && !ad.isBlank())
				return ad;
			return null;
		}

		public boolean expired() { return System.currentTimeMillis() > expiration; }
	}

	/**
	 * getNextAd calls onSponsorReceived then onAdReceived on success, or only onAdError when the
	 * reply has no body.
	 */
	public interface AdListener
	{
		//sponsor is null if there is no sponsor
		void onSponsorReceived(AdsData.Ad sponsor);

		//ad is null if the next ad is blank or missing
		void onAdReceived(AdsData.Ad ad);
		void onAdError();
	}

	public interface AdMediaListener {
		void onMediaAdClicked(AdsData.Ad ad);
	}
}
