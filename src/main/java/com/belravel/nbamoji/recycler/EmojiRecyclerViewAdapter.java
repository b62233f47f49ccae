/*
 * Fills a RecyclerView with one ImageView per Emoji from the array given to setData. Each cell's
 * height comes from the screen width and the emoji_per_row resource. Picasso loads the cell's
 * image from the emoji's url, and a tap passes that url to ShareTask.
 */
package com.belravel.nbamoji.recycler;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nbamoji.Emoji;
import com.belravel.nbamoji.utils.ShareTask;
import com.squareup.picasso.Picasso;

/**
 * The grid of a category's emoji: each cell shows the emoji's image; a tap shares it.
 */
public class EmojiRecyclerViewAdapter extends RecyclerView.Adapter<EmojiRecyclerViewAdapter.EmojiViewHolder> {

    /**
     * Starts as an empty array, so getItemCount returns 0 before setData is called.
     */
    private Emoji[] data = new Emoji[0];

    public void setData(Emoji[] data) {
        this.data = data;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Height is the screen width divided by the per-row count, with 1 as the floor so a 0
        // resource cannot divide by zero; 1080 px wide and 4 per row gives 270 px.
        int size = parent.getResources().getDisplayMetrics().widthPixels / Math.max(1, parent.getResources().getInteger(com.belravel.nbamoji.R.integer.emoji_per_row));
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new EmojiViewHolder(image);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        final Emoji emoji = data[position];
        ImageView image = (ImageView) holder.itemView;
        image.setContentDescription(emoji.id);
        if (emoji.url != null && !emoji.url.isEmpty())
            Picasso.get().load(emoji.url).into(image);
        image.setOnClickListener(v -> new ShareTask(v.getContext()).execute(emoji.url));
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        EmojiViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
