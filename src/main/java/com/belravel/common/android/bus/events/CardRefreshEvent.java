/*
 * Carries one immutable card position, set by the constructor and returned by getPosition; no
 * range check is made.
 */
package com.belravel.common.android.bus.events;

/**
 * Asks the card list to refresh the card at a position.
 */
public class CardRefreshEvent {
    public final int position;

    public CardRefreshEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
