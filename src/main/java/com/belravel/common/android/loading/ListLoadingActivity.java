/*
 * Builds a list screen inside populateViews: it sets the content layout, finds the ListView,
 * installs the subclass's adapter and makes this activity the list's item-click handler.
 */
package com.belravel.common.android.loading;

import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;

/**
 * A loading activity whose content is one list: the layout (RESOURCE_LAYOUT unless getLayoutId is
 * overridden) holds a ListView with the id RESOURCE_ID_LIST, filled by the subclass's adapter. The
 * static resource ids must be assigned before any instance is created.
 */
public abstract class ListLoadingActivity<T> extends LoadingActivity implements AdapterView.OnItemClickListener {

	/**
	 * Both ids are shared by all subclasses; while RESOURCE_ID_LIST is 0, findViewById returns
	 * null and the later setAdapter call fails.
	 */
	public static int RESOURCE_ID_LIST;
	public static int RESOURCE_LAYOUT;

	protected ListView list;
	protected ArrayListAdapter<T> listAdapter;

	protected int getLayoutId() {
		return RESOURCE_LAYOUT;
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		setContentView(getLayoutId());

		list = (ListView) findViewById(RESOURCE_ID_LIST);
		// getAdapter is called once per populateViews, and its result is kept in listAdapter for
		// the subclass.
		listAdapter = getAdapter();
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}

	protected abstract ArrayListAdapter<T> getAdapter();
}
