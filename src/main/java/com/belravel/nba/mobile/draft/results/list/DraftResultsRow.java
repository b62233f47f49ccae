/*
 * Models a draft board row as a RowType tag plus the one field its constructor fills: the header
 * text, a pick, or a team's analysis. Whoever binds an analysis row passes its button to
 * addAnalysisButton. onClick then reacts only to that view, starting TeamAnalysisActivity with the
 * team's id.
 */
package com.belravel.nba.mobile.draft.results.list;

import android.content.Intent;
import android.view.View;

import com.belravel.nba.mobile.draft.analysis.DraftTeamData;
import com.belravel.nba.mobile.draft.analysis.TeamAnalysisActivity;
import com.belravel.nba.mobile.draft.results.data.Pick;

/**
 * One row of the draft board: a round header, a pick (made or still to come) or a team's
 * analysis. An analysis row listens to its button and opens the team's analysis.
 */
public class DraftResultsRow implements View.OnClickListener
{
	public enum RowType
	{
		HEADER,
		PICKED,
		UNPICKED,
		ANALYSIS
	}

	public RowType type;
	public String header;
	public Pick pick;
	public DraftTeamData team;

	private View analysisButton;

	public DraftResultsRow(String header)
	{
		this.type = RowType.HEADER;
		this.header = header;
	}

	public DraftResultsRow(Pick pick)
	{
		// The pick's made flag decides once, at construction, between PICKED and UNPICKED.
		this.type = pick.made ? RowType.PICKED : RowType.UNPICKED;
		this.pick = pick;
	}

	public DraftResultsRow(DraftTeamData team)
	{
		this.type = RowType.ANALYSIS;
		this.team = team;
	}

	public void addAnalysisButton(View button)
	{
		analysisButton = button;
	}

	@Override
	public void onClick(View v)
	{
		// Clicks from any other view, or before a button is set, do nothing; team is null on
		// header and pick rows, so those never navigate.
		if (v == analysisButton && team != null)
		{
			Intent intent = new Intent(v.getContext(), TeamAnalysisActivity.class);
			intent.putExtra(TeamAnalysisActivity.EXTRA_ID, team.id);
			v.getContext().startActivity(intent);
		}
	}
}
