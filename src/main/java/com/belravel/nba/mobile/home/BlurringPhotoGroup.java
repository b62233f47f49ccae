/*
 * At construction, adds two full-size, centre-cropped image views to the given frame, the sharp
 * one first. Callers supply the images; this class only changes the sharp view's visibility and
 * the blurred view's alpha.
 */
package com.belravel.nba.mobile.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One layer of the classic home's headline photos: the photo with its blurred copy on top, in the
 * given frame. The blurred copy's alpha follows the headline drag; the front layer is the one that
 * fades in over the back one.
 */
public class BlurringPhotoGroup {

    public enum PhotoGroupType {
        FRONT, BACK
    }

    public final RelativeLayout group;
    public final ImageView imageView;
    public final ImageView blurredView;
    public final PhotoGroupType type;

    public BlurringPhotoGroup(RelativeLayout group, PhotoGroupType type) {
        this.group = group;
        this.type = type;
        // Order matters: the view added later draws on top in a RelativeLayout, so swapping these
        // lines would hide the blur under the photo.
        this.imageView = newLayer(group);
        this.blurredView = newLayer(group);
    }

    private static ImageView newLayer(RelativeLayout group) {
        ImageView view = new ImageView(group.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        group.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** With blurredOnly the sharp photo is hidden and only the blurred copy shows. */
    public void showBlurredOnly(boolean blurredOnly) {
        imageView.setVisibility(blurredOnly ? View.GONE : View.VISIBLE);
        if (blurredOnly) {
            // Alpha is forced to 1 while the blurred copy is the only layer. Turning the mode off
            // keeps whatever alpha was set, until updateAlpha changes it.
            blurredView.setAlpha(1f);
        }
    }

    public void updateAlpha(float alpha) {
        // 0 makes the blurred copy invisible so the sharp photo shows, and 1 covers it completely.
        blurredView.setAlpha(alpha);
    }
}
