/*
 * Binds the views of a MediaRecyclerViewHolder from a source view, then releases them in unbind.
 * The constructor looks up each view by resource ID and stores it in the holder's fields. If the
 * layout has a share button, it also gets a debouncing click listener. unbind nulls the same
 * fields and removes that listener, and it may run only once per binding object.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class MediaRecyclerViewHolder_ViewBinding implements Unbinder {
  private MediaRecyclerViewHolder target;

  /**
   * Keeps the share button so unbind can remove its listener; it stays null when the source layout
   * has no share button view.
   */
  private View view7f0a0570;

  public MediaRecyclerViewHolder_ViewBinding(final MediaRecyclerViewHolder target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.media_card_title, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findOptionalViewAsType(source, R.id.media_card_date, "field 'dateTextView'", TextView.class);
    target.readOverlay = source.findViewById(R.id.media_card_read_overlay);
    target.liveActiveView = source.findViewById(R.id.media_card_live_active);
    target.liveView = source.findViewById(R.id.media_card_live);
    target.imageView = Utils.findOptionalViewAsType(source, R.id.media_card_image, "field 'imageView'", ImageView.class);
    view = source.findViewById(R.id.card_view_media_share_button);
    target.shareButton = Utils.castView(view, R.id.card_view_media_share_button, "field 'shareButton'", ImageView.class);
    // The listener is attached only when the share button exists, and each click is passed to the
    // holder's onClickShareButton with the clicked view.
    if (view != null) {
      view7f0a0570 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickShareButton(v);
        }
      });
    }
    target.typeOverlay = Utils.findOptionalViewAsType(source, R.id.media_card_type_overlay, "field 'typeOverlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaRecyclerViewHolder target = this.target;
    // A second call finds target already set to null by the first call and throws, so each binding
    // can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.dateTextView = null;
    target.readOverlay = null;
    target.liveActiveView = null;
    target.liveView = null;
    target.imageView = null;
    target.shareButton = null;
    target.typeOverlay = null;

    if (view7f0a0570 != null) {
      view7f0a0570.setOnClickListener(null);
      view7f0a0570 = null;
    }
  }
}
