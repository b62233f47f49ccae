/*
 * Has no fields or methods; an instance conveys only its own type.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceTransferAcceptedScreenShown { }
