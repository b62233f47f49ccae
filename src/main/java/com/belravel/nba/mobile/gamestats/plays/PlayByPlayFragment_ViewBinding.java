/*
 * Binds the play-by-play screen's views into a PlayByPlayFragment and routes their clicks to its
 * handler methods. The constructor looks up each view by id, stores it in the fragment's field,
 * and for clickable views keeps a private reference and attaches a debouncing listener. unbind
 * reverses this. It clears the fragment's fields, then detaches every listener it attached, and it
 * can run only once per binding. The constructor must finish before unbind is called, because
 * unbind dereferences each stored view without checking it.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.nba.bobcats.R;

public class PlayByPlayFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and a null here is how a repeated unbind is
   * detected.
   */
  private PlayByPlayFragment target;

  /**
   * This and the following View fields keep the nine clickable views, so unbind can remove their
   * listeners even after the fragment's own fields have been cleared.
   */
  private View viewAllPlays;

  private View viewScoringPlays;

  private View view1st;

  private View view2nd;

  private View view3rd;

  private View view4th;

  private View viewOt;

  private View viewOt2;

  private View viewRelatedMedia;

  /**
   * Each lookup throws, through ButterKnife's Utils, if the id is absent from source or the view
   * has the wrong class, so a layout missing any of these ids fails here rather than on first use.
   */
  public PlayByPlayFragment_ViewBinding(PlayByPlayFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message when the lookup fails.
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_all_plays, "field 'mAllButton' and method 'onClickAll'");
    target.mAllButton = Utils.castView(view, R.id.play_by_play_activity_button_all_plays, "field 'mAllButton'", FontButton.class);
    viewAllPlays = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been released, so a double tap calls onClickAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This uses the constructor's target parameter, not this.target, so clearing the field in
        // unbind would not stop the call; only removing the listener does.
        target.onClickAll();
      }
    });
    // The list gets no click handler, so it is looked up and cast in one step and no private
    // reference is kept for it.
    target.mPlayByPlayRecylerView = Utils.findRequiredViewAsType(source, R.id.play_by_play_activity_list, "field 'mPlayByPlayRecylerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_scoring_plays, "field 'mButtonScores' and method 'onClickScores'");
    target.mButtonScores = Utils.castView(view, R.id.play_by_play_activity_button_scoring_plays, "field 'mButtonScores'", FontButton.class);
    viewScoringPlays = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScores();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_1st, "field 'mButton1st' and method 'onClickQ1'");
    target.mButton1st = Utils.castView(view, R.id.play_by_play_activity_button_1st, "field 'mButton1st'", FontButton.class);
    view1st = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQ1();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_2nd, "field 'mButton2nd' and method 'onClickQ2'");
    target.mButton2nd = Utils.castView(view, R.id.play_by_play_activity_button_2nd, "field 'mButton2nd'", FontButton.class);
    view2nd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQ2();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_3rd, "field 'mButton3rd' and method 'onClickQ3'");
    target.mButton3rd = Utils.castView(view, R.id.play_by_play_activity_button_3rd, "field 'mButton3rd'", FontButton.class);
    view3rd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQ3();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_4th, "field 'mButton4th' and method 'onClickQ4'");
    target.mButton4th = Utils.castView(view, R.id.play_by_play_activity_button_4th, "field 'mButton4th'", FontButton.class);
    view4th = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQ4();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_ot, "field 'mButtonOT' and method 'onClickOt'");
    target.mButtonOT = Utils.castView(view, R.id.play_by_play_activity_button_ot, "field 'mButtonOT'", FontButton.class);
    viewOt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOt();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_ot_2, "field 'mButtonOT2' and method 'onClickOt2'");
    target.mButtonOT2 = Utils.castView(view, R.id.play_by_play_activity_button_ot_2, "field 'mButtonOT2'", FontButton.class);
    viewOt2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOt2();
      }
    });
    // relatedMediaButton is stored as a plain View with no cast, so any view class in the layout
    // is accepted for this id.
    view = Utils.findRequiredView(source, R.id.related_media_button, "field 'relatedMediaButton' and method 'onClickRelatedMediaButton'");
    target.relatedMediaButton = view;
    viewRelatedMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRelatedMediaButton();
      }
    });
  }

  /**
   * Calling this a second time throws IllegalStateException, because target is already null.
   */
  @Override
  public void unbind() {
    PlayByPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the destroyed view hierarchy be collected while the
    // fragment object lives on.
    target.mAllButton = null;
    target.mPlayByPlayRecylerView = null;
    target.mButtonScores = null;
    target.mButton1st = null;
    target.mButton2nd = null;
    target.mButton3rd = null;
    target.mButton4th = null;
    target.mButtonOT = null;
    target.mButtonOT2 = null;
    target.relatedMediaButton = null;

    // Each listener is removed before its reference is dropped; otherwise a late click could still
    // invoke a handler on the fragment through the captured target.
    viewAllPlays.setOnClickListener(null);
    viewAllPlays = null;
    viewScoringPlays.setOnClickListener(null);
    viewScoringPlays = null;
    view1st.setOnClickListener(null);
    view1st = null;
    view2nd.setOnClickListener(null);
    view2nd = null;
    view3rd.setOnClickListener(null);
    view3rd = null;
    view4th.setOnClickListener(null);
    view4th = null;
    viewOt.setOnClickListener(null);
    viewOt = null;
    viewOt2.setOnClickListener(null);
    viewOt2 = null;
    viewRelatedMedia.setOnClickListener(null);
    viewRelatedMedia = null;
  }
}
