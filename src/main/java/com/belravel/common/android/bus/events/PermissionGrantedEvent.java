/*
 * Pairs a permission type with whether the user granted it; both fields are immutable, set once by
 * the constructor and mirrored by getters.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted with the user's answer to a permission request.
 */
public class PermissionGrantedEvent {
    public final boolean granted;
    public final String permissionType;

    public PermissionGrantedEvent(boolean granted, String permissionType) {
        this.granted = granted;
        this.permissionType = permissionType;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getPermissionType() {
        return permissionType;
    }
}
