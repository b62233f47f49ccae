/*
 * Orders RoundedIndex items by input index, smallest first, using Kotlin's compareValues; any
 * other element type fails the cast.
 */
package com.torsano.home2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AscendingByFirstComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((RoundedIndex) a).getInputIndex(), ((RoundedIndex) b).getInputIndex());
    }
}
