/*
 * Looks up the three text views of a stat row by id for GameLeaderStatViewHolder and clears them
 * again on unbind; the container field view is not touched here.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class GameLeaderStatViewHolder_ViewBinding implements Unbinder {
  private GameLeaderStatViewHolder target;

  public GameLeaderStatViewHolder_ViewBinding(GameLeaderStatViewHolder target, View source) {
    this.target = target;

    target.awayVal = Utils.findRequiredViewAsType(source, R.id.game_leader_away_stat, "field 'awayVal'", TextView.class);
    target.homeVal = Utils.findRequiredViewAsType(source, R.id.game_leader_home_stat, "field 'homeVal'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.game_leader_stat, "field 'desc'", TextView.class);
  }

  @Override
  public void unbind() {
    GameLeaderStatViewHolder target = this.target;
    // A second unbind finds target already null and throws, because the reference is cleared
    // before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.awayVal = null;
    target.homeVal = null;
    target.desc = null;
  }
}
