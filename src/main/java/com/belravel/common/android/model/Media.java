/*
 * Parses a media page node once, in the constructor: each MediaSection child becomes a
 * MediaSection in order, and then the two text children are read.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media page: its MediaSection children in document order, the UnavailableText shown when
 * they hold no item, and the HeaderImage shown above them (empty: the team logo is shown).
 */
public class Media implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<MediaSection> mediaSections;
    public String unavailable;
    public String headerImage;

    public Media(Node node) {
        mediaSections = new ArrayList<>();
        // A node with no MediaSection children leaves the list empty, never null.
        for (Node section : node.getChildrenWithName("MediaSection")) {
            mediaSections.add(new MediaSection(section));
        }
        unavailable = node.getTextForChild("UnavailableText");
        headerImage = node.getTextForChild("HeaderImage");
    }
}
