/*
 * Tests, searches and filters a collection with an IPredicate, in the collection's iteration
 * order. The test and search helpers stop at the first element that decides the result.
 */
package com.dranotix.servos.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

// Functional predicate functions
public final class Predicates {

    private Predicates() {}

    public interface IPredicate<T> {

        boolean apply(T t);

    }

    public static <T> boolean all(Collection<T> collection, IPredicate<T> predicate) {
        for (T t : collection) {
            if (!predicate.apply(t)) {
                return false;
            }
        }
        // On an empty collection, all returns true while any returns false.
        return true;
    }

    public static <T> boolean any(Collection<T> collection, IPredicate<T> predicate) {
        for (T t : collection) {
            if (predicate.apply(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match and throws NoSuchElementException when none matches, whereas the
     * three-argument overload returns the given default instead.
     */
    public static <T> T find(Collection<T> collection, IPredicate<T> predicate)
            throws NoSuchElementException
    {
        for (T t : collection) {
            if (predicate.apply(t)) {
                return t;
            }
        }
        throw new NoSuchElementException("Expected predicate to be satisfied");
    }

    public static <T> T find(Collection<T> collection, IPredicate<T> predicate, T defaultValue) {
        for (T t : collection) {
            if (predicate.apply(t)) {
                return t;
            }
        }
        return defaultValue;
    }

    public static <T> Collection<T> filter(Collection<T> collection, IPredicate<T> predicate) {
        // Builds a new ArrayList that keeps matching elements in order, duplicates included, and
        // leaves the input untouched.
        Collection<T> result = new ArrayList<T>();
        for (T t : collection) {
            if (predicate.apply(t)) {
                result.add(t);
            }
        }
        return result;
    }

}
