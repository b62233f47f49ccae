/*
 * Turns a purchase link into the purchase SDK's activity intent. Every resolve re-initializes the
 * SDK with the current brand name. The analytics listener is created and registered only on the
 * first resolve in the process, guarded by a static field shared by all instances.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.ticketmaster.analytics.TMPurchaseAnalyticsListener;
import com.dranotix.purchase.PurchaseActivity;
import com.dranotix.purchase.TicketmasterConfig;
import com.dranotix.purchase.TicketmasterPurchase;

/**
 * Maps TM_PURCHASE links (id = event id, optional offerId and listingId) to the ticket-buying
 * flow. The purchase SDK is set up on first use with the team name given to
 * YCTMPurchaseLoginAPIInitializer (else the app's name) and reports its steps to analytics.
 */
public class TMPurchaseUrlResolver extends IntegrationYCUrlResolver {

    private static TMPurchaseAnalyticsListener analyticsListener;

    /** The team colour given by the app; the purchase SDK's screens take their branding from the brand name. */
    private final int brandingColor;

    public TMPurchaseUrlResolver(int brandingColor) {
        this.brandingColor = brandingColor;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "TM_PURCHASE" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        parseYCUrl(url);

        String eventId = url.getQueryParameter("id");
        // Without an id there is no event to buy, so the link resolves to null and offerId and
        // listingId are never read.
        if (TextUtils.isEmpty(eventId)) {
            return null;
        }

        String brand = null;
        // Brand order: the team name from the initializer's params, else the app label. An empty
        // team name also falls back to the label.
        if (YCTMPurchaseLoginAPIInitializer.instance != null) {
            brand = YCTMPurchaseLoginAPIInitializer.instance.params.getTeamName();
        }
        if (TextUtils.isEmpty(brand)) {
            brand = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        TicketmasterPurchase.initialize(new TicketmasterConfig(brand, false));
        if (analyticsListener == null) {
            analyticsListener = new TMPurchaseAnalyticsListener();
            TicketmasterPurchase.getInstance().registerUserNavigationListener(analyticsListener);
        }

        // offerId and listingId go to createIntent unchecked, unlike the event id.
        return PurchaseActivity.createIntent(context, eventId,
                url.getQueryParameter("offerId"), url.getQueryParameter("listingId"));
    }
}
