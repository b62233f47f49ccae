/*
 * Reads a title, two analytics resource names and a config URI from the launching intent, then
 * downloads and parses the config on a worker thread into a flat list of menu rows. Each top-level
 * Item node, and each Item nested one level below it, becomes a row only if it targets this device
 * form (tablet or mobile) and Android. The entry type decides whether a row is a header, an image
 * row or a plain item. The finished row list is handed to the UI thread, which inflates one view
 * per row into a vertical frame that stays invisible until it holds a view. Tapping an item
 * resolves its entry's URL through the URL resolver.
 */
package com.belravel.nba.mobile.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.ConnectionFactory.RequestMethod;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationMenuEntry.EntryType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu.MenuRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver.LaunchType;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

/**
 * An activity that shows a menu built from a Ramex-like config file.
 * 
 * The config file is passed with {@link #EXTRA_CONFIG}; the title and the
 * analytics resources can be passed with the other extras.
 */
public class SubMenuActivity extends YinzMenuActivity implements OnClickListener {

	/**
	 * Intent extra keys read in onCreate; without EXTRA_CONFIG no menu is fetched and the frame
	 * stays invisible.
	 */
	public static final String EXTRA_TITLE = "submenu activity extra title"; 
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "submenu activity extra analytics major res"; 
	public static final String EXTRA_ANALYTICS_MINOR_RES = "submenu activity extra analytics minor res"; 
	public static final String EXTRA_CONFIG = "submenu activity extra config file"; 
	
	protected String config_filename;
	/**
	 * Written by loadConfigSync on the worker thread and read by populate only after runOnUiThread
	 * hands over; stays null until a load succeeds.
	 */
	protected ArrayList<MenuRow> rows;
	protected String page_title;
	protected String analyticsMajorRes;
	protected String analyticsMinorRes;
	
	/**
	 * Assigned in populateViews and made visible by populate only once at least one row view has
	 * been added.
	 */
	private LinearLayout listFrame;
	private static final String NODE_SECTION = "Section";
	private static final String NODE_ITEM = "Item";
	private static final String NODE_HEADING = "Heading";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Fields are filled before super.onCreate, so any overridden hook such as populateTitlebar
    	// that runs during it already sees page_title.
    	Intent intent = getIntent();
    	page_title = intent.getStringExtra(EXTRA_TITLE);
    	analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
    	analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
    	config_filename = intent.getStringExtra(EXTRA_CONFIG);
    	
        super.onCreate(savedInstanceState);
        setTitle(page_title);
        loadConfig(config_filename);
    }
    
    @Override
    protected void populateTitlebar() {
    	super.populateTitlebar();
    	// setTitle runs after the base titlebar is populated, so page_title is the title left
    	// showing.
    	setTitle(page_title);
    }
    
    @Override
    protected void populateViews() {
    	setContentView(R.layout.table_list);
    	listFrame = (LinearLayout) findViewById(R.id.table_list_frame);
    	listFrame.setVisibility(View.INVISIBLE);
    }
    
    private void loadConfig(final String uri) {
    	if (uri == null || uri.length() == 0)
    		return;
    	
    	// The spinner shown here is hidden by postHideSpinner at the end of loadConfigSync, on
    	// both the success and the failure path.
    	super.showSpinner();
    	(new Thread() {
			public void run() {
				loadConfigSync(uri);
			}
    	}).start();
    }
    
    private void loadConfigSync(String uri) {
    	// Blocking GET, which is why loadConfig runs this method on its own Thread instead of the
    	// UI thread.
    	Connection connection = ConnectionFactory.getConnection(uri, RequestMethod.GET, null, null, null, true);
    	if (connection.successfulResponse()) {
    		DLog.v("Data is valid");
    		final Node rootNode = NodeFactory.nodeFromBytes(connection.data);
    		final ArrayList<Node> items;
    		
			// Top-level Item nodes may sit under an Items wrapper or directly under the root; both
			// layouts yield the same list.
			if (rootNode.hasChildWithName("Items"))
				items = rootNode.getChildWithName("Items").getChildrenWithName(NODE_ITEM);
			else 
				items = rootNode.getChildrenWithName(NODE_ITEM);
			
    		rows = new ArrayList<MenuRow>(items.size());
    		int count = 0;
    		for (Node node : items) {
    			// count becomes the entry's id string and advances only for entries that pass the
    			// device filter. For example, if the first node is filtered out, the next accepted
    			// one gets "0". A keepsake on a device that is not memory-rich, or an untitled
    			// section, still advances count without adding a row.
    			NavigationMenuEntry entry = new NavigationMenuEntry(node, String.valueOf(count));
    			// On a tablet the entry must be a tablet entry, otherwise a mobile entry, and in
    			// both cases an Android entry. A mobile-only entry on a phone that is not marked
    			// Android is skipped along with all its children.
    			if ( (BaseConfig.isTABLET && entry.isTabletEntry() || !BaseConfig.isTABLET && entry.isMobileEntry()) && entry.isAndroidEntry()) {
    				if (entry.type == EntryType.KEEPSAKE) {
    					if (BaseConfig.memoryRichDevice())
    						rows.add(new MenuRow(entry, MenuRow.RowType.ITEM));
    				} else if (entry.type == EntryType.SECTION || entry.type == EntryType.DIVIDER) {
    					// Sections and dividers with an empty title add no header row.
    					if ( ! "".equals(entry.title))
    						rows.add(new MenuRow(entry, MenuRow.RowType.HEADER));
    				} else if (entry.type == EntryType.BACKGROUNDIMAGE) {
    					rows.add(new MenuRow(entry, MenuRow.RowType.IMAGE));
    				} else {
    					rows.add(new MenuRow(entry, MenuRow.RowType.ITEM));
    				}
    				count++;
    				
    				// Only one level of nesting is read. Every accepted child becomes an ITEM row
    				// right after its parent, whatever its type, so a child section is not drawn
    				// as a header.
    				ArrayList<Node> children = new ArrayList<Node>();
    				if (node.hasChildWithName("Items"))
    					children = node.getChildWithName("Items").getChildrenWithName(NODE_ITEM);
    				else if (node.hasChildWithName(NODE_ITEM))
    					children = node.getChildrenWithName(NODE_ITEM);
    				
    				if ( ! children.isEmpty()) {
    					for (Node child : children) {
    						NavigationMenuEntry ce = new NavigationMenuEntry(child, String.valueOf(count));
    		    			if ( (BaseConfig.isTABLET && ce.isTabletEntry() || !BaseConfig.isTABLET && ce.isMobileEntry()) && ce.isAndroidEntry()) {
    							if (ce.type == EntryType.KEEPSAKE) {
    		    					if (BaseConfig.memoryRichDevice())
    		    						rows.add(new MenuRow(ce, MenuRow.RowType.ITEM));
    		    				} else {
    		    					rows.add(new MenuRow(ce, MenuRow.RowType.ITEM));
    		    				}
    		    				count++;
    		    			}
    					}
    				}
    			}
    		}
    		
    		// View inflation must happen on the UI thread, so populate is posted there once rows
    		// is complete.
    		runOnUiThread(new Runnable() {
    			public void run() {
    				populate();
    			}
    		});
    		
    	} else {
    		// On failure rows keeps its old value, populate is never posted and the frame stays
    		// invisible.
    		DLog.v("Data NOT valid: response code: " + connection.code);
    	}
    	
    	super.postHideSpinner();
    }
    
    private void populate() {
        // Views are added in list order, so child items appear directly below their parent. The
        // layout is picked by row type: HEADER, IMAGE, or anything else as an item.
        for (MenuRow row : rows) {
            if (row.row_type == MenuRow.RowType.HEADER) {
                View v = inflate.inflate(R.layout.table_header_row, null);
                listFrame.addView(getHeaderView(v, row));
            } else if (row.row_type == MenuRow.RowType.IMAGE) {
                View v = inflate.inflate(R.layout.submenu_image_item_view, null);
                listFrame.addView(getImageItemView(v, row));
            } else {
                View v = inflate.inflate(R.layout.table_item_row, null);
                listFrame.addView(getItemView(v, row));
            }
        }
        // An empty list, for example one where every entry was filtered out, leaves the frame
        // invisible.
        if (listFrame.getChildCount() > 0)
        	listFrame.setVisibility(View.VISIBLE);	
    }
    
    private View getItemView(View v, MenuRow row) {
        format.formatTextView(v, R.id.table_item_title, row.entry.title);
        View desc_view = format.formatTextView(v, R.id.table_item_description, row.entry.description);
        // An empty description is hidden with GONE so the title fills the row; the description is
        // assumed to be non-null here.
        if (row.entry.description.length() == 0)
        	desc_view.setVisibility(View.GONE);
        
		ImageView iconView = (ImageView) v.findViewById(R.id.table_item_icon);
		if (row.entry.icon_uri.length() > 0) {
			// A cached icon is applied immediately; otherwise it is fetched asynchronously with an
			// ImageCacheSetter bound to this icon view.
			if (ThumbnailCache.containsImageForUrl(row.entry.icon_uri)) {
				Bitmap bm = ThumbnailCache.cachedImageForUrl(row.entry.icon_uri);
				format.formatImageView(iconView, bm, true);
			} else {
				ThumbnailCache.retreiveImage(null, row.entry.icon_uri, new ImageCacheSetter(iconView), row.entry);
			}
		} else {
			iconView.setVisibility(View.GONE);
		}
        
        // The tag carries the row so onClick can recover its entry; header views get no tag or
        // listener.
        v.setTag(row);
        v.setOnClickListener(this);
        return v;
    }
    
    private View getImageItemView(View v, MenuRow row) {
    	format.formatTextView(v, R.id.submenu_item_title, row.entry.title);
    	format.formatTextView(v, R.id.submenu_item_description, row.entry.description, true);
    	
    	ImageView imageView = (ImageView) v.findViewById(R.id.submenu_item_image);
    	if (!TextUtils.isEmpty(row.entry.background_img_url)) {
    		// Picasso loads the background image asynchronously into the view; with no URL the
    		// image view is removed from layout.
    		Picasso.get().load(row.entry.background_img_url).into(imageView);
    	} else {
    		imageView.setVisibility(View.GONE);
    	}
        
        v.setTag(row);
        v.setOnClickListener(this);
        return v;
    }
    
    private View getHeaderView(View v, MenuRow row) {
    	format.formatTextView(v, R.id.table_header_row_text, row.entry.title);
    	return v;
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views without a MenuRow tag are ignored after the superclass has handled the click.
		MenuRow row = (MenuRow) v.getTag();
		if (row == null)
			return;
		
		DLog.v("YCUrl", "On click");
		
		// resolve a ycURL String in a YCUrl
		YCUrl ycUrl = new YCUrl(row.entry.url);		
		
		// Create an intent based on the URL's resolver and launch type
		Intent ycUrlIntent = YCUrlResolver.get().resolveUrl(ycUrl, this, LaunchType.PUSH_TOP);
		
		//Just log for debugging
		DLog.v("YCUrl", "INtent is null: " + (ycUrlIntent == null));	
	}

	@Override
	public String getAnalyticsMajorString() {
		// An absent or empty major resource falls back to "SUBMENU".
		return TextUtils.isEmpty(analyticsMajorRes) ? "SUBMENU" : analyticsMajorRes;
	}
	
	@Override
	public String getAnalyticsMinorString() {
		// Returns null when the launching intent had no minor resource extra.
		return analyticsMinorRes;
	}
}
