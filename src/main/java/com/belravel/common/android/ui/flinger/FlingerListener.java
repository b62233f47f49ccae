/*
 * Callbacks for the page count with the current selection, for selection changes and for taps.
 */
package com.belravel.common.android.ui.flinger;

/**
 * Follows a HorizontalFlingerLayout: its pages, the page shown and taps on it.
 */
public interface FlingerListener {
    void onChildCountChanged(int count, int selected);
    void onSelectedChildChanged(int position);
    void onFlingerClicked();
}
