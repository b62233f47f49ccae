/*
 * Pairs a row kind with an optional message; the one-argument constructor leaves message null, so
 * check type before reading message.
 */
package com.belravel.nba.mobile.messages;

/**
 * One row of the inbox list: a message to open, a message to remove (edit mode), or the
 * "no messages" placeholder.
 */
public class MessageRow {

    public enum Type {
        MESSAGE,
        REMOVE,
        NONE
    }

    public final Type type;
    public final Message message;

    public MessageRow(Message message, Type type) {
        this.message = message;
        this.type = type;
    }

    public MessageRow(Type type) {
        this(null, type);
    }
}
