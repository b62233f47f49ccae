/*
 * Header row of a sortable stats table. The constructor inflates the layout from getLayoutId and
 * looks up the header text, pre-header text and column button by static resource ids, which must
 * be assigned before any cell is built. populateColumns fills up to six stat slots, each in one of
 * three width variants. It shows an ascending or descending marker on the sorted slot, optionally
 * shades that slot's frame, and picks the column button's drawable from the row's place in its
 * group. Clicks on wired views reach onClick, which hands the clicked view to the listener; that
 * view's tag gives the slot: 0–5 for stat columns, 6 for the pre-header, 7 for the header.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.ArrayList;

public class SortableStatGroupHeaderCell extends FrameLayout implements View.OnClickListener
{
    /**
     * Resource ids are static and shared by every instance; unassigned ones stay 0.
     */
    public static int RES_LAYOUT;
    public static int RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD;
    public static int RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD;
    public static int RES_ID_COLUMN_BUTTON;
    public static int RES_ID_HEADER;
    public static int RES_ID_PRE_HEADER;
    public static int RES_ID_COL_0_S;
    public static int RES_ID_COL_1_S;
    public static int RES_ID_COL_2_S;
    public static int RES_ID_COL_3_S;
    public static int RES_ID_COL_4_S;
    public static int RES_ID_COL_5_S;
    public static int RES_ID_COL_0_M;
    public static int RES_ID_COL_1_M;
    public static int RES_ID_COL_2_M;
    public static int RES_ID_COL_3_M;
    public static int RES_ID_COL_4_M;
    public static int RES_ID_COL_5_M;
    public static int RES_ID_COL_0_L;
    public static int RES_ID_COL_1_L;
    public static int RES_ID_COL_2_L;
    public static int RES_ID_COL_3_L;
    public static int RES_ID_COL_4_L;
    public static int RES_ID_COL_5_L;
    public static int RES_LAYOUT_SORT;
    public static int RES_ID_COL_0_ASC;
    public static int RES_ID_COL_0_DES;
    public static int RES_ID_COL_1_ASC;
    public static int RES_ID_COL_1_DES;
    public static int RES_ID_COL_2_ASC;
    public static int RES_ID_COL_2_DES;
    public static int RES_ID_COL_3_ASC;
    public static int RES_ID_COL_3_DES;
    public static int RES_ID_COL_4_ASC;
    public static int RES_ID_COL_4_DES;
    public static int RES_ID_COL_5_ASC;
    public static int RES_ID_COL_5_DES;
    public static int RES_ID_COL_6_ASC;
    public static int RES_ID_COL_6_DES;
    public static int RES_ID_COL_7_ASC;
    public static int RES_ID_COL_7_DES;
    public static int RES_ID_COLUMN_FRAME;
    public static int RES_ID_FRAME_0;
    public static int RES_ID_FRAME_1;
    public static int RES_ID_FRAME_2;
    public static int RES_ID_FRAME_3;
    public static int RES_ID_FRAME_4;
    public static int RES_ID_FRAME_5;
    public static int RES_ID_FRAME_6;
    public static int RES_ID_FRAME_7;

    private static final int BLANK = 0;
    /**
     * Shared by all header cells; setSelectedColor changes the shading for every later
     * populateColumns call, not for rows already drawn.
     */
    private static int SHADED_HEADER = 0x80000000;

    public static void setSelectedColor(int color){
        SHADED_HEADER = color;
    }
    /**
     * Interface used for reacting to clicks in SortableStatsGroupHeaderCell
     */
    public interface SortableStatsGroupHeaderCellListener {
        public void onSortableStatsGroupHeaderCellClicked(SortableStatGroupHeaderCell cell, Object tag);
    }

    /**
     * Custom listener instance variable
     */
    public SortableStatsGroupHeaderCellListener listener;
    public Object object;

    /**
     * Used to display the columns of the header cell
     */
    protected ViewFormatter format = new ViewFormatter();

    /**
     * Handles the button for the column
     */
    public View columnButton;
    public TextView header, pre_header;
    /**
     * Root of the inflated layout; the background override below targets it.
     */
    private View view;

    public SortableStatGroupHeaderCell(Context context, AttributeSet attrs){
        super(context, attrs);
        // Inflated with no parent and then added explicitly as the only child of this FrameLayout.
        this.view = inflate(context, getLayoutId(), null);
        super.addView(view);
        header = (TextView) view.findViewById(RES_ID_HEADER);
        pre_header = (TextView) view.findViewById(RES_ID_PRE_HEADER);
        columnButton = (View) view.findViewById(RES_ID_COLUMN_BUTTON);
        columnButton.setOnClickListener(this);
        // Tags 6 and 7 extend the 0–5 slot numbering, so sorted_column values 6 and 7 refer to
        // these two texts.
        pre_header.setTag(6);
        header.setTag(7);
    }

    protected int getLayoutId(){
        return RES_LAYOUT_SORT;
    }

    public SortableStatGroupHeaderCell(Context context) {
        this(context, null);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // The background goes onto the inflated child rather than onto this FrameLayout.
        view.setBackgroundResource(resid);
    }

    /**
     * This method gets data and formats the cells of the table
     * @param columns contains the names of the columns
     * @param clickable determines if cell data responds when selected
     */
    public void populateColumns(ArrayList<StatsGroup.Column> columns, int position, int group_size, boolean group_mode, boolean clickable, int sorted_column, boolean ascending)
    {
        // position is this row's index within a group of group_size rows. sorted_column is the
        // slot 0–7 to mark, and ascending picks which marker to show. group_mode and clickable
        // also control the column button and header wiring further down.
        int index = 0;
        int[] rgSmallColums = {RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S };
        int[] rgMiddleColums = {RES_ID_COL_0_M,RES_ID_COL_1_M,RES_ID_COL_2_M,RES_ID_COL_3_M,RES_ID_COL_4_M,RES_ID_COL_5_M};
        int[] rgLargeColums = {RES_ID_COL_0_L,RES_ID_COL_1_L,RES_ID_COL_2_L,RES_ID_COL_3_L,RES_ID_COL_4_L,RES_ID_COL_5_L};
        int rgAscColums[] = {RES_ID_COL_0_ASC,RES_ID_COL_1_ASC,RES_ID_COL_2_ASC, RES_ID_COL_3_ASC, RES_ID_COL_4_ASC, RES_ID_COL_5_ASC};
        int rgDesColums[] = {RES_ID_COL_0_DES,RES_ID_COL_1_DES,RES_ID_COL_2_DES, RES_ID_COL_3_DES, RES_ID_COL_4_DES, RES_ID_COL_5_DES};
        // Eight frames, one more than the stat arrays' six, because slots 6 and 7 cover the
        // pre-header and header.
        int[] rg_columns = new int[]{RES_ID_FRAME_0, RES_ID_FRAME_1, RES_ID_FRAME_2, RES_ID_FRAME_3, RES_ID_FRAME_4, RES_ID_FRAME_5, RES_ID_FRAME_6, RES_ID_FRAME_7};
        // Extra columns are ignored: with 8 columns cell_count is 6, with 3 it is 3.
        int cell_count = Math.min(6,columns.size());

        for(index = 0; index < cell_count; ++index)
        {
            int col_id_small = rgSmallColums[index];
            int col_id_middle = rgMiddleColums[index];
            int col_id_large = rgLargeColums[index];
            int col_id_asc = rgAscColums[index];
            int col_id_des = rgDesColums[index];
            StatsGroup.Column col = columns.get(index);
            // Exactly one of the three width variants is made visible for a slot; the other two
            // are hidden, so a reused row never shows two sizes at once.
            switch(col.width)
            {
                case SMALL:
                    format.formatTextView(this, col_id_small, col.stat);
                    // A null listener when not clickable clears one left by an earlier clickable
                    // call on this reused view.
                    format.setViewVisibility(this, col_id_small, View.VISIBLE).setOnClickListener(clickable?this:null);
                    findViewById(col_id_small).setTag(index);
                    format.setViewVisibility(this, col_id_middle, View.GONE);
                    format.setViewVisibility(this, col_id_large, View.GONE);
                    break;
                case MEDIUM:
                    format.formatTextView(this, col_id_middle, col.stat);
                    format.setViewVisibility(this, col_id_small, View.GONE);
                    format.setViewVisibility(this, col_id_middle, View.VISIBLE).setOnClickListener(clickable?this:null);
                    findViewById(col_id_middle).setTag(index);
                    format.setViewVisibility(this, col_id_large, View.GONE);
                    break;
                case LARGE:
                    format.formatTextView(this,col_id_large,col.stat);
                    format.setViewVisibility(this, col_id_small, View.GONE);
                    format.setViewVisibility(this, col_id_middle, View.GONE);
                    format.setViewVisibility(this,col_id_large,View.VISIBLE).setOnClickListener(clickable?this:null);
                    findViewById(col_id_large).setTag(index);
                    break;
            }
            // Example: sorted_column 2, ascending true, clickable true → slot 2 shows its
            // ascending marker and hides the descending one; every other slot hides both.
            format.setViewVisibility(this, col_id_asc, (clickable && ascending && (index == sorted_column)) ? View.VISIBLE : View.GONE);
            format.setViewVisibility(this, col_id_des, (clickable && !ascending && (index == sorted_column)) ? View.VISIBLE : View.GONE);
            // Frame shading is applied only when BaseConfig.RESOURCE_VERSION is 0; otherwise frame
            // backgrounds are left untouched.
            if (BaseConfig.RESOURCE_VERSION == 0){
                final View column = super.findViewById(rg_columns[index]);
                // A layout may omit a frame, so a missing view is skipped.
                if (column != null) {
                    column.setBackgroundColor(((index == sorted_column) && (clickable)) ? SHADED_HEADER : BLANK);
                }
            }
        }


        // Continues from cell_count to hide the unused slots; with 4 columns, slots 4 and 5 are
        // hidden.
        for(; index < rgSmallColums.length; ++index)
        {
            int col_id_small = rgSmallColums[index];
            int col_id_middle = rgMiddleColums[index];
            int col_id_large = rgLargeColums[index];
            format.setViewVisibility(this, col_id_small, View.GONE);
            format.setViewVisibility(this, col_id_middle, View.GONE);
            format.setViewVisibility(this,col_id_large, View.GONE);
            if (BaseConfig.RESOURCE_VERSION < 1){
                final View column = super.findViewById(rg_columns[index]);
                if (column != null) {
                    column.setBackgroundColor(BLANK);
                }
            }
        }

        // In a group of one, the button keeps its space in group mode (INVISIBLE) and collapses
        // otherwise (GONE). In larger groups only the last position gets the backward drawable:
        // with group_size 3, positions 0 and 1 get forward and position 2 gets backward.
        if (group_size == 1)
        {
            columnButton.setVisibility(((group_mode)?View.INVISIBLE:View.GONE));
            columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);
        }
        else
        {
            columnButton.setVisibility(View.VISIBLE);
            if (position == (group_size - 1))
                columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);
            else
                columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD);
        }
        // Only when clickable are the header texts wired and the slot 6/7 markers and shading
        // updated; with clickable false those views keep whatever an earlier call set.
        if(clickable) {
            pre_header.setOnClickListener(this);
            header.setOnClickListener(this);
            // Same marker rule as the loop, applied to the pre-header (6) and header (7) slots.
            format.setViewVisibility(this, RES_ID_COL_6_ASC, ascending && 6 == sorted_column ? View.VISIBLE : View.GONE);
            format.setViewVisibility(this, RES_ID_COL_6_DES, !ascending && 6 == sorted_column ? View.VISIBLE : View.GONE);
            format.setViewVisibility(this, RES_ID_COL_7_ASC, ascending && 7 == sorted_column ? View.VISIBLE : View.GONE);
            format.setViewVisibility(this, RES_ID_COL_7_DES, !ascending && 7 == sorted_column ? View.VISIBLE : View.GONE);
            if (BaseConfig.RESOURCE_VERSION < 1){
                final View column6 = super.findViewById(rg_columns[6]);
                if (column6 != null) {
                    column6.setBackgroundColor((6 == sorted_column) && (clickable) ? SHADED_HEADER : BLANK);
                }
                final View column7 = super.findViewById(rg_columns[7]);
                if (column7 != null) {
                    column7.setBackgroundColor((7 == sorted_column) && (clickable) ? SHADED_HEADER : BLANK);
                }
            }
        }

    }

    public void onClick(View v)
    {
        // With no listener set, clicks are dropped.
        if(listener != null)
        {
            // The view itself is passed as the tag argument; the receiver reads its getTag() to
            // learn the slot.
            listener.onSortableStatsGroupHeaderCellClicked(this, v);
        }
    }
}
