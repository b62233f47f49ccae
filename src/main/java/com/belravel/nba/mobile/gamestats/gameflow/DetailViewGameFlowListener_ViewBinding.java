/*
 * Looks up five views inside the given source by id and assigns them to the listener's fields,
 * failing if any is absent or of the wrong type. unbind nulls those fields and may run only once.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class DetailViewGameFlowListener_ViewBinding implements Unbinder {
  private DetailViewGameFlowListener target;

  public DetailViewGameFlowListener_ViewBinding(DetailViewGameFlowListener target, View source) {
    this.target = target;

    // The description string names the field in the error raised when this view is missing or has
    // another type.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.game_flow_detail_line_1, "field 'line1'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.game_flow_detail_line_2, "field 'line2'", TextView.class);
    target.playerName = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'playerName'", TextView.class);
    target.playerDetail = Utils.findRequiredViewAsType(source, R.id.player_detail, "field 'playerDetail'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ImageView.class);
  }

  @Override
  public void unbind() {
    DetailViewGameFlowListener target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line1 = null;
    target.line2 = null;
    target.playerName = null;
    target.playerDetail = null;
    target.profilePic = null;
  }
}
