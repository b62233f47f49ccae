/*
 * Custom layout that inflates a player card and fills its text fields from a ShotTrackerPlayer.
 * The photo is set separately through setPlayerImage. The shorter constructors chain to the
 * three-argument one, which inflates the layout and creates the formatter before the first
 * populate call. setData runs populate again each time the player changes.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;

public class PlayerView extends RelativeLayout {

    private ShotTrackerPlayer data;

    private ViewFormatter format;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is inflated with a null parent and then added as a child, so its views sit
        // inside this layout and are found by id through it.
        super.addView(LayoutInflater.from(getContext()).inflate(R.layout.shot_tracker_player_view, null));

        format = new ViewFormatter();

        // At construction data is still null, so this call returns at once and the views keep
        // their layout defaults.
        populate();
    }

    public void setData(ShotTrackerPlayer data) {
        this.data = data;

        populate();
    }

    /**
     * populate never touches the thumbnail, so the image can be set before or after setData and is
     * not overwritten.
     */
    public void setPlayerImage(Bitmap bitmap) {
        format.formatImageView(this, R.id.tracker_player_view_thumb, bitmap);
    }

    private void populate() {

        if (data == null) return;

        format.formatTextView(this, R.id.tracker_player_view_name, data.name);

        // The number gets a hash prefix, so 23 shows as "#23".
        format.formatTextView(this, R.id.tracker_player_view_number, "#" + data.number);

        format.formatTextView(this, R.id.tracker_player_view_position, data.position);
        format.formatTextView(this, R.id.tracker_player_view_height, data.height);
        format.formatTextView(this, R.id.tracker_player_view_weight, data.weight);
        format.formatTextView(this, R.id.tracker_player_view_years_pro, data.experience);
        format.formatTextView(this, R.id.tracker_player_view_college, data.college);

        super.invalidate();
    }
}
