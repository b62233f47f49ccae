/*
 * Bridges a caller-owned ArrayList into Android's ArrayAdapter. The base class gets no storage,
 * and the count, item, view-type and enabled queries all read items instead. getView looks up the
 * item and hands it to the abstract getView(View, T, int) that subclasses write. The per-item
 * hooks getItemViewType(T) and isEnabled(T) let subclasses vary rows without dealing in positions.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Keeps its own list instead of ArrayAdapter's storage, so all counts and lookups go through
 * items, and null items reads as empty.
 */
public abstract class ArrayListAdapter<T> extends ArrayAdapter<T> {

    protected ArrayList<T> items;
    protected ViewFormatter format;
    protected Context context;
    protected LayoutInflater inflate;
    
    public ArrayListAdapter(Context context) {
    	// Starts with an empty list rather than null, so the adapter reports 0 rows until items
    	// are added or setItems is called.
    	this(context, new ArrayList<T>());
    }
    
    public ArrayListAdapter(Context context, ArrayList<T> items) {
    	// Resource 0 and no backing list are passed because the count and item accessors below are
    	// overridden and never consult ArrayAdapter's own storage.
    	super(context, 0);
    	// The list is kept by reference, so the caller's later edits show at the next getCount or
    	// getItem.
    	this.items = items;
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        format = new ViewFormatter();
    }

    public T itemAtIndex(int index){
        // Returns null only when items is null; an index outside the list still throws.
        return items == null ? null : items.get(index);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is resolved first, so subclasses receive both the item and its position.
        return getView(convertView, getItem(position), position);
    }
    
    protected abstract View getView(View convertView, T item, int position);
    
    public void setItems(ArrayList<T> items) {
    	// Does not call notifyDataSetChanged; callers must do that for an attached list to redraw
    	// with the new items.
    	this.items = items;
    }

    public boolean isEmpty(){
        return items==null ? true : items.isEmpty();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items==null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// Unlike the other lookups this has no null check on items.
    	return isEnabled(items.get(position));
    }
    
    @Override
    public boolean areAllItemsEnabled() {
    	// Stays true even when isEnabled(T) is overridden; subclasses that disable items must
    	// override this too.
    	return true;
    }
    
    @Override
    public boolean hasStableIds() {
    	return false;
    }
    
    @Override
    public int getViewTypeCount() {
        // Only one view type is declared, so an override of getItemViewType(T) that returns
        // anything but 0 must also raise this count.
        return 1;
    }
    
    public int getItemViewType(int position) {
    	// A null items list passes null into getItemViewType(T).
    	return getItemViewType(items==null ? null : items.get(position));
    }
    
    /**
     * @return The type of view desired for the item. Values should be less than getViewTypeCount()
     */
    public int getItemViewType(T item) {
    	return 0;
    }
    
    /**
     * @return Whether the item should be enabled (tappable). Disabled items will not show the list selector. If an overriding class
     * returns false, areAllItemsEnabled() should return false as well.
     */
    public boolean isEnabled(T item) {
    	return true;
    }
    
    /*
     * Data set observers are registered with the base adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    	// Observers are kept by the base adapter, so notifyDataSetChanged reaches those registered
    	// through these methods.
    	super.registerDataSetObserver(observer);
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    	super.unregisterDataSetObserver(observer);
    }
}
