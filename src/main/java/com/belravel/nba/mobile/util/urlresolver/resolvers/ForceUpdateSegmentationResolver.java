/*
 * Handles "SEGMENTATION_REFRESH" purely as a side effect: it asks BelravelAccountManager to force
 * a segmentation token refresh and returns null, so no screen opens.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;

public class ForceUpdateSegmentationResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The URL and context are ignored, so every matching link triggers the same refresh.
        BelravelAccountManager.forceRefreshSegmentationToken();
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "SEGMENTATION_REFRESH" };
    }
}
