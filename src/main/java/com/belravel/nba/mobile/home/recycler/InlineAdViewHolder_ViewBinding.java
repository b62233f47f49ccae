/*
 * Assigns the holder's ad image field from the item view by id and clears it again on unbind,
 * throwing if unbind runs twice.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class InlineAdViewHolder_ViewBinding implements Unbinder {
  private InlineAdViewHolder target;

  public InlineAdViewHolder_ViewBinding(InlineAdViewHolder target, View source) {
    this.target = target;

    // Fails if the layout has no R.id.ad_image view of type ImageView.
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    InlineAdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adImage = null;
  }
}
