/*
 * A callback pair reporting whether a configuration was accepted, with an error code on failure.
 */
package com.dranotix.presencesdk.login;

/**
 * Told whether PresenceSDK.setConfig took the configuration.
 */
public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigSuccessful();

    void onPresenceSdkConfigFailed(String errorCode);
}
