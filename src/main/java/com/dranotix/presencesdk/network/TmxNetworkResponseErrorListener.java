/*
 * Reports a failed Volley request to the listener as one onError(status, text) call. The status
 * comes from the response if one exists, and the text comes from its body or else from the error
 * itself.
 */
package com.dranotix.presencesdk.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

/**
 * Hands a Volley error on to a TmxNetworkRequestListener: the HTTP status (-1 without a response) and
 * the response body, else the error's message.
 */
public class TmxNetworkResponseErrorListener implements Response.ErrorListener {
    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseErrorListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mListener == null) {
            return;
        }
        int statusCode = -1;
        // This fallback may be null. For example, a timeout with no response reaches the listener
        // as onError(-1, message).
        String message = error.getMessage();
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
            if (error.networkResponse.data != null) {
                // The body is always decoded as UTF-8, whatever charset the response declares. An
                // empty body gives "" rather than the error's message.
                message = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            }
        }
        mListener.onError(statusCode, message);
    }
}
