/*
 * Turns a parsed XML tree of sign-on settings into serializable objects the app can keep: login
 * accounts, features with their required and optional logins, promo screens, and login or
 * registration workflows. The outer constructor walks each top-level section and hands every
 * element to a nested class, which reads its own subtree the same way. Workflows with a Feature
 * attribute go into a per-feature map, and the rest go into a shared map keyed by workflow type.
 * The three enums convert between the strings used in the XML or as map keys and their constants,
 * returning UNKNOWN or DEFAULT for anything they don't recognise. The lookup methods return empty
 * placeholder objects rather than null when nothing matches.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LegacyTermsDialogConfigData;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every collection field is created at the start of the constructor, before parsing begins, so a
 * section with no entries leaves an empty map or list rather than null.
 */
@SuppressWarnings("SpellCheckingInspection")
public class SSOConfigData implements Serializable
{
	/**
	 * WorkflowType.toString writes these workflow strings and fromString reads them. fromString
	 * upper-cases its input before comparing, so the XML may spell them in any letter case.
	 */
	public static final String KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER = "TICKETMASTER_REGISTER";
	public static final String KEY_WORKFLOW_TYPE_YC_URL = "YC_URL";
	public static final String KEY_WORKFLOW_TYPE_CLEENG = "CLEENG";
	public static final String KEY_WORKFLOW_TYPE_ONESPORT = "ONESPORT";
	public static final String KEY_WORKFLOW_TYPE_VERITIX = "VERITIX";
	public static final String KEY_WORKFLOW_TYPE_INVISION = "INVISION";
	public static final String KEY_WORKFLOW_TYPE_VERITIX2 = "VERITIX2";
	public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN = "SPORTSGROUND_LOGIN";
	public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER = "SPORTSGROUND_REGISTER";
	public static final String KEY_WORKFLOW_TYPE_TWITTER = "TWITTER";
	public static final String KEY_WORKFLOW_TYPE_FB = "FACEBOOK";
	public static final String KEY_WORKFLOW_TYPE_TM = "TICKETMASTER";
	public static final String KEY_WORKFLOW_TYPE_FF_LOGIN = "500_FRIENDS_LOGIN";
	public static final String KEY_WORKFLOW_TYPE_FF_REGISTER = "500_FRIENDS_REGISTER";
	public static final String KEY_WORKFLOW_TYPE_YC_LOGIN = "BELRAVEL_LOGIN";
	public static final String KEY_WORKFLOW_TYPE_YC_REGISTER = "BELRAVEL_REGISTER";

	/**
	 * Feature key strings returned by SSOFeatureType.toString and matched against the upper-cased
	 * input in SSOFeatureType.fromString.
	 */
	public static final String KEY_TM_MGR_FEATURE_CONFIG = "TM_MGR";
	public static final String KEY_EXPERIENCE_FEATURE_CONFIG = "EXPERIENCE";
	public static final String KEY_STH_HUB_FEATURE_CONFIG = "STH_HUB";
	public static final String KEY_APPETIZE_FEATURE_CONFIG = "APPETIZE";
	public static final String KEY_VERITIX_FEATURE_CONFIG = "VERITIX";
	public static final String KEY_SETTINGS_FEATURE_CONFIG = "SETTINGS";
	public static final String KEY_LOYALTY_FEATURE_CONFIG = "LOYALTY";
	public static final String KEY_FF_LOYALTY_FEATURE_CONFIG = "500_FRIENDS";
	public static final String KEY_PROMOTIONS_WEB_FEATURE_CONFIG = "PROMOTIONS_WEB";
	public static final String KEY_REFRESH_FEATURE_CONFIG = "REFRESH_TICKET";
	public static final String KEY_PICKS_GAME_FEATURE_CONFIG = "PICKS_GAME";
	public static final String KEY_PICKS_GATED_OOYALA_CONFIG = "GATED_OOYALA_VIDEO";
	public static final String KEY_FORTRESS_GB_FEATURE_CONFIG = "FORTRESS_GB";
	public static final String KEY_STH_CARD_FEATURE_CONFIG = "STH_CARD";
	public static final String KEY_AR_FEATURE_CONFIG = "AR_FEATURE";
	public static final String KEY_HUB_2 = "STH_HUB_2";
	public static final String KEY_FEED_FM = "FEED_FM";
	public static final String KEY_IN_STADIUM_FEATURE_CONFIG = "IN_STADIUM";
	public static final String KEY_GATED_OOYALA_VIDEO = "GATED_OOYALA_VIDEO";
	public static final String KEY_TOP_CATEGORY_CARD_CONFIG = "TOP_CATEGORY";
	public static final String KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG = "AUTH_LOGIN";
	public static final String KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG = "AUTH_REGISTER";

	public static final String KEY_FORM_FIELD_PASSWORD_HINT = "password";
	public static final String KEY_FORM_FIELD_ACCOUNT_HINT = "account";
	public static final String KEY_FORM_FIELD_FIRST_HINT = "first";
	public static final String KEY_FORM_FIELD_LAST_HINT = "last";

	/**
	 * Step and button keys. WorkflowStepConfig compares each button's Key with KEY_STEP_FORGOT to
	 * decide hideForgotButton.
	 */
	public static final String KEY_STEP_FORGOT = "forgot";
	public static final String KEY_STEP_LOGIN = "login";
	public static final String KEY_STEP_REGISTER = "register";

	public static final String KEY_PASSWORD_STEP = "password";
	public static final String KEY_PIN_STEP = "pin";
	/**
	 * Each nested class in this file also implements Serializable and declares its own
	 * serialVersionUID. Standard Java serialization checks these ids when stored objects are read
	 * back.
	 */
	private static final long serialVersionUID = -8619156253019818293L;

	/**
	 * Both flags stay false unless the Metadata section contains a Segmentation child. In that
	 * case each flag is read from its own child.
	 */
	public boolean segmentationTokenEnabled = false;
	public boolean useSegmentationTokenWhenLoggedOut = false;

	/**
	 * Keyed by the feature's Key attribute exactly as written, with no case change. A lookup only
	 * hits when the caller's string matches the XML spelling.
	 */
	public HashMap<String, SSOFeature> features;
	/**
	 * Holds accounts in document order, minus any APPLE accounts. getAuthAccount returns the first
	 * entry whose type matches, so the earlier of two same-type accounts wins.
	 */
	public ArrayList<AuthAccount> accounts;
	/**
	 * Keyed by each PromoConfig's package-private key field, which is its Key attribute. A later
	 * promo with the same key replaces the earlier one.
	 */
	public HashMap<String, PromoConfig> promos;
	/**
	 * Holds only workflows without a Feature attribute, keyed by WorkflowType.toString of their
	 * type. Two workflows with the same type keep only the later one.
	 */
	public HashMap<String, Workflow> workflows;
	/**
	 * Outer key is the Feature attribute. The inner map is keyed by workflow type string, just
	 * like the workflows map.
	 */
	public HashMap<String, HashMap<String, Workflow>> featureWorkflows;
	/**
	 * Defaults to true. It changes only when Config has an SSOv2Disabled child.
	 */
	public boolean v2Enabled = true;

	public SSOConfigData(Node node) {

		this.features = new HashMap<>();
		this.accounts= new ArrayList<>();
		this.promos= new HashMap<>();
		this.workflows= new HashMap<>();
		this.featureWorkflows= new HashMap<>();

		Node config = node.getChildWithName("Config");

		if(config.hasChildWithName("SSOv2Disabled"))   // v2 is enabled unless SSOv2Disabled is true
			v2Enabled = !config.getBooleanChildWithName("SSOv2Disabled");


		// Apple authentication accounts are ignored
		for (Node account : node.getChildWithName("Accounts").getChildrenWithName("Account")) {
			if (!(new AuthAccount(account).type).equals(AuthenticationType.APPLE)) {
				this.accounts.add(new AuthAccount(account));
			}
		}

		// Each Feature element is logged and stored under its Key attribute. A repeated key
		// overwrites the earlier feature.
		for (Node feature : node.getChildWithName("Features").getChildrenWithName("Feature")) {
			SSOFeature f = new SSOFeature(feature);
			DLog.v("SSO", "Found feature in file: "+f.featureType);
			this.features.put(f.featureType, f);
		}
		for (Node promo : node.getChildWithName("Promos").getChildrenWithName("Promo")) {
			PromoConfig p = new PromoConfig(promo);
			DLog.v("SSO", "Found promo config in file: "+p.key);
			this.promos.put(p.key, p);
			
		}

		// Each workflow is routed by its Feature attribute. For example, WorkflowType="anonymous"
		// with no Feature is upper-cased and parsed to ANONYMOUS, then stored in workflows under
		// "ANONYMOUS". The same element with Feature="X" lands in featureWorkflows under "X", then
		// "ANONYMOUS".
		Node w = node.getChildWithName("Workflows");
		for (Node workflow : w.getChildrenWithName("Workflow")) {
			Workflow workflowElement = new Workflow(workflow);

			if (TextUtils.isEmpty(workflowElement.featureKey)) {
				this.workflows.put(WorkflowType.toString(workflowElement.type), workflowElement);
			} else {
				// each feature keeps its own workflows
				HashMap<String, Workflow> map = this.featureWorkflows.get(workflowElement.featureKey);
				// The inner map for a feature is created when its first workflow arrives. Later
				// workflows for that feature reuse the map.
				if (map == null) {
					map = new HashMap<>();
					this.featureWorkflows.put(workflowElement.featureKey, map);
				}
				map.put(WorkflowType.toString(workflowElement.type), workflowElement);

			}
		}

		// Segmentation settings are optional. Without that child, both segmentation flags keep
		// their false defaults.
		Node metadata = node.getChildWithName("Metadata");
		if (metadata.hasChildWithName("Segmentation")){
			Node segmentation = metadata.getChildWithName("Segmentation");
			segmentationTokenEnabled = segmentation.getBooleanChildWithName("Enabled");
			useSegmentationTokenWhenLoggedOut = segmentation.getBooleanChildWithName("EnabledLoggedOut");
		}

	}

	/**
	 * Scans accounts in order and compares enum constants by identity. It returns the first match,
	 * or a placeholder if nothing matches.
	 */
	public AuthAccount getAuthAccount(AuthenticationType type)
	{
		for (AuthAccount a : this.accounts)
		{
			if (a.type == type)
			{
				return a;
			}
		}
		// A miss returns a new account built from an empty Node instead of null. Its fields are
		// whatever the Node getters give for absent children.
		return new AuthAccount(new Node());
	}

	/**
	 * Workflow kinds named by the WorkflowType attribute of Workflow and Button elements. Strings
	 * that don't match any case parse to UNKNOWN.
	 */
	public enum WorkflowType
	{
		TICKETMASTER_PRESENCE,
		SEATGEEK,
		BELRAVEL_LOGIN,
		BELRAVEL_REGISTER,
		TICKETMASTER,
		TICKETMASTER_REGISTER,
		FACEBOOK,
		FF_LOGIN,
		FF_REGISTER,
		ONESPORT,
		CLEENG,
		VERITIX,
		INVISION,
		VERITIX2,
		UNKNOWN, // fallback for unrecognised workflow types
		ANONYMOUS,
		YC_URL,
		JANRAIN_LOGIN,
		JANRAIN_REGISTER,
		SPORTSGROUND_LOGIN,
		SPORTSGROUND_REGISTER,
		GIGYA;

		/**
		 * Produces the string used both in the XML and as the key in the workflows and
		 * featureWorkflows maps. Most cases return a named constant or a literal equal to the enum
		 * name.
		 */
		public static String toString(WorkflowType workflowType)
		{
			switch (workflowType)
			{
				case BELRAVEL_LOGIN:
					return KEY_WORKFLOW_TYPE_YC_LOGIN;
				case BELRAVEL_REGISTER:
					return KEY_WORKFLOW_TYPE_YC_REGISTER;
				case TICKETMASTER:
					return KEY_WORKFLOW_TYPE_TM;
				case TICKETMASTER_REGISTER:
					return KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER;
				case ONESPORT:
					return KEY_WORKFLOW_TYPE_ONESPORT;
				case CLEENG:
					return KEY_WORKFLOW_TYPE_CLEENG;
				case FACEBOOK:
					return KEY_WORKFLOW_TYPE_FB;
				case FF_LOGIN:
					return KEY_WORKFLOW_TYPE_FF_LOGIN;
				case FF_REGISTER:
					return KEY_WORKFLOW_TYPE_FF_REGISTER;
				case VERITIX:
					return KEY_WORKFLOW_TYPE_VERITIX;
				case INVISION:
					return KEY_WORKFLOW_TYPE_INVISION;
				case VERITIX2:
					return KEY_WORKFLOW_TYPE_VERITIX2;
				case ANONYMOUS:
					return "ANONYMOUS";
				case SPORTSGROUND_LOGIN:
					return "SPORTSGROUND_LOGIN";
				case SPORTSGROUND_REGISTER:
					return "SPORTSGROUND_REGISTER";
				case JANRAIN_LOGIN:
					return "JANRAIN_LOGIN";
				case JANRAIN_REGISTER:
					return "JANRAIN_REGISTER";
				case GIGYA:
					return "GIGYA";
				case TICKETMASTER_PRESENCE:
					return "TICKETMASTER_PRESENCE";
				case SEATGEEK:
					return "SEATGEEK";
			}
			// Any constant without a case here, including UNKNOWN itself, falls through to the
			// string "UNKNOWN".
			return UNKNOWN.name();
		}

		/**
		 * Upper-cases the input and switches on it, so "Gigya" and "GIGYA" both give GIGYA. Null
		 * input and unmatched text both give UNKNOWN.
		 */
		public static WorkflowType fromString(String workflowType)
		{
			if (workflowType == null)
				return UNKNOWN;

			switch (workflowType.toUpperCase())
			{
				case KEY_WORKFLOW_TYPE_YC_LOGIN:
					return WorkflowType.BELRAVEL_LOGIN;
				case KEY_WORKFLOW_TYPE_YC_REGISTER:
					return WorkflowType.BELRAVEL_REGISTER;
				case KEY_WORKFLOW_TYPE_TM:
					return WorkflowType.TICKETMASTER;
				case KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER:
					return WorkflowType.TICKETMASTER_REGISTER;
				case KEY_WORKFLOW_TYPE_FF_LOGIN:
					return WorkflowType.FF_LOGIN;
				case KEY_WORKFLOW_TYPE_FF_REGISTER:
					return WorkflowType.FF_REGISTER;
				case KEY_WORKFLOW_TYPE_CLEENG:
					return WorkflowType.CLEENG;
				case KEY_WORKFLOW_TYPE_ONESPORT:
					return WorkflowType.ONESPORT;
				case KEY_WORKFLOW_TYPE_VERITIX:
					return WorkflowType.VERITIX;
				case KEY_WORKFLOW_TYPE_INVISION:
					return WorkflowType.INVISION;
				case KEY_WORKFLOW_TYPE_VERITIX2:
					return WorkflowType.VERITIX2;
				case KEY_WORKFLOW_TYPE_FB:
					return WorkflowType.FACEBOOK;
				case "ANONYMOUS":
					return WorkflowType.ANONYMOUS;
				case "SPORTSGROUND_LOGIN":
					return WorkflowType.SPORTSGROUND_LOGIN;
				case "SPORTSGROUND_REGISTER":
					return WorkflowType.SPORTSGROUND_REGISTER;
				case "JANRAIN_LOGIN":
					return WorkflowType.JANRAIN_LOGIN;
				case "JANRAIN_REGISTER":
					return WorkflowType.JANRAIN_REGISTER;
				case "GIGYA":
					return WorkflowType.GIGYA;
				case "SEATGEEK":
					return WorkflowType.SEATGEEK;
				case "TICKETMASTER_PRESENCE":
					return WorkflowType.TICKETMASTER_PRESENCE;
				case "YC_URL":
					return WorkflowType.YC_URL;
			}
			return UNKNOWN;
		}
	}

	/**
	 * Feature kinds identified by the Key strings of Feature elements. Unmatched strings parse to
	 * UNKNOWN.
	 */
	public enum SSOFeatureType
	{
		EXPERIENCE,
		APPETIZE,
		SETTINGS,
		LOYALTY,
		FF_LOYALTY, // 500 friends loyalty
		STH_HUB,
		TM_MGR,
		PROMOTIONS_WEB,
		PICKS_GAME,
		REFRESH_TICKET,
		GATED_OOYALA,
		GATED_OOYALA_VIDEO,
		FORTRESS_GB,
		STH_CARD,
		AR_FEATURE,
		IN_SADIUM,
		STH_HUB_2,
		FEED_FM,
		STM_HUB,
		FAN_COMPASS,
		MY_FEED,
		HIGHLIGHTS,
		AUCTION,
		WALLET,
		DCS_WEB,
		ONBOARDING,
		TOP_CATEGORY,
		PARTNER_PERKS,
		AUTH_LOGIN,
		AUTH_REGISTER,
		SEATGEEK,
		CYNETOR,
		UNKNOWN;

		/**
		 * Maps a constant to its feature key string. Null and unlisted constants give "UNKNOWN".
		 */
		public static String toString(SSOFeatureType featureType)
		{
			if (featureType == null)
				return UNKNOWN.name();
			switch (featureType)
			{
				case EXPERIENCE:
					return KEY_EXPERIENCE_FEATURE_CONFIG;
				case APPETIZE:
					return KEY_APPETIZE_FEATURE_CONFIG;
				case STH_HUB:
					return KEY_STH_HUB_FEATURE_CONFIG;
				case TM_MGR:
					return KEY_TM_MGR_FEATURE_CONFIG;
				case SETTINGS:
					return KEY_SETTINGS_FEATURE_CONFIG;
				case PROMOTIONS_WEB:
					return KEY_PROMOTIONS_WEB_FEATURE_CONFIG;
				case LOYALTY:
					return KEY_LOYALTY_FEATURE_CONFIG;
				case FF_LOYALTY:
					return KEY_FF_LOYALTY_FEATURE_CONFIG;
				case REFRESH_TICKET:
					return KEY_REFRESH_FEATURE_CONFIG;
				case PICKS_GAME:
					return KEY_PICKS_GAME_FEATURE_CONFIG;
				// Both gated constants share one key string, so each converts to the same text.
				case GATED_OOYALA:
				case GATED_OOYALA_VIDEO:
					return KEY_GATED_OOYALA_VIDEO;
				case FORTRESS_GB:
					return KEY_FORTRESS_GB_FEATURE_CONFIG;
				case STH_CARD:
					return KEY_STH_CARD_FEATURE_CONFIG;
				case AR_FEATURE:
					return KEY_AR_FEATURE_CONFIG;
				case STM_HUB:
					return "STM_HUB";
				case STH_HUB_2:
					return KEY_HUB_2;
				case FEED_FM:
					return KEY_FEED_FM;
				// IN_SADIUM is written as, and read back from, the IN_STADIUM key string.
				case IN_SADIUM:
					return KEY_IN_STADIUM_FEATURE_CONFIG;
				case FAN_COMPASS:
					return FAN_COMPASS.name();
				case MY_FEED:
					return MY_FEED.name();
				case HIGHLIGHTS:
					return HIGHLIGHTS.name();
				case AUCTION:
					return AUCTION.name();
				case WALLET:
					return WALLET.name();
				case PARTNER_PERKS:
					return PARTNER_PERKS.name();
				case DCS_WEB:
					return DCS_WEB.name();
				case ONBOARDING:
					return ONBOARDING.name();
				case SEATGEEK:
					return SEATGEEK.name();
				case CYNETOR:
					return CYNETOR.name();
				case TOP_CATEGORY:
					return KEY_TOP_CATEGORY_CARD_CONFIG;
				case AUTH_LOGIN:
					return KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG;
				case AUTH_REGISTER:
					return KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG;
			}

			return UNKNOWN.name();
		}

		/**
		 * Upper-cases the input and tests it against each key string in turn. The first equal key
		 * decides the result, and null or unmatched text gives UNKNOWN.
		 */
		public static SSOFeatureType fromString(String featureType)
		{
			if (featureType == null)
				return UNKNOWN;
			if (featureType.toUpperCase().equals(KEY_EXPERIENCE_FEATURE_CONFIG))
			{
				return EXPERIENCE;
			}
			if (featureType.toUpperCase().equals(KEY_STH_HUB_FEATURE_CONFIG))
			{
				return STH_HUB;
			}
			if (featureType.toUpperCase().equals(KEY_TM_MGR_FEATURE_CONFIG))
			{
				return TM_MGR;
			} else if (featureType.toUpperCase().equals(KEY_APPETIZE_FEATURE_CONFIG))
			{
				return APPETIZE;
			} else if (featureType.toUpperCase().equals(KEY_SETTINGS_FEATURE_CONFIG))
			{
				return SETTINGS;
			} else if (featureType.toUpperCase().equals(KEY_PROMOTIONS_WEB_FEATURE_CONFIG))
			{
				return PROMOTIONS_WEB;
			} else if (featureType.toUpperCase().equals(KEY_LOYALTY_FEATURE_CONFIG))
			{
				return LOYALTY;
			} else if (featureType.toUpperCase().equals(KEY_FF_LOYALTY_FEATURE_CONFIG))
			{
				return FF_LOYALTY;
			} else if (featureType.toUpperCase().equals(KEY_REFRESH_FEATURE_CONFIG))
			{
				return REFRESH_TICKET;
			} else if (featureType.toUpperCase().equals(KEY_PICKS_GAME_FEATURE_CONFIG))
			{
				return PICKS_GAME;
			} else if (featureType.toUpperCase().equals(KEY_GATED_OOYALA_VIDEO))
			{
				return GATED_OOYALA;
			} else if (featureType.toUpperCase().equals(KEY_GATED_OOYALA_VIDEO))
			{
				return GATED_OOYALA_VIDEO;
			} else if (featureType.toUpperCase().equals(KEY_FORTRESS_GB_FEATURE_CONFIG))
			{
				return FORTRESS_GB;
			} else if (featureType.toUpperCase().equals(KEY_STH_CARD_FEATURE_CONFIG))
			{
				return STH_CARD;
			} else if (featureType.toUpperCase().equals(KEY_AR_FEATURE_CONFIG))
			{
				return AR_FEATURE;
			} else if (featureType.toUpperCase().equals(KEY_TOP_CATEGORY_CARD_CONFIG))
			{
				return TOP_CATEGORY;
			}else if (featureType.toUpperCase().equals("STM_HUB"))
			{
				return STM_HUB;
			}else if (featureType.toUpperCase().equals(KEY_IN_STADIUM_FEATURE_CONFIG))
			{
				return IN_SADIUM;
			}else if (featureType.toUpperCase().equals(KEY_HUB_2))
			{
				return STH_HUB_2;
			}else if (featureType.toUpperCase().equals(KEY_FEED_FM))
			{
				return SSOFeatureType.FEED_FM;
			} else if (featureType.toUpperCase().equals(FAN_COMPASS.name()))
			{
				return FAN_COMPASS;
			} else if (featureType.toUpperCase().equals(MY_FEED.name()))
			{
				return MY_FEED;
			} else if (featureType.toUpperCase().equals(HIGHLIGHTS.name()))
			{
				return HIGHLIGHTS;
			} else if (featureType.toUpperCase().equals(AUCTION.name()))
			{
				return AUCTION;
			}else if (featureType.toUpperCase().equals(KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG))
			{
				return AUTH_LOGIN;
			}else if (featureType.toUpperCase().equals(KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG))
			{
				return AUTH_REGISTER;
			} else if (featureType.toUpperCase().equals(DCS_WEB.name()))
			{
				return DCS_WEB;
			} else if (featureType.toUpperCase().equals(SEATGEEK.name()))
			{
				return SEATGEEK;
			} else if (featureType.toUpperCase().equals(CYNETOR.name()))
			{
				return CYNETOR;
			} else if (featureType.toUpperCase().equals(WALLET.name()))
			{
				return WALLET;
			} else if (featureType.toUpperCase().equals(PARTNER_PERKS.name()))
			{
				return PARTNER_PERKS;
			} else if (featureType.toUpperCase().equals(ONBOARDING.name()))
			{
				return ONBOARDING;
			} else if (featureType.toUpperCase().equals(SEATGEEK.name()))
			{
				return SEATGEEK;
			} else if (featureType.toUpperCase().equals(CYNETOR.name()))
			{
				return CYNETOR;
			}
			return UNKNOWN;
		}
	}

	/**
	 * Promo layouts selected by a Promo element's Type attribute. DEFAULT covers null and
	 * unrecognised values.
	 */
	public enum SSOPromoType
	{
		BUTTONS,
		TICKETMASTER_PRESENCE,
		AFL,
		DEFAULT,
		WEB,
		SEATGEEK;

		/**
		 * Returns the enum name for every constant. Null and DEFAULT both give "DEFAULT".
		 */
		public static String toString(SSOPromoType promoType)
		{
			if (promoType == null || promoType == DEFAULT)
				return DEFAULT.name();
			switch (promoType)
			{
				case BUTTONS:
					return BUTTONS.name();
				case AFL:
					return AFL.name();
				case TICKETMASTER_PRESENCE:
					return TICKETMASTER_PRESENCE.name();
				case WEB:
					return WEB.name();
				case SEATGEEK:
					return SEATGEEK.name();
			}
			return DEFAULT.name();
		}

		/**
		 * Case-insensitive match on the enum names, so "web" gives WEB. Null or any other text
		 * gives DEFAULT.
		 */
		public static SSOPromoType fromString(String promoType)
		{
			if (promoType == null)
				return DEFAULT;
			if(promoType.toUpperCase().equals(AFL.name())) {
				return AFL;
			}
			else if (promoType.toUpperCase().equals(BUTTONS.name()))
			{
				return BUTTONS;
			}
			else if (promoType.toUpperCase().equals(TICKETMASTER_PRESENCE.name()))
			{
				return TICKETMASTER_PRESENCE;
			}
			else if (promoType.toUpperCase().equals(SEATGEEK.name()))
			{
				return SEATGEEK;
			}
			else if (promoType.toUpperCase().equals(WEB.name()))
			{
				return WEB;
			}
			return DEFAULT;

		}
	}

	/**
	 * One Feature element, listing the logins it accepts and the logins it needs.
	 */
	public static class SSOFeature implements Serializable
	{
		private static final long serialVersionUID = -1876760232327803611L;

		public String featureType;
		public ArrayList<AuthAccount> optionalAccounts;
		public ArrayList<AuthAccount> requiredAccounts;
		public String ooyalaTokenPath;

		public SSOFeature(Node feature)
		{
			// Kept as the raw Key attribute. The outer constructor uses this string as the
			// features map key.
			this.featureType = feature.getAttributeWithName("Key");
			this.optionalAccounts = new ArrayList<>();
			this.requiredAccounts = new ArrayList<>();

			// Each Login element's text is parsed to an AuthenticationType and wrapped in a
			// type-only AuthAccount. These entries therefore have empty title, description and
			// button label, and null permissions and unlink texts.
			for (Node account : feature.getChildWithName("OptionalLogins").getChildrenWithName("Login"))
			{
				this.optionalAccounts.add(new AuthAccount(AuthenticationType.fromString(account.text)));
			}
			for (Node account : feature.getChildWithName("RequiredLogins").getChildrenWithName("Login"))
			{
				this.requiredAccounts.add(new AuthAccount(AuthenticationType.fromString(account.text)));
			}
			// Raw text of the GetOoyalaToken child. It is stored with no further parsing.
			this.ooyalaTokenPath = feature.getTextForChild("GetOoyalaToken");
		}
	}

	/**
	 * Display and permission settings for one login provider, built either from an Account element
	 * or from just a type.
	 */
	public static class AuthAccount implements Serializable
	{
		private static final long serialVersionUID = 4658087261674947857L;
		public AuthenticationType type;
		public String title;
		public String description;
		public String buttonLabel;
		public ArrayList<String> permissions;
		public String unlinkDialogTitle;
		public String unlinkDialogMessage;

		/**
		 * Used for feature login lists. Only the three display strings are set to "", and
		 * permissions and the unlink dialog texts stay null.
		 */
		public AuthAccount(AuthenticationType type)
		{
			this.title = this.description = this.buttonLabel = "";
			this.type = type;
		}

		/**
		 * Every field is copied from same-named or similar child text. Type is parsed through
		 * AuthenticationType.fromString.
		 */
		public AuthAccount(Node accountNode)
		{
			this.type = AuthenticationType.fromString(accountNode.getTextForChild("Type"));
			this.title = accountNode.getTextForChild("Title");
			this.description = accountNode.getTextForChild("Description");
			this.buttonLabel = accountNode.getTextForChild("ButtonTitle");
			this.unlinkDialogTitle = accountNode.getTextForChild("UnlinkAlertTitle");
			this.unlinkDialogMessage = accountNode.getTextForChild("UnlinkAlertMessage");

			// Non-empty Permissions text is split on commas by Tokenizer. Empty text gives an
			// empty list, so permissions is never null on this path.
			String permissions = accountNode.getTextForChild("Permissions");
			if (permissions.length() > 0)
			{
				this.permissions = Tokenizer.tokenizeString(permissions, ",");
			} else
			{
				this.permissions = new ArrayList<>();
			}
		}
	}

	/**
	 * One login or registration flow, holding per-step screen settings keyed by the Configuration
	 * element's Key attribute.
	 */
	public static class Workflow implements Serializable
	{
		private static final long serialVersionUID = 1297336280602306375L;

		public String url;
		private HashMap<String, WorkflowStepConfig> stepConfigs;
		public WorkflowType type;
		public String flowYcUrl;
		public boolean disableYCCredentials;
		public boolean skipLinkAccountsScreen;
		public String featureKey;
		public LegacyTermsDialogConfigData termsData;
		/**
		 * Type, URL, feature key and both flags are set before the step configs are built. Each
		 * step config receives this workflow as its parent, so those fields are already filled
		 * when it does. termsData is set only afterwards.
		 */
		public Workflow(Node node)
		{
			this.type = WorkflowType.fromString(node.getAttributeWithName("WorkflowType"));
			this.flowYcUrl = node.getTextForChild("FlowYCURL");
			this.featureKey = node.getAttributeWithName("Feature");
			this.disableYCCredentials = node.getBooleanAttributeWithName("DisableBelraVelCredentials");
			this.skipLinkAccountsScreen = node.getBooleanAttributeWithName("SkipLinkAccountsScreen");
			this.stepConfigs = new HashMap<>();
			// Steps are stored by Key. A repeated key keeps the later configuration.
			for (Node stepNode : node.getChildWithName("Configurations").getChildrenWithName("Configuration"))
			{
				WorkflowStepConfig c = new WorkflowStepConfig(stepNode, this);
				this.stepConfigs.put(stepNode.getAttributeWithName("Key"), c);

			}
			// termsData stays null unless an AccountDisclaimer child exists.
			if(node.hasChildWithName("AccountDisclaimer")) {
				this.termsData = new LegacyTermsDialogConfigData(
						node.getChildWithName("AccountDisclaimer")
				);
			}
		}

		/**
		 * A missing step key returns a new config built from an empty Node and linked to this
		 * workflow, never null. For example, getStepConfig("forgot") on a workflow without that
		 * step still returns an object.
		 */
		public WorkflowStepConfig getStepConfig(String stepKey)
		{
			if (stepConfigs.containsKey(stepKey))
			{
				return stepConfigs.get(stepKey);
			}
			return new WorkflowStepConfig(new Node(), this);
		}
	}

	/**
	 * A button inside a workflow step, identified by its Key attribute.
	 */
	public static class WorkflowButton implements Serializable
	{
		private static final long serialVersionUID = 5596191787042355960L;
		public String key;
		public boolean hidden;
		public String title;
		public String ycUrl;
		public String label;

		public WorkflowButton(Node node)
		{
			// Both label and title come from the Title attribute, so they always hold the same
			// text.
			this.label = node.getAttributeWithName("Title");
			this.key = node.getAttributeWithName("Key");
			this.hidden = node.getBooleanAttributeWithName("Hidden");
			this.ycUrl = node.getAttributeWithName("YCUrl");
			this.title = node.getAttributeWithName("Title");

		}
	}

	/**
	 * Screen settings for one workflow step: texts, image, buttons, form fields, opt-ins and
	 * free-form data entries.
	 */
	public static class WorkflowStepConfig implements Serializable
	{
		private static final long serialVersionUID = 9178162958432519072L;

		public Workflow parentWorkflow;
		public String title;
		public String pageTitle;
		public String description;
		public String imageUrl;
		public String tabletBackgroundUrl;
		public String mobileBackgroundUrl;
		public String privacyurl;
		public String privacyDescription;
		public HashMap<String, WorkflowButton> buttons;
		public HashMap<String, FormField> fields;
		public ArrayList<FormField> fieldList;
		/**
		 * Initialised at declaration rather than in the constructor. The OptIn loop below only
		 * appends to it.
		 */
		public ArrayList<OptIn> optInList = new ArrayList<>();
		public HashMap<String, Object> extraData;
		public SSOConfigExtraData configExtraData;
		public boolean hideForgotButton;

		public WorkflowStepConfig(Node node, Workflow parentWorkflow)
		{
			this.parentWorkflow = parentWorkflow;

			this.title = node.getTextForChild("Title");
			this.pageTitle = node.getTextForChild("PageTitle");
			this.description = node.getTextForChild("Description");
			this.privacyDescription = node.getTextForChild("privacyDescription");
			this.buttons = new HashMap<>();
			this.fields = new HashMap<>();
			this.fieldList = new ArrayList<>();
			this.extraData = new HashMap<>();
			if (node.hasChildWithName("ImageUrl"))
			{
				this.imageUrl = node.getTextForChild("ImageUrl");
			} else if (node.hasChildWithName("BackgroundImageUrlMobile"))
			{
				this.imageUrl = node.getTextForChild("BackgroundImageUrlMobile");
			} else if (node.getChildWithName("BackgroundImageUrl").hasChildWithName("mobile"))
			{
				this.imageUrl = node.getChildWithName("BackgroundImageUrl").getTextForChild("mobile");
			}
			else
			{
				this.imageUrl = node.getTextForChild("BackgroundImageUrl");
			}

			// Buttons are stored by Key, and a repeated key keeps the later button. A button keyed
			// "forgot" also copies its Hidden flag into hideForgotButton.
			for (Node buttonNode : node.getChildWithName("Buttons").getChildrenWithName("Button"))
			{
				WorkflowButton b = new WorkflowButton(buttonNode);
				if (b.key.equals(KEY_STEP_FORGOT))
				{
					this.hideForgotButton = b.hidden;
				}
				this.buttons.put(b.key, b);
			}
			// Every TextField goes into fieldList in document order. Only fields with a non-empty
			// Key also go into fields, where a repeated key keeps the later field while the list
			// keeps both.
			for (Node fieldNode : node.getChildWithName("TextFields").getChildrenWithName("TextField"))
			{
				FormField f = new FormField(fieldNode);
				this.fieldList.add(f);
				if (!TextUtils.isEmpty(f.key))
				{
					this.fields.put(f.key, f);
				}
			}
			for (Node optInNode : node.getChildWithName("OptIns").getChildrenWithName("OptIn"))
			{
				OptIn o = new OptIn(optInNode);
				this.optInList.add(o);
			}

			// configExtraData is built only when a Data child exists and stays null otherwise. The
			// raw Data entries are also copied into extraData below.
			if (node.hasChildWithName("Data"))
			{
				this.configExtraData = new SSOConfigExtraData(node.getChildWithName("Data"));
			}

			// An entry whose Value is "true" or "false" in any case is stored as a Boolean, and
			// any other value is stored as its String. For example, "FALSE" becomes Boolean.FALSE,
			// while "1" stays the string "1".
			for (Node entryNode : node.getChildWithName("Data").getChildrenWithName("Entry"))
			{
				String key = entryNode.getAttributeWithName("Key");
				String stringValue = entryNode.getAttributeWithName("Value");
				if (stringValue.toUpperCase().equals("TRUE") || stringValue.toUpperCase().equals("FALSE")) {
					extraData.put(key,stringValue.toUpperCase().equals("TRUE") ? true : false);
				}else {
					extraData.put(key, stringValue);
				}
			}

			// Tablet devices running the tablet app take the Tablet child of BackgroundImageUrl,
			// falling back to its Mobile child when that is empty. All other runs take Mobile.
			// This is the value imageUrl holds when the constructor returns.
			if (Config.isTABLET && Config.isTabletApp)
			{
				this.imageUrl = node.getChildWithName("BackgroundImageUrl").getTextForChild("Tablet");
				if (TextUtils.isEmpty(this.imageUrl))
					this.imageUrl = node.getChildWithName("BackgroundImageUrl").getTextForChild("Mobile");
			} else
			{
				this.imageUrl = node.getChildWithName("BackgroundImageUrl").getTextForChild("Mobile");
			}
		}
	}

	/**
	 * Typed view of a step's Data entries: colours, texts and validation settings picked out by
	 * key.
	 */
	public static class SSOConfigExtraData implements Serializable
	{
		private static final long serialVersionUID = 9178162958402519072L;

		/**
		 * These four colours default to white. backgroundColor and the three button colours
		 * default to 0, which is a fully transparent colour int.
		 */
		public int backgroundHintColor = android.graphics.Color.WHITE;
		public int textColor = android.graphics.Color.WHITE;
		public int textHintColor = android.graphics.Color.WHITE;
		public int titleTextColor = android.graphics.Color.WHITE;
		public boolean logoutAfterRegistration = false;
		/**
		 * minAge stays 0 unless a minAgeValidation entry is present.
		 */
		public int minAge = 0;
		public int backgroundColor;
		public String imageUrl;
		public String successTitle;
		public String successMessage;
		public int buttonBackgroundColor;
		public int buttonStrokeColor;
		public int buttonTextColor;
		public String additionalNoteText;
		public String passwordRegex;
		public String allowedStates;

		public SSOConfigExtraData(Node node)
		{

			// Keys are matched ignoring case, and unknown keys are skipped. If a key appears
			// twice, the later value wins.
			for (Node entryNode : node.getChildrenWithName("Entry"))
			{
				String key = entryNode.getAttributeWithName("Key");
				String value = entryNode.getAttributeWithName("Value");

				if (key.equalsIgnoreCase("congratTitle"))
				{
					successTitle = value;
				}else if (key.equalsIgnoreCase("congratMessage"))
				{
					successMessage = value;
				} else if (key.equalsIgnoreCase("backgroundColor"))
				{
					// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
					// IllegalArgumentException on text it can't parse. A bad colour value
					// therefore aborts the whole config build.
					backgroundColor = android.graphics.Color.parseColor(value);
				}else if (key.equalsIgnoreCase("textColor"))
				{
					textColor = android.graphics.Color.parseColor(value);
				}else if (key.equalsIgnoreCase("textHintColor"))
				{
					textHintColor = android.graphics.Color.parseColor(value);
				} else if (key.equalsIgnoreCase("titleTextColor"))
				{
					titleTextColor = android.graphics.Color.parseColor(value);
				}else if (key.equalsIgnoreCase("backgroundHintColor"))
				{
					backgroundHintColor = android.graphics.Color.parseColor(value);
				}else if (key.equalsIgnoreCase("topImageUrl"))
				{
					imageUrl = value;
				}else if (key.equalsIgnoreCase("createButtonBackgroundColor"))
				{
					buttonBackgroundColor = android.graphics.Color.parseColor(value);
				}else if (key.equalsIgnoreCase("createButtonTextColor"))
				{
					buttonTextColor = android.graphics.Color.parseColor(value);
				}else if (key.equalsIgnoreCase("createButtonBorderColor"))
				{
					buttonStrokeColor = android.graphics.Color.parseColor(value);
				}else if (key.equalsIgnoreCase("noteText"))
				{
					additionalNoteText = value;
				}else if (key.equalsIgnoreCase("logoutAfterRegistration"))
				{
					// Boolean.parseBoolean gives true only for "true" in any case. Every other
					// value, including "yes", gives false.
					logoutAfterRegistration =  Boolean.parseBoolean(value);
				}else if (key.equalsIgnoreCase("passwordRegex"))
				{
					passwordRegex = value;
				}else if (key.equalsIgnoreCase("minAgeValidation"))
				{
					// Integer.parseInt throws NumberFormatException on non-numeric text. For
					// example, "18" sets minAge to 18, but "18+" fails the build.
					minAge = Integer.parseInt(value);
				}else if (key.equalsIgnoreCase("allowedStates"))
				{
					allowedStates = value;
				}
			}
		}
	}

	/**
	 * One text input on a step or promo screen, read from a TextField element's attributes.
	 */
	public static class FormField implements Serializable
	{
		/**
		 * Field key strings such as "Email Address" are matched against a TextField's Key
		 * attribute. They are display-style names, not identifiers.
		 */
		public static final String FIELD_KEY_FIRST_NAME = "First Name";
		public static final String FIELD_KEY_LAST_NAME = "Last Name";
		public static final String FIELD_KEY_EMAIL = "Email Address";
		public static final String FIELD_KEY_CONFIRM_EMAIL = "Confirm Email Address";
		public static final String FIELD_KEY_PASSWORD = "Password";
		public static final String FIELD_KEY_CONFIRM_PASSWORD = "Confirm Password";
		public static final String FIELD_KEY_PHONE = "Phone Number";
		public static final String FIELD_KEY_GENDER = "Gender";
		public static final String FIELD_KEY_DOB = "DOB";
		public static final String FIELD_KEY_ADDRESS1 = "Address1";
		public static final String FIELD_KEY_ADDRESS2 = "Address2";
		public static final String FIELD_KEY_COUNTRY = "Country";
		public static final String FIELD_KEY_STATE = "State";
		public static final String FIELD_KEY_ZIP = "Zip";
		public static final String FIELD_KEY_CITY = "City";
		private static final long serialVersionUID = -142349466580011050L;
		public String key;
		public String hint;
		public String label;
		public String validationMessage;
		public boolean isRequired;
		public String profileKey;

		public FormField(Node node)
		{
			this.key = node.getAttributeWithName("Key");
			this.label = node.getAttributeWithName("Description");
			this.hint = node.getAttributeWithName("Hint");
			this.validationMessage = node.getAttributeWithName("ErrorMessage");
			// Required uses Boolean.parseBoolean, so only "true" in any case makes the field
			// required. A missing or other value leaves it optional.
			this.isRequired = Boolean.parseBoolean(node.getAttributeWithName("Required"));
			this.profileKey = node.getAttributeWithName("ProfileKey");
		}
	}

	/**
	 * A consent checkbox read from an OptIn element's Key, Text and Required attributes.
	 */
	public static class OptIn implements Serializable
	{
		private static final long serialVersionUID = -102349466580011050L;
		public String key;
		public String text;
		public boolean isRequired;

		public OptIn(Node node)
		{
			this.key = node.getAttributeWithName("Key");
			this.text = node.getAttributeWithName("Text");
			this.isRequired = node.getBooleanAttributeWithName("Required");
		}
	}

	/**
	 * One promo screen: texts, images, auth buttons, form fields and data entries.
	 */
	public static class PromoConfig implements Serializable
	{
		private static final long serialVersionUID = 4757915987890015583L;
		/**
		 * Package-private. The outer constructor reads it as the promos map key.
		 */
		String key;
		public String authenticationType;
		public SSOPromoType promoType;
		public String title;
		public String description;
		public String pageTitle;
		public String imageUrl;
		public String forgotPasswordUrl;
		public String tabletBackgroundUrl;
		public String mobileBackgroundUrl;
		public ArrayList<AuthButton> buttons;
		public HashMap<String, FormField> fields;
		public ArrayList<FormField> fieldList;
		public HashMap<String, Object> extraData;

		public PromoConfig(Node node)
		{
			this.fields = new HashMap<>();
			this.fieldList = new ArrayList<>();
			this.extraData = new HashMap<>();
			this.key = node.getAttributeWithName("Key");
			// The same Type attribute is kept raw in authenticationType and also parsed into
			// promoType. Unmatched text therefore keeps its original spelling but gives promoType
			// DEFAULT.
			this.authenticationType = node.getAttributeWithName("Type");
			this.promoType = SSOPromoType.fromString(node.getAttributeWithName("Type"));
			this.title = node.getTextForChild("Title");
			this.description = node.getTextForChild("Description");
			this.pageTitle = node.getTextForChild("PageTitle");
			this.imageUrl = node.getTextForChild("ImageUrl");
			this.forgotPasswordUrl = node.getTextForChild("ForgotPasswordURL");
			// Each platform-specific background child is preferred when present. Otherwise both
			// mobile and tablet fall back to the shared BackgroundImageUrl text.
			if (node.hasChildWithName("BackgroundImageUrlMobile"))
			{
				this.mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrlMobile");
			} else
			{
				this.mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
			}

			if (node.hasChildWithName("BackgroundImageUrlTablet"))
			{
				this.tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrlTablet");
			} else
			{
				this.tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
			}

			this.buttons = new ArrayList<>();
			// Buttons are kept in document order, except any whose Type attribute equals "apple"
			// ignoring case, which are skipped.
			for (Node buttonNode : node.getChildWithName("Buttons").getChildrenWithName("Button"))
			{
				AuthButton b = new AuthButton(buttonNode);
				if (!TextUtils.isEmpty(b.buttonType)) {
					if (!TextUtils.isEmpty(b.buttonType) && b.buttonType.equalsIgnoreCase("apple")) {
						//ignore apple auth button
						continue;
					}
				}
				this.buttons.add(new AuthButton(buttonNode));
			}

			// Field handling matches WorkflowStepConfig. Every field goes into fieldList, while
			// only keyed fields go into fields, where the later of two same-key fields wins.
			for (Node fieldNode : node.getChildWithName("TextFields").getChildrenWithName("TextField"))
			{
				FormField f = new FormField(fieldNode);
				this.fieldList.add(f);
				if (!TextUtils.isEmpty(f.key))
				{
					this.fields.put(f.key, f);
				}
			}
			// Data entries follow the same rule as in WorkflowStepConfig. A "true" or "false"
			// value in any case becomes a Boolean, and anything else stays a String.
			for (Node entryNode : node.getChildWithName("Data").getChildrenWithName("Entry"))
			{
				String key = entryNode.getAttributeWithName("Key");
				String stringValue = entryNode.getAttributeWithName("Value");
				if (stringValue.toUpperCase().equals("TRUE") || stringValue.toUpperCase().equals("FALSE")) {
					extraData.put(key,stringValue.toUpperCase().equals("TRUE") ? true : false);
				}else {
					extraData.put(key, stringValue);
				}
			}
		}
	}

	/**
	 * A login or registration button on a promo screen. Styling attributes are kept as raw strings
	 * with no colour or number parsing.
	 */
	public static class AuthButton implements Serializable
	{
		private static final long serialVersionUID = -8519290566554415320L;
		public WorkflowType type;
		public String label;
		public String buttonHeading;
		public String typeString;
		public String ycurl;
		public String buttonStyle;
		public String buttonType;
		public String logoUrl;
		public String borderColor;
		public String borderStrokeWidth;
		public String borderCornerRadius;
		public String backgroundColor;
		public String textColor;
		public String buttonColor;

		public AuthButton(Node node)
		{
			// type is the parsed WorkflowType and typeString keeps the raw attribute. For example,
			// an unrecognised "XYZ" gives type UNKNOWN while typeString still holds "XYZ".
			this.type = WorkflowType.fromString(node.getAttributeWithName("WorkflowType"));
			this.typeString = node.getAttributeWithName("WorkflowType");
			this.label = node.getAttributeWithName("Title");
			this.buttonHeading = node.getAttributeWithName("Heading");
			this.ycurl = node.getAttributeWithName("YCUrl");
			this.buttonStyle = node.getAttributeWithName("Style");
			this.buttonType = node.getAttributeWithName("Type");
			this.borderColor = node.getAttributeWithName("BorderColor");
			this.borderStrokeWidth = node.getAttributeWithName("BorderWidth");
			this.borderCornerRadius = node.getAttributeWithName("CornerRadius");
			this.backgroundColor = node.getAttributeWithName("BackgroundColor");
			this.logoUrl = node.getAttributeWithName("ButtonLogoUrl");
			this.textColor = node.getAttributeWithName("TextColor");
			this.buttonColor = node.getAttributeWithName("Color");

		}
	}

	/**
	 * Counts only the shared workflows map; per-feature workflows in featureWorkflows are not
	 * included. For example, three shared workflows with one set to SkipLinkAccountsScreen give 2.
	 * Same-type workflows collapse to one map entry before counting.
	 */
	public int getNumberOfWorflowsWithLinkAccountsEnabled()
	{
		int count = 0;
		for(Workflow workflow : workflows.values()){
			if(!workflow.skipLinkAccountsScreen) {
				count += 1;
			}
		}
		return count;
	}
}
