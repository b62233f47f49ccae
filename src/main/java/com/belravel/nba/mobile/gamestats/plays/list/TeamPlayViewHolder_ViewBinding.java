/*
 * Looks up each annotated view of a TeamPlayViewHolder in the item view and assigns it to the
 * holder's field, then sets them all to null on unbind. The headshot is the single optional
 * lookup; every other id must exist in the layout, or construction throws. A second unbind throws
 * because the target reference is cleared first.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class TeamPlayViewHolder_ViewBinding implements Unbinder {
  private TeamPlayViewHolder target;

  @UiThread
  public TeamPlayViewHolder_ViewBinding(TeamPlayViewHolder target, View source) {
    this.target = target;

    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_time, "field 'mPlayTime'", TextView.class);
    target.mPlayDescription = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_play_description, "field 'mPlayDescription'", TextView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_logo_thumb, "field 'mLogoView'", ImageView.class);
    // The optional lookup yields null instead of throwing when the layout has no such id, and bind
    // checks for that null before loading.
    target.mHeadShotView = Utils.findOptionalViewAsType(source, R.id.pbp_list_item_headshot_thumb, "field 'mHeadShotView'", ImageView.class);
    target.mTeamScore = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_team_score, "field 'mTeamScore'", TextView.class);
    target.mOpponentScore = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_opp_score, "field 'mOpponentScore'", TextView.class);
    // The groups are found as plain views without a type cast, since only their visibility is
    // changed.
    target.mLogoGroup = Utils.findRequiredView(source, R.id.pbp_list_item_logo_group, "field 'mLogoGroup'");
    target.mHeadShotGroup = Utils.findRequiredView(source, R.id.pbp_list_item_headshot_group, "field 'mHeadShotGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamPlayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayTime = null;
    target.mPlayDescription = null;
    target.mLogoView = null;
    target.mHeadShotView = null;
    target.mTeamScore = null;
    target.mOpponentScore = null;
    target.mLogoGroup = null;
    target.mHeadShotGroup = null;
  }
}
