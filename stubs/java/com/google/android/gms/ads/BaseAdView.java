/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * fully served here. A plain stand-in: ad views show nothing, every ad request ends in "no ad"
 * (the listener gets onAdFailedToLoad with ERROR_CODE_NO_FILL). Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    /** No ad service here: the request is kept and the listener is told there is no ad. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show.", "com.google.android.gms.ads"));
            }
        });
    }

    /**
     * Pause and resume do nothing here, and destroy only drops the listener; the real view pauses,
     * resumes and frees its loaded ad.
     */
    public void pause() {}

    public void resume() {}

    public void destroy() {
        adListener = null;
    }
}
