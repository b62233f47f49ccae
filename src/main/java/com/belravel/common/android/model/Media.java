package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media page: its MediaSection children in document order, and the UnavailableText shown when
 * they hold no item.
 */
public class Media implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<MediaSection> mediaSections;
    public String unavailable;

    public Media(Node node) {
        mediaSections = new ArrayList<>();
        for (Node section : node.getChildrenWithName("MediaSection")) {
            mediaSections.add(new MediaSection(section));
        }
        unavailable = node.getTextForChild("UnavailableText");
    }
}
