/*
 * Hosts a two-tab pager and fetches inline ads for the fragments inside it to display. onCreate
 * links the TabLayout to a ViewPager backed by SchedulePagerAdapter. onResume requests ads on an
 * IO thread and hands each non-empty result to every registered consumer on the main thread. The
 * most recent non-empty ad set is cached, so a consumer that registers later receives it straight
 * away.
 */
package com.belravel.nba.mobile.schedulearchive;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Schedule screen.
 *
 * Activity that hosts the {@link ScheduleArchiveGamesFragment} and {@link ScheduleArchiveArchiveFragment}.
 */
public class ScheduleArchiveScheduleActivity extends YinzMenuActivity implements InlineAdsProvider {

    /**
     * The last non-empty ad set received. It is null until the first one arrives, and null or
     * empty results never overwrite it.
     */
    private AdsData.InlineAds inlineAds;
    /**
     * Consumers kept in registration order, with no duplicates.
     */
    private ArrayList<InlineAdConsumer> inlineAdConsumers = new ArrayList<>();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedulearchive_schedule);
        setTitle(getString(R.string.schedule));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SchedulePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is called on every resume and is never unsubscribed. Results are delivered on the
        // main thread, where consumers register and unregister and take setAdData.
        AdService.getInlineAdsObservable("SCHED_T", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdsData.InlineAds>() {
                    @Override
                    public void call(AdsData.InlineAds ads) {
                        DLog.v("INLINES", "In fragment onInlineAdsReceived");
                        // A null or empty result is ignored, so consumers keep the ads they
                        // already have.
                        if (ads == null || ads.isEmpty()) return;

                        inlineAds = ads;

                        // Every current consumer gets the same ad set, in registration order.
                        for (InlineAdConsumer inlineAdConsumer : inlineAdConsumers) {
                            DLog.v("INLINES", "settings ads on  " + inlineAdConsumer);

                            inlineAdConsumer.setAdData(inlineAds);
                        }
                    }
                });
    }

    @Override
    public void registerInlineAdsConsumer(InlineAdConsumer inlineAdConsumer) {
        DLog.v("INLINES", "registering " + inlineAdConsumer);

        // Registering the same consumer twice does nothing, so it is not handed the same ads twice
        // in one delivery.
        if (!inlineAdConsumers.contains(inlineAdConsumer)) {
            DLog.v("INLINES", "adding " + inlineAdConsumer);

            inlineAdConsumers.add(inlineAdConsumer);

            // A consumer that registers after ads have arrived gets the cached set at once instead
            // of waiting for the next resume.
            if (inlineAds != null) {
                DLog.v("INLINES", "setting ads on  " + inlineAdConsumer);
                inlineAdConsumer.setAdData(inlineAds);
            } else {
                DLog.v("INLINES", "no ads to set on  " + inlineAdConsumer);
            }
        }
    }

    @Override
    public void unregisterInlineAdsConsumer(InlineAdConsumer inlineAdConsumer) {
        DLog.v("INLINES", "unegistering " + inlineAdConsumer);

        // Removing a consumer that was never registered is a no-op.
        if (inlineAdConsumers.contains(inlineAdConsumer)) {
            inlineAdConsumers.remove(inlineAdConsumer);
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SCHED_ARCHIVE";
    }
}
