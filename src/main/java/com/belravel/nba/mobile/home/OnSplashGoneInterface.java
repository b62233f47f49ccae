/*
 * Single-method callback: the implementer gets the home activity and a container id and may add
 * its own views there.
 */
package com.belravel.nba.mobile.home;

import android.app.Activity;

/**
 * Implemented by an Application that shows something of its own on the home screen once the
 * splash screen is gone; containerId is the home screen's content frame.
 */
public interface OnSplashGoneInterface {
    void onSplashGone(Activity activity, int containerId);
}
