/*
 * Looks up the header holder's heading TextView in the given item view and stores it on the
 * holder; a view without that id makes the lookup throw. unbind clears both the holder's field and
 * the stored target, so a second unbind throws IllegalStateException.
 */
package com.belravel.nba.mobile.roster.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class RosterRecyclerViewAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private RosterRecyclerViewAdapter.HeaderViewHolder target;

  public RosterRecyclerViewAdapter$HeaderViewHolder_ViewBinding(
      RosterRecyclerViewAdapter.HeaderViewHolder target,
      View view
  ) {
    this.target = target;
    target.mHeading = Utils.findRequiredViewAsType(view, R.id.heading, "field 'mHeading'", TextView.class);
  }

  @Override
  public void unbind() {
    RosterRecyclerViewAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mHeading = null;
  }
}
