/*
 * Pairs a yes/no check, hasIndicatorView, with getIndicatorView, which builds the view from the
 * given context.
 */
package com.belravel.common.integration.proximityintegrations;

import android.content.Context;
import android.view.View;

/**
 * An integration that can show an indicator view (e.g. in the menu).
 */
public interface UIIndicatorProvider {
    boolean hasIndicatorView();
    View getIndicatorView(Context context);
}
