package com.torsano.error;

/**
 * Helpers for combining string hash codes.
 */
public final class HashUtils {
    // Adds an offset to the string's hash code, then multiplies the sum
    public static int hashCombine(String name, int offset, int multiplier) {
        return (name.hashCode() + offset) * multiplier;
    }
}
