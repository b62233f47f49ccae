/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * fully served here. A plain stand-in: ad views show nothing, every ad request ends in "no ad"
 * (the listener gets onAdFailedToLoad with ERROR_CODE_NO_FILL). Only the members the app calls.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    private AdSize[] adSizes;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null or empty sizes are taken here and leave the ad size as it was, unlike the real view,
     * which throws an IllegalArgumentException for them.
     */
    public void setAdSizes(AdSize... sizes) {
        this.adSizes = sizes;
        if (sizes != null && sizes.length > 0)
            setAdSize(sizes[0]);
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }
}
