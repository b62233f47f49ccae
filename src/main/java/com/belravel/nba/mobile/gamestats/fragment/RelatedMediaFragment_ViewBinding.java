/*
 * Binds the view pager and page control of RelatedMediaFragment from the inflated view, and sets
 * them to null on unbind. Both lookups are required and type-checked, so a missing id or a view of
 * the wrong class fails in the constructor. A second unbind throws IllegalStateException.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.pager.PageControl;

public class RelatedMediaFragment_ViewBinding implements Unbinder {
  private RelatedMediaFragment target;

  public RelatedMediaFragment_ViewBinding(RelatedMediaFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageControl = Utils.findRequiredViewAsType(source, R.id.page_control, "field 'mPageControl'", PageControl.class);
  }

  @Override
  public void unbind() {
    RelatedMediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageControl = null;
  }
}
