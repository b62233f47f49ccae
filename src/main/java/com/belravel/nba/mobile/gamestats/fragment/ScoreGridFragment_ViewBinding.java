/*
 * Connects a ScoreGridFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by id in the source view and stores it in the fragment's
 * package-visible fields. unbind sets the same fields back to null. A binding can be cleared only
 * once, because a second unbind finds no target and throws.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class ScoreGridFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind; once it is null, the binding counts as cleared.
   */
  private ScoreGridFragment target;

  public ScoreGridFragment_ViewBinding(ScoreGridFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookups fail if the id is not present or the view has the wrong
    // class, and the quoted field name goes into that error message.
    target.mScoreGridView = Utils.findRequiredViewAsType(source, R.id.game_stats_scores_table, "field 'mScoreGridView'", TableLayout.class);
    // These three fields are bound as plain View, with no cast to a widget class.
    target.mScheduleItemView = Utils.findRequiredView(source, R.id.box_score_schedule_item_view, "field 'mScheduleItemView'");
    target.mHomeScores = Utils.findRequiredView(source, R.id.home_scores, "field 'mHomeScores'");
    target.mAwayScores = Utils.findRequiredView(source, R.id.away_scores, "field 'mAwayScores'");
    target.mGameState = Utils.findRequiredViewAsType(source, R.id.game_state, "field 'mGameState'", TextView.class);
    target.mHeader1 = Utils.findRequiredViewAsType(source, R.id.header_one, "field 'mHeader1'", TextView.class);
    target.mHeader2 = Utils.findRequiredViewAsType(source, R.id.header_two, "field 'mHeader2'", TextView.class);
    target.mHeader3 = Utils.findRequiredViewAsType(source, R.id.header_three, "field 'mHeader3'", TextView.class);
    target.mHeader4 = Utils.findRequiredViewAsType(source, R.id.header_four, "field 'mHeader4'", TextView.class);
    target.mHeaderOverTime = Utils.findRequiredViewAsType(source, R.id.header_overtime, "field 'mHeaderOverTime'", TextView.class);
    target.mHeaderFinal = Utils.findRequiredViewAsType(source, R.id.header_final, "field 'mHeaderFinal'", TextView.class);
    target.mScheduleItemLogoLeft = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_left, "field 'mScheduleItemLogoLeft'", ImageView.class);
    target.mScheduleItemLogoRight = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_right, "field 'mScheduleItemLogoRight'", ImageView.class);
    target.gameStatsNFLInfo = Utils.findRequiredViewAsType(source, R.id.game_stats_nfl_info, "field 'gameStatsNFLInfo'", TextView.class);
    target.gameStatsNFLInfoCard = Utils.findRequiredViewAsType(source, R.id.game_stats_nfl_info_card, "field 'gameStatsNFLInfoCard'", CardView.class);
  }

  @Override
  public void unbind() {
    ScoreGridFragment target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later call is caught by the
    // guard above.
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment keeps no views from a layout
    // that has been destroyed.
    target.mScoreGridView = null;
    target.mScheduleItemView = null;
    target.mHomeScores = null;
    target.mAwayScores = null;
    target.mGameState = null;
    target.mHeader1 = null;
    target.mHeader2 = null;
    target.mHeader3 = null;
    target.mHeader4 = null;
    target.mHeaderOverTime = null;
    target.mHeaderFinal = null;
    target.mScheduleItemLogoLeft = null;
    target.mScheduleItemLogoRight = null;
    target.gameStatsNFLInfo = null;
    target.gameStatsNFLInfoCard = null;
  }
}
