/*
 * Carries the push registration token and the device id as immutable fields, set once by the
 * constructor and returned unchanged by the two getters.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when the device is registered for push, with the token and the device id.
 */
public class PushNotificationRegistrationEvent {
    public final String registrationKey;
    public final String deviceId;

    /**
     * Token comes first and device id second; both are Strings, so swapped arguments still
     * compile.
     */
    public PushNotificationRegistrationEvent(String registrationKey, String deviceId) {
        this.registrationKey = registrationKey;
        this.deviceId = deviceId;
    }

    public String getRegistrationKey() {
        return registrationKey;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
