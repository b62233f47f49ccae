/*
 * Declares a store of boolean flags and int values keyed by string id, with a clear operation.
 */
package com.torsano.ads;

import java.util.Map;

public interface StoryPrefs {
    void clear();

    Map<String, Boolean> getBooleanFlags();

    Map<String, Integer> getIntValues();

    void setBooleanValue(String id, boolean value);

    void setIntValue(String id, int value);
}
