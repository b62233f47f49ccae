/*
 * Renders BarGraphData as a row of vertical bars, each scaled against max_value with its value
 * printed above it. A header carries the label, a title line and an optional average. setData
 * stores data and type and rebuilds every child, so repeated calls replace the chart. Season and
 * career charts share one layout and differ only in the x-axis label.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.statistics.player.data.BarGraphData;

public class VerticalBarStatView extends FrameLayout {

	public enum Type {
		PLAYER_SEASON,
		PLAYER_CAREER
	}

	private Context context;
	private BarGraphData data;
	private Type type;
	private HorizontalScrollView scrollView;
	private LinearLayout statsFrame;
	private ViewFormatter format;

	public VerticalBarStatView(Context context) {
		this(context, null);
	}

	public VerticalBarStatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalBarStatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.format = new ViewFormatter();
	}

	private void populate() {
		// Without data nothing is rebuilt, and existing children stay.
		if(data==null) {
			return;
		}
		super.removeAllViews();

		switch(type) {
		case PLAYER_SEASON:
		case PLAYER_CAREER:
			View mainView = inflate(context, R.layout.player_vertical_bar_stat_view, null);
			super.addView(mainView);
			format.formatTextView(mainView, R.id.primary_value, data.primary_label);
			format.formatTextView(mainView, R.id.x_label, type == Type.PLAYER_SEASON ? "OPP" : data.x_axis_label);

			// Title and description are joined with no separator between them.
			format.formatTextView(mainView, coil.gif.R.id.title, data.title + data.description);
			// Shows e.g. "12.3 PTS/GM" for average 12.3, label PTS and axis label GM, and is
			// hidden when primary_average is empty. primary_average must be non-null because
			// length() is called on it.
			format.formatTextView(mainView, R.id.average, data.primary_average + " " + data.primary_label + "/" + data.x_axis_label)
					.setVisibility(data.primary_average.length() > 0?View.VISIBLE:View.GONE);

			statsFrame = (LinearLayout)mainView.findViewById(R.id.stats_frame);

			for(BarGraphData.GraphPoint point : data.points) {
				View stat = inflate(context, R.layout.vertical_bar_stat, null);
				// Cast to int, so a value of 7.8 is shown as 7.
				format.formatTextView(stat, R.id.primary_value, String.valueOf((int)point.value));
				format.formatTextView(stat, R.id.x_label, point.label);

				//manually adjust height of the bar
				float graph_height = getResources().getDimension(R.dimen.player_bar_graph_bar_height);
				View primary_value_view = stat.findViewById(R.id.primary_value);
				// Label space above the bar is (max_value − value) × graph_height / max_value,
				// clamped between 24 dips and graph height minus 5 dips. With graph_height 200px
				// at density 1, max 20 and value 15, that gives 50.
				float top_value_height = Math.min(Math.max(((data.max_value - point.value) * graph_height) / data.max_value, UiUtils.pixelsFromDips(24, getContext())), graph_height -UiUtils.pixelsFromDips(5, getContext()));
				LinearLayout.LayoutParams primary_value_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) top_value_height);
				primary_value_lp.gravity = Gravity.CENTER_HORIZONTAL;
				primary_value_view.setLayoutParams(primary_value_lp);

				View bar = stat.findViewById(R.id.bar);
				// Bar height is the value's share of graph_height, 150px in the example above,
				// truncated to int in the layout params.
				float bar_height = ((graph_height * point.value) / data.max_value);
				float width = getResources().getDimension(R.dimen.player_bar_graph_bar_width);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)width, (int)bar_height);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				bar.setLayoutParams(lp);

				statsFrame.addView(stat);
			}

			statsFrame = (LinearLayout)mainView.findViewById(R.id.stats_frame);
			break;
		}

		super.invalidate();
	}

	public void setData(BarGraphData data, Type type) {
		this.data = data;
		this.type = type;
		populate();
	}

}
