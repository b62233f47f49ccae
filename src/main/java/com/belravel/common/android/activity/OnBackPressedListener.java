/*
 * Takes a back press before the screen's own handling of it.
 */
package com.belravel.common.android.activity;

/**
 * Gets the back press first; returning true consumes it.
 */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
