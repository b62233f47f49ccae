/*
 * Orders RoundedIndex items by rounding difference with the larger value first; Kotlin's
 * compareValues does the comparison, and other element types fail the cast.
 */
package com.torsano.home2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DescendingBySecondComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // arguments swapped for descending order
        return ComparisonsKt.compareValues(((RoundedIndex) b).getRoundingDiff(), ((RoundedIndex) a).getRoundingDiff());
    }
}
