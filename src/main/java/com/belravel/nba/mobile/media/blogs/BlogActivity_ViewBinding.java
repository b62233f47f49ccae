/*
 * Connects BlogActivity's annotated view fields and click handlers to the views in a given root,
 * and undoes that connection. The constructor looks up each required view by id and assigns it to
 * the matching field. The web and share buttons also get debounced click listeners that call the
 * activity's handlers. unbind clears all fields and listeners and may be called only once.
 */
package com.belravel.nba.mobile.media.blogs;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class BlogActivity_ViewBinding implements Unbinder {
  private BlogActivity target;

  private View webButtonView;
  private View shareButtonView;

  public BlogActivity_ViewBinding(BlogActivity target) {
    // Binding from an activity searches its whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BlogActivity_ViewBinding(final BlogActivity target, View source) {
    this.target = target;

    View view;
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", WebView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);

    // The description string names both the field and the method, for use in the error raised when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = view;
    // A separate reference to each clickable view is kept so its listener can still be removed in
    // unbind after the target's fields are nulled.
    webButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.webButtonOnClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.news_share_button, "field 'mShareButton' and method 'onClickShare'");
    target.mShareButton = view;
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    BlogActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsAuthor = null;
    target.mNewsTitle = null;
    target.mNewsContentHtml = null;
    target.mNewsContent = null;
    target.mDisclaimer = null;
    target.mNewsImage = null;
    target.mWebButton = null;
    target.mShareButton = null;

    // Removing the listeners stops the views from keeping references that lead back to the
    // activity.
    webButtonView.setOnClickListener(null);
    webButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
