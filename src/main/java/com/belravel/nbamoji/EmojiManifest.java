/*
 * Starts with an empty category list; EmojiSelectionActivity adds one tab per entry.
 */
package com.belravel.nbamoji;

import java.util.ArrayList;

/**
 * The emoji manifest JSON: the categories to show, in order.
 */
public class EmojiManifest {
    public ArrayList<Category> categories = new ArrayList<>();
}
