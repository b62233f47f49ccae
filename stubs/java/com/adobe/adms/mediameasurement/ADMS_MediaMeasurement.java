/*
 * Stand-in for the old Adobe media measurement library com.adobe.adms.mediameasurement, which is
 * on no registry. Only the members the app calls; it records the media calls in CALLS (nothing is
 * sent anywhere).
 */
package com.adobe.adms.mediameasurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class ADMS_MediaMeasurement {

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static ADMS_MediaMeasurement instance;

    public Hashtable<String, Object> contextDataMapping;
    public String trackMilestones;
    public boolean segmentByMilestones;
    public String trackOffsetMilestones;
    public boolean segmentByOffsetMilestones;

    public static synchronized ADMS_MediaMeasurement sharedInstance() {
        if (instance == null)
            instance = new ADMS_MediaMeasurement();
        return instance;
    }

    public void open(String name, double length, String playerName) {
        CALLS.add("open " + name + " " + length + " " + playerName);
    }

    public void play(String name, double offset) {
        CALLS.add("play " + name + " " + offset);
    }

    public void stop(String name, double offset) {
        CALLS.add("stop " + name + " " + offset);
    }

    public void close(String name) {
        CALLS.add("close " + name);
    }
}
