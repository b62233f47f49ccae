/*
 * Builds a collapsible two-column navigation menu inside a FrameLayout by switching between two
 * inflated layouts, a collapsed bar and an expanded grid of up to twelve buttons. The constructor
 * inflates both layouts, reads the column entries, the row count and the sponsor logo settings
 * from a raw XML config, then binds the entries to buttons and icons. A four-value state gates
 * visibility: show and hide act only from a resting state, animate the expanded view, and
 * onAnimationEnd settles the state, putting the collapsed layout back after a hide. Every resource
 * id is a static field that must be assigned before construction, because the constructor uses the
 * ids at once.
 */
package com.belravel.common.android.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The navigation menu
 */
public class NavigationMenu extends FrameLayout implements View.OnClickListener, Animation.AnimationListener
{

	/**
	 * SHOWING or HIDING says which layout populate attaches; ANIMATING means a panel animation is
	 * running, and show, hide and toggle requests are ignored until onAnimationEnd moves to the
	 * matching NOT_ANIMATING value.
	 */
	private static enum State {
		SHOWING_ANIMATING,
		HIDING_ANIMATING,
		SHOWING_NOT_ANIMATING,
		HIDING_NOT_ANIMATING
	}

	/** 6 items nav menu open */
	public static int RESOURCE_ID_NAV_OPEN_6 = 0;
	/** 8 items nav menu open */
	public static int RESOURCE_ID_NAV_OPEN = 0;
	/** 10 items nav menu open */
	public static int RESOURCE_ID_NAV_OPEN_10 = 0;
	/** 12 items nav menu open */
	public static int RESOURCE_ID_NAV_OPEN_12 = 0;
	/** The configuration file for nav */
	public static int RESOURCE_ID_CONFIG_FILE = 0;
	/** Toggle on nav items */
	public static int RESOURCE_ID_BUTTON_TOGGLE = 0;
	/** Home button on nav entries */
	public static int RESOURCE_ID_BUTTON_HOME = 0;
	/** Toggle down arrow */
	public static int RESOURCE_ID_TOGGLE_DOWN = 0;
	/** Toggle modified */
	public static boolean TOGGLE_MODIFIED = false;
	/** Layout for showing the menu */
	public static int RESOURCE_LAYOUT_SHOWING = 0;
	/** Layout for hiding the menu */
	public static int RESOURCE_LAYOUT_HIDING = 0;
	/** Arrow show animation resource */
	public static int RESOURCE_ID_ANIMATION_ARROW_SHOW = 0;
	/** Arrow hide animation resource */
	public static int RESOURCE_ID_ANIMATION_ARROW_HIDE = 0;
	/** Navigation show animation for 2 rows */
	public static int RESOURCE_ID_ANIMATION_SHOW_2 = 0;
	/** Navigation show animation for 3 rows */
	public static int RESOURCE_ID_ANIMATION_SHOW_3 = 0;
	/** Navigation show animation for 4 rows */
	public static int RESOURCE_ID_ANIMATION_SHOW_4 = 0;
	/** Navigation show animation for 5 rows */
	public static int RESOURCE_ID_ANIMATION_SHOW_5 = 0;
	/** Navigation show animation for 6 rows */
	public static int RESOURCE_ID_ANIMATION_SHOW_6 = 0;
	/** Navigation hide animation for 2 rows */
	public static int RESOURCE_ID_ANIMATION_HIDE_2 = 0;
	/** Navigation hide animation for 3 rows */
	public static int RESOURCE_ID_ANIMATION_HIDE_3 = 0;
	/** Navigation hide animation for 4 rows */
	public static int RESOURCE_ID_ANIMATION_HIDE_4 = 0;
	/** Navigation hide animation for 5 rows */
	public static int RESOURCE_ID_ANIMATION_HIDE_5 = 0;
	/** Navigation hide animation for 6 rows */
	public static int RESOURCE_ID_ANIMATION_HIDE_6 = 0;
	/** sponsor logo view */
	public static int RESOURCE_ID_SPONSOR_LOGO_VIEW = 0;
	/** sponsor logo image */
	public static int RESOURCE_ID_SPONSOR_LOGO_IMAGE = 0;
	/** Button 1 */
	public static int RESOURCE_ID_BUTTON_1 = 0;
	/** Button 2 */
	public static int RESOURCE_ID_BUTTON_2 = 0;
	/** Button 3 */
	public static int RESOURCE_ID_BUTTON_3 = 0;
	/** Button 4 */
	public static int RESOURCE_ID_BUTTON_4 = 0;
	/** Button 5 */
	public static int RESOURCE_ID_BUTTON_5 = 0;
	/** Button 6 */
	public static int RESOURCE_ID_BUTTON_6 = 0;
	/** Button 7 */
	public static int RESOURCE_ID_BUTTON_7 = 0;
	/** Button 8 */
	public static int RESOURCE_ID_BUTTON_8 = 0;
	/** Button 9 */
	public static int RESOURCE_ID_BUTTON_9 = 0;
	/** Button 10 */
	public static int RESOURCE_ID_BUTTON_10 = 0;
	/** Button 11 */
	public static int RESOURCE_ID_BUTTON_11 = 0;
	/** Button 12 */
	public static int RESOURCE_ID_BUTTON_12 = 0;
	/** Icon 1 */
	public static int RESOURCE_ID_ICON_1 = 0;
	/** Icon 2 */
	public static int RESOURCE_ID_ICON_2 = 0;
	/** Icon 3 */
	public static int RESOURCE_ID_ICON_3 = 0;
	/** Icon 4 */
	public static int RESOURCE_ID_ICON_4 = 0;
	/** Icon 5 */
	public static int RESOURCE_ID_ICON_5 = 0;
	/** Icon 6 */
	public static int RESOURCE_ID_ICON_6 = 0;
	/** Icon 7 */
	public static int RESOURCE_ID_ICON_7 = 0;
	/** Icon 8 */
	public static int RESOURCE_ID_ICON_8 = 0;
	/** Icon 9 */
	public static int RESOURCE_ID_ICON_9 = 0;
	/** Icon 10 */
	public static int RESOURCE_ID_ICON_10 = 0;
	/** Icon 11 */
	public static int RESOURCE_ID_ICON_11 = 0;
	/** Icon 12 */
	public static int RESOURCE_ID_ICON_12 = 0;
	/** Frame 5 */
	public static int RESOURCE_ID_FRAME_5 = 0;
	/** Frame 6 */
	public static int RESOURCE_ID_FRAME_6 = 0;
	/** Frame 7 */
	public static int RESOURCE_ID_FRAME_7 = 0;
	/** Frame 8 */
	public static int RESOURCE_ID_FRAME_8 = 0;
	/** Frame 9 */
	public static int RESOURCE_ID_FRAME_9 = 0;
	/** Frame 10 */
	public static int RESOURCE_ID_FRAME_10 = 0;
	/** Frame 11 */
	public static int RESOURCE_ID_FRAME_11 = 0;
	/** Frame 12 */
	public static int RESOURCE_ID_FRAME_12 = 0;

	/**
	 * All twelve buttons come from the expanded layout; populateEntries puts odd-numbered buttons
	 * in the left column and even-numbered ones in the right.
	 */
	private Button button_1;
	private Button button_2;
	private Button button_3;
	private Button button_4;
	private Button button_5;
	private Button button_6;
	private Button button_7;
	private Button button_8;
	private Button button_9;
	private Button button_10;
	private Button button_11;
	private Button button_12;
	/**
	 * Icons pair with the button of the same number, so icon_3 sits in the row of button_3.
	 */
	private ImageView icon_1;
	private ImageView icon_2;
	private ImageView icon_3;
	private ImageView icon_4;
	private ImageView icon_5;
	private ImageView icon_6;
	private ImageView icon_7;
	private ImageView icon_8;
	private ImageView icon_9;
	private ImageView icon_10;
	private ImageView icon_11;
	private ImageView icon_12;
	/**
	 * Only frames 5 to 12 are held, because populateColumn hides or shows just these rows
	 * according to the row count.
	 */
	private View frame_5;
	private View frame_6;
	private View frame_7;
	private View frame_8;
	private View frame_9;
	private View frame_10;
	private View frame_11;
	private View frame_12;
	/**
	 * The toggle and home controls exist in both layouts, and onClick treats each pair alike.
	 */
	private View buttonToggleShowing;
	private View buttonHomeShowing;
	private View buttonToggleHiding;
	private View buttonHomeHiding;
	/**
	 * The two inflated layout roots; populate keeps exactly one of them as this frame's only
	 * child.
	 */
	private View hidingView;
	private View showingView;
	private ImageView hidingSponsorView;
	private ImageView showingSponsorView;

	/**
	 * Read from the SponsorLogo node's Url and Title attributes and sent as extras when the logo
	 * is clicked.
	 */
	private String sponsorUrl;
	private String sponsorTitle;

	/** Number of rows in the nav menu */
	private int rows;

	/**
	 * Set to HIDING_NOT_ANIMATING in the constructor, after the entries are bound.
	 */
	private State state;
	/**
	 * Filled by populateColumn only for non-BLANK entries; onClick uses it to find the entry for a
	 * clicked button.
	 */
	private Map<Button, NavigationMenuEntry> entryForButton;
	/**
	 * Keyed by entry type, so when two entries share a type the later one wins; the right column
	 * is bound after the left, so a right-column entry replaces a left one.
	 */
	private Map<NavigationMenuEntry.EntryType, ImageView> iconByType;
	/**
	 * Holds a type only when its entry had a non-empty icon URI, so a lookup can return null even
	 * when iconByType has that type.
	 */
	private Map<NavigationMenuEntry.EntryType, String> iconUriByType;
	private ArrayList<NavigationMenuEntry> rightColumnEntries;
	private ArrayList<NavigationMenuEntry> leftColumnEntries;
	private NavigationMenuListener listener;
	private Context context;

	/**
	 * If the sponsor should be shown
	 */
	private boolean logoEnabled;

	/**
	 * The interface the badge retriever needs to implement
	 */
	public static interface BadgeRetriever
	{
		/**
		 * badgeContainer is the parent view of the entry's button, given so the retriever can add
		 * a badge beside it.
		 */
		public void retrieveBadgeForEntry(NavigationMenuEntry navEntry, View badgeContainer);
	}

	/**
	 * The interface the navigation menu listener needs to implement
	 */
	public static interface NavigationMenuListener
	{
		/**
		 * Callback when a nav entry is clicked
		 */
		public void navigationItemClicked(NavigationMenuEntry entry);

		/**
		 * Callback when a view from the navigation menu is provided
		 */
		public void navigationViewProvided(NavigationMenuEntry entry, View view);
	}


	/**
	 * Set the badge retriever to load badges on the nav item
	 */
	public static BadgeRetriever BADGE_RETRIEVER = null;

	/**
	 * Constructors
	 */
	public NavigationMenu(Context context) {
		// Chains to the three-argument constructor with no attributes and style 0.
		this(context, null);
	}

	public NavigationMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Must run with the static resource ids set and with an Activity as the context, since
	 * updateSponsorLogo casts the context to Activity.
	 */
	public NavigationMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		// Views are loaded first because loadEntries attaches listeners to the sponsor views and
		// populateEntries binds to the buttons; entries load before population because the row
		// count and column lists come from the config.
		this.loadViews();
		this.loadEntries();
		this.populateEntries();

		// The menu starts collapsed, so the populate call below attaches hidingView.
		this.state = State.HIDING_NOT_ANIMATING;

		this.populate();
	}

	/**
	 * Show nav menu
	 */
	public void show() {
		// A request that arrives while the menu is open or animating is dropped. populate runs
		// before the animation so that showingView is attached when its animation starts.
		if (this.state != State.HIDING_NOT_ANIMATING) return;
		this.state = State.SHOWING_ANIMATING;
		this.populate();
		this.performShowAnimation();
	}

	/**
	 * Hide nav menu
	 */
	public void hide() {
		// showingView stays attached during the hide animation; onAnimationEnd swaps in hidingView
		// afterwards.
		if (this.state != State.SHOWING_NOT_ANIMATING) return;
		this.state = State.HIDING_ANIMATING;
		this.performHideAnimation();
	}

	/**
	 * Toggle the visibility of the menu
	 */
	public void toggleShowing() {
		// Does nothing in either animating state, so taps on the toggle during an animation are
		// ignored.
		if (state == State.SHOWING_NOT_ANIMATING) this.hide();
		else if (state == State.HIDING_NOT_ANIMATING) this.show();
	}

	/**
	 * Set the listener
	 */
	public void setListener(NavigationMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Get the icon view for an entry type
	 */
	public ImageView iconForEntryType(NavigationMenuEntry.EntryType type) {
		// Returns null for a type that had no non-BLANK entry in either column.
		return this.iconByType.get(type);
	}

	public String iconUriForEntryType(NavigationMenuEntry.EntryType type) {
		return this.iconUriByType.get(type);
	}

	/**
	 * Populate the view based on the state
	 */
	public void populate() {
		// Removing every child first keeps exactly one layout attached after each call.
		super.removeAllViews();
		switch (state) {
		case SHOWING_ANIMATING:
		case SHOWING_NOT_ANIMATING:
			super.addView(showingView);
			break;
		case HIDING_ANIMATING:
		case HIDING_NOT_ANIMATING:
		default:
			super.addView(hidingView);
			break;
		}
	}

	/**
	 * Handle clicks on the nav menu, primarily home and toggle
	 */
	public void onClick(View v) {
		// Checks run in a fixed order: toggle, home, config entries, then the sponsor logo; a view
		// that matches none of them does nothing.
		if (v.equals(this.buttonToggleShowing) || v.equals(this.buttonToggleHiding)) {
			this.toggleShowing();
		} else if (v.equals(this.buttonHomeHiding) || v.equals(this.buttonHomeShowing)) {
			// Home clicks build a new entry with HOME_ID "0", an id no config entry gets, since
			// loadEntries numbers entries from 1.
			if (this.listener != null) this.listener.navigationItemClicked(new NavigationMenuEntry(NavigationMenuEntry.EntryType.HOME, NavigationMenu.HOME_ID));
		} else if (this.entryForButton.containsKey(v)) {
			if (this.listener != null) this.listener.navigationItemClicked(this.entryForButton.get(v));
		} else if (v.equals(this.hidingSponsorView) || v.equals(this.showingSponsorView)) {
			// The shared static intent is updated in place, so each click overwrites the extras
			// set by the previous one.
			Intent webActivityIntent = YinzMenuActivity.WEB_ACTIVITY_INTENT;
			if (webActivityIntent != null) {
				// The sponsor views get this listener only when sponsorUrl is non-empty, so this
				// branch always sends a non-empty URL.
				webActivityIntent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL, this.sponsorUrl);
				webActivityIntent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_TITLE, this.sponsorTitle);
				webActivityIntent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR, "NAV_LINK");
				webActivityIntent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR, "");
				context.startActivity(webActivityIntent);
			}
		}
	}

	/**
	 * Element and attribute names expected in the nav XML config.
	 */
	private static final String NODE_RIGHT = "RightColumn";
	private static final String NODE_LEFT = "LeftColumn";
	private static final String NODE_ITEM = "Item";
	private static final String NODE_LOGO = "SponsorLogo";
	private static final String ATTR_ENABL = "Enabled";
	private static final String NODE_COUNT = "Rows";
	/**
	 * Reserved id for the home entry, kept apart from the numbered config entries.
	 */
	public static final String HOME_ID = "0";

	/**
	 * Load the nav menu options from config
	 */
	private void loadEntries() {
		// Parses the raw XML resource named by RESOURCE_ID_CONFIG_FILE, which must be set before
		// construction.
		Node navConfig = NodeFactory.nodeFromRawXmlResource(getContext(), RESOURCE_ID_CONFIG_FILE);

		// Ids run across both columns, right column first: with four right and four left items,
		// the right items get ids 1 to 4 and the left items 5 to 8.
		int id = 1;
		rightColumnEntries = new ArrayList<NavigationMenuEntry>();
		for (Node node: navConfig.getChildWithName(NODE_RIGHT).getChildrenWithName(NODE_ITEM)) {
			rightColumnEntries.add(new NavigationMenuEntry(node, String.valueOf(id)));
			id++;
		}
		leftColumnEntries = new ArrayList<NavigationMenuEntry>();
		for (Node node: navConfig.getChildWithName(NODE_LEFT).getChildrenWithName(NODE_ITEM)) {
			leftColumnEntries.add(new NavigationMenuEntry(node, String.valueOf(id)));
			id++;
		}
		
		// A config without a Rows child gives four rows.
		rows = navConfig.getIntChildWithName(NODE_COUNT, 4); 


		// The SponsorLogo element is read three times with no check, so the config must contain
		// it.
		logoEnabled = navConfig.getChildWithName(NODE_LOGO).getBooleanAttributeWithName(ATTR_ENABL);
		sponsorUrl = navConfig.getChildWithName(NODE_LOGO).getAttributeWithName("Url");
		sponsorTitle = navConfig.getChildWithName(NODE_LOGO).getAttributeWithName("Title");		

		// The sponsor logo is only clickable when a link is configured
		if (sponsorUrl.length() > 0) {
			this.showingSponsorView.setOnClickListener(this);
			this.hidingSponsorView.setOnClickListener(this);
		}

		// showLogo becomes false only when IN_MARKET_SPONSOR is true and inMarket() is false; in
		// every other case it stays true.
		boolean showLogo = true;
		if(BaseConfig.IN_MARKET_SPONSOR && YinzMenuActivity.inMarket()) {
			showLogo = true;
		}else if(BaseConfig.IN_MARKET_SPONSOR) {
			showLogo = false;
		}
		// The logo is visible only if this flag and the config's Enabled attribute are both true.
		updateSponsorLogo(showLogo);

	}

	/**
	 * update whether the sponsor logo is visible
	 * @param show
	 */
	public void updateSponsorLogo(final boolean show) {
		// Returns quietly until loadViews has found both sponsor views; the work is posted to the
		// UI thread, so this method may be called from any thread.
		if(showingSponsorView == null || hidingSponsorView == null) return;
		((Activity) this.context).runOnUiThread(new Runnable() {
			public void run() {
				// INVISIBLE keeps the logo's space in the layout, so hiding it does not move the
				// other views.
				if (logoEnabled && show) {
					showingSponsorView.setVisibility(View.VISIBLE);
					hidingSponsorView.setVisibility(View.VISIBLE);
				} else {
					showingSponsorView.setVisibility(View.INVISIBLE);
					hidingSponsorView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Load the views from the layout we've selected
	 */
	private void loadViews() {
		// Inflated with no parent, so neither layout is attached until populate adds one.
		showingView = (View) inflate(this.getContext(), NavigationMenu.RESOURCE_LAYOUT_SHOWING, null);
		hidingView = (View) inflate(getContext(), NavigationMenu.RESOURCE_LAYOUT_HIDING, null);

		buttonToggleHiding = hidingView.findViewById(RESOURCE_ID_BUTTON_TOGGLE);
		buttonToggleHiding.setOnClickListener(this);
		buttonToggleShowing = showingView.findViewById(RESOURCE_ID_BUTTON_TOGGLE);
		// With TOGGLE_MODIFIED set, the expanded toggle must be an ImageButton; it gets the
		// down-arrow image, and the arrow animations are skipped.
		if(TOGGLE_MODIFIED)
			((ImageButton)buttonToggleShowing).setImageResource(RESOURCE_ID_TOGGLE_DOWN);
		buttonToggleShowing.setOnClickListener(this);

		buttonHomeHiding = hidingView.findViewById(RESOURCE_ID_BUTTON_HOME);
		buttonHomeHiding.setOnClickListener(this);
		buttonHomeShowing = showingView.findViewById(RESOURCE_ID_BUTTON_HOME);
		buttonHomeShowing.setOnClickListener(this);

		// All twelve buttons are looked up whatever the row count, and each gets a listener below,
		// so the expanded layout must contain all twelve ids.
		button_1 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_1);
		button_2 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_2);
		button_3 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_3);
		button_4 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_4);
		button_5 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_5);
		button_6 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_6);
		button_7 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_7);
		button_8 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_8);
		button_9 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_9);
		button_10 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_10);
		button_11 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_11);
		button_12 = (Button) showingView.findViewById(NavigationMenu.RESOURCE_ID_BUTTON_12);

		button_1.setOnClickListener(this);
		button_2.setOnClickListener(this);
		button_3.setOnClickListener(this);
		button_4.setOnClickListener(this);
		button_5.setOnClickListener(this);
		button_6.setOnClickListener(this);
		button_7.setOnClickListener(this);
		button_8.setOnClickListener(this);
		button_9.setOnClickListener(this);
		button_10.setOnClickListener(this);
		button_11.setOnClickListener(this);
		button_12.setOnClickListener(this);

		icon_1 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_1);
		icon_2 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_2);
		icon_3 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_3);
		icon_4 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_4);
		icon_5 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_5);
		icon_6 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_6);
		icon_7 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_7);
		icon_8 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_8);
		icon_9 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_9);
		icon_10 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_10);
		icon_11 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_11);
		icon_12 = (ImageView) showingView.findViewById(RESOURCE_ID_ICON_12);

		frame_5 = showingView.findViewById(RESOURCE_ID_FRAME_5);
		frame_6 = showingView.findViewById(RESOURCE_ID_FRAME_6);
		frame_7 = showingView.findViewById(RESOURCE_ID_FRAME_7);
		frame_8 = showingView.findViewById(RESOURCE_ID_FRAME_8);
		frame_9 = showingView.findViewById(RESOURCE_ID_FRAME_9);
		frame_10 = showingView.findViewById(RESOURCE_ID_FRAME_10);
		frame_11 = showingView.findViewById(RESOURCE_ID_FRAME_11);
		frame_12 = showingView.findViewById(RESOURCE_ID_FRAME_12);

		// Both layouts use the same sponsor id and image, so the logo looks the same open or
		// collapsed.
		showingSponsorView = (ImageView) showingView.findViewById(RESOURCE_ID_SPONSOR_LOGO_VIEW);
		showingSponsorView.setImageResource(RESOURCE_ID_SPONSOR_LOGO_IMAGE);

		hidingSponsorView = (ImageView) hidingView.findViewById(RESOURCE_ID_SPONSOR_LOGO_VIEW);
		hidingSponsorView.setImageResource(RESOURCE_ID_SPONSOR_LOGO_IMAGE);
	}

	/**
	 * Populate the dynamic entries onto the view
	 */
	public void populateEntries() {
		// New maps on each call, so repeating this call replaces the earlier bindings instead of
		// adding to them.
		this.iconByType = new HashMap<NavigationMenuEntry.EntryType, ImageView>();
		this.iconUriByType = new HashMap<NavigationMenuEntry.EntryType, String>();
		this.entryForButton = new HashMap<Button, NavigationMenuEntry>();

		// Populate the nav
		int background = 0;
		ArrayList<Button> leftButtons = null;
		ArrayList<Button> rightButtons = null;
		ArrayList<ImageView> leftIcons = null;
		ArrayList<ImageView> rightIcons = null;

		// The row count chooses the background and how many buttons each column uses; 5 and any
		// value not listed take the ten-button setup.
		switch (this.rows) {
		case 2:
			background = RESOURCE_ID_NAV_OPEN;
			leftButtons = new ArrayList<Button>(Arrays.asList(button_1, button_3));
			rightButtons = new ArrayList<Button>(Arrays.asList(button_2, button_4));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(icon_1, icon_3));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(icon_2, icon_4));
			break;
		case 3:
			background = RESOURCE_ID_NAV_OPEN_6;
			leftButtons = new ArrayList<Button>(Arrays.asList(button_1, button_3, button_5));
			rightButtons = new ArrayList<Button>(Arrays.asList(button_2, button_4, button_6));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(icon_1, icon_3, icon_5));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(icon_2, icon_4, icon_6));
			break;
		case 4:
			background = RESOURCE_ID_NAV_OPEN;
			leftButtons = new ArrayList<Button>(Arrays.asList(button_1, button_3, button_5, button_7));
			rightButtons = new ArrayList<Button>(Arrays.asList(button_2, button_4, button_6, button_8));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(icon_1, icon_3, icon_5, icon_7));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(icon_2, icon_4, icon_6, icon_8));
			break;
		case 6:
			background = RESOURCE_ID_NAV_OPEN_12;
			leftButtons = new ArrayList<Button>(Arrays.asList(button_1, button_3, button_5, button_7, button_9, button_11));
			rightButtons = new ArrayList<Button>(Arrays.asList(button_2, button_4, button_6, button_8, button_10, button_12));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(icon_1, icon_3, icon_5, icon_7, icon_9, icon_11));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(icon_2, icon_4, icon_6, icon_8, icon_10, icon_12));
			break;
		case 5:
		default:
			background = RESOURCE_ID_NAV_OPEN_10;
			leftButtons = new ArrayList<Button>(Arrays.asList(button_1, button_3, button_5, button_7, button_9));
			rightButtons = new ArrayList<Button>(Arrays.asList(button_2, button_4, button_6, button_8, button_10));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(icon_1, icon_3, icon_5, icon_7, icon_9));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(icon_2, icon_4, icon_6, icon_8, icon_10));
			break;
		}

		// Two rows and four rows use the same background resource.
		showingView.setBackgroundResource(background);

		// Left before right, which decides which entry wins in iconByType when types repeat.
		this.populateColumn(leftButtons, leftIcons, leftColumnEntries);
		this.populateColumn(rightButtons, rightIcons, rightColumnEntries);
	}

	/**
	 * Populate a particular column of the nav menu
	 * @param buttons
	 *		Existing buttons
	 * @param imageViews
	 *		Existing image views
	 * @param entries
	 *		New entries
	 */
	private void populateColumn(ArrayList<Button> buttons, ArrayList<ImageView> imageViews, ArrayList<NavigationMenuEntry> entries) {
		// Binds the first rows entries, so each column's config needs at least that many items;
		// with 3 rows the left column binds buttons 1, 3 and 5 to left entries 0, 1 and 2.
		for (int i = 0; i < this.rows; i++) {
			Button button = buttons.get(i);
			ImageView iconView = imageViews.get(i);
			NavigationMenuEntry entry = entries.get(i);

			// A BLANK entry leaves its button with its layout text and no map entry, so clicking
			// it matches nothing in onClick.
			if (entry.type != NavigationMenuEntry.EntryType.BLANK) {		
				// The image URI is resolved to a drawable id through ResourceCache and used as the
				// button background.
				if (entry.image_uri.length() > 0)
				{
					DLog.v("Setting image");
					button.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(context, entry.image_uri));
				}

				button.setText(entry.name);
				button.setOnClickListener(this);

				if ((entry.icon_uri != null) && entry.icon_uri.length() > 0) {
					iconView.setImageURI(Uri.parse(entry.icon_uri));
					// An icon with no label is moved to the left edge and centred vertically; the
					// new params assume the icon's parent is a RelativeLayout.
					if (entry.name.length() == 0) {
						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						rlp.addRule(RelativeLayout.CENTER_VERTICAL);
						iconView.setLayoutParams(rlp);
					}
					iconUriByType.put(entry.type, entry.icon_uri);
				}

				iconByType.put(entry.type, iconView);
				entryForButton.put(button, entry);

				// Badges load only when a BADGE_RETRIEVER has been set; otherwise the miss is only
				// logged.
				if (entry.has_badge) {
					DLog.v("Found nav entry with badge");
					if (BADGE_RETRIEVER != null) {
						DLog.v("Loading badge");
						BADGE_RETRIEVER.retrieveBadgeForEntry(entry, (View) button.getParent());
					}
					else
						DLog.v("Tried to load badge but retirever is null");
				}
			}
		}

		// Case 2 has no break and falls into case 3, so two rows hide frames 5 to 12 and three
		// rows hide 7 to 12. Frames 5 and 6 are never set visible again, and other values change
		// nothing. The step runs once per column with the same result both times.
		switch (this.rows) {
		case 2:
			frame_5.setVisibility(View.GONE);
			frame_6.setVisibility(View.GONE);
		case 3:
			frame_7.setVisibility(View.GONE);
			frame_8.setVisibility(View.GONE);
			frame_9.setVisibility(View.GONE);
			frame_10.setVisibility(View.GONE);
			frame_11.setVisibility(View.GONE);
			frame_12.setVisibility(View.GONE);
			break;
		case 4:
			frame_7.setVisibility(View.VISIBLE);
			frame_8.setVisibility(View.VISIBLE);
			frame_9.setVisibility(View.GONE);
			frame_10.setVisibility(View.GONE);
			frame_11.setVisibility(View.GONE);
			frame_12.setVisibility(View.GONE);
			break;
		case 5:
			frame_7.setVisibility(View.VISIBLE);
			frame_8.setVisibility(View.VISIBLE);
			frame_9.setVisibility(View.VISIBLE);
			frame_10.setVisibility(View.VISIBLE);
			frame_11.setVisibility(View.GONE);
			frame_12.setVisibility(View.GONE);
			break;
		case 6:
			frame_7.setVisibility(View.VISIBLE);
			frame_8.setVisibility(View.VISIBLE);
			frame_9.setVisibility(View.VISIBLE);
			frame_10.setVisibility(View.VISIBLE);
			frame_11.setVisibility(View.VISIBLE);
			frame_12.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Perform the animation to show the navigation menu
	 */
	private void performShowAnimation() {
		// Chooses the show animation for the row count: 2, 3, 4 and 6 have their own resource, and
		// every other value uses the 5-row one.
		int resId = this.rows == 2 ? NavigationMenu.RESOURCE_ID_ANIMATION_SHOW_2
				: this.rows == 3 ? NavigationMenu.RESOURCE_ID_ANIMATION_SHOW_3
						: this.rows == 4 ? NavigationMenu.RESOURCE_ID_ANIMATION_SHOW_4
								: this.rows == 6 ? NavigationMenu.RESOURCE_ID_ANIMATION_SHOW_6
										: NavigationMenu.RESOURCE_ID_ANIMATION_SHOW_5;

		Animation show = AnimationUtils.loadAnimation(this.getContext(), resId);
		show.setAnimationListener(this);
		// Only this panel animation has the listener, so its end alone moves the state to
		// SHOWING_NOT_ANIMATING.
		this.showingView.startAnimation(show);

		Animation arrowShow = AnimationUtils.loadAnimation(this.getContext(), NavigationMenu.RESOURCE_ID_ANIMATION_ARROW_SHOW);
		// Fill before and after keep the arrow in its start pose before running and its end pose
		// after, so it stays turned while the menu is open.
		arrowShow.setFillEnabled(true);
		arrowShow.setFillBefore(true);
		arrowShow.setFillAfter(true);
		if(!NavigationMenu.TOGGLE_MODIFIED)
			this.buttonToggleShowing.startAnimation(arrowShow);
	}

	/**
	 * Perform a animation for hiding the nav
	 */
	private void performHideAnimation() {
		int resId = this.rows == 2 ? NavigationMenu.RESOURCE_ID_ANIMATION_HIDE_2
				: this.rows == 3 ? NavigationMenu.RESOURCE_ID_ANIMATION_HIDE_3
						: this.rows == 4 ? NavigationMenu.RESOURCE_ID_ANIMATION_HIDE_4
								: this.rows == 6 ? NavigationMenu.RESOURCE_ID_ANIMATION_HIDE_6
										: NavigationMenu.RESOURCE_ID_ANIMATION_HIDE_5;

		Animation hideAnimation = AnimationUtils.loadAnimation(this.getContext(), resId);
		hideAnimation.setAnimationListener(this);
		// fillAfter holds the panel in its final hidden pose until onAnimationEnd swaps in
		// hidingView, so the panel does not flash back into view.
		hideAnimation.setFillEnabled(true);
		hideAnimation.setFillAfter(true);
		this.showingView.startAnimation(hideAnimation);

		Animation arrowHide = AnimationUtils.loadAnimation(this.getContext(), NavigationMenu.RESOURCE_ID_ANIMATION_ARROW_HIDE);
		arrowHide.setFillEnabled(true);
		arrowHide.setFillBefore(true);
		arrowHide.setFillAfter(true);
		if(!NavigationMenu.TOGGLE_MODIFIED)
			this.buttonToggleShowing.startAnimation(arrowHide);
	}

	/**
	 * Reacts only to the animating states; the arrow animations have no listener, so only panel
	 * animations reach this method.
	 */
	public void onAnimationEnd(Animation animation) {
		switch (state) {
		case SHOWING_ANIMATING:
			state = State.SHOWING_NOT_ANIMATING;
			break;
		case HIDING_ANIMATING:
			state = State.HIDING_NOT_ANIMATING;
			// Now that the hide has finished, the collapsed layout replaces the expanded one.
			this.populate();
			break;
		}
	}

	/**
	 * Required by Animation.AnimationListener; repeats need no handling here.
	 */
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Required by Animation.AnimationListener; the state has already changed before the animation
	 * starts.
	 */
	public void onAnimationStart(Animation animation) {

	}
}
