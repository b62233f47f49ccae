/*
 * Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which is not
 * served on Maven Central here. Only the members the app calls; nothing is sent anywhere: what the
 * app tracks is kept in memory (MobileCore.TRACKED) so a run or test can read it.
 */
package com.adobe.marketing.mobile;

public class Analytics {
    public static void registerExtension() throws InvalidInitException {
    }

    /** No Adobe service here: the ids are unknown (null). */
    public static void getTrackingIdentifier(AdobeCallback<String> callback) {
        if (callback != null) callback.call(null);
    }

    public static void getVisitorIdentifier(AdobeCallback<String> callback) {
        if (callback != null) callback.call(null);
    }
}
