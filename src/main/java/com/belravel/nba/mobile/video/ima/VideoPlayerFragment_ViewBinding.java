/*
 * Fills the video player fragment's view fields from a root view and clears them again on unbind.
 * The constructor looks up each field by id, and unbind sets the same fields to null and drops the
 * fragment reference, so it can succeed only once.
 */
package com.belravel.nba.mobile.video.ima;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.bobcats.R;

/**
 * Butter Knife view binding for {@link VideoPlayerFragment}.
 */
public class VideoPlayerFragment_ViewBinding implements Unbinder {
    private VideoPlayerFragment target;

    /**
     * Butter Knife's required lookups throw IllegalStateException naming the field when an id is
     * missing from source, and the typed lookups also fail when the view is of another class, so
     * source must contain every one of these ids.
     */
    public VideoPlayerFragment_ViewBinding(VideoPlayerFragment target, View source) {
        this.target = target;

        target.upNextContainer = Utils.findRequiredView(source, R.id.up_next_layout_container, "field 'upNextContainer'");
        target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.playing_next_value, "field 'timeRemaining'", TextView.class);
        target.playingNextLabel = Utils.findRequiredViewAsType(source, R.id.playing_next_label, "field 'playingNextLabel'", TextView.class);
        target.playIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'playIcon'", ImageView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelButton'", Button.class);
        target.secondaryText = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'secondaryText'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.video_activity_spinner, "field 'spinner'", ProgressSpinner.class);
        target.spinnerFrame = Utils.findRequiredView(source, R.id.video_activity_spinner_frame, "field 'spinnerFrame'");
        target.videoViewContainer = Utils.findRequiredViewAsType(source, R.id.video_player_video_container, "field 'videoViewContainer'", FrameLayout.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_player_video, "field 'videoView'", ImaVideoView.class);
        // The ad container id comes from the ads library's R class, not the app's, so the view
        // must be present in source under that library's id.
        target.adContainer = Utils.findRequiredViewAsType(source, com.pelrero.ads.R.id.ad_container, "field 'adContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        VideoPlayerFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.upNextContainer = null;
        target.timeRemaining = null;
        target.playingNextLabel = null;
        target.playIcon = null;
        target.cancelButton = null;
        target.secondaryText = null;
        target.spinner = null;
        target.spinnerFrame = null;
        target.videoViewContainer = null;
        target.videoView = null;
        target.adContainer = null;

        this.target = null;
    }
}
