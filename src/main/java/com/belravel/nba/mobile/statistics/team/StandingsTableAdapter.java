/*
 * Renders the cells of a standings table, taking column stats from each row's first stats group
 * shifted by mOffset. Logo stats become an image cell that Picasso loads from the team value.
 * Other stats use the superclass text cell, in bold for the client team. Each cell then gets zebra
 * striping, a bottom border when it is on the divider row, and padding that keeps logo rows and
 * text rows the same height.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.StatsGroupTableAdapter;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.List;

public class StandingsTableAdapter extends StatsGroupTableAdapter<Standing> {

	/**
	 * -1 means no divider row.
	 */
	private int mDividerIndex = -1;
	/**
	 * The two-argument constructor keeps striping on and treats the table as a data table.
	 */
	private boolean enableZebraBG = true;
	private boolean isPrimaryTable;

	public StandingsTableAdapter(Context context, List<Standing> data) {
		super(context, data);
	}

	public StandingsTableAdapter(Context context, List<Standing> data, boolean enableZebraBG, boolean isPrimaryTable) {
		super(context, data);
		this.enableZebraBG = enableZebraBG;
		this.isPrimaryTable = isPrimaryTable;
	}
	
	@Override
	public void setViewWidth(View v, int offset, int row, int col) {
		Standing standing = getRowData(row);
		// The column index is relative, so mOffset is added to reach the stat in the row's first
		// group.
		SortStat stat = (SortStat) standing.get(0).get(mOffset + col);

		switch(stat.type) {
			case LOGO:
				// Logo cells keep their layout width instead of the superclass column width.
				break;

			default:
				super.setViewWidth(v, offset, row, col);
				break;
		}
	}

	@Override
	public View getCellView(int row, int col, ViewGroup parent) {
		View cellView;
		Standing standing = getRowData(row);
		SortStat stat = (SortStat) standing.get(0).get(mOffset + col);

		switch(stat.type) {
			case LOGO:
				cellView = getLayoutInflater().inflate(R.layout.stats_logo_cell, parent, false);
				ImageView imageView = cellView.findViewById(R.id.stats_cell_logo);

				// The stat's value holds the team code that is turned into a logo URL.
				Picasso.get().load(LogoFactory.logoUrl(((SortStat) standing.get(0).get(mOffset + col)).value, LogoFactory.BackgroundType.LIGHT)).into(
						imageView);

				// Bottom border under the divider row
				if(col == 0 && row == mDividerIndex) {
					// The border is drawn on the parent row and only from column 0. If zebra is on
					// and the divider index is 3, row 3 is odd and gets the zebra border variant.
					if (enableZebraBG && row % 2 != 0) {
						parent.setBackgroundResource(R.drawable.bottom_border_zebra);
					} else {
						parent.setBackground(getResources().getDrawable(R.drawable.bottom_border));
					}
				}
				break;


			default:
				TextView textView = (TextView) super.getCellView(row, col, parent);
				cellView = textView;

				if(col == 0 && row == mDividerIndex) {
					if (enableZebraBG && row % 2 != 0) {
						parent.setBackgroundResource(R.drawable.bottom_border_zebra);
					} else {
						parent.setBackground(getResources().getDrawable(R.drawable.bottom_border));
					}
				}

				// Bold the text if this row represents the client team
				if (standing.is_client_team) {
					textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				break;
		}
		// With zebra on, odd rows are grey and even rows are left alone; for example, row 1 is
		// grey and row 2 is not. The divider row is skipped so its border background is not
		// painted over.
		if (enableZebraBG && row % 2 != 0 && row != mDividerIndex) {
			cellView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.activity_team_statistics_stats_BG_gray));
		}

		//Adjusting vertical padding so that row heights are identical even though logo and text cells are different heights
		if (enableZebraBG) {
			// Logo cells get no padding and text cells get 16dp above and below, so row heights
			// match.
			if (stat.type == SortStat.Type.LOGO) {
				cellView.setPadding(0, 0, 0, 0);
			} else {
				cellView.setPadding(0, UiUtils.dpToPixels(16), 0, UiUtils.dpToPixels(16));
			}

		}

		//Vertical padding for the second column of the primary table
		if (enableZebraBG && isPrimaryTable && col == 1) {
			// Column 1 of the primary table always gets 16dp padding, overriding the zero padding
			// a logo cell got above.
			cellView.setPadding(0, UiUtils.dpToPixels(16), 0, UiUtils.dpToPixels(16));
		}
		return cellView;
	}

	public void setDividerIndex(int index) {
		// Takes effect for cells built after this call.
		this.mDividerIndex = index;
	}
}
