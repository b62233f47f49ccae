/*
 * Connects the label and thumb fields of a LiveCamerasFragment camera Holder to the views in its
 * item layout, and clears them again on unbind.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class LiveCamerasFragment$CamerasRecyclerAdapter$Holder_ViewBinding implements Unbinder {
  private LiveCamerasFragment.CamerasRecyclerAdapter.Holder target;

  public LiveCamerasFragment$CamerasRecyclerAdapter$Holder_ViewBinding(
      LiveCamerasFragment.CamerasRecyclerAdapter.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // requested type, and the quoted field name appears in that error.
    target.label = Utils.findRequiredViewAsType(source, R.id.camera_selection_item_label, "field 'label'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.camera_selection_item_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveCamerasFragment.CamerasRecyclerAdapter.Holder target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.thumb = null;
  }
}
