/*
 * Feeds a TableView with one TextView per cell, inflated from stats_cell. Each cell shows the
 * value of the SortStat at the column index plus mOffset in the row's first stat group, optionally
 * adding a gravity and a content description. Table rows are never enabled.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.bobcats.R;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsGroupTableAdapter<T extends StatsGroups> extends TableDataAdapter<T> {

    /**
     * Shifts column lookups into the stat list. For example, with an offset of 2, column 0 shows
     * stat 2, so the first two stats are skipped.
     */
    protected int mOffset = 0;


    public StatsGroupTableAdapter(Context context, List<T> data) {
        super(context, data);
    }

    private Map<Integer, Integer> mAlignments = new HashMap<Integer, Integer>();

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.stats_cell, parentView, false);
        // Columns with no stored alignment keep the gravity from the cell layout.
        if (mAlignments.containsKey(columnIndex)) {
            view.setGravity(mAlignments.get(columnIndex));
        };
        StatsGroups rowData = (StatsGroups) getRowData(rowIndex);

        // Relies on each row's first group holding at least mOffset plus the column count entries,
        // each a SortStat, or the lookup and cast fail.
        String displayString = ((SortStat) rowData.get(0).get(mOffset + columnIndex)).value;
        view.setText(displayString);

        TextUtils.isEmpty(((SortStat) rowData.get(0).get(mOffset + columnIndex)).value);

        String content = rowData.get(0).get(columnIndex + mOffset).getContentDesc();
        // When a descriptor exists, accessibility reads the displayed value followed by the
        // descriptor, separated by a space.
        if (null != content) {
            view.setContentDescription(displayString + " " + content);
        }

        return view;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    /**
     * Later calls for the same column replace its earlier alignment.
     */
    public void setAlignColumn(int columnIndex, int alignment) {
        mAlignments.put(columnIndex, alignment);
    }

    @Override
    public boolean isEnabled(int rowPosition) {
        // Returning false for every row keeps the table's cells from being selected or tapped.
        return false;
    }
}
