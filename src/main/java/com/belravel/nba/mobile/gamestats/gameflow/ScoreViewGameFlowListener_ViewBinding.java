/*
 * Assigns the eight TextView fields of ScoreViewGameFlowListener from a source view and clears
 * them again on unbind. Each lookup is required, so a missing id or a view of another type throws,
 * with the field named in the message.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class ScoreViewGameFlowListener_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as cleared.
   */
  private ScoreViewGameFlowListener target;

  public ScoreViewGameFlowListener_ViewBinding(ScoreViewGameFlowListener target, View source) {
    this.target = target;

    target.homeTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_score_home_team, "field 'homeTeam'", TextView.class);
    target.awayTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_score_away_team, "field 'awayTeam'", TextView.class);
    target.homeTeamTotal = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_home, "field 'homeTeamTotal'", TextView.class);
    target.awayTeamTotal = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_away, "field 'awayTeamTotal'", TextView.class);
    target.currentScoreLine = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_line, "field 'currentScoreLine'", TextView.class);
    target.currentHomeScore = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_home, "field 'currentHomeScore'", TextView.class);
    target.currentAwayScore = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_away, "field 'currentAwayScore'", TextView.class);
    target.totalScoreLine = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_line, "field 'totalScoreLine'", TextView.class);
  }

  @Override
  public void unbind() {
    ScoreViewGameFlowListener target = this.target;
    // A second unbind finds target null and throws IllegalStateException, so unbind can run only
    // once per instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeTeam = null;
    target.awayTeam = null;
    target.homeTeamTotal = null;
    target.awayTeamTotal = null;
    target.currentScoreLine = null;
    target.currentHomeScore = null;
    target.currentAwayScore = null;
    target.totalScoreLine = null;
  }
}
