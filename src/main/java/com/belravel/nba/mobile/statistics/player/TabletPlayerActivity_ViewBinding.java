/*
 * Connects TabletPlayerActivity's bio-card views to its fields with ButterKnife helpers and routes
 * taps on the read-more label to the activity's PlayerBioButtonClick. unbind reverses all of this.
 * Bindings are made once in the constructor, and unbind may be called only once after that.
 */
package com.belravel.nba.mobile.statistics.player;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class TabletPlayerActivity_ViewBinding implements Unbinder {
  private TabletPlayerActivity target;

  private View playerReadMoreLabelView;

  public TabletPlayerActivity_ViewBinding(TabletPlayerActivity target) {
    // Looks views up in the activity window's decor view, so the activity's content must already
    // be in place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TabletPlayerActivity_ViewBinding(final TabletPlayerActivity target, View source) {
    this.target = target;

    // The optional lookup leaves the field null when the layout lacks this view, instead of
    // failing.
    target.playerActivityBioCardText = Utils.findOptionalViewAsType(source, R.id.player_activity_bio_card_text, "field 'playerActivityBioCardText'", TextView.class);
    View view;
    view = source.findViewById(R.id.player_read_more_label);
    target.playerReadMoreLabel = Utils.castView(view, R.id.player_read_more_label, "field 'playerReadMoreLabel'", TextView.class);
    // The listener is attached only when the label exists. The view is kept so unbind can detach
    // the listener, and the debouncing listener drops rapid repeat taps.
    if (view != null) {
      playerReadMoreLabelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.PlayerBioButtonClick(clicked);
        }
      });
    }
    target.playerBioCard = Utils.findOptionalViewAsType(source, R.id.player_activity_bio_card, "field 'playerBioCard'", CardView.class);
    target.playerTwitterLabel = Utils.findOptionalViewAsType(source, R.id.player_twitter_label, "field 'playerTwitterLabel'", TextView.class);
    target.playerActivityBioCardLayout = Utils.findOptionalViewAsType(source, R.id.player_activity_bio_card_layout, "field 'playerActivityBioCardLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TabletPlayerActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerActivityBioCardText = null;
    target.playerReadMoreLabel = null;
    target.playerBioCard = null;
    target.playerTwitterLabel = null;
    target.playerActivityBioCardLayout = null;

    // Detaching the click listener stops the label from holding a path back to the activity.
    if (playerReadMoreLabelView != null) {
      playerReadMoreLabelView.setOnClickListener(null);
      playerReadMoreLabelView = null;
    }
  }
}
