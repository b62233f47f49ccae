/*
 * Feeds a RecyclerView with play rows, using layout resource ids as view types, so one value picks
 * both the layout to inflate and the holder to create. getItemViewType maps each PlayRow type to a
 * layout, swapping the home and away layouts in the NBL app. onCreateViewHolder then builds a
 * TeamPlayViewHolder with the matching team's tri-code, a NeutralPlayViewHolder, or a plain
 * Bindable for the no-play row. Rows are copied into an internal list at construction and by
 * setItems.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlayRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<PlayRow>> {

    private static final String TAG = "PlayRecyclerViewAdapter";
    private List<PlayRow> mPlays;
    private BoxScoreTeam mHomeTeam;
    private BoxScoreTeam mAwayTeam;

    public PlayRecyclerViewAdapter(BoxScoreTeam home, BoxScoreTeam away, Collection<PlayRow> data) {
        mPlays = new ArrayList<>();
        mHomeTeam = home;
        mAwayTeam = away;
        mPlays.addAll(data);
    }


    @Override
    public Bindable<PlayRow> onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflating against the parent applies the item's root layout params from the XML.
        View view = inflater.inflate(viewType, parent, false);

        switch (viewType) {
            // The layouts are swapped in the NBL app, so the team code follows the play's team,
            // not the layout.
            case R.layout.play_by_play_away_list_item:
                // For example, in the NBL app a Home play gets the away layout, so this case
                // passes mHomeTeam's code.
                return new TeamPlayViewHolder(view, Config.isNBLApp() ? mHomeTeam.triCode : mAwayTeam.triCode);
            case R.layout.play_by_play_home_list_item:
                return new TeamPlayViewHolder(view, Config.isNBLApp() ? mAwayTeam.triCode : mHomeTeam.triCode);
            case R.layout.play_by_play_neutral_list_item:
                return new NeutralPlayViewHolder(view);
            default:
                break;
        }
        // The no-play layout falls through to a bare Bindable, since it shows no play data.
        return new Bindable<>(view);
    }

    @Override
    public void onBindViewHolder(Bindable<PlayRow> holder, int position) {
        final PlayRow playRow = mPlays.get(position);
        holder.bind(playRow);
    }

    @Override
    public int getItemCount() {
        return mPlays.size();
    }

    @Override
    public int getItemViewType(int position) {

        PlayRow item = mPlays.get(position);

        switch (item.type) {
            case Home:
                if (Config.isNBLApp())
                    return R.layout.play_by_play_away_list_item;
                return R.layout.play_by_play_home_list_item;
            case Away:
                if (Config.isNBLApp())
                    return R.layout.play_by_play_home_list_item;
                return R.layout.play_by_play_away_list_item;
            case Neutral:
                return R.layout.play_by_play_neutral_list_item;
            case NoPlay:
                return R.layout.play_by_play_no_play;

            default:
                // An unexpected type falls back to the no-play layout instead of throwing, so
                // onCreateViewHolder still gets an id it can inflate.
                Log.e(TAG, "Invalid PlayRow type, returning the no play view.");
                return R.layout.play_by_play_no_play;
        }
    }

    /**
     * Callers must notify the adapter of the change themselves, since this method only replaces
     * the list contents.
     */
    public void setItems(List<PlayRow> newItems) {
        mPlays.clear();
        mPlays.addAll(newItems);
    }

    /**
     * Returns null for an index at or past the end; for example, with 3 rows getPlay(3) returns
     * null.
     */
    public PlayRow getPlay(int id) {
        if (id < mPlays.size())
            return mPlays.get(id);
        return null;
    }
}
