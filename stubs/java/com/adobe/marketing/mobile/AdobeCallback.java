/*
 * Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which is not
 * served on Maven Central here. Only the members the app calls; nothing is sent anywhere: what the
 * app tracks is kept in memory (MobileCore.TRACKED) so a run or test can read it.
 */
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
