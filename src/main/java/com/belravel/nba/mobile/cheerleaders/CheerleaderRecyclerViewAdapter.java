/*
 * Shows cheerleader roster photos in a RecyclerView, one cell per roster entry with a thumbnail
 * loaded by Picasso and the entry's name. Tapping a cell opens the photo slideshow with the whole
 * roster, starting at the tapped position. The holder is an inner class so its click handler can
 * reach the adapter's context and roster.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;

public class CheerleaderRecyclerViewAdapter
        extends RecyclerView.Adapter<CheerleaderRecyclerViewAdapter.CheerleaderRecyclerViewHolder>{

    /**
     * May be null; getItemCount then reports zero cells, so no bind happens.
     */
    private CheerleaderRosterData rosterData;
    private Context context;

    public CheerleaderRecyclerViewAdapter(Context context, CheerleaderRosterData data){
        this.context = context;
        this.rosterData = data;
    }

    @Override
    public CheerleaderRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View target = LayoutInflater.from(parent.getContext()).inflate(R.layout.cheerleader_roster_thumb_view,null);
        return new CheerleaderRecyclerViewHolder(target);
    }

    @Override
    public void onBindViewHolder(CheerleaderRecyclerViewHolder holder, int position) {
        CheerleaderRosterPhoto cheerleaderThumb = rosterData.get(position);
        // Picasso loads asynchronously, so a recycled cell's ImageView is retargeted to the new
        // URL.
        Picasso.get().load(cheerleaderThumb.thumbUrl).into(holder.photoView);
        holder.label.setText(cheerleaderThumb.name);
    }

    @Override
    public int getItemCount() {
        return rosterData != null ? rosterData.size(): 0;
    }

    class CheerleaderRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView photoView;
        TextView label;
        public CheerleaderRecyclerViewHolder(View itemView) {
            super(itemView);
            // The whole cell is clickable, not just the photo.
            itemView.setOnClickListener(this);
            photoView = (ImageView) itemView.findViewById(R.id.cheerleader_roster_thumb_view_thumb);
            label = (TextView) itemView.findViewById(R.id.cheerleader_roster_thumb_view_label);
        }

        @Override
        public void onClick(View v) {
            // Sends the entire roster plus the start index, so the slideshow can page through
            // every photo; getAdapterPosition gives the cell's position at the time of the tap,
            // not when it was bound.
            Intent i = new Intent(context, PhotoSlideshowActivity.class);
            i.putExtra("Photo slideshow activity extra photos", rosterData);
            i.putExtra("photo slideshow activity extra title","CHEERLEADERS");
            i.putExtra("phto slidehow activity extra start index", getAdapterPosition());
            i.putExtra("photo slideshow activity extra slideshow type", PhotoThumbsActivity.GalleryType.CHEER_ROSTER.toString());
            CheerleaderRecyclerViewAdapter.this.context.startActivity(i);
        }
    }
}
