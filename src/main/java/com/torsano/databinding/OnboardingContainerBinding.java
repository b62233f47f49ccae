/*
 * bind looks up the onboarding screen's views in four groups: ten text views from TEXT_IDS, four
 * gesture icons from ICON_IDS, then the start button container and the start button. Each lookup
 * first stores its id in id. The labelled block is left at the first view not found, so the
 * NullPointerException that follows names that view's resource. The arrays go whole to the private
 * constructor, which reads them by fixed index, so the order inside TEXT_IDS and ICON_IDS decides
 * which field gets which view.
 */
package com.torsano.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;

/**
 * View binding for storyteller_onboarding_container (the instructions over the first story); every
 * field is checked non-null in bind before construction.
 */
public final class OnboardingContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView storytellerOnboardingTitleView;

  @NonNull
  public final TextView storytellerOnboardingSubTitleView;

  @NonNull
  public final ImageView storytellerOnboardingBackGestureIconView;

  @NonNull
  public final TextView storytellerOnboardingBackGestureTitleView;

  @NonNull
  public final TextView storytellerOnboardingBackGestureSubTitleView;

  @NonNull
  public final ImageView storytellerOnboardingForwardGestureIconView;

  @NonNull
  public final TextView storytellerOnboardingForwardGestureTitleView;

  @NonNull
  public final TextView storytellerOnboardingForwardGestureSubTitleView;

  @NonNull
  public final ImageView storytellerOnboardingMoveGestureIconView;

  @NonNull
  public final TextView storytellerOnboardingMoveGestureTitleView;

  @NonNull
  public final TextView storytellerOnboardingMoveGestureSubTitleView;

  @NonNull
  public final ImageView storytellerOnboardingPauseGestureIconView;

  @NonNull
  public final TextView storytellerOnboardingPauseGestureTitleView;

  @NonNull
  public final TextView storytellerOnboardingPauseGestureSubTitleView;

  @NonNull
  public final CardView storytellerOnboardingStartBtnContainer;

  @NonNull
  public final TextView storytellerOnboardingStartBtn;

  /**
   * texts must hold ten views and icons four, in the order of TEXT_IDS and ICON_IDS; a shorter
   * array throws ArrayIndexOutOfBoundsException.
   */
  private OnboardingContainerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView[] texts,
      @NonNull ImageView[] icons, @NonNull CardView startBtnContainer, @NonNull TextView startBtn) {
    this.rootView = rootView;
    // Even indices of texts are titles and odd ones subtitles: 0 and 1 for the screen, then back,
    // forward, move and pause in pairs. So texts[4] is the forward gesture title.
    this.storytellerOnboardingTitleView = texts[0];
    this.storytellerOnboardingSubTitleView = texts[1];
    this.storytellerOnboardingBackGestureTitleView = texts[2];
    this.storytellerOnboardingBackGestureSubTitleView = texts[3];
    this.storytellerOnboardingForwardGestureTitleView = texts[4];
    this.storytellerOnboardingForwardGestureSubTitleView = texts[5];
    this.storytellerOnboardingMoveGestureTitleView = texts[6];
    this.storytellerOnboardingMoveGestureSubTitleView = texts[7];
    this.storytellerOnboardingPauseGestureTitleView = texts[8];
    this.storytellerOnboardingPauseGestureSubTitleView = texts[9];
    // Icons run back, forward, move, pause, the same gesture order as the text pairs.
    this.storytellerOnboardingBackGestureIconView = icons[0];
    this.storytellerOnboardingForwardGestureIconView = icons[1];
    this.storytellerOnboardingMoveGestureIconView = icons[2];
    this.storytellerOnboardingPauseGestureIconView = icons[3];
    this.storytellerOnboardingStartBtnContainer = startBtnContainer;
    this.storytellerOnboardingStartBtn = startBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Title and subtitle ids in pairs, screen first, then one pair per gesture. The constructor
   * depends on this order.
   */
  private static final int[] TEXT_IDS = {
      R.id.storyteller_onboarding_titleView, R.id.storyteller_onboarding_subTitleView,
      R.id.storyteller_onboarding_backGesture_titleView, R.id.storyteller_onboarding_backGesture_subTitleView,
      R.id.storyteller_onboarding_forwardGesture_titleView, R.id.storyteller_onboarding_forwardGesture_subTitleView,
      R.id.storyteller_onboarding_moveGesture_titleView, R.id.storyteller_onboarding_moveGesture_subTitleView,
      R.id.storyteller_onboarding_pauseGesture_titleView, R.id.storyteller_onboarding_pauseGesture_subTitleView};

  private static final int[] ICON_IDS = {
      R.id.storyteller_onboarding_backGesture_iconView, R.id.storyteller_onboarding_forwardGesture_iconView,
      R.id.storyteller_onboarding_moveGesture_iconView, R.id.storyteller_onboarding_pauseGesture_iconView};

  @NonNull
  public static OnboardingContainerBinding bind(@NonNull View rootView) {
    // Starts at 0 only so it is definitely assigned; every break happens after id was set to the
    // failing lookup.
    int id = 0;
    missingId: {
      TextView[] texts = new TextView[TEXT_IDS.length];
      for (int i = 0; i < TEXT_IDS.length; i++) {
        id = TEXT_IDS[i];
        texts[i] = ViewBindings.findChildViewById(rootView, id);
        if (texts[i] == null) {
          break missingId;
        }
      }
      ImageView[] icons = new ImageView[ICON_IDS.length];
      for (int i = 0; i < ICON_IDS.length; i++) {
        id = ICON_IDS[i];
        icons[i] = ViewBindings.findChildViewById(rootView, id);
        if (icons[i] == null) {
          break missingId;
        }
      }
      id = R.id.storyteller_onboarding_startBtn_container;
      CardView startBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (startBtnContainer == null) {
        break missingId;
      }
      id = R.id.storyteller_onboarding_startBtn;
      TextView startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here.
      return new OnboardingContainerBinding((ConstraintLayout) rootView, texts, icons, startBtnContainer, startBtn);
    }
    // If the move-gesture icon is absent, id holds storyteller_onboarding_moveGesture_iconView
    // when the loop breaks, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
