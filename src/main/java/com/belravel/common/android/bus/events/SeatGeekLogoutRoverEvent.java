package com.belravel.common.android.bus.events;

/**
 * Posted when the user signs out of the SeatGeek ticket account.
 */
public class SeatGeekLogoutRoverEvent {
}
