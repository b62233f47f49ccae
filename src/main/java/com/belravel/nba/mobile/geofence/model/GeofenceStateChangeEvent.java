/*
 * An immutable value: both fields are final and set once in the constructor, so no subscriber can
 * reassign them.
 */
package com.belravel.nba.mobile.geofence.model;

/**
 * Posted on the RxBus when the device enters (enable) or leaves a geofence, once for each active
 * state of that geofence.
 */
public class GeofenceStateChangeEvent {
    public final boolean enable;
    public final YCGeofenceState state;

    public GeofenceStateChangeEvent(boolean enable, YCGeofenceState state) {
        this.enable = enable;
        this.state = state;
    }
}
