/*
 * Stands in for Google Cloud Messaging's GoogleCloudMessaging (play-services-gcm, not served),
 * written from its one caller (gcm/RegistrationIntentService): the entry point of the legacy push
 * service and the scope name of its tokens. No messages are sent or received.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }
}
