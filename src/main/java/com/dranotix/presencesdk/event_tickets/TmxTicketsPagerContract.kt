/*
 * Each action takes no arguments, so an implementation works from state it already holds.
 */
package com.dranotix.presencesdk.event_tickets

/**
 * What the tickets pager's action buttons ask of their presenter.
 */
interface TmxTicketsPagerContract {
    interface Presenter {
        fun startTransfer()
        fun startResale()
        fun experienceBtnClick()
        fun onMoreOptionsTapped()
    }
}
