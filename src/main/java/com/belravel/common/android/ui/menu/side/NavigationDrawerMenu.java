/*
 * Builds the side navigation drawer of an Android list from an XML menu config and reports item
 * taps to a listener. The constructor reads the config into entries, then populateEntries turns
 * them into typed rows (optional team logo, headers, dividers, items, optional sponsor) and
 * installs an adapter that renders each row type. Remote icons and the sponsor logo load through
 * the image caches, and onImageRetreived finds the matching row view by its tag and posts the
 * bitmap to the list's handler. The selected item is a static position shared by all instances; it
 * drives item backgrounds and is changed by taps or setPosition.
 */
package com.belravel.common.android.ui.menu.side;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationMenuEntry.EntryType;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.NavigationDrawerMenu.MenuRow.RowType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

/**
 * Acts as its own item-click listener and as the image-cache callback, so row views set tags that
 * onImageRetreived later searches for.
 */
public class NavigationDrawerMenu implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

    /**
     * Name of the private preferences file that may hold a saved menu config as an XML string
     * under PREFS_MENU_CONFIG.
     */
    public static final String PREFS_FILE = "Navigation Drawer Menu Prefs File";
    public static final String PREFS_MENU_CONFIG = "Navigation Drawer Menu Prefs Menu Config";

    /**
     * These resource ids start at 0 and must be assigned before construction, because the
     * constructor loads RESOURCE_ID_CONFIG_FILE and the adapter inflates the layouts and finds the
     * views they name.
     */
    public static int RESOURCE_ID_CONFIG_FILE;
    public static int RESOURCE_ID_LAYOUT_MENU;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM;
    public static int RESOURCE_ID_ITEM_BG_STATE;
    public static int RESOURCE_ID_ITEM_BG_SELECTED;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_LOGO;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_SPONSOR;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_0;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_1;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER_LINKS_2;
    public static int RESOURCE_ID_MENU_LIST_HEADER_LABEL;
    public static int RESOURCE_ID_MENU_LIST_HEADER_BG;
    public static int RESOURCE_ID_MENU_LIST_HEADER_IMAGE;
    public static int RESOURCE_ID_MENU_LIST_HEADER_LINKS_IMAGE;
    public static int RESOURCE_ID_SPONSOR_LOGO_IMAGE;
    public static int RESOURCE_ID_SPONSOR_LOGO_VIEW;
    public static int RESOURCE_ID_MENU_LIST_ITEM_ICON;
    public static int RESOURCE_ID_MENU_LIST_ITEM_LABEL;
    public static int RESOURCE_ID_LIST;

    private final Context context;
    private final ListView list;

    private ViewFormatter format;

    /**
     * Read once from the config in loadEntries; it decides whether a SPONSOR row is added and,
     * with the market rule, whether its logo shows.
     */
    private boolean sponsorLogoEnabled;
    private String sponsorLogoUrl;
    private boolean teamLogoEnabled;
    private ArrayListAdapter<MenuRow> listAdapter;
    private NavigationDrawerListener listener;

    /**
     * Static, so the selection is shared by every drawer instance and outlives any one of them. It
     * is compared with entry.position, not with the list position.
     */
    private static int currentMenuItemPos = 0;

    public static interface NavigationDrawerListener {
        public void navigationItemClicked(NavigationMenuEntry item, int pos);
    }

    private ArrayList<NavigationSideMenuEntry> entries;

    /**
     * Order matters here: entries must be loaded before populateEntries builds rows from them, and
     * the click listener is set on the list before the adapter exists.
     */
    public NavigationDrawerMenu(Context context, ListView list, NavigationDrawerListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.format = new ViewFormatter();
        list.setOnItemClickListener(this);
        loadEntries();
        populateEntries();
    }

    public boolean isSponsorEnabled() {
        return this.sponsorLogoEnabled;
    }

    /**
     * With NETWORK_MENU_CONFIG on, a config string saved in preferences wins over the bundled raw
     * XML; with no saved string, or with the flag off, the raw resource is parsed.
     */
    private void loadEntries() {
        Node configNode;

        if (YinzMenuActivity.NETWORK_MENU_CONFIG)
        {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String menu_config = prefs.getString(PREFS_MENU_CONFIG, null);

            if (menu_config == null)
            {
                configNode = NodeFactory.nodeFromRawXmlResource(context, RESOURCE_ID_CONFIG_FILE);
            }
            else
            {
                configNode = NodeFactory.nodeFromString(menu_config);
            }
        }
        else
        {
            configNode = NodeFactory.nodeFromRawXmlResource(context, RESOURCE_ID_CONFIG_FILE);
        }

        this.sponsorLogoEnabled = configNode.getBooleanChildWithName("SponsorLogoEnabled");
        // The sponsor URL is the Url attribute on the same SponsorLogoEnabled element whose
        // boolean value enables the row.
        this.sponsorLogoUrl = configNode.getChildWithName("SponsorLogoEnabled").getAttributeWithName("Url");
        this.teamLogoEnabled = configNode.getBooleanChildWithName("TeamLogoEnabled");

        this.entries = new ArrayList<NavigationSideMenuEntry>();
        // The counter given to each entry advances only for entries that pass the form-factor and
        // platform check, so with three Items where the second is rejected, the kept ones receive
        // "0" and "1".
        int i = 0;
        for (Node childNode : configNode.getChildrenWithName("Item")) {
            NavigationSideMenuEntry entry = new NavigationSideMenuEntry(childNode, String.valueOf(i));
            if (!NavigationMenuEntry.validateFormFactorAndPlatform(entry)) {
                continue;
            }
            this.entries.add(entry);
            i++;
        }
    }

    /**
     * Rebuilds the whole row list and installs a fresh adapter, so calling it again discards the
     * old adapter. The rows are ordered as team logo (if enabled), then one row per entry in
     * config order, then sponsor (if enabled).
     */
    public void populateEntries() {
        ArrayList<MenuRow> list_entries = new ArrayList<NavigationDrawerMenu.MenuRow>();
        if (teamLogoEnabled) list_entries.add(new MenuRow(RowType.LOGO));

        for (int i = 0; i < entries.size(); i++) {
            NavigationSideMenuEntry entry = entries.get(i);
            // A header flag takes precedence over a BLANK type, so a blank entry marked as a
            // header becomes a HEADER row, not a DIVIDER.
            if (entry.is_header)
                list_entries.add(new MenuRow(entry, RowType.HEADER));
            else if (entry.type == EntryType.BLANK)
                list_entries.add(new MenuRow(entry, RowType.DIVIDER));
            else
                list_entries.add(new MenuRow(entry, RowType.ITEM));
        }

        if (sponsorLogoEnabled)
            list_entries.add(new MenuRow(RowType.SPONSOR));

        this.listAdapter = new ArrayListAdapter<NavigationDrawerMenu.MenuRow>(context, list_entries) {

            @Override
            protected View getView(View view, MenuRow row, int position) {
                // Dispatches on row type; any type not matched here, which in practice is ITEM,
                // falls through to the item layout.
                if (row.row_type == RowType.HEADER)
                    return getHeaderView(view, row);
                else if (row.row_type == RowType.DIVIDER)
                    return getDividerView(view, row);
                else if (row.row_type == RowType.SPONSOR)
                    return getSponsorView(view, row);
                else if (row.row_type == RowType.LOGO)
                    return getLogoView(view, row);

                return getItemView(view, row);
            }

            // A recycled view is reused as is, so every field it shows (background, label, icon
            // visibility, tag) is reset below for the new row.
            private View getItemView(View view, MenuRow row) {
                if (view == null) {
                    view = inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM, null);
                }

                // The highlighted background goes to the item whose entry position equals the
                // shared selection; all others get the state-list background.
                if (row.entry.position == currentMenuItemPos)
                    view.setBackgroundResource(RESOURCE_ID_ITEM_BG_SELECTED);
                else
                    view.setBackgroundResource(RESOURCE_ID_ITEM_BG_STATE);
                format.formatTextView(view, RESOURCE_ID_MENU_LIST_ITEM_LABEL, row.entry.name);

                ImageView iv = (ImageView) view.findViewById(RESOURCE_ID_MENU_LIST_ITEM_ICON);
                // A cached thumbnail is shown at once; otherwise a fetch starts with the entry as
                // the callback value, and onImageRetreived later finds this view through the entry
                // id tag set below.
                if (row.entry.icon_uri.length() > 0) {
                    if (ThumbnailCache.containsImageForUrl(row.entry.icon_uri))
                        format.formatImageView(iv, ThumbnailCache.cachedImageForUrl(row.entry.icon_uri));
                    else
                        ThumbnailCache.retreiveImage(null, row.entry.icon_uri,
                                NavigationDrawerMenu.this, row.entry);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so labels of items with
                    // and without icons stay aligned.
                    iv.setVisibility(View.INVISIBLE);
                }
                format.formatTextView(view, RESOURCE_ID_MENU_LIST_ITEM_LABEL, row.entry.name);
                // This tag is what onImageRetreived searches for when an item icon arrives.
                view.setTag(row.entry.id);
                return view;
            }

            private View getSponsorView(View view, MenuRow row) {
                if (view == null) {
                    view = inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_SPONSOR, null);
                }

                // With no URL the sponsor layout is returned without touching its logo view.
                if (sponsorLogoUrl != null && sponsorLogoUrl.length() > 0) {
                    ImageView logo = (ImageView) view.findViewById(RESOURCE_ID_SPONSOR_LOGO_VIEW);
                    if (ImageCache.containsImageForUrl(sponsorLogoUrl)) {
                        logo.setImageBitmap(ImageCache.cachedImageForUrl(sponsorLogoUrl));
                        logo.setVisibility(showSponsorLogo() ? View.VISIBLE : View.GONE);
                    } else {
                        logo.setVisibility(View.GONE);
                        ImageCache.retreiveImage(null, sponsorLogoUrl, NavigationDrawerMenu.this, row);
                    }
                }

                // Tagging by the row type name, "SPONSOR", lets the callback locate this view; it
                // assumes only one sponsor row exists, which populateEntries guarantees.
                view.setTag(row.row_type.name());
                return view;
            }

            private View getLogoView(View view, MenuRow row)
            {
                if (view == null) {
                    view = inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_LOGO, null);
                }

                return view;
            }

            private View getHeaderView(View view, MenuRow row)
            {
                if (view == null) {
                    view = inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER, null);
                }

                NavigationSideMenuEntry header_row = (NavigationSideMenuEntry) row.entry;
                // The background is resolved by drawable name through ResourceCache rather than
                // fetched remotely.
                if (header_row.bg_uri.length() > 0) {
                    int res_id = ResourceCache.retrieveDrawableResourceId(context, header_row.bg_uri);
                    view.setBackgroundResource(res_id);
                }

                format.formatTextView(view, RESOURCE_ID_MENU_LIST_HEADER_LABEL, row.entry.name);

                ImageView iv = (ImageView) view.findViewById(RESOURCE_ID_MENU_LIST_HEADER_IMAGE);
                // Header icons are local bitmap resources loaded synchronously; a missing or
                // unresolved icon hides the image with GONE so it takes no space.
                if (row.entry.icon_uri.length() > 0) {
                    Bitmap bmp = ResourceCache.retrieveBitmapResource(context, row.entry.icon_uri);
                    if (bmp != null) {
                        iv.setImageBitmap(bmp);
                        iv.setVisibility(View.VISIBLE);
                    }
                    else {
                        iv.setVisibility(View.GONE);
                    }
                } else {
                    iv.setVisibility(View.GONE);
                }
                view.setTag(row.entry.id);
                return view;
            }

            // Dividers reuse the header label and image ids, but the icon loads through
            // ThumbnailCache with the ImageView itself as the callback value, so onImageRetreived
            // updates that view directly.
            private View getDividerView(View view, MenuRow row) {
                if (view == null) {
                    view = inflate.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER, null);
                }

                NavigationSideMenuEntry header_row = (NavigationSideMenuEntry) row.entry;
                if (header_row.bg_uri.length() > 0) {
                    int res_id = ResourceCache.retrieveDrawableResourceId(context, header_row.bg_uri);
                    view.setBackgroundResource(res_id);
                }

                format.formatTextView(view, RESOURCE_ID_MENU_LIST_HEADER_LABEL, row.entry.name);

                ImageView iv = (ImageView) view.findViewById(RESOURCE_ID_MENU_LIST_HEADER_IMAGE);
                if (row.entry.icon_uri.length() > 0) {
                    ThumbnailCache.retreiveImage(null, row.entry.icon_uri, NavigationDrawerMenu.this, iv);
                } else {
                    iv.setVisibility(View.GONE);
                }

                // The tag here is the entry object, unlike the id string used by items and
                // headers.
                view.setTag(row.entry);
                return view;
            }


            // Only ITEM rows are enabled, so ListView delivers clicks only for them and logo,
            // sponsor, header and divider rows are inert.
            @Override
            public boolean isEnabled(int position) {
                MenuRow row = itemAtIndex(position);
                return row.row_type == RowType.ITEM;
            }

            // One view type per enum constant (five) with the ordinal as the type, so the list
            // only recycles a view into a row of the same type and the layout casts in getView
            // stay valid.
            @Override
            public int getViewTypeCount() {
                return MenuRow.RowType.values().length;
            }

            @Override
            public int getItemViewType(MenuRow row) {
                return row.row_type.ordinal();
            }

        };
        this.list.setAdapter(this.listAdapter);
        this.list.invalidateViews();

    }

    /**
     * The sponsor logo shows only when the config enables it and, if IN_MARKET_SPONSOR is set, the
     * market check also passes.
     */
    private boolean showSponsorLogo() {
        return this.sponsorLogoEnabled && (!BaseConfig.IN_MARKET_SPONSOR || inMarket());
    }

    /**
     * MARKET_CHECK_VERSION 0 selects BaseConfig's check; any other value selects
     * YinzMenuActivity's.
     */
    private boolean inMarket() {
        if (BaseConfig.MARKET_CHECK_VERSION == 0) {
            return BaseConfig.inMarket();
        } else {
            return YinzMenuActivity.inMarket();
        }
    }

    @Override
    public void onImageRetreived(String url, final Bitmap bitmap, Object val) {
        final Handler h = list.getHandler();
        View view = null;
        int resId = 0;
        boolean logo = false;
        if (val instanceof MenuRow) {
            MenuRow row = (MenuRow) val;
            try {
                view = list.findViewWithTag(row.row_type.name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the SPONSOR row sets a target id; for any other MenuRow resId stays 0 and the
            // final check skips the update.
            if (row.row_type.name() == RowType.SPONSOR.name()) {
                logo = true;
                resId = RESOURCE_ID_SPONSOR_LOGO_VIEW;
            }

        } else if (val instanceof ImageView) {
            final ImageView target = (ImageView) val;
            if (h != null && bitmap != null) {
                h.post(new Runnable() {
                    public void run() {
                        target.setImageBitmap(bitmap);
                        target.setVisibility(View.VISIBLE);
                    }
                });
            }
            return;
        } else {
            NavigationSideMenuEntry entry = (NavigationSideMenuEntry) val;
            try {
                // The view is found by the id tag that getItemView set; if that row has scrolled
                // away or been recycled, the lookup returns null and nothing is drawn.
                view = list.findViewWithTag(entry.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            resId = RESOURCE_ID_MENU_LIST_ITEM_ICON;
        }

        // A missing view, a failed download (null bitmap) or no target id all end here without
        // change.
        if (view != null && bitmap != null && resId != 0) {
            if (logo) {
                if (h != null) {
                    final View row= view;
                    final int resid = resId;
                    h.post(new Runnable() {
                        public void run() {
                            // After the bitmap is set, updateSponsorLogo applies the market rule
                            // again, because the loaded logo may still have to stay hidden.
                            ImageView iv = format.formatImageView(row, resid, bitmap, false);
                            updateSponsorLogo(iv);
                        }
                    });
                }
            } else {
                if (h != null) {
                    final View row = view;
                    final int resId2 = resId;
                    h.post(new Runnable() {
                        public void run() {
                            format.formatImageView(row, resId2, bitmap, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the visibility change to the list's handler, so it runs after the runnable that set
     * the image.
     */
    private void updateSponsorLogo(final ImageView logo) {
        Handler h = list.getHandler();
        h.post(new Runnable() {
            public void run() {
                if (logo != null) {
                    logo.setVisibility(showSponsorLogo() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the tapped row holds an entry; isEnabled limits clicks to ITEM rows,
        // which always carry one.
        final NavigationMenuEntry entry = ((MenuRow) listAdapter.itemAtIndex(position)).entry;
        // Selection is stored as the entry's own position, while the listener gets the list
        // position, which also counts the team logo row when it is enabled.
        currentMenuItemPos = entry.position;
        // Redrawing the visible rows lets getItemView move the selected background to the tapped
        // item.
        list.invalidateViews();
        DLog.v("Clicked nav menu row and found entry: " + (entry != null));
        if (entry != null && listener != null) {
            listener.navigationItemClicked(entry, position);
        }

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Takes an entry position, the same value compared with entry.position in getItemView, and
     * redraws so the highlight follows it.
     */
    public void setPosition(int position) {
        currentMenuItemPos = position;
        list.invalidateViews();
    }

    public int getPosition() {
        return currentMenuItemPos;
    }

    public void invalidateMenu() {
        list.invalidateViews();
    }

    /**
     * One row of the drawer list; entry is null for LOGO and SPONSOR rows, which are built with
     * the type-only constructor.
     */
    public static class MenuRow {
        public static enum RowType {
            /**
             * The declaration order fixes the ordinals returned by getItemViewType, so they must
             * stay below getViewTypeCount, which is the number of constants.
             */
            LOGO, ITEM, HEADER, DIVIDER, SPONSOR;
        }

        public RowType row_type;
        public String heading;
        public NavigationMenuEntry entry;

        public MenuRow(NavigationMenuEntry entry, RowType row_type) {
            this.entry = entry;
            this.row_type = row_type;
        }

        public MenuRow(RowType row_type) {
            this.row_type = row_type;
        }

    }

}
