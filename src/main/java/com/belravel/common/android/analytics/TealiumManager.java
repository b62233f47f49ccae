package com.belravel.common.android.analytics;

import android.app.Activity;
import android.content.Context;

import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.HashMap;

/**
 * Manager class to help with Tealium reporting.
 *
 */
public class TealiumManager {
	
	//Required Identifiers for Tealium Tags
	/** Tealium instance account ID */
	public static String ACCOUNT_ID;
	/** Tealium instance profile ID */
	public static String PROFILE_ID;
	/** BelraVel Application ID */
	public static String APP_ID;
	
	/** Resource ID for the raw .xml config file. Must be provided by core config */
	public static int RESOURCE_ID_TEALIUM_CONFIG;
	
	/** Enables Tealium reporting if true. */
	public static boolean TEALIUM_ENABLED;
	
	/**
	 * Keys and values for the Tealium variables
	 */
	public static final String VAR_KEY_AUDIO_PLAYER_NAME = "audio_player_name",
			VAR_KEY_VIDEO_PLAYER_NAME = "video_player_name",
			VAR_KEY_GALLERY_NAME = "gallery_name",
			VAR_KEY_GALLERY_INDEX = "gallery_index",
			VAR_KEY_ARTICLE_NAME = "article_name",
			VAR_KEY_ARTICLE_ID = "article_id",
			VAR_KEY_ARTICLE_TITLE = "article_title",
			VAR_KEY_ARTICLE_AUTHOR = "article_author",
			VAR_KEY_ARTICLE_DATE = "article_date",
			VAR_KEY_PUB_DATE = "publication_date",
			VAR_KEY_BLOG_ID = "blog_id",
			VAR_KEY_BLOG_NAME = "blog_name",
			VAR_KEY_BLOG_TITLE = "blog_title",
			VAR_KEY_BLOG_AUTHOR = "blog_author",
			VAR_KEY_BLOG_DATE = "blog_post_date",
			VAR_KEY_VIDEO_ID = "video_id",
			VAR_KEY_AUDIO_ID = "audio_id",
			VAR_KEY_PLAYER_NAME = "player_name",
			VAR_KEY_TOP_STORIES = "top_stories";
			
	public static final String VAR_VALUE_AUDIO_PLAYER_NAME = "app audio player";
	public static final String VAR_VALUE_VIDEO_PLAYER_NAME = "app video player";
	
	public static final String VAR_VALUE_EVENT_AUDIO_BEGIN = "audio_begin";
	public static final String VAR_VALUE_EVENT_AUDIO_COMPLETE = "audio_complete";
	
	public static final String ENVIRONMENT = "prod";
	
	public static HashMap<String, String> site_sections;
	
	/** The app name to be tracked by tealium, read from the config file  */
	private static String app_name = "";
	
	public enum MediaReportingType{
		AUDIO_BEGIN, AUDIO_COMPLETE, VIDEO_BEGIN, VIDEO_COMPLETE, AUDIO_PROGRESS, VIDEO_PROGRESS
	}
	
	public static Context context;
	
	/**
	 * Implemented by activities that must load async data before their page view can be tracked.
	 */
	public interface LoadingTealiumTracker{
		HashMap<String, String> getLoadedTealiumPageViewVariables();
	}
	
	/**
	 * Must be called before any other action can be taken with the manager.
	 */
	public static void init(Context context){
		// The context is kept statically and used later to look up the user id for page views.
		TealiumManager.context = context;
		//instantiate the site hierarchy mapping from the xml file
		site_sections = new HashMap<String, String>();
		
		Node xtrg_config = NodeFactory.nodeFromRawXmlResource(context, RESOURCE_ID_TEALIUM_CONFIG);
		for(Node page : xtrg_config.getChildWithName("SiteSections").getChildrenWithName("Page")){
			// If two Page entries share a ResourceMajor, the later one wins.
			site_sections.put(page.getAttributeWithName("ResourceMajor"), page.getAttributeWithName("SiteSection"));
		}
		// Until init runs, app_name stays empty and page views report an empty app name.
		app_name = xtrg_config.getTextForChild("AppName");
	}
	
	/**
	 * Gets the base pageview variables for submitting the final page view under a specific ResMajor.
	 * 
	 * @param resMajor last ResMajor in a stream.
	 * @return The common basic variables for any ResMajor.
	 */
	public static HashMap<String, String> getPageViewBaseVariables(String resMajor){
		return getPageViewBaseVariables(new HashMap<String, String>(), resMajor);
	}
	
	/**
	 * Adds the base variables common to all page views, under a specific resMajor. This includes event type, site section, and app information
	 * @param vars map the variables are added to
	 * @param resMajor the ResMajor of the page
	 * @return base vars common to all pageviews, plus any additional vars passed in.
	 */
	public static HashMap<String, String> getPageViewBaseVariables(HashMap<String, String> vars, String resMajor){
		// These puts overwrite any same-named keys already in the caller's map, and the same map
		// is returned.
		vars.put("event", "page_view");
		vars.put("page_name", pageIdForResMajor(resMajor));
		vars.put("site_section", siteSectionForResMajor(resMajor));
		vars.put("content_sub_section", contentSubSectionForResMajor(resMajor));
		// channel always equals site_section, and hierarchy below always equals content_hierarchy.
		vars.put("channel", siteSectionForResMajor(resMajor));
		vars.put("content_hierarchy", contentHierarchyForResMajor(resMajor));
		vars.put("hierarchy", contentHierarchyForResMajor(resMajor));
		vars.put("app_name", app_name);
		vars.put("stadium_status", GeoFencedVenueActivity.userIsInVenue() ? "IN" : "OUT");
		// This uses the context stored by init, so it depends on init having been called.
		vars.put("uuid", AnalyticsManager.getUserId(context));
		
		return vars;
	}
	
	public static String pageIdForResMajor(String resMajor){
		// Example: with APP_ID "app", section "news" and resMajor "NEWS" this gives
		// "app:news:NEWS".
		return APP_ID + ":" + siteSectionForResMajor(resMajor) + ":" + resMajor;
	}
	
	public static String contentSubSectionForResMajor(String resMajor){
		return siteSectionForResMajor(resMajor) + ":" + resMajor;
	}
	
	public static String contentHierarchyForResMajor(String resMajor){
		// It takes the same parts as pageIdForResMajor, joined with "|" instead of ":".
		return APP_ID + "|" + siteSectionForResMajor(resMajor) + "|" + resMajor;
	}
	
	/**
	 * A given resMajor may specify the virtual site section that it fits under, else "misc".
	 * @param resMajor the ResMajor to look up
	 * @return the configured site section, or "misc"
	 */
	public static String siteSectionForResMajor(String resMajor){
		// Any resMajor missing from the config, including null, maps to "misc". init must have run
		// first, because site_sections is null until then.
		String site_section = site_sections.get(resMajor);
		if(site_section == null){
			site_section = "misc";
		}
		return site_section;
	}
	
	/**
	 * Utility method to check if an activity must load with asynchronous data before the data can be tracked. 
	 * 
	 * @param activity the activity to check
	 * @return true if the activity is a LoadingTealiumTracker, false otherwise
	 */
	public static boolean isVariableLoadingPageView(Activity activity){
		return activity instanceof LoadingTealiumTracker;
	}
	
	/**
	 * Handles the tracking of LoadingTealiumTrackers with all the required data ready for reporting in a pageview.
	 * Should be called when the view is ready to be tracked.
	 * @param tagger the tagger to report through
	 * @param tracker the tracker providing the loaded variables
	 */
	public static void loadedPageViewVariablesReady(TealiumTagger tagger, LoadingTealiumTracker tracker){
		HashMap<String, String> vars = new HashMap<String, String>();
		// The tracker's map is handed to the tagger as it is, so the tracker and the tagger share
		// the same instance. It is fetched even when the tagger is null.
		vars = tracker.getLoadedTealiumPageViewVariables();
		
		if(tagger != null){
			tagger.setAdditionalAutotrackedVariables(vars);
			tagger.loadingAutotrackScreenViewReady();
		}
	}
	
	/**
	 * Generic helper method to call whenever there is a simple audio or video begin or complete media event to be reported.
	 * 
	 * @param type the media event type
	 * @param vars additional variables, may be null
	 * @param tagger the tagger to report through
	 */
	public static void reportMediaEvent(MediaReportingType type, HashMap<String, String> vars, TealiumTagger tagger){
		// -1 matches no progress percentage, so this overload only suits the begin and complete
		// types.
		reportMediaEvent(type, -1, vars, tagger);
	}
	
	/**
	 * Generic helper method to call whenever tracking media actions like begin/complete, or a percentage progress event.
	 * 
	 * @param type the media event type
	 * @param progress_event_percentage 25, 50 or 75 for video progress events
	 * @param vars additional variables, may be null
	 * @param tagger the tagger to report through
	 */
	public static void reportMediaEvent(MediaReportingType type, int progress_event_percentage, HashMap<String, String> vars, TealiumTagger tagger){
		// Nothing is reported while Tealium is disabled or no tagger is given, and the caller's
		// vars map is left untouched.
		if(!TEALIUM_ENABLED || tagger == null) return;
		
		// A null map is replaced with a fresh one. Otherwise the caller's own map is changed, and
		// any "event" key it already had is overwritten.
		if(vars == null)vars = new HashMap<String, String>();
		// AUDIO_PROGRESS has no case, so it is tracked without setting an "event" key.
		switch(type){
		case AUDIO_BEGIN:
			vars.put("event", "audio_begin");
			break;
		case VIDEO_BEGIN:
			vars.put("event", "video_begin");
			break;
		case AUDIO_COMPLETE:
			vars.put("event", "audio_complete");
			break;
		case VIDEO_COMPLETE:
			vars.put("event", "video_complete");
			break;
		case VIDEO_PROGRESS:
			// Only 25, 50 and 75 set an event here. Any other percentage adds no "event" key, so
			// the map is sent with whatever event it already carried, or none.
			switch(progress_event_percentage){
			case 25:
				vars.put("event", "video_25_percent");
				break;
			case 50:
				vars.put("event", "video_50_percent");
				break;
			case 75:
				vars.put("event", "video_75_percent");
				break;
			}
			break;
		}
		
		// Every media event is sent as a "link" custom event rather than a page view.
		tagger.trackCustomEvent("link", vars);
	}
	
	/**
	 * Handles the reporting of viewing a photo as a page view.
	 * @param activity the current activity, whose title names the screen
	 * @param vars variables to report with the view
	 * @param tagger the tagger to report through
	 */
	public static void reportPhotoView(Activity activity, HashMap<String, String> vars, TealiumTagger tagger) {
		if(!TEALIUM_ENABLED || tagger == null) return;
		
		// The activity title becomes the tracked screen name. A null activity falls back to a
		// fixed name.
		String logical_activity_name = (activity != null) ? activity.getTitle().toString() : "gallery photo view";
		// Unlike reportMediaEvent, vars must be non-null here, because it is written to directly.
		vars.put("event", "page_view");
		tagger.trackScreenViewed(logical_activity_name, vars);
	}

}
