/*
 * Data binding adapters that turn string attributes from layouts into view state: two of them
 * colour text or backgrounds through the shared parseColor helper, and one loads an image URL with
 * Picasso. parseColor returns null instead of throwing, and each colour adapter then skips its
 * setter, so a bad value never reaches the view.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.squareup.picasso.Picasso;

/**
 * Binding adapters of the onboarding layouts: colours given as strings ("#RRGGBB", "#AARRGGBB",
 * with or without '#') and images given as URLs. An empty or unreadable value leaves the view as
 * the layout drew it.
 */
public class CustomBindingAdapter {

    @BindingAdapter("textColorFromColorString")
    public static void setTextColorFromColorString(TextView view, String color) {
        Integer parsed = parseColor(color);
        if (parsed != null) {
            view.setTextColor(parsed);
        }
    }

    @BindingAdapter("backgroundFromColorString")
    public static void setBackgroundFromColorString(View view, String color) {
        Integer parsed = parseColor(color);
        if (parsed != null) {
            view.setBackgroundColor(parsed);
        }
    }

    @BindingAdapter("imageUrl")
    public static void loadImage(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(view);
        }
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // A missing '#' is added first, so "1D1160" and "#1D1160" both parse. Any other
            // malformed text makes Color.parseColor throw, and that becomes null.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
