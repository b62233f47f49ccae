package com.belravel.integrations.ticketmaster.analytics.events;

/**
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
public class AnalyticsEventTMPresenceTicketScreenShown { }
