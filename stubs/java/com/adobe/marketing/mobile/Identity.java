/*
 * Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which is not
 * served on Maven Central here. Only the members the app calls; nothing is sent anywhere: what the
 * app tracks is kept in memory (MobileCore.TRACKED) so a run or test can read it.
 */
package com.adobe.marketing.mobile;

public class Identity {
    public static void registerExtension() throws InvalidInitException {
    }

    /** No Adobe service here: the id is unknown (null). */
    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        if (callback != null) callback.call(null);
    }

    /** No visitor info to add: the URL comes back as it was. */
    public static void appendVisitorInfoForURL(String url, AdobeCallback<String> callback) {
        if (callback != null) callback.call(url);
    }
}
