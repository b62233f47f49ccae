/*
 * Renders play rows as one of three layouts (header, stat box or play) according to each row's
 * type. Only play rows that have a replay can be tapped.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.drive.list.StatBox;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.util.config.Config;

public class PlaysActivityListAdapter extends ArrayListAdapter<PlayRow> {

    public PlaysActivityListAdapter(Context context) {
        super(context);
    }

    /**
     * The view type is the ordinal of the row type and the count is the number of type values, so
     * every type stays within the range the list allows for recycling.
     */
    @Override
    public int getItemViewType(PlayRow item) {
        return item.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return PlayRow.Type.values().length;
    }

    /**
     * In canned mode every row is disabled. Otherwise only Play rows with a replay are enabled, so
     * headers and stat boxes never respond to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        if (Config.CANNED) return false;
        PlayRow row = (PlayRow) getItem(position);
        switch (row.type) {
            case Play:
                return row.play.has_replay;
            default:
                return false;
        }
    }

    /**
     * Returns false because headers, stat boxes and plays without a replay are disabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * A recycled view is passed on only to the builder for its own type, because the view type
     * keeps layouts from mixing; an unknown type returns the given view unchanged.
     */
    @Override
    protected View getView(View v, PlayRow item, int position) {
        switch (item.type) {
            case Play:
                return getPlayView(v, item);
            case StatBox:
                return getStatBoxView(v, item);
            case Header:
                return getHeaderView(v, item);
            default:
                return v;
        }
    }

    private View getHeaderView(View v, PlayRow item) {
        if (v == null) {
            v = inflate.inflate(R.layout.plays_activity_list_title, null);
        }

        return v;
    }

    /**
     * Fills the four stat slots 0 to 3 with yards, plays, time and firsts, and clears the title.
     */
    private View getStatBoxView(View v, PlayRow item) {
        if (v == null) {
            v = inflate.inflate(R.layout.plays_activity_list_item_stat_box, null);
        }

        StatBox box = (StatBox) v.findViewById(R.id.plays_activity_stat_box);
        box.setTitle(null);
        box.setStat(0, "YARDS", item.stats.yards);
        box.setStat(1, "PLAYS", item.stats.plays);
        box.setStat(2, "TIME", item.stats.time);
        box.setStat(3, "FIRSTS", item.stats.firsts);

        return v;
    }

    private View getPlayView(View v, PlayRow item) {
        if (v == null) {
            v = inflate.inflate(R.layout.plays_activity_list_item, null);
        }

        format.formatImageView(v,R.id.plays_activity_list_item_thumb,HighlightAdapter.iconForType(item.play.type));
        format.formatTextView(v,R.id.plays_activity_list_item_quarter,item.play.down);
        format.formatTextView(v,R.id.plays_activity_list_item_down,item.play.start);
        format.formatTextView(v,R.id.plays_activity_list_item_summary,item.play.description);	

        // Both dot visibilities are set in each branch because a recycled view may still carry the
        // previous row's state; a null or empty value hides the dot.
        if (item.play.time == null || "".equals(item.play.time)) {
            v.findViewById(R.id.plays_activity_list_item_time_dot).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.plays_activity_list_item_time_dot).setVisibility(View.VISIBLE);
        }

        if (item.play.down == null || "".equals(item.play.down)) {
            v.findViewById(R.id.plays_activity_list_item_down_dot).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.plays_activity_list_item_down_dot).setVisibility(View.VISIBLE);
        }


        // The replay icon and the view's enabled state both follow has_replay, which matches
        // isEnabled.
        format.setViewVisibility(v, R.id.plays_activity_list_item_replays, item.play.has_replay ? View.VISIBLE : View.GONE);
        v.setEnabled(item.play.has_replay);

        return v;
    }

}
