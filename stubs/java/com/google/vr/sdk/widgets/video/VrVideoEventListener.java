/*
 * Stand-in for the Google VR SDK video widget (com.google.vr:sdk-videowidget), which is not served
 * here. Only the members the app calls: the callbacks the widget makes.
 */
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
    public void onLoadSuccess() {}
    public void onLoadError(String errorMessage) {}
    public void onClick() {}
    public void onNewFrame() {}
    public void onCompletion() {}
}
