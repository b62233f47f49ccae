/*
 * Fills the wallpaper item's image, spinner and spinner frame fields from the item view, and
 * clears them on unbind. Each lookup throws if its id is missing, and the typed ones also throw if
 * the view is of another class. unbind nulls the three fields and the target, so calling it again
 * throws IllegalStateException.
 */
package com.belravel.nba.mobile.wallpapers;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.bobcats.R;

/**
 * Butter Knife view binding for {@link DownloadableViewHolder}.
 */
public class DownloadableViewHolder_ViewBinding implements Unbinder {
    private DownloadableViewHolder target;

    public DownloadableViewHolder_ViewBinding(DownloadableViewHolder target, View source) {
        this.target = target;

        target.mWallpaperImage = Utils.findRequiredViewAsType(source, R.id.wallpaper, "field 'mWallpaperImage'", ImageView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field 'mSpinner'", ProgressSpinner.class);
        target.mSpinnerFrame = Utils.findRequiredView(source, R.id.spinner_frame, "field 'mSpinnerFrame'");
    }

    @Override
    public void unbind() {
        DownloadableViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWallpaperImage = null;
        target.mSpinner = null;
        target.mSpinnerFrame = null;

        // Dropping target marks this binding as used up.
        this.target = null;
    }
}
