/*
 * The caller creates the views, and the adapter keeps them, so pages are attached and detached
 * rather than rebuilt. Each add or clear calls notifyDataSetChanged, after which getItemPosition
 * tells the pager where each shown view now sits.
 */
package com.belravel.nba.mobile.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a list of ready-made views, one page per view, in the order they were added.
 */
public class SimpleViewPagerAdapter extends PagerAdapter {

    private final ArrayList<View> views = new ArrayList<>();

    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public void clearAllViews() {
        views.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so a view still attached to an earlier container is
        // detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = views.indexOf(object);
        // Views removed by clearAllViews report POSITION_NONE, so the pager drops their pages.
        return index >= 0 ? index : POSITION_NONE;
    }
}
