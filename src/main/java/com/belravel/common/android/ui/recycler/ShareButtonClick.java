/*
 * Lets a holder accept the listener its share button calls when it is clicked.
 */
package com.belravel.common.android.ui.recycler;

import android.view.View;

/**
 * A holder with a share button whose clicks the adapter handles.
 */
public interface ShareButtonClick {

    void addOnShareClickListener(View.OnClickListener clickListener);
}
