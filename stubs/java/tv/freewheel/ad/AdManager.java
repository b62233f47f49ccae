/*
 * Stands in for the FreeWheel ad SDK (tv.freewheel.ad, not on Maven Central) with what com/pelrero calls:
 * a request completes at once with no ad slots, so the content video plays.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

public final class AdManager implements IAdManager {
    private static AdManager instance;
    private int networkId;

    private AdManager() {
    }

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    @Override
    public void setNetwork(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext();
    }
}
