/*
 * Loads three kinds of stats for one game (shot tracker, game flow and box score) and tells the
 * listener once all three have arrived. initLoaders builds one loader per kind, each keyed by this
 * card's id and its own loading path, and dispatchLoaders must run after it because the loader
 * fields are set only there. Each load callback stores its parsed data, sets its flag and checks
 * allLoaded. refresh clears the three flags and dispatches the loads again.
 */
package com.belravel.nba.mobile.gamestats.basketball;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;

public class BasketballStatsCardData extends GameStatsCardData
{
	/*
	 * Loaders
	 */
	private DataSupportLoader gameFlowLoader;
	private DataSupportLoader shotTrackerLoader;
	private DataSupportLoader boxScoreLoader;
	
	/*
	 * Loading types
	 */
	private int LOADING_TYPE_SHOTS = 1;
	/**
	 * Each value is passed to the constructor of the matching loader in initLoaders.
	 */
	private int LOADING_TYPE_FLOW = 2;
	private int LOADING_TYPE_BOX = 3;

	/*
	 * Data stores
	 */
	public GameFlowData gameFlowData;
	/**
	 * boxScoreData has no field here; the box score callback assigns the inherited field of that
	 * name.
	 */
	public ShotTrackerData shotTrackerData;

	/*
	 * Data flags
	 */
	private boolean boxLoaded, gameLoaded, shotTrackerLoaded;

	public BasketballStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener)
	{
		super(id, application, listener, "NBA");
	}

	@Override
	protected void initLoaders()
	{
		// All three loaders share this card's id and league parameter and report location
		// parameters; only their loading type and path resource differ.
		shotTrackerLoader = new DataSupportLoader(LOADING_TYPE_SHOTS, application)
		{
			@Override
			protected String getLoadingId() { return BasketballStatsCardData.this.id; }
			@Override
			protected int getLoadingPath() { return R.string.LOADING_PATH_GAMESTATS_TRACKER; }
		};
		shotTrackerLoader.setLeagueParam(leagueParam);
		shotTrackerLoader.reportLocationParameters(true);
		
		gameFlowLoader = new DataSupportLoader(LOADING_TYPE_FLOW, application)
		{
			@Override
			protected String getLoadingId() { return BasketballStatsCardData.this.id; }
			@Override
			protected int getLoadingPath() { return R.string.LOADING_PATH_GAMESTATS_FLOW; }
		};
		gameFlowLoader.setLeagueParam(leagueParam);
		gameFlowLoader.reportLocationParameters(true);
		
		boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application)
		{
			@Override
			protected String getLoadingId() { return BasketballStatsCardData.this.id; }
			@Override
			protected int getLoadingPath() { return R.string.LOADING_PATH_GAMESTATS_BOXSCORE; }
		};
		boxScoreLoader.setLeagueParam(leagueParam);
		boxScoreLoader.reportLocationParameters(true);
	}
	
	@Override
	protected void dispatchLoaders()
	{		
		// The three loads are dispatched one after another, and only the JSON and populate
		// callbacks are left empty. If all three complete, the callback that sets the last flag is
		// the one that notifies, so the listener is called once per round whatever the arrival
		// order.
		shotTrackerLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
		{
			@Override
			public void loadCallback(Node node)
			{
				// Shot tracker data is built from the node and the game id, while game flow data
				// below gets only the node.
				shotTrackerData = new ShotTrackerData(node, id);
				shotTrackerLoaded = true;
				if (allLoaded())
					listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
			}
			@Override
			public void loadJSONCallback(String response) {}
			@Override
			public void populateCallback() {}
		}, false);

		gameFlowLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
		{
			@Override
			public void loadCallback(Node node)
			{
				gameFlowData = new GameFlowData(node);
				gameLoaded = true;
				if (allLoaded())
					listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
			}
			@Override
			public void loadJSONCallback(String response) {}
			@Override
			public void populateCallback() {}
		}, false);
		
		// Like the other two callbacks, this one notifies the listener only once allLoaded reports
		// every flag set.
		boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
		{
			@Override
			public void loadCallback(Node node)
			{
				boxScoreData = new BoxScoreData(node, id);
				boxLoaded = true;
				if (allLoaded())
					listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
			}
			@Override
			public void loadJSONCallback(String response) {}
			@Override
			public void populateCallback() {}
		}, false);
	}

	@Override
	public boolean allLoaded()
	{
		return boxLoaded && gameLoaded && shotTrackerLoaded;
	}

	@Override
	public void refresh()
	{
		// Clearing the flags first keeps allLoaded false until each new response has arrived. The
		// earlier data objects stay in place until their callbacks replace them.
		boxLoaded = false;
		gameLoaded = false;
		shotTrackerLoaded = false;
		dispatchLoaders();
	}
}
