/*
 * Callback receiving the TextTab the user tapped.
 */
package com.belravel.common.android.ui.tabs;

/**
 * Told which tab of a TabBar was tapped.
 */
public interface OnTabClickListener {
    void onTabClick(TextTab tab);
}
