/*
 * Turns resale posting items into EventTicket rows, one for each posting that has tickets and
 * whose first ticket is not AVAILABLE. Every field comes from the posting's first ticket. A
 * posting with several tickets gets a seat range and no barcode, render or transfer data. A
 * posting with one ticket copies those fields as well. The NOT AVAILABLE status is reported as
 * POSTED.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem

private const val AVAILABLE_POSTING_STATUS = "AVAILABLE"
private const val NOT_AVAILABLE_POSTING_STATUS = "NOT AVAILABLE"
private const val POSTED_POSTING_STATUS = "POSTED"

class TicketPostingMapper {
    fun map(postingItemList: List<TmxPostingItem>): MutableList<EventTicket> {
        val eventTicketList = mutableListOf<EventTicket>()
        for (postingItem in postingItemList) {
            // A posting whose ticket list is null or empty adds nothing to the result.
            val postedTicketsList = postingItem.tickets ?: continue
            if (postedTicketsList.isEmpty()) continue
            val firstPostedTicket = postedTicketsList[0]
            // The first ticket's status decides for the whole posting, so the other tickets'
            // statuses are never checked.
            if (AVAILABLE_POSTING_STATUS == firstPostedTicket?.postingStatus) {
                continue
            }
            val eventTicket = EventTicket().apply {
                mPostingId = postingItem.postingId
                mPosting = TmxPostingItem(postingItem)
                mSectionLabel = firstPostedTicket.sectionLabel
                mRowLabel = firstPostedTicket.rowLabel
                mOrderId = firstPostedTicket.orderId
                mTicketType = firstPostedTicket.ticketType
                firstPostedTicket.postingId?.let { mPostingId = it }
                mTicketPrice = firstPostedTicket.ticketPrice
                mIsHostTicket = firstPostedTicket.isHostTicket
                mTicketId = firstPostedTicket.ticketId
                mSeatPostingId = firstPostedTicket.seatPostingId
                if (postedTicketsList.size > 1) {
                    // The range joins the first and the last ticket's seat labels in list order,
                    // so tickets seated 5, 6 and 7 give "5-7".
                    mSeatLabel =
                        "${firstPostedTicket.seatLabel}-${postedTicketsList[postedTicketsList.size - 1].seatLabel}"
                } else {
                    mSeatLabel = firstPostedTicket.seatLabel
                    setBarcode(firstPostedTicket.barcode)
                    setBarcodeUrl(firstPostedTicket.barcodeUrl)
                    mRenderStatus = firstPostedTicket.renderStatus
                    mTransferStatus = firstPostedTicket.transferStatus
                }
                // Only this exact status is renamed; any other status, including null, is copied
                // unchanged.
                mPostingStatus = if (NOT_AVAILABLE_POSTING_STATUS == firstPostedTicket.postingStatus)
                    POSTED_POSTING_STATUS
                else firstPostedTicket.postingStatus
            }
            eventTicketList.add(eventTicket)
        }
        return eventTicketList
    }
}
