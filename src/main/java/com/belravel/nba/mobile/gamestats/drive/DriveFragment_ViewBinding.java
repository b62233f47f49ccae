/*
 * Binds DriveFragment's list and no-content text fields to views in the inflated layout, and
 * clears them again on unbind.
 */
package com.belravel.nba.mobile.gamestats.drive;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class DriveFragment_ViewBinding implements Unbinder {
  private DriveFragment target;

  public DriveFragment_ViewBinding(DriveFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when no view with that id exists or it has another type,
    // naming the field in the message.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.mNoContentText = Utils
        .findRequiredViewAsType(source, R.id.list_view_unavailable_text, "field 'mNoContentText'",
            TextView.class);
  }

  @Override
  public void unbind() {
    DriveFragment target = this.target;
    // A second unbind is rejected, because target is nulled on the first call and so fails this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.mNoContentText = null;
  }
}
