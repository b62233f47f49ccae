/*
 * Builds a side navigation menu as an expandable list from an XML menu config and keeps it in step
 * with the user's favourite team. loadEntries parses the config into entries and static settings.
 * It reads the stored network copy when NETWORK_MENU_CONFIG allows and one exists, otherwise the
 * bundled raw resource. loadViews inflates the layout and finds the list; populateEntries then
 * maps each valid entry to a typed row and binds the inner adapter, so it needs both steps done
 * first. Favourite team data lives in static fields shared by all instances, loaded from
 * preferences and changed by RxBus events that redraw the list. Clicks update currentMenuItemPos
 * and notify the listener, and image cache callbacks fill row images on the view's handler.
 */
package com.belravel.common.android.ui.menu.side;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.bus.events.MenuTabsLoadCompleteEvent;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuCardsEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Pair;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Registers itself as the click, group-click, child-click and image-cache listener, so the list
 * and the image caches call back into this instance.
 */
public class ExpandableNavigationMenu extends SideNavigationMenu implements View.OnClickListener, ImageCache.ImageCacheListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener
{

    /**
     * Top-level entries in display order after loadEntries; for card configs this includes header
     * entries placed just before their cards. popEntries and setSubscriber change it and then
     * rebuild the rows.
     */
    public ArrayList<NavigationSideMenuEntry> entries;

    private NavigationMenu.NavigationMenuListener listener;

    private boolean sponsorLogoEnabled;

    /**
     * Read from the Url attribute of the SponsorLogoEnabled element; when non-empty, getImageView
     * loads this URL in preference to the row's own url.
     */
    private String sponsorLogoUrl;

    /**
     * When true and MENU_XML_VERSION is 0, populateEntries puts a TEAM_LOGO row ahead of all entry
     * rows.
     */
    private boolean teamLogoEnabled;

    private View menu;

    private ExpandableListAdapter listAdapter;

    /**
     * One row per group of the expandable list, rebuilt from entries on every populateEntries call
     * and handed to the adapter by reference.
     */
    private ArrayList<ExpandableMenuRow> rows;

    private ExpandableListView list;

    private LayoutInflater inflater;

    private ViewFormatter format;

    /**
     * Count of top-level config nodes before form factor filtering, compared against a size in
     * isSimpleBottomNav.
     */
    private static int navIndexItemCount;

    /**
     * Set to true when a loaded entry's url contains MENU_OPEN; loadEntries does not reset it to
     * false.
     */
    private static boolean moreMenuFromCards = false;

    /**
     * The running position counter at the moment the MENU_OPEN entry was read; stays -1 until one
     * is found.
     */
    private static int moreFromCardsIndex = -1;

    /**
     * Id of the last entry flagged as default launch; an empty string until loadEntries finds one.
     */
    private static String default_launch_id = "";

    /**
     * Group position of the expanded parent row, or -1 when none. It is static so the expansion
     * survives a rebuild and is reapplied at the end of populateEntries.
     */
    private static int expandedMenuPos = -1;

    public static String headerImageUrl = "";

    /**
     * Set from the Style block's OpenAnimation text; is3dMoreMenu reads it only when no Data block
     * was loaded.
     */
    public static boolean enable3dMenu = false;

    /**
     * Set from the Style block's UseBottomNavigation, defaulting to true when that element is
     * absent; also decides whether the first cards get header entries.
     */
    public static boolean enableBottomNavBar = true;

    public static String backgroundImageUrl3d;

    public static String menuBackground3d = "";

    /**
     * Format string taking the favourite team tricode in lower case to build a team icon URL;
     * empty until a caller assigns it.
     */
    public static String teamIconUrlFormatString = "";

    /**
     * Favourite team fields are static, so every instance shares them; loaded from default shared
     * preferences in the constructor and changed by the bus subscriptions.
     */
    private static String teamId;

    private static String teamName;

    private static String teamTriCode;

    /**
     * The url a TEAM_LIST entry held before onGroupClick rewrote it to the favourite team, kept so
     * the url can be restored after the team is removed.
     */
    private static String teamOriginalUrl;

    /**
     * Key/value pairs from the config's Data block; an entry with a FormFactors attribute is
     * stored under Key + "_" + FormFactors, e.g. Key BackgroundImage with FormFactors t becomes
     * "BackgroundImage_t". While null, the static getters fall back to Style values.
     */
    private static HashMap<String, String> data;

    /**
     * Both subscriptions are cancelled by cleanUp and re-created by setPosition, so each call to
     * setPosition leaves one fresh pair registered.
     */
    private Subscription subscription;

    private Subscription removeSubscription;

    /**
     * Id of the entry flagged as stack root; "0" until loadEntries finds one.
     */
    private static String ROOT_ID = "0";

    /**
     * These preference keys also serve as the Pair keys on the bus that update the matching team
     * field.
     */
    public static final String PREFS_FAVORITE_TEAM_ID = "Home activity shared prefs favorite team id";

    public static final String PREFS_FAVORITE_TEAM_NAME = "Home activity shared prefs favorite team name";

    public static final String PREFS_FAVORITE_TEAM_TRICODE = "Home activity shared prefs favorite team tricode";

    /**
     * State sets for group rows: index 0 holds the empty state, index 1 the expanded and selected
     * states.
     */
    private static final int[] EMPTY_STATE_SET = { android.R.attr.state_empty };

    private static final int[] GROUP_EXPANDED_STATE_SET = { android.R.attr.state_expanded, android.R.attr.state_selected };

    private static final int[][] GROUP_STATE_SETS = { EMPTY_STATE_SET, GROUP_EXPANDED_STATE_SET };

    /**
     * Layout and drawable ids default to 0 and are assigned by the app before the adapter inflates
     * or styles any row with them.
     */
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD = 0;

    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD = 0;

    public static int RESOURCE_ID_RADIO_CHILD_ICON = 0;

    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT = 0;

    public static int RESOURCE_ID_ITEM_EXPAND_ICON = 0;

    public static int RESOURCE_ID_ITEM_PARENT_BG_STATE = 0;

    public static int RESOURCE_ID_ITEM_CHILD_BG_STATE = 0;

    public static int RESOURCE_ID_ITEM_PARENT_BG_EXPANDED = 0;

    public static int RESOURCE_ID_EXPAND_ICON_COLLAPSED = 0;

    public static int RESOURCE_ID_EXPAND_ICON_EXPANDED = 0;

    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING = 0;

    /**
     * The heading ids have no initializer, so they also start at 0 until assigned.
     */
    public static int RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON;

    public static int RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL;

    public static int RESOURCE_ID_MENU_LIST_ITEM_HEADING_INDICATOR;

    private String link1, link2;
    /**
     * onClick scrolls the list when the clicked view is in link_buttons, looking up its tag in
     * link_map to get a list position.
     */
    private ArrayList<View> link_buttons;
    private HashMap<String, Integer> link_map;

    public static String getDefaultLaunchId()
    {
        return default_launch_id;
    }

    /**
     * With a Data block, only an AndroidBottomNav value of "true" in any case enables it, and a
     * missing key gives false rather than the Style default; without Data the Style value is used.
     */
    public static boolean isBottomNav()
    {
        if (data != null)
        {
            String bottomNavEnabled = data.get("AndroidBottomNav");
            if (bottomNavEnabled != null)
                return bottomNavEnabled.equalsIgnoreCase("true");
            else
                return false;
        }
        else
            return enableBottomNavBar;
    }

    /**
     * With a Data block, only an Animation value of "3dOpen" in any case enables it, and a missing
     * key gives false; without Data the Style OpenAnimation result is used.
     */
    public static boolean is3dMoreMenu()
    {
        if (data != null)
        {
            String animationType = data.get("Animation");
            if (animationType != null)
                return animationType.equalsIgnoreCase("3dOpen");
            else
                return false;
        }
        else
            return enable3dMenu;
    }

    /**
     * The plain BackgroundImage key wins; otherwise the form factor key is chosen, "_t" on tablets
     * and "_m" otherwise, which returns null when that key is absent. Without a Data block the
     * Style BackgroundImage is returned.
     */
    public static String getBackgroundImageUrl()
    {
        if (data != null)
            if (data.containsKey("BackgroundImage"))
                return data.get("BackgroundImage");
            else
            {
                if (BaseConfig.isTabletApp)
                    return data.get("BackgroundImage_t");
                else
                    return data.get("BackgroundImage_m");
            }
        else
            return backgroundImageUrl3d;
    }

    public ExpandableNavigationMenu(Context context)
    {
        this(context, null);
    }

    public ExpandableNavigationMenu(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Every constructor overload ends here, reloading the shared static team fields from
     * preferences and registering the two bus subscriptions.
     */
    public ExpandableNavigationMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        DLog.v("Menu", "Expandable constructor");

        inflater = LayoutInflater.from(getContext());
        format = new ViewFormatter();
        // getString with a null default leaves each team field null when the preference was never
        // written.
        teamId = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_FAVORITE_TEAM_ID, null);
        teamTriCode = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_FAVORITE_TEAM_TRICODE, null);
        teamName = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_FAVORITE_TEAM_NAME, null);

        // For each pair, a key equal to one of the three preference keys with a String value
        // updates that field; other keys and non-String values are ignored. The redraw runs once
        // after all pairs and dereferences list, which loadViews sets.
        subscription = RxBus.getInstance().register(Pair[].class, new Action1<Pair[]>()
        {
            @Override
            public void call(Pair[] pair)
            {
                for (Pair info : pair)
                    if (info.getKey().equals(PREFS_FAVORITE_TEAM_ID))
                    {
                        if (info.getValue() instanceof String)
                            teamId = (String) info.getValue();
                    }
                    else if (info.getKey().equals(PREFS_FAVORITE_TEAM_NAME))
                    {
                        if (info.getValue() instanceof String)
                            teamName = (String) info.getValue();
                    }
                    else if (info.getKey().equals(PREFS_FAVORITE_TEAM_TRICODE))
                    {
                        if (info.getValue() instanceof String)
                            teamTriCode = (String) info.getValue();
                    }

                list.invalidateViews();
            }
        });

        // Only the exact string "remove favorite team" clears all three team fields; any other
        // String posted on the bus is ignored.
        removeSubscription = RxBus.getInstance().register(String.class, new Action1<String>()
        {
            @Override
            public void call(String obj)
            {
                if (obj.equals("remove favorite team"))
                {
                    teamId = null;
                    teamName = null;
                    teamTriCode = null;
                    list.invalidateViews();
                }
            }
        });

    }

    @Override
    public void cleanUp()
    {
        if (subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
            DLog.v("RXBUS", "subscription.unsubscribe()");
        }
        if (removeSubscription != null && !removeSubscription.isUnsubscribed())
        {
            removeSubscription.unsubscribe();
            DLog.v("RXBUS", "removeSubscription.unsubscribe()");
        }

    }

    @Override
    public void setListener(NavigationMenu.NavigationMenuListener listener)
    {
        this.listener = listener;
    }



    public static String getNavigationRootId()
    {
        return ROOT_ID;
    }

    @Override
    public void loadEntries()
    {
        Node i;
        // The stored network config is used only when the flag is on and a config string has been
        // saved; in every other case the raw resource is parsed.
        if (YinzMenuActivity.NETWORK_MENU_CONFIG)
        {
            SharedPreferences prefs = getContext().getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE);
            String menuConfigString = prefs.getString("Navigation Menu Prefs Menu Config", null);

            if (menuConfigString == null) // No new data yet, use from xml file baked in apk
                i = NodeFactory.nodeFromRawXmlResource(getContext(), RESOURCE_ID_CONFIG_FILE);
            else
            //Use the new network data for menu config
                i = NodeFactory.nodeFromString(menuConfigString);

        }
        else
        // Use from xml file baked in apk
            i = NodeFactory.nodeFromRawXmlResource(getContext(), RESOURCE_ID_CONFIG_FILE);

        sponsorLogoEnabled = i.getBooleanChildWithName("SponsorLogoEnabled");
        // The logo's enable flag and its URL both come from the same SponsorLogoEnabled element.
        sponsorLogoUrl = i.getChildWithName("SponsorLogoEnabled").getAttributeWithName("Url");

        teamLogoEnabled = i.getBooleanChildWithName("TeamLogoEnabled");

        entries = new ArrayList<NavigationSideMenuEntry>();

        // data is replaced only when the config has a Data block; with several entries for the
        // same stored key, the last one wins.
        if (i.hasChildWithName("Data"))
        {
            data = new HashMap<>();
            ArrayList<Node> dataEntries = i.getChildWithName("Data").getChildrenWithName("Entry");
            for (Node entry : dataEntries)
            {
                if (entry.hasAttributeWithName("FormFactors"))
                {
                    String entryKey = entry.getAttributeWithName("Key");
                    data.put(entryKey + "_" + entry.getAttributeWithName("FormFactors"), entry.getAttributeWithName("Value"));
                }
                else
                {
                    data.put(entry.getAttributeWithName("Key"), entry.getAttributeWithName("Value"));
                }
            }
        }
        if (i.hasChildWithName("Style"))
        {
            Node style = i.getChildWithName("Style");
            String animation_type = style.getTextForChild("OpenAnimation");
            // This match is case-sensitive, unlike is3dMoreMenu's check of the Data value.
            if (animation_type.equals("3dOpen"))
                enable3dMenu = true;
            else
                enable3dMenu = false;
            if (style.hasChildWithName("UseBottomNavigation"))
                enableBottomNavBar = style.getBooleanChildWithName("UseBottomNavigation");
            else
                enableBottomNavBar = true;
            backgroundImageUrl3d = style.getTextForChild("BackgroundImage");
            headerImageUrl = style.getTextForChild("HeaderImage");
        }
        ArrayList<Node> node_list;
        boolean is_card_menu;

        // Cards/Card takes precedence, then Items/Item, then Item elements directly under the
        // root.
        if (i.hasChildWithName("Cards"))
        {
            is_card_menu = true;
            node_list = i.getChildWithName("Cards").getChildrenWithName("Card");
        }
        else
        {
            is_card_menu = false;
            if (i.hasChildWithName("Items"))
            {
                node_list = i.getChildWithName("Items").getChildrenWithName("Item");
            }
            else
                node_list = i.getChildrenWithName("Item");
        }

        // number of items in top level nav, used by BottomNavigation
        navIndexItemCount = node_list.size();
        // position is advanced only for entries that pass validation, so kept entries get
        // consecutive ids starting at "0".
        int position = 0;

        // Collects header entries and card or item entries in the order they will be shown; it
        // replaces entries after the loop.
        ArrayList<NavigationSideMenuEntry> cardHeaders = new ArrayList<>();

        for (Node n : node_list)
        {
            NavigationSideMenuEntry new_entry;
            if (is_card_menu)
            {
                NavigationSideMenuCardsEntry cardEntry = new NavigationSideMenuCardsEntry(n, String.valueOf(position));

                // No header is made for cards while bottom navigation is on and the position is
                // within the bottom bar count. If that integer is 4, positions 0 to 4 get none and
                // position 5 onward may get one. Cards with an empty header title get none either.
                if (enableBottomNavBar && position <= this.getResources().getInteger(YinzMenuActivity.RESOURCE_BOTTOM_BAR_ITEMS))
                {
                    //do nothing.
                }
                else if (TextUtils.isEmpty(cardEntry.header.title))
                {
                    //do nothing
                }
                else
                {
                    // The header entry shares its card's position id and is added before the card
                    // itself.
                    cardHeaders.add(new NavigationSideMenuEntry(cardEntry, String.valueOf(position), true));
                }
                new_entry = new NavigationSideMenuEntry(cardEntry, String.valueOf(position), false);
            }
            else
            {
                new_entry = new NavigationSideMenuEntry(n, String.valueOf(position));
            }

            // Entries not meant for this form factor or platform are dropped and do not take up a
            // position.
            if (!NavigationMenuEntry.validateFormFactorAndPlatform(new_entry))
                continue;

            // If it is the default launch tab
            if (new_entry.is_default_launch)
            {
                // If several entries are flagged, the last one read becomes the default launch id.
                default_launch_id = new_entry.id;
            }

            // if it is the stack root tab
            if (new_entry.is_stack_root)
                ROOT_ID = new_entry.id;

            // if "more dropdown" is configured in cards
            if (new_entry.url != null && new_entry.url.contains("MENU_OPEN"))
            {
                // Records that the more menu is configured through an entry url, and where.
                moreMenuFromCards = true;
                moreFromCardsIndex = position;
            }

            cardHeaders.add(new_entry);

            position++;
        }
        entries = cardHeaders;

        // The config is expected to hold a Links element with Link1 and Link2 texts.
        Node links = i.getChildWithName("Links");
        link1 = links.getTextForChild("Link1");
        link2 = links.getTextForChild("Link2");

    }

    @Override
    protected void loadViews()
    {
        menu = inflate(getContext(), RESOURCE_ID_LAYOUT_MENU, null);
        super.addView(menu);

        DLog.v("MENU", "Setting up expandable navigation menu list");

        // If we are using a custom layout this may be deliberately null
        list = (ExpandableListView) menu.findViewById(RESOURCE_ID_LIST);
        // Item clicks route to this instance's item click handling; group and child click
        // listeners are attached later, in populateEntries.
        list.setOnItemClickListener(this);

        link_buttons = new ArrayList<View>();
        link_map = new HashMap<String, Integer>();

    }

    @Override
    protected void populateEntries()
    {

        rows = new ArrayList<ExpandableMenuRow>();
        // The type-only constructor leaves this row's entry null, so its view comes from the team
        // logo layout alone.
        if (teamLogoEnabled && MENU_XML_VERSION == 0)
            rows.add(new ExpandableMenuRow(ExpandableMenuRow.ExpandableRowType.TEAM_LOGO));

        for (int i = 0; i < entries.size(); i++)
        {
            NavigationSideMenuEntry entry = entries.get(i);
            if (entry != null)
            {

                if(!TextUtils.isEmpty(entry.name))
                    DLog.v("Menu", "Entry populating: " + entry.name + " id: " + entry.id + " url: " + entry.url);

                if (NavigationMenuEntry.validateFormFactorAndPlatform(entry))
                {
                    // Explicit entry types are matched first; remaining leaf entries become
                    // HEADING or ITEM by is_header, and entries with children become PARENT.
                    if (entry.type == NavigationMenuEntry.EntryType.DIVIDER)
                        rows.add(new ExpandableMenuRow(entry, ExpandableMenuRow.ExpandableRowType.DIVIDER));
                    else if (entry.type == NavigationMenuEntry.EntryType.TEAM_LOGO)
                        rows.add(new ExpandableMenuRow(entry, ExpandableMenuRow.ExpandableRowType.TEAM_LOGO));
                    else if (entry.type == NavigationMenuEntry.EntryType.IMAGE)
                        rows.add(new ExpandableMenuRow(entry, ExpandableMenuRow.ExpandableRowType.IMAGE));
                    else if (entry.type == NavigationMenuEntry.EntryType.RADIO)
                        rows.add(new ExpandableMenuRow(entry, ExpandableMenuRow.ExpandableRowType.RADIO));
                    else if (!entry.has_children)
                    {
                        if (entry.is_header)
                            rows.add(new ExpandableMenuRow(entry, ExpandableMenuRow.ExpandableRowType.HEADING));
                        else
                            rows.add(new ExpandableMenuRow(entry, ExpandableMenuRow.ExpandableRowType.ITEM));
                    }
                    else
                        rows.add(new ExpandableMenuRow(entry, ExpandableMenuRow.ExpandableRowType.PARENT));
                }
            }
        }

        // The sponsor image row goes last, and only when MENU_XML_VERSION is 0, the logo is
        // enabled and either in-market gating is off or the app is in market.
        if (MENU_XML_VERSION == 0 && sponsorLogoEnabled && (!BaseConfig.IN_MARKET_SPONSOR || YinzMenuActivity.inMarket()))
        {
            DLog.v("IMAGE", "Adding sponsor row");
            rows.add(new ExpandableMenuRow(ExpandableMenuRow.ExpandableRowType.IMAGE));
        }

        listAdapter = new ExpandableListAdapter(getContext(), rows);

        list.setOnChildClickListener(this);
        list.setOnGroupClickListener(this);
        list.setAdapter(listAdapter);

        // Re-expands the group recorded by onGroupClick so a rebuild keeps the same parent open.
        if (ExpandableNavigationMenu.expandedMenuPos != -1)
            list.expandGroup(expandedMenuPos);
        list.invalidateViews();

        // Posted on the named MODE_UPDATE_BUS instance only after the adapter holds the new rows.
        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new MenuTabsLoadCompleteEvent());
    }

    /**
     * With 5 entries, popEntries(2) returns entries 0 and 1 and leaves 3 to be shown. When fewer
     * than number exist, it logs and returns the entries list itself without removing anything or
     * rebuilding.
     */
    public List<NavigationSideMenuEntry> popEntries(int number)
    {
        if (entries.size() < number)
        {
            DLog.v("WARNING: Attempting to pop " + number + " entries but entries only has " + entries.size() + " entries");
            DLog.v("Entries list: " + entries);
            return entries;
        }
        // Like pop_front in c++. Removes the first entries and returns them as a list
        ArrayList<NavigationSideMenuEntry> retVal = new ArrayList<NavigationSideMenuEntry>(entries.subList(0, number));
        entries.subList(0, number).clear();

        populateEntries();

        return retVal;
    }

    /**
     * Compares using the entries' equals method and returns false before entries is loaded.
     */
    public boolean containsEntry(NavigationMenuEntry entry)
    {
        return entries != null && entries.contains(entry);
    }

    /**
     * Update the state of this menu based on a logged in subscriber
     * If the menu contains a Digital Pass entry, then this will be redrawn
     *
     * @param is_logged_in whether the subscriber is logged in
     */
    public void setSubscriber(boolean is_logged_in)
    {
        // Only the first DIGITALPASS entry is updated. Logged in with a LoggedInTitle uses that
        // title; otherwise NotLoggedInTitle is used when present, and if neither applies the name
        // is kept. Rows are rebuilt only when such an entry exists.
        for (NavigationMenuEntry entry : entries)
        {
            if (entry.type == NavigationMenuEntry.EntryType.DIGITALPASS)
            {
                if (is_logged_in && entry.data.containsKey("LoggedInTitle"))
                {
                    entry.name = entry.data.get("LoggedInTitle");
                }
                else
                {
                    if (entry.data.containsKey("NotLoggedInTitle"))
                    {
                        entry.name = entry.data.get("NotLoggedInTitle");
                    }
                }
                populateEntries();
                break;
            }
        }

    }

    @Override
    public void setPosition(int position)
    {
        DLog.v("RXBUS","in setPosition");
        currentMenuItemPos = position;
        list.invalidateViews();
        cleanUp();
        // Create new subscriptions to observe team based data in case they have changed state
        subscription = RxBus.getInstance().register(Pair[].class, new Action1<Pair[]>()
        {
            @Override
            public void call(Pair[] pair)
            {
                DLog.v("RXBUS","subscription called with pairs");
                for (Pair info : pair)
                    if (info.getKey().equals(PREFS_FAVORITE_TEAM_ID))
                    {
                        if (info.getValue() instanceof String)
                            teamId = (String) info.getValue();
                    }
                    else if (info.getKey().equals(PREFS_FAVORITE_TEAM_NAME))
                    {
                        if (info.getValue() instanceof String)
                            teamName = (String) info.getValue();
                    }
                    else if (info.getKey().equals(PREFS_FAVORITE_TEAM_TRICODE))
                    {
                        if (info.getValue() instanceof String)
                            teamTriCode = (String) info.getValue();
                    }
                list.invalidateViews();
            }
        });
        removeSubscription = RxBus.getInstance().register(String.class, new Action1<String>()
        {
            @Override
            public void call(String obj)
            {
                DLog.v("RXBUS","remove subscription called with string");
                if (obj.equals("remove favorite team") )
                {
                    teamId = null;
                    teamName = null;
                    teamTriCode = null;
                    list.invalidateViews();
                }
            }
        });
    }

    @Override
    public int getPosition()
    {
        return currentMenuItemPos;
    }

    @Override
    public void updateSponsorLogo(boolean hasLoaded)
    {
        ExpandableNavigationMenu.showSponsorLogo = hasLoaded;
        list.invalidateViews();
    }

    @Override
    public void onImageRetreived(String id, final Bitmap image, Object tag)
    {
        // getHandler returns null while this view is not attached to a window, in which case the
        // image is dropped below.
        Handler handler = this.getHandler();
        if (list == null)
        {
            return; // may be null if we are using a custom menu layout that omits the list
        }
        int menu_item_icon_id = 0;
        View v = null;
        if (tag instanceof String)
        {
            String retr_string = (String) tag;
            if (retr_string != null && retr_string.length() != 0)
                try
                {
                    v = list.findViewWithTag(retr_string);
                    if (retr_string.equals(SideNavigationMenu.MenuRow.RowType.IMAGE.name()))
                    {
                        // Do image in getImageView
                        menu_item_icon_id = RESOURCE_ID_IMAGE_VIEW;
                    }
                    else
                    {
                        menu_item_icon_id = 0;
                    }
                }
                catch (NullPointerException e)
                {
                    DLog.e("Error retrieving image: " + id, e);
                    return;
                }
            else
            {
                return;
            }
        }
        else if (tag instanceof NavigationMenuEntry)
        {
            try
            {
                NavigationMenuEntry m = (NavigationMenuEntry) tag;
                if (m.id != null)
                {
                    v = list.findViewWithTag(m.id);
                    menu_item_icon_id = RESOURCE_ID_MENU_LIST_ITEM_ICON;
                }
            }
            catch (NullPointerException e)
            {
                DLog.e("NPE while setting menu resource ID", e);
            }
        }
        else if (tag instanceof ExpandableMenuRow)
        {
            try
            {
                v = list.findViewWithTag(tag);
                menu_item_icon_id = RESOURCE_ID_IMAGE_VIEW;
            }
            catch (NullPointerException e)
            {
                // in some cases, the menu has no listview
            }
        }

        // The bitmap is applied only when a tagged row was found, an image arrived, a target view
        // id was chosen and a handler exists.
        if (v != null && image != null && menu_item_icon_id != 0 && handler != null)
        {
            final View row = v;
            final int res = menu_item_icon_id;
            // Posting to the view's handler runs the view update on the thread that owns the
            // views, since the cache can call back from elsewhere.
            handler.post(new Runnable()
            {
                public void run()
                {
                    // If we are using a custom layout, res may reference a view which is not present
                    View vm = format.formatImageView(row, res, image, true);

                    // SponsorLogo is in Image View
                    // Updating the visibility when loading occurs for if a URL is provided for the logo
                    // and loads correctly
                    if (vm != null && res == RESOURCE_ID_IMAGE_VIEW)
                    {
                        DLog.v("Market", "SHOWING MENU TEAM_LOGO in onImageRetrieved: " + showSponsorLogo);
                        vm.setVisibility(showSponsorLogo ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        DLog.v("Menu", "Calling on onChildClick");
        ExpandableMenuRow row = (ExpandableMenuRow) listAdapter.getGroup(groupPosition);
        NavigationSideMenuEntry next = row.entry.childEntries.get(childPosition);

        DLog.v("Setting current menu position to: " + next.position);
        currentMenuItemPos = next.position;
        v.setBackgroundResource(RESOURCE_ID_ITEM_BG_SELECTED);
        list.invalidateViews();

        if (listener != null)
        {
            listener.navigationItemClicked(next);
        }

        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        DLog.v("Menu", "Calling on onGroupClick");

        ExpandableMenuRow row = (ExpandableMenuRow) listAdapter.getGroup(groupPosition);
        NavigationSideMenuEntry entry = row.entry;

        if (entry == null)
            return true;

        // Team list configured in Menu.xml as TEAM_LIST
        if (entry.url.contains("TEAM_LIST") && !entry.url.contains("TEAM_LISTS") && !TextUtils.isEmpty(teamId))
        {
            teamOriginalUrl = entry.url;
            entry.url = "yc://feature/TEAM?id=" + teamId + "&tricode=" + teamTriCode;
        }
        // User has removed favourite team data but does not have a stored original team list url
        if (entry.url.contains("TEAM") && TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(teamOriginalUrl))
        {
            entry.url = teamOriginalUrl;
        }

        // Type 1 entries always point at the favourite team, or at the NoFavURL data value when no
        // team is set. When that value is missing the url becomes empty.
        if (entry.Type == 1)
        {

            //Case for favorite team
            if (!TextUtils.isEmpty(teamId))
            {
                entry.url = "yc://feature/TEAM?id=" + teamId + "&tricode=" + teamTriCode;
            }
            else {  //Case for no favorite team
                String noFavUrl = entry.data.get("NoFavURL");
                entry.url = noFavUrl != null ? noFavUrl : "";
            }
        }

        // Divider rows consume the click and do nothing else.
        if (row.row_type == ExpandableMenuRow.ExpandableRowType.DIVIDER)
            return true;

        DLog.v("Menu", "Calling on onGroupClick for entry: " + entry.name);

        // ITEM and RADIO rows navigate right away; returning true keeps the list from treating
        // them as expandable groups.
        if (row.row_type == ExpandableMenuRow.ExpandableRowType.ITEM || row.row_type == ExpandableMenuRow.ExpandableRowType.RADIO)
        {
            DLog.v("Menu", "Found single item, calling singleItemClick and returning");
            singleItemClick(v, entry);
            return true;
        }

        // A collapsed group is about to expand, so its position is saved; clicking an expanded
        // group clears the saved position.
        if (!parent.isGroupExpanded(groupPosition))
            ExpandableNavigationMenu.expandedMenuPos = groupPosition;
        else
            ExpandableNavigationMenu.expandedMenuPos = -1;

        // Returning false lets ExpandableListView do its own expand or collapse for the remaining
        // row types.
        return false;
    }

    /**
     * Ignores a null entry and entries with children; otherwise selects the entry, restyles the
     * view, redraws and notifies the listener.
     */
    public void singleItemClick(View v, NavigationSideMenuEntry next)
    {
        DLog.v("Menu", "Single item click");
        if (next != null && !next.has_children)
        {
            DLog.v("Menu", "Setting current menu position to: " + next.position);
            currentMenuItemPos = next.position;
            v.setBackgroundResource(RESOURCE_ID_ITEM_BG_SELECTED);
            setSelectedItemState(getContext(), true, v);
            list.invalidateViews();

            if (listener != null)
            {
                listener.navigationItemClicked(next);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        DLog.v("Menu", "OnClick in expandable menu");

        if (link_buttons.contains(v))
        {
            String key = (String) v.getTag();
            Integer position = link_map.get(key);
            try
            {
                list.smoothScrollToPosition(position + 1);
            }
            catch (NoSuchMethodError e)
            {
                list.setSelection(position + 1);
            }
        }
    }

    public static boolean isMoreMenuFromCards()
    {
        return moreMenuFromCards;
    }

    public static int getMoreFromCardsIndex()
    {
        return moreFromCardsIndex;
    }

    /**
     * True when the top-level node count fits within size and no MENU_OPEN entry was found; e.g. 4
     * nodes with size 5 gives true, and 6 nodes gives false.
     */
    public static boolean isSimpleBottomNav(int size)
    {
        if (navIndexItemCount <= size && !moreMenuFromCards)
            return true;
        else
            return false;
    }

    /**
     * A group row: its display type plus the entry it shows. The entry is null for rows made with
     * the type-only constructor.
     */
    public static class ExpandableMenuRow
    {

        public enum ExpandableRowType
        {
            ITEM, PARENT, DIVIDER, TEAM_LOGO, IMAGE, RADIO, HEADING;
        }

        public ExpandableRowType row_type;

        public NavigationSideMenuEntry entry;

        public String heading;

        public ExpandableMenuRow(NavigationSideMenuEntry entry, ExpandableRowType type)
        {
            this.entry = entry;
            this.row_type = type;
        }

        public ExpandableMenuRow(ExpandableRowType type)
        {
            this.row_type = type;
        }
    }

    /**
     * Groups are the menu rows; children are the childEntries of each row's entry, with ids equal
     * to their positions.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter
    {

        private List<ExpandableMenuRow> items;

        public ExpandableListAdapter(Context context, List<ExpandableMenuRow> items)
        {
            this.items = items;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return items.get(groupPosition).entry.childEntries.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            NavigationSideMenuEntry child = (NavigationSideMenuEntry) getChild(groupPosition, childPosition);

            // child of child, radio will be a radio group
            if (child.type == NavigationMenuEntry.EntryType.RADIO)
                return getRadioView(convertView, child);


            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD, null);

            if (child.position == currentMenuItemPos)
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_BG_SELECTED);
            else
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_CHILD_BG_STATE);


            format.formatTextView(convertView, RESOURCE_ID_MENU_LIST_ITEM_LABEL, child.name);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return items.get(groupPosition).entry.childEntries.size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {

            ExpandableMenuRow row = (ExpandableMenuRow) getGroup(groupPosition);

            switch (row.row_type)
            {
                case ITEM:
                    return getItemView(convertView, row, groupPosition);
                case HEADING:
                    return getHeadingView(convertView, row, groupPosition);
                case IMAGE:
                    return getImageView(convertView, row);
                case TEAM_LOGO:
                    return getTeamLogoView(convertView, row);
                case DIVIDER:
                    return getDividerView(convertView, row);
                case RADIO:
                    return getRadioView(convertView, row);
                case PARENT:
                    return getParentView(convertView, row, groupPosition, isExpanded);
                default:
                    return null;
            }
        }

        /**
         * Shows the selected background and indicator when the entry's position matches
         * currentMenuItemPos. The icon is loaded only if the layout shows it and icon_uri is
         * non-empty, otherwise it is hidden. Tagging the view with the entry id lets
         * findViewWithTag reach it later.
         */
        private View getHeadingView(View convertView, ExpandableMenuRow row, int groupPosition)
        {
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING, null);

            if (row.entry.position == currentMenuItemPos)
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_BG_SELECTED);
            else
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_BG_STATE);

            ImageView icon = (ImageView)convertView.findViewById(RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON);

            TextView label = format.formatTextView(convertView, RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL, row.entry.name);

            View v = convertView.findViewById(RESOURCE_ID_MENU_LIST_ITEM_HEADING_INDICATOR);
            boolean selected = row.entry.position == currentMenuItemPos;
            if (v != null)
            {
                v.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            setSelectedItemState(getContext(), selected, label, icon, convertView);
            if(icon.getVisibility() != GONE)
            {
                if (row.entry.icon_uri.length() > 0)
                    Picasso.get().load(row.entry.icon_uri).into(icon);
                else
                    icon.setVisibility(GONE);
            }
            convertView.setTag(row.entry.id);
            return convertView;
        }

        /**
         * A cached image is drawn at once; otherwise a download starts with this row as its tag.
         * The row is set as the view's tag below, so onImageRetreived can find this view when the
         * image arrives.
         */
        private View getImageView(View convertView, ExpandableMenuRow row)
        {
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE, null);
            // Check if the logo loads from the sponsor url or from the entry url
            if (sponsorLogoUrl != null && sponsorLogoUrl.length() > 0)
            {
                DLog.v("Sponsor logo url = " + sponsorLogoUrl);
                ImageView vm = (ImageView) convertView.findViewById(RESOURCE_ID_IMAGE_VIEW);

                if (ImageCache.containsImageForUrl(sponsorLogoUrl))
                {
                    DLog.v("ImageCache contains sponsorLogoUrl");
                    format.formatImageView(vm, ImageCache.cachedImageForUrl(sponsorLogoUrl));
                    vm.setVisibility(View.VISIBLE);

                }
                else
                {
                    DLog.v("Downloading sponsorLogoUrl");

                    // Notifies the ImageCacheListener when the image is loaded and provides the row where the image is to be shown
                    ImageCache.retreiveImage(null, sponsorLogoUrl, ExpandableNavigationMenu.this, row);
                }
            }
            else if(row.entry != null && row.entry.url != null && row.entry.url.length() > 0)
            {
                DLog.v("Menu", "Sponsor logo url = " + row.entry.url);
                ImageView vm = (ImageView) convertView.findViewById(RESOURCE_ID_IMAGE_VIEW);
                if (ImageCache.containsImageForUrl(row.entry.url))
                {
                    format.formatImageView(vm, ImageCache.cachedImageForUrl(row.entry.url));
                    vm.setVisibility(View.VISIBLE);
                }
                else
                {
                    ImageCache.retreiveImage(null, row.entry.url, ExpandableNavigationMenu.this, row);
                }
            }
            else DLog.v("logo built into layout file");
            convertView.setTag(row);
            return convertView;
        }

        /**
         * Returns the team logo layout as is, with nothing bound from the row.
         */
        private View getTeamLogoView(View convertView, ExpandableMenuRow row)
        {
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO, null);
            return convertView;
        }

        /**
         * Shows the divider entry's name in the header label.
         */
        private View getDividerView(View convertView, ExpandableMenuRow row)
        {
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER, null);

            format.formatTextView(convertView, RESOURCE_ID_MENU_LIST_HEADER_LABEL, row.entry.name);

            return convertView;
        }

        /**
         * Binds label, icon, indicator and selection styling for a single item, with special cases
         * for team entries and Type 1 entries.
         */
        private View getItemView(View convertView, ExpandableMenuRow row, int groupPosition)
        {

            // Special handling for favorite team menu entry
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM, null);


            if (row.entry.position == currentMenuItemPos)
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_BG_SELECTED);
            else
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_BG_STATE);

            ImageView icon = (ImageView)convertView.findViewById(RESOURCE_ID_MENU_LIST_ITEM_ICON);

            TextView label = format.formatTextView(convertView, RESOURCE_ID_MENU_LIST_ITEM_LABEL, row.entry.name);

            View v = convertView.findViewById(RESOURCE_ID_MENU_LIST_ITEM_INDICATOR);
            boolean selected = row.entry.position == currentMenuItemPos;
            if (v != null)
            {
                v.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            // true when a team logo is shown, which must not be tinted
            boolean isTeamIcon = false;
            // A team url that is not TEAM_LISTS, with a tricode set, shows the favourite team's
            // name and icon, but only when the team name is also set.
            if ((row.entry.url.contains("TEAM_LIST") || row.entry.url.contains("TEAM")) && !row.entry.url.contains("TEAM_LISTS") && !TextUtils.isEmpty(teamTriCode))
            {
                if(!TextUtils.isEmpty(teamName))
                {
                    label.setText(teamName);
                    Picasso.get().load(String.format(Locale.getDefault(), ExpandableNavigationMenu.teamIconUrlFormatString, teamTriCode.toLowerCase(Locale.getDefault()))).into(icon);
                    isTeamIcon = true;
                }
            }
            else if (row.entry.Type == 1)
            {
                if(!TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(teamName))
                {
                    label.setText(teamName);
                    Picasso.get().load(String.format(Locale.getDefault(),ExpandableNavigationMenu.teamIconUrlFormatString, teamTriCode.toLowerCase(Locale.getDefault()))).into(icon);
                    isTeamIcon = true;
                }
                else
                {
                    // With no favourite team, a Type 1 entry shows the NoFavTitle data value and
                    // its own icon.
                    label.setText(row.entry.data.get("NoFavTitle"));
                    Picasso.get().load(row.entry.icon_uri).into(icon);
                }
            }
            else
            {
                if(icon.getVisibility() != GONE)
                {
                    if (row.entry.icon_uri.length() > 0)
                    {
                        Picasso.get().load(row.entry.icon_uri).into(icon);
                        icon.setVisibility(VISIBLE);
                    }
                    else
                        icon.setVisibility(INVISIBLE);
                }
            }

            // Team icons, and icons that imageTintCheck reports as untinted, are left out of
            // selection styling, and any color filter or tint list is cleared. setImageTintList
            // exists only from Lollipop, so older versions skip it.
            if(isTeamIcon || imageTintCheck.imageIsNotTinted(row.entry.icon_uri))
            {
                setSelectedItemState(getContext(), selected, label, null, convertView);

                if(icon != null)
                {
                    icon.setColorFilter(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        icon.setImageTintList(null);
                    }
                }
            }
            else
                setSelectedItemState(getContext(), selected, label, icon, convertView);
            convertView.setTag(row.entry.id);
            return convertView;
        }

        /**
         * The background comes from a color when USE_LOW_MEMORY is set, otherwise from the state
         * drawable. The icon loads through ThumbnailCache with the entry as tag, so the callback
         * finds the view by the entry id set below. The listener receives the finished view.
         */
        private View getRadioView(View convertView, ExpandableMenuRow row)
        {
            DLog.v("RADIO", "In getRadioView");
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO, null);

            if (USE_LOW_MEMORY)
                convertView.setBackgroundColor(getContext().getResources().getColor(RESOURCE_ID_ITEM_BG_COLOR));
            else
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_BG_STATE);

            format.formatTextView(convertView, RESOURCE_ID_MENU_LIST_ITEM_LABEL, row.entry.name);

            ImageView icon = (ImageView) convertView.findViewById(RESOURCE_ID_MENU_LIST_ITEM_ICON);

            if (row.entry.icon_uri.length() > 0)
            {
                if (ThumbnailCache.containsImageForUrl(row.entry.icon_uri))
                    format.formatImageView(icon, ThumbnailCache.cachedImageForUrl(row.entry.icon_uri));
                else
                    ThumbnailCache.retreiveImage(null, row.entry.icon_uri, ExpandableNavigationMenu.this, row.entry);
            }
            else
                icon.setVisibility(View.INVISIBLE);

            convertView.setTag(row.entry.id);

            if (listener != null)
                listener.navigationViewProvided(row.entry, convertView);

            return convertView;
        }

        /**
         * Builds a radio child like the radio row but without an icon, and also hands the view to
         * the listener.
         */
        private View getRadioView(View convertView, NavigationSideMenuEntry child)
        {
            DLog.v("RADIO", "In getRadioView");
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD, null);

            if(USE_LOW_MEMORY)
                convertView.setBackgroundColor(getContext().getResources().getColor(RESOURCE_ID_ITEM_BG_COLOR));
            else
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_BG_STATE);

            format.formatTextView(convertView, RESOURCE_ID_MENU_LIST_ITEM_LABEL, child.name);

            convertView.setTag(child.id);

            if (listener != null)
                listener.navigationViewProvided(child, convertView);

            return convertView;
        }

        /**
         * isExpanded chooses both the expand icon and the parent background; the icon shows only
         * when icon_uri is non-empty.
         */
        private View getParentView(View convertView, ExpandableMenuRow row, int groupPosition, boolean isExpanded)
        {
            if (convertView == null)
                convertView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT, null);

            ImageView expandIcon = (ImageView) convertView.findViewById(RESOURCE_ID_ITEM_EXPAND_ICON);

            if (isExpanded)
            {
                expandIcon.setImageResource(RESOURCE_ID_EXPAND_ICON_EXPANDED);
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_PARENT_BG_EXPANDED);
            }
            else
            {
                expandIcon.setImageResource(RESOURCE_ID_EXPAND_ICON_COLLAPSED);
                convertView.setBackgroundResource(RESOURCE_ID_ITEM_PARENT_BG_STATE);
            }

            format.formatTextView(convertView, RESOURCE_ID_MENU_LIST_ITEM_LABEL, row.entry.name);

            ImageView icon = (ImageView) convertView.findViewById(RESOURCE_ID_MENU_LIST_ITEM_ICON);

            if (row.entry.icon_uri.length() > 0)
            {
                icon.setVisibility(View.VISIBLE);
                Picasso.get().load(row.entry.icon_uri).into(icon);
            }
            else
                icon.setVisibility(View.INVISIBLE);

            convertView.setTag(row.entry.id);
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1)
        {
            return true;
        }

        @Override
        public int getGroupType(int groupPosition)
        {
            ExpandableMenuRow row = (ExpandableMenuRow) getGroup(groupPosition);
            return row.row_type.ordinal();
        }

        @Override
        public int getGroupTypeCount()
        {
            return ExpandableMenuRow.ExpandableRowType.values().length;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition)
        {
            NavigationSideMenuEntry child = (NavigationSideMenuEntry) listAdapter.getChild(groupPosition, childPosition);
            return child.type == NavigationMenuEntry.EntryType.RADIO ? 1 : 0;
        }

        @Override
        public int getChildTypeCount()
        {
            return 2;
        }
    }
}
