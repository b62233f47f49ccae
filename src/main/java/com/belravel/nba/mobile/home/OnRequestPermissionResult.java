/*
 * Has the same shape as the activity permission callback, with the activity added as the first
 * argument.
 */
package com.belravel.nba.mobile.home;

import android.app.Activity;

/**
 * Receives the permission results that the home screen gets.
 */
public interface OnRequestPermissionResult {
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
