/*
 * Shows up to four title/value stat pairs in a frame by inflating the stat_box layout as its only
 * child. The titles and values are held in two four-slot arrays; setStat or setTitle updates the
 * stored state and then populate inflates a fresh layout, replaces the previous child and fills
 * each pair from the arrays. On construction every slot is null, so all four pairs start hidden.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.nba.bobcats.R;

public class StatBox extends FrameLayout
{
	public static int RES_ID_LAYOUT;
	public static int RES_ID_TITLE;
	public static int RES_ID_TITLE_1;
	public static int RES_ID_TITLE_2;
	public static int RES_ID_TITLE_3;
	public static int RES_ID_TITLE_4;
	public static int RES_ID_VALUE_1;
	public static int RES_ID_VALUE_2;
	public static int RES_ID_VALUE_3;
	public static int RES_ID_VALUE_4;
	public static int RES_ID_TITLE_SPACING;
	
	private LayoutInflater inflate;
	private ViewFormatter format;

	private String title;
	private String[] titles;
	private String[] values;
	
	public StatBox(Context context){
		super(context);
		init(context);
	}
	public StatBox(Context context, AttributeSet set){
		super(context, set);
		init(context);
	}

	public StatBox(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.inflate = LayoutInflater.from(context);
		this.format = new ViewFormatter();
		this.titles = new String[4];
		this.values = new String[4];
		for(int i=0; i<titles.length; i++){
			titles[i]=null;
			values[i]=null;
		}
		populate();
	}
	
	private void populate(){
		View view = inflate.inflate(R.layout.stat_box, null);
		// Removing the old child first keeps the frame at a single inflated layout however often
		// it is rebuilt.
		super.removeAllViews();
		super.addView(view);
		
		populateStat(view,titles[0],values[0],R.id.stat_box_title_1, R.id.stat_box_value_1);
		populateStat(view,titles[1],values[1],R.id.stat_box_title_2, R.id.stat_box_value_2);
		populateStat(view,titles[2],values[2],R.id.stat_box_title_3, R.id.stat_box_value_3);
		populateStat(view,titles[3],values[3],R.id.stat_box_title_4, R.id.stat_box_value_4);
	}
	
	private void populateStat(View view,String title,String value,int titleId, int valueId){
		TextView titleView = (TextView) view.findViewById(titleId);
		TextView valueView = (TextView) view.findViewById(valueId);

		// A pair is shown only when both its title and its value are non-empty; otherwise both are
		// hidden as INVISIBLE rather than GONE, so the pair still takes up its space and the other
		// pairs do not shift.
		if(title==null || title.length()==0 || value == null || value.length()==0){
			titleView.setVisibility(View.INVISIBLE);
			valueView.setVisibility(View.INVISIBLE);
		}else{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			
			valueView.setVisibility(View.VISIBLE);
			valueView.setText(value);
		}
	
	}
	
	/**
	 * pos indexes the four slots, so only 0 to 3 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException before the layout is rebuilt.
	 */
	public void setStat(int pos, String title, String value){
		this.titles[pos] = title;
		this.values[pos] = value;
		populate();
	}
	
	/**
	 * Rebuilding here also redraws all four stat pairs from the stored arrays, so their current
	 * values carry over.
	 */
	public void setTitle(String title){
		this.title = title;
		populate();
	}
}
