/*
 * Fills a list cell for each search result with the player's name and description.
 */
package com.belravel.nba.mobile.fantasy.search.list;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.fantasy.search.data.FantasySearchPlayer;

public class FantasySearchAdapter extends ArrayListAdapter<FantasySearchPlayer>
{
	public FantasySearchAdapter(Context context) {
		super( context );
	}

	@Override
	protected View getView(View view, FantasySearchPlayer player, int position)
	{
		// A recycled cell is reused, and a new one is inflated only when the list passes null.
		if (view == null) {
			view = inflate.inflate(R.layout.fantasy_search_cell, null);
		}
		
		format.formatTextView(view, R.id.fantasy_search_cell_name, player.name);
		format.formatTextView(view, R.id.fantasy_search_cell_description, player.description);
		
		return view;
	}
}
