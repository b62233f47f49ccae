/*
 * Passes a successful Volley string response unchanged to the listener given at construction. If
 * that listener is null, the response is dropped.
 */
package com.dranotix.presencesdk.network;

import com.android.volley.Response;

/**
 * Hands a Volley success on to a TmxNetworkRequestListener.
 */
public class TmxNetworkResponseListener implements Response.Listener<String> {
    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
