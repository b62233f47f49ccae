package com.belravel.loyalty.events

/**
 * Server actions are reported over LoyaltyReportServerAction instances.
 * The name of the action can be accessed through the "event" property.
 * The "additionalParameters" property contains additional information about this event stored as key-value pairs.
 */
class LoyaltyReportServerAction(val event: String, additionalParams: MutableMap<String, String>) {
    /**
     * Holds the caller's map itself, so edits made after construction show through this property.
     */
    val additionalParameters: MutableMap<String, String> = additionalParams

    /**
     * Begins with an empty mutable map that callers may fill in later.
     */
    constructor(event: String) : this(event, mutableMapOf())
}
