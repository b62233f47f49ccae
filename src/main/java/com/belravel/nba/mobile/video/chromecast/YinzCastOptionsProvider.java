/*
 * Builds the Cast framework options from the app's own resources. The receiver application id must
 * be present as a string resource, or startup of casting fails with a RuntimeException. An
 * optional string array adds supported namespaces. The media notification and the expanded
 * controller both open ChromecastExpandedControlsActivity. No extra session providers are
 * supplied.
 */
package com.belravel.nba.mobile.video.chromecast;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

/**
 * Provides options for casting into the web receivers
 */
public class YinzCastOptionsProvider implements OptionsProvider {

    @Override
    /**
     * This holds options passed to the chrome cast framework.
     * The main entry point is {@link CastOptions.Builder}.
     */
    public CastOptions getCastOptions(Context context) {
        // Get the APP_ID from the resource file (chromecast_receiver_app_id)
        int resId = context.getResources().getIdentifier(
                "chromecast_receiver_app_id", "string",
                context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so a missing id is caught here
        // rather than failing inside getString.
        if (resId <= 0) {
            throw new RuntimeException(
                    "Unable to find chromecast_receiver_app_id string id");
        }
        String receiverId = context.getString(resId);
        // A resource that exists but holds an empty string is rejected too, since the builder is
        // given no usable receiver id.
        if (TextUtils.isEmpty(receiverId)) {
            throw new RuntimeException(
                    "Unable to load chromecast_receiver_app_id string value");
        }

        final int namespaceId = context.getResources().getIdentifier(
                "chromecast_namespaces",
                "array",
                context.getPackageName());
        List<String> namespaces = null;
        // The namespaces array is optional: when it is absent the list stays null and the builder
        // keeps its default namespaces.
        if (namespaceId > 0) {
            namespaces = Arrays.asList(context.getResources().getStringArray(namespaceId));
        }

        CastOptions.Builder optionsBuilder = new CastOptions.Builder()
                .setReceiverApplicationId(receiverId);
        if (namespaces != null) {
            optionsBuilder = optionsBuilder.setSupportedNamespaces(namespaces);
        }

        // Tapping the cast media notification opens ChromecastExpandedControlsActivity, the same
        // activity set as the expanded controller below.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(ChromecastExpandedControlsActivity.class.getName())
                .build();

        optionsBuilder.setCastMediaOptions(new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(
                        ChromecastExpandedControlsActivity.class.getName())
                .build());

        return optionsBuilder.build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null means no session providers beyond the default Cast one.
        return null;
    }
}
