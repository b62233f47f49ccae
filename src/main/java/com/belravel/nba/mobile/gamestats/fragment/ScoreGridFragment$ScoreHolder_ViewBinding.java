/*
 * Finds the eight views of one team score row inside a source view and stores them in a
 * ScoreHolder's fields, then clears those fields again on unbind. Utils.findRequiredViewAsType
 * fails when an id is absent or the view has another type, so after construction every holder
 * field refers to a view of the expected class. unbind can run once per binding.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class ScoreGridFragment$ScoreHolder_ViewBinding implements Unbinder {
  private ScoreGridFragment.ScoreHolder target;

  public ScoreGridFragment$ScoreHolder_ViewBinding(ScoreGridFragment.ScoreHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view is missing or of the wrong
    // type.
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'mLogo'", ImageView.class);
    target.mTeamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'mTeamName'", TextView.class);
    target.mScore1 = Utils.findRequiredViewAsType(source, R.id.score_one, "field 'mScore1'", TextView.class);
    target.mScore2 = Utils.findRequiredViewAsType(source, R.id.score_two, "field 'mScore2'", TextView.class);
    target.mScore3 = Utils.findRequiredViewAsType(source, R.id.score_three, "field 'mScore3'", TextView.class);
    target.mScore4 = Utils.findRequiredViewAsType(source, R.id.score_four, "field 'mScore4'", TextView.class);
    target.mScoreOverTime = Utils.findRequiredViewAsType(source, R.id.score_overtime, "field 'mScoreOverTime'", TextView.class);
    target.mScoreFinal = Utils.findRequiredViewAsType(source, R.id.score_final, "field 'mScoreFinal'", TextView.class);
  }

  @Override
  public void unbind() {
    ScoreGridFragment.ScoreHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind call hit the check above and throw.
    this.target = null;

    target.mLogo = null;
    target.mTeamName = null;
    target.mScore1 = null;
    target.mScore2 = null;
    target.mScore3 = null;
    target.mScore4 = null;
    target.mScoreOverTime = null;
    target.mScoreFinal = null;
  }
}
