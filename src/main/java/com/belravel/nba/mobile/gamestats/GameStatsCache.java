/*
 * Keeps one stats loader per game ID and one team-leaders loader per path+id key, and passes each
 * loader's completion callback on to every listener registered under that key. Registering a
 * listener either replays data already cached or starts a load through loadGameStats or
 * loadTeamLeadersStats. Each loader is built with an inner listener that looks up the current
 * listener list for the key it receives, so listeners added after a load started still hear the
 * result. refreshAll rebuilds every cached loader and leaves the listener maps untouched, so
 * existing listeners receive the new results. The maps and lists are concurrent collections, so a
 * callback iterating a list works on a snapshot even while listeners are added or removed.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.gamestats.hockey.HockeyStatsCardData;
import com.belravel.nba.mobile.gamestats.leaders.TeamLeadersData;
import com.belravel.nba.mobile.gamestats.soccer.SoccerStatsCardData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameStatsCache {

	/**
	 * Maps a game ID to its stats loader; the entry exists from the first load request, before its
	 * data is complete, which is why registration checks allLoaded.
	 */
	public ConcurrentHashMap<String, GameStatsCardData> gameStatsDataMap = new ConcurrentHashMap<String, GameStatsCardData>();
	/**
	 * Maps a game ID to its listeners; a listener registered twice for one ID is stored twice and
	 * called twice.
	 */
	public ConcurrentHashMap<String, CopyOnWriteArrayList<GameStatsListener>> gameStatsListenerMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<GameStatsListener>>();
	
	public ConcurrentHashMap<String, CopyOnWriteArrayList<TeamLeadersListener>> teamLeadersListenerMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<TeamLeadersListener>>();
	/**
	 * Keyed by path+id; holds the loader object from the moment it is created.
	 */
	public ConcurrentHashMap<String, TeamLeadersData> teamLeadersDataMap = new ConcurrentHashMap<String, TeamLeadersData>();
	
	public Application app;
	
	/**
	 * Removes one occurrence of gl from the list under every key; the list is changed in place, so
	 * the put only stores the same reference again, and emptied lists stay in the map.
	 */
	public void unregisterGameStatsListener(GameStatsListener gl){
		for(String json_url: gameStatsListenerMap.keySet()){
			CopyOnWriteArrayList<GameStatsListener> listenerList = gameStatsListenerMap.get(json_url);
			if(listenerList.contains(gl)){
				listenerList.remove(gl);
				gameStatsListenerMap.put(json_url, listenerList);
			}
		}
	}
	
	public void unregisterTeamLeadersListener(TeamLeadersListener tl){
		for(String url: teamLeadersListenerMap.keySet()){
			CopyOnWriteArrayList<TeamLeadersListener> listenerList = teamLeadersListenerMap.get(url);
			if(listenerList.contains(tl)){
				listenerList.remove(tl);
				teamLeadersListenerMap.put(url, listenerList);
			}
		}
	}
	
	/**
	 * Drops every listener but keeps the loaded data, so a later registration is answered from the
	 * cache.
	 */
	public void clearListeners(){
		gameStatsListenerMap.clear();
		teamLeadersListenerMap.clear();
	}
	
	public GameStatsCache(Application _app){
		super();
		this.app = _app;
	}
	
	/**
	 * refresh all the caches with new data from the server.
	 */
	public void refreshAll(){
		// Each call builds a new loader and overwrites the old entry under the same ID, so no
		// removal is needed here, unlike the team leaders loop below.
		for(String id: gameStatsDataMap.keySet()){
			loadGameStats(id);
		}
		// A team leaders entry is dropped and reloaded with key path+id, the key
		// loadTeamLeadersStats stores under.
		for(Object url: teamLeadersDataMap.keySet()){
			TeamLeadersData data = teamLeadersDataMap.get(url);
			String id = data.id;
			String path = data.path;
			teamLeadersDataMap.remove(url);
			loadTeamLeadersStats(id, path, path+id);
		}
	}
	
	public static interface GameStatsListener {
		public void onGameStatsLoaded(String json_url, GameStatsCardData statsData);
	}
	public static interface TeamLeadersListener {
		public void onTeamLeadersLoaded(String url, TeamLeadersData data);
	}
	
	/**
	 * Register for GameStats with the game ID
	 * @param id the game ID
	 * @param gl the GameStatsListener
	 */
	public void registerForGameStatsCallback(String id, GameStatsCache.GameStatsListener gl){
		CopyOnWriteArrayList<GameStatsCache.GameStatsListener> ls;
		if(gameStatsListenerMap.containsKey(id)){
			ls = gameStatsListenerMap.get(id);
			ls.add(gl);
			
		} else {
			ls = new CopyOnWriteArrayList<GameStatsCache.GameStatsListener>();
			ls.add(gl);
		}
		// The put runs before the data check, so a load started below already finds this listener
		// when it calls back.
		gameStatsListenerMap.put(id, ls);
		
		//check data availability
		if(gameStatsDataMap.containsKey(id)){
			GameStatsCardData data = gameStatsDataMap.get(id);
			// Data still loading is not replayed here; the listener is reached later by the
			// loader's own callback once it finishes.
			if(data.allLoaded()){
				gl.onGameStatsLoaded(id, data);
			}
		} else {
			//start to download data
			loadGameStats(id);
		}
	}
	
	/**
	 * Register for TeamLeaders with id+path
	 * @param id the game ID
	 * @param path the path prefixed to the ID to form the cache key
	 * @param tl the TeamLeadersListener
	 */
	public void registerForTeamLeadersCallback(String id, String path, GameStatsCache.TeamLeadersListener tl){
		String url = path+id;
		CopyOnWriteArrayList<GameStatsCache.TeamLeadersListener> ls;
		if(teamLeadersListenerMap.containsKey(url)){
			ls = teamLeadersListenerMap.get(url);
			ls.add(tl);
		} else {
			ls = new CopyOnWriteArrayList<GameStatsCache.TeamLeadersListener>();
			ls.add(tl);
		}
		teamLeadersListenerMap.put(url, ls);
		
		// Unlike game stats, any stored entry is handed over at once, even one whose loader has
		// not finished.
		if(teamLeadersDataMap.containsKey(url)){
			tl.onTeamLeadersLoaded(url, teamLeadersDataMap.get(url));
		} else {
			loadTeamLeadersStats(id, path, url);
		}
		
	}
	
	/**
	 * Start loading GameStats for the game ID in background
	 * @param id
	 */
	private void loadGameStats(String id){
		DLog.v("Refresh", "In loadGameStats() for game id: "+id);
		// Loading starts inside the card data constructor, before the put below stores the loader.
		GameStatsCardData statsData = this.getGameStatsCardData(id, new GameStatsListener(){

			@Override
			public void onGameStatsLoaded(String key, GameStatsCardData data) {
				// The listener list is read at callback time by the key passed in, not captured
				// when the loader was built.
				if(gameStatsListenerMap != null && gameStatsListenerMap.containsKey(key) )
					for(GameStatsListener listener : gameStatsListenerMap.get(key)){
						listener.onGameStatsLoaded(key, data);
					}
			}
	
		});
		gameStatsDataMap.put(id, statsData);
	}
	
	/**
	 * Start loading TeamLeaders with id+path in background
	 * @param id
	 * @param path
	 * @param url
	 */
	private void loadTeamLeadersStats(String id, String path, String url){
		// Stores and checks under url, so a loader is built only once per key.
		if(!teamLeadersDataMap.containsKey(url)){
			TeamLeadersData data = new TeamLeadersData(id, path, app, new TeamLeadersListener(){
				
				@Override
				public void onTeamLeadersLoaded(String key, TeamLeadersData data) {
					if(teamLeadersListenerMap != null && teamLeadersListenerMap.containsKey(key))
						for(TeamLeadersListener listener : teamLeadersListenerMap.get(key)){
							listener.onTeamLeadersLoaded(key, data);
						}
				}
			});
			teamLeadersDataMap.put(url, data);
		}
	}
	
	/**
	 * Chooses the sport-specific card data from Config; an app that is not NFL, NHL, AHL or MLS
	 * gets basketball.
	 */
	private GameStatsCardData getGameStatsCardData(String id, GameStatsListener listener){
		if(Config.isNFLApp()){
			return new FootballStatsCardData(id, app, listener);
		} else if(Config.isNHLApp()||Config.isAHLApp()){
			// For example, an AHL app passes "AHL" as the league parameter.
			return new HockeyStatsCardData(id, app, listener,Config.isNHLApp()? "NHL":Config.isAHLApp()?"AHL":null);
		} else if(Config.isMLSApp()){
			return new SoccerStatsCardData(id, app, listener);
		} else if(Config.isMLSApp()){
			return new SoccerStatsCardData(id, app, listener);
		}else{
			return new BasketballStatsCardData(id, app, listener);
		}

	}
}
