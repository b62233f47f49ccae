/*
 * Plain holder of one emoji's id and URL, Serializable with no checks on either.
 */
package com.belravel.nbamoji;

import java.io.Serializable;

/**
 * One emoji of a category: its id and image URL.
 */
public class Emoji implements Serializable {
    public String id;
    public String url;
}
