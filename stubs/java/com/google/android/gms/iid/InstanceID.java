/*
 * Stands in for the legacy instance-ID service's InstanceID (play-services-iid, not served),
 * written from its one caller (gcm/RegistrationIntentService): a token per app install and sender,
 * made on this device and kept in its preferences until deleteInstanceID.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "stub.gms.iid";
    private static final String KEY_ID = "id";

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /**
     * The token is built on the device from the install id, scope and sender, with extras ignored,
     * unlike the real service, which fetches it over the network.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return getId() + ":" + scope + ":" + authorizedEntity;
    }

    public void deleteInstanceID() throws IOException {
        prefs.edit().remove(KEY_ID).apply();
    }
}
