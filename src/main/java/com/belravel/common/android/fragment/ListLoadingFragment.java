/*
 * Builds a list screen on top of LoadingFragment. After the inherited view is created, it finds a
 * ListView and two tab views by static resource ids. When views are populated, it installs the
 * subclass's adapter, registers itself as the item click listener, and hides both tabs unless the
 * subclass enables them.
 */
package com.belravel.common.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;

public abstract class ListLoadingFragment<T> extends LoadingFragment implements AdapterView.OnItemClickListener {

	/**
	 * These static ids are shared by every subclass and stay 0 until assigned, so they must be set
	 * before onCreateView runs.
	 */
	public static int RESOURCE_ID_LIST;
	public static int RESOURCE_LAYOUT;

	public static int RESOURCE_ID_TAB_LEFT;
	public static int RESOURCE_ID_TAB_RIGHT;

	protected ListView list;
	protected ArrayListAdapter<T> listAdapter;

	protected View leftTab, rightTab;
	protected View leftTabText, rightTabText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		list = (ListView) view.findViewById(RESOURCE_ID_LIST);
		leftTab = view.findViewById(RESOURCE_ID_TAB_LEFT);
		rightTab = view.findViewById(RESOURCE_ID_TAB_RIGHT);
		return view;
	}

	@Override
    protected int getLayoutId() {
		return RESOURCE_LAYOUT;
	}

	@Override
	protected void populateViews() {

		// A fresh adapter is requested on each populate, so repopulating replaces the previous
		// one.
		listAdapter = getAdapter();

		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);

		// Disabled tabs are set to GONE so they take no layout space; enabled tabs keep the
		// layout's visibility.
		if(!enableTabs()) {
			leftTab.setVisibility(View.GONE);
			rightTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Whether the left and right tabs are shown.
	 */
	protected abstract boolean enableTabs();
	
	public View getLeftTab() { return leftTab; }
	public View getRightTab() { return rightTab; }
	
	protected abstract ArrayListAdapter<T> getAdapter();

}
