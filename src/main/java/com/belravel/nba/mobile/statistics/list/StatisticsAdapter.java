/*
 * Binds StatisticsRow items to list cells, using each row's Type to pick the cell class. Player
 * rows get a stat cell showing name and number, and section rows get a header cell wired to the
 * caller's header listener. Only player rows are selectable. rowsAreClickable only switches their
 * background between a state drawable and a blank one.
 */
package com.belravel.nba.mobile.statistics.list;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.nba.bobcats.R;

public class StatisticsAdapter extends ArrayListAdapter<StatisticsRow> {
    private boolean rowsAreClickable;
    private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
    public StatisticsAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean rowsAreClickable) {
        super(context);
        this.listener = listener;
        this.rowsAreClickable = rowsAreClickable;
    }

    /**
     * One view type per Type constant, three in all, matching getItemViewType. Recycled views are
     * then handed back only to rows of the same type, which keeps the casts below valid.
     */
    @Override
    public int getViewTypeCount() {
        return StatisticsRow.Type.values().length;
    }

    @Override
    public int getItemViewType(StatisticsRow item) {
        return item.type.ordinal();
    }

    /**
     * Only player rows can be selected; header and team rows stay inert.
     */
    @Override
    public boolean isEnabled(StatisticsRow item) {
        switch (item.type) {
            case Player:
                return true;
            case PlayerHeader:
            case Team:
            default:
                return false;
        }
    }

    @Override
    protected View getView(View convertView, StatisticsRow item, int position) {
        switch (item.type) {
            case Team:
                return getTeamView(convertView, item);

            case Player:
                return getPlayerView(convertView, item);

            case PlayerHeader:
                return getPlayerHeaderView(convertView, item);

            default:
                return convertView;
        }
    }

    private View getTeamView(View view, StatisticsRow row) {

        return view;
    }
    /**
     * Reuses the recycled StatGroupStatCell or creates one; the cast relies on the view-type
     * mapping above.
     */
    private View getPlayerView(View view, StatisticsRow row) {
        if (view == null) {
            view = new StatGroupStatCell(context);
        }

        StatGroupStatCell cell = (StatGroupStatCell)view;

        cell.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_item_blank);

        cell.name.setText(row.player.name);
        // setPadding takes raw pixels, so this left inset is 5px whatever the screen density.
        cell.name.setPadding(5, 0, 0, 0);

        cell.number.setText(row.player.number);
        cell.number.setVisibility(View.VISIBLE);

        return view;
    }

    private View getPlayerHeaderView(View view, StatisticsRow row) {
        if (view == null) {
            view = new StatGroupHeaderCell(context);
        }

        StatGroupHeaderCell cell = (StatGroupHeaderCell)view;

        cell.header.setText(row.section.heading);
        // Listener and section are reassigned on every bind, so a recycled header cell reports the
        // section it now shows rather than the one it first displayed.
        cell.listener = listener;
        cell.object = row.section;

        return view;
    }
}
