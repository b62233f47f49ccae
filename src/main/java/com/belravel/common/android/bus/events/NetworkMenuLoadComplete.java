package com.belravel.common.android.bus.events;

/**
 * Posted when the menu downloaded from the server has been stored.
 */
public class NetworkMenuLoadComplete {
}
