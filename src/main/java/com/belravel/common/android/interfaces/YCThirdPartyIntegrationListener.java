/*
 * Declares the contract that shared code calls to hand off third-party integration work: sign-out,
 * routing of incoming URIs and login intents, Firebase push messages with their token and tags,
 * and linked-profile results with an attribute map.
 */
package com.belravel.common.android.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Set;

public interface YCThirdPartyIntegrationListener {

    void ycSSOLogout();

    Intent handleThirdPartyIntent(Context activity, Uri uri);

    void handleYCLoginIntent(Intent intent);

    boolean handleThirdPartyPush(RemoteMessage fcmMessage);

    void setPushToken(String pushToken);

    void linkedProfileAvailable(boolean isSyncFirst, boolean success, String linkedProfile,
                                                    HashMap<String, String> attributes);

    void setPushTags(Set<String> newSet);
}
