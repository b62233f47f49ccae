package com.dranotix.presencesdk.event_tickets

/**
 * The tickets screen used when ConfigManager.enableNewTicketsScreen is off; it shows the same
 * ticket pipeline as EventTicketsView.
 */
class TmxEventTicketsView : EventTicketsView()
