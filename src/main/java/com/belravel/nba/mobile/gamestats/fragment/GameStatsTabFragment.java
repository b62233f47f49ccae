/*
 * Requires every tab fragment to report its tab type as an int, on top of the loading behaviour of
 * LoadingSupportFragment.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import com.belravel.common.android.fragment.LoadingSupportFragment;

/**
 * Base of the fragments shown as tabs of GameStatsTabActivity; each one names its
 * GameStatsTabActivity.Type.
 */
public abstract class GameStatsTabFragment extends LoadingSupportFragment {

    public abstract int getType();
}
