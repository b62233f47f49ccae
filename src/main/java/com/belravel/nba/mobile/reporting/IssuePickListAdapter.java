/*
 * Adapts a list of strings to pick-list rows. Each row shows its string as the label, and the
 * row's icon is hidden.
 */
package com.belravel.nba.mobile.reporting;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;

public class IssuePickListAdapter extends ArrayListAdapter<String> {

	public IssuePickListAdapter(Context context, ArrayList<String> items) {
		super(context, items);
	}

	@Override
	protected View getView(View view, String item, int index) {
		// A recycled row is reused; a new row is inflated only when none is given.
		if (view == null)
			view = inflate.inflate(R.layout.fanzone_locator_list_pick_list_item, null);
		
		format.formatTextView(view, R.id.list_pick_list_item_label, item);
		// INVISIBLE keeps the icon's space, so the labels stay aligned as they would with an icon.
		format.setViewVisibility(view, R.id.list_pick_item_icon, View.INVISIBLE);
		
		return view;
	}
	
}
