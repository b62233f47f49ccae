/*
 * Builds one header row of a stats table by inflating a horizontal row layout and adding one cell
 * per stat column over an inclusive index range. The static layout ids, view ids, widths and logo
 * resolver must be set before a row is created or filled. populateRow decides for each column
 * whether it gets a primary cell, is merged into a player card or gets an ordinary fixed-width
 * cell. It then marks the sorted column's arrow and tags each cell with its column index, so one
 * shared click listener can tell the columns apart. The standings variants call it as a STANDING
 * row with no click or size listener.
 */
package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow.LogoResolver;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow.StatType;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.SortStat.Type;
import com.belravel.common.android.util.tablet.StatsGroup;

import java.util.ArrayList;

public class StatsGroupHeaderRow extends FrameLayout 
{
	public static int CELL_WIDTH;
	public static int CELL_WIDTH_LARGE;
	public static int CELL_WIDTH_SMALL;
	public static int CELL_WIDTH_SORTA_SMALL;
	public static int CELL_WIDTH_OPPONENT;
	public static int CELL_WIDTH_SB;
	
	public static int RES_LAYOUT;
	public static int RES_LAYOUT_CELL;
	public static int RES_LAYOUT_PRIMARY_CELL;
	
	public static int RES_ID_CELL_TEXT;
	/**
	 * Either arrow id may be missing from the cell layout; populateRow looks each one up and skips
	 * it when it is not found.
	 */
	public static int RES_ID_COL_ASC;  //Optional: See below
	public static int RES_ID_COL_DSC;  //Optional: See below
	
	public static int RES_DRAWABLE_SB_CELL_BG;

	public static LogoResolver LOGO_RESOLVER;
	
	private Context context;
	
	protected ViewFormatter format;
	
	private LinearLayout rowLayout;
	
	/**
	 * When true, every cell gets customBGRes as its background and customTextColor on its text,
	 * applied after the text is filled in.
	 */
	public boolean useCustomColors;

	public int customBGRes;

	public int customTextColor;
	
	public StatsGroupHeaderRow(Context context) 
	{
		this(context, null);
	}
	
	public StatsGroupHeaderRow(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.context = context;
		
		this.format = new ViewFormatter();
		
		// The row layout is inflated without a parent and then added, so this frame wraps a single
		// LinearLayout that holds all the cells.
		rowLayout = (LinearLayout) View.inflate(context, getLayoutId(), null);
		super.addView(rowLayout);
	}
	
	/**
	 * The constructor calls this, so an override runs before the subclass's own fields are
	 * initialised.
	 */
	protected int getLayoutId()
	{
		return RES_LAYOUT;
	}
	
	@Override
	public void setBackgroundResource(int resid)
	{
		// The background goes to the inner row layout, which is the view the cells sit in.
		rowLayout.setBackgroundResource(resid);
	}
	
	public ArrayList<View> getChildCells()
	{
		ArrayList<View> childCells = new ArrayList<View>();
		for (int i = 0; i < rowLayout.getChildCount(); i++)
		{
			childCells.add(rowLayout.getChildAt(i));
		}
		return childCells;
	}
	
	public void populateRow(StatType type, StatsGroup group, int start, int end, int primaryRow, boolean useBold, int selectedSortIndex, boolean ascending, View.OnClickListener listener, SizeReportingView.SizeReportListener sizeListener)
	{
		populateRow(type, group, start, end, primaryRow, useBold, selectedSortIndex, ascending, listener, sizeListener, "PLAYERS");
	}
	
	public void populateRow(StatType type, StatsGroup group, int start, int end, int primaryRow, boolean useBold, int selectedSortIndex, boolean ascending, View.OnClickListener listener, SizeReportingView.SizeReportListener sizeListener, String playerCardLabel)
	{
		// These two track a player card at the primary column. Only when
		// RES_LAYOUT_PRIMARY_CELL_PLAYER_CARD is positive, the next two columns get no header
		// cell. Example: a card at primary column 2 gives a cell for 2, none for 3 or 4, and
		// normal cells again from 5.
		boolean skipColumns = false;
		int playerCardCellStartIndex = -1;
		for (int i = start; i <= end; ++i)
		{
			SortStat stat = group.get(i); 
			// SB columns get no header cell.
			if (stat.type == Type.SB)
			{
				continue;
			}
			
			View cell;
			if (i == primaryRow && skipColumns == false)
			{
				cell = new SizeReportingView(context, RES_LAYOUT_PRIMARY_CELL, sizeListener);
				
				if (stat.type == Type.PLAYER_CARD)
				{
					if(StatsGroupStatRow.RES_LAYOUT_PRIMARY_CELL_PLAYER_CARD > 0){
						playerCardCellStartIndex = i;
						skipColumns = true;
					}
				}
			}
			else
			{
				if(skipColumns){
					if(i == (playerCardCellStartIndex+1)){
						//do nothing, we merged it with the last cell
					} else if (i == (playerCardCellStartIndex+2)){
						skipColumns = false;
					}
					continue;
				}
				else
				{
					cell = View.inflate(context, RES_LAYOUT_CELL, null);
					int width;
					// The first matching rule sets the width. Columns left of the primary one in
					// NUMBER_POS rows are small. Then opponent columns are matched by their label.
					// Then the stat's L or S width code applies. Otherwise the default width is
					// used.
					if (type == StatType.NUMBER_POS && i < primaryRow) {
						width = CELL_WIDTH_SMALL;
					} else if ("OPPONENT".equalsIgnoreCase(stat.value) || "Opp".equalsIgnoreCase(stat.value)) {
						width = CELL_WIDTH_OPPONENT;
					} else if ("L".equals(stat.width)){
						width = CELL_WIDTH_LARGE;
					} else if ("S".equals(stat.width)) {
						width = CELL_WIDTH_SORTA_SMALL;
					} else if (stat.type == Type.SB)
					{
						width = CELL_WIDTH_SB;
					}
					else {
						width = CELL_WIDTH;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					cell.setLayoutParams(params);
				}
			}

			// With a selectedSortIndex of -1, no cell gets the click listener, even when one is
			// given.
			if ((listener != null) && (selectedSortIndex != -1))
			{
				cell.setOnClickListener(listener);  //TODO: Should support headers that cannot be clicked
			}

			// Only the sorted column shows an arrow. Ascending shows the ascending arrow and hides
			// the descending one; otherwise it is the reverse.
			if (i == selectedSortIndex)
			{
				View arrow = cell.findViewById(RES_ID_COL_ASC);
				if (arrow != null)
				{
					arrow.setVisibility(ascending ? View.VISIBLE : View.GONE);
				}
				arrow = cell.findViewById(RES_ID_COL_DSC);
				if (arrow != null)
				{
					arrow.setVisibility(ascending ? View.GONE : View.VISIBLE);
				}
			}
			
			// Standings headers get an invisible 20 dp text view before column 0. This matches the
			// 20 dp record view that StatsGroupStatRow.populateStandingsRow places before column
			// 0.
			if (type == StatType.STANDING)
			{
				if (i == 0)
				{
					int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
					FontTextView textView = new FontTextView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					textView.setLayoutParams(params);
					textView.setVisibility(View.INVISIBLE);
					rowLayout.addView(textView);
				}
			}
			
			// A logo column adds an ImageView loaded by Picasso from the resolver's URL, and the
			// cell itself is still added after it.
			if (stat.type == Type.LOGO)
			{
				ImageView iv = new ImageView(context);
				Picasso.get().load(LOGO_RESOLVER.getLogoUrl(stat.value)).into(iv);
				rowLayout.addView(iv);
			}
			else if(stat.type == Type.PLAYER_CARD)
			{
				// Player card headers show playerCardLabel instead of the stat value; the shorter
				// populateRow passes "PLAYERS".
				format.formatTextView(cell, RES_ID_CELL_TEXT, playerCardLabel);
			}
			else
			{
				((TextView) cell.findViewById(RES_ID_CELL_TEXT)).setText(stat.value);
			}
			
			
			// Skipped columns leave no cell, so a cell's child position can differ from its
			// column; the tag is the one to trust.
			cell.setTag(i); //The tag holds the column index of the cell
			
			if(useCustomColors){
				cell.setBackgroundResource(customBGRes);
				((TextView) cell.findViewById(RES_ID_CELL_TEXT)).setTextColor(customTextColor);
			}
			
			rowLayout.addView(cell);
		}
		
		if (primaryRow == 0)
		{
			int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Standings headers use wildCardIdx as the last column and winLossStartIdx as the primary
	 * column. They pass no click listener, so no header cell is clickable.
	 */
	public void populateStandingsRow(StatsGroup group, int nameIdx, int wildCardIdx, int winLossStartIdx, boolean useBold, int selectedColInt, boolean arrowDirection)
	{
		populateRow(StatType.STANDING, group, nameIdx, wildCardIdx, winLossStartIdx, useBold, selectedColInt, arrowDirection, null, null, null);
	}
	
	public void populateStandingsRow(StatsGroup group, int nameIdx, int wildCardIdx, int winLossStartIdx, boolean useBold, int selectedColInt, boolean arrowDirection, String playerCardLabel)
	{
		populateRow(StatType.STANDING, group, nameIdx, wildCardIdx, winLossStartIdx, useBold, selectedColInt, arrowDirection, null, null, playerCardLabel);
	}

}
