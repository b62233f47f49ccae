package com.belravel.common.android.bus.events;

/**
 * Event that is fired when a menu's main tabs have been fully loaded.
 */
public class MenuTabsLoadCompleteEvent {
}
