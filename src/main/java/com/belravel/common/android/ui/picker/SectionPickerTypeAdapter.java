/*
 * List adapter for a single-choice picker of strings. Each row shows its label, and the row at
 * selectedIndex also shows a check mark. getSelection returns the string at that index. The row
 * layout and view ids come from static fields that the app must set before the first row is built.
 */
package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;

public class SectionPickerTypeAdapter extends ArrayListAdapter<String>
{
	public static int RES_LAYOUT_LIST_ITEM;
	public static int RES_ID_LIST_ITEM_LABEL;
	public static int RES_ID_LIST_ITEM_CHECK;

	/**
	 * Starts at 0, and setSelectedIndex does no range check.
	 */
	private int selectedIndex = 0;

	public SectionPickerTypeAdapter(Context context) 
	{
		super(context, new ArrayList<String>());
	}

	@Override
	public View getView(View view, String item, int index)
	{
		if (view == null)
		{
			// Inflated with no parent, so the root's layout_* attributes from XML are not applied.
			view = this.inflate.inflate(RES_LAYOUT_LIST_ITEM, null);
		}
		format.formatTextView(view, RES_ID_LIST_ITEM_LABEL, item);

		// Only the row at selectedIndex shows its check; others use INVISIBLE so the row layout
		// keeps its width.
		format.setViewVisibility(view, RES_ID_LIST_ITEM_CHECK, (selectedIndex == index) ? View.VISIBLE : View.INVISIBLE);

		return view; 
	}

	public void setSelectedIndex(int index)
	{
		// Rows are not redrawn here; call notifyDataSetChanged afterwards to move the check mark.
		this.selectedIndex = index;
	}

	public String getSelection()
	{
		// Throws if selectedIndex is outside the current items, including when the list is empty.
		DLog.v("Getting selected picker item: " + items.get(selectedIndex) + " for index: " + selectedIndex);
		return items.get(selectedIndex);
	}

}
