/*
 * Reports a VideoView's playback to the agent as tagged log entries. startTracking posts an
 * "initialized" snapshot and the media URI. It then starts a scheduled poller that posts a
 * playing, buffer and position snapshot each period. It also returns a callbacks object, which the
 * caller wires to the player's prepared, completion and error events. Preparation attaches an info
 * listener that logs buffering, rendering and other player notices. All of these read the shared
 * view field, which stopTracking clears after posting a "finalized" snapshot, while the started or
 * stopped state itself lives in the poller.
 */
package com.belravel.sobek.agent.android.trackers;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.VideoView;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;
import com.belravel.sobek.agent.android.SobekTags.Builder;

import java.util.concurrent.TimeUnit;

public class VideoTracker extends AbstractTracker
{
    /**
     * Runs the periodic snapshots and is the only holder of started or stopped state, which
     * hasStartedTracking reads.
     */
    private final VideoViewPoller poller;
    /**
     * A single instance is returned by every startTracking call, so repeated calls hand out the
     * same callbacks object.
     */
    private final VideoTrackerCallbacksHandler handler;

    /**
     * Set by startTracking and cleared by stopTracking. The poller, the listener and the handler
     * all read it, and if any of them runs while it is null the resulting exception is caught and
     * logged inside their try blocks.
     */
    private VideoView view;
    private MediaPlayer mp;
    /**
     * One shared listener, attached to each player passed to onPrepared.
     */
    private final VideoViewInfoListener listener;

    public VideoTracker(final SobekAgentTrackerCallbacks callbacks)
    {
        super(callbacks, "video");
        this.poller = new VideoViewPoller(callbacks);
        this.handler = new VideoTrackerCallbacksHandler();
        this.listener = new VideoViewInfoListener();

        this.view = null;
        this.mp = null;
    }

    /**
     * If tracking has already started, the existing handler is returned without changing the view
     * or posting anything, so a second call with a different view has no effect. The period and
     * unit go straight to the poller as its snapshot interval.
     */
    public synchronized VideoTrackerCallbacks startTracking(final VideoView view, final String mediaUri, final long period, final TimeUnit unit)
    {
        if (hasStartedTracking()) { return handler; }

        this.view = view;

        {
            // Taken before the poller starts, so this is the first progress entry of the session.
            final Builder builder = SobekTags.newBuilder()
            .addTag("state", "initialized")
            .addTag("playing", view.isPlaying())
            .addTag("buffer percentage", view.getBufferPercentage())
            .addTag("playback position", view.getCurrentPosition());

            postLogEntry("progress", builder.build());
        }

        postLogEntry("information", SobekTags.newBuilder().addTag("uri", mediaUri).build());

        // Started last, so no scheduled run can read view before it is assigned above.
        this.poller.startTracking(period, unit);

        return handler;
    }

    @Override
    public boolean hasStartedTracking()
    {
        // Tracking counts as started exactly while the poller runs, so both start and stop are
        // guarded by the poller's state rather than by view.
        return this.poller.hasStartedTracking();
    }

    @Override
    public synchronized void stopTracking()
    {
        // Stopping twice, or stopping without a start, posts nothing.
        if (!(hasStartedTracking())) { return; }

        if (null != this.mp) { this.mp.setOnInfoListener(null); }
        this.mp = null;

        // Scheduled snapshots end here, before the closing "finalized" entry is posted.
        this.poller.stopTracking();

        {
            final Builder builder = SobekTags.newBuilder()
            .addTag("state", "finalized")
            .addTag("playing", this.view.isPlaying())
            .addTag("buffer percentage", this.view.getBufferPercentage())
            .addTag("playback position", this.view.getCurrentPosition());

            postLogEntry("progress", builder.build());
        }

        // Cleared only after the final snapshot above has read from it.
        this.view = null;
    }

    /**
     * Turns a MediaPlayer error code into a short label for the error entry. The extra value takes
     * no part, and any code outside the listed constants becomes "unknown code".
     */
    private static String getErrorString(final int what, final int extra)
    {
        switch (what)
        {
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            return "progressive unavailable";
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            return "internal media server died";
        case MediaPlayer.MEDIA_ERROR_IO:
            return "input output";
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            return "media malformed";
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            return "operation timeout";
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            return "unspecified error";
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            return "format unsupported";
        default:
            return "unknown code";
        }
    }

    /**
     * Buffering start and end and rendering start are logged as "progress", and every other notice
     * as "information". Returning true marks the event as handled. If collecting data throws, for
     * example because view was cleared by stopTracking, the exception is logged and false is
     * returned.
     */
    private class VideoViewInfoListener implements MediaPlayer.OnInfoListener
    {
        @Override
        public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {

            try
            {
                switch (what)
                {
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("bad interleaving", "true");

                    postLogEntry("information", builder.build());
                    return true;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("buffering", false)
                    .addTag("playing", view.isPlaying())
                    .addTag("buffer percentage", view.getBufferPercentage())
                    .addTag("playback position", view.getCurrentPosition());

                    postLogEntry("progress", builder.build());
                    return true;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("buffering", true)
                    .addTag("playing", view.isPlaying())
                    .addTag("buffer percentage", view.getBufferPercentage())
                    .addTag("playback position", view.getCurrentPosition());

                    postLogEntry("progress", builder.build());
                    return true;
                }
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("rendering", true);

                    postLogEntry("progress", builder.build());
                    return true;
                }
                // This code logs only its extra value, while unlisted codes below log both what
                // and extra so the raw code is kept.
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("extra", extra);

                    postLogEntry("information", builder.build());
                    return true;
                }
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("video track lagging", true);

                    postLogEntry("information", builder.build());
                    return true;
                }
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("not seekable", true);

                    postLogEntry("information", builder.build());
                    return true;
                }
                default:
                {
                    final Builder builder = SobekTags.newBuilder()
                    .addTag("what", what)
                    .addTag("extra", extra);

                    postLogEntry("information", builder.build());
                    return true;
                }
                }
            }
            catch (final Exception e)
            {
                Log.e("VideoTracker", "caught exception during data collection", e);
                return false;
            }
        }
    };

    /**
     * The scheduled half of the tracker, built with the outer tracker's section so its entries are
     * filed alongside the outer tracker's own.
     */
    private class VideoViewPoller extends AbstractScheduledTracker
    {

        public VideoViewPoller(final SobekAgentTrackerCallbacks callbacks)
        {
            super(callbacks, VideoTracker.this.section);
        }

        @Override
        public void run()
        {
            try
            {
                final Builder builder = SobekTags.newBuilder()
                .addTag("playing", view.isPlaying())
                .addTag("buffer percentage", view.getBufferPercentage())
                .addTag("playback position", view.getCurrentPosition());

                postLogEntry("progress", builder.build());
            }
            catch (final Exception e)
            {
                Log.e("VideoTracker", "caught exception during data collection", e);
            }
        }

    }

    /**
     * The caller-facing callbacks. Each method posts one entry, and any failure while reading the
     * view is logged instead of thrown back to the caller.
     */
    private class VideoTrackerCallbacksHandler implements VideoTrackerCallbacks
    {


        @Override
        public void onPrepared(final MediaPlayer mp)
        {
            try
            {
                // The info listener is hooked into the player only once preparation is reported.
                mp.setOnInfoListener(listener);

                final Builder builder = SobekTags.newBuilder()
                .addTag("state", "prepared")
                .addTag("playing", view.isPlaying())
                .addTag("buffer percentage", view.getBufferPercentage())
                .addTag("playback position", view.getCurrentPosition());

                postLogEntry("progress", builder.build());
            }
            catch (final Exception e)
            {
                Log.e("VideoTracker", "caught exception during data collection", e);
            }
        }

        @Override
        public void onCompletion()
        {
            try
            {
                final Builder builder = SobekTags.newBuilder()
                .addTag("state", "completed")
                .addTag("playing", view.isPlaying())
                .addTag("buffer percentage", view.getBufferPercentage())
                .addTag("playback position", view.getCurrentPosition());

                postLogEntry("progress", builder.build());
            }
            catch (final Exception e)
            {
                Log.e("VideoTracker", "caught exception during data collection", e);
            }
        }

        @Override
        public void onError(final int what, final int extra)
        {
            // Error entries carry both the label and the raw codes, so codes that map to "unknown
            // code" can still be traced.
            try
            {
                final Builder builder = SobekTags.newBuilder()
                .addTag("description", getErrorString(what, extra))
                .addTag("what", what)
                .addTag("extra", extra);

                postLogEntry("error", builder.build());
            }
            catch (final Exception e)
            {
                Log.e("VideoTracker", "caught exception during data collection", e);
            }
        }

    }

}
