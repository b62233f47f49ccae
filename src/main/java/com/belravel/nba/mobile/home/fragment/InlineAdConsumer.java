/*
 * Receiving side of the inline-ads hand-off: a host passes its loaded ads to each consumer through
 * this one method.
 */
package com.belravel.nba.mobile.home.fragment;

import com.belravel.common.android.ads.AdsData;

/**
 * A list that takes the inline ads its host (an InlineAdsProvider) received.
 */
public interface InlineAdConsumer {
    void setAdData(AdsData.InlineAds inlineAds);
}
