/*
 * Builds the intent for a gate link from its ycURL and id query parameters and from the Presence
 * SDK's sign-in state; nothing is started here. The signed-in branch hands the inner link to the
 * app's resolver with DO_NOT_LAUNCH, so the caller gets back whatever intent that link maps to.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.dranotix.presencesdk.PresenceSDK;

/**
 * Maps TM_PRESENCE_GATE links: the inner link (ycURL) opens at once when the user is signed in to
 * the ticketing account; otherwise the Presence launcher signs the user in first (config id, if
 * any) and then opens the inner link itself.
 */
public class TMPresenceGateResolver extends IntegrationYCUrlResolver {

    @Override
    public String[] getFeatures() {
        // This resolver answers only to the TM_PRESENCE_GATE feature name.
        return new String[] { "TM_PRESENCE_GATE" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        parseYCUrl(url);

        String innerUrl = url.getQueryParameter("ycURL");
        String configID = url.getQueryParameter("id");

        // With no inner URL there is nothing to open after the gate.
        if (TextUtils.isEmpty(innerUrl)) {
            return null;
        }

        if (PresenceSDK.getPresenceSDK(context.getApplicationContext()).isLoggedIn()) {
            return BaseApplication.urlResolver.intentForUrl(innerUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
        }

        // Signed-out path: the launcher receives the inner link as a string and a flag that limits
        // it to the gate. The config id extra is left unset when the link gave none.
        Intent intent = new Intent(context, TicketMasterPresLauncherActivity.class);
        intent.putExtra(TicketMasterPresLauncherActivity.GATE_FEATURE_ONLY, true);
        intent.putExtra(TicketMasterPresLauncherActivity.PRESENCE_GATE_URL_STRING, innerUrl);
        if (!TextUtils.isEmpty(configID)) {
            intent.putExtra(TicketMasterPresLauncherActivity.EXTRA_CONFIG_ID, configID);
        }
        return intent;
    }
}
