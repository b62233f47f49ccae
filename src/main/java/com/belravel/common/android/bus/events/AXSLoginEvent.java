/*
 * Immutable payload of an AXS sign-in, set once by the constructor; the linked Flash Seats member
 * travels as a nested value object with its own id and first name.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when the user signs in to the AXS ticket account: the AXS id and name, and the Flash Seats
 * member the account is linked to.
 */
public class AXSLoginEvent {
    public final String axsId;
    public final String firstName;
    public final FlashSeatsInfo flashSeatsInfo;

    public AXSLoginEvent(String axsId, String firstName, FlashSeatsInfo flashSeatsInfo) {
        this.axsId = axsId;
        this.firstName = firstName;
        this.flashSeatsInfo = flashSeatsInfo;
    }

    public static class FlashSeatsInfo {
        /**
         * memberID is a primitive int, so it can never be null.
         */
        public final int memberID;
        public final String firstName;

        public FlashSeatsInfo(int memberID, String firstName) {
            this.memberID = memberID;
            this.firstName = firstName;
        }
    }
}
