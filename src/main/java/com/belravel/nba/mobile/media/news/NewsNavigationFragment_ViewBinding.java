/*
 * Attaches the fragment's two link views and their click handlers, and detaches them on unbind.
 * next_link is looked up with plain findViewById, so it may be absent and then gets no listener,
 * while previous_link is required and throws if missing. Both listeners are debounced, so a quick
 * second tap is ignored.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class NewsNavigationFragment_ViewBinding implements Unbinder {
  private NewsNavigationFragment target;

  /**
   * Null when the layout has no next_link, which unbind checks before clearing it.
   */
  private View nextLinkView;

  private View previousLinkView;

  public NewsNavigationFragment_ViewBinding(final NewsNavigationFragment target, View source) {
    this.target = target;

    View next_link = source.findViewById(R.id.next_link);
    target.mNextLink = next_link;
    if (next_link != null) {
      nextLinkView = next_link;
      next_link.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNext();
        }
      });
    }
    View view = Utils.findRequiredView(source, R.id.previous_link, "field 'mPreviousLink' and method 'onClickPrevious'");
    target.mPreviousLink = view;
    previousLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrevious();
      }
    });
  }

  @Override
  public void unbind() {
    NewsNavigationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextLink = null;
    target.mPreviousLink = null;

    if (nextLinkView != null) {
      nextLinkView.setOnClickListener(null);
      nextLinkView = null;
    }
    previousLinkView.setOnClickListener(null);
    previousLinkView = null;
  }
}
