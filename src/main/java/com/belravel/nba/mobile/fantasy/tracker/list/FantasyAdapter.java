/*
 * Turns a list of FantasyRow items into list cells, picking a builder by each row's type.
 * Add-player and no-players rows inflate fixed layouts, remove-player rows fill a name and number,
 * player and defense rows fill a StatGroupStatCell from the row's player, and header rows fill a
 * StatGroupHeaderCell that carries the listener given at construction. View type ids are the Type
 * enum ordinals, so the cast in each builder relies on a recycled convertView having been built
 * for the same type. The rowsAreClickable flag, fixed at construction, is passed to every
 * populateColumns call and picks the player row background.
 */
package com.belravel.nba.mobile.fantasy.tracker.list;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.nba.bobcats.R;

public class FantasyAdapter extends ArrayListAdapter<FantasyRow> {

    private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
    private boolean rowsAreClickable;

    public FantasyAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean rowsAreClickable) {
        super(context);
        this.listener = listener;
        this.rowsAreClickable = rowsAreClickable;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per Type constant, so every ordinal returned by getItemViewType lies in
        // 0..count-1.
        return FantasyRow.Type.values().length;
    }

    @Override
    public int getItemViewType(FantasyRow row) {
        return row.type.ordinal();
    }

    @Override
    public boolean isEnabled(FantasyRow row) {
        // Only Player, RemovePlayer and AddPlayer rows report enabled; Defense, Header and
        // NoPlayers rows report disabled.
        switch (row.type) {
            case Player:
            case RemovePlayer:
            case AddPlayer:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected View getView(View convertView, FantasyRow row, int position) {
        switch (row.type) {
            case AddPlayer:
                return getAddPlayerView(convertView, row);
            case Defense:
                return getDefenseView(convertView, row);
            case Header:
                return getPlayerHeaderView(convertView, row);
            case NoPlayers:
                return getNoPlayersView(convertView, row);
            case Player:
                return getPlayerView(convertView, row);
            case RemovePlayer:
                return getRemovePlayerView(convertView, row);
            // An unhandled type returns convertView unchanged, which may be null.
            default:
                return convertView;
        }
    }

    private View getAddPlayerView(View convertView, FantasyRow row) {
        // The layout shows no row data, so a recycled view is returned as is and the row is not
        // read.
        return (convertView == null) ? inflate.inflate(R.layout.fantasy_add_player_cell, null) : convertView;
    }

    private View getNoPlayersView(View convertView, FantasyRow row) {
        return (convertView == null) ? inflate.inflate(R.layout.fantasy_no_players_cell, null) : convertView;
    }

    private View getPlayerView(View convertView, FantasyRow row) {
        if (convertView == null) convertView = new StatGroupStatCell(context);
        StatGroupStatCell cell = (StatGroupStatCell) convertView;
        // Clickable lists get the state drawable background; otherwise the plain background, which
        // defense rows always use.
        cell.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_1line_blank);
        cell.populateColumns(row.player.currentColumn().columns, row.player.size(), rowsAreClickable);
        cell.name.setText(row.player.name);
        cell.number.setText(row.player.number);
        cell.number.setVisibility(View.VISIBLE);
        return convertView;
    }

    private View getDefenseView(View convertView, FantasyRow row) {
        if (convertView == null) convertView = new StatGroupStatCell(context);
        StatGroupStatCell cell = (StatGroupStatCell) convertView;
        cell.row_view.setBackgroundResource(R.drawable.list_1line_blank);
        cell.populateColumns(row.player.currentColumn().columns, row.player.size(), rowsAreClickable);
        cell.name.setText(row.player.name);
        cell.number.setText("99");
        // The number text is set but hidden; INVISIBLE keeps the view's space in the layout,
        // unlike GONE.
        cell.number.setVisibility(View.INVISIBLE);
        cell.caret.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private View getRemovePlayerView(View convertView, FantasyRow row) {
        if (convertView == null) convertView = inflate.inflate(R.layout.fantasy_remove_player_cell, null);
        // Both text fields are rewritten on every bind, so a recycled cell never keeps the
        // previous player's name or number.
        format.formatTextView(convertView, R.id.fantasy_remove_player_cell_name, row.player.name);
        format.formatTextView(convertView, R.id.fantasy_remove_player_cell_number, row.player.number);
        return convertView;
    }

    private View getPlayerHeaderView(View convertView, FantasyRow row) {
        if (convertView == null) convertView = new StatGroupHeaderCell(context);
        StatGroupHeaderCell cell = (StatGroupHeaderCell) convertView;
        // Unlike stat cells, the header also gets the section's current column index.
        cell.populateColumns(row.section.currentColumn().columns, row.section.column, row.section.size(), rowsAreClickable);
        cell.header.setText(row.section.heading);
        // Listener and section are reassigned on every bind because header cells are recycled
        // across sections.
        cell.listener = listener;
        cell.object = row.section;
        return convertView;
    }
}
