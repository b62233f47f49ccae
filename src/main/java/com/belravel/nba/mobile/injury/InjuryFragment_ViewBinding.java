/*
 * Binds the fragment's list and layout fields to views found by id in the inflated tree. Either
 * lookup may return null. unbind clears both fields.
 */
package com.belravel.nba.mobile.injury;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class InjuryFragment_ViewBinding implements Unbinder {
  private InjuryFragment target;

  public InjuryFragment_ViewBinding(InjuryFragment target, View source) {
    this.target = target;

    target.list = Utils.findOptionalViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.layout = Utils.findOptionalViewAsType(source, com.torsano.R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InjuryFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.layout = null;
  }
}
