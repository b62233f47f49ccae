package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Maps TM_PRESENCE feature URLs to the Presence launcher activity.
 */
public class TicketMasterPresUrlResolver extends IntegrationYCUrlResolver {

    @Override
    public String[] getFeatures(){
        return new String[] { "TM_PRESENCE" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        // Parse the url
        parseYCUrl(url);

        // Get config id if present in url
        String configID = url.getQueryParameter("id");
        String menuTitle = url.getQueryParameter("title");

        // Create an intent to launch the ticketmaster menu
        Intent intent = new Intent(context, TicketMasterPresLauncherActivity.class);

        // Place config id in intent if non-empty
        if(!TextUtils.isEmpty(configID)) {
            // Omitted when empty, so the launcher falls back to the default config.
            intent.putExtra(TicketMasterPresLauncherActivity.EXTRA_CONFIG_ID, configID);
        }

        // Place menu title in intent if non-empty
        if(!TextUtils.isEmpty(menuTitle)) {
            // This key string must match the one YinzMenuActivity reads for its title.
            intent.putExtra("YinzMenuActivity title param", menuTitle);
        }

        return intent;

    }
}
