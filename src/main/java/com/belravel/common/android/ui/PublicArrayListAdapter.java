/*
 * Exposes a replaceable ArrayList of T to an Android list view. Position-based adapter calls index
 * into the list and forward to per-item hooks (getView(View, T, int), isEnabled(T),
 * getItemViewType(T)) that subclasses override. A null list counts as empty. Observer registration
 * is a no-op here, so this class keeps no observers to notify when setItems swaps the list.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class PublicArrayListAdapter<T> extends GenericListAdapter {

	/**
	 * May be null; getCount, getItem, itemAtIndex and isEmpty treat null as an empty list.
	 */
	protected ArrayList<T> items;

	public PublicArrayListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public PublicArrayListAdapter(Context context, ArrayList<T> items){
		super(context);
		this.items = items;
	}

	public T itemAtIndex(int position){
		return (items == null) ? null : items.get(position);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns Object, so the cast to T is unchecked.
		return getView(convertView, (T) getItem(position), position);
	}

	abstract public View getView(View convertView, T item, int position);

	public void setItems(ArrayList<T> items) {
		this.items = items;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return isEnabled(items.get(position));
	}

	/**
	 * @param item
	 * @return true if the item is enabled
	 */
	public boolean isEnabled(T item){
		return true;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// With no list, the T hook receives null, so overrides must accept a null item.
		return getItemViewType((items == null) ? null : items.get(position));
	}

	/**
	 * @param item
	 * @return the view type
	 */
	public int getItemViewType(T item){
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Android expects view types in the range 0 to getViewTypeCount()-1, so any
		// getItemViewType(T) override must keep returning 0.
		return 1;//force all the same types
	}

	@Override
	public boolean isEmpty() {
		return (items == null) ? true : items.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		//NO-OP
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		//NO-OP
	}
}
