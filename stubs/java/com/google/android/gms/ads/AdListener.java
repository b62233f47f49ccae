/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * fully served here. A plain stand-in: ad views show nothing, every ad request ends in "no ad"
 * (the listener gets onAdFailedToLoad with ERROR_CODE_NO_FILL). Only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdImpression() {}
}
