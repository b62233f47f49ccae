/*
 * Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which is not
 * served on Maven Central here. Only the members the app calls; nothing is sent anywhere: what the
 * app tracks is kept in memory (MobileCore.TRACKED) so a run or test can read it.
 */
package com.adobe.marketing.mobile;

import java.util.Map;

public interface MediaTracker {
    void trackSessionStart(Map<String, Object> mediaInfo, Map<String, String> contextData);
    void trackSessionEnd();
    void trackPlay();
    void trackPause();
    void trackComplete();
    void updateCurrentPlayhead(double time);
    void trackEvent(Media.Event event, Map<String, Object> info, Map<String, String> data);
}
