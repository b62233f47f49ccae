/*
 * Callback from the fantasy search: onSearchDataLoaded hands over the full player set once it has
 * been read, and onPlayerSelected hands over the player the user chose.
 */
package com.belravel.nba.mobile.fantasy.search;

import com.belravel.nba.mobile.fantasy.search.data.FantasySearchData;
import com.belravel.nba.mobile.fantasy.search.data.FantasySearchPlayer;

/**
 * Told which player was picked on the fantasy search screen.
 */
public interface FantasySearchListener
{
	public void onPlayerSelected(FantasySearchPlayer player);

	public void onSearchDataLoaded(FantasySearchData data);
}
