/*
 * A single callback that passes the finished child's tag, so the parent can tell which load ended.
 */
package com.belravel.nba.mobile.gamestats.fragment;

/**
 * Implemented by a parent fragment that waits for its child fragments; each child reports its TAG
 * when its load is done.
 */
public interface LoadingCompleteListener {
    void onLoadingComplete(String tag);
}
