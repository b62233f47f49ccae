/*
 * Binds the four view fields of HeadToHeadFragment to views in its inflated layout and clears them
 * again. The constructor looks up each ID as a required view of the stated type, and unbind nulls
 * the fields and drops the target.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.view.HeadToHeadLinearLayout;

public class HeadToHeadFragment_ViewBinding implements Unbinder {
  private HeadToHeadFragment target;

  @UiThread
  public HeadToHeadFragment_ViewBinding(HeadToHeadFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the ID is absent or the view has another type.
    target.mWatermarkFrame = Utils.findRequiredViewAsType(source, R.id.watermark_frame, "field 'mWatermarkFrame'", HeadToHeadLinearLayout.class);
    target.mAwayTeamLabel = Utils.findRequiredViewAsType(source, R.id.box_score_graph_away_team, "field 'mAwayTeamLabel'", TextView.class);
    target.mHomeTeamLabel = Utils.findRequiredViewAsType(source, R.id.box_score_graph_home_team, "field 'mHomeTeamLabel'", TextView.class);
    target.mGraphFrame = Utils.findRequiredViewAsType(source, R.id.graph_frame, "field 'mGraphFrame'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadToHeadFragment target = this.target;
    // Because the target is cleared below, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWatermarkFrame = null;
    target.mAwayTeamLabel = null;
    target.mHomeTeamLabel = null;
    target.mGraphFrame = null;
  }
}
