/*
 * Inflates or binds the clip page and resolves its fifteen overlay widgets in declaration order,
 * then, last, wraps the included video page in its own binding. inflate inflates
 * storyteller_fragment_clip detached, adds it to parent when requested and calls bind. The
 * constructor is private, so bind is the only way to get an instance, and every field is known to
 * be non-null once one exists.
 */
package com.torsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;

/**
 * Binding of the clip page (storyteller_fragment_clip): the overlay's views plus the nested
 * VideoPageBinding of the included video page.
 */
public final class StoryOverlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton storytellerClipFragmentActionBtn;

  @NonNull
  public final AppCompatButton storytellerClipFragmentActionSecondaryBtn;

  /**
   * Content view, action spacer and gradient are plain View fields, so the layout may use any
   * widget class for these ids.
   */
  @NonNull
  public final View storytellerClipFragmentContentView;

  @NonNull
  public final AppCompatImageButton storytellerClipFragmentCloseBtn;

  @NonNull
  public final View storytellerClipFragmentActionSpacer;

  @NonNull
  public final View storytellerClipFragmentGradient;

  @NonNull
  public final AppCompatImageView storytellerClipFragmentHeaderImage;

  @NonNull
  public final AppCompatTextView storytellerClipFragmentHeaderTitle;

  @NonNull
  public final AppCompatTextView storytellerClipFragmentHeaderSubtitle;

  @NonNull
  public final AppCompatImageView storytellerClipFragmentPlayBtn;

  @NonNull
  public final AppCompatTextView storytellerClipFragmentShareCount;

  @NonNull
  public final AppCompatImageButton storytellerClipFragmentShareBtn;

  @NonNull
  public final AppCompatImageButton storytellerClipFragmentRefreshBtn;

  /**
   * Declared as AppCompatImageView, while close, share and refresh are AppCompatImageButton; the
   * layout must use a matching class for each id or the lookup's cast fails.
   */
  @NonNull
  public final AppCompatImageView storytellerClipFragmentLikeBtn;

  @NonNull
  public final AppCompatTextView storytellerClipFragmentLikeCount;

  /**
   * Nested binding whose root is the view with id storyteller_clipVideo; it gives access to that
   * page's player view, playcard, progress bar and refresh button.
   */
  @NonNull
  public final VideoPageBinding storytellerClipVideo;

  /**
   * Private, so only bind builds instances; arguments are stored without checks and must follow
   * this parameter order.
   */
  private StoryOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton storytellerClipFragmentActionBtn,
      @NonNull AppCompatButton storytellerClipFragmentActionSecondaryBtn,
      @NonNull View storytellerClipFragmentContentView,
      @NonNull AppCompatImageButton storytellerClipFragmentCloseBtn,
      @NonNull View storytellerClipFragmentActionSpacer, @NonNull View storytellerClipFragmentGradient,
      @NonNull AppCompatImageView storytellerClipFragmentHeaderImage,
      @NonNull AppCompatTextView storytellerClipFragmentHeaderTitle,
      @NonNull AppCompatTextView storytellerClipFragmentHeaderSubtitle,
      @NonNull AppCompatImageView storytellerClipFragmentPlayBtn,
      @NonNull AppCompatTextView storytellerClipFragmentShareCount,
      @NonNull AppCompatImageButton storytellerClipFragmentShareBtn,
      @NonNull AppCompatImageButton storytellerClipFragmentRefreshBtn,
      @NonNull AppCompatImageView storytellerClipFragmentLikeBtn,
      @NonNull AppCompatTextView storytellerClipFragmentLikeCount,
      @NonNull VideoPageBinding storytellerClipVideo) {
    this.rootView = rootView;
    this.storytellerClipFragmentActionBtn = storytellerClipFragmentActionBtn;
    this.storytellerClipFragmentActionSecondaryBtn = storytellerClipFragmentActionSecondaryBtn;
    this.storytellerClipFragmentContentView = storytellerClipFragmentContentView;
    this.storytellerClipFragmentCloseBtn = storytellerClipFragmentCloseBtn;
    this.storytellerClipFragmentActionSpacer = storytellerClipFragmentActionSpacer;
    this.storytellerClipFragmentGradient = storytellerClipFragmentGradient;
    this.storytellerClipFragmentHeaderImage = storytellerClipFragmentHeaderImage;
    this.storytellerClipFragmentHeaderTitle = storytellerClipFragmentHeaderTitle;
    this.storytellerClipFragmentHeaderSubtitle = storytellerClipFragmentHeaderSubtitle;
    this.storytellerClipFragmentPlayBtn = storytellerClipFragmentPlayBtn;
    this.storytellerClipFragmentShareCount = storytellerClipFragmentShareCount;
    this.storytellerClipFragmentShareBtn = storytellerClipFragmentShareBtn;
    this.storytellerClipFragmentRefreshBtn = storytellerClipFragmentRefreshBtn;
    this.storytellerClipFragmentLikeBtn = storytellerClipFragmentLikeBtn;
    this.storytellerClipFragmentLikeCount = storytellerClipFragmentLikeCount;
    this.storytellerClipVideo = storytellerClipVideo;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters; addView below attaches the root only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.storyteller_fragment_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent stays there.
    return bind(root);
  }

  @NonNull
  public static StoryOverlayBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; on a miss, id names the absent view.
    int id;
    missingId: {
      id = R.id.storyteller_clipFragment_actionBtn;
      // Each assignment casts the found view to the declared type, so a wrong widget class throws
      // ClassCastException here rather than the missing-view error.
      AppCompatButton actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_actionSecondaryBtn;
      AppCompatButton actionSecondaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionSecondaryBtn == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_contentView;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_closeBtn;
      AppCompatImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_actionSpacer;
      View actionSpacer = ViewBindings.findChildViewById(rootView, id);
      if (actionSpacer == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_headerImage;
      AppCompatImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_headerTitle;
      AppCompatTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_headerSubtitle;
      AppCompatTextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_playBtn;
      AppCompatImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_shareCount;
      AppCompatTextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_shareBtn;
      AppCompatImageButton shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }
      // The overlay has its own refresh button, separate from the one VideoPageBinding looks up
      // under storyteller_storyFragment_refreshBtn.
      id = R.id.storyteller_clipFragment_refreshBtn;
      AppCompatImageButton refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_likeBtn;
      AppCompatImageView likeBtn = ViewBindings.findChildViewById(rootView, id);
      if (likeBtn == null) {
        break missingId;
      }
      id = R.id.storyteller_clipFragment_likeCount;
      AppCompatTextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }
      // The video page is looked up last, so any missing overlay widget is reported before the
      // nested page is inspected.
      id = R.id.storyteller_clipVideo;
      View clipVideo = ViewBindings.findChildViewById(rootView, id);
      if (clipVideo == null) {
        break missingId;
      }
      // VideoPageBinding.bind casts this view to StorytellerAspectLayout and checks four ids of
      // its own; its NullPointerException names the inner id and leaves this method directly,
      // skipping the message built below.
      VideoPageBinding clipVideoBinding = VideoPageBinding.bind(clipVideo);

      // The root must be a ConstraintLayout; the cast runs only after every lookup and the nested
      // bind have succeeded.
      return new StoryOverlayBinding((ConstraintLayout) rootView, actionBtn, actionSecondaryBtn,
          contentView, closeBtn, actionSpacer, gradient, headerImage, headerTitle, headerSubtitle,
          playBtn, shareCount, shareBtn, refreshBtn, likeBtn, likeCount, clipVideoBinding);
    }
    // Example: with every overlay widget present except storyteller_clipFragment_likeCount,
    // fourteen checks pass, id is left at the like count id, and its resource name completes the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
