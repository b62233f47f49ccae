/*
 * Shows fragment pages in a ViewPager linked to a TabLayout. Subclasses supply the pager adapter
 * and choose whether the tabs are built in populateViews or later in populate. The selected page
 * index lives in currentPosition. It is saved and restored when the activity is recreated, updated
 * on each page change, and read by the analytics getters to ask the current fragment for its
 * strings. A page change refreshes the ad and analytics, while a tab selection records the tab
 * title and tells an optional listener.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;

import java.util.HashMap;

public abstract class TabSegmentedLoadingActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {

    CustomOnclickListener mListener;

    private static final String BUNDLE_CURRENT_POSITION = "BUNDLE_CURRENT_POSITION";

    protected int currentPosition = 0;
    /**
     * A value of -1 means no starting page; any value above -1 set before initTabs runs makes the
     * pager scroll to that page.
     */
    protected int startingPosition = -1;

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected FragmentStatePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            // Falls back to page 0 when the saved bundle lacks the key.
            currentPosition = savedInstanceState.getInt(BUNDLE_CURRENT_POSITION, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
        bundle.putInt(BUNDLE_CURRENT_POSITION, currentPosition);
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(this.getLayoutId());
        viewPager = (ViewPager) findViewById(R.id.tab_segmented_viewpager);
        // Returning false never consumes the touch, so the pager still handles swipes.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Must be set before the ad and analytics calls below, because the analytics
                // getters read currentPosition to pick the fragment.
                currentPosition = position;
                updateAd();
                loadedAdobeExtraVarsReady(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_segmented_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    registerTabChange(tab.getText().toString());
                }
                if(mListener != null){
                    // Passes the selected tab's index and title to the listener set through
                    // setOnMoreButtonClickedListener.
                    mListener.customOnClick(tab.getPosition(), (String) tab.getText());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The selected text and the indicator use the configured primary color, and unselected
        // text is gray; Color.parseColor throws if the config string is not a valid color.
        int primaryColorInt = Color.parseColor(BaseConfig.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(primaryColorInt);
        tabLayout.setTabTextColors(Color.parseColor("#757575"), primaryColorInt);

        // When the tabs depend on a web call, they are built in populate instead.
        if (!createsTabsFromWebCall()) {
            initTabs();
        }
    }

    public void setOnMoreButtonClickedListener(CustomOnclickListener customOnclickListener){
        mListener = customOnclickListener;
    }

    private void initTabs(){
        adapter = this.getFragmentPagerAdapter();
        try {
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            if (startingPosition > -1){
                viewPager.setCurrentItem(startingPosition, true);
            }
        }catch (IllegalStateException | NullPointerException ignored){
            // tabs could not be set up; skip ad and analytics updates
            return;
        }
        // Reached only when pager setup succeeded.
        updateAd();
        loadedAdobeExtraVarsReady();
    }

    public void moveToTabPosition(int i){
        viewPager.setCurrentItem(i);
    }

    @Override
    protected void populate() {
        super.populate();
        if (createsTabsFromWebCall()) {
            initTabs();
        }
    }

    protected abstract FragmentStatePagerAdapter getFragmentPagerAdapter();
    protected abstract boolean createsTabsFromWebCall();

    /**
     * An overriding layout must still contain tab_segmented_viewpager and tab_segmented_tabs,
     * which populateViews looks up by id.
     */
    protected int getLayoutId(){
        return R.layout.tab_segmented_activity;
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    public String getAnalyticsMajorString() {
        if (adapter != null) {
            // instantiateItem returns the existing fragment for the position or creates it, and
            // the cast requires every adapter page to be a YinzSupportFragment. A resource of 0
            // means the page has no major string, so the superclass value is used.
            YinzSupportFragment yinzFrag = (YinzSupportFragment) adapter.instantiateItem(viewPager, currentPosition);
            int majorResource = yinzFrag.getAnalyticsMajorResource();
            if (majorResource != 0) {
                return getResources().getString(majorResource);
            }
        }
        return super.getAnalyticsMajorString();
    }

    @Override
    public String getAnalyticsMinorString() {
        if (adapter != null) {
            YinzSupportFragment yinzFrag = (YinzSupportFragment) adapter.instantiateItem(viewPager, currentPosition);
            return yinzFrag.getAnalyticsMinorString();
        } else {
            return super.getAnalyticsMinorString();
        }
    }

    public interface CustomOnclickListener{
        void customOnClick(int position, String title);
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
       // Adds no extra analytics variables and returns a new empty map on each call.
       return new HashMap<>();
    }
}
