/*
 * Binds TeamActivity's view fields to views found by id under a source view, and clears them again
 * on unbind. The one-argument constructor uses the activity window's decor view as the source, so
 * the activity's content must already be set before binding. unbind can only be called once; a
 * second call throws because the target reference is cleared first.
 */
package com.belravel.nba.mobile.statistics.team;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class TeamActivity_ViewBinding implements Unbinder {
  private TeamActivity target;

  public TeamActivity_ViewBinding(TeamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeamActivity_ViewBinding(TeamActivity target, View source) {
    this.target = target;

    // The findRequired calls throw if the id is absent from the source hierarchy, and the quoted
    // string names the field in that error; the typed variant also checks the view's class.
    target.rootView = Utils.findRequiredView(source, R.id.team_activity_root, "field 'rootView'");
    target.statRowsFrame = Utils.findRequiredViewAsType(source, R.id.team_stat_row_frame, "field 'statRowsFrame'", LinearLayout.class);
    target.leadersFrame = Utils.findRequiredViewAsType(source, R.id.leaders_frame, "field 'leadersFrame'", GridLayout.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'logoView'", ImageView.class);
    target.lastGamesLayout = Utils.findRequiredViewAsType(source, R.id.team_stats_last_games_layout, "field 'lastGamesLayout'", LinearLayout.class);
    target.teamStandings = Utils.findRequiredViewAsType(source, R.id.team_standings, "field 'teamStandings'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TeamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind reach the exception above.
    this.target = null;

    target.rootView = null;
    target.statRowsFrame = null;
    target.leadersFrame = null;
    target.logoView = null;
    target.lastGamesLayout = null;
    target.teamStandings = null;
  }
}
