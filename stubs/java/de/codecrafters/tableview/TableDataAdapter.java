/*
 * Stands in for de.codecrafters.tableview's TableDataAdapter (not on Maven Central), written from
 * its callers (statistics/StatsGroupTableAdapter, team/StandingsTableAdapter): the rows of a
 * TableView, each row made of the cells getCellView returns, one a column.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    private TableView<T> tableView;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, -1, data);
    }

    void setTableView(TableView<T> tableView) {
        this.tableView = tableView;
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /** Gives a cell its column's width (or weight); offset is the first data column. */
    public void setViewWidth(View view, int offset, int row, int column) {
        if (tableView != null) {
            view.setLayoutParams(tableView.layoutParamsFor(column, tableView.getColumnWidth(column)));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int columns = tableView != null ? tableView.getColumnCount() : 0;
        for (int column = 0; column < columns; column++) {
            View cell = getCellView(position, column, row);
            setViewWidth(cell, 0, position, column);
            row.addView(cell);
        }
        return row;
    }
}
