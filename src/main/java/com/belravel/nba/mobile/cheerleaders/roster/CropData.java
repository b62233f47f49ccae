/*
 * Mutable, serializable rectangle of a thumbnail crop, with no checks that it fits the bitmap.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import java.io.Serializable;

/**
 * The part of a thumbnail bitmap to keep: origin and size in pixels.
 */
public class CropData implements Serializable {
    public int x;
    public int y;
    public int width;
    public int height;
}
