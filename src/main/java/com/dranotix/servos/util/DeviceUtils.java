/*
 * Treats the device as an emulator only when the build product name exactly matches one of a fixed
 * set of names; any other product returns false.
 */
package com.dranotix.servos.util;

import android.os.Build;

/**
 * Utility functions related to the device specifically
 */
public final class DeviceUtils {

    private DeviceUtils() {}

    public static boolean isEmulator() {
        switch (Build.PRODUCT) {
            case "sdk_google_phone_x86":
            case "sdk_x86":
            case "google_sdk":
            case "vbox86p":
            case "sdk_phone_x86":
            case "sdk":
                return true;
            default:
                return false;
        }
    }
}
