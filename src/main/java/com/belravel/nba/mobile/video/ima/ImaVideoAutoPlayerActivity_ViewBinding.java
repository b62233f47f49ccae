/*
 * Connects fields of ImaVideoAutoPlayerActivity to views in its layout and disconnects them again.
 * Binding looks each field's id up under a root view, the window's decor view by default, and
 * assigns the view with its declared type. unbind() nulls the same fields and drops the target, so
 * it can run once per binding. Binding must happen after the activity's layout has been inflated,
 * since every lookup is required.
 */
package com.belravel.nba.mobile.video.ima;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.pager.PageControl;

/**
 * Implements butterknife's Unbinder so the activity can release its views through one unbind()
 * call.
 */
public class ImaVideoAutoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() checks it to detect a second call.
   */
  private ImaVideoAutoPlayerActivity target;

  public ImaVideoAutoPlayerActivity_ViewBinding(ImaVideoAutoPlayerActivity target) {
    // Uses the window's decor view as root, so every id in the whole window hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws if an id is missing or the view has another type; the quoted
   * field name only appears in that error message.
   */
  public ImaVideoAutoPlayerActivity_ViewBinding(ImaVideoAutoPlayerActivity target, View source) {
    this.target = target;

    target.upNextRecyclerView = Utils.findRequiredViewAsType(source, R.id.upNextRv, "field 'upNextRecyclerView'", RecyclerView.class);
    target.videoPlayingTitle = Utils.findRequiredViewAsType(source, R.id.video_playing_title, "field 'videoPlayingTitle'", TextView.class);
    target.fullScreenButton = Utils.findRequiredViewAsType(source, R.id.video_full_screen_button, "field 'fullScreenButton'", ImageView.class);
    target.minimizeButton = Utils.findRequiredViewAsType(source, R.id.minimizeButton, "field 'minimizeButton'", ImageView.class);
    // This id comes from another module's R class, so that module's layout must be part of the
    // inflated hierarchy.
    target.adContainer = Utils.findRequiredViewAsType(source, com.pelrero.ads.R.id.ad_container, "field 'adContainer'", ViewGroup.class);
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adViewContainer'", ViewGroup.class);
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", FrameLayout.class);
    target.audioSeekbar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekbar'", SeekBar.class);
    target.audioControlsContainer = Utils.findRequiredViewAsType(source, R.id.audioControlsContainer, "field 'audioControlsContainer'", ConstraintLayout.class);
    target.audioTimeRemaining = Utils.findRequiredViewAsType(source, R.id.audioTimeRemaining, "field 'audioTimeRemaining'", TextView.class);
    target.audioTimeElapsed = Utils.findRequiredViewAsType(source, R.id.audioTimeElapsed, "field 'audioTimeElapsed'", TextView.class);
    target.audioPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.audioPlayPauseButton, "field 'audioPlayPauseButton'", ImageView.class);
    target.audioAdvanceButton = Utils.findRequiredViewAsType(source, R.id.audioAdvanceButton, "field 'audioAdvanceButton'", ImageView.class);
    target.audioRewindButton = Utils.findRequiredViewAsType(source, R.id.audioRewindButton, "field 'audioRewindButton'", ImageView.class);
    target.shareButtonIcon = Utils.findRequiredViewAsType(source, R.id.shareButtonIcon, "field 'shareButtonIcon'", ImageView.class);
    // PageControl is a custom view, so the layout element with this id must be that type.
    target.pageControl = Utils.findRequiredViewAsType(source, R.id.audioInfoPageControl, "field 'pageControl'", PageControl.class);
    target.mediaPlayerOptionsContainer = Utils.findRequiredViewAsType(source, R.id.mediaPlayerOptionsContainer, "field 'mediaPlayerOptionsContainer'", ConstraintLayout.class);
    target.addToQueueText = Utils.findRequiredViewAsType(source, R.id.addToQueueText, "field 'addToQueueText'", TextView.class);
    target.addToQueueIcon = Utils.findRequiredViewAsType(source, R.id.addToQueueIcon, "field 'addToQueueIcon'", ImageView.class);
    target.shareButtonText = Utils.findRequiredViewAsType(source, R.id.shareButtonText, "field 'shareButtonText'", TextView.class);
    target.shareButtonOptionsIcon = Utils.findRequiredViewAsType(source, R.id.shareButtonOptionsIcon, "field 'shareButtonOptionsIcon'", ImageView.class);
    target.cancelButtonText = Utils.findRequiredViewAsType(source, R.id.cancelButtonText, "field 'cancelButtonText'", TextView.class);
    target.cancelButtonIcon = Utils.findRequiredViewAsType(source, R.id.cancelButtonIcon, "field 'cancelButtonIcon'", ImageView.class);
    // The mainLayout id also comes from another module's R class.
    target.mainLayout = Utils.findRequiredViewAsType(source, com.belravel.vrplayer.R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ImaVideoAutoPlayerActivity target = this.target;
    // A second unbind() throws IllegalStateException instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields so the binding no longer holds the activity.
    this.target = null;

    // Nulls the same 25 fields the constructor assigned, so the activity stops holding its views
    // after unbinding.
    target.upNextRecyclerView = null;
    target.videoPlayingTitle = null;
    target.fullScreenButton = null;
    target.minimizeButton = null;
    target.adContainer = null;
    target.adViewContainer = null;
    target.adImage = null;
    target.videoContainer = null;
    target.audioSeekbar = null;
    target.audioControlsContainer = null;
    target.audioTimeRemaining = null;
    target.audioTimeElapsed = null;
    target.audioPlayPauseButton = null;
    target.audioAdvanceButton = null;
    target.audioRewindButton = null;
    target.shareButtonIcon = null;
    target.pageControl = null;
    target.mediaPlayerOptionsContainer = null;
    target.addToQueueText = null;
    target.addToQueueIcon = null;
    target.shareButtonText = null;
    target.shareButtonOptionsIcon = null;
    target.cancelButtonText = null;
    target.cancelButtonIcon = null;
    target.mainLayout = null;
  }
}
