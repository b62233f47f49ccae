/*
 * Lists media items in a recycler view through one shared instance. Swipe-to-refresh is passed on
 * to the attached activity when it implements VideoRefreshListener. setData fills the adapter,
 * tags each item for analytics, stops the refresh spinner and updates the filter text. A help
 * overlay is shown on each setData until the user taps it; the tap is stored in default shared
 * preferences.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays the filtered video items of FilterVideoActivity
 */
public class FilterVideoDisplayFragment extends YinzSupportFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Created lazily by getInstance and kept across calls, so the activity and each of its
     * searches use the same fragment.
     */
    private static FilterVideoDisplayFragment mInstance;

    private Context mContext;
    private LinearLayoutManager layoutManager;
    private MediaRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences preferences;
    private ImageView overlay;
    private VideoRefreshListener mListener;
    private TextView filterDescription;

    /**
     * Preference key recording that the overlay was dismissed.
     */
    private String LIST_OVERLAY_ACKED = "list overlay acked";

    public static FilterVideoDisplayFragment getInstance() {
        if (mInstance == null) {
            mInstance = new FilterVideoDisplayFragment();
        }
        return mInstance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;

        // Only a context that implements VideoRefreshListener gets refresh callbacks; otherwise
        // onRefresh does nothing.
        if (context instanceof VideoRefreshListener) {
            mListener = (VideoRefreshListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new MediaRecyclerViewAdapter();
        shareDialog = new ShareDialog(this);
        // mContext comes from onAttach, which runs before onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Views and the context are dropped here, but the static instance itself stays.
        mContext = null;
        mListener = null;
        swipeRefreshLayout = null;
        overlay = null;
        filterDescription = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Views are looked up only when the base class returned one, and each view that is missing
        // is skipped.
        if (v != null) {

            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.filter_video_recycler_view);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.filter_video_swipe_refresh_layout);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
            }

            overlay = (ImageView) v.findViewById(R.id.filter_video_display_overlay);
            if (overlay != null) {
                overlay.setOnClickListener(this);
            }

            filterDescription = (TextView) v.findViewById(R.id.filter_description);
        }
        return v;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_video_display_fragment;
    }


    @Override
    public void onRefresh() {

        if (mListener != null)
            mListener.onRefresh();

    }

    /**
     * Needs the views from onCreateView, because swipeRefreshLayout and overlay are used without
     * null checks. Each item's minor analytics resource is its index, so the third item gets "2".
     */
    public void setData(MediaItem[] items, String filterDescrip) {

        List<MediaItem> list = new ArrayList<>();

        for (int i = 0; i < items.length; i++) {
            items[i].setResourceMajor(getAnalyticsMajorString());
            items[i].setResourceMinor(String.valueOf(i));
            list.add(items[i]);
        }

        adapter.setItems(list);
        adapter.notifyDataSetChanged();

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (!preferences.getBoolean(LIST_OVERLAY_ACKED, false)) {
            overlay.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(filterDescrip)) {
            if (filterDescription != null) {
                filterDescription.setText(filterDescrip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only a tap on the overlay hides it and stores the flag, so later setData calls leave it
        // hidden.
        if (v.getId() == overlay.getId()) {
            v.setVisibility(View.GONE);
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED, true).apply();
        }

    }

    /**
     * Implemented by the host activity, which answers a pull-to-refresh with its own refresh.
     */
    public interface VideoRefreshListener {
        void onRefresh();

    }
}
