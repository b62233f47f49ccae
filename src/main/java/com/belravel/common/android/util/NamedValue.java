/*
 * Mutable, serializable name and value pair. toString joins them, so name "page" with value
 * "Scores" prints as page=Scores.
 */
package com.belravel.common.android.util;

import java.io.Serializable;

/**
 * A name and its value, e.g. the analytics page name and the title it shows.
 */
public class NamedValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
