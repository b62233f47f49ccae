/*
 * Holds the fields of one submenu entry, all read once in the constructor from an XML node's
 * attributes and child text. The Type attribute is mapped onto an enum that yields null for
 * unknown names. The alternate name and URL are read from child names chosen by a fallback order
 * and by app flavor.
 */
package com.belravel.nba.mobile.util;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

/**
 * {@code SubMenuEntry} holds the data for an entry in a SubMenu.
 */
public class SubMenuEntry {

	/**
	 * An enumeration of the possible SubMenu entry types.
	 */
	public enum SubMenuEntryType {
		TWITTER, SOCIAL_HUB, LIVE_VIDEO, SUBMENU, WEB_SUBMENU, CONTEST, CHEER, CHEER_CAL, 
		JUMBOTRON, KEEPSAKE, DRAFT, LOCATOR, SOUNDBOARD, NOTIFY, APP_DL_LAUNCH, WEBSITE, 
		BROWSER, WIDE_WEBSITE, SOCIAL_SETTINGS, APPLICATION_SETTINGS, NOTIFICATION_SETTINGS, 
		HELP, FEEDBACK, PRIVACY, QR, LEMON, ZOS_SETTINGS, FLASH_VIDEO, GET_GLUE, WALL, INSTAGRAM,
		TICKETS, NBA_VIDEO, WALLPAPERS, ROW27_WEBSITE, WHAM_CITY, GOOGLE_MAPS_LOCATOR, APPETIZE,
		GIMBAL_MESSAGES, MSG_GTTG, EXPERIENCE, MEDIA, EVENTS_LIST, DOC_VIEWER, CAPTIONS, AUDIO_DL,
		GENERIC_ASK, VOD, STANDALONE_BLOGS, EVENT_CAL, @Deprecated GOODSNITCH, TM_MGR, ASK_PLAYER, 
		TEAM, STANDINGS, SCHEDULE, GAMETRACKER; 
		
		/**
		 * valueOf needs an exact, case-sensitive constant name, so "twitter" throws and null is
		 * returned. A null name is not handled here because valueOf throws NullPointerException
		 * for it.
		 */
		public static SubMenuEntryType fromString(String type) {
			try {
				return SubMenuEntryType.valueOf(type);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}
	
	/**
	 * Null when the Type attribute names no constant.
	 */
	public SubMenuEntryType type;
	public String title;
	public String description;
	public String icon_uri;
	public String resource_major;
	public String resource_minor;
	public String url;
	public String ramex_resource_uri;
	public String web_config_url;
	public String alt_name;
	public String app_launch_app_name;
	public String app_launch_package_name;
	public String app_launch_class_name;
	public boolean web_feature;
	/**
	 * Read from the HighMemory attribute, not from a child element.
	 */
	public boolean high_memory;
	public String backgroundImageUrl;
	
	/**
	 * Constructs the entry from the node.
	 * 
	 * @param node the parsed node.
	 */
	public SubMenuEntry(Node node)
	{
		this.type               = SubMenuEntryType.fromString(node.getAttributeWithName("Type"));
		this.high_memory        = node.getBooleanAttributeWithName("HighMemory");
		this.title              = node.getTextForChild("Title");
		this.description        = node.getTextForChild("Description");
		this.web_feature        = node.getBooleanAttributeWithName("Web");
		// AltTitle wins over AltName, and with neither present alt_name copies title. For example,
		// a node with only a Title of "Scores" gets "Scores" as its alt_name.
		if (node.hasChildWithName("AltTitle")) {
			this.alt_name = node.getTextForChild("AltTitle");
		} else if (node.hasChildWithName("AltName")) {
			this.alt_name = node.getTextForChild("AltName");
		} else {
			this.alt_name = this.title;
		}
		// The URL child is looked up as "Url", except in the NRL app, which reads "URL".
		if ( ! Config.isNRLApp()) {
			this.url = node.getTextForChild("Url");
		} else {
			this.url = node.getTextForChild("URL");
		}
		this.backgroundImageUrl = node.getTextForChild("BackgroundImageURL");
		this.resource_major     = node.getTextForChild("AnalyticsMajorResource");
		this.resource_minor     = node.getTextForChild("AnalyticsMinorResource");
		this.icon_uri           = node.getTextForChild("Icon");
		this.ramex_resource_uri = node.getTextForChild("Config");
		this.web_config_url     = node.getTextForChild("WebConfig");
		this.app_launch_app_name = node.getTextForChild("AppLaunchAppName");
		this.app_launch_package_name = node.getTextForChild("AppLaunchPackageName");
		this.app_launch_class_name = node.getTextForChild("AppLaunchClassName");
	}
}
