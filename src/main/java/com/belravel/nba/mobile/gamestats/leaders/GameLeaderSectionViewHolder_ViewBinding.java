/*
 * Assigns and clears the annotated view fields of GameLeaderSectionViewHolder;
 * ButterKnife.bind(target, view) locates this class by the target's class name and calls its
 * constructor. Only the fifteen annotated fields are touched, while cardView and the four row
 * holders are set by the holder itself.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class GameLeaderSectionViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fields; it becomes null once unbind has run.
   */
  private GameLeaderSectionViewHolder target;

  /**
   * Each lookup searches source by id and throws an exception naming the field if the view is
   * missing or, for the typed lookups, of another class, so the layout must supply every id listed
   * here.
   */
  public GameLeaderSectionViewHolder_ViewBinding(GameLeaderSectionViewHolder target, View source) {
    this.target = target;

    target.awayPlayerImg = Utils.findRequiredViewAsType(source, R.id.away_player_img, "field 'awayPlayerImg'", ImageView.class);
    target.homePlayerImg = Utils.findRequiredViewAsType(source, R.id.home_player_img, "field 'homePlayerImg'", ImageView.class);
    target.awayLogo = Utils.findRequiredViewAsType(source, R.id.away_team_logo, "field 'awayLogo'", ImageView.class);
    target.homeLogo = Utils.findRequiredViewAsType(source, R.id.home_team_logo, "field 'homeLogo'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.game_leader_section_header, "field 'header'", TextView.class);
    target.awayPlayerFirst = Utils.findRequiredViewAsType(source, R.id.away_player_first, "field 'awayPlayerFirst'", TextView.class);
    target.awayPlayerFLast = Utils.findRequiredViewAsType(source, R.id.away_player_lastt, "field 'awayPlayerFLast'", TextView.class);
    target.homePlayerFirst = Utils.findRequiredViewAsType(source, R.id.home_player_first, "field 'homePlayerFirst'", TextView.class);
    target.homePlayerFLast = Utils.findRequiredViewAsType(source, R.id.home_player_lastt, "field 'homePlayerFLast'", TextView.class);
    target.awayTeamName = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'awayTeamName'", TextView.class);
    target.homeTeanName = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'homeTeanName'", TextView.class);
    // Row containers are fetched untyped as View, since their inner text views are bound
    // separately by GameLeaderStatViewHolder.
    target.stat1View = Utils.findRequiredView(source, R.id.game_leaders_stat1_layout, "field 'stat1View'");
    target.stat2View = Utils.findRequiredView(source, R.id.game_leasders_stat2_layout, "field 'stat2View'");
    target.stat3View = Utils.findRequiredView(source, R.id.game_leasders_stat3_layout, "field 'stat3View'");
    target.stat4View = Utils.findRequiredView(source, R.id.game_leasders_stat4_layout, "field 'stat4View'");
  }

  /**
   * Works only once: target is cleared before the fields, so a second call finds null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    GameLeaderSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field assigned in the constructor, so the holder no longer references those
    // views.
    target.awayPlayerImg = null;
    target.homePlayerImg = null;
    target.awayLogo = null;
    target.homeLogo = null;
    target.header = null;
    target.awayPlayerFirst = null;
    target.awayPlayerFLast = null;
    target.homePlayerFirst = null;
    target.homePlayerFLast = null;
    target.awayTeamName = null;
    target.homeTeanName = null;
    target.stat1View = null;
    target.stat2View = null;
    target.stat3View = null;
    target.stat4View = null;
  }
}
