package com.belravel.common.android.activity.pick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Controller with a list of options<br>
 * @depend - - - ListPickRow
 * @depend - - - ListPickAdapter
 */
public class ListPickActivity
	extends
		YinzMenuActivity
	implements
		AdapterView.OnItemClickListener
{
	/**
	 * The key for the selected value returned to the calling activity.
	 * @see ListPickActivity#onItemClick
	 */
	public static final String EXTRA_RETURN_VALUE = "List pick activcity extra raturn value";
	/**
	 * The key for the serializeable array of {@link KeyValuePair}s from which the user can select.
	 * @see ListPickActivity#onCreate(android.os.Bundle)
	 */
	public static final String EXTRA_VALUES = "List pick activity extra values";
	/** The key for the currently selected value. */
	public static final String EXTRA_CURRENT_VALUE = "List pick activcity extra current value";
	/** The key for the optional title for this activity. */
	public static final String EXTRA_TITLE = "List pick activity extra title";
	/** The resource id for the layout to use. */
	public static int RES_LAYOUT_ID;
	/** The resource id for the list of values. */
	public static int RES_ID_LIST;
	/** The resource id for the layout of the item to be used in {@link ListPickActivity#RES_ID_LIST}. */
	public static int RES_LAYOUT_LIST_ITEM;
	/** The resource id for the item's title. */
	public static int RES_ID_LIST_ITEM_HEADER;
	/** The resource id for the visible indicator for the current selection. */
	public static int RES_ID_LIST_ITEM_CHECKED;

	private ArrayList<KeyValuePair<Serializable>> values;
	private Serializable currentValue;
	private String title;

	private ListView list;
	private ListPickAdapter listAdapter;

	/**
	 * Reads the extras before calling super.onCreate, because the base class may call
	 * populateViews and populateTitlebar from there, and both need values and title. If
	 * EXTRA_VALUES is missing, values stays null and populateViews throws when it loops over it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent i = this.getIntent();
		// The cast is unchecked. An extra that holds anything other than a list of KeyValuePair
		// with Serializable values only fails later, when a row is built or bound.
		this.values = (ArrayList<KeyValuePair<Serializable>>) i.getSerializableExtra(EXTRA_VALUES);
		this.currentValue = i.getSerializableExtra(EXTRA_CURRENT_VALUE);
		this.title = i.getStringExtra(EXTRA_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews()
	{
		// The RES_ static ids must be assigned before this activity starts. While unset they stay
		// 0, and the layout and view lookups fail.
		this.setContentView(RES_LAYOUT_ID);

		ArrayList<ListPickRow> rows = new ArrayList<ListPickRow>();
		// Builds one row per pair, in the order given, so a list position maps straight to an
		// entry of values.
		for(KeyValuePair<Serializable> value : this.values) rows.add(new ListPickRow(value));

		this.listAdapter = new ListPickAdapter(this, rows);
		this.list = (ListView) this.findViewById(RES_ID_LIST);
		this.list.setAdapter(this.listAdapter);
		this.list.setOnItemClickListener(this);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// A null title is passed on unchanged when EXTRA_TITLE was not supplied.
		this.titlebar.setTitle(this.title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ListPickRow selected = this.listAdapter.itemAtIndex(position);

		Intent i = new Intent();
		i.putExtra(EXTRA_RETURN_VALUE, selected.value.getValue());
		super.setResult(RESULT_OK, i);
		super.finish();
	}

	private class ListPickAdapter extends ArrayListAdapter<ListPickRow>
	{
		public ListPickAdapter(Context context, ArrayList<ListPickRow> data)
		{
			super(context, data);
		}

		@Override
		protected View getView(View convertView, ListPickRow data, int index)
		{
			View view;
			if(convertView == null)
			{
				view = this.inflate.inflate(RES_LAYOUT_LIST_ITEM, null);
			}
			else
			{
				view = convertView;
			}
			this.format.formatTextView(view, RES_ID_LIST_ITEM_HEADER, data.value.getKey());
			// A pair whose value is null throws here. When no current value was passed, no row is
			// marked.
			this.format.setViewVisibility(view, RES_ID_LIST_ITEM_CHECKED, data.value.getValue().equals(ListPickActivity.this.currentValue) ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}

	private static class ListPickRow
	{
		public KeyValuePair<Serializable> value;

		public ListPickRow(KeyValuePair<Serializable> value)
		{
			this.value = value;
		}
	}
}
