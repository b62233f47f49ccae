/*
 * Shows cheerleader roster photos in a two-column grid. The photo lists can arrive as serialized
 * intent extras, read in onCreate before the base activity starts. When no roster extra was
 * supplied, loadRequired reports true and the roster is built from a loaded node in loadWithNode.
 * populateViews sets up the empty RecyclerView, and populate later attaches an adapter over
 * rosterData.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.cheerleaders.CheerleaderRecyclerViewAdapter;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;

import java.util.ArrayList;

public class CheerleaderRosterActivity extends LoadingActivity
{
	public static final String EXTRA_GALLERY_DATA = "Cheerleader roster activity extra gallery data";
	public static final String EXTRA_ROSTER_DATA = "Cheerleader roster activity extra roster data";
	
	protected PhotoThumbsView thumbsView;
	protected CheerleaderRosterData galleryData;
	protected CheerleaderRosterData rosterData;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The extras are read before super.onCreate, so both data fields are filled before the
		// base class's creation logic runs.
		Intent intent = getIntent();
		
		// Both checks are needed: an extra that is present but null is skipped and leaves the
		// field null.
		if (intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
		{
			// The extra must be an ArrayList of CheerleaderRosterPhoto; any other serialized
			// list type fails with a ClassCastException here.
			galleryData = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		
		if (intent.hasExtra(EXTRA_ROSTER_DATA) && intent.getSerializableExtra(EXTRA_ROSTER_DATA) != null)
		{
			// The same cast rule applies as for the gallery extra: the value must be an ArrayList
			// of CheerleaderRosterPhoto.
			rosterData = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>) intent.getSerializableExtra(EXTRA_ROSTER_DATA));
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("CHEERLEADERS");
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.cheerleader_roster_activity);

		// The second argument is the span count, so photos fill two columns per row.
		layoutManager = new GridLayoutManager(this, 2);
		recyclerView = (RecyclerView)findViewById(R.id.cheerleader_activity_recycler_view);
		// This tells the RecyclerView that adapter changes never resize it, which lets it skip a
		// full relayout on item updates.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	protected boolean loadRequired()
	{
		// A roster passed in through the intent makes loading unnecessary; otherwise loadWithNode
		// must supply it.
		return (rosterData == null);
	}

	@Override
	protected void loadWithNode(Node node)
	{
		rosterData = new CheerleaderRosterData(node);
	}

	@Override
	protected void populate()
	{	
		// rosterData must be set by this point, either from the extra or from loadWithNode.
		CheerleaderRecyclerViewAdapter adapter = new CheerleaderRecyclerViewAdapter(this, rosterData);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_cheerleader_roster;
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_CHEERLEADER_ROSTER;
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return false;
	}
	
}
