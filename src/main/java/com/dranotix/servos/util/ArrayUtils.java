/*
 * Converts boxed Long values, given as varargs or as a list, into a primitive long array, and
 * concatenates several typed arrays into one newly allocated array. The list overload copies into
 * an array and delegates to the varargs overload.
 */
package com.dranotix.servos.util;

import java.lang.reflect.Array;
import java.util.List;

// (Array)Utility functions
public final class ArrayUtils {

    private ArrayUtils() {}

    public static long[] toPrimitives(Long... longs) {
        long[] result = new long[longs.length];

        for (int i = 0; i < longs.length; i++) {
            // Auto-unboxing throws NullPointerException if any element is null.
            result[i] = longs[i];
        }

        return result;
    }

    public static long[] toPrimitives(List<Long> longs) {
        return toPrimitives(longs.toArray(new Long[longs.size()]));
    }

    public static <T> T[] combineArrays(Class<T> in, T[]... arrays) {
        int size = 0;
        for (T[] array : arrays) {
            if (array != null) {
                size += array.length;
            }
        }

        // The first pass sizes the result and skips null arrays, so lengths 2, null and 3 give a
        // length-5 array filled in argument order.
        T[] result = (T[]) Array.newInstance(in, size);
        int resultPos = 0;

        for (T[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, resultPos, array.length);
                resultPos += array.length;
            }
        }

        return result;
    }
}
