/*
 * Binds the views of the live cameras layout to fields of LiveCamerasFragment and clears them
 * again. The constructor looks up each view id inside the given root view and assigns it to the
 * matching fragment field, and unbind sets the same fields back to null. Unbind can succeed once
 * only, because it clears the stored target before touching the fragment.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class LiveCamerasFragment_ViewBinding implements Unbinder {
  private LiveCamerasFragment target;

  public LiveCamerasFragment_ViewBinding(LiveCamerasFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field when the id is absent from
    // source, so the layout must contain all nine ids or binding stops at the first one missing.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.camera_selection_fragment_list, "field 'recycler'", RecyclerView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text_view, "field 'headerText'", TextView.class);
    target.cameraText = Utils.findRequiredViewAsType(source, R.id.camera_selection_fragment_text, "field 'cameraText'", TextView.class);
    // Plain View fields use the untyped lookup, while the others also cast the found view to the
    // given class.
    target.headerView = Utils.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.overlayView = Utils.findRequiredView(source, R.id.yinz_menu_activity_overlay, "field 'overlayView'");
    target.overlayLabel = Utils.findRequiredViewAsType(source, R.id.yinz_menu_activity_overlay_label, "field 'overlayLabel'", TextView.class);
    target.overlayHeader = Utils.findRequiredViewAsType(source, R.id.yinz_menu_activity_overlay_header, "field 'overlayHeader'", TextView.class);
    target.overlayLogo = Utils.findRequiredViewAsType(source, R.id.yinz_menu_activity_overlay_background, "field 'overlayLogo'", ImageView.class);
    target.overlaySponsor = Utils.findRequiredViewAsType(source, R.id.yinz_menu_activity_overlay_sponsor, "field 'overlaySponsor'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveCamerasFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of touching the fragment
    // again.
    this.target = null;

    target.recycler = null;
    target.headerText = null;
    target.cameraText = null;
    target.headerView = null;
    target.overlayView = null;
    target.overlayLabel = null;
    target.overlayHeader = null;
    target.overlayLogo = null;
    target.overlaySponsor = null;
  }
}
