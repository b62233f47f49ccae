/*
 * Binds the views of an article screen onto an ArticleFragment's fields and wires four buttons to
 * the fragment's handler methods, and unbind reverses this. The constructor looks up each view by
 * id under the given root, assigns it to the target, and for clickable views also keeps a private
 * reference so unbind can later detach the listener. Every lookup is required, so a missing id or
 * a view of the wrong type fails binding at once. unbind may run only once, because it clears
 * target and a second call finds null and throws IllegalStateException.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class ArticleFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled; unbind sets it to null, and that null is what marks these bindings
   * as already cleared.
   */
  private ArticleFragment target;

  /**
   * Held only so unbind can remove this view's click listener, separately from nulling the
   * fragment's own field.
   */
  private View webButtonView;

  private View textSmallerView;

  private View textLargerView;

  private View shareButtonView;

  /**
   * source is the root of the article layout. Each description string names the field or method
   * being bound, so a failed lookup reports which binding broke.
   */
  public ArticleFragment_ViewBinding(final ArticleFragment target, View source) {
    this.target = target;

    View view;
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsSubTitle = Utils.findRequiredViewAsType(source, R.id.news_subtitle, "field 'mNewsSubTitle'", TextView.class);
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", ScrollingCallbackWebView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    target.mNewsContentScroll = Utils.findRequiredViewAsType(source, R.id.news_content_scrollview, "field 'mNewsContentScroll'", ScrollView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    // Looked up as a plain View because both the target field and the listener need no narrower
    // type; the same instance goes into mWebButton and webButtonView.
    view = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = view;
    webButtonView = view;
    // Butterknife's debouncing listener ignores further clicks until its posted re-enable runs, so
    // a fast double tap calls webButtonOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.webButtonOnClick();
      }
    });
    target.allButWebview = Utils.findRequiredView(source, R.id.news_all_but_webview, "field 'allButWebview'");
    view = Utils.findRequiredView(source, R.id.news_article_text_smaller, "field 'textSmallerButton' and method 'makeTextSmaller'");
    target.textSmallerButton = view;
    textSmallerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.makeTextSmaller();
      }
    });
    view = Utils.findRequiredView(source, R.id.news_article_text_larger, "field 'textLargerButton' and method 'makeTextLarger'");
    target.textLargerButton = view;
    textLargerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.makeTextLarger();
      }
    });
    target.header = Utils.findRequiredView(source, R.id.news_header, "field 'header'");
    target.nextStoryHeading = Utils.findRequiredViewAsType(source, R.id.next_story_heading, "field 'nextStoryHeading'", TextView.class);
    target.prevStoryHeading = Utils.findRequiredViewAsType(source, R.id.prev_story_heading, "field 'prevStoryHeading'", TextView.class);
    target.prevStoryDate = Utils.findRequiredViewAsType(source, R.id.prev_story_date, "field 'prevStoryDate'", TextView.class);
    target.nextStoryDate = Utils.findRequiredViewAsType(source, R.id.next_story_date, "field 'nextStoryDate'", TextView.class);
    target.prevLayout = Utils.findRequiredViewAsType(source, R.id.prev_layout, "field 'prevLayout'", LinearLayout.class);
    target.nextLayout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'nextLayout'", LinearLayout.class);
    target.prevnextLayout = Utils.findRequiredViewAsType(source, R.id.prevnextlayout, "field 'prevnextLayout'", LinearLayout.class);
    // The share button is bound only to a method, with no fragment field, so shareButtonView is
    // the sole reference unbind has for clearing its listener.
    view = Utils.findRequiredView(source, R.id.news_share_button, "method 'onClickShare'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes any later unbind call hit the
    // exception above, while the rest of this method still works on the fragment.
    ArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsAuthor = null;
    target.mNewsTitle = null;
    target.mNewsSubTitle = null;
    target.mNewsContentHtml = null;
    target.mNewsContent = null;
    target.mNewsContentScroll = null;
    target.mDisclaimer = null;
    target.mNewsImage = null;
    target.mWebButton = null;
    target.allButWebview = null;
    target.textSmallerButton = null;
    target.textLargerButton = null;
    target.header = null;
    target.nextStoryHeading = null;
    target.prevStoryHeading = null;
    target.prevStoryDate = null;
    target.nextStoryDate = null;
    target.prevLayout = null;
    target.nextLayout = null;
    target.prevnextLayout = null;

    // The anonymous listeners capture target, so removing them stops the buttons from holding the
    // fragment after unbinding.
    webButtonView.setOnClickListener(null);
    webButtonView = null;
    textSmallerView.setOnClickListener(null);
    textSmallerView = null;
    textLargerView.setOnClickListener(null);
    textLargerView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
