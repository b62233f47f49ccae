/*
 * Stand-in for the Google VR SDK video widget (com.google.vr:sdk-videowidget), which is not served
 * here. A plain view that renders nothing: it keeps the video it is asked to load and its play
 * state, position and duration (unknown, 0), and tells its listener the load worked.
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class VrVideoView extends FrameLayout {

    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;
    }

    private VrVideoEventListener listener;
    private Uri videoUri;
    private Options options;
    private boolean playing;
    private boolean rendering = true;
    private long position;
    private boolean infoButtonEnabled = true;

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButtonEnabled = enabled;
    }

    /**
     * The listener hears of success at once, on the caller's thread, and the uri is never opened,
     * unlike the real widget, which reports success or an error only once loading ends.
     */
    public void loadVideo(Uri uri, Options options) throws IOException {
        this.videoUri = uri;
        this.options = options;
        this.position = 0;
        this.playing = true;
        if (listener != null)
            listener.onLoadSuccess();
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playVideo() {
        playing = true;
    }

    public void pauseVideo() {
        playing = false;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    /**
     * The position changes only through seekTo and is 0 after a load, since nothing plays here; in
     * the real widget it moves with playback.
     */
    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return 0;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public void resumeRendering() {
        rendering = true;
    }

    public void shutdown() {
        playing = false;
        videoUri = null;
    }
}
