/*
 * Serves as the base for sport-specific stats loaders: the constructor stores the game ID,
 * application and listener, then calls initLoaders and dispatchLoaders, so loading starts during
 * construction. Because both run inside the base constructor, subclass field initializers have not
 * run yet when they execute.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

public abstract class GameStatsCardData {

	public String id;
	public BoxScoreData boxScoreData;
	public Application application;
	public GameStatsCache.GameStatsListener listener;
	public String leagueParam = null;
	
	public GameStatsCardData(String _id,	Application _application, GameStatsCache.GameStatsListener _listener){
		this(_id, _application,_listener,null);
	}
	
	public GameStatsCardData(String _id,	Application _application, GameStatsCache.GameStatsListener _listener, String leagueParam){
		this.id = _id;
		this.application = _application;
		this.listener = _listener;
		this.leagueParam=leagueParam;
		initLoaders();
		dispatchLoaders();
	}
	
	/**
	 * The base returns false, so GameStatsCache never replays such data to a new listener.
	 */
	public boolean allLoaded(){
		//override in sub class
		return false;
	}
	
	public void refresh(){
	}
	
	protected void initLoaders(){
		//implement in sub class
	}
	
	protected void dispatchLoaders(){
		//implement in sub class
	}
}
