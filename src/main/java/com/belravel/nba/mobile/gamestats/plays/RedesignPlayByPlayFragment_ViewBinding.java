/*
 * Wires the redesigned play-by-play screen's views into a RedesignPlayByPlayFragment. It finds
 * each view by id, assigns it to the fragment, and hooks eight buttons to click handlers through
 * debouncing listeners. unbind clears the fragment's fields and detaches those listeners. The
 * related-media view is bound here too, but unlike the other buttons it gets no click listener and
 * no private reference.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.nba.bobcats.R;

public class RedesignPlayByPlayFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it becomes null after unbind, which is what makes a second unbind throw.
   */
  private RedesignPlayByPlayFragment target;

  /**
   * These eight private View references exist only so unbind can remove the click listeners
   * attached in the constructor.
   */
  private View viewAllPlays;

  private View viewScoringPlays;

  private View view1st;

  private View view2nd;

  private View view3rd;

  private View view4th;

  private View viewOt;

  private View viewOt2;

  /**
   * Every lookup throws at once if the id is missing from source or, for the casted ones, if the
   * view is not a FontButton or RecyclerView, so the layout must provide all ten ids.
   */
  public RedesignPlayByPlayFragment_ViewBinding(RedesignPlayByPlayFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_all_plays, "field 'mAllButton' and method 'onClickAll'");
    target.mAllButton = Utils.castView(view, R.id.play_by_play_activity_button_all_plays, "field 'mAllButton'", FontButton.class);
    viewAllPlays = view;
    // The listener debounces, so a burst of taps within one click cycle triggers onClickAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The captured constructor parameter is called, not the field, so only detaching the
        // listener in unbind stops these calls.
        target.onClickAll();
      }
    });
    // Bound without a listener, so no View reference is kept for the list.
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
    // The second overtime button is required like the others; a layout without this id fails
    // binding even if that period never occurs.
    view = Utils.findRequiredView(source, R.id.play_by_play_activity_button_ot_2, "field 'mButtonOT2' and method 'onClickOt2'");
    target.mButtonOT2 = Utils.castView(view, R.id.play_by_play_activity_button_ot_2, "field 'mButtonOT2'", FontButton.class);
    viewOt2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOt2();
      }
    });
    // The related-media view is looked up and assigned with no cast and no click handler, so
    // clicks on it are not routed by this binding.
    target.relatedMediaButton = Utils.findRequiredView(source, R.id.related_media_button, "field 'relatedMediaButton'");
  }

  /**
   * Throws IllegalStateException if the bindings were already cleared.
   */
  @Override
  public void unbind() {
    RedesignPlayByPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // relatedMediaButton is nulled here along with the rest, but it needs no listener removal
    // below because none was set.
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

    // Listeners are removed from the retained references so a click arriving after teardown cannot
    // reach the fragment.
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
  }
}
