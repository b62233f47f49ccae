/*
 * A screen that accepts a listener to handle its back presses first.
 */
package com.belravel.common.android.activity;

/**
 * A screen that lets a listener take its back presses.
 */
public interface OnBackButtonHook {
    void setOnBackButtonListener(OnBackPressedListener listener);
}
