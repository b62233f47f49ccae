/*
 * Turns a list of BoxScoreRow items into list views by switching on each row's type and calling
 * one builder per type. Each builder reuses the recycled view when one is given, inflates its
 * layout otherwise, and then fills text through the inherited format helper. The enum ordinal
 * serves as the view type, so recycling matches rows of the same Type. Score rows branch again on
 * box_state: CURRENT draws the period grid with optional overtime columns and wires two buttons to
 * the row, while PREVIEW shows team logos fetched through LogoFactory on the shared handler plus
 * names, records and preview details.
 */
package com.belravel.nba.mobile.gamestats.boxscore.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class BoxScoreAdapter extends ArrayListAdapter<BoxScoreRow> {

	/**
	 * Handed to LogoFactory on every preview bind.
	 */
	private Handler handler;
	
	public BoxScoreAdapter(Context context, ArrayList<BoxScoreRow> rows, Handler handler) {
		super(context, rows);
		this.handler = handler;
	}

	@Override
	protected View getView(View convertView, BoxScoreRow row, int position) {
		switch (row.type) {
		case Score:
			return getScoreRow(convertView, row);
		case StatsHeader:
			return getStatsHeaderRow(convertView, row);
		case Stats:
			return getStatRow(convertView, row);
		case PlayHeader:
			return getHeaderRow(convertView, row);
		case Play:
			return getPlayRow(convertView, row);
		case Padding:
			return getPaddingRow(convertView);
		}
		// Reached only for a type no case names; the incoming view is returned untouched.
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Ordinals run from 0 to values().length - 1, so this count covers every value
		// getItemViewType can return; a type with ordinal 5 needs a count of at least 6.
		return BoxScoreRow.Type.values().length;
	}

	@Override
	public int getItemViewType(BoxScoreRow item) {
		// StatsHeader and PlayHeader inflate the same layout but get different ordinals, so each
		// builder receives only views it produced.
		return item.type.ordinal();
	}

	private View getPlayRow(View convertView, BoxScoreRow row) {
		if (null == convertView)
		{
			// Inflated with no parent; the list attaches the view itself.
			convertView = inflate.inflate(R.layout.box_score_row_play, null);
		}

		format.formatTextView(convertView,
				R.id.box_score_row_play_time, row.play.time);

		format.formatTextView(convertView,
				R.id.box_score_row_play_team, row.play.team);

		format.formatTextView(convertView,
				R.id.box_score_row_play_text, row.play.text);

		format.formatTextView(convertView,
				R.id.box_score_row_play_score, row.play.score);

		return convertView;
	}

	private View getHeaderRow(View convertView, BoxScoreRow row) {

		if (null == convertView) {
			convertView = (View) inflate.inflate(
					R.layout.list_item_header_simple, null);
		}

		// Only the left header text is set here; the right-hand header field in this layout is
		// filled only by getStatsHeaderRow.
		format.formatTextView(convertView,
				R.id.list_item_header_simple_header, row.heading);

		return convertView;
	}

	private View getStatRow(View convertView, BoxScoreRow row) {

		if (null == convertView)
		{
			convertView = inflate.inflate(R.layout.box_score_row_stat, null);			
		}
		
		// Away value goes in the away column and home value in the home column, matching the
		// away-left, home-right order of the stats header.
		format.formatTextView(convertView,
				R.id.box_score_row_stat_away, row.stat.away);

		format.formatTextView(convertView,
				R.id.box_score_row_stat_home, row.stat.home);

		format.formatTextView(convertView,
				R.id.box_score_row_stat_name, row.stat.name);

		return convertView;
	}
	
	private View getPaddingRow(View convertView)
	{
		if (null == convertView)
		{
			convertView = inflate.inflate(R.layout.box_score_row_padding, null);			
		}
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// None of the rows are clickable
		return false;
	}

	private View getStatsHeaderRow(View convertView, BoxScoreRow row) {
		if (null == convertView) {
			convertView = (View) inflate.inflate(
					R.layout.list_item_header_simple, null);
		}

		// Away team fills the left header and home team the right, the same side order as each
		// stat row below it.
		format.formatTextView(convertView,
				R.id.list_item_header_simple_header, row.awayTeam);

		format.formatTextView(convertView,
				R.id.list_item_header_simple_header_right, row.homeTeam);

		return convertView;
	}

	private View getScoreRow(View convertView, BoxScoreRow row) {

		// Starts as the incoming view, so a box_state that matches neither case returns it
		// unchanged.
		View returnValue = convertView;

		switch (row.data.box_state) 
		{
		case CURRENT:
			// CURRENT and PREVIEW rows share the Score view type, so a recycled view may be the
			// preview layout; the missing left button marks that case and forces a fresh score
			// layout.
			if (null == convertView || null == convertView.findViewById(R.id.box_score_row_score_button_left))
			{
				convertView = inflate.inflate(R.layout.box_score_row_score, null);
			}

			format.formatTextView(convertView,  R.id.box_score_row_score_state, row.data.boxData.state);
			
			// Period columns
			BoxScoreBoxPeriod one = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
			// Each column is looked up by its Column key in the periods map; every column then
			// feeds one label, one away cell and one home cell.
			BoxScoreBoxPeriod two = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
			BoxScoreBoxPeriod three = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
			BoxScoreBoxPeriod four = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.FOUR);
			BoxScoreBoxPeriod total = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);


			format.formatTextView(convertView, R.id.box_score_row_score_label_one, one.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_two, two.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_three, three.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_four, four.name);
			format.formatTextView(convertView, R.id.box_score_row_score_label_total, total.name);

			format.formatTextView(convertView, R.id.box_score_row_score_away_team, row.data.boxData.awayTeam);

			format.formatTextView(convertView, R.id.box_score_row_score_period_one_away, one.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_two_away, two.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_three_away, three.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_four_away, four.away);
			format.formatTextView(convertView, R.id.box_score_row_score_period_total_away, total.away);

			format.formatTextView(convertView, R.id.box_score_row_score_home_team, row.data.boxData.homeTeam);

			format.formatTextView(convertView, R.id.box_score_row_score_period_one_home, one.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_two_home, two.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_three_home, three.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_four_home, four.home);
			format.formatTextView(convertView, R.id.box_score_row_score_period_total_home, total.home);

			// Both branches set visibility because a recycled view keeps whatever state the
			// previous row left on its overtime frames.
			if (row.data.boxData.hasOT)
			{
				BoxScoreBoxPeriod ot = row.data.boxData.periods.get(BoxScoreBoxPeriod.Column.OT);

				format.formatTextView(convertView, R.id.box_score_row_score_label_ot, ot.name);
				format.formatTextView(convertView, R.id.box_score_row_score_period_ot_away, ot.away);
				format.formatTextView(convertView, R.id.box_score_row_score_period_ot_home, ot.home);

				format.setViewVisibility(convertView, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			}
			else 
			{
				format.setViewVisibility(convertView, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(convertView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}

			// The row itself is the click listener, and the button is also handed to the row, so
			// both buttons are rebound on every bind.
			Button leftButton = (Button)convertView.findViewById(R.id.box_score_row_score_button_left);
			leftButton.setOnClickListener(row);
			row.addLeftButton(leftButton);
			
			Button rightButton = (Button)convertView.findViewById(R.id.box_score_row_score_button_right);
			rightButton.setOnClickListener(row);
			row.addRightButton(rightButton);

			// Buttons and icons are forced visible on each bind rather than relying on the
			// inflated default.
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_left, View.VISIBLE);
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_left_icon, View.VISIBLE);
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_right, View.VISIBLE);
			format.setViewVisibility(convertView, R.id.box_score_row_score_button_right_icon, View.VISIBLE);
			
			returnValue = convertView;
			break;
			
		case PREVIEW:
			if (null == convertView)
			{
				convertView = inflate.inflate(R.layout.box_score_row_score_preview, null);
			}
			
			ImageView awayLogo = (ImageView)convertView.findViewById(R.id.box_activity_preview_away_logo);
			// The logo is looked up by tri-code on a light background, and an ImageCacheSetter
			// wrapping this ImageView receives the result; the adapter's handler is passed
			// through.
			LogoFactory.logoForTriCode(row.data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, handler, new ImageCacheSetter(awayLogo), null);
			
			ImageView homeLogo = (ImageView)convertView.findViewById(R.id.box_activity_preview_home_logo);
			LogoFactory.logoForTriCode(row.data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, handler, new ImageCacheSetter(homeLogo), null);
			
			// Full names and records come from each team's BoxScoreTeam fields, while the date,
			// time, network, week and location lines come from the row's Preview.
			format.formatTextView(convertView, R.id.box_activity_preview_away_team, row.data.awayTeam.full_name);
			format.formatTextView(convertView, R.id.box_activity_preview_home_team, row.data.homeTeam.full_name);
			
			format.formatTextView(convertView, R.id.box_activity_preview_away_record, row.data.awayTeam.record);
			format.formatTextView(convertView, R.id.box_activity_preview_home_record, row.data.homeTeam.record);

			format.formatTextView(convertView, R.id.box_activity_preview_date, row.data.preview.date);
			format.formatTextView(convertView, R.id.box_activity_preview_time, row.data.preview.time);
			format.formatTextView(convertView, R.id.box_activity_preview_network, row.data.preview.network);
			
			format.formatTextView(convertView, R.id.box_activity_preview_week ,row.data.preview.week);
			format.formatTextView(convertView, R.id.box_activity_preview_location, row.data.preview.location);			
			
			// The filled preview view becomes the result for this branch.
			returnValue = convertView;
			break;
		}
		return returnValue;
	}
}
