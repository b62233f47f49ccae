/*
 * Holds football game stats fetched by two loaders, one for the box score and one for the drive
 * stats. Each loader's callback stores its data and sets its own flag. The listener is told only
 * when allLoaded sees both flags set, so the callback that completes the pair reports the card.
 * initLoaders must create both loaders before dispatchLoaders uses them. refresh clears both flags
 * and dispatches again.
 */
package com.belravel.nba.mobile.gamestats.football;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;

public class FootballStatsCardData extends GameStatsCardData {

	public DriveStatsData driveStatsData;
	
	private boolean driveDataLoaded;
	private boolean boxDataLoaded;
	
	private DataSupportLoader driveStatsLoader, boxScoreLoader;
	
	/**
	 * Distinct ids passed to each loader so the two requests are kept apart.
	 */
	private int LOADING_TYPE_DRIVE = 1;
	private int LOADING_TYPE_BOX = 2;
	
	public FootballStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener) {
		super(id, application, listener, "NFL");
	}

	/**
	 * Both loaders take the card id as their load key and the inherited league parameter, and both
	 * report location parameters.
	 */
	@Override
	protected void initLoaders() {
		boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX,application) {

			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
			}

			@Override
			protected String getLoadingId() {
				return id;
			}

			@Override
			protected String getLoadingUrl() {
				// Returns no explicit URL; the drive loader does not override this.
				return null;
			}
		};
		boxScoreLoader.setLeagueParam(leagueParam);
		boxScoreLoader.reportLocationParameters(true);
		
		driveStatsLoader = new DataSupportLoader(LOADING_TYPE_DRIVE,application) {
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_GAMESTATS_DRIVE;
			}

			@Override
			protected String getLoadingId() {
				return id;
			}
		};
		driveStatsLoader.setLeagueParam(leagueParam);
		driveStatsLoader.reportLocationParameters(true);
	}

	@Override
	protected void dispatchLoaders() {

		boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {

			@Override
			public void loadCallback(Node fullNode) {
				// boxScoreData is the inherited field, replaced on every load.
				boxScoreData = new BoxScoreData(fullNode, id);
				
				boxDataLoaded = true;
				
				// The first of the two callbacks to arrive sees the other flag still false and
				// stays silent.
				if (allLoaded()) {
					listener.onGameStatsLoaded(id, FootballStatsCardData.this);
				}
				
			}

			@Override
			public void populateCallback()
			{
			}

			@Override
			public void loadJSONCallback(String json) {
			}
		}, false);
				
		driveStatsLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
			public void loadCallback(Node fullNode) {
				driveStatsData = new DriveStatsData(fullNode, id);
				
				driveDataLoaded = true;
				
				if (allLoaded())
					listener.onGameStatsLoaded(id, FootballStatsCardData.this);
			}
			public void populateCallback()
			{
			}
			public void loadJSONCallback(String json) {
			}
		}, false);
		
	}

	@Override
	public boolean allLoaded() {
		return boxDataLoaded && driveDataLoaded;
	}

	@Override
	public void refresh() {
		boxDataLoaded = false;
		driveDataLoaded = false;
		dispatchLoaders();
	}

}
