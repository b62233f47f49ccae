/*
 * Builds the header cells for a table view. Each column's cell is inflated from one layout, given
 * the text and content description of the TableHeaderItem at that index, and optionally
 * re-aligned. Alignments set through setAlignColumn are read on each getHeaderView call, so they
 * only affect cells inflated after they are set.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TableHeaderAdapter extends de.codecrafters.tableview.TableHeaderAdapter{

    private final int mHeaderCellLayout;
    /**
     * Maps a column index to a gravity value; a column with no entry keeps the gravity defined in
     * the layout.
     */
    private Map<Integer, Integer> mAlignments = new HashMap<Integer, Integer>();
    private TableHeaderItem[] mHeaders;

    public TableHeaderAdapter(Context context, int headerCellLayout, TableHeaderItem... headers) {
        super(context);
        mHeaderCellLayout = headerCellLayout;
        mHeaders = headers;
    }


    @Override
    public View getHeaderView(int column, ViewGroup parentView) {
        TextView headerView = (TextView) getLayoutInflater().inflate(mHeaderCellLayout, parentView, false);
        // Add left padding for the first column
        if( column == 0 ) {
            // The extra 20 is added to the layout's own left padding, in pixels, since setPadding
            // takes raw pixel values.
            headerView.setPadding(headerView.getPaddingLeft() + 20, headerView.getPaddingTop(),
                    headerView.getPaddingRight(), headerView.getPaddingBottom());
        }
        if (mAlignments.containsKey(column)) {
            headerView.setGravity(mAlignments.get(column));
        }
        // A column past the end of the header array still returns an inflated cell, just without
        // text: with 5 headers, column 5 yields an unlabeled cell.
        if( column < mHeaders.length ) {
            headerView.setText(mHeaders[column].value);
        	headerView.setContentDescription(mHeaders[column].desc);
        
        	TextUtils.isEmpty(mHeaders[column].value);
		}
        return headerView;
    }

    public void setAlignColumn(int column, int align) {
        mAlignments.put(column, align);
    }

    public static class TableHeaderItem {
    	public final String value;
    	public final String desc;
    	
    	public TableHeaderItem(String value, String desc) {
    		this.value = value;
    		this.desc = desc;
    	}
    }
}
