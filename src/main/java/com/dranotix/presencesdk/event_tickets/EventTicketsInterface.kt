/*
 * Contract for reporting soft keyboard size and banner visibility.
 */
package com.dranotix.presencesdk.event_tickets

interface EventTicketsInterface {
    fun calcSoftKeyboardSize(): Int
    fun isAddToPhoneBannerDisplayed(): Boolean
}
