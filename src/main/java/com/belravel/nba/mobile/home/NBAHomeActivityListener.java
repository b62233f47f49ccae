/*
 * A one-method hook that passes the mode switcher's new visibility down to the fragment.
 */
package com.belravel.nba.mobile.home;

/**
 * Calls from the card home activity to its home fragment.
 */
public interface NBAHomeActivityListener {
    void OnModeSwitcherVisibilityChanged(int newVisibility);
}
