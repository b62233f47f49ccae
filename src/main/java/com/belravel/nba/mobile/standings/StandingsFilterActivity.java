/*
 * Hosts the standings filter fragment and supplies it with inline ads. onCreate commits the
 * fragment and requests ads for this screen's analytics key on an IO thread. The result is handled
 * on the main thread. Received ads are stored and pushed to every registered consumer. A consumer
 * that registers later gets the stored ads right away.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.standings.fragment.StandingsFilterFragment;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StandingsFilterActivity extends YinzMenuActivity implements InlineAdsProvider {

    /**
     * Consumers in registration order, each held once. Only main-thread code reads or changes this
     * list.
     */
    private ArrayList<InlineAdConsumer> inlineAdConsumers = new ArrayList<>();
    /**
     * Stays null until a non-empty ad set arrives, so late consumers receive ads only after one
     * has been stored.
     */
    private AdsData.InlineAds inlineAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standings_filter);
        setTitle(getString(R.string.standings));
        // Using replace puts a new StandingsFilterFragment in the container even if one is already
        // there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, StandingsFilterFragment.newInstance())
                .commit();

        // Ads are delivered on the main thread, where the consumer list and inlineAds field are
        // also touched on registration.
        AdService.getInlineAdsObservable(getAnalyticsMajorString(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdsData.InlineAds>() {
                    @Override
                    public void call(AdsData.InlineAds inlineAds) {
                        DLog.v("INLINES", "In fragment onInlineAdsReceived");
                        // Null or empty results are ignored, so any earlier stored ads and the
                        // consumers' current data stay as they are.
                        if (inlineAds == null) {
                            return;
                        }

                        if (inlineAds.isEmpty()) {
                            return;
                        }

                        StandingsFilterActivity.this.inlineAds = inlineAds;

                        for (InlineAdConsumer consumer : inlineAdConsumers) {
                            DLog.v("INLINES", "settings ads on  " + consumer);
                            consumer.setAdData(inlineAds);
                        }

                    }
                });
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void registerInlineAdsConsumer(InlineAdConsumer consumer) {
        DLog.v("INLINES", "registering " + consumer);

        // A consumer that is already registered is skipped and does not get the ads a second time.
        if (!inlineAdConsumers.contains(consumer)) {
            DLog.v("INLINES", "adding " + consumer);
            inlineAdConsumers.add(consumer);

            // Covers consumers that register after the ads have arrived. Those that register
            // earlier get the ads from the subscription callback.
            if (inlineAds != null) {
                DLog.v("INLINES", "setting ads on  " + consumer);
                consumer.setAdData(inlineAds);
            } else {
                DLog.v("INLINES", "no ads to set on  " + consumer);
            }
        }
    }

    @Override
    public void unregisterInlineAdsConsumer(InlineAdConsumer consumer) {

        DLog.v("INLINES", "unegistering " + consumer);

        // Removing an unknown consumer does nothing, and any ads it already received are left in
        // place.
        if (inlineAdConsumers.contains(consumer)) {
            inlineAdConsumers.remove(consumer);
        }
    }
}
