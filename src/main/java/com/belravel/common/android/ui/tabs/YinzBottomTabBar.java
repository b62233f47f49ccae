/*
 * Builds a row of tab views inside this LinearLayout, one per navigation entry plus an optional
 * trailing "more" tab. setTabs inflates each tab using the ids in the static RESOURCE_ID fields
 * and styles it as unselected. It then highlights the tab whose entry matches the activity's
 * current intent. Clicks on entry tabs start an analytics session if none exists, log the click
 * and hand the entry to the activity, while the more tab calls the listener given to
 * setOnMoreButtonClickedListener. After building, setTabs clears needsRefresh and posts a
 * completion event on a named bus.
 */
package com.belravel.common.android.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.MenuTabsLoadCompleteEvent;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;

import java.util.List;

public class YinzBottomTabBar extends LinearLayout {

    /**
     * Only cleared here, at the end of setTabs; nothing in this class sets it to true.
     */
    public boolean needsRefresh = false;

    /**
     * Callback for the more tab, which has no menu entry for the activity to navigate to.
     */
    public interface BottomTabListener
    {
        void moreTabClicked();
    }

    private BottomTabListener mListener;

    /**
     * Shared by every instance and left at 0 by Java until assigned, so they need to be set before
     * setTabs inflates or looks up any tab view.
     */
    public static int RESOURCE_ID_TAB_LAYOUT,
            RESOURCE_ID_LABEL,
            RESOURCE_ID_LABEL_COLOR,
            RESOURCE_ID_ICON,
            RESOURCE_ID_ICON_COLOR,
            RESOURCE_ID_ICON_MORE,
            RESOURCE_ID_UNSELECTED_TAB_TINT,
            RESOURCE_ID_TAB_MENU_LINEAR_LAYOUT,
            RESOURCE_ID_ICON_MORE_TEXT;

    public YinzBottomTabBar(Context context) {
        super(context);

    }

    public YinzBottomTabBar(Context context,
                              AttributeSet attrs) {

        super(context, attrs);
    }

    public YinzBottomTabBar(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the whole bar on each call; tabs appear in list order, and configureMore appends
     * the extra tab last.
     */
    public void setTabs(final YinzMenuActivity activity, List<NavigationSideMenuEntry> navMenuItems, boolean configureMore)
    {
        // Clears the previous tabs so repeated calls don't stack duplicates.
        this.removeAllViews();
        Intent i = activity.getIntent();
        // May be null, and that choice decides below whether tabs are matched by URL or by
        // activity class.
        final String current_url = YinzMenuActivity.GET_YCURL.getYCUrlforIntent(i);
        //this uses class name instead of URL in case a url isn't provided
        final String class_name = null != i.getComponent() ? i.getComponent().getClassName() : "";

        for (final NavigationSideMenuEntry menu_item : navMenuItems) {
            final View tabView = inflate(activity, RESOURCE_ID_TAB_LAYOUT, null);
            // A weight of 1 on every tab spreads the bar's spare width evenly across them.
            tabView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
            // Every tab is styled unselected first; visuallySelectTab later overrides the colors
            // of the matching tab only.
            initializeTabView(tabView, menu_item);
            final ImageView tabIcon     = (ImageView) tabView.findViewById(RESOURCE_ID_ICON);
            final TextView tabLabel     = (TextView)tabView.findViewById(RESOURCE_ID_LABEL);
            //TTS reads the entry's accessibility text or title instead of the label
            setMenuItemContentDescription(tabIcon, menu_item);
            setMenuItemContentDescription(tabLabel, menu_item);
            LinearLayout tabMenuLinearLayout = (LinearLayout) tabView.findViewById(RESOURCE_ID_TAB_MENU_LINEAR_LAYOUT);

            String title = "";
            String image_uri = "";
            // A null entry still adds a view, but hidden, with empty title and no icon load.
            if(null != menu_item)
            {
                title = menu_item.title;
                image_uri = menu_item.icon_uri;

                tabView.setVisibility(VISIBLE);
            }else
            {
                tabView.setVisibility(GONE);
            }

            // With no icon URI the layout's own image stays in place.
            if(!TextUtils.isEmpty(image_uri))
            {
               Picasso.get().load(image_uri).into(tabIcon);
            }

            tabLabel.setText(title);
            //sets a contentDescription to the LinearLayout of this Tab Menu Item; note that the label is a part of this.
            tabMenuLinearLayout.setContentDescription("tabMenu_"+title);

            //check for current_url, if exists use it, else match based on class name
            final Intent tab_intent = YinzMenuActivity.INTENT_RESOLVER.intentForEntryNoAnalytics(activity, menu_item);
            // Tabs whose entry resolves to no intent, or to one without a component, are never
            // highlighted.
            if(tab_intent != null && tab_intent.getComponent() != null)
            {
                String tab_class = tab_intent.getComponent().getClassName();

                if(current_url == null)
                {
                    // Same activity class alone is not enough when both intents carry a web URL
                    // extra: for example, two tabs on one web activity class with different URL
                    // extras, and only the one whose URL equals the current intent's is selected.
                    if(tab_class.equals(class_name))
                    {
                        //web urls must match when both intents carry one
                        if(!tab_intent.hasExtra("Web activity extra url") || !activity.getIntent().hasExtra("Web activity extra url") || activity.getIntent().getStringExtra("Web activity extra url").equals(tab_intent.getStringExtra("Web activity extra url")))
                            visuallySelectTab(tabLabel, tabIcon, menu_item);
                    }
                }else{

                    // In URL mode only the entry's url field is compared, so the activity class
                    // plays no part.
                    if(current_url.equals(menu_item.url))
                    {
                        visuallySelectTab(tabLabel, tabIcon, menu_item);
                    }
                }
            }

            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //starts an analytics session if none is active
                    if (!AnalyticsManager.hasCurrentSession() && null != activity) {
                        AnalyticsManager.startSession(activity, true);
                    }
                    // Logs the click only if a session exists after the attempt above.
                    if (AnalyticsManager.hasCurrentSession())
                        AnalyticsManager.registerBottomNavigationClickEvent(menu_item.title);
                    activity.navigationItemClicked(menu_item);
                }
            });

            this.addView(tabView);
        }

        // The more tab has no menu entry, so its icon is loaded from a drawable resource id and
        // its label from a string resource.
        if(configureMore)
        {
            final View tabView = inflate(activity, RESOURCE_ID_TAB_LAYOUT, null);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
            final ImageView tabIcon = (ImageView) tabView.findViewById(RESOURCE_ID_ICON);
            final TextView tabLabel = (TextView) tabView.findViewById(RESOURCE_ID_LABEL);
            LinearLayout tabMenuLinearLayout = (LinearLayout) tabView.findViewById(RESOURCE_ID_TAB_MENU_LINEAR_LAYOUT);

            Picasso.get().load(RESOURCE_ID_ICON_MORE).into(tabIcon);
            tabLabel.setText(RESOURCE_ID_ICON_MORE_TEXT);
            tabMenuLinearLayout.setContentDescription("tabMenu_More");
            // Borrows the first entry's background and unselected colors so it looks like the
            // other tabs; with an empty list it keeps the layout's defaults.
            if (!navMenuItems.isEmpty()) {
                initializeTabView(tabView, navMenuItems.get(0));
            }

            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //starts an analytics session if none is active
                    if (!AnalyticsManager.hasCurrentSession() && null != activity) {
                        AnalyticsManager.startSession(activity, true);
                    }
                    
                    if (AnalyticsManager.hasCurrentSession()) {
                        AnalyticsManager.registerBottomNavigationClickEvent(activity.getString(RESOURCE_ID_ICON_MORE_TEXT));
                    }
                    mListener.moreTabClicked();
                }
            });

            this.addView(tabView);
        }

        // Posted only after every tab has been added, so listeners see the finished bar.
        needsRefresh = false;
        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new MenuTabsLoadCompleteEvent());

    }

    /**
     * Sets background and content description on the whole tab, then applies unselected colors to
     * its label and icon.
     */
    private void initializeTabView(View tabView, NavigationSideMenuEntry menu_item)
    {
        applyBackground(tabView, menu_item);
        final ImageView tabIcon = (ImageView) tabView.findViewById(RESOURCE_ID_ICON);
        final TextView tabLabel = (TextView)tabView.findViewById(RESOURCE_ID_LABEL);

        /** START tab styling **/
        visuallyUnSelectTab(tabLabel, tabIcon, menu_item);

    }

    //View so we can target linear layout and change background of whole menu item
    private void applyBackground(View tab, NavigationSideMenuEntry menu_item)
    {
        // Entries built from a card carry their own background color.
        if(null != menu_item && menu_item.isConstructedViaCard()) {
            tab.setBackgroundColor(menu_item.getBackgroundColor());
        }
        else
        {
            ContextCompat.getColor(tab.getContext(), RESOURCE_ID_UNSELECTED_TAB_TINT);
        }
        // The whole tab view also gets the entry's description, not just its icon and label.
        setMenuItemContentDescription(tab, menu_item);
    }

    /**
     * Uses the entry's accessibility text as the content description, falling back to its title.
     */
    private void setMenuItemContentDescription(View view, NavigationSideMenuEntry item){
        // A null entry leaves any existing description untouched.
        if(null != item)
        {

            if (TextUtils.isEmpty(item.getAccessibilityText())) {
                view.setContentDescription(item.title);
            } else {
                view.setContentDescription(item.getAccessibilityText());
            }
        }
    }

    /**
     * Card entries use their own selected tint for both label text and icon filter; other entries
     * use the separate label and icon color resources.
     */
    private void visuallySelectTab(TextView label, ImageView logo, NavigationSideMenuEntry card_element)
    {
        if(null != card_element && card_element.isConstructedViaCard()) {
            label.setTextColor(card_element.getSelectedTintColor());
            logo.setColorFilter(card_element.getSelectedTintColor());
        }else
        {
            label.setTextColor(ContextCompat.getColor(label.getContext(), RESOURCE_ID_LABEL_COLOR));
            logo.setColorFilter(ContextCompat.getColor(logo.getContext(), RESOURCE_ID_ICON_COLOR));
        }

    }

    /**
     * Mirrors visuallySelectTab, but non-card entries use the one unselected tint resource for
     * both label and icon.
     */
    private void visuallyUnSelectTab(TextView label, ImageView logo, NavigationSideMenuEntry card_element)
    {
        if(null != card_element && card_element.isConstructedViaCard())
        {
            label.setTextColor(card_element.getUnselectedTintColor());
            logo.setColorFilter(card_element.getUnselectedTintColor());
        }else
        {
            label.setTextColor(ContextCompat.getColor(label.getContext(), RESOURCE_ID_UNSELECTED_TAB_TINT));
            logo.setColorFilter(ContextCompat.getColor(logo.getContext(), RESOURCE_ID_UNSELECTED_TAB_TINT));
        }

    }

    /**
     * The more tab's click handler calls this listener directly, so it is set before that tab can
     * be clicked.
     */
    public void setOnMoreButtonClickedListener(BottomTabListener listener)
    {
        this.mListener = listener;
    }
}
