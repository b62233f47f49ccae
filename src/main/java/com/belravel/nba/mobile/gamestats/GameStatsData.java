/*
 * Carries the game id, the one value shared by the subclasses. It is set once at construction and
 * not checked.
 */
package com.belravel.nba.mobile.gamestats;

import java.io.Serializable;

/**
 * Base of the per-game stats models (box score, drives, trackers). They are passed as extras and
 * kept in saved state, so they are Serializable.
 */
public class GameStatsData implements Serializable {

	private static final long serialVersionUID = 2984137051822415127L;

	public String gameId;

	public GameStatsData(String gameId) {
		this.gameId = gameId;
	}
}
