/*
 * Wires the web tab. The constructor looks up R.id.web_activity_web in the source view and stores
 * it in target.webView, failing if the view is missing or not a WebView. unbind drops both
 * references.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

/**
 * Binds the web tab's WebView to the fragment and clears it on unbind.
 */
public class WebGameTabsFragment_ViewBinding implements Unbinder {
  private WebGameTabsFragment target;

  public WebGameTabsFragment_ViewBinding(WebGameTabsFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_activity_web, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebGameTabsFragment target = this.target;
    // A second unbind throws, so each binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
