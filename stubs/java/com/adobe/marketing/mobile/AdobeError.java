/*
 * Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which is not
 * served on Maven Central here. Only the members the app calls; nothing is sent anywhere: what the
 * app tracks is kept in memory (MobileCore.TRACKED) so a run or test can read it.
 */
package com.adobe.marketing.mobile;

public class AdobeError {
    public static final AdobeError UNEXPECTED_ERROR = new AdobeError("general.unexpected");

    private final String errorName;

    public AdobeError(String errorName) {
        this.errorName = errorName;
    }

    public String getErrorName() {
        return errorName;
    }
}
