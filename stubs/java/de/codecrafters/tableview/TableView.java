/*
 * Stands in for de.codecrafters.tableview's TableView (not on Maven Central), written from its
 * callers (statistics/StatsTable and its subclasses): a header row from a TableHeaderAdapter above
 * a list of rows from a TableDataAdapter, each column as wide as set (in dp) or, with no width,
 * sharing the row by its weight.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class TableView<T> extends LinearLayout {

    private final LinearLayout headerRow;
    private final ListView rows;
    private final Map<Integer, Integer> columnWidths = new HashMap<>();
    private final Map<Integer, Integer> columnWeights = new HashMap<>();
    private int columnCount;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rows = new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // With no fixed height (a table inside a scrolling list) the list is as tall as all its rows.
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        rows.setDivider(null);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no fixed width (wrap_content, or inside a horizontal scroll) the table is as wide as its
        // columns, as the header row lays them out, rather than the list's whole width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            headerRow.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(headerRow.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        renderHeader();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnWidth(int column, int widthDp) {
        columnWidths.put(column, widthDp);
    }

    public int getColumnWidth(int column) {
        Integer width = columnWidths.get(column);
        return width != null ? width : 0;
    }

    public void setColumnWeight(int column, int weight) {
        columnWeights.put(column, weight);
    }

    public int getColumnWeight(int column) {
        Integer weight = columnWeights.get(column);
        return weight != null ? weight : 1;
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        renderHeader();
    }

    public TableHeaderAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.setTableView(this);
        rows.setAdapter(dataAdapter);
        renderHeader();
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void setHeaderBackgroundColor(int color) {
        headerRow.setBackgroundColor(color);
    }

    public void clearTableData() {
        if (dataAdapter != null) {
            dataAdapter.clear();
        }
    }

    /** The header cells, one a column, laid out like the cells of the rows below them. */
    private void renderHeader() {
        headerRow.removeAllViews();
        if (headerAdapter == null) return;
        for (int column = 0; column < columnCount; column++) {
            View cell = headerAdapter.getHeaderView(column, headerRow);
            Integer headerWidth = headerAdapter.getColumnModelColumnWidths().get(column);
            headerRow.addView(cell, layoutParamsFor(column, headerWidth != null ? headerWidth : getColumnWidth(column)));
        }
    }

    LinearLayout.LayoutParams layoutParamsFor(int column, int widthDp) {
        if (widthDp > 0) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics());
            return new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, getColumnWeight(column));
    }
}
