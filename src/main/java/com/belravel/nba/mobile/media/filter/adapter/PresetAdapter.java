/*
 * Lists each Preset from a shared list as a row showing its name and forwards row clicks and
 * removals to a registered OnPresetSelected listener. A click passes the current list's preset at
 * that row, the flag true and the row's shown text to the listener.
 */
package com.belravel.nba.mobile.media.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.filter.data.Preset;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {

    /**
     * Callbacks the owner registers: selected receives a preset's data and name, and remove
     * receives the position to delete.
     */
    public interface OnPresetSelected {
        void selected(HashMap<String, LinkedList<String>> data, boolean isPreset, String presetName);
        void remove(int position);
    }

    private CopyOnWriteArrayList<Preset> presets;
    private Context mContext;
    private OnPresetSelected mListener;

    public PresetAdapter(Context mContext, CopyOnWriteArrayList<Preset> presets){
        this.presets = presets;
        this.mContext = mContext;
    }

    @Override
    public PresetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.filter_video_preset_row, null);
        return new PresetAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PresetAdapter.ViewHolder holder, int position) {

        Preset preset = presets.get(position);
        holder.textView.setText(preset.name);
    }

    @Override
    public int getItemCount() {
        return this.presets.size();
    }

    /**
     * Only swaps the reference, so rows refresh once the caller issues a notify call, and the item
     * count then comes from the new list.
     */
    public void updatePresets(CopyOnWriteArrayList<Preset> list){
        this.presets = list;
    }

    /**
     * The listener runs before notifyItemRemoved, so whatever it changes is in place when the
     * RecyclerView drops the row. A listener must be set before calling this, since it is
     * dereferenced without a check.
     */
    public void remove(int position){

        Preset preset = this.presets.get(position);
        if(presets.contains(preset)){
            mListener.remove(position);
            notifyItemRemoved(position);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.filter_video_preset_list_row_text);
            itemView.setOnClickListener(this);
            // The row's TextView is kept as the item view's tag so onClick can read the displayed
            // name from the clicked view.
            itemView.setTag(textView);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition() returns NO_POSITION (-1) while a removal is pending, so such
            // clicks are ignored.
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION){
                return;
            }
            Preset preset = presets.get(position);
            if(mListener != null && view.getTag() != null && view.getTag() instanceof TextView){
                mListener.selected(preset.data, true, ((TextView)view.getTag()).getText().toString());
            }

        }
    }

    public void setOnPresetSelectedListener(OnPresetSelected l){
        this.mListener = l;
    }


}
