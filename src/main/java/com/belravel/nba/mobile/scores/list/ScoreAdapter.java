/*
 * Turns the flat ScoreRow list into views, with a header layout for day rows and a score layout
 * for one- and two-line game rows. Score rows load team logos with Picasso and switch between
 * showing scores and records according to the game state. Each score view is tagged with its game
 * id, and header rows are reported as disabled so that only games respond to taps.
 */
package com.belravel.nba.mobile.scores.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

/*
 * Displays ScoreRows
 */
public class ScoreAdapter extends ArrayListAdapter<ScoreRow>
{	
	public ScoreAdapter(Context context) 
	{
		super(context, new ArrayList<ScoreRow>());
	}
		
	@Override
	protected View getView(View convertView, ScoreRow item, int position) 
	{
		// Any row type outside the three handled ones yields a null view.
		switch(item.type)
		{
		case HEADER:
			return getHeaderView(convertView, item);
		case SCORE_1_LINE:
		case SCORE_2_LINE:
			return getScoreView(convertView, item);
		default:
			return null;
		}
	}

	private View getHeaderView(View convertView, ScoreRow item) 
	{
		// A recycled view is reused as is, because getItemViewType keeps headers and scores in
		// separate recycle pools.
		if (convertView == null)
			convertView = inflate.inflate(R.layout.header_in_page, null);
		format.formatTextView(convertView, R.id.header_in_page_text, item.day.name);
		return convertView;
	}
	
	private View getScoreView(View convertView, ScoreRow item) 
	{		
		if (convertView == null)
			
			convertView = inflate.inflate(R.layout.schedule_item_view_nfl, null);
		
		format.formatTextView(convertView, R.id.schedule_item_week, item.game.line1);
		
		String homeName = item.game.home_team.name;
		String awayName = item.game.away_team.name;
		String hRecord = (item.game.home_team.record);
		String aRecord = (item.game.away_team.record);
		
		String homeLogoURL = LogoFactory.logoUrl(item.game.home_team.triCode, LogoFactory.BackgroundType.LIGHT);
		String awayLogoURL = LogoFactory.logoUrl(item.game.away_team.triCode, LogoFactory.BackgroundType.LIGHT);
		
		ImageView awayTeamLogo = (ImageView) convertView.findViewById(R.id.schedule_item_away_logo);
		ImageView homeTeamLogo = (ImageView) convertView.findViewById(R.id.schedule_item_home_logo);
		
		// A logo is requested only when LogoFactory returns a non-empty URL, so the view keeps
		// whatever image it already holds.
		if (!TextUtils.isEmpty(homeLogoURL)) {
			Picasso.get().load(homeLogoURL).into(homeTeamLogo);
		}
		
		if (!TextUtils.isEmpty(awayLogoURL)) {
			Picasso.get().load(awayLogoURL).into(awayTeamLogo);
		}


		format.formatTextView(convertView, R.id.schedule_item_home_team, homeName);
		format.formatTextView(convertView, R.id.schedule_item_away_team, awayName);
		format.formatTextView(convertView, R.id.schedule_item_date, item.game.date_formatted);
		// Time is shown only for preview games; live or final games clear it.
		if (item.game.state == Game.GameState.PREVIEW)
			format.formatTextView(convertView, R.id.schedule_item_time, item.game.time_formatted);
		else
			format.formatTextView(convertView, R.id.schedule_item_time, "");
		format.formatTextView(convertView, R.id.schedule_item_home_score, item.game.home_team.score);
		format.formatTextView(convertView, R.id.schedule_item_away_score, item.game.away_team.score);
		format.formatTextView(convertView, R.id.schedule_item_home_record, hRecord);
		format.formatTextView(convertView, R.id.schedule_item_away_record, aRecord);
		
		// Preview games hide both scores and show both records; current and final games do the
		// reverse.
		format.setViewVisibility(convertView, R.id.schedule_item_home_score, item.game.state == Game.GameState.PREVIEW ? View.GONE: View.VISIBLE);
		format.setViewVisibility(convertView, R.id.schedule_item_away_score, item.game.state == Game.GameState.PREVIEW ? View.GONE: View.VISIBLE);	
		format.setViewVisibility(convertView, R.id.schedule_item_home_record, item.game.state == Game.GameState.PREVIEW ? View.VISIBLE: View.GONE);
		format.setViewVisibility(convertView, R.id.schedule_item_away_record, item.game.state == Game.GameState.PREVIEW ? View.VISIBLE: View.GONE);
		
		// The activity uses this tag with findViewWithTag to locate the row for a game.
		convertView.setTag(item.game.game_id);
		return convertView;
	}
	
	@Override
	public boolean isEnabled(ScoreRow item) 
	{
		switch (item.type)
		{
		case HEADER:
			return false;
		case SCORE_1_LINE:
		case SCORE_2_LINE:
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public int getItemViewType(ScoreRow item) 
	{
		// The ordinal is always between 0 and getViewTypeCount() - 1, which matches the range that
		// Android list recycling requires.
		return item.type.ordinal();
	}
	
	@Override
	public int getViewTypeCount() 
	{
		return ScoreRow.Type.values().length;
	}
}
