/*
 * Immutable, serializable pairing of a display label with a typed value. toString returns the
 * label, so ListSelectionPopup shows the label when it is given no labels list.
 */
package com.belravel.common.android.util;

import java.io.Serializable;

/**
 * A label and the value it stands for (pick lists, request parameters).
 */
public class KeyValuePair<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final T value;

    public KeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key;
    }
}
