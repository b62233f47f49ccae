/*
 * Binds the two spinner views of OverViewTabFragment from the inflated view, and clears them again
 * on unbind. Both lookups are required, so a missing id fails in the constructor.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.bobcats.R;

public class OverViewTabFragment_ViewBinding implements Unbinder {
  private OverViewTabFragment target;

  public OverViewTabFragment_ViewBinding(OverViewTabFragment target, View source) {
    this.target = target;

    target.mProgressSpinner = Utils.findRequiredViewAsType(source, R.id.yinz_menu_activity_spinner, "field 'mProgressSpinner'", ProgressSpinner.class);
    target.mSpinnerFrame = Utils.findRequiredView(source, R.id.yinz_menu_activity_spinner_frame, "field 'mSpinnerFrame'");
  }

  @Override
  public void unbind() {
    OverViewTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw IllegalStateException.
    this.target = null;

    target.mProgressSpinner = null;
    target.mSpinnerFrame = null;
  }
}
