/*
 * Sends app analytics to the Adobe Mobile SDK: page states and actions go through MobileCore, and
 * media heartbeat sessions go through one shared MediaTracker. init must run first. It registers
 * the SDK extensions, starts the core and requests visitor identifiers asynchronously. It also
 * builds context_variables from the "adobe_config" Page nodes, one ContextVariables per
 * ResourceMajor attribute. Each track call looks up an entry by resource key, adds detail and
 * extra variables, flattens it with toMap, names it with getPageName, logs the pairs and sends
 * them. Stored entries are reused, so extras set by one call stay for later calls on the same key
 * unless removed.
 */
package com.belravel.common.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.Media;
import com.adobe.marketing.mobile.MediaTracker;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobileServices;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdobeManager {

    public static final String TAG = "AdobeAnalytics";
    /**
     * Resource keys used by trackMenuOpen, trackMenuClick and trackSplashShown. They only match a
     * Page node whose ResourceMajor attribute equals them exactly.
     */
    public static final String MENU_RES_ID = "MENU";
    public static final String MENU_ITEM_RES_ID = "MENU_ITEM";
    public static final String SPLASH_RES_ID = "SPLASH";

    /**
     * Maps each Page node's raw ResourceMajor attribute to its ContextVariables. It is created in
     * init, so every lookup needs init to have run. Lookups are case-sensitive on the raw
     * attribute, even though page_id is stored lowercased.
     */
    public static HashMap<String, AdobeManager.ContextVariables> context_variables;
    /**
     * Set at the end of init; the guarded tracking methods return early while it is false.
     */
    private static boolean isInitialized = false;

    public static boolean ADOBE_ENABLED = false;
    /**
     * init reads this to decide whether to create the media tracker, so it must be set before
     * init. Heartbeat methods return at once while it is false, and the deprecated video methods
     * return while it is true.
     */
    public static boolean HEARTBEAT_ENABLED = false;
    /**
     * When true, an unmapped resource key is reported with variables built from the lowercased key
     * instead of being dropped. init sets it to true.
     */
    public static boolean YC_ID_FALLBACK_ENABLED = false;

    public static int RESOURCE_ID_ADOBE_SECTIONS_CONFIG;

    /**
     * context must be the Application object, because it is cast for MobileCore.setApplication.
     * app_id sets site_name, and launch_code is applied through configureWithAppID once the core
     * has started.
     */
    public static void init(Context context, String app_id, String launch_code)
    {
        AdobeManager.context = context;

        MobileCore.setApplication((Application) context);

        try
        {
            // Extensions are registered before MobileCore.start so the core starts with them. An
            // InvalidInitException is caught here and init carries on.
            Analytics.registerExtension();
            UserProfile.registerExtension();
            Identity.registerExtension();
            Lifecycle.registerExtension();
            Signal.registerExtension();
            MobileServices.registerExtension();
            Media.registerExtension();
            // The configuration id is applied from the start callback, so it only takes effect
            // after the core is running.
            MobileCore.start(new AdobeCallback() { @Override public void call(Object o) { MobileCore.configureWithAppID(launch_code); } });
        }
        catch(InvalidInitException e) {}

        // Passes AnalyticsManager.advertisingId as it stands when init runs.
        MobileCore.setAdvertisingIdentifier(AnalyticsManager.advertisingId);

        // The three identifier lookups complete through callbacks. Until each callback fires its
        // field stays null, so retrieveVisitorIdentification and retrieveMCID can return null
        // early on.
        Analytics.getTrackingIdentifier(new AdobeCallback<String>() {
            @Override
            public void call(String value) {
                AdobeManager.trackingIdentifier = value;
            }
        });
        Analytics.getVisitorIdentifier(new AdobeCallback<String>() {
            @Override
            public void call(String value) {
                AdobeManager.userIdentifier = value;
            }
        });
        Identity.getExperienceCloudId(new AdobeCallback<String>() {
            @Override
            public void call(String value) {
                AdobeManager.visitorMarketingCloudID = value;
            }
        });

        // Rebuilt on every init call, which discards extras set on earlier entries.
        AdobeManager.context_variables = new HashMap<String, AdobeManager.ContextVariables>();

        //retrieve Adobe config
        Node config = ConfigLoader.retrieveConfig("adobe_config");
        YC_ID_FALLBACK_ENABLED = true;

        // Each Page node becomes one entry keyed by its raw ResourceMajor. If a key repeats, the
        // last node wins.
        for (Node section_node : config.getChildrenWithName("Page"))
            AdobeManager.context_variables.put(section_node.getAttributeWithName("ResourceMajor"), new ContextVariables(section_node));

        site_name = AdobeManager.siteNameFromAppId(app_id);

        // getIdentifier returns 0 when the app defines no such string resource. In that case
        // report_suite falls back to site_name.
        int eye_heart_rs_resid = AdobeManager.context.getResources().getIdentifier("adobe_heartbeat_report_suite", "string", AdobeManager.context.getPackageName());

        if (eye_heart_rs_resid > 0)
        {
            report_suite = AdobeManager.context.getString(eye_heart_rs_resid);
        }
        else
        {
            report_suite = site_name;
        }

        // The tracker is created here only if heartbeat was enabled before init. Otherwise
        // setHeartbeatChannel must create one before any heartbeat call, since those calls use
        // mediaTracker directly.
        if (HEARTBEAT_ENABLED)
            mediaTracker = Media.createTracker();

        isInitialized = true;
    }


    /**
     * Derived from app_id in init. It starts every page name and is sent as site_name in page data
     * and as siteName in media data.
     */
    private static String site_name = "";
    /**
     * Report suite sent in heartbeat context data. It comes from the string resource or site_name
     * and can be replaced with setReportSuite.
     */
    private static String report_suite = "";
    /**
     * If the id starts with the checked prefix, every occurrence of that prefix followed by an
     * underscore is removed before lowercasing. Other ids are only lowercased, so 'Club_App' gives
     * 'club_app'.
     */
    public static String siteNameFromAppId( String app_id )
    {
        String name = "";

        if(app_id.startsWith("NFL"))
            name = app_id.replace("NFL_", "").toLowerCase(Locale.US);
        else
            name = app_id.toLowerCase(Locale.US);

        return name;
    }



    /**
     * Filled by the SDK callbacks in init; read by retrieveVisitorIdentification.
     */
    private static String trackingIdentifier, userIdentifier;
    /**
     * Experience Cloud id from Identity, returned unchanged by retrieveMCID.
     */
    private static String visitorMarketingCloudID;
    /**
     * Kept by init for looking up the optional report suite string resource.
     */
    private static Context context;

    /**
     * One tracker shared by the video, audio and ad methods. setHeartbeatChannel replaces it.
     */
    private static MediaTracker mediaTracker;
    /**
     * Current video media object. It is non-null between a load and an unload, and the video
     * playback methods act only while it is set.
     */
    private static HashMap<String, Object> video;
    /**
     * Current audio media object. It is set by trackAudioHeartbeatLoad, cleared by the unload, and
     * gates the audio playback methods.
     */
    private static HashMap<String, Object> audio;
    /**
     * Ad object set by trackHeartbeatAdStart and cleared by trackHeartbeatAdEnd.
     */
    private static HashMap<String, Object> ad;
    /**
     * Last reported position in whole seconds.
     */
    private static int currentHeartbeatPlaybackTime;

    /**
     * Does nothing while heartbeat is off. Otherwise it builds a new tracker whose config.channel
     * is the given channel and uses it for all later heartbeat calls; the video and audio fields
     * are left unchanged.
     */
    public static void setHeartbeatChannel(String channel)
    {
        if(!HEARTBEAT_ENABLED)
            return;

        HashMap<String, Object> configs = new HashMap<String, Object>();
        configs.put("config.channel", channel);
        mediaTracker = Media.createTracker(configs);
    }

    /**
     * Activities implementing this supply variables gathered while their content loaded. Callers
     * pass those in as loaded_adobe_variables.
     */
    public interface LoadingAdobeTracker
    {
        HashMap<String, String> getLoadedAdobeExtraVars();
    }

    /**
     * Only an instanceof test: true means the activity can hand over loaded variables through
     * LoadingAdobeTracker.
     */
    public static boolean isVariableLoadingPageView(Activity activity)
    {
        return activity instanceof LoadingAdobeTracker;
    }

    /**
     * Loaded variables are merged only into a mapped entry; for an unmapped key the fallback
     * builds fresh variables without them. They are merged before extra_vars, so extra_vars win
     * when both share a key.
     */
    public static void trackPageView(String resource_major, String page_detail, HashMap<String, String> extra_vars, HashMap<String, String> loaded_adobe_variables)
    {
        if(!isInitialized)
            return;
        AdobeManager.ContextVariables variables = context_variables.get(resource_major);
        if(variables != null && loaded_adobe_variables != null)
            variables.setExtraVars(loaded_adobe_variables);
        trackPageView(resource_major, page_detail, extra_vars, variables);
    }


    /**
     * Passes the stored entry itself on, so everything set while reporting remains on it.
     */
    public static void trackPageView(String resource_major, String page_detail, HashMap<String, String> extra_vars)
    {
        if(!isInitialized)
            return;

        AdobeManager.ContextVariables variables = context_variables.get(resource_major);
        trackPageView(resource_major, page_detail, extra_vars, variables);
    }

    /**
     * Builds the name from the page_type in the flattened map, which an extra named page_type can
     * override. Example with site 'club', unmapped key 'SCORES' and detail 'week1': section and
     * subsection become 'scores', type is empty, and the name is 'club:scores:scores::week1'.
     */
    private static void trackPageView(String resource_major, String page_detail, HashMap<String, String> extra_vars, ContextVariables variables)
    {
        if(!isInitialized)
            return;

        if (variables == null)
        {
            if(!YC_ID_FALLBACK_ENABLED)
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }
            else
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
                variables = new ContextVariables(resource_major, resource_major, resource_major);
            }
        }

        // A detail set here stays on the entry, so a later call with a null detail reuses the old
        // one.
        if (page_detail != null)
            variables.setPageDetail(page_detail);

        if (extra_vars != null)
            variables.setExtraVars(extra_vars);

        // Added on every page view. It also stays in the entry's extras for later actions on the
        // same key.
        variables.setExtraVar("event_page_view", "true");

        HashMap<String, String> tracking_map = variables.toMap();
        String prefix = (String) tracking_map.get("page_type");
        String name = variables.getPageName(prefix);

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending page view: [" + name + "] with key/value pairs: ");
        for (String key : tracking_map.keySet())
            DLog.v(TAG, "[key:value]: " + key + ":" + tracking_map.get(key));
        DLog.v(TAG, "--------------------------------------------------------");

        MobileCore.trackState(name, tracking_map);
    }

    /**
     * Applies no detail or extras. It overrides page_type only in the outgoing map, leaving the
     * stored entry's page_type unchanged. The name uses the passed type plus any detail and
     * photo_id already on the entry, e.g. 'club:news:home:tab2'.
     */
    public static void trackTabView(String resource_major, String page_detail, String page_type)
    {
        if(!isInitialized)
            return;

        ContextVariables variables = context_variables.get(resource_major);

        if (variables == null)
        {
            if(!YC_ID_FALLBACK_ENABLED)
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }
            else
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
                variables = new ContextVariables(resource_major, resource_major, resource_major);
            }
        }

        HashMap<String, String> tracking_map = variables.toMap();
        // This put comes after toMap has copied the extras, so the argument wins over any
        // page_type extra.
        tracking_map.put("page_type", page_type);
        String prefix = (String) tracking_map.get("page_type");
        String name = variables.getPageName(prefix);

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending page view: [" + name + "] with key/value pairs: ");
        for (String key : tracking_map.keySet())
            DLog.v(TAG, "[key:value]: " + key + ":" + tracking_map.get(key));
        DLog.v(TAG, "--------------------------------------------------------");

        MobileCore.trackState(name, tracking_map);
    }

    /**
     * Needs a MENU Page node or the fallback path; no detail or extras are added.
     */
    public static void trackMenuOpen()
    {
        AdobeManager.trackPageView(MENU_RES_ID, null, null);
    }

    /**
     * Has no fallback: without a MENU_ITEM entry nothing is sent. menu_entry must be non-null
     * because its name is lowercased, and the three link extras stay on that entry afterwards.
     */
    public static void trackMenuClick(NavigationMenuEntry menu_entry)
    {
        if(!isInitialized)
            return;

        AdobeManager.ContextVariables variables = context_variables.get(AdobeManager.MENU_ITEM_RES_ID);

        if (variables == null)
        {
            DLog.v(TAG, "!!!Resource Major [ " + AdobeManager.MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
            return;
        }

        variables.setExtraVar("link_module", "main menu");
        variables.setExtraVar("link_name", menu_entry.name.toLowerCase(Locale.US));

        variables.setExtraVar("link_type", "menu");

        HashMap<String, String> tracking_map = variables.toMap();
        String prefix = (String) tracking_map.get("page_type");
        String name = variables.getPageName(prefix);

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + name + "] with key/value pairs: ");
        for (String key : tracking_map.keySet())
            DLog.v(TAG, "[key:value]: " + key + ":" + tracking_map.get(key));
        DLog.v(TAG, "--------------------------------------------------------");

        // toMap returns a fresh map each call; nothing changes in between, so it matches the
        // logged pairs.
        MobileCore.trackAction(name, variables.toMap());
    }


    /**
     * duration is in milliseconds and is converted to seconds for the media object, so 90000 gives
     * 90.0. A duration of exactly 0 skips the session entirely. The session uses the 'vod' stream
     * type.
     */
    public static void trackHeartbeatVideoLoad(String resource_major, String title, String cmsId, double duration, String videoSource)
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(duration == 0)
        {
            DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + title + " cmsId:" + cmsId + " duration:" + duration );
            DLog.v("ADOBE HB", "SKIPPING BECAUSE OF ZERO DURATION");
            return;
        }
        // Fixed context values plus the site name and the report suite current at this call.
        Map<String, String> contextData = new HashMap<String, String>();

        contextData.put("autoPlay", "false");
        contextData.put("isPersistent", "false");
        contextData.put("optimizedFor", "mobile phone");
        contextData.put("mvpdProvider","n/a");
        contextData.put("isAudio", "false");
        contextData.put("siteName", site_name);
        contextData.put("reportSuite", report_suite);
        contextData.put("videoSource", videoSource);

        DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + title + " cmsId:" + cmsId + " duration:" + duration );
        // Setting video here is what lets the play, pause, seek, complete and playhead methods
        // act.
        video = Media.createMediaObject(title, cmsId, duration / 1000.0, "vod", Media.MediaType.Video);
        mediaTracker.trackSessionStart(video, contextData);
    }

    /**
     * Same steps as the on-demand load, but the media object uses the 'live' stream type.
     */
    public static void trackHeartbeatVideoLoadLive(String resource_major, String title, String cmsId, double duration, String videoSource)
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(duration == 0)
        {
            DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + title + " cmsId:" + cmsId + " duration:" + duration );
            DLog.v("ADOBE HB", "SKIPPING BECAUSE OF ZERO DURATION");
            return;
        }

        Map<String, String> contextData = new HashMap<String, String>();

        contextData.put("autoPlay", "false");
        contextData.put("isPersistent", "false");
        contextData.put("optimizedFor", "mobile phone");
        contextData.put("mvpdProvider","n/a");
        contextData.put("isAudio", "false");
        contextData.put("siteName", site_name);
        contextData.put("reportSuite", report_suite);
        contextData.put("videoSource", videoSource);

        DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + title + " cmsId:" + cmsId + " duration:" + duration );
        video = Media.createMediaObject(title, cmsId, duration / 1000.0, "live", Media.MediaType.Video);
        mediaTracker.trackSessionStart(video, contextData);
    }

    /**
     * Ends the session and clears video, so video playback calls return early until the next load.
     */
    public static void trackHeartbeatVideoUnload()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(video == null)
            return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoUnload called");
        mediaTracker.trackSessionEnd();
        video = null;
    }

    public static void trackHeartbeatVideoPlay()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(video == null)
            return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoPlay called");
        mediaTracker.trackPlay();
    }

    public static void updateHeartbeatPlaybackTime(int video_position_millis)
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(video == null)
            return;

        DLog.v("ADOBE HB", "updateHeartbeatPlaybackTime called with " + video_position_millis);
        // Integer division truncates to whole seconds, so 65400 ms gives 65.
        currentHeartbeatPlaybackTime = (int)(video_position_millis / 1000);
        mediaTracker.updateCurrentPlayhead(currentHeartbeatPlaybackTime);
    }

    public static void trackHeartbeatVideoComplete()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(video == null)
            return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoComplete called");
        mediaTracker.trackComplete();
    }

    public static void trackHeartbeatVideoPause()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(video == null)
            return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoPause called");
        mediaTracker.trackPause();
    }

    public static void trackHeartbeatVideoSeekStart(){
    }

    /**
     * Sends SeekComplete with no extra info or metadata.
     */
    public static void trackHeartbeatVideoSeekEnd()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(video == null)
            return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoSeekEnd called");
        mediaTracker.trackEvent(Media.Event.SeekComplete, null, null);
    }

    public static void trackHeartbeatBufferStart()
    {
    }

    public static void trackHeartbeatBufferEnd()
    {
    }



    /**
     * Creates an ad object at position 0 with adLength passed on as given. It sends AdStart with
     * the advertiser and campaign metadata and does not look at whether video is set.
     */
    public static void trackHeartbeatAdStart(String adName, String adId, double adLength, String adAdvertiser, String adCampaignId)
    {
        if(HEARTBEAT_ENABLED == false){
            return;
        }
        DLog.v("ADOBE HB", "trackHeartbeatAdStart called "
                + " with name: " + adName
                + " id:" + adId
                + " duration: " + adLength
                + " advertiser:" + adAdvertiser
                + " campaignId: " + adCampaignId
        );

        ad = Media.createAdObject(adName, adId, 0L, adLength);
        // Add the advertiser and campaign ID metadata to the AdStart event
        Map<String, String> eventMetadata = new HashMap<String, String>();
        eventMetadata.put("a.media.ad.advertiser", adAdvertiser);
        eventMetadata.put("a.media.ad.campaign", adCampaignId);
        mediaTracker.trackEvent(Media.Event.AdStart, ad, eventMetadata);
    }

    /**
     * Sends AdComplete on the shared tracker and clears the ad object.
     */
    public static void trackHeartbeatAdEnd(){
        if(HEARTBEAT_ENABLED == false){
            return;
        }
        DLog.v("ADOBE HB", "trackHeartbeatAdEnd called");
        mediaTracker.trackEvent(Media.Event.AdComplete, null, null);
        ad = null;
    }



    /**
     * Like the video load, but isAudio is true, no videoSource is sent, the stream type is 'aod'
     * and there is no zero-duration check. Duration in milliseconds becomes seconds.
     */
    public static void trackAudioHeartbeatLoad(String resource_major, String audioTitle, String audioCmsId, double duration)
    {

        if(!HEARTBEAT_ENABLED)
            return;
        Map<String, String> contextData = new HashMap<String, String>();

        contextData.put("autoPlay", "false");
        contextData.put("isPersistent", "false");
        contextData.put("optimizedFor", "mobile phone");
        contextData.put("mvpdProvider","n/a");
        contextData.put("isAudio", "true");
        contextData.put("siteName", site_name);
        contextData.put("reportSuite", report_suite);

        DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + audioTitle + " cmsId:" + audioCmsId + " duration:" + duration );

        audio = Media.createMediaObject(audioTitle, audioCmsId, duration / 1000.0, "aod", Media.MediaType.Audio);
        mediaTracker.trackSessionStart(audio, contextData);
    }

    /**
     * Ends the session on the shared tracker and clears audio, so the audio playback methods
     * return early until the next load.
     */
    public static void trackAudioHeartbeatUnload()
    {
        if(!HEARTBEAT_ENABLED)
            return;
        DLog.v("ADOBE HB", "trackAudioHeartbeatUnload called");
        mediaTracker.trackSessionEnd();
        audio = null;
    }

    public static void trackAudioHeartbeatPlay()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatPlay called");
        mediaTracker.trackPlay();
    }

    public static void trackAudioHeartbeatComplete()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatComplete called");
        mediaTracker.trackComplete();
    }

    public static void trackAudioHeartbeatPause()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatPause called");
        mediaTracker.trackPause();
    }

    /**
     * Sends BufferStart on the shared tracker while an audio object is open.
     */
    public static void trackAudioHeartbeatBufferStart()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        mediaTracker.trackEvent(Media.Event.BufferStart, null, null);
    }

    /**
     * Sends BufferComplete while an audio object is open.
     */
    public static void trackAudioHeartbeatBufferEnd()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        mediaTracker.trackEvent(Media.Event.BufferComplete, null, null);
    }

    public static void trackAudioHeartbeatSeekStart()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatSeekStart called");
        mediaTracker.trackEvent(Media.Event.SeekStart, null, null);
    }

    public static void trackAudioHeartbeatSeekEnd()
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatSeekEnd called");
        mediaTracker.trackEvent(Media.Event.SeekComplete, null, null);
    }

    /**
     * Stores the position as whole seconds by integer division, e.g. 65400 gives 65.
     */
    public static void updateAudioHeartbeatTime(int position)
    {
        if(!HEARTBEAT_ENABLED)
            return;

        if(audio == null)
            return;

        DLog.v("ADOBE HB", "updateHeartbeatPlaybackTime called with " + position);
        currentHeartbeatPlaybackTime = (int)(position / 1000);
    }




    /**
     * Action-based video tracking that runs only while heartbeat is off. It first removes
     * segmentView, timePlayed and complete keys left on the shared entry by earlier milestone or
     * complete calls, so a begin is not sent with them.
     */
    @Deprecated
    public static void trackVideoBegin(String resource_major, String video_name, String cms_id)
    {
        if(!isInitialized)
            return;

        if(HEARTBEAT_ENABLED)
            return;

        AdobeManager.ContextVariables variables = context_variables.get(resource_major);

        if (variables == null)
        {
            if(!YC_ID_FALLBACK_ENABLED)
            {
                DLog.v(TAG, "!!!Resource Major [ " + AdobeManager.MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }
            else
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
                variables = new ContextVariables(resource_major, resource_major, resource_major);
            }
        }

        if(variables.extraVars != null)
        {
            variables.extraVars.remove("a.media.segmentView");
            variables.extraVars.remove("a.media.timePlayed");
            variables.extraVars.remove("a.media.complete");
        }



        // These extras stay on the entry; the milestone and complete methods remove the begin-only
        // keys again.
        variables.setExtraVar("a.media.view","TRUE");
        variables.setExtraVar("a.contentType", "video");
        variables.setExtraVar("a.media.name", video_name);
        variables.setExtraVar("a.media.segment", "M:0-25");
        variables.setExtraVar("a.media.segmentNum", "1");
        variables.setExtraVar("a.media.length", "na");
        variables.setExtraVar("a.media.playerName", "nfl club app player");
        variables.setExtraVar("video_cms_id", cms_id);
        variables.setExtraVar("video_create_date", "na");
        variables.setExtraVar("video_name", video_name);


        HashMap<String, String> tracking_map = variables.toMap();
        String prefix = (String) tracking_map.get("page_type");
        String name = variables.getPageName(prefix);

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + name + "] with key/value pairs: ");
        for (String key : tracking_map.keySet())
            DLog.v(TAG, "[key:value]: " + key + ":" + tracking_map.get(key));
        DLog.v(TAG, "--------------------------------------------------------");

        MobileCore.trackAction(name, tracking_map);
    }
    /**
     * Maps 25 to segment 'M:0-25' number 1, 50 to 'M:25-50' number 2, and 75 to 'M:50-75' number
     * 3. Any other value sets none of these, so values left by an earlier milestone on the same
     * entry are sent again.
     */
    @Deprecated
    public static void trackVideoMilestone(String resource_major, String video_name, int milestone, String timePlayed, String cms_id)
    {
        if(!isInitialized)
            return;

        if(HEARTBEAT_ENABLED)
            return;

        AdobeManager.ContextVariables variables = context_variables.get(resource_major);

        if (variables == null)
        {
            if(!YC_ID_FALLBACK_ENABLED)
            {
                DLog.v(TAG, "!!!Resource Major [ " + AdobeManager.MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }
            else
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
                variables = new ContextVariables(resource_major, resource_major, resource_major);
            }
        }

        // Drops the begin keys and any link_module left on the shared entry so they are not resent
        // with the milestone.
        if(variables.extraVars != null) {
            variables.extraVars.remove("a.media.view");
            variables.extraVars.remove("event_video_begin");
            variables.extraVars.remove("link_module");
        }

        if(milestone == 25) {
            variables.setExtraVar("a.media.milestone", "25");
            variables.setExtraVar("a.media.segment", "M:0-25");
            variables.setExtraVar("a.media.segmentNum", "1");
        }
        else if(milestone == 50) {
            variables.setExtraVar("a.media.milestone", "50");
            variables.setExtraVar("a.media.segment", "M:25-50");
            variables.setExtraVar("a.media.segmentNum", "2");
        }
        else if(milestone == 75) {
            variables.setExtraVar("a.media.milestone", "75");
            variables.setExtraVar("a.media.segment", "M:50-75");
            variables.setExtraVar("a.media.segmentNum", "3");
        }


        variables.setExtraVar("a.media.segmentView", "TRUE");
        variables.setExtraVar("a.media.timePlayed", timePlayed);
        variables.setExtraVar("a.contentType", "video");
        variables.setExtraVar("a.media.name", video_name);
        variables.setExtraVar("a.media.length", "na");
        variables.setExtraVar("a.media.playerName", "nfl club app player");
        variables.setExtraVar("video_cms_id", cms_id);
        variables.setExtraVar("video_create_date", "na");
        variables.setExtraVar("video_name", video_name);


        HashMap<String, String> tracking_map = variables.toMap();
        String prefix = (String) tracking_map.get("page_type");
        String name = variables.getPageName(prefix);

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + name + "] with key/value pairs: ");
        for (String key : tracking_map.keySet())
            DLog.v(TAG, "[key:value]: " + key + ":" + tracking_map.get(key));
        DLog.v(TAG, "--------------------------------------------------------");

        MobileCore.trackAction(name, tracking_map);
    }
    /**
     * Reports the last quarter as segment 'M:75-100', number 4, with complete set. It also removes
     * the milestone key so an earlier milestone value is not resent.
     */
    @Deprecated
    public static void trackVideoCompleteMilestone(String resource_major, String video_name, String timePlayed, String cms_id)
    {
        if(!isInitialized)
            return;

        if(HEARTBEAT_ENABLED)
            return;

        AdobeManager.ContextVariables variables = context_variables.get(resource_major);

        if (variables == null)
        {
            if(!YC_ID_FALLBACK_ENABLED)
            {
                DLog.v(TAG, "!!!Resource Major [ " + AdobeManager.MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }
            else
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
                variables = new ContextVariables(resource_major, resource_major, resource_major);
            }
        }

        if(variables.extraVars != null) {
            variables.extraVars.remove("a.media.view");
            variables.extraVars.remove("event_video_begin");
            variables.extraVars.remove("link_module");
            variables.extraVars.remove("a.media.milestone");
        }

        variables.setExtraVar("a.media.complete","TRUE");

        variables.setExtraVar("a.media.segmentView", "TRUE");
        variables.setExtraVar("a.media.timePlayed", timePlayed);
        variables.setExtraVar("a.contentType", "video");
        variables.setExtraVar("a.media.name", video_name);
        variables.setExtraVar("a.media.segment", "M:75-100");
        variables.setExtraVar("a.media.segmentNum", "4");
        variables.setExtraVar("a.media.length", "na");
        variables.setExtraVar("a.media.playerName", "nfl club app player");
        variables.setExtraVar("video_cms_id", cms_id);
        variables.setExtraVar("video_create_date", "na");
        variables.setExtraVar("video_name", video_name);


        HashMap<String, String> tracking_map = variables.toMap();
        String prefix = (String) tracking_map.get("page_type");
        String name = variables.getPageName(prefix);

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + name + "] with key/value pairs: ");
        for (String key : tracking_map.keySet())
            DLog.v(TAG, "[key:value]: " + key + ":" + tracking_map.get(key));
        DLog.v(TAG, "--------------------------------------------------------");

        MobileCore.trackAction(name, tracking_map);
    }


    public static void trackSplashShown()
    {
        // The 'splash' detail stays on the SPLASH entry for later reports.
        AdobeManager.trackPageView(SPLASH_RES_ID, "splash", null);
    }


    /**
     * An unmapped key always gets a blank ContextVariables, whatever the fallback flag says. The
     * action name joins module, name and 'push', so 'home' and 'news' give 'home:news:push'.
     */
    public static void trackPushOpenedAppEvent(String resource_major, String link_module, String link_name, String more_push_data, String push_id)
    {
        if(!isInitialized)
            return;

        ContextVariables variables = AdobeManager.context_variables.get(resource_major);
        if (variables == null)
        {
            DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Cannot report page view.!!!");
            variables = new ContextVariables();
        }

        String action_name = link_module + ":" + link_name + ":push";

        variables.setExtraVar("link_module", link_module);
        variables.setExtraVar("link_name", link_name);
        variables.setExtraVar("link_type", "push");
        variables.setExtraVar("more_push_data", more_push_data);
        variables.setExtraVar("push_ID", push_id);
        variables.setExtraVar("actionName", action_name);
        // When the key is mapped, these writes change the stored entry, so later reports on it
        // keep 'push_launch' and 'dynamic'.
        variables.site_section = "push_launch";
        variables.site_subsection = "push_launch";
        variables.page_id = "push_launch";
        variables.page_type = "dynamic";

        HashMap<String, String> tracking_map = variables.toMap();


        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + action_name + "] with key/value pairs: ");
        for (String key : tracking_map.keySet())
            DLog.v(TAG, "[key:value]: " + key + ":" + tracking_map.get(key));
        DLog.v(TAG, "--------------------------------------------------------");

        MobileCore.trackAction(action_name, variables.toMap());
    }


    /**
     * Prefers the visitor identifier when it is non-empty. Otherwise it returns the tracking
     * identifier, which is null until its callback has run.
     */
    public static String retrieveVisitorIdentification(){

        if(userIdentifier != null && userIdentifier.length() > 0) {
            return userIdentifier;
        }
        return trackingIdentifier;
    }

    public static String retrieveMCID(){
        return visitorMarketingCloudID;
    }

    public static String getReportSuite()
    {
        return report_suite;
    }

    /**
     * Only heartbeat sessions started after this call carry the new value.
     */
    public static void setReportSuite(String new_report_suite)
    {
        report_suite = new_report_suite;
    }


    /**
     * Reads context_variables without checking isInitialized, so init must have run. Returns an
     * empty string for an unmapped key when the fallback is off. The stored detail and any
     * photo_id extra are part of the result.
     */
    public static String getPageName(String resource_major)
    {
        ContextVariables variables = context_variables.get(resource_major);

        if (variables == null)
        {
            if(!YC_ID_FALLBACK_ENABLED)
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Cannot report page view.!!!");
                return "";
            }
            else
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
                variables = new ContextVariables(resource_major, resource_major, resource_major);
            }
        }

        HashMap<String, String> page_map = variables.toMap();
        String page_type = (String) page_map.get("page_type");

        return variables.getPageName(page_type);
    }
    /**
     * Returns the section the entry would send. An unmapped key gives an empty string when the
     * fallback is off, or the lowercased key when it is on.
     */
    public static String getSiteSection(String resource_major)
    {
        ContextVariables variables = context_variables.get(resource_major);

        if (variables == null)
        {
            if(!YC_ID_FALLBACK_ENABLED)
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Cannot report page view.!!!");
                return "";
            }
            else
            {
                DLog.v(TAG, "!!!Resource Major [ " + resource_major + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
                variables = new ContextVariables(resource_major, resource_major, resource_major);
            }
        }

        HashMap<String, String> page_map = variables.toMap();
        return (String) page_map.get("site_section");
    }


    /**
     * One page's base fields plus a mutable extras map. toMap flattens them for sending, and
     * getPageName builds the colon-joined name. Every base field starts as an empty string.
     */
    public static class ContextVariables
    {
        private String site_section = "";
        private String site_subsection = "";
        private String page_type = "";
        private String page_detail = "";
        private String page_id = "";

        private HashMap<String, String> extraVars = new HashMap<String, String>();

        public ContextVariables()
        {

        }

        /**
         * Reads the SiteSection, SubSection, PageType and ResourceMajor attributes; only page_id
         * is lowercased.
         */
        public ContextVariables(Node config_variables_node)
        {
            this.site_section = config_variables_node.getAttributeWithName("SiteSection");
            this.site_subsection = config_variables_node.getAttributeWithName("SubSection");
            this.page_type = config_variables_node.getAttributeWithName("PageType");
            this.page_id = config_variables_node.getAttributeWithName("ResourceMajor").toLowerCase(Locale.US);
        }

        /**
         * Used for fallback entries: null arguments become empty strings, the others are
         * lowercased, and page_type is always empty.
         */
        public ContextVariables(String site_section, String site_subsection, String page_id)
        {
            if (site_section != null)
                this.site_section = site_section.toLowerCase(Locale.US);
            else
                this.site_section = "";
            if (site_subsection != null)
                this.site_subsection = site_subsection.toLowerCase(Locale.US);
            else
                this.site_subsection = "";
            this.page_type = "";
            if (page_id != null)
                this.page_id = page_id.toLowerCase(Locale.US);
            else
                this.page_id = "";
        }

        /**
         * Joins site name, section, subsection and type, then adds the detail if non-empty and the
         * photo_id extra if present. Example: 'club', 'news', 'home', 'article', detail 's1' and
         * photo_id '42' give 'club:news:home:article:s1:42'.
         */
        public String getPageName(String type)
        {
            String toReturn = AdobeManager.site_name + ":" + this.site_section + ":" + this.site_subsection + ":" + type;
            if (this.page_detail != null && this.page_detail.length() > 0)
                toReturn += (":" + this.page_detail);
            if (this.extraVars.containsKey("photo_id"))
                toReturn += (":" + this.extraVars.get("photo_id"));
            return toReturn;
        }

        public void setPageDetail(String detail)
        {
            this.page_detail = detail;
        }

        public void setExtraVar(String key, String value)
        {
            this.extraVars.put(key, value);
        }

        /**
         * Copies every entry and overwrites equal keys; vars must be non-null.
         */
        public void setExtraVars(HashMap<String, String> vars) {
            for (String key : vars.keySet())
                this.extraVars.put(key, vars.get(key));
        }

        /**
         * Base keys go in first and extras after, so an extra such as page_type or site_section
         * replaces the base value. A page_id extra is lowercased, and page_detail is added only
         * when non-empty. Each call returns a new map, so callers can add to it without touching
         * the entry.
         */
        public HashMap<String, String> toMap()
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cms_name", "belravel");
            map.put("site_name", AdobeManager.site_name);
            map.put("site_section", this.site_section);
            map.put("site_subsection", this.site_subsection);
            map.put("page_type", this.page_type);
            map.put("page_id", this.page_id);
            if (this.page_detail != null && this.page_detail.length() > 0)
                map.put("page_detail", this.page_detail);
            for (String key : this.extraVars.keySet())
            {
                String value = this.extraVars.get(key);
                if (key.equals("page_id") && value != null)
                    value = value.toLowerCase(Locale.US);
                map.put(key, value);
            }
            return map;
        }
    }
}
