/*
 * Builds a slide-out navigation list inside a FrameLayout. On construction it inflates the menu
 * layout and reads the menu XML config, taking it from a stored preference string when the
 * network-config flag is set and a string exists, and from a raw resource otherwise. Each accepted
 * entry becomes a MenuRow, and an anonymous adapter binds each row with a layout chosen by its row
 * type. Selection position, default launch ID, root ID and sponsor-logo visibility are static, so
 * every instance shares them. Row clicks update the selection and notify the listener, header link
 * buttons scroll the list, and images fetched asynchronously are posted back to the row that
 * carries the matching tag.
 */
package com.belravel.common.android.ui.menu.side;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for header link buttons, the item listener for list rows, and the
 * callback target for both image caches used in row binding.
 */
public class SideNavigationMenu extends FrameLayout implements View.OnClickListener,
	AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {
	
	/**
	 * When 0, populateEntries adds team-logo and sponsor rows from the top-level config flags, and
	 * getImageView prefers the config's sponsor URL over the entry URL; any other value relies on
	 * TEAM_LOGO and IMAGE entries in the item list instead.
	 */
	public static int MENU_XML_VERSION = 0;

	/**
	 * Preference file and key where a menu config XML string may be stored; loadEntries gives this
	 * string precedence over the bundled resource when network config is on.
	 */
	public static final String PREFS_FILE = "Navigation Menu Prefs File";
	public static final String PREFS_MENU_CONFIG = "Navigation Menu Prefs Menu Config";
	/**
	 * When true, radio rows and selected-state rendering use plain background colors instead of
	 * state drawables.
	 */
	public static boolean USE_LOW_MEMORY = false;
	/**
	 * Default implementation returns false for every URI; it can be replaced through this public
	 * static field.
	 */
	public static ImageTintCheck imageTintCheck = new ImageTintCheck() {
		
		@Override
		public boolean imageIsNotTinted(String menu_uri) {
			return false;
		}
	};
	
	// PRIVATE MEMBERS
	private NavigationMenu.NavigationMenuListener listener;
	
	// default launch ID
	private static String default_launch_id = "";
	
	// UI
	private ViewFormatter format = new ViewFormatter();
	
	// menu views
	private View menu;
	/**
	 * Bound to the adapter built in populateEntries; every selection change calls invalidateViews
	 * on it so rows are rebound with the new highlight.
	 */
	private ListView list;
	private ArrayListAdapter<MenuRow> listAdapter;
	
	/**
	 * Compared against each entry's position when an item row is bound, so the matching row is
	 * drawn as selected; being static, it is shared across every menu instance.
	 */
	protected static int currentMenuItemPos = 0;
	/**
	 * Defaults to "0" and is overwritten by the last accepted entry flagged as stack root during
	 * loadEntries.
	 */
	private static String ROOT_ID = "0";
	
	// sponsor logo data
	private boolean teamLogoEnabled;
	/**
	 * These three values all come from the SponsorLogoEnabled node: its boolean value, its Url
	 * attribute and its AlignTop attribute.
	 */
	private boolean sponsorLogoEnabled;
	private String sponsorLogoUrl;
	private boolean topAlignSponsorLogo;
	/**
	 * Read every time an image row is bound and again when a sponsor image arrives, so toggling it
	 * takes effect on the next rebind.
	 */
	public static boolean showSponsorLogo = true;

	// menu item data
	private ArrayList<NavigationSideMenuEntry> entries;
	/**
	 * Kept parallel to entries: index i holds the id of entries.get(i).
	 */
	private ArrayList<String> entryIds;
	
	// header link data
	private String link1;
	private String link2;
	
	// resource IDs
	public static int RESOURCE_ID_CONFIG_FILE = 0;
	/**
	 * Layout and view IDs are read during construction, so the host must assign them before
	 * creating the view. A value of 0 is treated as unset only for the selected color and the two
	 * text color IDs.
	 */
	public static int RESOURCE_ID_LIST = 0;
	public static int RESOURCE_ID_LAYOUT_MENU = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO = 0;
	
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO = 0;
	public static int RESOURCE_ID_MENU_LIST_ITEM_LABEL = 0;
	public static int RESOURCE_ID_MENU_LIST_ITEM_ICON = 0;
	public static int RESOURCE_ID_MENU_LIST_ITEM_INDICATOR = 0;
	public static int RESOURCE_ID_MENU_LIST_HEADER_IMAGE = 0;
	public static int RESOURCE_ID_MENU_LIST_HEADER_LABEL = 0;
	public static int RESOURCE_ID_MENU_LIST_HEADER_LINKS_IMAGE = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_0 = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_1 = 0;
	public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_2 = 0;
	public static int RESOURCE_ID_MENU_LIST_HEADER_BG = 0;
	public static int RESOURCE_ID_ITEM_BG_STATE = 0;
    public static int RESOURCE_ID_ITEM_BG_SELECTED = 0;
    public static int RESOURCE_ID_ITEM_BG_COLOR = 0;
    public static int RESOURCE_ID_ITEM_SELECTED_COLOR = 0;
    public static int RESOURCE_ID_TEXT_COLOR_SEL = 0;
    public static int RESOURCE_ID_TEXT_COLOR = 0;
    public static int RESOURCE_ID_IMAGE_VIEW = 0;
	public static int RESOURCE_ID_SPONSOR_LOGO_IMAGE = 0;
	
	// link buttons
	private ArrayList<View> link_buttons;
	/**
	 * Maps an entry's link_id to that entry's index in entries; onClick adds 1 to the index to get
	 * the list position to scroll to.
	 */
	private HashMap<String, Integer> link_map;
	
	// CONSTRUCTORS
	public SideNavigationMenu(Context context) {
		// Delegates to the three-argument constructor with no attributes and no default style.
		this(context, null, 0);
	}
	
	public SideNavigationMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Views must be loaded first, because populateEntries uses list and link_map. Entries must be
	 * loaded before populating, because populating iterates over them.
	 */
	public SideNavigationMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		DLog.v("Menu", "SideNavigationMenu constructor");
		
		loadViews();
		loadEntries();
		populateEntries();
	}
	
	/**
	 * 
	 * The default launch ID is set when reading the XML menu configuration
	 * The root ID is set when reading the XML menu configuration
	 * 
	 */
	
	public static String getDefaultLaunchId() {
		// Stays at the value set by the last loadEntries that found a default entry, otherwise
		// empty; it is static, so a newer config load overwrites it.
		return default_launch_id;
	}
	
	
	/**
	 * Returns the root of the slide menu 
	 * 
	 * @return
	 */
	public static String getNavigationRootId(){
		return ROOT_ID;
	}
	
	/**
	 * 
	 * Sets a listener to be notified of menu events
	 * 
	 * @param listener
	 */
	public void setListener(NavigationMenu.NavigationMenuListener listener) {
		// Receives item-click callbacks and, for radio rows, a callback each time a row view is
		// bound.
		this.listener = listener;
	}
	
	/**
	 * 
	 * Removes the listener to this menu view.
	 * Should be called before this view is destroyed.
	 * 
	 */
	public void removeListener() {
		// After removal, clicks still move the selection and redraw the list, but no one is
		// notified.
		this.listener = null;
	}
	
	/**
	 * 
	 * Loads menu entries and sponsor logo data
	 * from the XML configuration file
	 * 
	 */
	public void loadEntries() {
		
		// Uses the stored preference string when network config is on and a string is present; in
		// every other case it falls back to the raw XML resource.
		Node config = null;
		if(YinzMenuActivity.NETWORK_MENU_CONFIG) {
			SharedPreferences prefs = getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String menu_config_string = prefs.getString(PREFS_MENU_CONFIG, null);
			if(null == menu_config_string)
				config = NodeFactory.nodeFromRawXmlResource(getContext(), RESOURCE_ID_CONFIG_FILE);
			else
				config = NodeFactory.nodeFromString(menu_config_string);
		}
		else {
			config = NodeFactory.nodeFromRawXmlResource(getContext(), RESOURCE_ID_CONFIG_FILE);
		}

		// The URL and alignment are read as attributes of the same SponsorLogoEnabled child whose
		// boolean value enables the logo.
		this.sponsorLogoEnabled = config.getBooleanChildWithName("SponsorLogoEnabled");
		this.sponsorLogoUrl = config.getChildWithName("SponsorLogoEnabled").getAttributeWithName("Url");
		this.topAlignSponsorLogo = config.getChildWithName("SponsorLogoEnabled").getBooleanAttributeWithName("AlignTop");
		this.teamLogoEnabled = config.getBooleanChildWithName("TeamLogoEnabled");

		// position advances only for accepted entries, so rejected entries leave no gap. For
		// example, if A is accepted, B is rejected and C is accepted, A gets "0" and C gets "1".
		this.entries = new ArrayList<NavigationSideMenuEntry>();
		this.entryIds = new ArrayList<String>();
		int position = 0;
		ArrayList<Node> menu_entries;
		
		// Item nodes may sit directly under the root or inside an optional Items wrapper.
		if(!config.hasChildWithName("Items"))
		{
			menu_entries = config.getChildrenWithName("Item");
		}
		else {
			menu_entries = config.getChildWithName("Items").getChildrenWithName("Item");
		}
		
		for (Node entry_node : menu_entries) {
			NavigationSideMenuEntry entry = new NavigationSideMenuEntry(entry_node, String.valueOf(position));
			if(NavigationMenuEntry.validateFormFactorAndPlatform(entry)) {
				// If several entries are flagged as default, the last accepted one wins; the same
				// holds for stack root below.
				if (entry.is_default_launch) {
					default_launch_id = entry.id;
				}
				
				if (entry.is_stack_root){
					ROOT_ID = entry.id;
				}
				
				this.entries.add(entry);
				this.entryIds.add(entry.id);
				position++;
			}
		}
		
		// Link1 and Link2 are stored as the tags of the two header link buttons and are later
		// looked up in link_map.
		Node links = config.getChildWithName("Links");
		this.link1 = links.getTextForChild("Link1");
		this.link2 = links.getTextForChild("Link2");
	}
	
	
	/**
	 * Inflates the views used to support this menu
	 * Initializes all menu state, including links, buttons, and lists
	 */
	protected void loadViews() {
		// load views
		super.addView(menu = View.inflate(this.getContext(), RESOURCE_ID_LAYOUT_MENU, null));
		// The row-click listener is attached here, before any adapter exists; link_buttons and
		// link_map are created empty and filled during population and binding.
		list = (ListView) menu.findViewById(RESOURCE_ID_LIST);
		list.setOnItemClickListener(this);
		link_buttons  = new ArrayList<View>();
		link_map = new HashMap<String, Integer>();
	}
	
	/**
	 * Populates this menu with all the menu entries specified in the XML configuration file
	 * @see SideNavigationMenu#loadEntries()
	 */
	protected void populateEntries() {
		
		// Row order is: an optional team logo, an optional top sponsor, the entries in config
		// order, then an optional bottom sponsor. Logo and sponsor rows added here carry no entry.
		ArrayList<MenuRow> rows = new ArrayList<MenuRow>();
		
		DLog.v("XML version: " + MENU_XML_VERSION);
		// The synthetic team logo and sponsor rows come from the top-level config flags only when
		// MENU_XML_VERSION is 0.
		if (this.teamLogoEnabled && MENU_XML_VERSION==0) {

			rows.add(new MenuRow(MenuRow.RowType.TEAM_LOGO));
		}
		if(this.sponsorLogoEnabled && this.topAlignSponsorLogo && MENU_XML_VERSION==0)
			rows.add(new MenuRow(MenuRow.RowType.IMAGE));
		for(int i=0; i<entries.size(); i++) {
			NavigationSideMenuEntry entry = entries.get(i);
			if(NavigationMenuEntry.validateFormFactorAndPlatform(entry)) {
				DLog.v("Menu item: type: " + entry.name + " type: " + entry.type + " url: " + entry.url);
				// The stored value is the index i in entries, not the row index in the list.
				if(entry.link_id.length() != 0) {
					this.link_map.put(entry.link_id, i);
				}
				// A header becomes HEADER_LINKS when it declares links; that row's two buttons
				// scroll the list through link_map.
				if (entry.is_header) {
					rows.add(new MenuRow(entry, entry.has_links ? MenuRow.RowType.HEADER_LINKS : MenuRow.RowType.HEADER));
				}
				else if(entry.type == NavigationMenuEntry.EntryType.BLANK || entry.type == NavigationMenuEntry.EntryType.DIVIDER)
					rows.add(new MenuRow(entry, MenuRow.RowType.DIVIDER));
				else if(entry.type == NavigationMenuEntry.EntryType.TEAM_LOGO)
					rows.add(new MenuRow(entry, MenuRow.RowType.TEAM_LOGO));
				else if(entry.type == NavigationMenuEntry.EntryType.IMAGE)
					rows.add(new MenuRow(entry, MenuRow.RowType.IMAGE));
				else if(entry.type == NavigationMenuEntry.EntryType.RADIO) {
					rows.add(new MenuRow(entry, MenuRow.RowType.RADIO));
				}
				else {				
					rows.add(new MenuRow(entry, MenuRow.RowType.ITEM));
				}
			}

		}
		
		if(this.sponsorLogoEnabled && !this.topAlignSponsorLogo && MENU_XML_VERSION==0)
		{
			DLog.v("Adding MenuRow for sponsor");
			rows.add(new MenuRow(MenuRow.RowType.IMAGE));
		}
		// Captures the menu itself, because inside the anonymous adapter "this" refers to the
		// adapter.
		final SideNavigationMenu clickListener = this;
		
		this.listAdapter = new ArrayListAdapter<MenuRow>(this.getContext(), rows) {

			// Dispatches on row type. ITEM rows, and any type not matched above such as SUBITEM,
			// fall through to the plain item view.
			@Override
			protected View getView(final View view, final MenuRow object, int position) {
				
				View return_view = null;
				
				if(object.row_type == MenuRow.RowType.HEADER_LINKS) {
					return_view = getHeaderLinksView(view, object);
				}
				else if(object.row_type == MenuRow.RowType.HEADER) {
					return_view = getHeaderView(view, object);
				}
				else if(object.row_type == MenuRow.RowType.DIVIDER) {
					return_view = getDividerView(view, object);
				}
				else if(object.row_type == MenuRow.RowType.IMAGE) {
					return_view = getImageView(view, object);
				}
				else if(object.row_type == MenuRow.RowType.RADIO) {
					return_view = getRadioView(view, object);
				}	
				else if(object.row_type == MenuRow.RowType.TEAM_LOGO){
					return_view = getTeamLogoView(view, object);
				}
				else {
					return_view = getItemView(view, object);
				}
				
				
				return return_view;				
			}
			
			// A recycled view is reused as is. getItemViewType keys recycling by row type, so the
			// recycled view already has this row type's layout.
			private View getItemView(View view, MenuRow menurow) {
				
				View return_view = null;
				
				if(view == null)
					return_view = this.inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM, null);
				else
					return_view = view;

				TextView menu_item_text = (TextView)return_view.findViewById(RESOURCE_ID_MENU_LIST_ITEM_LABEL);
				menu_item_text.setText(menurow.entry.name);
				ImageView menu_item_icon = (ImageView) return_view.findViewById(RESOURCE_ID_MENU_LIST_ITEM_ICON);
				// Highlights the row when its entry position equals the shared currentMenuItemPos.
				setSelectedItemState(context, menurow.entry.position == currentMenuItemPos, menu_item_text, menu_item_icon, return_view);

				if (menurow.entry.icon_uri.length() > 0) {
					menu_item_icon.setVisibility(VISIBLE);
					// Picasso loads the icon asynchronously; an empty icon URI hides the icon but
					// keeps its space.
					Picasso.get().load(menurow.entry.icon_uri).into(menu_item_icon);
				} else {
					menu_item_icon.setVisibility(INVISIBLE);
				}
				
				// Tagging with the entry id lets onImageRetreived find this row by
				// findViewWithTag.
				return_view.setTag(menurow.entry.id);


				return return_view;
			}
			
			private View getRadioView(View view, MenuRow menurow) {
				
				View return_view = null;
				DLog.v("RADIO", "In getRadioView");
				
				if(view == null)
					return_view = this.inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO, null);
				else
					return_view = view;

				// Low-memory mode sets a flat background color; otherwise it sets the state
				// drawable.
				if(USE_LOW_MEMORY) {
					return_view.setBackgroundColor(context.getResources().getColor(RESOURCE_ID_ITEM_BG_COLOR));
				}
				else {
					return_view.setBackgroundResource(RESOURCE_ID_ITEM_BG_STATE);
				}
				
				format.formatTextView(return_view, RESOURCE_ID_MENU_LIST_ITEM_LABEL, menurow.entry.name);

				ImageView menu_item_icon = (ImageView) return_view.findViewById(RESOURCE_ID_MENU_LIST_ITEM_ICON);
				
				if (menurow.entry.icon_uri.length() > 0) {
					
					// A cached thumbnail is applied at once. Otherwise a fetch is started with the
					// entry as its payload, so the callback can find this row by entry id and set
					// the icon.
					if(ThumbnailCache.containsImageForUrl(menurow.entry.icon_uri)) {
						format.formatImageView(menu_item_icon, ThumbnailCache.cachedImageForUrl(menurow.entry.icon_uri));
					}
					else {
						ThumbnailCache.retreiveImage(null, menurow.entry.icon_uri, SideNavigationMenu.this, menurow.entry);
					}
				}
				else {
					menu_item_icon.setVisibility(INVISIBLE);
				}
				
				return_view.setTag(menurow.entry.id);
				//make sure the parent is notified
				if(listener != null) {
					// The listener is notified on every bind, including binds of recycled views.
					listener.navigationViewProvided(menurow.entry, return_view);
				}
				return return_view;
			}

			private View getHeaderLinksView(View view, MenuRow menurow) {
				
				View return_view = null;
				
				if(view == null)
					return_view = this.inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS, null);
				else
					return_view = view;
				
				NavigationSideMenuEntry entry = (NavigationSideMenuEntry)menurow.entry;
				
				if (entry.bg_uri.length() > 0) {
					// The header's background drawable goes onto the first child view, not onto
					// the row itself.
					return_view.findViewById(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_0).setBackgroundResource(ResourceCache.retrieveDrawableResourceId(context, entry.bg_uri));
				}
				
				View one = return_view.findViewById(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_1);
				// The two buttons are tagged with the Link1 and Link2 ids and recorded in
				// link_buttons; onClick ignores any view not in that list.
				one.setOnClickListener(clickListener);
				one.setTag(link1);
				link_buttons.add(one);
				
				View two = return_view.findViewById(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_2);
				two.setOnClickListener(clickListener);
				two.setTag(link2);
				link_buttons.add(two);
				
				return_view.setTag(menurow.entry.id);

				return return_view;
			}
			
			// In version 0 the config-level sponsor URL is used; otherwise the entry's own URL is
			// used. If neither is set, no image is loaded.
			private View getImageView(View view, MenuRow menurow)
			{
				View return_view = null;

				if(view == null)
					return_view = this.inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE, null);
				else
					return_view = view;

				if(MENU_XML_VERSION == 0 && SideNavigationMenu.this.sponsorLogoUrl != null && SideNavigationMenu.this.sponsorLogoUrl.length() > 0)
				{
					DLog.v("Menu", "xml version 0, Sponsor logo url = " + SideNavigationMenu.this.sponsorLogoUrl);
					ImageView image_view = (ImageView)return_view.findViewById(RESOURCE_ID_IMAGE_VIEW);
					if(ImageCache.containsImageForUrl(sponsorLogoUrl)) {
						format.formatImageView(image_view, ImageCache.cachedImageForUrl(sponsorLogoUrl));
						image_view.setVisibility(VISIBLE);
					} else {
						// The payload is the row type name "IMAGE", which onImageRetreived uses
						// both to find this row and to choose RESOURCE_ID_IMAGE_VIEW as the
						// target.
						ImageCache.retreiveImage(null, sponsorLogoUrl, SideNavigationMenu.this, menurow.row_type.name());
					}
				}
				else if(menurow.entry != null && menurow.entry.url != null && menurow.entry.url.length() > 0)
				{
					DLog.v("Menu", "Sponsor logo url = " + menurow.entry.url);
					ImageView image_view = (ImageView)return_view.findViewById(RESOURCE_ID_IMAGE_VIEW);
					if(ImageCache.containsImageForUrl(menurow.entry.url)) {
						format.formatImageView(image_view, ImageCache.cachedImageForUrl(menurow.entry.url));
						image_view.setVisibility(VISIBLE);
					}
					else {
						ImageCache.retreiveImage(null, menurow.entry.url, SideNavigationMenu.this, menurow.row_type.name());
					}
				}
				// The row type name is the tag that the image callback searches for, so the
				// callback finds the first such view in the list.
				return_view.setTag(menurow.row_type.name());
				return_view.setVisibility(showSponsorLogo ? VISIBLE : GONE);
				
				return return_view;
			}
			
			// A team logo row needs no data binding; its layout is shown as inflated.
			private View getTeamLogoView(View view, MenuRow menurow) {
				View return_view = view;
				
				if(return_view == null)
					return_view = this.inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO, null);
				
				return return_view;
			}

			private View getHeaderView(View view, MenuRow menurow) {
				
				View return_view = null;
				
				if(view == null)
					return_view = this.inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER, null);
				else
					return_view = view;
				
				NavigationSideMenuEntry entry = (NavigationSideMenuEntry)menurow.entry;
				
				if (entry.bg_uri.length() > 0) {
					return_view.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(context, entry.bg_uri));
				} 
				
				format.formatTextView(return_view, RESOURCE_ID_MENU_LIST_HEADER_LABEL, menurow.entry.name);
				
				ImageView icon = (ImageView) return_view.findViewById(RESOURCE_ID_MENU_LIST_HEADER_IMAGE);
				
				if (menurow.entry.icon_uri.length() > 0) {
					
					// The header icon is decoded synchronously from a named resource; if no bitmap
					// is found, the icon is hidden.
					Bitmap bitmap = ResourceCache.retrieveBitmapResource(context, menurow.entry.icon_uri);

					if(bitmap != null) {
						icon.setImageBitmap(bitmap);
						icon.setVisibility(View.VISIBLE);
					}
					else {
						icon.setVisibility(View.GONE);
					}

				}
				else {
					icon.setVisibility(View.GONE);
				}
				
				return_view.setTag(menurow.entry.id);

				return return_view;
			}

			private View getDividerView(View view, MenuRow menurow) {
				View return_view = null;
				
				if(view == null)
					return_view = this.inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER, null);
				else
					return_view = view;
				
				NavigationSideMenuEntry entry = (NavigationSideMenuEntry)menurow.entry;
				
				// A background drawable takes precedence over a color, and a bg_color of -1 leaves
				// the background unchanged.
				if (entry.bg_uri.length() > 0) {
					return_view.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(context, entry.bg_uri));
				} else if (entry.bg_color != (-1)){
					return_view.setBackgroundColor(entry.bg_color);
				}
					
				
				format.formatTextView(return_view, RESOURCE_ID_MENU_LIST_HEADER_LABEL, menurow.entry.name);
				
				ImageView icon = (ImageView) return_view.findViewById(RESOURCE_ID_MENU_LIST_HEADER_IMAGE);
				
				// The divider layout may lack the header image view, so it is null-checked before
				// being hidden.
				if (icon != null) {
					icon.setVisibility(View.GONE);
				}

				return_view.setTag(menurow.entry.id);
				
				return return_view;
			}
			
			// Divider and team logo rows are disabled, so ListView does not report clicks on them.
			@Override
			public boolean isEnabled(int position) {
				MenuRow menu_row = this.itemAtIndex(position);
				return !(menu_row.row_type == MenuRow.RowType.DIVIDER || menu_row.row_type == MenuRow.RowType.TEAM_LOGO);
			}

			// There is one view type per RowType (eight in total), and each row's ordinal is its
			// type, so recycled views always match the layout of the row type.
			@Override
			public int getViewTypeCount() {
				return MenuRow.RowType.values().length;
			}

			@Override
			public int getItemViewType(MenuRow object) {
				return object.row_type.ordinal();
			}
			
		};
		// invalidateViews forces every visible row to rebind against the new adapter.
		this.list.setAdapter(this.listAdapter);
		this.list.invalidateViews();
	}
	
	/**
	 * 
	 * Control specific values that are necessary for setting the currently
	 * selected menu item.
	 * 
	 * @param label - the menu title
	 * @param icon - the menu icon
	 * @param view - the menu row view
	 * 
	 */
	protected void setSelectedItemState(Context c, boolean selected, TextView label,
			ImageView icon, View view) {
		DLog.v("menu image", "calling setSelectedItemState2");
		// A nonzero selected-color ID, or low-memory mode, selects flat colors; otherwise the
		// selected or state drawable is used. Text and icon tinting apply only when both text
		// color IDs are nonzero.
		if (USE_LOW_MEMORY || RESOURCE_ID_ITEM_SELECTED_COLOR != 0) {
			int selected_color = c.getResources().getColor(RESOURCE_ID_ITEM_SELECTED_COLOR);
			int non_selected_color = c.getResources().getColor(RESOURCE_ID_ITEM_BG_COLOR);
			view.setBackgroundColor(selected ? selected_color : non_selected_color);
		} else {
			view.setBackgroundResource(selected ? RESOURCE_ID_ITEM_BG_SELECTED : RESOURCE_ID_ITEM_BG_STATE);
		}
		
		if (null != label)
			label.setSelected(selected);
		
		if (0 != RESOURCE_ID_TEXT_COLOR && 0 != RESOURCE_ID_TEXT_COLOR_SEL) {
		
			int sel_color = c.getResources().getColor(RESOURCE_ID_TEXT_COLOR_SEL);
			int desel_color = c.getResources().getColor(RESOURCE_ID_TEXT_COLOR);
	
			if (null != icon)
				icon.setColorFilter(selected ? sel_color : desel_color);
			if (null != label)
				label.setTextColor(selected ? sel_color : desel_color);
		}
	}
	
	protected void setSelectedItemState(Context c, boolean selected, View view) {
		DLog.v("menu image", "calling setSelectedItemState1");
		// Looks up the label and icon inside the row view and passes them on; either may be null,
		// and the full overload checks both.
		TextView label = (TextView) view.findViewById(RESOURCE_ID_MENU_LIST_ITEM_LABEL);
		ImageView icon = (ImageView) view.findViewById(RESOURCE_ID_MENU_LIST_ITEM_ICON);
		setSelectedItemState(c, selected, label, icon, view);
	}
	
	
	/**
	 * 
	 * Overrides and handles the current menu item position for the menu list.
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		// Rows are rebound so that the highlight moves to the entry whose position matches.
		currentMenuItemPos = position;
		this.list.invalidateViews();
	}
	
	/**
	 * 
	 * Gets the current menu item position for the menu list
	 * 
	 * @return
	 */
	public int getPosition() {
		return currentMenuItemPos;
	}
	

	/**
	 * 
	 * Shows or hides the sponsor logo row and redraws the menu list
	 * 
	 * @param isVisible True when sponsor logo should be shown, false otherwise
	 */
	public void updateSponsorLogo(boolean isVisible) {
		// Stored statically, so every instance shows or hides its sponsor rows on the next bind.
		showSponsorLogo = isVisible;
		this.list.invalidateViews();
	}
	
	
	// LISTENERS
	
	@Override
	public void onImageRetreived(String url, final Bitmap retreived_bitmap, Object object) {
		//A null handler means this view is no longer attached, so nothing is posted
		Handler h = this.getHandler();
		// A String payload is a view tag, and only the "IMAGE" tag maps to an image view ID; any
		// other string leaves res_id at 0, so nothing is posted. An entry payload targets the icon
		// of the row tagged with its id.
		if (null == list)
			return;
		
		View v = null;
		int res_id = 0;
		if (object instanceof String) {
			String s = ((String)object);
			if (null == s || s.length() == 0)
				return;
			try {
				v = list.findViewWithTag(s);
				res_id = s.equals(MenuRow.RowType.IMAGE.name()) ? RESOURCE_ID_IMAGE_VIEW : 0;
			} catch (NullPointerException e) {
				DLog.e("Error retrieving image: " + url, e);
				return;
			}
		}
		else if(object instanceof NavigationMenuEntry) {
			try{
				NavigationMenuEntry entry = (NavigationMenuEntry) object;
				if(entry.id != null) {
		            v = list.findViewWithTag(entry.id);
					res_id = RESOURCE_ID_MENU_LIST_ITEM_ICON;
				}
			} catch (NullPointerException e) {
				DLog.e("NPE while setting menu resource ID", e);
			}
		}
		
		// The view update is posted to the view's handler so it runs on the thread that owns the
		// view. The image row's visibility is then re-applied from showSponsorLogo.
		if (null != v && null != retreived_bitmap && 0!=res_id && null != h) {
			final View row_view = v;
			final int image_res_id = res_id;
			h.post(new Runnable() {
				
				@Override
				public void run() {
					View viewToReturn = format.formatImageView(row_view, image_res_id, retreived_bitmap, true);
					if(viewToReturn != null && image_res_id == RESOURCE_ID_IMAGE_VIEW) {
						DLog.v("Market", "SHOWING MENU TEAM_LOGO in onImageRetrieved: " + showSponsorLogo);
						viewToReturn.setVisibility(showSponsorLogo ? VISIBLE : GONE);						
					}
				}
			});
		}
	}
	
	/**
	 * Synthetic rows such as the config-level logo or sponsor have no entry and are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		MenuRow menurow = listAdapter.itemAtIndex(position);
		
		NavigationMenuEntry clicked_entry = menurow.entry;
		if(clicked_entry == null) return;
		
		// Radio clicks do not move the selection, but the clicked row is still highlighted at once
		// and the listener is notified.
		if(clicked_entry.type != NavigationMenuEntry.EntryType.RADIO) {
			currentMenuItemPos = clicked_entry.position;
		}
		this.setSelectedItemState(getContext(), true, v);
		list.invalidateViews();
		DLog.v("Clicked nav menu row and found entry: " + (clicked_entry!=null));
		if(clicked_entry != null && listener != null) {
			listener.navigationItemClicked(clicked_entry);
		}
	}
	
	/**
	 * Resolves the button's link tag to an entry index and scrolls one row past it. For example,
	 * an index of 3 scrolls to list position 4.
	 */
	@Override
	public void onClick(View v) {
		if(link_buttons.contains(v)) {
			String link_id = (String) v.getTag();
			
			Integer position = link_map.get(link_id);
			if (position == null)
				return;
			
			try {
				// fall back to setSelection where smooth scrolling is unavailable
				list.smoothScrollToPosition(position + 1);
			} catch (NoSuchMethodError e) {
				list.setSelection(position + 1);
			}
		}
	}
	
	public void cleanUp() {
	}
	
	
	// data structure that holds all data
	// required to display a single menu row view
	public static class MenuRow {
		
		/**
		 * Ordinals serve as adapter view types, so adding, removing or reordering constants
		 * changes the view type count and the recycling keys.
		 */
		public enum RowType {
			ITEM,
			HEADER,
			HEADER_LINKS,
			DIVIDER,
			RADIO,
			SUBITEM,
			IMAGE,
			TEAM_LOGO,
		}
		
		public RowType row_type;
		/**
		 * Null for the synthetic logo and sponsor rows built with the type-only constructor.
		 */
		public NavigationMenuEntry entry;
		public String heading;
		
		public MenuRow(NavigationMenuEntry entry, RowType type) {
			this.entry = entry;
			this.row_type = type;
		}
		
		public MenuRow(MenuRow.RowType menu_row_type) {
			this.row_type = menu_row_type;
		}
	}
	
	public interface ImageTintCheck {
		public boolean imageIsNotTinted(String menu_uri);
	}
}
