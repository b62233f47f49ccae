/*
 * Downloads XML configuration files listed in batches of directories, stores each response body in
 * SharedPreferences under its full URL, and returns configs as parsed Nodes. When nothing usable
 * is stored, it falls back to a bundled raw resource of the same name. init must run first,
 * because it supplies the Context behind getPreferences and the batch list that both loadConfigs
 * and the URL lookup walk. loadConfigs starts one background thread per file, so retrieveConfig
 * may run before those finish and then sees the resource or an older stored copy. Reads and writes
 * in loadConfigSync and retrieveConfig lock on the one cached SharedPreferences instance.
 */
package com.belravel.common.android.util.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigLoader
{	
	/**
	 * Each public name is a config file name, used both to build download URLs and to find the
	 * bundled resource. Each private node name is the child element that holds that config inside
	 * the merged file.
	 */
	public final static String TMManagerConfigName = "ticketmaster_manager_config";
	private static final String TMManagerConfigNode = "Ticketmaster";
	
	public final static String AppSettingsConfigName = "app_settings_config";
	private static final String AppSettingsConfigNode = "SettingsConfig";
	
	public static final String LiveConfigName = "live_config";
	private static final String LiveConfigNode = "LiveConfig";
	
	public static final String TeamConfigName = "team_config";
	private static final String TeamConfigNode = "TeamConfig";
	
	public static final String ScoresConfigName = "scores_config";
	private static final String ScoresConfigNode = "ScoresConfig";
	
	public static final String AudioConfigName = "audio_config";
	private static final String AudioConfigNode = "AudioConfig";
	
	public static final String OnboardingConfigName = "onboarding";
	private static final String OnboardingConfigNode = "OnboardingItems";
	
	public static final String ProblemReportingConfigName = "problem_reporting_config";
	private static final String ProblemReportingConfigNode = "ProblemReporting";
	
	public static final String HomeConfigName = "home_config";
	private static final String HomeConfigNode = "Home";
	
	public static final String DraftConfigName = "draft_config";
	private static final String DraftConfigNode = "Draft";
	
	public static final String IssuesConfigName = "issues";
	private static final String IssuesConfigNode = "Issues";
	
	public static final String CategoriesConfigName = "categories";
	private static final String CategoriesConfigNode = "Categories";	

	/**
	 * This name and OnboardingConfigName are never put into FileNodeHash, so they are read as
	 * separate files even in merged mode.
	 */
	public static final String AdobeConfigName = "adobe_config";

	public static final String SobekConfigName = "sobek_config";
	private static final String SobekConfigNode = "SobekConfig";

	public final static String SortRosterConfigName = "sort_roster_config";
	private final static String SortRosterConfigNode = "SortRosterConfig";
	
	public static final String GoogleMapsLocatorConfigName = "google_maps_locator_config";
	private static final String GoogleMapsLocatoreConfigNode = "MapsLocator";

	public static final String SocialConfigName = "social_config";
	private static final String SocialConfigNode = "SocialConfig";
	
	
	private static final String PREFS_FILE = "Config Loader shared prefs file";
	
	/**
	 * When this is true at the time loadConfigs runs, names listed in FileNodeHash are read from
	 * the single stored document for MERGED_CONFIG_NAME. That name must itself be a file in some
	 * batch for its key to resolve.
	 */
	public static boolean USE_MERGED_CONFIG = false;
	public static String MERGED_CONFIG_NAME;
	
	/**
	 * Maps a config file name to the child node name that holds it in the merged document. It is
	 * filled only by loadConfigs while USE_MERGED_CONFIG is set, so retrieveConfig called earlier
	 * finds it empty and reads each name on its own.
	 */
	private static HashMap<String,String> FileNodeHash = new HashMap<String, String>();
	
    /**
     * Batch is an object representing a directory of config files to check and
     * download.  The directory gets a trailing '/' if it doesn't have one.
     *
     */
    public static class Batch
    {
        
    	
    	public Batch(String d, ArrayList<String> f)
        {
            // For example, "configs" becomes "configs/" and "configs/" stays as is, so urlForFile
            // can append the file name directly.
            directory = (d.endsWith("/") ? d : (d + "/"));
            
            // A null list keeps the empty default; a non-null list is kept as given, so later
            // changes to it by the caller show here.
            if (f != null)
            {
                files = f;
            }
        }
        
        public String directory;
        public ArrayList<String> files = new ArrayList<String>();
    }
	
	private static ArrayList<Batch> config_batches = new ArrayList<Batch>();
	private static Context context;
	
	public static void init(Context c, ArrayList<Batch> config_push_urls)
	{
		context = c;
		
		// A null list leaves the previous batches in place, but the context is always replaced.
		if(config_push_urls!=null) config_batches = config_push_urls;
	}

	/**
	 * Go through our batches and launch loading threads for each of the individual config file URLs
	 */
	public static void loadConfigs()
	{
		
		if(USE_MERGED_CONFIG){
			FileNodeHash.put(AppSettingsConfigName, AppSettingsConfigNode);
			FileNodeHash.put(LiveConfigName, LiveConfigNode);
			FileNodeHash.put(TeamConfigName, TeamConfigNode);
			FileNodeHash.put(ScoresConfigName, ScoresConfigNode);
			FileNodeHash.put(AudioConfigName, AudioConfigNode);
			FileNodeHash.put(ProblemReportingConfigName, ProblemReportingConfigNode);
			FileNodeHash.put(HomeConfigName, HomeConfigNode);
			FileNodeHash.put(DraftConfigName, DraftConfigNode);
			FileNodeHash.put(IssuesConfigName, IssuesConfigNode);
			FileNodeHash.put(CategoriesConfigName, CategoriesConfigNode);
			FileNodeHash.put(SortRosterConfigName, SortRosterConfigNode);
			FileNodeHash.put(GoogleMapsLocatorConfigName, GoogleMapsLocatoreConfigNode);
			FileNodeHash.put(SocialConfigName, SocialConfigNode);
			FileNodeHash.put(TMManagerConfigName, TMManagerConfigNode);
			FileNodeHash.put(SobekConfigName, SobekConfigNode);
		}
		
		// Threads are not joined, so loadConfigs returns at once and files finish storing in no
		// fixed order.
		for (Batch b : config_batches)
        {
            for (String f : b.files)
            {
                // With directory "configs/" and file "live_config" this yields
                // "configs/live_config.xml", which is both the request URL and the preference key
                // that retrieveConfig later reads.
                final String url = urlForFile(b, f);

                Thread t = new Thread()
                {
                    public void run()
                    {
                        loadConfigSync(url, context);
                    }
                };

                t.start();
            }
        }
		
	}

	
	/**
	 * This is the big daddy method.  If we have a new config for this file (name, send it if we have it
	 *  If we don't have a loaded version, pull it from the resource file
	 */
	public static Node retrieveConfig(String name)
	{
		
		DLog.v("ConfgLoader", "Retrieving config file: " + name);
		
		SharedPreferences prefs = getPreferences();

		// Default to the name of the file for the key into the preferences storage dict
		String key = urlForFile(name);
		// A name in no batch is read under the name itself, the key saveConfig stores it under.
		if (key == null) key = name;
		// In merged mode the whole merged document sits under the merged file's URL. If
		// MERGED_CONFIG_NAME is in no batch, key becomes null and the stored lookup is skipped.
		if (USE_MERGED_CONFIG && FileNodeHash.containsKey(name)){
			// We have recorded node for fileName. Use the merged config name as key for loaded config this time.
			key = urlForFile(MERGED_CONFIG_NAME);
		}
		Node retVal = null;

		
		try
		{
			// Try to retrieve the loaded config for the name from prefs storage
			synchronized (getPreferences())
			{

				if (key != null && key.length() > 0
				        && preferences != null && prefs.contains(key))
				{
					// The null default cannot be reached through contains alone, but an empty
					// stored string can.
					String rawPref = prefs.getString(key, null);	

					// Deleting the empty entry stops later calls from finding it again; this call
					// then falls through to the bundled resource.
					if (rawPref == null || "".equals(rawPref))
					{
						DLog.v("ConfgLoader", "Removing empty or corrupted pref for key: " + key);
						removePrefsEntry(preferences, key);
					}
					else
					{
						DLog.v("ConfgLoader", "Loaded config found in Prefs: " + rawPref);
						Node configNode = NodeFactory.nodeFromString(rawPref);
						
						// In merged mode only the child named for this file is returned, not the
						// whole merged document.
						if (USE_MERGED_CONFIG && FileNodeHash.containsKey(name)){
							retVal = configNode.getChildWithName(FileNodeHash.get(name));
						}else {
							retVal = configNode;
						}

						// A document that parses to nothing or has no children is deleted from
						// storage, so later calls fall back to the resource.
						if (configNode == null || configNode.getAllChildren().isEmpty())
						{
							DLog.v("ConfgLoader", "Node parsing failed.  Removing empty or corrupted pref for key: " + key);
							// remove this corrupted entry
							removePrefsEntry(preferences, key);
						}
					}
				}
			}
		}
		catch (Exception e){
			DLog.e("Error loading config file from: " + key, e);
		}
			
		if (retVal == null)
		{

			DLog.v("ConfigLoader", "No loaded config found for " + name + ". Returning static config");
			
			// The resource is found by the bare file name, with no directory or extension.
			int id = ResourceCache.retrieveRawResourceId(context, name);

			// An id of zero is treated as no such resource, and an empty Node is returned instead
			// of null.
			if (id != 0)
			{
				retVal = NodeFactory.nodeFromRawXmlResource(context, id);
			}
			else
			{
				retVal = new Node();
			}
		}

		return retVal;
	}
	
	
	/**
	 * Synchronized on the ConfigLoader class; commit writes the removal to disk before returning.
	 */
	private synchronized static void removePrefsEntry(SharedPreferences prefs, String key)
	{
		SharedPreferences.Editor ed = prefs.edit();
		ed.remove(key);
		ed.commit();
	}
	
	/**
	 * Get a url for a specific file appearing in one of the batches
	 */
	private static String urlForFile(String name)
	{
		// Batches are searched in order, so a file name listed in two batches resolves to the
		// first batch's URL.
		for (Batch b : config_batches)
		{
			for (String f : b.files)
			{
				if (f.equals(name)) return urlForFile (b, f);
			}
		}
		
		// retrieveConfig then uses the bare name as its key, the same key saveConfig is given for
		// such names.
		return null;
	}
	
	private static String urlForFile(Batch b, String f)
	{
		return urlForFile(b, f, ".xml");
	}
	
	private static String urlForFile(Batch b, String f, String ext)
	{
		// The extension is appended with no separator of its own, so callers pass it with its
		// leading dot.
		return b.directory + f + ext;
	}
	
	private static void loadConfigSync(String url, Context c) {

		DLog.v("ConfigLoader", "Loading config file: url: " + url);
		
		Connection connection = ConnectionFactory.getConnection(url,
				ConnectionFactory.RequestMethod.GET, null, null, null, true,
				true, false);

		// A download is stored only when the code is 200 and successfulResponse also holds.
		// Otherwise the failure is only logged and any copy stored earlier stays in use.
		if (connection.code == 200) {

			boolean successful_response = connection.successfulResponse();

			if (successful_response) {

				DLog.v("ConfigLoader", "Succesfully loaded " + url + ".  Storing to prefs");
				
				synchronized (getPreferences()) {
					android.content.SharedPreferences.Editor ed = getPreferences()
							.edit();
					// The body is decoded with the platform default charset and replaces any
					// earlier copy under the same URL.
					ed.putString(url, new String(connection.data));
					ed.commit();
				}
			
			}
			else{
				DLog.v("ConfigLoader", "Loading " + url + " failed: connection data not valid");
			}
		}
		
		else {
			DLog.v("ConfigLoader", "Loading " + url + " failed: response code: "
					+ connection.code);
		}
	}
	
	private static SharedPreferences preferences = null;
	
	/**
	 * This needs the context from init; the instance is created once and reused, so it can also
	 * serve as the lock object.
	 */
	private static SharedPreferences getPreferences()
	{
		if (preferences == null)
		{
			preferences = context.getSharedPreferences(
					PREFS_FILE, 0);
		}
		
		return preferences;
	}
	
	/**
	 * The key is used as given: a config name in no batch, or the URL form that urlForFile produces.
	 */
	public static void saveConfig(Node node, String key){
		DLog.v("Mode", "Saving modes in a config file"+node.toNetworkString());
		 // The network-string form is what retrieveConfig parses back with
		 // NodeFactory.nodeFromString.
		 getPreferences().edit().putString(key, node.toNetworkString()).commit();
	}
	
}
