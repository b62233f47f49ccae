/*
 * Called as an ad appears on screen and again as it leaves.
 */
package com.belravel.common.android.ads;

/**
 * Told when an ad starts and stops being shown (to count its view).
 */
public interface AdVisibilityListener {
    void onAdShown(AdsData.Ad ad);
    void onAdGone(AdsData.Ad ad);
}
