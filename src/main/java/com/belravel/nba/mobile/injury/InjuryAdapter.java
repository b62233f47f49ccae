/*
 * Renders a list of InjuryRow items, choosing among header, player, updated-time and no-players
 * layouts by each row's type. View recycling is keyed on the type's ordinal, so a recycled view
 * always has the layout of the row it is reused for. Header labels forward clicks to the owning
 * InjuryFragment's sortTable. Player rows show three practice-status icons chosen by
 * iconForParticipation.
 */
package com.belravel.nba.mobile.injury;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;

public class InjuryAdapter extends ArrayListAdapter<InjuryRow> {
    public boolean asc = false;
    /**
     * Receives header sort clicks; only the two-argument constructor sets it.
     */
    InjuryFragment fragment;

    public InjuryAdapter(Context context){
        super(context);
    }

    public InjuryAdapter(Context context, InjuryFragment fragment){
        super(context);
        this.fragment = fragment;
    }
    @Override
    public int getViewTypeCount() {
        // One view type per InjuryRow.Type constant, matching the ordinal returned by
        // getItemViewType.
        return InjuryRow.Type.values().length;
    }

    @Override
    public int getItemViewType(InjuryRow row) {
        // The ordinal falls in 0 to getViewTypeCount() minus 1, as the list requires, so rows of
        // one type share recycled views.
        return row.type.ordinal();
    }

    @Override
    public boolean isEnabled(InjuryRow row) {
        // Only player rows are selectable; headers, the updated line and the no-players line are
        // not.
        switch (row.type){
            case PLAYER: return true;
            default: return false;
        }
    }


    @Override
    public View getView(View view, final InjuryRow row, int position) {
        switch(row.type){
            case PLAYER: return getPlayerView(view, row);
            case HEADER: return getHeaderView(view, row);
            case UPDATED: return getUpdatedView(view, row);
            case NO_PLAYERS: return getNoPlayersView(view,row);
            // Any other type returns the given view unchanged, which may be null.
            default: return view;
        }
    }

    private View getHeaderView(View view, InjuryRow row){
        // A view is inflated only when there is none to recycle; the type-keyed recycling means an
        // existing one already has the header layout.
        if(view == null){
            view = inflate.inflate(R.layout.injury_row_header, null);
        }
        format.formatTextView(view, R.id.injury_team, row.team.name);
        view.setTag(row.team.name);
        final TextView team = (TextView) view.findViewById(R.id.injury_team);
        final TextView wed = (TextView) view.findViewById(R.id.injury_row_header_wed);
        final TextView thu = (TextView) view.findViewById(R.id.injury_row_header_thu);
        final TextView fri = (TextView) view.findViewById(R.id.injury_row_header_fri);

        // Each of the four header labels calls sortTable with the header view, the label clicked
        // and the team name.
        setOnClickCustomListener(view, team, row.team.name);
        setOnClickCustomListener(view, wed, row.team.name);
        setOnClickCustomListener(view, thu, row.team.name);
        setOnClickCustomListener(view, fri, row.team.name);

        return view;
    }

    private View getPlayerView(View view, InjuryRow row){
        if(view == null){
            view = inflate.inflate(R.layout.injury_row_player, null);
        }
        format.formatTextView(view, R.id.injury_player_injury, row.player.injury);
        TextView txtPlayer = (TextView) view.findViewById(R.id.injury_player_name);
        // The jersey number is followed by two spaces and the name wrapped in bold tags, which
        // Html.fromHtml turns into bold text.
        final String strPlayer = row.player.number + "  <b>" + row.player.name + "</b>";
        txtPlayer.setText(Html.fromHtml(strPlayer));
        ImageView wed = (ImageView) view.findViewById(R.id.injury_status_week_wed);
        ImageView thu = (ImageView) view.findViewById(R.id.injury_status_week_thu);
        ImageView fri = (ImageView) view.findViewById(R.id.injury_status_week_fri);
        wed.setImageResource(iconForParticipation(row.player.wed));
        thu.setImageResource(iconForParticipation(row.player.thu));
        fri.setImageResource(iconForParticipation(row.player.fri));
        return view;
    }

    private View getNoPlayersView(View view, InjuryRow row){
        if(view == null){
            view = inflate.inflate(R.layout.injury_row_no_injuries, null);
        }
        return view;
    }

    private View getUpdatedView(View view, InjuryRow row){
        if(view == null){
            view = inflate.inflate(R.layout.injury_row_updated, null);
        }
        format.formatTextView(view, R.id.injury_activity_list_item_updated_updated, row.updated_text);
        return view;
    }

    /**
     * NONE, FULL and UNKNOWN map to their own icons; every other status shows the partial icon.
     */
    public static int iconForParticipation(InjuryPlayer.PracticeStatus ps){

        switch (ps){
        	case NONE:
            	return R.drawable.icon_injury_practice_none;
            case FULL:
                return R.drawable.icon_injury_practice_full;
            case UNKNOWN:
                return R.drawable.icon_injury_practice_pending;
            default:
                return R.drawable.icon_injury_practice_partial;
        }
    }

    /**
     * The listener keeps the header view, the clicked label and the team name so sortTable knows
     * which table and column to sort.
     */
    private void setOnClickCustomListener(final View parentView, final View clickable, final String teamName){
        clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  fragment.sortTable(parentView, clickable, teamName);
            }
        });
    }
}
