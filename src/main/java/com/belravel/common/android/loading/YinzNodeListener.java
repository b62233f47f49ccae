/*
 * Three callbacks with no return value; LoadingFragment implements this and relays each call to
 * its host activity when that activity implements it too.
 */
package com.belravel.common.android.loading;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * Told by YinzNodeHandler what a loaded YinzNode says about the market, the venue and the ad source.
 */
public interface YinzNodeListener {
    void onMarketStatusUpdate();
    void onVenueStatusUpdate();
    void setAdSource(YinzMenuActivity.AdSource source);
}
