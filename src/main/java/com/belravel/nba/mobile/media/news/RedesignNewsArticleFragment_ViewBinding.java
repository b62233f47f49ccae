/*
 * Stores the article screen's views in RedesignNewsArticleFragment's fields and connects its four
 * buttons to the fragment's handler methods, then undoes both on unbind. Every view here is
 * required: a missing id or wrong view type throws, with the quoted text naming the field or
 * method. The four *View fields keep the clickable views so unbind can detach their listeners
 * after the target's fields are cleared.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class RedesignNewsArticleFragment_ViewBinding implements Unbinder {
  private RedesignNewsArticleFragment target;

  private View webButtonView;

  private View textSmallerButtonView;

  private View textLargerButtonView;

  private View shareButtonView;

  public RedesignNewsArticleFragment_ViewBinding(final RedesignNewsArticleFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view; its value is copied into a *View field before being
    // reassigned.
    View view;
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsAuthorImage = Utils.findRequiredViewAsType(source, R.id.news_author_image, "field 'mNewsAuthorImage'", ImageView.class);
    target.mNewsSubTitle = Utils.findRequiredViewAsType(source, R.id.news_subtitle, "field 'mNewsSubTitle'", TextView.class);
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", WebView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    target.mNewsContentScroll = Utils.findRequiredViewAsType(source, R.id.news_content_scrollview, "field 'mNewsContentScroll'", ScrollView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    target.estReadTime = Utils.findRequiredViewAsType(source, R.id.news_estimated_read_time, "field 'estReadTime'", TextView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    // The web button is both a target field and the view whose clicks call webButtonOnClick.
    view = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = view;
    webButtonView = view;
    // Debounced, so a rapid second tap before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webButtonOnClick();
      }
    });
    // Looked up as a plain View, so any view type is accepted for this id.
    target.allButWebview = Utils.findRequiredView(source, R.id.news_all_but_webview, "field 'allButWebview'");
    // The smaller and larger text buttons follow the web button's pattern, each calling its own
    // handler.
    view = Utils.findRequiredView(source, R.id.news_article_text_smaller, "field 'textSmallerButton' and method 'makeTextSmaller'");
    target.textSmallerButton = view;
    textSmallerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeTextSmaller();
      }
    });
    view = Utils.findRequiredView(source, R.id.news_article_text_larger, "field 'textLargerButton' and method 'makeTextLarger'");
    target.textLargerButton = view;
    textLargerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeTextLarger();
      }
    });
    target.header = Utils.findRequiredView(source, R.id.news_header, "field 'header'");
    // The share button has no field in the target, so shareButtonView is the only reference kept
    // to it.
    view = Utils.findRequiredView(source, R.id.news_share_button, "method 'onClickShare'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    RedesignNewsArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of running twice.
    this.target = null;

    // Clears all seventeen view fields the constructor set, so the fragment keeps no references to
    // this layout's views.
    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsAuthor = null;
    target.mNewsTitle = null;
    target.mNewsAuthorImage = null;
    target.mNewsSubTitle = null;
    target.mNewsContentHtml = null;
    target.mNewsContent = null;
    target.mNewsContentScroll = null;
    target.mDisclaimer = null;
    target.estReadTime = null;
    target.mNewsImage = null;
    target.mWebButton = null;
    target.allButWebview = null;
    target.textSmallerButton = null;
    target.textLargerButton = null;
    target.header = null;

    // No null checks are needed: all four clickable views were required, so the constructor either
    // set each one or threw.
    webButtonView.setOnClickListener(null);
    webButtonView = null;
    textSmallerButtonView.setOnClickListener(null);
    textSmallerButtonView = null;
    textLargerButtonView.setOnClickListener(null);
    textLargerButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
