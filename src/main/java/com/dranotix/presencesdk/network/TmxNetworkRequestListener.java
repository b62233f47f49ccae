/*
 * UserInfoManager implements this anonymously and wraps it for both the success and the error path
 * of one request.
 */
package com.dranotix.presencesdk.network;

/**
 * The body of a successful request, or its HTTP status (-1 without one) and error message.
 */
public interface TmxNetworkRequestListener {
    void onResponse(String response);

    void onError(int statusCode, String error);
}
