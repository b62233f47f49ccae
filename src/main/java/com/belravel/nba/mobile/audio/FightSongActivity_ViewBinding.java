/*
 * Looks up the activity's views by id, assigns them to its package-visible fields, and routes
 * clicks on the play button to onClickButton. The single-argument constructor searches from the
 * window's decor view. Every view is required, so a layout without one of these ids fails during
 * binding. unbind reverses the assignments and detaches the click listener, and may run only once.
 */
package com.belravel.nba.mobile.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class FightSongActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is nulled by unbind, which also marks the bindings as cleared.
   */
  private FightSongActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View buttonView;

  public FightSongActivity_ViewBinding(FightSongActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FightSongActivity_ViewBinding(final FightSongActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fight_song_button, "field 'button' and method 'onClickButton'");
    target.button = Utils.castView(view, R.id.fight_song_button, "field 'button'", ImageView.class);
    buttonView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of clicks does not toggle
    // playback several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton();
      }
    });
    // Each lookup throws if the id is absent or the view has the wrong type, naming the field in
    // the message.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.fight_song_seek_bar, "field 'seekBar'", SeekBar.class);
    target.timeElapsed = Utils.findRequiredViewAsType(source, R.id.time_elapsed, "field 'timeElapsed'", TextView.class);
    target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.time_remaining, "field 'timeRemaining'", TextView.class);
    target.fightSongText = Utils.findRequiredViewAsType(source, R.id.fight_song_text, "field 'fightSongText'", TextView.class);
    target.fightSongTitle = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'fightSongTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FightSongActivity target = this.target;
    // A second unbind call fails here instead of silently re-clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.seekBar = null;
    target.timeElapsed = null;
    target.timeRemaining = null;
    target.fightSongText = null;
    target.fightSongTitle = null;

    // Removing the listener drops its reference to the activity along with the cleared fields.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
