/*
 * Given a context, the one method returns the listener that a list installs for row taps.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.widget.AdapterView;

/**
 * Makes the row click handler of a list screen, so an app can replace what a tap on a row opens.
 */
public interface OnItemClickFactory {
    AdapterView.OnItemClickListener createOnClickListener(Context context);
}
