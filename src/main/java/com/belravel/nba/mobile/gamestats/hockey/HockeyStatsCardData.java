/*
 * Loads the box score for one hockey game and reports it to a listener. initLoaders builds a
 * loader keyed by this card's id and the box-score loading path, and dispatchLoaders starts it.
 * When the loaded node arrives, it is wrapped in BoxScoreData, the loaded flag is set, and the
 * listener is notified. refresh clears the flag and dispatches again.
 */
package com.belravel.nba.mobile.gamestats.hockey;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

public class HockeyStatsCardData extends GameStatsCardData {
	
	private int LOADING_TYPE_BOX = 1;
	private boolean boxLoaded;
	
	private DataSupportLoader boxScoreLoader; 
	
	
    public HockeyStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener, String league) {
        // A null league becomes "NHL" before the base constructor receives it.
        super(id, application, listener, league != null ? league : "NHL");
    }
	
	
	@Override
	protected void initLoaders()
	{
		this.boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application) {
            @Override
            protected String getLoadingId() {

                return HockeyStatsCardData.this.id;
            }

            @Override
            protected int getLoadingPath() {

                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }
        };
		this.boxScoreLoader.setLeagueParam(leagueParam);
	}
	
	
	@Override
	protected void dispatchLoaders()
	{
		boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
			
			@Override
			public void populateCallback() {
			}
			
			@Override
			public void loadJSONCallback(String json) {
			}
			
			@Override
			public void loadCallback(Node loadNode) {
				boxScoreData = new BoxScoreData(loadNode, HockeyStatsCardData.this.id);
				
				boxLoaded = true;
				// allLoaded checks only the box flag, so the listener fires on every completed
				// load, including each one after refresh.
				if (allLoaded()) {
					listener.onGameStatsLoaded(HockeyStatsCardData.this.id, HockeyStatsCardData.this);							
				}
				
			}
		}, false);
	}
	
	
	
	
	
	@Override
	public boolean allLoaded()
	{
		return (boxLoaded);
	}
	
	
	@Override
	public void refresh()
	{
		// The flag is cleared before dispatching, so allLoaded reports false while the reload is
		// in flight.
		boxLoaded = false;
		dispatchLoaders();
	}
	

}
