/*
 * Stands in for de.codecrafters.tableview's TableHeaderAdapter (not on Maven Central), written from
 * its caller (statistics/team/TableHeaderAdapter): makes the header cell of each column; a width
 * set here (in dp) wins over the table's width for that header cell.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class TableHeaderAdapter {

    private final Context context;
    private HashMap<Integer, Integer> columnWidths = new HashMap<>();

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public void setColumnWidth(int column, int widthDp) {
        columnWidths.put(column, widthDp);
    }

    public HashMap<Integer, Integer> getColumnModelColumnWidths() {
        return columnWidths;
    }

    public void setColumnModelColumnWidths(HashMap<Integer, Integer> columnWidths) {
        this.columnWidths = columnWidths;
    }
}
