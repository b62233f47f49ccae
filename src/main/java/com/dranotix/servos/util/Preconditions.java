/*
 * Throws an unchecked RuntimeException with a message when a condition is false or a reference is
 * null. The one-argument overloads supply a generic message.
 */
package com.dranotix.servos.util;

public final class Preconditions {

    private Preconditions() {}

    public static void check(boolean isValid) {
        check(isValid, "Assertion failed");
    }

    public static void check(boolean isValid, String message) {
        if (!isValid) {
            throw new RuntimeException(message);
        }
    }

    public static void checkNotNull(Object object) {
        checkNotNull(object, "Precondition checkNotNull() failed");
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new RuntimeException(message);
        }
    }

}
