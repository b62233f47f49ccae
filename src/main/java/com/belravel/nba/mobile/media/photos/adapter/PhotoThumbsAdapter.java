/*
 * Binds photos into a RecyclerView of square thumbnails, loading each thumbUrl through Picasso
 * with a transformation that scales to the view width. Ad items hand the adapter's major and minor
 * strings and their own id and index to the SquareImageView, while other photos get an
 * accessibility description. The list is replaced with updateData, and every row shares the click
 * listener passed to the constructor.
 */
package com.belravel.nba.mobile.media.photos.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.view.SquareImageView;

public class PhotoThumbsAdapter extends RecyclerView.Adapter<PhotoThumbsAdapter.ViewHolder> {

    private PhotoData data;

    private View.OnClickListener listener;

    private String major;
    private String minor;

    /**
     * major and minor are read only when binding ad items.
     */
    public PhotoThumbsAdapter(View.OnClickListener listener, String major, String minor) {
        data = new PhotoData(new Node());
        this.listener = listener;
        this.major = major;
        this.minor = minor;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_thumb_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(PhotoThumbsAdapter.ViewHolder holder, int position) {
        Photo photo = data.get(position);

        // Items with an empty thumbUrl are left showing whatever the recycled holder last
        // displayed.
        if (holder.thumbView != null && !TextUtils.isEmpty(photo.thumbUrl)) {

            Transformation transformation = new Transformation() {


                @Override public Bitmap transform(Bitmap source) {
                    // The width comes from the view and the height keeps the source ratio: 300x600
                    // in a 150-pixel view gives 150x300. A zero height becomes square, and if
                    // scaling throws, the source is returned unscaled.
                    int targetWidth = holder.thumbView.getWidth();

                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    if (targetHeight == 0) {
                        targetHeight = targetWidth;
                    }
                    try {
                    	Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    	if (result != source) {
                    	    // Same bitmap is returned if sizes are the same
                    	    source.recycle();
                    	}
                    	return result;
                    } catch (Exception e) {
                    	return source;
                    }
                    
                }

                // The key does not include the width, so Picasso's cache does not tell apart
                // results made at different view widths for the same URL.
                @Override public String key() {
                    return "transformation" + " desiredWidth";
                }
            };

            Picasso.get()
                    .load(photo.thumbUrl)
                    .transform(transformation)
                    .into(holder.thumbView);

            // If it's an ad, pass its analytics info to the thumb and start tracking scrolls.
            if (photo.isAd)
            {
                holder.thumbView.major = major;
                holder.thumbView.minor = minor;
                holder.thumbView.minorType = photo.id;
                holder.thumbView.index = photo.index;
                holder.thumbView.startListeningForScrolls();
            }
            // Regular photos expose their description to accessibility services.
            else if (!TextUtils.isEmpty(photo.description)) {
                holder.thumbView.setContentDescription(photo.description);
            }
        }
    }

    @Override public int getItemCount() {
        return data.size();
    }

    public void updateData(PhotoData data) {
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SquareImageView thumbView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbView = (SquareImageView) itemView.findViewById(R.id.photo_thumb_image_view);
            itemView.setOnClickListener(listener);
        }
    }

}
