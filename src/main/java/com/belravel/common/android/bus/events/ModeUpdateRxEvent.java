package com.belravel.common.android.bus.events;

/**
 * Posted on "MODE_UPDATE_BUS" when the app modes have been loaded or changed.
 */
public class ModeUpdateRxEvent {
}
