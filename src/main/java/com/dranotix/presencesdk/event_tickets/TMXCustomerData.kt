/*
 * Holds a customer's reference number and an optional title, name and surname, which
 * getDisplayName joins into one uppercase string.
 */
package com.dranotix.presencesdk.event_tickets

data class TMXCustomerData(
    val customerReferenceNumber: String?,
    val customerDisplayName: CustomerDisplayName?
) {
    data class CustomerDisplayName(
        val title: String?,
        val name: String?,
        val surname: String?
    ) {
        /**
         * Null parts become empty text but the dot and spaces stay, so a null title with name ann
         * and surname lee gives ". ANN LEE".
         */
        fun getDisplayName() =
            "${title?.uppercase() ?: ""}. ${name?.uppercase() ?: ""} ${surname?.uppercase() ?: ""}"
    }
}
