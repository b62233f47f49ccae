/*
 * Builds one Message per Message child, in document order, and ignores other children; a node with
 * none gives an empty list.
 */
package com.belravel.nba.mobile.messages;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The messages of the inbox, in the order the server sends them.
 */
public class MessageData extends ArrayList<Message> {

    public MessageData(Node node) {
        for (Node child : node.getChildrenWithName("Message")) {
            add(new Message(child));
        }
    }
}
