package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the RxBus when profile or segmentation changes call for the card lists to reload.
 */
public class ForceRefreshCardsListEvent {
}
