package com.belravel.nba.mobile.wallpapers;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.bobcats.R;

/**
 * Downloadable Item ViewHolder
 * <p>
 * Butter Knife to bind views.
 */
class DownloadableViewHolder extends Bindable<Downloadable> {

    public static final String TAG = "DownloadableViewHolder";

    @BindView(R.id.wallpaper)
    ImageView mWallpaperImage;
    @BindView(R.id.progress_spinner)
    ProgressSpinner mSpinner;
    @BindView(R.id.spinner_frame)
    View mSpinnerFrame;
    private View mView;

    /**
     * Attaches the click listener to the item view and binds its child views.
     */
    DownloadableViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        mView = itemView;
        itemView.setOnClickListener(onClickListener);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Binds the data item properties properly to the view.
     * View Holder reused, so make sure all views are exclusively assigned a value.
     */
    @Override
    public void bind(Downloadable downloadable) {
        // The spinner is shown on every bind because the holder is reused and may still show the
        // previous item's state.
        startAnimation();
        // Only preview_url is checked for emptiness, while the image loaded is download_url; when
        // preview_url is empty no load starts and the spinner keeps running.
        if (!TextUtils.isEmpty(downloadable.preview_url)) {
            Picasso.get().load(downloadable.download_url).into(mWallpaperImage, new Callback() {
                @Override
                public void onSuccess() {
                    stopAnimation();
                }

                @Override
                public void onError(Exception e) {
                    stopAnimation();
                }
            });
        }

        // The tag carries the item so the shared click listener can find which wallpaper was
        // tapped.
        mView.setTag(downloadable);
    }

    private void startAnimation() {
        mSpinnerFrame.setVisibility(View.VISIBLE);
        mSpinner.startAnimation();
    }

    private void stopAnimation() {
        mSpinnerFrame.setVisibility(View.GONE);
        mSpinner.stopAnimation();
    }

    @Override
    public void cleanup() {
        stopAnimation();
        Picasso.get().cancelRequest(mWallpaperImage);
        mWallpaperImage.setImageDrawable(null);
    }

}
