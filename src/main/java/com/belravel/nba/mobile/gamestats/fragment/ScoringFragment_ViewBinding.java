/*
 * Copies the scoring table LinearLayout from the inflated view into ScoringFragment's field and
 * clears it on unbind. A second unbind throws, because the target is nulled first.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class ScoringFragment_ViewBinding implements Unbinder {
  private ScoringFragment target;

  public ScoringFragment_ViewBinding(ScoringFragment target, View source) {
    this.target = target;

    target.mScoringTable = Utils.findRequiredViewAsType(source, R.id.scoring_table, "field 'mScoringTable'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScoringFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScoringTable = null;
  }
}
