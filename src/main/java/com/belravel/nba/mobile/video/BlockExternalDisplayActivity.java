/*
 * Base activity that keeps video off external displays while a subclass is visible. From API 17,
 * an inner handler follows the live-video MediaRouter route while the activity is resumed, and
 * whenever the selected route has a presentation display it shows its own Presentation with a
 * fixed layout on that display; the presentation is dismissed in onStop. On older versions a
 * HardwareObserver for "hdmi" feeds HDMIListener, which records the plug state and calls
 * onHDMIPlugged, and shouldBlockVideoPlayback reports that state. blockVideo(true) must be called
 * before onResume, or onResume and onPause skip all listening.
 */
package com.belravel.nba.mobile.video;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

/**
 * Used for blocking external display output for any Activity. When video is playing
 * and current Activity is visible, HDMI out and wireless (Chromecast, etc)
 * need to be blocked from playing the content.
 *
 * After subclassing this Activity, call blockVideo(true) and this will check for external video output
 * Subclass must implement onHDMIPlugged() to stop video playback.
 */
public abstract class BlockExternalDisplayActivity extends YinzActivity
{
    private final String TAG = "BlockExternalDisplayActivity";
    private HardwareObserver mHDMIObserver;
    private ExternalDisplayHandler mDisplayHandler;

    /**
     * Read in onResume and onPause, so a change takes effect at the next resume.
     */
    private boolean mShouldBlockVideo = false;
    /**
     * Written only by HDMIListener, so it stays false on API 17 and later.
     */
    private boolean mIsHDMIPlugged = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only one of the two detectors is created and the other stays null. Later methods repeat
        // this same version check, so they never reach the null handler.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            mDisplayHandler = new ExternalDisplayHandler();
        }
        else
        {
            //Create HDMI Observer, but do not start yet
            try
            {
                // Any exception is only logged. If the constructor throws, mHDMIObserver stays
                // null and the null checks in onResume and onPause skip it.
                mHDMIObserver = new HardwareObserver("hdmi");
                mHDMIObserver.addHardwareChangeListener(new HDMIListener());
            }
            catch (Exception e)
            {
                DLog.v(TAG, "HDMI not found");
            }
        }
    }

    /**
    * Should be called right away to let activity know to block video playback
    * @param isBlocking whether video playback should be blocked on external displays
    */
    protected void blockVideo(boolean isBlocking)
    {
        mShouldBlockVideo = isBlocking;
    }

    /**
     * Called at a time that video playback will start
     */
    protected boolean shouldBlockVideoPlayback()
    {
        // Always false from API 17, where the presentation handles blocking. On older versions,
        // blocking on and HDMI plugged gives true; if either is off, the result is false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return false;
        }
        //Only block video if HDMI is plugged in at that time
        else if(mShouldBlockVideo && mIsHDMIPlugged)
        {
            return true;
        }
        return false;
    }

    protected void onResume()
    {
        super.onResume();
        if(!mShouldBlockVideo)
        {
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            mDisplayHandler.listenMediaRouterCallback();
            // The router callback reports only later route changes, so the route already selected
            // at resume is checked here directly.
            mDisplayHandler.updatePresentation();
        }
        else if(mHDMIObserver != null)
        {
            mHDMIObserver.start();
        }
    }

    protected void onPause()
    {
        super.onPause();
        if(!mShouldBlockVideo)
        {
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Only listening stops on pause; a presentation already shown stays up until onStop.
            mDisplayHandler.clearMediaRouterCallback();
        }
        else if(mHDMIObserver != null)
        {
            mHDMIObserver.stop();
        }
    }

    protected void onStop()
    {
        super.onStop();
        // Runs whether or not blocking is on; dismissPresentation does nothing when no
        // presentation exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            mDisplayHandler.dismissPresentation();
        }
    }

    /**
     * On older versions this is called each time the observer reports a non-zero state while
     * blocking is on.
     */
    protected abstract void onHDMIPlugged();

    private class HDMIListener implements HardwareObserver.HardwareStateChangeListener
    {
        public void onHardwareStateChange(String newStateStr)
        {
            // A null or unparsable state stays 0 and counts as unplugged: "1" or "2" means
            // plugged, while "0" or "abc" means unplugged.
            int currentState = 0;
            try
            {
                currentState = Integer.valueOf(newStateStr);
            }
            catch (Exception e)
            {
            }

            mIsHDMIPlugged = currentState != 0;

            if(mIsHDMIPlugged && mShouldBlockVideo)
            {
                DLog.v(TAG, "HDMI is plugged");
                onHDMIPlugged();
            }
        }
    }

    /**
     * New HDMI Out/Chromecast detector, which uses newer MediaRouter API added in Jelly Bean 4.2
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private class ExternalDisplayHandler
    {
        /**
         * Created once, so clearMediaRouterCallback removes the same callback instance that
         * listenMediaRouterCallback added.
         */
        private final MediaRouterCallback mMediaRouterCallback = new MediaRouterCallback();
        private final PresentationDismissListener mOnDismissListener = new PresentationDismissListener();
        private MediaRouter mMediaRouter;
        private ExternalPresentation mPresentation;

        public ExternalDisplayHandler()
        {
            mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
        }

        private void listenMediaRouterCallback()
        {
            mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
        }

        private void updatePresentation()
        {
            // Get the current route and its presentation display.
            MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            // A null display (no selected route, or a route without a presentation display) leads
            // only to dismissal below.
            Display presentationDisplay = route != null ? route.getPresentationDisplay() : null;

            // Dismiss the current presentation if the display has changed.
            if (mPresentation != null && mPresentation.getDisplay() != presentationDisplay)
            {
                DLog.v(TAG, "Dismissing presentation because the current route no longer "
                        + "has a presentation display.");
                mPresentation.dismiss();
                mPresentation = null;
            }

            // Show a new presentation if needed.
            if (mPresentation == null && presentationDisplay != null)
            {
                DLog.v(TAG, "Showing presentation on display: " + presentationDisplay);
                mPresentation = new ExternalPresentation(BlockExternalDisplayActivity.this, presentationDisplay);
                // The dismiss listener clears the field when the presentation is closed from
                // elsewhere, so the next update builds a new one.
                mPresentation.setOnDismissListener(mOnDismissListener);
                try
                {
                    mPresentation.show();
                }
                catch (WindowManager.InvalidDisplayException ex)
                {
                    DLog.e(TAG, ex);
                    // Resetting to null after a failed show lets a later route event try again.
                    mPresentation = null;
                }
            }
        }

        private void dismissPresentation()
        {
            if (mPresentation != null)
            {
                DLog.v(TAG, "Dismissing presentation because the activity is no longer visible.");
                mPresentation.dismiss();
                mPresentation = null;
            }
        }

        private void clearMediaRouterCallback()
        {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }

        private class ExternalPresentation extends Presentation
        {
            public ExternalPresentation(Context context, Display display)
            {
                super(context, display);
            }

            protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.ooyala_external_display);
            }
        }

        /**
         * All three events call updatePresentation, which rereads the selected route instead of
         * using the event arguments.
         */
        private class MediaRouterCallback extends MediaRouter.SimpleCallback
        {
            @Override
            public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info)
            {
                DLog.v(TAG, "onRouteSelected: type=" + type + ", info=" + info);
                updatePresentation();
            }

            @Override
            public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info)
            {
                DLog.v(TAG, "onRouteUnselected: type=" + type + ", info=" + info);
                updatePresentation();
            }

            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info)
            {
                DLog.v(TAG, "onRoutePresentationDisplayChanged: info=" + info);
                updatePresentation();
            }
        }

        private class PresentationDismissListener implements DialogInterface.OnDismissListener
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The field is cleared only when the dismissed dialog is still the current
                // presentation, so a late dismissal of a replaced presentation does not drop the
                // newer one.
                if (dialog == mPresentation)
                {
                    DLog.v(TAG, "Presentation was dismissed.");
                    mPresentation = null;
                }
            }
        }
    }
}
