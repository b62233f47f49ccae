package com.belravel.nba.mobile.messagecentre;

/**
 * Posted on the RxBus when a message is added to the message cache.
 */
public class MessageCacheChangedEvent {
}
