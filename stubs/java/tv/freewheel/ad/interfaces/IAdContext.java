/*
 * Stands in for the FreeWheel ad SDK (tv.freewheel.ad, not on Maven Central) with what com/pelrero calls:
 * a request completes at once with no ad slots, so the content video plays.
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

public interface IAdContext {
    void setActivity(Activity activity);

    void registerVideoDisplayBase(ViewGroup base);

    void addEventListener(String type, IEventListener listener);

    IConstants getConstants();

    ArrayList<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    void setVideoState(IConstants.VideoState state);

    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);

    void dispose();
}
