/*
 * Wires fourteen views of the tablet layout into the fragment's fields and nulls them again on
 * unbind. The base constructor runs first, so its bindings exist before these. Unbind reverses
 * that order: it clears these fields, then lets the base clear its own. Each lookup uses
 * ButterKnife's Utils.findRequiredViewAsType, which throws if the id is absent from the layout or
 * the view has another type. The quoted field name is the description used in that error.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.gameflow.BaseGameFlowView;
import com.belravel.nba.mobile.gamestats.gameflow.NewCursorView;

/**
 * Binds the tablet play-by-play's game flow chart and score header on top of the play-by-play
 * bindings of the base class, and clears them on unbind.
 */
public class TabletPlayByPlayFragment_ViewBinding extends PlayByPlayFragment_ViewBinding {
  private TabletPlayByPlayFragment target;

  public TabletPlayByPlayFragment_ViewBinding(TabletPlayByPlayFragment target, View source) {
    super(target, source);

    // Kept so that unbind can reach the fragment. A null target marks the bindings as cleared.
    this.target = target;

    // These two labels sit with the chart.
    target.mGameFlowAwayTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_away_team, "field 'mGameFlowAwayTeam'", TextView.class);
    target.mGameFlowHomeTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_home_team, "field 'mGameFlowHomeTeam'", TextView.class);
    // The chart and its cursor must be a BaseGameFlowView and a NewCursorView in the layout, or
    // the type check throws.
    target.mGameFlowView = Utils.findRequiredViewAsType(source, R.id.game_flow_view, "field 'mGameFlowView'", BaseGameFlowView.class);
    target.mCursorView = Utils.findRequiredViewAsType(source, R.id.game_flow_cursor_view, "field 'mCursorView'", NewCursorView.class);
    // The score header reuses the schedule item ids: each left id goes to an mLeft field and each
    // right id to an mRight field.
    target.mLeftTeamFullName = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_team, "field 'mLeftTeamFullName'", TextView.class);
    target.mRightTeamFullName = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_team, "field 'mRightTeamFullName'", TextView.class);
    target.mLeftTeamScore = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_team_score, "field 'mLeftTeamScore'", TextView.class);
    target.mRightTeamScore = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_team_score, "field 'mRightTeamScore'", TextView.class);
    target.mLeftTeamRecord = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_team_record, "field 'mLeftTeamRecord'", TextView.class);
    target.mRightTeamRecord = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_team_record, "field 'mRightTeamRecord'", TextView.class);
    target.mLogoLeft = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_left, "field 'mLogoLeft'", ImageView.class);
    target.mLogoRight = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_right, "field 'mLogoRight'", ImageView.class);
    // Date and time come from the left and right time slots of that header.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_time, "field 'mDate'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_time, "field 'mTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TabletPlayByPlayFragment target = this.target;
    // The target is read and nulled before any field is cleared, so a second unbind throws here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameFlowAwayTeam = null;
    target.mGameFlowHomeTeam = null;
    target.mGameFlowView = null;
    target.mCursorView = null;
    target.mLeftTeamFullName = null;
    target.mRightTeamFullName = null;
    target.mLeftTeamScore = null;
    target.mRightTeamScore = null;
    target.mLeftTeamRecord = null;
    target.mRightTeamRecord = null;
    target.mLogoLeft = null;
    target.mLogoRight = null;
    target.mDate = null;
    target.mTime = null;

    // The base bindings are cleared last, after this subclass's own fields.
    super.unbind();
  }
}
