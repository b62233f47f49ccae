/*
 * Holds the video preroll settings read from the ad config, as public fields that serialization
 * fills directly.
 */
package com.belravel.common.android.ads;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad server's video preroll settings (JSON config.preroll of AdsData): the ad unit and size,
 * how many plays pass between prerolls (per ad channel, else the default), the plays let through
 * at first, and whether the play counter is kept across sessions.
 */
public class PrerollConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ad_unit_id;
    public String size;
    /**
     * One play between prerolls unless a channel has its own entry.
     */
    public int default_interval = 1;
    /**
     * Starts empty rather than null, so a lookup never needs a null check on the map itself.
     */
    public Map<String, Integer> channel_interval = new HashMap<String, Integer>();
    public int initial_grace_period;
    public boolean persist_counter;
}
