/*
 * Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which is not
 * served on Maven Central here. Only the members the app calls; nothing is sent anywhere: what the
 * app tracks is kept in memory (MobileCore.TRACKED) so a run or test can read it.
 */
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Media {

    public enum MediaType { Video, Audio }

    public enum Event { AdBreakStart, AdBreakComplete, AdStart, AdComplete, AdSkip, ChapterStart, ChapterComplete, ChapterSkip, SeekStart, SeekComplete, BufferStart, BufferComplete, BitrateChange }

    public static void registerExtension() throws InvalidInitException {
    }

    public static MediaTracker createTracker() {
        return createTracker(null);
    }

    /**
     * The config map is ignored and every tracker is a new RecordingTracker, unlike the real SDK,
     * which applies the config to the tracker it makes.
     */
    public static MediaTracker createTracker(Map<String, Object> config) {
        return new RecordingTracker();
    }

    public static HashMap<String, Object> createMediaObject(String name, String id, double length, String streamType, MediaType mediaType) {
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("media.name", name);
        m.put("media.id", id);
        m.put("media.length", length);
        m.put("media.streamtype", streamType);
        m.put("media.type", mediaType);
        return m;
    }

    public static HashMap<String, Object> createAdObject(String name, String id, long position, double length) {
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("media.ad.name", name);
        m.put("media.ad.id", id);
        m.put("media.ad.podPosition", position);
        m.put("media.ad.length", length);
        return m;
    }

    /** Keeps the calls it gets, in order. */
    public static class RecordingTracker implements MediaTracker {
        public final List<String> calls = new ArrayList<String>();
        public double playhead;

        public void trackSessionStart(Map<String, Object> mediaInfo, Map<String, String> contextData) { calls.add("sessionStart " + mediaInfo); }
        public void trackSessionEnd() { calls.add("sessionEnd"); }
        public void trackPlay() { calls.add("play"); }
        public void trackPause() { calls.add("pause"); }
        public void trackComplete() { calls.add("complete"); }
        public void updateCurrentPlayhead(double time) { playhead = time; }
        public void trackEvent(Event event, Map<String, Object> info, Map<String, String> data) { calls.add("event " + event); }
    }
}
