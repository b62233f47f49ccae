/*
 * Fills the holder's description field from the item view, and clears it again on unbind; a second
 * unbind throws because the target is nulled on the first.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class NeutralPlayViewHolder_ViewBinding implements Unbinder {
  private NeutralPlayViewHolder target;

  @UiThread
  public NeutralPlayViewHolder_ViewBinding(NeutralPlayViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a TextView, so the neutral
    // layout must contain it.
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.pbp_neutral_play_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeutralPlayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescription = null;
  }
}
