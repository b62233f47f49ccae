/*
 * Starts with an empty icons list, so a manifest without icons has no emoji.
 */
package com.belravel.nbamoji;

import java.util.ArrayList;

/**
 * The JSON of one category: its emoji ("icons").
 */
public class CategoryManifest {
    public ArrayList<Emoji> icons = new ArrayList<>();
}
