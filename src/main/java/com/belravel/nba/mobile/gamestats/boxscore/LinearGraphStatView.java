/*
 * Draws one box score stat as a label plus a pair of home and away bars whose widths come from
 * layout weights. The setters store colors, the stat and its Type, or the rounded-corner option,
 * and then each calls populate. populate inflates a fresh layout every time and sizes and colors
 * the bars. It does nothing until setValue has given it a stat, so setColors or
 * enableRoundedCorners may be called first.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.util.config.Config;

public class LinearGraphStatView extends FrameLayout {

	/**
	 * The plain weights come from the stat's values; the trans weights fill the rest of the track
	 * up to the stat's max.
	 */
	private float weight_away, weight_home, weight_away_trans, weight_home_trans, weight_home_group, weight_away_group;
	private TextView label, home_value, away_value;
	private Context context;
	private ImageView home_bar, away_bar, home_bar_trans, away_bar_trans;
	private View home_group, away_group, graph_divider;
	/**
	 * The text colors are used only by the BOX_SCORE_FLEX path; the other types color the value
	 * labels with the bar colors.
	 */
	private int awayColor, homeColor, awayTextColor, homeTextColor;
	private int statTitleColor;
	private Type type;
	private BoxScoreStat value;
	private boolean hasRoundedCorners = false;
	
	/**
	 * BOX_SCORE_FLEX inflates its own layout. HEADLINE and BOX_SCORE share the default layout and
	 * differ only in bar height.
	 */
	public enum Type
	{
		HEADLINE,
		BOX_SCORE,
		BOX_SCORE_FLEX
	}
	
	public LinearGraphStatView(Context context)
	{
		this(context, null);
	}

	public LinearGraphStatView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LinearGraphStatView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
	}
	
	private int getStatLayout(Type type)
	{
		int layout;
		switch(type)
		{
		default:
			 layout = R.layout.box_linear_graph_stat_view; 
			 break;
		case BOX_SCORE_FLEX:
			 layout = R.layout.box_linear_graph_stat_view_new;
			 break;
		}
		return layout;
	}

	/*
	 * This code sets up the view
	 */
	public void populate()
	{
		// Without a stat there is nothing to draw. Because setValue always sets type together with
		// value, type is non-null from here on.
		if (value == null)
			return;
		
		//Create the text label
		View view = inflate(context, getStatLayout(type), null);
		// Removing the earlier inflated child keeps repeated populate calls, one per setter, from
		// stacking layouts.
		super.removeAllViews();
		super.addView(view);
		label = (TextView)view.findViewById(R.id.linear_graph_stat_label);
		label.setText(value.name);

		//Get the bar and value views; NRL and NBL apps swap the home and away sides
		if(Config.isNRLApp() || Config.isNBLApp()) {
			home_group = view.findViewById(R.id.linear_graph_away);
			away_group = view.findViewById(R.id.linear_graph_home);
			home_value = (TextView) view.findViewById(R.id.linear_graph_bar_away_value_label);
			away_value = (TextView) view.findViewById(R.id.linear_graph_bar_home_value_label);

			home_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_away);
			home_bar.setContentDescription(getContext().getString(R.string.acc_box_stat_graph_away_value_bar));

			home_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_away_trans);
			home_bar_trans.setContentDescription(getContext().getString(R.string.acc_box_stat_graph_away_value_bar));

			away_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_home);
			away_bar.setContentDescription(context.getString(R.string.acc_box_stat_graph_home_value_bar));

			away_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_home_trans);
			away_bar_trans.setContentDescription(context.getString(R.string.acc_box_stat_graph_home_value_bar));

		}else {
			home_group = view.findViewById(R.id.linear_graph_home);
			away_group = view.findViewById(R.id.linear_graph_away);
			home_value = (TextView) view.findViewById(R.id.linear_graph_bar_home_value_label);
			away_value = (TextView) view.findViewById(R.id.linear_graph_bar_away_value_label);

			home_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_home);
			home_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_home_trans);
			away_bar = (ImageView) view.findViewById(R.id.linear_graph_bar_away);
			away_bar_trans = (ImageView) view.findViewById(R.id.linear_graph_bar_away_trans);
		}

		/*
		 * Set the values / relative weights of the bars, and home / away colors
		 */
		weight_home = value.getHomeValueAsFloat();
		// For example, with max 100 and a home value of 40, the home bar gets weight 40 and its
		// transparent filler gets 60, so the bar covers 40% of the track.
		weight_home_trans =  value.max - weight_home;
		weight_away = value.getAwayValueAsFloat();
		weight_away_trans = value.max - weight_away;

		home_value.setText(value.home);
		away_value.setText(value.away);

		/*
		 * Assign layout params to the home and away bars
		 */
		int width = (int) view.getContext().getResources().getDimension(R.dimen.box_score_graph_bar_width);
		
		// In the flex layout the two bars are weighted against each other with no filler. A 30 to
		// 10 split gives the away and home bars three quarters and one quarter of the width.
		if(type == Type.BOX_SCORE_FLEX)
		{
			LinearLayout.LayoutParams awayLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight_away);
			awayLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			LinearLayout.LayoutParams homeLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight_home);
			homeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			
			// These are raw pixel margins, 6 on the inner side of each bar.
			awayLayoutParams.setMargins(0, 0, 6, 0);
			homeLayoutParams.setMargins(6, 0, 0, 0);
			
			away_bar.setLayoutParams(awayLayoutParams);
			home_bar.setLayoutParams(homeLayoutParams);
			
			home_value.setText(value.homeValue);
			away_value.setText(value.awayValue);
			away_value.setTextColor(awayTextColor);
			home_value.setTextColor(homeTextColor);
			// When both values are "0", both numbers take the title color instead of the team text
			// colors.
			if(value.homeValue.equals("0") && value.awayValue.equals("0"))
			{
				away_value.setTextColor(statTitleColor);
				home_value.setTextColor(statTitleColor);
			}
			label.setTextColor(statTitleColor);
			if(hasRoundedCorners)
			{				
				away_bar.setBackgroundResource(R.drawable.rounded_left_corner);
				home_bar.setBackgroundResource(R.drawable.rounded_right_corner);
				// This applies when exactly one side is "0". If home is "0", the away bar becomes
				// fully rounded and the home number takes the away text color; the mirror case
				// does the opposite. mutate() then lets each bar's drawable be recolored without
				// changing other users of the same drawable resource.
				if (value.homeValue.equals("0") ^ value.awayValue.equals("0"))
				{
					if(value.homeValue.equals("0"))
					{
						away_bar.setBackgroundResource(R.drawable.rounded_corners);
						home_value.setTextColor(awayTextColor);
					}
					else 
					{
						home_bar.setBackgroundResource(R.drawable.rounded_corners);
						away_value.setTextColor(homeTextColor);
					}
				}
				((GradientDrawable)away_bar.getBackground().mutate()).setColor(awayColor);
				((GradientDrawable)home_bar.getBackground().mutate()).setColor(homeColor);
			}
		}
		else
		{
			// BOX_SCORE bars use the bar-width dimension as their height, while HEADLINE bars wrap
			// their content.
			LinearLayout.LayoutParams awayLayoutParams = new LinearLayout.LayoutParams(0, (type == Type.BOX_SCORE) ? width : LayoutParams.WRAP_CONTENT, weight_away);
			awayLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			away_bar.setLayoutParams(awayLayoutParams);
			
			LinearLayout.LayoutParams homeLayoutParams = new LinearLayout.LayoutParams(0, (type == Type.BOX_SCORE) ? width : LayoutParams.WRAP_CONTENT, weight_home);
			homeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			home_bar.setLayoutParams(homeLayoutParams);
			
			LinearLayout.LayoutParams awayTransLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_away_trans);
			awayTransLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			// Each filler is sized only when the inflated layout contains it.
			if (away_bar_trans != null)
			{
				away_bar_trans.setLayoutParams(awayTransLayoutParams);
			}
			
			LinearLayout.LayoutParams homeTransLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_home_trans);
			homeTransLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			if (home_bar_trans != null)
			{
				home_bar_trans.setLayoutParams(homeTransLayoutParams);
			}
			
			away_value.setTextColor(awayColor);
			home_value.setTextColor(homeColor);
			
			home_bar.setBackgroundColor(homeColor);
			away_bar.setBackgroundColor(awayColor);
		}

		super.invalidate();
	}

	/**
	 * Like every setter, this only stores its arguments and then redraws through populate.
	 */
	public void setColors(int awayColor, int homeColor) {
		this.awayColor = awayColor;
		this.homeColor = homeColor;
		populate();
	}

	public void setColors(int awayColor, int homeColor, int awayTextColor, int homeTextColor) {
		this.awayColor = awayColor;
		this.homeColor = homeColor;
		this.awayTextColor = awayTextColor;
		this.homeTextColor = homeTextColor;
		populate();
	}

	public void setValue(BoxScoreStat value, LinearGraphStatView.Type type) {
		this.value = value;
		this.type = type;
		populate();
	}
	
	public void setValue(BoxScoreStat value, LinearGraphStatView.Type type, int color) {
		this.value = value;
		this.type = type;
		this.statTitleColor = color;
		populate();
	}
	
	/**
	 * Rounded corners are applied only on the BOX_SCORE_FLEX path.
	 */
	public void enableRoundedCorners()
	{
		this.hasRoundedCorners = true;
		populate();
	}

}
