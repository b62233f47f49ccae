/*
 * Immutable, serializable key and value pair with value equality, usable as a map key or set
 * element.
 */
package com.belravel.common.android.util;

import java.io.Serializable;

/**
 * Two values kept together: a key and its value.
 */
public class Pair<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair))
            return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        // Null-safe comparison of both parts; pairs with different type arguments compare by
        // contents only.
        return (key == null ? p.key == null : key.equals(p.key)) && (value == null ? p.value == null : value.equals(p.value));
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with 31 in line with equals: key hash 2 and value hash 5 give
        // 67, and nulls count as 0.
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
