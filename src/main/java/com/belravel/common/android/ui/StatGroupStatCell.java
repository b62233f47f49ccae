/*
 * Renders one stat row, with text fields for name, number, year, team and date, up to six sized
 * column slots, and a caret image. The constructor inflates the static layout and looks up the
 * fields by the static ids. populateColumns then shows one size variant per filled slot, tags it
 * with its column index, and sets the caret from the cell's expanded state and the group size.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;

import java.util.ArrayList;

public class StatGroupStatCell extends RelativeLayout
{
	/**
	 * These static ids must be assigned before the first constructor call, since the constructor
	 * inflates and looks up views with them.
	 */
	public static int RES_LAYOUT;
	public static int RES_ID_NAME;
	public static int RES_ID_NUMBER;
	public static int RES_ID_YEAR;
	public static int RES_ID_TEAM;
	public static int RES_ID_POSITION;
	public static int RES_ID_DATE;

	
    public static int RES_ID_COLUMN_FRAME;
    
    public static int RES_ID_COL_0_S;
    public static int RES_ID_COL_0_M;
    public static int RES_ID_COL_0_L;

    public static int RES_ID_COL_1_S;
    public static int RES_ID_COL_1_M;
    public static int RES_ID_COL_1_L;

    public static int RES_ID_COL_2_S;
    public static int RES_ID_COL_2_M;
    public static int RES_ID_COL_2_L;

    public static int RES_ID_COL_3_S;
    public static int RES_ID_COL_3_M;
    public static int RES_ID_COL_3_L;

    public static int RES_ID_COL_4_S;
    public static int RES_ID_COL_4_M;
    public static int RES_ID_COL_4_L;
    
    public static int RES_ID_COL_5_S;
    public static int RES_ID_COL_5_M;
    public static int RES_ID_COL_5_L;
    
	public static int RES_ID_CARET;


    
    
	//parent view
	public View row_view;
	public TextView name;
	public TextView number;
	public TextView year;
	public TextView team;
	public TextView position;
	public TextView date;
	public ImageView caret;
	
	private ViewFormatter format = new ViewFormatter();
	
	public StatGroupStatCell(Context context)
    {
        this(context, null);
    }

    public StatGroupStatCell(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        row_view = inflate(context, RES_LAYOUT, null);
        
        super.addView(row_view);
        
        name = (TextView) row_view.findViewById(RES_ID_NAME);
        // The name and number views carry fixed tags of 7 and 6. The visible column views are
        // tagged 0 to 5, so these values fall outside that range.
        name.setTag(7);
        number = (TextView) row_view.findViewById(RES_ID_NUMBER);
        number.setTag(6);
        year = (TextView) row_view.findViewById(RES_ID_YEAR);
        team = (TextView) row_view.findViewById(RES_ID_TEAM);
        date = (TextView) row_view.findViewById(RES_ID_DATE);
        caret = (ImageView) row_view.findViewById(RES_ID_CARET);
    }
	
    protected int getLayoutId()
    {
    	return RES_LAYOUT;
    }
	
   
    /**
     * This overload passes false for the fourth flag.
     */
    public void populateColumns(ArrayList<StatsGroup.Column> columns, int numRowsInGroup, boolean isExpandedCell)
	{
    	populateColumns(columns, numRowsInGroup, isExpandedCell, false);
    }
    public void populateColumns(ArrayList<StatsGroup.Column> columns, int numRowsInGroup, boolean isExpandedCell, boolean noForcable)
    {	
    	//Get a list of the resource ids for leaf elements associated with each column
    	int[] RES_ID_COL_S = {RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S};
    	int[] RES_ID_COL_M = {RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M};
    	int[] RES_ID_COL_L = {RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L};
    	
    	// Only the first six columns are shown, and any extra columns are ignored.
    	int columnCount = Math.min(6, columns.size());
    	
    	
    	int resId_S, resId_M, resId_L;
    	
    	for (int i=0; i < columnCount; i++) //For each column resource id
    	{
    		resId_S = RES_ID_COL_S[i];
        	resId_M = RES_ID_COL_M[i];
        	resId_L = RES_ID_COL_L[i];

        	StatsGroup.Column col = columns.get(i);
        	
    		switch (col.width)
    		{
    		case LARGE:
    			
    			format.formatTextView(row_view, resId_L, col.stat);
    			// Only the visible variant keeps a tag, which is its column index, and the hidden
    			// variants get null. For example, a MEDIUM second column leaves the tag 1 on
    			// RES_ID_COL_1_M only.
    			format.setViewVisibility(row_view, resId_S, View.GONE).setTag(null);
    			format.setViewVisibility(row_view, resId_M, View.GONE).setTag(null);
    			format.setViewVisibility(row_view, resId_L, View.VISIBLE).setTag(i);
    			
    			break;
    			
    		case MEDIUM:
    			
    			format.formatTextView(row_view, resId_M, col.stat);
    			format.setViewVisibility(row_view, resId_S, View.GONE).setTag(null);
    			format.setViewVisibility(row_view, resId_M, View.VISIBLE).setTag(i);
    			format.setViewVisibility(row_view, resId_L, View.GONE).setTag(null);
    			
    			break;
    			
    		case SMALL:
    			
    			format.formatTextView(row_view, resId_S, col.stat);
    			format.setViewVisibility(row_view, resId_S, View.VISIBLE).setTag(i);
    			format.setViewVisibility(row_view, resId_M, View.GONE).setTag(null);
    			format.setViewVisibility(row_view, resId_L, View.GONE).setTag(null);
    			
    			break;
    			
    		default:
    			break;
    		}
    	}
    	
    	// Slots without data are hidden and cleared of tags, so no stale index from an earlier
    	// population is left behind.
    	for (int i=columnCount; i < 6; i++) //For each column without data
    	{
    		resId_S = RES_ID_COL_S[i];
        	resId_M = RES_ID_COL_M[i];
        	resId_L = RES_ID_COL_L[i];

    		format.setViewVisibility(row_view, resId_S, View.GONE).setTag(null);
			format.setViewVisibility(row_view, resId_M, View.GONE).setTag(null);
			format.setViewVisibility(row_view, resId_L, View.GONE).setTag(null);
    	}
    	
    	// An expanded cell always shows the caret. Otherwise the caret's space is kept (INVISIBLE)
    	// in groups of more than one row and removed (GONE) in single-row groups.
    	if (isExpandedCell)
    	{
    		caret.setVisibility(View.VISIBLE);
    	}
    	else
    	{ 
        	caret.setVisibility( numRowsInGroup > 1 ? View.INVISIBLE : View.GONE);
    	}
		
	}
}
