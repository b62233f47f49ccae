/*
 * Models a box score list row. Its type is fixed by the constructor used, and each constructor
 * fills only the fields that type needs, leaving the rest null. A row is also a click listener.
 * Whoever binds its view hands over the two buttons, and onClick compares the clicked view with
 * them to start GameFlowActivity or PlayByPlayActivity for the game id in data.
 */
package com.belravel.nba.mobile.gamestats.boxscore.list;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;

/**
 * One row of the box score list. The score row's left button opens the game flow and its right
 * button the play-by-play of the row's game, as on BoxScoreActivity.
 */
public class BoxScoreRow implements View.OnClickListener {

	public enum Type {
		Score, StatsHeader, Stats, PlayHeader, Play, Padding
	}

	public final Type type;
	public BoxScoreData data;
	public String heading;
	public String awayTeam;
	public String homeTeam;
	public BoxScoreStat stat;
	public BoxScoreScoringPlay play;

	private Button leftButton;
	private Button rightButton;

	/** The score row of a game. */
	public BoxScoreRow(BoxScoreData data) {
		this.type = Type.Score;
		this.data = data;
	}

	/** The header of the stats, naming the two teams. */
	public BoxScoreRow(String awayTeam, String homeTeam) {
		this.type = Type.StatsHeader;
		this.awayTeam = awayTeam;
		this.homeTeam = homeTeam;
	}

	public BoxScoreRow(BoxScoreStat stat) {
		this.type = Type.Stats;
		this.stat = stat;
	}

	/** The header of a period's plays. */
	public BoxScoreRow(String heading) {
		this.type = Type.PlayHeader;
		this.heading = heading;
	}

	public BoxScoreRow(BoxScoreScoringPlay play) {
		this.type = Type.Play;
		this.play = play;
	}

	/** A row of the given type that carries no data, such as Padding. */
	public BoxScoreRow(Type type) {
		this.type = type;
	}

	/**
	 * Must be called before clicks arrive; until then the matching branch of onClick cannot fire.
	 */
	public void addLeftButton(Button button) {
		this.leftButton = button;
	}

	public void addRightButton(Button button) {
		this.rightButton = button;
	}

	@Override
	public void onClick(View v) {
		// Comparing with a button that was never set is just false, so such clicks are ignored.
		// Both branches read data.gameId, and only the Score constructor sets data, so the buttons
		// belong on Score rows.
		if (v.equals(leftButton)) {
			Intent intent = new Intent(v.getContext(), GameFlowActivity.class);
			// The extra keys are literal strings, and each activity must read them under exactly
			// the same spelling.
			intent.putExtra("game flow activity game id", data.gameId);
			v.getContext().startActivity(intent);
		} else if (v.equals(rightButton)) {
			Intent intent = new Intent(v.getContext(), PlayByPlayActivity.class);
			intent.putExtra("play by play activity game id", data.gameId);
			v.getContext().startActivity(intent);
		}
	}
}
