/*
 * Holds seventeen views of the story page. These are the intercepting frame at the root, the pager
 * of pages and the progress indicator. The header adds the profile image, title, subtitle and
 * timestamp, alongside the live badge with its text and icon. Last come the action, close and
 * share buttons, the ad indicator, the top hint gradient and an overlay group. The constructor
 * stores the references as given and checks none of them, so whoever builds this must supply real
 * views wherever a parameter is marked non-null. getRoot returns the root frame.
 */
package com.torsano.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torsano.ui.customviews.CloseInterceptingFrameLayout;
import com.torsano.ui.pager.progress.StoryProgressBar;

/**
 * Holds the views of the story page (storyteller_fragment_story) that StoryFragment looks up; the
 * bottom guideline is optional, every other view is required.
 */
public final class PagerBinding implements ViewBinding {
  /**
   * Typed as CloseInterceptingFrameLayout rather than a plain frame, so its own methods are
   * reachable without a cast.
   */
  @NonNull
  public final CloseInterceptingFrameLayout root;

  @NonNull
  public final AppCompatButton storytellerStoryFragmentActionBtn;

  @NonNull
  public final FrameLayout storytellerStoryFragmentAdIndicator;

  @NonNull
  public final AppCompatImageButton storytellerStoryFragmentCloseBtn;

  /**
   * The only nullable field: code that reads it must check for null before positioning anything
   * against it.
   */
  @Nullable
  public final Guideline storytellerStoryFragmentGuideLineCardBottom;

  @NonNull
  public final AppCompatImageView storytellerStoryFragmentHeaderProfileImage;

  @NonNull
  public final AppCompatTextView storytellerStoryFragmentHeaderSubTitle;

  @NonNull
  public final AppCompatTextView storytellerStoryFragmentHeaderTimestamp;

  @NonNull
  public final AppCompatTextView storytellerStoryFragmentHeaderTitle;

  @NonNull
  public final AppCompatImageView storytellerStoryFragmentHintGradientTop;

  @NonNull
  public final StoryProgressBar storytellerStoryFragmentIndicator;

  @NonNull
  public final LinearLayoutCompat storytellerStoryFragmentLiveContainer;

  @NonNull
  public final AppCompatTextView storytellerStoryFragmentLiveIndicator;

  @NonNull
  public final AppCompatImageView storytellerStoryFragmentLiveIndicatorIcon;

  /**
   * A ConstraintLayout Group applies visibility to every view it references, so hiding it hides
   * all of the overlay views it lists at once.
   */
  @NonNull
  public final Group storytellerStoryFragmentOverlayGroup;

  @NonNull
  public final ViewPager2 storytellerStoryFragmentPagePager;

  @NonNull
  public final AppCompatImageView storytellerStoryFragmentShareBtn;

  /**
   * Parameters map one to one onto the fields in declaration order. Nothing is validated, so a
   * null passed for a non-null parameter is stored and only fails where the field is used.
   */
  public PagerBinding(@NonNull CloseInterceptingFrameLayout root, @NonNull AppCompatButton storytellerStoryFragmentActionBtn, @NonNull FrameLayout storytellerStoryFragmentAdIndicator, @NonNull AppCompatImageButton storytellerStoryFragmentCloseBtn, @Nullable Guideline storytellerStoryFragmentGuideLineCardBottom, @NonNull AppCompatImageView storytellerStoryFragmentHeaderProfileImage, @NonNull AppCompatTextView storytellerStoryFragmentHeaderSubTitle, @NonNull AppCompatTextView storytellerStoryFragmentHeaderTimestamp, @NonNull AppCompatTextView storytellerStoryFragmentHeaderTitle, @NonNull AppCompatImageView storytellerStoryFragmentHintGradientTop, @NonNull StoryProgressBar storytellerStoryFragmentIndicator, @NonNull LinearLayoutCompat storytellerStoryFragmentLiveContainer, @NonNull AppCompatTextView storytellerStoryFragmentLiveIndicator, @NonNull AppCompatImageView storytellerStoryFragmentLiveIndicatorIcon, @NonNull Group storytellerStoryFragmentOverlayGroup, @NonNull ViewPager2 storytellerStoryFragmentPagePager, @NonNull AppCompatImageView storytellerStoryFragmentShareBtn) {
    this.root = root;
    this.storytellerStoryFragmentActionBtn = storytellerStoryFragmentActionBtn;
    this.storytellerStoryFragmentAdIndicator = storytellerStoryFragmentAdIndicator;
    this.storytellerStoryFragmentCloseBtn = storytellerStoryFragmentCloseBtn;
    this.storytellerStoryFragmentGuideLineCardBottom = storytellerStoryFragmentGuideLineCardBottom;
    this.storytellerStoryFragmentHeaderProfileImage = storytellerStoryFragmentHeaderProfileImage;
    this.storytellerStoryFragmentHeaderSubTitle = storytellerStoryFragmentHeaderSubTitle;
    this.storytellerStoryFragmentHeaderTimestamp = storytellerStoryFragmentHeaderTimestamp;
    this.storytellerStoryFragmentHeaderTitle = storytellerStoryFragmentHeaderTitle;
    this.storytellerStoryFragmentHintGradientTop = storytellerStoryFragmentHintGradientTop;
    this.storytellerStoryFragmentIndicator = storytellerStoryFragmentIndicator;
    this.storytellerStoryFragmentLiveContainer = storytellerStoryFragmentLiveContainer;
    this.storytellerStoryFragmentLiveIndicator = storytellerStoryFragmentLiveIndicator;
    this.storytellerStoryFragmentLiveIndicatorIcon = storytellerStoryFragmentLiveIndicatorIcon;
    this.storytellerStoryFragmentOverlayGroup = storytellerStoryFragmentOverlayGroup;
    this.storytellerStoryFragmentPagePager = storytellerStoryFragmentPagePager;
    this.storytellerStoryFragmentShareBtn = storytellerStoryFragmentShareBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the CloseInterceptingFrameLayout typed as View; callers that need its own methods
    // use the root field.
    return root;
  }
}
