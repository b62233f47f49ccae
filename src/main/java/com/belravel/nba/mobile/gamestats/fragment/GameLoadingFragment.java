/*
 * Loads one game's data through a single DataSupportLoader whose ID is the game ID taken from the
 * fragment arguments. onCreate reads the ID, and initLoaders builds the loader, which asks this
 * fragment for its loading path and optional URL on each load, with canned data off and a load
 * always required. dispatchLoaders and dispatchLoadersRefresh then run it. Subclasses turn each
 * returned node into data in loadWithNode and keep it with setData for display. onDestroyView and
 * isLoading use the loader without a null check, so initLoaders must have run before either.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

/**
 * A reusable {@link LoadingSupportFragment} subclass for gamestats resources that take a single game ID loading parameter
 *
 * @param <T> The type of data that this loading fragment loads
 */
public abstract class GameLoadingFragment<T> extends LoadingSupportFragment {

    private static final String TAG = GameLoadingFragment.class.getSimpleName();

    /**
     * Key read with getString in onCreate, so the fragment needs an arguments bundle holding the
     * game ID before onCreate runs.
     */
    public static final String ARG_GAME_ID = "ARG_GAME_ID";
    protected String mGameId;
    protected DataSupportLoader mBoxScoreLoader;


    private T mData;
    /**
     * Loader type handed to the DataSupportLoader, so subclasses can tell which load a node or
     * populate call belongs to.
     */
    private final int mType;

    protected T getData() { return mData; }

    protected void setData(T data) {
        mData = data;
    }

    protected GameLoadingFragment(int type)
    {
        mType = type;
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLoadingId returns this field, so it must be set before any loader dispatch.
        mGameId = getArguments().getString(ARG_GAME_ID);
    }

    @CallSuper
    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        mBoxScoreLoader.dispatchLoad(true);
    }

    @CallSuper
    @Override
    protected void initLoaders() {
        super.initLoaders();

        // The anonymous loader calls back into this fragment for path and URL, so subclass
        // overrides of getLoadingPath and getLoadingUrl are used on every load.
        mBoxScoreLoader = new DataSupportLoader(mType,this) {
            @Override
            protected int getLoadingPath() {
                return GameLoadingFragment.this.getLoadingPath();
            }

            @Override
            protected String getLoadingUrl() {
                return GameLoadingFragment.this.getLoadingUrl();
            }

            @Override
            protected String getLoadingId() {
                return mGameId;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }
        };
    }

    @CallSuper
    @Override
    protected void dispatchLoadersRefresh(boolean pushRefresh) {
        super.dispatchLoadersRefresh(pushRefresh);

        // The null check lets a refresh arrive before initLoaders has built the loader; such a
        // refresh only logs.
        if (mBoxScoreLoader != null) {
            mBoxScoreLoader.dispatchLoad(pushRefresh);
        } else {
            DLog.v("Couldn't refresh team stats because mGameStatsLoader was null");
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // Cancels any pending load before the base class tears down the view, so no result arrives
        // for a destroyed view.
        mBoxScoreLoader.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean isLoading() {
        return mBoxScoreLoader.isLoading();
    }

    @Override
    public String getAnalyticsMinorString() {
        return mGameId;
    }

    /**
     * Gets the current loading path for the class
     * @return the loading path resource ID
     */
    @StringRes
    protected abstract int getLoadingPath();

    /**
     * Returns the current loading URL for the class.  This is defaulted to return null.
     * @return The loading URL to override the existing default URL
     */
    protected String getLoadingUrl() { return null; }

    /**
     * Subclasses parse the node here and store the result with setData; the type tells which
     * loader produced it.
     */
    @Override
    protected abstract void loadWithNode(int type, Node node);

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

}
