package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A model object to store filter data for the player card
 */
public class FilterData implements Serializable {
    /**
     * Keyed by each filter's query parameter; a later filter with the same parameter overwrites
     * the earlier selection.
     */
    private HashMap<String, String> selections;
    public ArrayList<Filter> filters;

    public FilterData(Node node) {
        filters = new ArrayList<Filter>();
        selections = new HashMap<String, String>();

        for (Node n: node.getChildrenWithName("Filter"))
        {
            Filter filter = new Filter(n);
            filters.add(filter);
            // The initial selection comes from the filter's Current attribute, which may be null
            // if the attribute is absent.
            selections.put(filter.queryParam, filter.currentSelectionId);
        }
    }

    public HashMap<String, String> getSelections()
    {
        return selections;
    }

    public String getCurrentFilterQueryString() {
        String query = "";
        for (String key : selections.keySet()) {
            // Pairs are joined with "&", in HashMap iteration order, which is
            // unspecified. For example, {season=2, type=reg} can come out as "season=2&type=reg" or
            // "type=reg&season=2".
            if (query.length() > 0) {
                query = query + "&";
            }
            query = query + key + "=" + selections.get(key);
        }
        return query;
    }

    /**
     * Updates the selection and returns the rebuilt query string for the caller to reload with.
     */
    public String setFilterSelection(Filter filter, String newId) {
        selections.put(filter.queryParam, newId);
        return getCurrentFilterQueryString();
    }

    public String getCurrentSelection(Filter filter) {
        String id = selections.get(filter.queryParam);
        // When nothing is stored for this parameter, it falls back to the first item's id, and to
        // "" when the filter has no items. The fallback is not written back into selections.
        if (id == null) {
            if (filter.filterItems.size() > 0) {
                id = filter.filterItems.get(0).id;
            }
        }
        return (id != null) ? id : "";
    }

    public Filter getFilterByQueryParam(String queryParam) {
        for (Filter filter : filters) {
            // Matches the parameter case-insensitively, unlike the selections map, whose keys are
            // case-sensitive.
            if (filter.queryParam.equalsIgnoreCase(queryParam)) {
                return filter;
            }
        }

        return null;
    }

    public Filter getFilterByType(Filter.Type type) {
        for (Filter filter : filters) {
            if (filter.type == type) {
                return filter;
            }
        }

        return null;
    }

    /**
     * Data model to represent individual filters for the filter data
     */
    public static class Filter implements Serializable{
        public String name;
        public String queryParam;
        public String currentSelectionId;
        public Type type;

        public ArrayList<FilterItem> filterItems;
        public ArrayList<String> filterItemsArray;

        /**
         * Constructor that creates a FilterData.Filter for the given node
         * @param node  the node to process in creating the object
         */
        public Filter(Node node) {
            name = node.getAttributeWithName("Name");
            queryParam = node.getAttributeWithName("QueryParameter");
            currentSelectionId = node.getAttributeWithName("Current");

            try {
                // Type is upper-cased so that "dropdown" or "Dropdown" map to DROPDOWN. Any
                // unknown value falls back to SCROLLER.
                type = Type.valueOf(node.getAttributeWithName("Type").toUpperCase());
            } catch (Exception e) {
                // The raw attribute is logged, since it may be missing.
                DLog.e("Error reading filter type from: " + node.getAttributeWithName("Type"), e);
                type = Type.SCROLLER;
            }

            filterItems = new ArrayList<FilterItem>();
            filterItemsArray = new ArrayList<String>();
            // Items are read from Items children of FilterItems. filterItems and filterItemsArray
            // stay index-aligned, with names held in the same order.
            for (Node n: node.getChildWithName("FilterItems").getChildrenWithName("Items")) {
                FilterItem item = new FilterItem(n);
                filterItems.add(item);
                filterItemsArray.add(item.name);
            }
        }

        public FilterItem getFilterItem(int position) {
            // Throws if position is outside 0..size-1.
            return filterItems.get(position);
        }

        public FilterItem getFilterItem(String id) {
            for (FilterItem item : filterItems) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
            return null;
        }

        public FilterItem getCurrentFilterItem()
        {
            for(FilterItem item: filterItems)
                if(item.id.equals(currentSelectionId))
                    return item;

            return null;
        }
        
        //Falls back to the first position when no item has the given id
        public int positionOfItem(String id) {
            for(int i = 0; i < filterItems.size(); i++)
                if(filterItems.get(i).id.equals(id))
                    return i;

            // This fallback matches getCurrentSelection, which defaults to the first item.
            return 0;
        }

        public enum Type {
            SCROLLER,
            DROPDOWN
        }
    }

    /**
     * Model object to represent individual items in filters
     */
    public static class FilterItem implements Serializable{
        public String name;
        public String id;

        /**
         * Constructor that creates a FilterItem for the given node
         * @param node  the node to process in creating the object
         */
        public FilterItem(Node node) {
            this.name = node.getAttributeWithName("Name");
            this.id = node.getAttributeWithName("Id");
        }
    }
}
