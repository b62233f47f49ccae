/*
 * Renders a header row for a group of stats, filling up to six column slots and a column button
 * from a list of columns. The constructor inflates the layout named by the static resource ids
 * into a child view, and populateColumns then shows exactly one size variant per filled slot and
 * hides the unused slots. The button's visibility and background depend on where the cell sits in
 * its group. Clicks on the button go to the registered listener along with the cell's object.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;

import java.util.ArrayList;

public class StatGroupHeaderCell extends RelativeLayout implements View.OnClickListener
{	
	/**
	 * Every RES_* id is static and shared by all cells, and each must be assigned before the first
	 * constructor call, because the constructor inflates and looks up views with them.
	 */
	public static int RES_LAYOUT;
	public static int RES_ID_HEADER;
	public static int RES_ID_PRE_HEADER;
	
	public static int RES_ID_COLUMN_BUTTON;
	public static int RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD;
	public static int RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD;
	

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

    
    
	//parent view
	public View row_view;
	public TextView header;
	public TextView pre_header;
	public View columnButton;
	public StatsGroupHeaderCellListener listener;
	/**
	 * This value is passed back unchanged to the listener when the column button is clicked.
	 */
	public Object object;
	
	protected ViewFormatter format = new ViewFormatter();
	
	
	
	public StatGroupHeaderCell(Context context)
    {
        this(context, null);
    }

    public StatGroupHeaderCell(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        // The layout is inflated without a parent and then added as this container's only child,
        // so row_view holds the real layout and its background.
        row_view = inflate(context, getLayoutId(), null);
        
        super.addView(row_view);
        
        header = (TextView) row_view.findViewById(RES_ID_HEADER);
        pre_header = (TextView) row_view.findViewById(RES_ID_PRE_HEADER);
        
        columnButton = row_view.findViewById(RES_ID_COLUMN_BUTTON);
        columnButton.setOnClickListener(this);
    }
	
    /**
     * This runs from the constructor before any subclass fields are initialized, so an override
     * must not depend on subclass instance state.
     */
    protected int getLayoutId()
    {
    	return RES_LAYOUT;
    }
	
    /**
     * The background goes on the inflated row_view rather than on this wrapping container.
     */
    @Override
    public void setBackgroundResource(int res_id)
    {
    	row_view.setBackgroundResource(res_id);
    }
    
    /**
     * cell_num is this cell's zero-based index in its group, and numRowsInGroup is the group size.
     * Both values only affect the column button.
     */
    public void populateColumns(ArrayList<StatsGroup.Column> columns, int cell_num, int numRowsInGroup, boolean isOnlyExpandedCellInGroup)
	{    
    	//Get a list of the resource ids for leaf elements associated with each column
    	int[] RES_ID_COL_S = {RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S};
    	int[] RES_ID_COL_M = {RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M};
    	int[] RES_ID_COL_L = {RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L};
    	
    	// At most six slots exist, so any columns past the sixth are ignored. A null list throws
    	// on size().
    	int columnCount = Math.min(6, columns.size());
    	
    	int resId_S, resId_M, resId_L;
    	
    	for (int i=0; i < columnCount; i++) //For each column resource id
    	{
    		resId_S = RES_ID_COL_S[i];
        	resId_M = RES_ID_COL_M[i];
        	resId_L = RES_ID_COL_L[i];

        	StatsGroup.Column col = columns.get(i);
        	
    		// Exactly one of the three size variants of slot i is made visible and receives the
    		// stat. A width matching no case leaves that slot's views as they were.
    		switch (col.width)
    		{
    		case LARGE:
    			
    			format.formatTextView(this, resId_L, col.stat);
    			format.setViewVisibility(this, resId_S, View.GONE);
    			format.setViewVisibility(this, resId_M, View.GONE);
    			format.setViewVisibility(this, resId_L, View.VISIBLE);
    			
    			break;
    			
    		case MEDIUM:
    			
    			format.formatTextView(this, resId_M, col.stat);
    			format.setViewVisibility(this, resId_S, View.GONE);
    			format.setViewVisibility(this, resId_M, View.VISIBLE);
    			format.setViewVisibility(this, resId_L, View.GONE);
    			
    			break;
    			
    		case SMALL:
    			
    			format.formatTextView(this, resId_S, col.stat);
    			format.setViewVisibility(this, resId_S, View.VISIBLE);
    			format.setViewVisibility(this, resId_M, View.GONE);
    			format.setViewVisibility(this, resId_L, View.GONE);
    			
    			break;
    			
    		default:
    			break;
    		}
    	}
    	
    	// For example, with four columns, slots 4 and 5 have all three variants hidden.
    	for (int i=columnCount; i < 6; i++) //For each column without data
    	{
    		resId_S = RES_ID_COL_S[i];
        	resId_M = RES_ID_COL_M[i];
        	resId_L = RES_ID_COL_L[i];

    		format.setViewVisibility(this, resId_S, View.GONE);
			format.setViewVisibility(this, resId_M, View.GONE);
			format.setViewVisibility(this, resId_L, View.GONE);
    	}
    	
    	// For a one-row group, INVISIBLE keeps the button's space when this is the only expanded
    	// cell, and GONE removes it otherwise. For a three-row group, cells 0 and 1 get the
    	// forward background and cell 2 gets the backward one.
    	if (numRowsInGroup == 1)
    	{
			columnButton.setVisibility(isOnlyExpandedCellInGroup ? View.INVISIBLE : View.GONE);
    		columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);			
    	}
    	else
    	{
    		columnButton.setVisibility(View.VISIBLE);
    		if (cell_num == numRowsInGroup - 1)//last cell in group
    			columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);
    		else
    			columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD);
    		
    	}
	}
	
    @Override
	public void onClick(View v)
	{	
		// Only clicks on the column button are forwarded, and only when a listener has been set.
		if (v.equals(columnButton))
		{
			if (listener != null)
				listener.onStatsGroupHeaderCellClicked(this, object);
		}
	}

	public static interface StatsGroupHeaderCellListener
	{
		public void onStatsGroupHeaderCellClicked (StatGroupHeaderCell cell, Object object);
	}
}
