package com.belravel.common.android.bus.events;

/**
 * Posted on "MODE_UPDATE_BUS" to have the menu downloaded again.
 */
public class NetworkMenuReloadRequested {
}
