/*
 * Plays one 360-degree video in a VrVideoView, described by intent extras for URL, live flag,
 * title and description, each with a default when absent. onCreate builds the views, wires
 * ActivityEventListener and SeekBarListener, picks HLS or default decoding and starts loading.
 * After that, the listeners keep the seek bar and the isPaused flag in step with playback.
 * Playback position, duration and pause state survive recreation through onSaveInstanceState and
 * onRestoreInstanceState, while onPause, onResume and onDestroy forward the lifecycle to the
 * widget's rendering.
 */
package com.belravel.vrplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.vrplayer.config.Config;

import java.io.IOException;

public class CardboardActivity extends YinzMenuActivity {
    /**
     * Intent extra keys; callers put the video address under EXTRA_VIDEO_URL and may omit any of
     * them.
     */
    public static final String EXTRA_VIDEO_URL = "Cardboard Activity Extra Video URL";
    public static final String EXTRA_IS_LIVE = "Cardboard Activity Extra Is Live";
    public static final String EXTRA_TITLE = "Cardboard Activity Extra Title";
    public static final String EXTRA_DESCRIPTION = "Cardboard Activity Extra Description";

    private static final String STATE_PROGRESS_TIME = "progressTime";
    private static final String STATE_VIDEO_DURATION = "videoDuration";
    private static final String STATE_IS_PAUSED = "isPaused";
    private static final String STATE_TITLE = "title";
    private static final String STATE_DESCRIPTION = "description";
    private static final String STATE_VIDEO_URL = "videoUrl";
    private static final String TAG = "CardboardActivity";

    private VrVideoView videoWidgetView;
    private SeekBar seekBar;

    /**
     * Set once the user pauses with a tap or the activity passes through onPause; togglePause
     * flips it.
     */
    private boolean isPaused = false;
    private boolean isLive = false;
    private String videoUrl;
    private String title;

    private TextView titleView;
    private TextView descriptionView;
    private TextView disclaimerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cardboard_view);

        setTitle(Config.activityTitle);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_VIDEO_URL))
        {
            videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        }
        else
        {
            // A missing URL becomes an empty string so the endsWith check and Uri.parse below get
            // a non-null value.
            videoUrl = "";
        }

        if (intent.hasExtra(EXTRA_IS_LIVE))
        {
            isLive = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
        }
        else
        {
            // Without an explicit flag, a URL ending in ".m3u8" counts as a live HLS stream: a
            // path like "/live/index.m3u8" gives true, an empty URL gives false.
            isLive = (!TextUtils.isEmpty(videoUrl) && videoUrl.endsWith(".m3u8"));
        }

        if (intent.hasExtra(EXTRA_TITLE))
        {
            title = intent.getStringExtra(EXTRA_TITLE);
        }
        else
        {
            title = "360 Video";
        }

        String description;
        if (intent.hasExtra(EXTRA_DESCRIPTION))
        {
            description = intent.getStringExtra(EXTRA_DESCRIPTION);
        }
        else
        {
            description = "Experience this video in VR";
        }

        titleView = (TextView)findViewById(R.id.cardboard_title);
        descriptionView = (TextView)findViewById(R.id.cardboard_description);
        disclaimerView = (TextView)findViewById(R.id.cardboard_disclaimer);

        titleView.setText(title);
        descriptionView.setText(description);
        disclaimerView.setText(Config.disclaimerString);

        // Hook the video widget's events up to this activity
        videoWidgetView = (VrVideoView) findViewById(R.id.video_view);
        videoWidgetView.setEventListener(new ActivityEventListener());
        videoWidgetView.setInfoButtonEnabled(false);

        // Both branches use mono input; only the container format differs, HLS for live streams
        // and the library default otherwise.
        VrVideoView.Options options = new VrVideoView.Options();
        if (isLive)
        {
            options.inputFormat = VrVideoView.Options.FORMAT_HLS;
            options.inputType = VrVideoView.Options.TYPE_MONO;
        }
        else
        {
            options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
            options.inputType = VrVideoView.Options.TYPE_MONO;
        }

        // An IOException from loading is only logged, and onCreate still completes.
        try {
            videoWidgetView.loadVideo(Uri.parse(videoUrl), options);
        } catch (IOException e) {
            DLog.e("Error playing live stream", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Position and duration are stored as longs; restoring casts them to int for the seek bar.
        outState.putLong(STATE_PROGRESS_TIME, videoWidgetView.getCurrentPosition());
        outState.putLong(STATE_VIDEO_DURATION, videoWidgetView.getDuration());
        outState.putBoolean(STATE_IS_PAUSED, isPaused);
        outState.putString(STATE_TITLE, titleView.getText().toString());
        outState.putString(STATE_DESCRIPTION, descriptionView.getText().toString());
        outState.putString(STATE_VIDEO_URL, videoUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the widget already exists and loadVideo has been called; the
        // saved position is applied on top of that load.
        super.onRestoreInstanceState(savedInstanceState);
        long progressTime = savedInstanceState.getLong(STATE_PROGRESS_TIME);
        videoWidgetView.seekTo(progressTime);

        // The seek bar uses the widget's position units directly, so max equals duration and
        // progress equals position: a duration of 90000 and a position of 30000 put the thumb at
        // one third.
        seekBar.setMax((int) savedInstanceState.getLong(STATE_VIDEO_DURATION));
        seekBar.setProgress((int) progressTime);

        isPaused = savedInstanceState.getBoolean(STATE_IS_PAUSED);
        if (isPaused) {
            videoWidgetView.pauseVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoWidgetView.pauseRendering();
        // Marking the video paused here means the first tap after returning calls playVideo rather
        // than pauseVideo.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoWidgetView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        // The widget is shut down before super.onDestroy runs.
        videoWidgetView.shutdown();
        super.onDestroy();
    }

    /**
     * Driven by taps on the video; isPaused is flipped after the call so it records the state just
     * requested.
     */
    private void togglePause() {
        if (isPaused) {
            videoWidgetView.playVideo();
        } else {
            videoWidgetView.pauseVideo();
        }
        isPaused = !isPaused;
    }

    private class ActivityEventListener extends VrVideoEventListener {
        @Override
        public void onLoadSuccess() {
            Log.i(TAG, "Successfully loaded video " + videoWidgetView.getDuration());
            // The maximum is set only once loading succeeds, when the duration is known.
            seekBar.setMax((int) videoWidgetView.getDuration());
        }

        @Override
        public void onLoadError(String errorMessage) {
            Toast.makeText(CardboardActivity.this, "Error loading video: " + errorMessage, Toast.LENGTH_LONG).show();
            Log.e(TAG, "Error loading video: " + errorMessage);
        }

        @Override
        public void onClick() {
            togglePause();
        }

        @Override
        public void onNewFrame() {
            // Called for every rendered frame, so the bar tracks playback continuously; these
            // updates reach onProgressChanged with fromUser false.
            seekBar.setProgress((int) videoWidgetView.getCurrentPosition());
        }

        @Override
        public void onCompletion() {
            // Rewinds to the start when playback ends and leaves isPaused unchanged.
            videoWidgetView.seekTo(0);
        }
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser guard stops the per-frame setProgress calls from seeking the video back
            // onto itself.
            if (fromUser) {
                videoWidgetView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }


    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_vr_video;
    }

    @Override
    public String getAnalyticsMinorString() {
        // The analytics minor string is the title chosen in onCreate, either the extra or "360
        // Video".
        return title;
    }
}
