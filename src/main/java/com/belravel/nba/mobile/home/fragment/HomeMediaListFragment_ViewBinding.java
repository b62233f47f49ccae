/*
 * Binds the fragment's list field to the RecyclerView with the matching id in a given view, and
 * clears the field again on unbind.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class HomeMediaListFragment_ViewBinding implements Unbinder
{
    private HomeMediaListFragment target;

    public HomeMediaListFragment_ViewBinding(HomeMediaListFragment target, View source) {
        this.target = target;
        target.list = Utils.findRequiredViewAsType(source, R.id.home_media_fragment_list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeMediaListFragment _target = this.target;
        if(_target == null)
        {
            // A second unbind fails because the target reference was already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        _target.list = null;
    }
}
