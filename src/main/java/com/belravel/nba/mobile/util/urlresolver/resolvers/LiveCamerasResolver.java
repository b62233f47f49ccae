/*
 * Resolves LIVE_ANGLES and CAMS_LIVE links the same way, to the fenced camera selection screen
 * with no extras. parseYCUrl is skipped because no link field is read.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;

public class LiveCamerasResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[]{"LIVE_ANGLES", "CAMS_LIVE"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        return new Intent(context, FencedCameraSelectionActivity.class);
    }
}
