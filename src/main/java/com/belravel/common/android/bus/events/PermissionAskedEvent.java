/*
 * Names the permission being requested in one immutable field, set by the constructor and returned
 * unchanged by getPermissionType.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when the app asks the user for a permission.
 */
public class PermissionAskedEvent {
    public final String permissionType;

    public PermissionAskedEvent(String permissionType) {
        this.permissionType = permissionType;
    }

    public String getPermissionType() {
        return permissionType;
    }
}
