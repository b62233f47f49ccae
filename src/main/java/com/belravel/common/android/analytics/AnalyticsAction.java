/*
 * Records one analytics action: its major and minor type, major and minor resource, team id, rank,
 * sequence number and whether the user was in a venue. It also keeps timestamps for when the
 * action was requested, loaded and hidden. The nested ActionType enum supplies the major type
 * string through toString, and the enum constructor converts through it before delegating to the
 * string constructor. Construction stamps the request time and the venue flag. setLoaded,
 * setErrorType and setInvisible stamp the later times, which stay null until their setters run.
 */
package com.belravel.common.android.analytics;

import com.belravel.common.android.location.GeoFencedVenueActivity;

import java.util.GregorianCalendar;

public class AnalyticsAction {
	/**
	 * Each constant is recorded through toString below, not through its Java name. Renaming a
	 * constant therefore changes the output only when the constant falls to the default case.
	 */
	public static enum ActionType {
		PAGE_VIEW,
		PAGE_LOAD,
		EVENT,
		REQUEST,
		ERROR,
		INLINE_IMP,
		DFP_INLINE_IMP,
		INLINE_CLICK,
		AD_SPO_MED_IMP,
		AD_BAN_IMP,
		AD_BAN_CLICK,
		AD_SPO_BAR_IMP,
		AD_PREROLL_CLICK,
		AD_PREROLL_IMP,
		AD_PREROLL_25,
		AD_PREROLL_50,
		AD_PREROLL_75,
		AD_PREROLL_100,
		AD_PREROLL_SKIP,
		AD_PREROLL_ABORT,
		VOD_BEGIN,
		VOD_25,
		VOD_50,
		VOD_75,
		VOD_100,
		CARD_IMP,
		CARD_CLICK,
		CARD_VIEW_IMP,
		CARD_VIEW_CLICK,
		CARD_BUTTON_CLICK,
		CARD_ICON_IMP,
		CARD_ICON_CLICK,
		MEDIA_IMP,
		MEDIA_CLICK,
		PUSH_RECEIVE,
		PUSH_VIEW,
		PUSH_CLICK,
		PUSH_OPENED_APP,
		AD_FULL_PAGE_IMP,
		AD_FULL_PAGE_CLICK,
		AD_PHOTO_SLIDESHOW_IMP,
		AD_PHOTO_SLIDESHOW_CLICK,
		AD_PHOTO_GALLERY_IMP,
		AD_PHOTO_GALLERY_CLICK,
		AD_GAME_SPONSOR_IMP,
		AD_PARALLAX_IMP,
		AD_PARALLAX_CLICK,
		AD_WATERMARK_IMP,
		BEACON_OPT_IN,
		BEACON_OPT_OUT,
		BEACON_PLACE_ENTER,
		BEACON_PLACE_EXIT,
		GEOFENCE_ENTER,
		GEOFENCE_EXIT,
		BEACON_COMMUNICATE,
		MESSAGE_CENTER,
		BEACON_CLICKTHROUGH,
		BEACON_ENTER,
		BEACON_EXIT,
		PUSH_OPT_IN,
		PUSH_OPT_OUT,
		YCURL_LAUNCH,
		INSTALL_ID,
		PLAYER_FAV,
		PLAYER_UNFAV,
		TEAM_FAV,
		TEAM_UNFAV,
		TAB_VIEW,
		GEOFENCE_NOTIFICATION_VIEW,
		GEOFENCE_NOTIFICATION_CLICK,
		GEOFENCE_NOTIFICATION_OPENED_APP,
		ONBOARDING_VIEW,
		ONBOARDING_OPTIN,
		ONBOARDING_SKIP,
		MEMBERSHIP_EVENT_INTEREST_ADD,
		MEMBERSHIP_EVENT_INTEREST_REMOVE,
		MEMBERSHIP_EVENT_RSVP_ADD,
		MEMBERSHIP_EVENT_RSVP_REMOVE,
		TM_PURCHASE_CKOUT_START,
		TM_PURCHASE_CKOUT_COMPLETE,
		TM_PURCHASE_CKOUT_DISMISS,
		TM_PURCHASE_TKTSEL_START,
		TM_PURCHASE_TKTSEL_DISMISS,
		TM_PRESENCE_MYTICKET_SCREEN_SHOWED,
		TM_PRESENCE_MANAGE_TICKET_SCREEN_SHOWED,
		TM_PRESENCE_ADD_PAYMENT_INFO_SCREEN_SHOWED,
		TM_PRESENCE_ADD_TO_WALLET_INITIATE,
		TM_PRESENCE_MYTICKET_BARCODE_SCREEN_SHOWED,
		TM_PRESENCE_TICKET_DETAILS_SCREEN_SHOWED,
		TM_PRESENCE_TRANSFER_INITIATED,
		TM_PRESENCE_TRANSFER_ACCEPTED,
		TM_PRESENCE_TRANSFER_CANCELLED,
		TM_PRESENCE_RESALE_INITIATED,
		TM_PRESENCE_RESALE_EDITED,
		TM_PRESENCE_RESALE_CANCELLED,
		// ecommerce
		TOP_CATEGORY,
		VN_ITEM_ADDED,
		VN_BEGIN_CHECKOUT,
		VN_CHECKOUT_PROGRESS,
		VN_COMPLETED_PURCHASE,
		VN_ITEM_SELECTED,
		VN_ITEM_REMOVED,
		VN_RVC_SELECTION,
		VN_ECOMMERCE_PURCHASE,

		// Bottom/Side Nav
		BOTTOM_NAV_ITEM_CLICK,
		SIDE_NAV_ITEM_CLICK;

		/**
		 * The explicit cases give the strings the action records, and several differ from the
		 * constant name. For example, PAGE_VIEW gives "V", INLINE_IMP gives "AD_INLINE_IMP",
		 * VOD_BEGIN gives "VOD_IMP" and VN_ITEM_ADDED gives "VN_CART_ADD_ITEM". Many other cases
		 * return the name unchanged.
		 */
		@Override
		public String toString(){
			switch(this){
				case PAGE_VIEW:
					return "V";
				case PAGE_LOAD:
					return "L";
				case ERROR:
					return "N";
				case EVENT:
					return "I";
				case REQUEST:
					return "R";
				case INLINE_IMP:
					return "AD_INLINE_IMP";
				case DFP_INLINE_IMP:
					return "DFP_INLINE_IMP";
				case INLINE_CLICK:
					return "AD_INLINE_CLICK";
				case AD_SPO_MED_IMP:
					return "AD_SPO_MED_IMP";
				case AD_BAN_IMP:
					return "AD_BAN_IMP";
				case AD_BAN_CLICK:
					return "AD_BAN_CLICK";
				case AD_SPO_BAR_IMP:
					return "AD_SPO_BAR_IMP";
				case AD_PREROLL_CLICK:
					return "AD_PREROLL_CLICK";
				case AD_PREROLL_IMP:
					return "AD_PREROLL_IMP";
				case AD_PREROLL_25:
					return "AD_PREROLL_25";
				case AD_PREROLL_50:
					return "AD_PREROLL_50";
				case AD_PREROLL_75:
					return "AD_PREROLL_75";
				case AD_PREROLL_100:
					return "AD_PREROLL_100";
				case AD_PREROLL_SKIP:
					return "AD_PREROLL_SKIP";
				case AD_PREROLL_ABORT:
					return "AD_PREROLL_ABORT";
				case AD_FULL_PAGE_CLICK:
					return "AD_FULL_PAGE_CLICK";
				case AD_FULL_PAGE_IMP:
					return "AD_FULL_PAGE_IMP";
				case AD_PHOTO_SLIDESHOW_IMP:
					return "AD_PHOTO_SLIDESHOW_IMP";
				case AD_PHOTO_SLIDESHOW_CLICK:
					return "AD_PHOTO_SLIDESHOW_CLICK";
				case AD_PHOTO_GALLERY_IMP:
					return "AD_PHOTO_GALLERY_IMP";
				case AD_PHOTO_GALLERY_CLICK:
					return "AD_PHOTO_GALLERY_CLICK";
				case AD_GAME_SPONSOR_IMP:
					return "AD_GAME_SPONSOR_IMP";
				case AD_PARALLAX_IMP:
					return "AD_PARALLAX_IMP";
				case AD_PARALLAX_CLICK:
					return "AD_PARALLAX_CLICK";
				case AD_WATERMARK_IMP:
					return "AD_WATERMARK_IMP";
				case VOD_BEGIN:
					return "VOD_IMP";
				case VOD_25:
					return "VOD_25";
				case VOD_50:
					return "VOD_50";
				case VOD_75:
					return "VOD_75";
				case VOD_100:
					return "VOD_100";
				case CARD_IMP:
					return "CARD_IMP";
				case MEDIA_IMP:
					return "MEDIA_IMP";
				case MEDIA_CLICK:
					return "MEDIA_CLICK";
				case CARD_CLICK:
					return "CARD_CLICK";
				case CARD_VIEW_IMP:
					return "CARD_VIEW_IMP";
				case CARD_VIEW_CLICK:
					return "CARD_VIEW_CLICK";
				case CARD_BUTTON_CLICK:
					return "CARD_BUTTON_CLICK";
				case CARD_ICON_IMP:
					return "CARD_ICON_IMP";
				case CARD_ICON_CLICK:
					return "CARD_ICON_CLICK";
				case PUSH_VIEW:
					return "PUSH_VIEW";
				case PUSH_CLICK:
					return "PUSH_CLICK";
				case PUSH_OPENED_APP:
					return "PUSH_OPENED_APP";
				case BEACON_OPT_IN:
					return "BEACON_OPT_IN";
				case BEACON_PLACE_ENTER:
					return "BEACON_PLACE_ENTER";
				case BEACON_PLACE_EXIT:
					return "BEACON_PLACE_EXIT";
				case GEOFENCE_ENTER:
					return "GEOFENCE_ENTER";
				case GEOFENCE_EXIT:
					return "GEOFENCE_EXIT";
				case BEACON_COMMUNICATE:
					return "BEACON_COMMUNICATE";
				case MESSAGE_CENTER:
					return "MESSAGE_CENTER";
				case BEACON_CLICKTHROUGH:
					return "BEACON_CLICKTHROUGH";
				case BEACON_ENTER:
					return "BEACON_ENTER";
				case BEACON_EXIT:
					return "BEACON_EXIT";
				case PUSH_OPT_IN:
					return "PUSH_OPT_IN";
				case PUSH_OPT_OUT:
					return "PUSH_OPT_OUT";
				case YCURL_LAUNCH:
					return "YCURL_LAUNCH";
				case INSTALL_ID:
					return "INSTALL_ID";
				case TAB_VIEW:
					return "TAB_VIEW";
				case MEMBERSHIP_EVENT_INTEREST_ADD:
					return "MEMBERSHIP_EVENT_INTEREST_ADD";
				case MEMBERSHIP_EVENT_INTEREST_REMOVE:
					return "MEMBERSHIP_EVENT_INTEREST_REMOVE";
				case MEMBERSHIP_EVENT_RSVP_ADD:
					return "MEMBERSHIP_EVENT_RSVP_ADD";
				case MEMBERSHIP_EVENT_RSVP_REMOVE:
					return "MEMBERSHIP_EVENT_RSVP_REMOVE";
				case TOP_CATEGORY:
					return "TopCategory";
				case VN_ITEM_ADDED:
					return "VN_CART_ADD_ITEM";
				case VN_BEGIN_CHECKOUT:
					return "VN_CHECKOUT_BEGIN";
				case VN_CHECKOUT_PROGRESS:
					return "VN_CHECKOUT_PROGRESS";
				case VN_COMPLETED_PURCHASE:
					return "VN_PURCHASE_COMPLETE";
				case VN_ITEM_SELECTED:
					return "VN_MENU_ITEM_SELECT";
				case VN_ITEM_REMOVED:
					return "VN_CART_REMOVE_ITEM";
				case VN_RVC_SELECTION:
					return "VN_RVC_SELECT";
				case VN_ECOMMERCE_PURCHASE:
					return "VN_ECOMMERCE_PURCHASE";
				case BOTTOM_NAV_ITEM_CLICK:
					return "BOTTOM_NAV_ITEM_CLICK";
				case SIDE_NAV_ITEM_CLICK:
					return "SIDE_NAV_ITEM_CLICK";
				// Constants without a case, such as PUSH_RECEIVE, BEACON_OPT_OUT, PLAYER_FAV,
				// ONBOARDING_VIEW and every TM_ constant, report their exact Java name.
				default:
					return this.name();
			}
		}
	}

	/**
	 * The constructors turn a null minor type or resource into an empty string, but keep typeMajor
	 * and teamId exactly as given.
	 */
	private String typeMajor, typeMinor, resourceMajor, resourceMinor, teamId;
	/**
	 * sequence_num stays 0 until setSequenceNum is called.
	 */
	private int sequence_num, rank;
	/**
	 * Public and mutable. It is set from the venue check at construction and can be replaced by
	 * setLoaded(boolean).
	 */
	public boolean inVenue;
	/**
	 * timeRequest is set at construction. timeResponse stays null until setLoaded or setErrorType
	 * runs, and timeInvisible stays null until setInvisible runs.
	 */
	private GregorianCalendar timeRequest, timeResponse, timeInvisible;

	/**
	 * Converts the enum through ActionType.toString, so ActionType.PAGE_VIEW is stored as "V", not
	 * "PAGE_VIEW".
	 */
	public AnalyticsAction(ActionType typeMajor, int rank, String resourceMajor, String resourceMinor, String typeMinor, String teamId) {
		this(typeMajor.toString(), rank, resourceMajor, resourceMinor, typeMinor, teamId);
	}
	
	/**
	 * Takes a raw major type string, for values outside the enum. The venue flag is sampled once
	 * here from GeoFencedVenueActivity.userIsInVenue(), and the request time is the current time.
	 */
	public AnalyticsAction(String typeMajor, int rank, String resourceMajor, String resourceMinor, String typeMinor, String teamId) {
		this.typeMajor = typeMajor;
		this.resourceMajor = resourceMajor == null ? "" : resourceMajor;
		this.resourceMinor = resourceMinor == null ? "" : resourceMinor;
		this.typeMinor = typeMinor == null ? "" : typeMinor;
		this.rank = rank;
		this.inVenue = GeoFencedVenueActivity.userIsInVenue();
		timeRequest = (GregorianCalendar) GregorianCalendar.getInstance();
		timeResponse = null;
		timeInvisible = null;
		this.teamId = teamId;
	}

	/**
	 * Turns the action into an error. The given text becomes the minor type (null becomes ""), the
	 * major type becomes ERROR's string "N", and the response time is stamped, overwriting any
	 * earlier setLoaded time.
	 */
	public void setErrorType(String errorType){
		this.typeMinor = errorType == null ? "" : errorType;
		this.typeMajor = ActionType.ERROR.toString();
		this.setLoaded();
	}
	
	public void setLoaded(){
		timeResponse = (GregorianCalendar) GregorianCalendar.getInstance();
	}
	
	/**
	 * Stamps the response time and also replaces the venue flag taken at construction, for callers
	 * that know the venue state at load time.
	 */
	public void setLoaded(boolean inVenue){
		this.timeResponse = (GregorianCalendar) GregorianCalendar.getInstance();
		this.inVenue = inVenue;
	}
	
	/**
	 * Each call overwrites the previous invisible timestamp.
	 */
	public void setInvisible(){
		this.timeInvisible = (GregorianCalendar) GregorianCalendar.getInstance();
	}
	
	public void setSequenceNum(int sequenceNum){
		this.sequence_num = sequenceNum;
	}

	/**
	 * Returns the stored calendar object itself, so changing it changes this action's timestamp.
	 * The other time getters behave the same way.
	 */
	public GregorianCalendar getTimeRequest(){
		return this.timeRequest;
	}
	
	/**
	 * Null until setLoaded or setErrorType has run.
	 */
	public GregorianCalendar getTimeResponse(){
		return this.timeResponse;
	}
	
	/**
	 * Null until setInvisible has run.
	 */
	public GregorianCalendar getTimeInvisible(){
		return this.timeInvisible;
	}
	
	public int getRank(){
		return this.rank;
	}
	
	public int getSequenceNum(){
		return this.sequence_num;
	}
	
	/**
	 * Either the string given to the constructor or, after setErrorType, "N".
	 */
	public String getMajorType(){
		return this.typeMajor;
	}
	
	public String getMinorType(){
		return this.typeMinor;
	}
	
	public String getMajorResource(){
		return this.resourceMajor;
	}
	
	public String getMinorResource(){
		return this.resourceMinor;
	}

	/**
	 * May be null, because unlike the other strings it is not normalized.
	 */
	public String getTeamId(){
		return this.teamId;
	}
}
