/*
 * Parses one personalization node into its Id attribute and one Slide per Slide child of a Slides
 * wrapper, in document order.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One personalization of PERSONALIZATIONS_CONFIG: slides of items the user picks from.
 */
public class Personalization {
    private final String id;
    private final ArrayList<Slide> slides = new ArrayList<>();

    public Personalization(Node node) {
        id = node.getAttributeWithName("Id");
        for (Node slideNode : node.getChildWithName("Slides").getChildrenWithName("Slide")) {
            slides.add(new Slide(slideNode));
        }
    }

    public String getId() {
        return id;
    }

    public Slide getFirstSlide() {
        // Returns null when the wrapper held no slides.
        return slides.isEmpty() ? null : slides.get(0);
    }

    /**
     * A linear search that returns the first slide with that name, or null. name must be non-null,
     * because equals is called on it.
     */
    public Slide getSlideByName(String name) {
        for (Slide slide : slides) {
            if (name.equals(slide.getName())) {
                return slide;
            }
        }
        return null;
    }

    public ArrayList<Slide> getSlides() {
        return slides;
    }
}
