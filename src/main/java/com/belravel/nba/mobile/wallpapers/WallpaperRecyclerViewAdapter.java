/*
 * Adapts a list of Downloadable items into rows inflated from wallpaper_item, each wrapped in a
 * DownloadableViewHolder that receives the click listener at creation time. Rows bind their item
 * by position, report item ids parsed from the item's id string, and release resources through
 * cleanup() when recycled.
 */
package com.belravel.nba.mobile.wallpapers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;
import java.util.List;

class WallpaperRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<Downloadable>> {

    public static final String TAG = "WallpaperRecyclerViewAdapter";


    /**
     * Handed to every holder made in onCreateViewHolder, so it must be set through
     * setOnClickListener before the first rows are created; holders built earlier keep a null
     * listener.
     */
    private WallpaperActivity mOnClickListener;

    private List<Downloadable> items = new ArrayList<>();


    public WallpaperRecyclerViewAdapter()
    {
        super();
    }

    @Override
    public Bindable<Downloadable> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallpaper_item, parent, false);
        // The view type is ignored, so every row uses the same layout and holder class.
        return new DownloadableViewHolder(view, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(Bindable<Downloadable> holder, int position) {
        Downloadable item = items.get(position);
        holder.bind(item);
    }

    @Override
    public long getItemId(int position) {
        Downloadable item = items.get(position);
        // Each item's id string must parse as a long, such as "42" giving 42L; a non-numeric or
        // null id throws NumberFormatException here.
        return Long.parseLong(item.id);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setItems(List<Downloadable> items){
        // Only the list reference is swapped and no change notification is sent here, so the
        // caller has to notify the adapter for the new items to appear.
        this.items = items;
    }

    @Override
    public void onViewRecycled(Bindable<Downloadable> holder) {
        holder.cleanup();
    }

    public void setOnClickListener(WallpaperActivity mOnClickListener){
        this.mOnClickListener = mOnClickListener;
    }
}
