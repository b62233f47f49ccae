/*
 * Holds the id and display name of one emoji category, Serializable so it can be passed whole.
 */
package com.belravel.nbamoji;

import java.io.Serializable;

/**
 * One emoji category of the emoji manifest; its emoji are at EmojiRecyclerViewFragment.BASE_URL + id.
 */
public class Category implements Serializable {
    public String id = "";
    public String name;
}
