/*
 * Base fragment that prepares shared helpers across the lifecycle and leaves content and analytics
 * to subclasses. onAttach takes a layout inflater from the activity, and onCreate makes a Handler
 * and a ViewFormatter and records the orientation. onCreateView inflates getLayoutId, and
 * onActivityCreated calls populateViews, so subclasses fill views only after both exist. The
 * analytics getters turn optional string resources into a slash-terminated path.
 */
package com.belravel.common.android.fragment.support;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

public abstract class SupportYinzFragment extends Fragment {

    protected ViewFormatter format;

    protected LayoutInflater inflate;

    protected Handler handler;

    /**
     * Captured once in onCreate from the current configuration; nothing shown updates it later, so
     * the orientation checks reflect creation time.
     */
    protected int rotation;

    /**
     * Set true in onAttach; nothing shown sets it back to false.
     */
    protected boolean attached;


    public SupportYinzFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This inflater, not the one Android passes to onCreateView, is the one used to inflate
        // the layout, so onAttach must run first.
        inflate = LayoutInflater.from(activity);

        attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it posts to the looper of the thread running onCreate, which for
        // fragments is the main thread.
        handler = new Handler();
        format = new ViewFormatter();
        rotation = getResources().getConfiguration().orientation;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.v("ADS", "calling onCreateVIew in yinz frag");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflate.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateViews();
    }

    protected int getLayoutId() {
        // LAYOUT_FRAGMENT_BASE is a public static field, 0 until something assigns it, and is
        // shared by every subclass that does not override this method.
        return LAYOUT_FRAGMENT_BASE;
    }

    protected void populateViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void postOnUiThread(Runnable runnable) {
        // Runnables posted before onCreate, while handler is still null, are dropped rather than
        // queued.
        if (handler != null)
            handler.post(runnable);
    }

    protected boolean isLandscapeOrientation() {
        return rotation == Configuration.ORIENTATION_LANDSCAPE;
    }


    protected boolean isPortraitOrientation() {
        // ORIENTATION_UNDEFINED counts as portrait, so a fragment created without a known
        // orientation takes the portrait path.
        return rotation == Configuration.ORIENTATION_PORTRAIT || rotation == Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * 0 means no resource, and the matching string getter then returns null instead of looking one
     * up.
     */
    protected int getAnalyticsMajorResource() {
        return 0;
    }

    protected int getAnalyticsMinorResource() {
        return 0;
    }


    protected String getAnalyticsMajorString() {

        String ret = null;

        if (getAnalyticsMajorResource() != 0) {

            ret =  getResources().getString(getAnalyticsMajorResource());
        }

        return ret;
    }

    protected String getAnalyticsMinorString() {

        String ret = null;

        int minorResource = getAnalyticsMinorResource();
        if (minorResource != 0) {

            ret =  getResources().getString(minorResource);
        }

        return ret;
    }

    protected String getAnalyticsTeamId() {

        String ret = null;

        // A team id is reported only when the config has several URLs; otherwise the result is
        // null.
        if (BaseConfig.MULTIPLE_URLS)
            ret = BaseConfig.CURRENT_URL_ID;

        return ret;
    }

    protected String getAnalyticsGanString() {

        String ret = null;

        String majorStr = getAnalyticsMajorString();
        String minorStr = getAnalyticsMinorString();

        // The minor string is joined with no separator: major "team/news" and minor "scores" give
        // "team/newsscores".
        if (minorStr != null && minorStr.length() > 0)
            majorStr = majorStr + minorStr;

        if (majorStr != null) {

            // A slash is added only if the string does not already end with one, so
            // "team/newsscores" becomes "team/newsscores/", while "team/" stays as it is.
            char finalChar = majorStr.charAt(majorStr.length() - 1);
            if (finalChar != '/')
                ret = majorStr + "/";
            else
                ret = majorStr;
        }

        return ret;
    }

    protected boolean usesSimpleAnalytics() {
        return true;
    }

    public static int LAYOUT_FRAGMENT_BASE;
}
