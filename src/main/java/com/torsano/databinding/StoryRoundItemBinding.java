/*
 * Builds a binding for a round story tile from a fixed table of eleven ids, resolving all of them
 * before construction so the private constructor can cast them into typed fields by index.
 * Compared with the square tile binding it adds an image container and three border views, and has
 * no card, gradient or unread indicator container. inflate only inflates, optionally attaches and
 * calls bind.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torsano.R;
import com.torsano.ui.customviews.StoryRoundItemConstraintLayout;

/**
 * View binding for storyteller_list_item_story_round (a round story tile); fields are named after the view ids and every one is
 * checked non-null in bind before construction.
 */
public final class StoryRoundItemBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it as StoryRoundItemConstraintLayout, a narrower type than View,
   * so callers skip a cast.
   */
  @NonNull
  private final StoryRoundItemConstraintLayout rootView;

  @NonNull
  public final FrameLayout storytellerStoryItemImageContainer;

  @NonNull
  public final AppCompatImageView storytellerStoryItemImageMain;

  @NonNull
  public final AppCompatImageView storytellerStoryItemSnapshot;

  @NonNull
  public final View storytellerStoryItemImageBorderUnread;

  @NonNull
  public final View storytellerStoryItemImageBorderLive;

  @NonNull
  public final View storytellerStoryItemImageBorderPlaceholder;

  @NonNull
  public final RelativeLayout storytellerStoryItemLiveIndicatorContainer;

  @NonNull
  public final AppCompatImageView storytellerStoryItemLiveIndicatorImage;

  @NonNull
  public final AppCompatTextView storytellerStoryItemLiveIndicatorText;

  @NonNull
  public final LinearLayout storytellerStoryItemTitlePlaceholderGroup;

  @NonNull
  public final AppCompatTextView storytellerStoryItemTitleText;

  /**
   * Index i here must match IDS[i]; indices 3 to 5 are the border views, whose casts to View
   * always succeed, while the other casts throw ClassCastException on a type mismatch.
   */
  private StoryRoundItemBinding(@NonNull StoryRoundItemConstraintLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.storytellerStoryItemImageContainer = (FrameLayout) views[0];
    this.storytellerStoryItemImageMain = (AppCompatImageView) views[1];
    this.storytellerStoryItemSnapshot = (AppCompatImageView) views[2];
    this.storytellerStoryItemImageBorderUnread = (View) views[3];
    this.storytellerStoryItemImageBorderLive = (View) views[4];
    this.storytellerStoryItemImageBorderPlaceholder = (View) views[5];
    this.storytellerStoryItemLiveIndicatorContainer = (RelativeLayout) views[6];
    this.storytellerStoryItemLiveIndicatorImage = (AppCompatImageView) views[7];
    this.storytellerStoryItemLiveIndicatorText = (AppCompatTextView) views[8];
    this.storytellerStoryItemTitlePlaceholderGroup = (LinearLayout) views[9];
    this.storytellerStoryItemTitleText = (AppCompatTextView) views[10];
  }

  @Override
  @NonNull
  public StoryRoundItemConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryRoundItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView; with false, the caller adds the
    // root itself.
    View root = inflater.inflate(R.layout.storyteller_list_item_story_round, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eleven entries; adding or removing an id here needs the same change at the matching index in
   * the constructor.
   */
  private static final int[] IDS = {
      R.id.storyteller_storyItem_image_container,
      R.id.storyteller_storyItem_image_main,
      R.id.storyteller_storyItem_snapshot,
      R.id.storyteller_storyItem_image_border_unread,
      R.id.storyteller_storyItem_image_border_live,
      R.id.storyteller_storyItem_image_border_placeholder,
      R.id.storyteller_storyItem_live_indicator_container,
      R.id.storyteller_storyItem_live_indicator_image,
      R.id.storyteller_storyItem_live_indicator_text,
      R.id.storyteller_storyItem_title_placeholder_group,
      R.id.storyteller_storyItem_title_text};

  @NonNull
  public static StoryRoundItemBinding bind(@NonNull View rootView) {
    View[] views = new View[IDS.length];
    // Scans in table order and throws on the first null; for example, a tile lacking
    // storyteller_storyItem_image_border_live fails at index 4 after indices 0 to 3 were found.
    for (int i = 0; i < IDS.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, IDS[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(IDS[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a StoryRoundItemConstraintLayout; the cast runs only after all eleven
    // lookups succeed.
    return new StoryRoundItemBinding((StoryRoundItemConstraintLayout) rootView, views);
  }
}
