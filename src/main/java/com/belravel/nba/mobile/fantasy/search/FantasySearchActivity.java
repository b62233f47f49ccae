/*
 * Shows a filterable list of players for picking one to track. Search data is loaded once into a
 * static field, so later instances skip loading and reuse it. The list starts empty because
 * populate does nothing, and it fills only as the user types: each text change lowercases the
 * query, asks the data for matches and redraws the list. A tapped row is reported to the static
 * listener that the caller sets before starting this screen.
 */
package com.belravel.nba.mobile.fantasy.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.fantasy.search.data.FantasySearchData;
import com.belravel.nba.mobile.fantasy.search.data.FantasySearchPlayer;
import com.belravel.nba.mobile.fantasy.search.list.FantasySearchAdapter;

import java.util.ArrayList;

public class FantasySearchActivity extends ListLoadingActivity<FantasySearchPlayer>
{
	public static final String EXTRA_SEARCH_DATA = "Fantasy search activity extra search data";
	
	/**
	 * Static callback that the tracker assigns before launching this screen; if it is null, a tap
	 * does nothing.
	 */
	public static FantasySearchListener listener;
	
	/**
	 * Static, so it outlives this activity instance, and a second visit finds it already filled
	 * and skips loading.
	 */
	private static FantasySearchData data;
	
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fantasy_search_activity;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_fantasy_search;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_FANTASY_SEARCH;
	}
	@Override
	protected boolean adsEnabled() {
		return false;
	}
	
	
	@Override
	protected void populateTitlebar()
	{
		this.setTitle("Fantasy Tracker");
	}
	
	@Override
	protected void populateViews()
	{
		super.populateViews();
		
		input = (EditText) findViewById( R.id.fantasy_search_input );
		// afterTextChanged runs after every edit, so the results are refiltered on each keystroke,
		// including deletions.
		input.addTextChangedListener(new TextWatcher() {
			@Override public void afterTextChanged(Editable e) {
				final String query = e.toString();
				updateSearchQuery( query );
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { ; }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { ; }
		});
	}

	@Override
	protected void populate() {
		//nothing
	}
	
	@Override
	protected boolean loadRequired() {
		// True only until the first successful load; every later instance reuses the static data.
		return data == null;
	}

	@Override
	protected void loadWithNode(Node node) {
		data = new FantasySearchData(node);
	}
	
	@Override
	protected ArrayListAdapter<FantasySearchPlayer> getAdapter() {
		return new FantasySearchAdapter( this );
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes the adapter's current filtered results, not the full data set.
		final FantasySearchPlayer player = listAdapter.itemAtIndex( position );
		if (listener != null) {
			listener.onPlayerSelected( player );
		}
	}
	
	private void updateSearchQuery(String query)
	{
		// Typing before the data arrives changes nothing; results appear on the next edit after
		// loading.
		if (data != null) {
			// The lookup always receives lowercase text, so typing "LeB" is passed on as "leb".
			final String q = query.toLowerCase();
			ArrayList<FantasySearchPlayer> results = data.resultsForQuery( q );
			listAdapter.setItems( results );
			// Redraws the visible rows so that they show the new items.
			list.invalidateViews();
		}
	}
}
