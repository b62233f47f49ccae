/*
 * One data row of the sortable stats table, laid out slot by slot to line up with the header cell.
 * The constructor inflates RES_LAYOUT_SORT into row_view and looks up the name, number, year,
 * team, date and caret views by static ids, which must be set beforehand. populateColumns shows
 * each stat in its width variant, tags only the visible variant with its slot index, shades the
 * sorted slot's frame when all_upper_case is true, and sets the caret's visibility from the group
 * settings. Number and name carry tags 6 and 7, matching the header's pre-header and header slots.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.ArrayList;

public class SortableStatGroupStatCell extends FrameLayout
{
    public static int RES_LAYOUT;
    public static int RES_ID_DATE;
    public static int RES_ID_POSITION;
    public static int RES_ID_NAME;
    public static int RES_ID_NUMBER;
    public static int RES_ID_TEAM;
    public static int RES_ID_YEAR;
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
    public static int RES_ID_CARET;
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
     * Shared by all stat cells; setSelectedColor changes it for every later populateColumns call.
     */
    private static int SHADED_CELL = 0xC0FFFFFF;

    /**
     * Use this to style a selected cell
     */
    public static void setSelectedColor(int color){
        SHADED_CELL = color;
    }

    /**
     * Formats data
     */
    private ViewFormatter format = new ViewFormatter();

    /**
     * Inflated row view
     */
    public View row_view;

    /**
     * TextView data members
     */
    public TextView date, position, name, number, team, year;

    public ImageView caret;

    /**
     * This  constructor builds the cells
     */
    public SortableStatGroupStatCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor uses RES_LAYOUT_SORT directly rather than calling getLayoutId.
        row_view = inflate(context, RES_LAYOUT_SORT, null);
        super.addView(row_view);
        name = (TextView)row_view.findViewById(RES_ID_NAME);
        // Tag 7 pairs the name with the header's slot 7, so sorted_column 7 refers to it.
        name.setTag(7);
        number = (TextView) row_view.findViewById(RES_ID_NUMBER);
        // Tag 6 pairs the number with the header's pre-header slot 6.
        number.setTag(6);
        year = (TextView) row_view.findViewById(RES_ID_YEAR);
        team = (TextView) row_view.findViewById(RES_ID_TEAM);
        date = (TextView) row_view.findViewById(RES_ID_DATE);
        caret = (ImageView) row_view.findViewById(RES_ID_CARET);

    }

    protected int getLayoutId(){
        return RES_LAYOUT_SORT;
    }

    public SortableStatGroupStatCell(Context context) {
        this(context, null);
    }

    /**
     * Gets and formats data
     */
    public void populateColumns(ArrayList<StatsGroup.Column> columns, int group_size, boolean group_mode, boolean all_upper_case, int sorted_column)
    {
        // Only when all_upper_case is true does sorted_column shade a frame. group_size and
        // group_mode decide the caret at the end.
        int index = 0;
        int[] rgSmallColums = {RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S };
        int[] rgMiddleColums = {RES_ID_COL_0_M,RES_ID_COL_1_M,RES_ID_COL_2_M,RES_ID_COL_3_M,RES_ID_COL_4_M,RES_ID_COL_5_M};
        int[] rgLargeColums = {RES_ID_COL_0_L,RES_ID_COL_1_L,RES_ID_COL_2_L,RES_ID_COL_3_L,RES_ID_COL_4_L,RES_ID_COL_5_L};
        int[] rg_columns = new int[]{RES_ID_FRAME_0, RES_ID_FRAME_1, RES_ID_FRAME_2, RES_ID_FRAME_3, RES_ID_FRAME_4, RES_ID_FRAME_5, RES_ID_FRAME_6, RES_ID_FRAME_7};
        // At most six stat slots are filled; with 8 columns, the last two are ignored.
        int cell_count = Math.min(6,columns.size());

        for(index = 0; index < cell_count; ++index)
        {
            int col_id_small = rgSmallColums[index];
            int col_id_middle = rgMiddleColums[index];
            int col_id_large = rgLargeColums[index];
            StatsGroup.Column col = columns.get(index);
            switch(col.width)
            {
                case SMALL:
                    format.formatTextView(row_view, col_id_small, col.stat);
                    // The visible variant is tagged with its index and the hidden ones get null,
                    // so a tag lookup on a reused row never finds a stale slot number.
                    format.setViewVisibility(row_view, col_id_small, View.VISIBLE).setTag(index);
                    format.setViewVisibility(row_view, col_id_middle, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, col_id_large, View.GONE).setTag(null);
                    break;
                case MEDIUM:
                    format.formatTextView(row_view, col_id_middle, col.stat);
                    format.setViewVisibility(row_view, col_id_small, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, col_id_middle, View.VISIBLE).setTag(index);
                    format.setViewVisibility(row_view, col_id_large, View.GONE).setTag(null);
                    break;
                case LARGE:
                    format.formatTextView(row_view, col_id_large, col.stat);
                    format.setViewVisibility(row_view, col_id_small, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, col_id_middle, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, col_id_large, View.VISIBLE).setTag(index);
                    break;
            }

            // Slot frames here are shaded or cleared on every call, whatever
            // BaseConfig.RESOURCE_VERSION is.
            final View column = super.findViewById(rg_columns[index]);
            if (column != null) {
                // Example: sorted_column 3, all_upper_case true → frame 3 gets SHADED_CELL and
                // frames 0–2, 4 and 5 get BLANK (0).
                column.setBackgroundColor((index == sorted_column) && all_upper_case ? SHADED_CELL : BLANK);
            }
        }


        // Slots past the given columns are hidden and untagged; their frames are cleared only when
        // RESOURCE_VERSION is 0.
        for(; index < rgSmallColums.length; ++index)
        {
            int col_id_small = rgSmallColums[index];
            int col_id_middle = rgMiddleColums[index];
            int col_id_large = rgLargeColums[index];
            format.setViewVisibility(row_view, col_id_small, View.GONE).setTag(null);
            format.setViewVisibility(row_view, col_id_middle, View.GONE).setTag(null);
            format.setViewVisibility(row_view, col_id_large, View.GONE).setTag(null);
            if (BaseConfig.RESOURCE_VERSION == 0){
                final View column = super.findViewById(rg_columns[index]);
                if (column != null) {
                    column.setBackgroundColor(BLANK);
                }
            }
        }

        // Frames 6 and 7 are colored on every call, matching the header's slots 6 and 7.
        View column = super.findViewById(rg_columns[6]);
        if (column != null) {
            column.setBackgroundColor((6 == sorted_column) && all_upper_case ? SHADED_CELL : 0x00FF00);
        }

        column = super.findViewById(rg_columns[7]);
        if (column != null) {
            column.setBackgroundColor((7 == sorted_column) && all_upper_case ? SHADED_CELL : BLANK);
        }

        // The caret is visible in group mode. Otherwise it keeps its space (INVISIBLE) when
        // group_size is above 1, and collapses (GONE) for a group of 1 or less.
        if (group_mode){
            caret.setVisibility(View.VISIBLE);
        }else{
            caret.setVisibility((group_size > 1) ? View.INVISIBLE : View.GONE);
        }

    }
}
