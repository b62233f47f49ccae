/*
 * Draws a vertical bar chart from BarGraphData points. Each point gets a bar scaled against
 * max_value, plus a value label whose height places it just above the bar. setData stores the
 * data, type and two colours, then rebuilds the whole view, so a second call replaces the previous
 * chart. Career charts get rounded bars coloured per point; season charts keep the bar background
 * from the layout.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

public class RedesignedVerticalBarStatView extends FrameLayout {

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
	private int primaryColor;
	private int secondaryColor;

	public RedesignedVerticalBarStatView(Context context) {
		this(context, null);
	}

	public RedesignedVerticalBarStatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedesignedVerticalBarStatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.format = new ViewFormatter();
	}

	/**
	 * Nothing is drawn until setData supplies data; with null data the current children are left
	 * in place.
	 */
	private void populate() {
		if(data==null) {
			return;
		}
		super.removeAllViews();

		switch(type) {
			case PLAYER_SEASON:
			case PLAYER_CAREER:
				View mainView = inflate(context, R.layout.redesign_player_vertical_bar_stat_view, null);
				super.addView(mainView);
				format.formatTextView(mainView, R.id.primary_value, data.primary_label);
				// Season charts always label the x axis OPP; career charts use the axis label from
				// the data.
				format.formatTextView(mainView, R.id.x_label, type==Type.PLAYER_SEASON ? "OPP" : data.x_axis_label);

				statsFrame = (LinearLayout)mainView.findViewById(R.id.stats_frame);

				for(int i = 0; i < data.points.size(); i++) {
					BarGraphData.GraphPoint point = data.points.get(i);

					View stat = inflate(context, R.layout.redesign_vertical_bar_stat, null);
					// The value is cast to int, so 7.8 is shown as 7.
					format.formatTextView(stat, R.id.primary_value, String.valueOf((int)point.value));
					format.formatTextView(stat, R.id.x_label, point.label);

					//manually adjust height of the bar
					float graph_height = getResources().getDimension(R.dimen.player_bar_graph_bar_height);
					View primary_value_view = stat.findViewById(R.id.primary_value);
					// The label takes the empty part of the column above the bar, clamped between
					// 24 dips and graph height minus 5 dips. With graph_height 200px at density 1
					// and max_value 20, a value of 5 gives (15×200)/20 = 150. A value equal to max
					// gives 0, which is raised to 24.
					float top_value_height = Math.min(Math.max(((data.max_value - point.value) * graph_height) / data.max_value, UiUtils.pixelsFromDips(24, getContext())), graph_height -UiUtils.pixelsFromDips(5, getContext()));
					LinearLayout.LayoutParams primary_value_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) top_value_height);
					primary_value_lp.gravity = Gravity.CENTER_HORIZONTAL;
					primary_value_view.setLayoutParams(primary_value_lp);

					View bar = stat.findViewById(R.id.bar);
					// Bar height is the value's share of graph_height, 200×5/20 = 50px in the
					// example above. When the label is clamped, label and bar together can differ
					// from graph_height, for example 24+200 at the maximum value.
					float bar_height = ((graph_height * point.value) / data.max_value);
					float width = getResources().getDimension(R.dimen.redesign_player_bar_graph_bar_width);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)width, (int)bar_height);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					bar.setLayoutParams(lp);

					//career bars are rounded; the last one uses the primary color, the rest the secondary
					if(type == Type.PLAYER_CAREER) {
						// Each bar gets its own drawable, so colouring one bar never changes
						// another; the corners use a 7-dip radius.
						GradientDrawable barBackground = new GradientDrawable();
						barBackground.setShape(GradientDrawable.RECTANGLE);
						barBackground.setCornerRadius(UiUtils.dpToPixels(7));
						barBackground.setColor(i == data.points.size() - 1 ? primaryColor : secondaryColor);
						bar.setBackground(barBackground);
					}

					statsFrame.addView(stat);
				}

				statsFrame = (LinearLayout)mainView.findViewById(R.id.stats_frame);
				break;
		}

		super.invalidate();
	}

	/**
	 * primary and secondary are colour ints read only for career charts. Both must be passed here
	 * because populate runs immediately.
	 */
	public void setData(BarGraphData data, Type type, int primary, int secondary) {
		this.data = data;
		this.type = type;
		this.primaryColor = primary;
		this.secondaryColor = secondary;
		populate();
	}

}
