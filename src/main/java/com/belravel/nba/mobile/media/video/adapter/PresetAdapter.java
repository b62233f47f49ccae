/*
 * Shows a list of named filter presets, one text row per preset, and hands the map of filter
 * selections for a tapped preset to a registered listener. Each row displays the pair's key, and
 * the pair's value is the map sent on click together with that key as the preset name. The list is
 * held by reference and swapped by updatePresets. On removal, the listener changes the data before
 * the adapter animates the row out.
 */
package com.belravel.nba.mobile.media.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {

    private ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets;
    private PresetAdapter.OnPresetSelected mListener;
    private Context mContext;

    /**
     * Row holder whose whole row view is the click target; the row's tag points at its TextView,
     * so onClick can read the shown preset name back from the clicked view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.filter_video_preset_list_row_text);
            itemView.setOnClickListener(this);
            itemView.setTag(textView);
        }

        @Override
        public void onClick(View view) {
            // Clicks that land while the row is being removed or rebound have no position and are
            // dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            VideoKeyValuePair pair = presets.get(position);

            if (mListener != null && view.getTag() != null && view.getTag() instanceof TextView) {
                // The refresh flag is always true here, and the name passed is the row's displayed
                // text, which onBindViewHolder set from the pair's key.
                mListener.selected((HashMap<String, LinkedList<String>>) pair.getValue(), true, ((TextView) view.getTag()).getText().toString());
            }
        }
    }

    public PresetAdapter(Context context, ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets) {
        this.presets = presets;
        mContext = context;
    }

    @Override
    public PresetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.filter_video_preset_row, null);
        return new PresetAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PresetAdapter.ViewHolder holder, int position) {
        VideoKeyValuePair<HashMap<String, LinkedList<String>>> pair = presets.get(position);
        holder.textView.setText(pair.getKey());
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    /**
     * Replaces the list that getItemCount and onBindViewHolder read from.
     */
    public void updatePresets(ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets) {
        this.presets = presets;
    }

    public void remove(int position) {
        VideoKeyValuePair<HashMap<String, LinkedList<String>>> pair = presets.get(position);
        if (presets.contains(pair)) {
            // The listener does the deletion from the data, and the adapter then animates the row
            // out at the same position.
            mListener.remove(position);
            notifyItemRemoved(position);
        }
    }

    /* Click Listener interface for the item when it's selected */
    public interface OnPresetSelected {
        /**
         * Method that gets fired when a preset is selected from the list
         * @param items The key-value-pair-list
         * @param refresh Refresh the video list
         */
        void selected(HashMap<String, LinkedList<String>> items, boolean refresh, String presetName);

        /**
         * Method used to remove the preset at the given position
         * @param position The position to remove
         */
        void remove(int position);
    }

    /**
     * The one listener serves both preset selections and remove requests.
     */
    public void setOnPresetSelectedListener(OnPresetSelected listener) {
        mListener = listener;
    }
}
