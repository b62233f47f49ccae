/*
 * Single-method conversion from a value of type F to one of type T.
 */
package com.dranotix.voltron.internal;

/**
 * Turns a network answer into the data a caller gets.
 */
public interface DataMapper<F, T> {
    T map(F from);
}
