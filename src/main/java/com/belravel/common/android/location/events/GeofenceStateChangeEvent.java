/*
 * Carries the direction of a geofence crossing and the affected state as immutable fields, set
 * once by the constructor and mirrored by getters.
 */
package com.belravel.common.android.location.events;

/**
 * Posted when the user enters or leaves a geofence whose state is active.
 */
public class GeofenceStateChangeEvent {
    public final boolean enable;
    public final com.belravel.common.android.location.YCGeofenceState state;

    /**
     * state is stored as given, with no null check.
     */
    public GeofenceStateChangeEvent(boolean enable, com.belravel.common.android.location.YCGeofenceState state) {
        this.enable = enable;
        this.state = state;
    }

    public boolean isEnable() {
        return enable;
    }

    public com.belravel.common.android.location.YCGeofenceState getState() {
        return state;
    }
}
