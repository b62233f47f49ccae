/*
 * Declares a map of integer counts keyed by string id, with a reset.
 */
package com.torsano.ads;

import java.util.Map;

public interface CounterStore {
    void reset();

    Map<String, Integer> getCounts();

    void setCount(String id, int value);
}
