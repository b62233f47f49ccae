/*
 * Callback receiving a view's new and previous width and height.
 */
package com.belravel.common.android.ui;

/**
 * Told when a view it watches changes size.
 */
public interface SizeChangeListener {
    void notifySizeChange(int width, int height, int oldWidth, int oldHeight);
}
