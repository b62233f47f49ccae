/*
 * Holds the settings for one navigation menu item. It can be built three ways: from a type and id
 * alone, from a card row (NavigationSideMenuCardsEntry), or from an XML Node. The Node constructor
 * copies attributes and child text into public fields, trying alternate element names in a fixed
 * priority. The card constructor takes its text from either the card header or the first card
 * view, and copies the card's colours. The form-factor and platform lists treat empty as "no
 * restriction". validateFormFactorAndPlatform uses them, together with BaseConfig.isTABLET, to
 * decide whether an entry applies to the running device.
 */
package com.belravel.common.android.ui.menu;

import android.text.TextUtils;

import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NavigationMenuEntry
{
    private static final String ATTR_NAME = "Name";
    private static final String ATTR_TYPE = "Type";

    /**
     * fromString maps names to constants case-insensitively; any name that matches no constant
     * becomes HOME.
     */
    public enum EntryType { APPLICATION_SETTINGS, MEDIA, VIDEO_LIST, LIVE_MEDIA, LIVE_VIDEO, NBA_VIDEO, LIVE_CAMERAS, GAMETRACKER, STATISTICS, SCHEDULE, RADIO, RADIO_PAGE,
	    								   SCORES, FANTASY, HOME, SPONSOR, STANDINGS, JUMBOTRON, BLANK, TICKETS, TWITTER, CAPS_FANTASY, HOCKEY_IQ, 
	    								   TEAM, WEBSITE, WIDE_WEBSITE, BROWSER, SUBMENU, WEB_SUBMENU, LEAGUE, CHEER, CHEER_CAL, LOCATOR, WEB_LOCATOR, VENUE_HOME, CALENDAR,
	    								   EVENT_CAL, BYPASS, BYPASS_LAND, CHECKIN, VENUE_CHECKIN, MSG_CNTR, NOTIFY, SPYDERLYNK, WIFARER, LEMON, BOXSCORE, LEAGUE_SCHEDULE,
	    								   PARKING_FOOD, KEEPSAKE, FEEDBACK, YC_LOYALTY, AUDIO_DL, SOCIAL_HUB, INSTAGRAM, WALLPAPERS, SUBSCRIBE, DRAFT, APP_DL_LAUNCH,
	    								   YC_URL, GOODSNITCH, WHERE_TO_WATCH, TWITTER_CONTEST, GARDEN366, @Deprecated APPETIZE, @Deprecated EXPERIENCE, GIMBAL_MESSAGES, @Deprecated STH_HUB,
	    								   MSG_CHASE_EXCLUSIVE, LIGHT_IT_UP, GENERIC_ASK, TM_MGR, @Deprecated FF_LOYALTY, GOOGLE_MAPS_LOCATOR, AURASMA, PIXEL_DASH, AMEX_WALLET,
	    								   AMEX_LOYALTY, BRACKET, DIGIMARC, EMBIENCE_MEMBER, VENUES, COACHES, WHAM_CITY, ROSTER_LIST, PLAYER_CARDS, AIRSHIP_INBOX,
	    								   FAVORITETEAM, DIGITALPASS, TEAM_LOGO, IMAGE, BACKGROUNDIMAGE, SUBITEM, SECTION, DIVIDER;

        // Unknown types fall back to HOME
        public static EntryType fromString(String s) {
            try {
                // Locale.US makes upper-casing independent of the device locale, so a name such as
                // "radio" still maps to RADIO on locales with special casing rules.
                return valueOf(s.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return HOME;
            }
        }
    }

    public static enum BadgeType { SESSIONM, OTHER }

    public String web_config_url;
    public String sponsor_logo;
    /**
     * Stays null unless the node has a Data child; see the Node constructor.
     */
    public HashMap<String, String> data;
    /**
     * An empty list means the entry applies to every form factor; see isTabletEntry and
     * isMobileEntry.
     */
    public ArrayList<String> formFactors;
    public ArrayList<String> platforms;
    public String name;
    public EntryType type;
    public String url;
    public String id;
    public boolean high_memory;
    public String alt_name;
    public String analyticsMajor;
    public String analyticsMinor;
    public String icon_uri;
    public String raw_resource_uri;
    public String image_uri;
    public String loading_id;
    public boolean web_icon;
    public String app_launch_app_name;
    public String app_launch_package_name;
    public String app_launch_class_name;
    public String app_launch_message;
    public String app_launch_download_button_text;
    public String app_launch_cancel_button_text;
    public boolean app_launch_test;
    public boolean has_badge;
    public BadgeType badge_type;
    /**
     * Derived from the numeric id; the Node constructor uses 0 for ids that are not all digits.
     */
    public int position;
    public boolean duplicate_type;
    @Deprecated
    public String param_string;
    public boolean include_live_media;
    public String title;
    public String description;
    public String background_img_url;

    private String accessibilityText;
	/**
	 * The colour fields stay -1 unless the card constructor copies values from a
	 * NavigationSideMenuCardsEntry.
	 */
	private int selectedTintColor = -1;
	private int unselectedTintColor = -1;
	private int backgroundColor = -1;
    private int tintColorWhenIn3d = -1;
    /**
     * This class never sets the flag itself; the card constructor of NavigationSideMenuEntry sets
     * it to true.
     */
    protected boolean constructedViaCard;

    /**
     * Sets the string fields to empty text. formFactors, platforms and data are left null here,
     * unlike in the other constructors.
     */
    public NavigationMenuEntry(EntryType type, String id )
    {
        this.type = type;
        this.id = id;
        this.name = "";
        this.url = "";
        this.alt_name = "";
        this.analyticsMajor = "";
        this.analyticsMinor = "";
        this.icon_uri = "";
        this.raw_resource_uri = "";
        this.image_uri = "";
    }

    /**
     * Builds an entry from a card. isHeader chooses whether title, icon, description and url come
     * from the card header or from views[0]. The colours are copied after the card has already
     * applied its defaults and Style overrides.
     */
    public NavigationMenuEntry( NavigationSideMenuCardsEntry menuEntry, String id, boolean isHeader) {
        this.id = id;
        // No constant has an empty name, so this resolves through the fallback in fromString to
        // HOME.
        this.type = EntryType.fromString("");
        this.alt_name = "";
        this.analyticsMajor = "";
        this.analyticsMinor = "";
        this.raw_resource_uri = "";
        this.image_uri = "";
        // id must be decimal integer text, e.g. "3" gives position 3; any other text makes
        // Integer.valueOf throw NumberFormatException.
        this.position = Integer.valueOf(id);
        formFactors = new ArrayList<>();
        platforms = new ArrayList<>();
        if (isHeader) {
            title = menuEntry.header.title;
            icon_uri = menuEntry.header.iconUrl;
            description = menuEntry.header.description;
            url = menuEntry.header.url;
        } else {
            // Only the first view is read, so a non-header card needs a non-null views array with
            // at least one element.
            title = menuEntry.views[0].title;
            icon_uri = menuEntry.views[0].imageUrl;
            description = menuEntry.views[0].description;
            url = menuEntry.views[0].URL;
        }
        this.name = title;
        this.selectedTintColor = menuEntry.getSelectedTintColor();
        this.unselectedTintColor = menuEntry.getUnselectedTintColor();
        this.backgroundColor = menuEntry.getBackgroundColor();
        this.tintColorWhenIn3d = menuEntry.getTintColorWhenIn3d();
        this.accessibilityText = menuEntry.getAccessibilityText();
    }

    /**
     * Reads one XML menu item. Missing children are read through getTextForChild, and some fields
     * choose between several alternate element names in a fixed priority.
     */
    public NavigationMenuEntry( Node entryNode, String id )
    {
        this.name = entryNode.getAttributeWithName( ATTR_NAME );
        this.title = entryNode.getTextForChild("Title");
        this.description = entryNode.getTextForChild("Description");

        formFactors = new ArrayList<>();
        if (entryNode.hasAttributeWithName("FormFactors"))
            formFactors = Tokenizer.tokenizeString(entryNode.getAttributeWithName("FormFactors"));

        platforms = new ArrayList<>();
        if (entryNode.hasAttributeWithName("Platforms"))
            platforms = Tokenizer.tokenizeString(entryNode.getAttributeWithName("Platforms"));


        // An empty Name attribute falls back to the Title child text.
        if("".equals(name))
        	name = entryNode.getTextForChild("Title");
        
        // A Type value that names no constant yields HOME through fromString.
        this.type = EntryType.fromString( entryNode.getAttributeWithName( ATTR_TYPE ).toUpperCase( Locale.US ) );

        this.high_memory = entryNode.getBooleanAttributeWithName( "HighMemory" );
        this.url = entryNode.getTextForChild( "Url" );
        // When both are present, a "URL" child overrides the value read from "Url".
        if ( entryNode.hasChildWithName( "URL" ) )
            this.url = entryNode.getTextForChild( "URL" );

        // Priority is AltTitle, then AltName, otherwise empty text.
        if ( entryNode.hasChildWithName( "AltTitle" ) )
            this.alt_name = entryNode.getTextForChild( "AltTitle" );
        else if ( entryNode.hasChildWithName( "AltName" ))
            this.alt_name = entryNode.getTextForChild( "AltName");
        else
            this.alt_name = "";

        this.analyticsMajor = entryNode.getTextForChild( "AnalyticsMajorResource" );
        this.analyticsMinor = entryNode.getTextForChild( "AnalyticsMinorResource" );

        // Priority is AndroidIconURL, then IconURL, then Icon.
        if ( entryNode.hasChildWithName("AndroidIconURL"))
            this.icon_uri = entryNode.getTextForChild( "AndroidIconURL" );
        else if ( entryNode.hasChildWithName("IconURL"))
            this.icon_uri = entryNode.getTextForChild( "IconURL" );
        else
            this.icon_uri = entryNode.getTextForChild( "Icon" );

        this.raw_resource_uri = entryNode.getTextForChild( "Config" );
        this.web_config_url = entryNode.getTextForChild( "WebConfig" );

        this.app_launch_app_name = entryNode.getTextForChild("AppLaunchAppName");
        this.app_launch_package_name = entryNode.getTextForChild("AppLaunchPackageName");
        this.app_launch_class_name = entryNode.getTextForChild("AppLaunchClassName");
        this.app_launch_message = entryNode.getTextForChild("AppLaunchMessage");
        this.app_launch_download_button_text = entryNode.getTextForChild("AppLaunchDownloadButton");
        this.app_launch_cancel_button_text = entryNode.getTextForChild("AppLaunchCancelButton");
        this.app_launch_test = entryNode.getBooleanChildWithName("AppLaunchTest");
        this.sponsor_logo = entryNode.getTextForChild("SponsorImage");

        this.image_uri = entryNode.getTextForChild( "Image" );
        this.loading_id = entryNode.getTextForChild("LoadingId");

        // Without a Badge child, has_badge stays false and badge_type stays null.
        if ( entryNode.hasChildWithName("Badge") ) {
            Node badgeNode = entryNode.getChildWithName("Badge" );
            this.has_badge = badgeNode.getBooleanAttributeWithName("Enabled");
            String badgeType = badgeNode.getAttributeWithName("Type");
            // Enum valueOf is case-sensitive, so Type must be exactly SESSIONM or OTHER; any other
            // value throws IllegalArgumentException out of this constructor.
            this.badge_type = BadgeType.valueOf( badgeType );
        }

        // Entries are added in document order, so a repeated Key keeps the last Value.
        if (entryNode.hasChildWithName("Data")) {
            data = new HashMap<String, String>();
            Node dataNode = entryNode.getChildWithName("Data");
            ArrayList<Node> nodeList = dataNode.getChildrenWithName("Entry");
            for(Node n:nodeList) {
                data.put(n.getAttributeWithName("Key"), n.getAttributeWithName("Value") );
            }
        }

        this.id = id;
        // "12" gives position 12 and "a1" gives 0; a digit string beyond int range would make
        // Integer.valueOf throw NumberFormatException.
        if(TextUtils.isDigitsOnly(id)) this.position = Integer.valueOf(id);
        else this.position = 0;
        duplicate_type = entryNode.getBooleanAttributeWithName( "DuplicateType" );

        param_string = entryNode.getTextForChild("ParamString");
        include_live_media = entryNode.getBooleanChildWithName("IncludeLiveMedia");
        this.background_img_url = entryNode.getTextForChild("BackgroundImageURL");
    }

    public boolean isTabletEntry() {
        // True when no form factors are listed or when "t" is among them.
        return formFactors.isEmpty() || formFactors.contains("t");
    }

    public boolean isMobileEntry() {
        // Same rule as isTabletEntry, but checks for "m".
        return formFactors.isEmpty() || formFactors.contains("m");
    }

    public boolean isAndroidEntry() {
        // True when no platforms are listed or when "A" is among them.
        return platforms.isEmpty() || platforms.contains("A");
    }

    /**
     * Device and platform must both match. For example, on a tablet an entry with formFactors
     * ["m"] and no platforms returns false; the same entry on a phone returns true.
     */
    public static boolean validateFormFactorAndPlatform(NavigationMenuEntry entry) {
        if (BaseConfig.isTABLET && !entry.isTabletEntry()) {
            return false;
        } else if (!BaseConfig.isTABLET && !entry.isMobileEntry()) {
            return false;
        } else if (!entry.isAndroidEntry()) {
            return false;
        }
        return true;
    }

    public int getSelectedTintColor() {
		return selectedTintColor;
	}

	public int getUnselectedTintColor() {
		return unselectedTintColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public String getAccessibilityText() {
		return accessibilityText;
	}

	public int getTintColorWhenIn3d() {
		return tintColorWhenIn3d;
	}

	/**
	 * True only for entries built by NavigationSideMenuEntry's card constructor.
	 */
	public boolean isConstructedViaCard() {
		return constructedViaCard;
	}
}
