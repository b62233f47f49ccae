/*
 * Turns a story tile view into a binding of ten named child views by scanning a table of ids, so
 * the id list and the constructor's field assignments must stay aligned by index. inflate creates
 * the tile detached, attaches it when asked and hands it to bind. bind resolves every id before
 * the private constructor copies and casts the results into fields.
 */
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
import androidx.viewbinding.ViewBindings;
import com.torsano.R;
import com.torsano.ui.customviews.StoryItemConstraintLayout;

/**
 * View binding for storyteller_list_item_story (a square story tile); fields are named after the view ids and every one is
 * checked non-null in bind before construction.
 */
public final class StoryItemBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, whose return type is the concrete layout class, so
   * callers need no cast.
   */
  @NonNull
  private final StoryItemConstraintLayout rootView;

  @NonNull
  public final CardView storytellerStoryItemCardView;

  @NonNull
  public final AppCompatImageView storytellerStoryItemImageMain;

  @NonNull
  public final AppCompatImageView storytellerStoryItemGradientBottom;

  @NonNull
  public final AppCompatImageView storytellerStoryItemSnapshot;

  @NonNull
  public final RelativeLayout storytellerStoryItemLiveIndicatorContainer;

  @NonNull
  public final AppCompatImageView storytellerStoryItemLiveIndicatorImage;

  @NonNull
  public final AppCompatTextView storytellerStoryItemLiveIndicatorText;

  @NonNull
  public final RelativeLayout storytellerStoryItemUnreadIndicatorContainer;

  @NonNull
  public final LinearLayout storytellerStoryItemTitlePlaceholderGroup;

  @NonNull
  public final AppCompatTextView storytellerStoryItemTitleText;

  /**
   * views[i] corresponds to IDS[i]; each cast throws ClassCastException if the layout puts a
   * different widget type under that id, for example views[4] must be a RelativeLayout.
   */
  private StoryItemBinding(@NonNull StoryItemConstraintLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.storytellerStoryItemCardView = (CardView) views[0];
    this.storytellerStoryItemImageMain = (AppCompatImageView) views[1];
    this.storytellerStoryItemGradientBottom = (AppCompatImageView) views[2];
    this.storytellerStoryItemSnapshot = (AppCompatImageView) views[3];
    this.storytellerStoryItemLiveIndicatorContainer = (RelativeLayout) views[4];
    this.storytellerStoryItemLiveIndicatorImage = (AppCompatImageView) views[5];
    this.storytellerStoryItemLiveIndicatorText = (AppCompatTextView) views[6];
    this.storytellerStoryItemUnreadIndicatorContainer = (RelativeLayout) views[7];
    this.storytellerStoryItemTitlePlaceholderGroup = (LinearLayout) views[8];
    this.storytellerStoryItemTitleText = (AppCompatTextView) views[9];
  }

  @Override
  @NonNull
  public StoryItemConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A true attachToParent needs a non-null parent, because the root is added with addView rather
    // than by the inflater.
    View root = inflater.inflate(R.layout.storyteller_list_item_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Static initialization runs when the class loads, so this array is ready before inflate or bind
   * runs even though it appears after inflate; its order defines the indices the constructor
   * reads.
   */
  private static final int[] IDS = {
      R.id.storyteller_storyItem_cardView,
      R.id.storyteller_storyItem_image_main,
      R.id.storyteller_storyItem_gradient_bottom,
      R.id.storyteller_storyItem_snapshot,
      R.id.storyteller_storyItem_live_indicator_container,
      R.id.storyteller_storyItem_live_indicator_image,
      R.id.storyteller_storyItem_live_indicator_text,
      R.id.storyteller_storyItem_unread_indicator_container,
      R.id.storyteller_storyItem_title_placeholder_group,
      R.id.storyteller_storyItem_title_text};

  @NonNull
  public static StoryItemBinding bind(@NonNull View rootView) {
    View[] views = new View[IDS.length];
    // Stops at the first miss: if the snapshot view at index 3 is absent, indices 0 to 2 are
    // filled and the exception names storyteller_storyItem_snapshot.
    for (int i = 0; i < IDS.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, IDS[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(IDS[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a StoryItemConstraintLayout or this cast throws; the array is handed over
    // only once all ten slots are non-null.
    return new StoryItemBinding((StoryItemConstraintLayout) rootView, views);
  }
}
