/*
 * Finds the four child views of one navigation link inside source, stores them in a
 * NewsNavigationFragment.LinkHolder, and clears them again on unbind.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class NewsNavigationFragment$LinkHolder_ViewBinding implements Unbinder {
  private NewsNavigationFragment.LinkHolder target;

  public NewsNavigationFragment$LinkHolder_ViewBinding(NewsNavigationFragment.LinkHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, and the quoted text
    // names the field in that error.
    target.mNewsLinkText = Utils.findRequiredViewAsType(source, R.id.news_link_text, "field 'mNewsLinkText'", TextView.class);
    target.mStoryTitle = Utils.findRequiredViewAsType(source, R.id.story_title, "field 'mStoryTitle'", TextView.class);
    target.mStoryDate = Utils.findRequiredViewAsType(source, R.id.story_date, "field 'mStoryDate'", TextView.class);
    target.mPicture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mPicture'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsNavigationFragment.LinkHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewsLinkText = null;
    target.mStoryTitle = null;
    target.mStoryDate = null;
    target.mPicture = null;
  }
}
