package com.torsano.math;

public final class MathUtils2 {
    // Adds two numbers, then multiplies by a third
    public static int addThenMultiply(int a, int b, int multiplier) {
        return (a + b) * multiplier;
    }
}
