/*
 * Feeds a RecyclerView with the entries of a SoccerPlaysData and picks one of two row layouts by
 * play type. getItemViewType returns the play type's ordinal. onCreateViewHolder inflates
 * soccer_play_time for type T and soccer_play for every other type, and the holder constructor
 * looks up only the views of that layout. onBindViewHolder then fills either the single time row
 * or one side of a two-sided row, chosen by isHome. The count, type and bind calls all read the
 * data reference set by setData.
 */
package com.belravel.nba.mobile.gamestats.plays.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlay;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;

public class MLSPlaysRecyclerViewAdapter extends RecyclerView.Adapter<MLSPlaysRecyclerViewAdapter.PlaysRecyclerViewHolder> {

    /**
     * Null until setData is called; while null the adapter reports zero items, so no bind or
     * view-type call reaches a position.
     */
    SoccerPlaysData data;

    @NonNull
    @Override
    public PlaysRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // The view type is the PlayType ordinal from getItemViewType, so only T maps to the time
        // layout; every other value, including the -1 returned without data, gets the standard
        // play row.
        if(viewType == SoccerPlay.PlayType.T.ordinal())
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.soccer_play_time, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.soccer_play, parent, false);

        // viewType is passed on so the holder looks up only the ids that exist in the layout just
        // inflated.
        return new PlaysRecyclerViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaysRecyclerViewHolder holder, int position) {

        if(data != null){

            SoccerPlay play = data.get(position);

            // A T holder holds only time, timeIcon and verticalLine, and its home and away fields
            // are null, so this branch must not touch them.
            if(play.type == SoccerPlay.PlayType.T){
                holder.time.setText(play.title);
                // The line is hidden only under the last row: with 5 plays, position 4 gets GONE
                // and positions 0 to 3 get VISIBLE. Both cases are set because holders are reused
                // across positions.
                if(position == data.size()-1)
                    holder.verticalLine.setVisibility(View.GONE);
                else
                    holder.verticalLine.setVisibility(View.VISIBLE);
            }
            else{
                // Play rows show play.time in their time view, while T rows show play.title there.
                holder.time.setText(play.time);
                if(play.isHome){
                    holder.homeTitle.setText(play.title);
                    // Calling equals on the literal keeps a null subTitle from throwing; a null
                    // subTitle takes the visible branch and is passed to setText.
                    if(!"".equals(play.subTitle)){
                        holder.homeSubTitle.setText(play.subTitle);
                        holder.homeSubTitle.setVisibility(View.VISIBLE);
                    }else{
                        holder.homeSubTitle.setVisibility(View.GONE);
                    }

                    switch(play.type){
                        case G:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case D:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case S:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                        case Y:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case R:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case T:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                    }

                    // The away views are hidden with INVISIBLE rather than GONE, so they keep
                    // their space in the row. The home views are made visible again because a
                    // reused holder may last have shown an away play.
                    holder.awayIcon.setVisibility(View.INVISIBLE);
                    holder.awayTitle.setVisibility(View.INVISIBLE);
                    holder.awaySubTitle.setVisibility(View.INVISIBLE);
                    holder.homeIcon.setVisibility(View.VISIBLE);
                    holder.homeTitle.setVisibility(View.VISIBLE);
                }
                else{
                    // Mirror of the home branch for plays where isHome is false.
                    holder.awayTitle.setText(play.title);
                    if(!"".equals(play.subTitle)){
                        holder.awaySubTitle.setText(play.subTitle);
                        holder.awaySubTitle.setVisibility(View.VISIBLE);
                    }else{
                        holder.awaySubTitle.setVisibility(View.GONE);
                    }

                    switch(play.type){
                        case G:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case D:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case S:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                        case Y:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case R:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case T:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                    }

                    // homeSubTitle is hidden here as well, while the shown side's subtitle stays
                    // GONE when it is empty.
                    holder.homeIcon.setVisibility(View.INVISIBLE);
                    holder.homeTitle.setVisibility(View.INVISIBLE);
                    holder.homeSubTitle.setVisibility(View.INVISIBLE);
                    holder.awayIcon.setVisibility(View.VISIBLE);
                    holder.awayTitle.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Only swaps the reference; the count, view types and rows come from the new data the next
     * time RecyclerView asks for them.
     */
    public void setData(SoccerPlaysData data){
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal of the play's type, which onCreateViewHolder compares against T's
        // ordinal. It returns -1 only when data is null, and getItemCount is 0 in that case.
        return data != null ? data.get(position).type.ordinal() : -1;
    }

    public class PlaysRecyclerViewHolder extends RecyclerView.ViewHolder{

        View playView;

        //time views
        ImageView timeIcon;
        TextView time;
        View verticalLine;

        //contents views
        ImageView awayIcon, homeIcon;
        TextView awayTitle, awaySubTitle, homeTitle, homeSubTitle;


        /**
         * Fields outside the chosen layout stay null: a T holder has no home or away views, and a
         * play holder has no timeIcon or verticalLine. time is set in both cases, but from
         * different ids.
         */
        public PlaysRecyclerViewHolder(@NonNull View playView, int viewType) {
            super(playView);
            this.playView = playView;
            if(viewType == SoccerPlay.PlayType.T.ordinal()){
                this.time = playView.findViewById(R.id.soccer_play_time_text);
                this.timeIcon = playView.findViewById(R.id.soccer_play_time_icon);
                this.verticalLine = playView.findViewById(R.id.soccer_play_vertical_line);
            }
            else{
                awayIcon = playView.findViewById(R.id.soccer_play_away_icon);
                awayTitle = playView.findViewById(R.id.soccer_play_away_title);
                awaySubTitle = playView.findViewById(R.id.soccer_play_away_subtitle);
                homeTitle = playView.findViewById(R.id.soccer_play_home_title);
                homeSubTitle = playView.findViewById(R.id.soccer_play_home_subtitle);
                homeIcon = playView.findViewById(R.id.soccer_play_home_icon);
                time = playView.findViewById(R.id.soccer_play_time);
            }

        }
    }

}
