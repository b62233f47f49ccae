package com.belravel.loyalty.events

import com.belravel.loyalty.model.achievement.RequirementAction

/**
 * Client events are reported as LoyaltyReportEvents.
 * The name of the event can be accessed through the event property.
 * The additionalParameters property contains additional information about this event.
 */
class LoyaltyReportEvent(val event: RequirementAction, additionalParams: MutableMap<String, String>) {
    /**
     * The caller's map is stored as given, not copied, so later changes by either side are seen by
     * both.
     */
    val additionalParameters: MutableMap<String, String> = additionalParams

    /**
     * Starts with an empty mutable map so parameters can be added after construction.
     */
    constructor(event: RequirementAction) : this(event, mutableMapOf())
}
