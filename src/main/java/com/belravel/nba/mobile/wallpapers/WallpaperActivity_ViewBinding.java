/*
 * Fills WallpaperActivity's recycler view and empty-list label from a root view, and clears both
 * on unbind.
 */
package com.belravel.nba.mobile.wallpapers;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

/**
 * Butter Knife view binding for {@link WallpaperActivity}.
 */
public class WallpaperActivity_ViewBinding implements Unbinder {
    private WallpaperActivity target;

    /**
     * Without an explicit root, the lookups search the activity window's decor view, so the
     * content view must already be set.
     */
    public WallpaperActivity_ViewBinding(WallpaperActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WallpaperActivity_ViewBinding(WallpaperActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wallpaper_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoWallpapers = Utils.findRequiredViewAsType(source, R.id.no_wallpapers, "field 'mNoWallpapers'", TextView.class);
    }

    @Override
    public void unbind() {
        WallpaperActivity target = this.target;
        // Unbinding twice throws, since the first call nulls target after clearing both fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mNoWallpapers = null;

        this.target = null;
    }
}
