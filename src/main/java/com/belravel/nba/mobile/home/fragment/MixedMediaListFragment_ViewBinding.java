/*
 * Binds the RecyclerView with id home_media_fragment_list to MixedMediaListFragment.mRecyclerView
 * and clears it on unbind; a missing view throws an exception naming the field, and a second
 * unbind throws because target is already null.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class MixedMediaListFragment_ViewBinding implements Unbinder {
  private MixedMediaListFragment target;

  public MixedMediaListFragment_ViewBinding(MixedMediaListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_media_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MixedMediaListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
