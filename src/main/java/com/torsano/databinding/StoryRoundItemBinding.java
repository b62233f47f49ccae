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
import com.torsano.R;
import com.torsano.ui.customviews.StoryRoundItemConstraintLayout;

/**
 * View binding of R.layout.storyteller_story_round_item: one field per view that the list's view holder reads.
 */
public final class StoryRoundItemBinding implements ViewBinding {
  @NonNull
  private final StoryRoundItemConstraintLayout rootView;

  @NonNull
  public final FrameLayout storytellerStoryItemImageContainer;

  @NonNull
  public final AppCompatImageView storytellerStoryItemSnapshot;

  @NonNull
  public final AppCompatImageView storytellerStoryItemImageMain;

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
  public final AppCompatTextView storytellerStoryItemTitleText;

  @NonNull
  public final LinearLayout storytellerStoryItemTitlePlaceholderGroup;

  private StoryRoundItemBinding(@NonNull StoryRoundItemConstraintLayout rootView, @NonNull FrameLayout storytellerStoryItemImageContainer, @NonNull AppCompatImageView storytellerStoryItemSnapshot, @NonNull AppCompatImageView storytellerStoryItemImageMain, @NonNull View storytellerStoryItemImageBorderUnread, @NonNull View storytellerStoryItemImageBorderLive, @NonNull View storytellerStoryItemImageBorderPlaceholder, @NonNull RelativeLayout storytellerStoryItemLiveIndicatorContainer, @NonNull AppCompatImageView storytellerStoryItemLiveIndicatorImage, @NonNull AppCompatTextView storytellerStoryItemLiveIndicatorText, @NonNull AppCompatTextView storytellerStoryItemTitleText, @NonNull LinearLayout storytellerStoryItemTitlePlaceholderGroup) {
    this.rootView = rootView;
    this.storytellerStoryItemImageContainer = storytellerStoryItemImageContainer;
    this.storytellerStoryItemSnapshot = storytellerStoryItemSnapshot;
    this.storytellerStoryItemImageMain = storytellerStoryItemImageMain;
    this.storytellerStoryItemImageBorderUnread = storytellerStoryItemImageBorderUnread;
    this.storytellerStoryItemImageBorderLive = storytellerStoryItemImageBorderLive;
    this.storytellerStoryItemImageBorderPlaceholder = storytellerStoryItemImageBorderPlaceholder;
    this.storytellerStoryItemLiveIndicatorContainer = storytellerStoryItemLiveIndicatorContainer;
    this.storytellerStoryItemLiveIndicatorImage = storytellerStoryItemLiveIndicatorImage;
    this.storytellerStoryItemLiveIndicatorText = storytellerStoryItemLiveIndicatorText;
    this.storytellerStoryItemTitleText = storytellerStoryItemTitleText;
    this.storytellerStoryItemTitlePlaceholderGroup = storytellerStoryItemTitlePlaceholderGroup;
  }

  @Override
  @NonNull
  public StoryRoundItemConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryRoundItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.storyteller_story_round_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryRoundItemBinding bind(@NonNull View rootView) {
    return new StoryRoundItemBinding((StoryRoundItemConstraintLayout) rootView,
        (FrameLayout) rootView.findViewById(R.id.storyteller_story_item_image_container),
        (AppCompatImageView) rootView.findViewById(R.id.storyteller_story_item_snapshot),
        (AppCompatImageView) rootView.findViewById(R.id.storyteller_story_item_image_main),
        (View) rootView.findViewById(R.id.storyteller_story_item_image_border_unread),
        (View) rootView.findViewById(R.id.storyteller_story_item_image_border_live),
        (View) rootView.findViewById(R.id.storyteller_story_item_image_border_placeholder),
        (RelativeLayout) rootView.findViewById(R.id.storyteller_story_item_live_indicator_container),
        (AppCompatImageView) rootView.findViewById(R.id.storyteller_story_item_live_indicator_image),
        (AppCompatTextView) rootView.findViewById(R.id.storyteller_story_item_live_indicator_text),
        (AppCompatTextView) rootView.findViewById(R.id.storyteller_story_item_title_text),
        (LinearLayout) rootView.findViewById(R.id.storyteller_story_item_title_placeholder_group));
  }
}
