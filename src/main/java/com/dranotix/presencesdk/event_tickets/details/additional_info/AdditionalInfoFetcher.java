/*
 * Requests extra per-ticket information for one event and passes the parsed list to a consumer
 * supplied by the caller. The constructor stores the event id, ticket ids and consumer. fetch
 * builds the URL, returns without doing anything when the URL comes back empty, and otherwise
 * queues a GET whose headers carry an access token for the archtics backend. The listener calls
 * the consumer only when the body parses to a non-empty list, and errors are not reported, so the
 * consumer may never be called.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info;

import android.content.Context;

import androidx.core.util.Consumer;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AdditionalInfoFetcher {
    private Context mContext;
    private String mEventId;
    private List<String> mTicketIds;
    private Consumer<List<AdditionalInfoResponseBody>> mConsumer;

    AdditionalInfoFetcher(Context context,
                          String id,
                          List<String> ticketIds,
                          Consumer<List<AdditionalInfoResponseBody>> consumer) {
        mContext = context;
        mEventId = id;
        mTicketIds = ticketIds;
        mConsumer = consumer;
    }

    /**
     * One listener is wrapped both as the response listener and as the error listener of the
     * request.
     */
    private TmxNetworkRequestListener mListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(String response) {
            // A null or empty body, or a parse that yields null or no items, ends here without
            // calling the consumer.
            if (response != null && !response.isEmpty()) {
                List<AdditionalInfoResponseBody> info = AdditionalInfoResponseBody.fromJson(response);
                if (info != null && info.size() != 0) {
                    mConsumer.accept(info);
                }
            }
        }

        @Override
        public void onError(int statusCode, String message) {

        }
    };

    void fetch() {
        String url = buildUrl(mEventId, mTicketIds);
        // buildUrl returns an empty string when the event id or the ticket ids are missing, so no
        // request is sent.
        if (url.isEmpty()) {
            return;
        }

        TmxNetworkRequest request =
                new TmxNetworkRequest(mContext, Request.Method.GET, url, "",
                        new TmxNetworkResponseListener(mListener), new TmxNetworkResponseErrorListener(mListener)) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The parent's headers are kept and extended; a null result is replaced
                        // with an empty map so that put cannot fail.
                        Map<String, String> headers = super.getHeaders();
                        if (headers == null)
                            headers = new HashMap<>();
                        // The token is read from the token manager each time the headers are
                        // built, not captured when the request is created.
                        headers.put("Access-Token-Archtics", TokenManager.getInstance(AdditionalInfoFetcher.this.mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                        return headers;
                    }
                };

        request.enableArchticsRequest(true);

        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    String buildUrl(String eventId, List<String> ticketIds) {
        // A null or empty event id, or a null or empty ticket list, leaves nothing to request.
        if (ticketIds == null || ticketIds.size() == 0 || eventId == null || eventId.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The loop appends every id except the last, each followed by a comma, and the last id is
        // then appended alone. For example, ["11","12","13"] gives "11,12,13", while a one-item
        // list skips the loop and gives "11".
        for (int i = 0; i < ticketIds.size() - 1; i++) {
            sb.append(ticketIds.get(i)).append(",");
        }
        sb.append(ticketIds.get(ticketIds.size() - 1));

        // String.format turns each doubled percent sign into a single one, so the query key keeps
        // its percent-encoded form. The three %s slots take the base prefix, the event id and the
        // joined ticket ids, in that order.
        String url = "%s/events/securetickets/%s/info.json?ticketIds%%5B%%5D=%s";

        url = String.format(url, TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG, eventId, sb.toString());
        return url;
    }
}
