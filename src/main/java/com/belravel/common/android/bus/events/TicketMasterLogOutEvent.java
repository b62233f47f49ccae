package com.belravel.common.android.bus.events;

/**
 * Posted when the user signs out of the ticket wallet.
 */
public class TicketMasterLogOutEvent {
}
