/*
 * Stands in for the FreeWheel ad SDK (tv.freewheel.ad, not on Maven Central) with what com/pelrero calls:
 * a request completes at once with no ad slots, so the content video plays.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

final class AdContext implements IAdContext {
    private final IConstants constants = new Constants();
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private IConstants.VideoState videoState;

    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void registerVideoDisplayBase(ViewGroup base) {
    }

    @Override
    public void addEventListener(String type, IEventListener listener) {
        listeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
    }

    @Override
    public IConstants getConstants() {
        return constants;
    }

    @Override
    public ArrayList<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
        return new ArrayList<>();
    }

    @Override
    public void setVideoState(IConstants.VideoState state) {
        videoState = state;
    }

    /** No ad server here: the request completes with no slots. */
    @Override
    public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
        final String type = constants.EVENT_REQUEST_COMPLETE();
        IEvent event = () -> type;
        for (IEventListener l : new ArrayList<>(listeners.getOrDefault(type, new ArrayList<>()))) l.run(event);
    }

    @Override
    public void dispose() {
        listeners.clear();
    }
}
