/*
 * Lays the media items out two per row instead of one per row. It reuses the parent's loading,
 * image, title, click and More-row code; only addItemViews differs.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.UiUtils;

import java.util.List;

/**
 * Media grid of a Grid card: the items of MediaItemListView two to a row, each an image over its
 * title.
 */
public class MediaItemGridView extends MediaItemListView {

    private static final int COLUMNS = 2;

    public MediaItemGridView(Context context) {
        super(context);
    }

    public MediaItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addItemViews(List<MediaItem> items) {
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every even index, so row is set before the first cell is added;
            // five items give rows of two, two and one.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            MediaItem item = items.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            int padding = UiUtils.dpToPixels(4);
            cell.setPadding(padding, padding, padding, padding);
            cell.addView(imageView(item, 90));
            cell.addView(titleView(item));
            cell.setOnClickListener(playOnClick(item));
            // Width 0 with weight 1 gives each cell an equal share of its row, so the lone cell of
            // an odd last row takes the whole width.
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
