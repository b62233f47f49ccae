package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import com.torsano.R;
import com.torsano.ui.customviews.StoryItemConstraintLayout;

/**
 * View binding of R.layout.storyteller_story_item: one field per view that the list's view holder reads.
 */
public final class StoryItemBinding implements ViewBinding {
  @NonNull
  private final StoryItemConstraintLayout rootView;

  @NonNull
  public final CardView storytellerStoryItemCardView;

  @NonNull
  public final AppCompatImageView storytellerStoryItemSnapshot;

  @NonNull
  public final AppCompatImageView storytellerStoryItemImageMain;

  @NonNull
  public final View storytellerStoryItemGradientBottom;

  @NonNull
  public final RelativeLayout storytellerStoryItemUnreadIndicatorContainer;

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

  private StoryItemBinding(@NonNull StoryItemConstraintLayout rootView, @NonNull CardView storytellerStoryItemCardView, @NonNull AppCompatImageView storytellerStoryItemSnapshot, @NonNull AppCompatImageView storytellerStoryItemImageMain, @NonNull View storytellerStoryItemGradientBottom, @NonNull RelativeLayout storytellerStoryItemUnreadIndicatorContainer, @NonNull RelativeLayout storytellerStoryItemLiveIndicatorContainer, @NonNull AppCompatImageView storytellerStoryItemLiveIndicatorImage, @NonNull AppCompatTextView storytellerStoryItemLiveIndicatorText, @NonNull AppCompatTextView storytellerStoryItemTitleText, @NonNull LinearLayout storytellerStoryItemTitlePlaceholderGroup) {
    this.rootView = rootView;
    this.storytellerStoryItemCardView = storytellerStoryItemCardView;
    this.storytellerStoryItemSnapshot = storytellerStoryItemSnapshot;
    this.storytellerStoryItemImageMain = storytellerStoryItemImageMain;
    this.storytellerStoryItemGradientBottom = storytellerStoryItemGradientBottom;
    this.storytellerStoryItemUnreadIndicatorContainer = storytellerStoryItemUnreadIndicatorContainer;
    this.storytellerStoryItemLiveIndicatorContainer = storytellerStoryItemLiveIndicatorContainer;
    this.storytellerStoryItemLiveIndicatorImage = storytellerStoryItemLiveIndicatorImage;
    this.storytellerStoryItemLiveIndicatorText = storytellerStoryItemLiveIndicatorText;
    this.storytellerStoryItemTitleText = storytellerStoryItemTitleText;
    this.storytellerStoryItemTitlePlaceholderGroup = storytellerStoryItemTitlePlaceholderGroup;
  }

  @Override
  @NonNull
  public StoryItemConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.storyteller_story_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryItemBinding bind(@NonNull View rootView) {
    return new StoryItemBinding((StoryItemConstraintLayout) rootView,
        (CardView) rootView.findViewById(R.id.storyteller_story_item_card_view),
        (AppCompatImageView) rootView.findViewById(R.id.storyteller_story_item_snapshot),
        (AppCompatImageView) rootView.findViewById(R.id.storyteller_story_item_image_main),
        (View) rootView.findViewById(R.id.storyteller_story_item_gradient_bottom),
        (RelativeLayout) rootView.findViewById(R.id.storyteller_story_item_unread_indicator_container),
        (RelativeLayout) rootView.findViewById(R.id.storyteller_story_item_live_indicator_container),
        (AppCompatImageView) rootView.findViewById(R.id.storyteller_story_item_live_indicator_image),
        (AppCompatTextView) rootView.findViewById(R.id.storyteller_story_item_live_indicator_text),
        (AppCompatTextView) rootView.findViewById(R.id.storyteller_story_item_title_text),
        (LinearLayout) rootView.findViewById(R.id.storyteller_story_item_title_placeholder_group));
  }
}
