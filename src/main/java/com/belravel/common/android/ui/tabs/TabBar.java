/*
 * Builds a horizontal tab strip from a raw XML resource and tracks which tab is selected.
 * loadEntries reads each Item node's Type and Name, creates a TextTab for it and appends it
 * through addTab. Every change to tabs, layout, frame or background calls populate, which inflates
 * the layout again, moves all tabs into its frame and swaps it in as the only child. Tab clicks
 * come back to onClick, which selects the tab and then notifies the listener. The static resource
 * IDs must be assigned before a TabBar is constructed or loaded.
 */
package com.belravel.common.android.ui.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TabBar extends FrameLayout implements View.OnClickListener {
    /**
     * Shared by every instance; init copies RES_ID_LAYOUT and RES_ID_FRAME at construction, so
     * later changes only reach new bars or explicit setters.
     */
    public static ColorStateList COLOR_STATE_LIST;

    public static int RESOURCE_ID_CONFIG_FILE;
    public static int RES_ID_FRAME;
    public static int RES_ID_LAYOUT;
    public static int RESOURCE_TAB_LEFT_STATE;
    public static int RESOURCE_TAB_CENTER_STATE;
    public static int RESOURCE_TAB_RIGHT_STATE;

    private OnTabClickListener listener;
    private List<TextTab> tabs;
    /**
     * Rebuilt by each populate, so it only holds tabs that are currently attached to the frame.
     */
    private Map<TextTab.TabType, TextTab> id_map;
    private ViewGroup frame;
    private Context context;

    private int layout_id = 0;
    private int frame_id = 0;
    private int background_res_id;

    /**
     * Kept across repopulation, so the old tab stays marked until another tab is selected.
     */
    private TextTab selected;

    public TabBar(Context context) {
        super(context);
        init(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        tabs = new ArrayList<>();
        id_map = new HashMap<>();
        background_res_id = 0;
        layout_id = RES_ID_LAYOUT;
        frame_id = RES_ID_FRAME;
    }

    private void addTab(TextTab tab) {
        // Tab type is the lookup key for selection, so a tab without one is rejected before it is
        // stored.
        Objects.requireNonNull(tab.id, "Tab's label cannot be null");
        tabs.add(tab);
        populate();
    }

    private void populate() {

        id_map = new HashMap<>();

        // While either ID is zero nothing is inflated and id_map stays empty, so selectTab ignores
        // every type.
        if (layout_id != 0 && frame_id != 0) {
            View content = LayoutInflater.from(context).inflate(layout_id, null);

            if(background_res_id != 0) {
                content.setBackgroundResource(background_res_id);
            }

            if(frame != null){
                // Tabs must leave their old frame first, because a View can have only one parent
                // and addView on an attached child throws.
                frame.removeAllViews();
            }

            frame = (ViewGroup) content.findViewById(frame_id);

            for(TextTab tab : tabs){
                frame.addView(tab);
                tab.setPressed(false);
                tab.setOnClickListener(this);
                // Tabs sharing a type overwrite each other, so the later one in the list is the
                // one selectTab finds.
                id_map.put(tab.id, tab);
            }

            // Replaces the previous inflated layout instead of stacking a new copy on top of it.
            super.removeAllViews();
            super.addView(content);
        }

    }

    public void loadEntries( Context context, Resources resources ) {
        // Each Item is added separately, so n items cause n full inflations of the layout.
        Node node = NodeFactory.nodeFromRawXmlResource(getContext(), RESOURCE_ID_CONFIG_FILE);
        ArrayList<Node> items = node.getChildrenWithName("Item");

        // The first and last tabs get the edge backgrounds, all others the center one
        for (int i = 0; i < items.size(); i++) {
            // With three items, index 0 gets left, 1 center and 2 right; a single item only
            // matches i == 0 and gets the left background.
            if (i == 0) {
                addTab(new TextTab(context, TextTab.TabType.fromString(items.get(i).getAttributeWithName("Type")),
                        items.get(i).getAttributeWithName("Name"), RESOURCE_TAB_LEFT_STATE, COLOR_STATE_LIST));
            }
            else if (i == items.size() - 1){
                addTab(new TextTab(context, TextTab.TabType.fromString(items.get(i).getAttributeWithName("Type")),
                        items.get(i).getAttributeWithName("Name"), RESOURCE_TAB_RIGHT_STATE, COLOR_STATE_LIST));
            }
            else{
                addTab(new TextTab(context, TextTab.TabType.fromString(items.get(i).getAttributeWithName("Type")),
                        items.get(i).getAttributeWithName("Name"), RESOURCE_TAB_CENTER_STATE, COLOR_STATE_LIST));
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void selectTab(TextTab.TabType tabId) {
        // Unknown or unattached types return early and leave the current selection unchanged.
        TextTab match = id_map.get(tabId);

        if (match == null)
            return;

        if(selected != null) {
            selected.setSelected(false);
        }
        selected = match;
        match.setSelected(true);
    }

    public void setBackgroundResId(int background_res_id) {
        this.background_res_id = background_res_id;
        populate();
    }

    public void setLayoutId(int layout_id) {
        this.layout_id = layout_id;
        populate();
    }

    public void setFrameId(int frame_id) {
        this.frame_id = frame_id;
        populate();
    }

    public void clearTabs(){
        tabs.clear();
        populate();
    }

    @Override
    public void onClick(View view) {
        // Only TextTab clicks are handled; selection updates before the listener runs, so the
        // listener sees the new state.
        if(!(view instanceof TextTab))
            return;
        TextTab tab = (TextTab) view;
        selectTab(tab.id);
        if(listener != null){
            listener.onTabClick(tab);
        }
    }
}
