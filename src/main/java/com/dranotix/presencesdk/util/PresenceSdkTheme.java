/*
 * Immutable holder of one colour int, fixed at construction.
 */
package com.dranotix.presencesdk.util;

/**
 * The text colour drawn on the branding colour.
 */
public class PresenceSdkTheme {
    private final int mColor;

    public PresenceSdkTheme(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
