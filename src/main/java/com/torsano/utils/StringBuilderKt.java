/*
 * Appends a string and then a character to the builder and returns everything it now holds.
 */
package com.torsano.utils;

public final class StringBuilderKt {
    public static String appendWithChar(StringBuilder builder, String str, char c) {
        builder.append(str);
        builder.append(c);
        return builder.toString();
    }
}
