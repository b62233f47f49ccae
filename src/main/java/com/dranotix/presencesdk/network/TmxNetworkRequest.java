/*
 * A base Volley request whose result is the raw response body as a string. The body is decoded
 * with the charset from the Content-Type header, or UTF-8 when none is named. It sends an optional
 * JSON body, never uses the Volley cache, and hands a successful body to the listener given at
 * construction. Subclasses override getHeaders to add their auth headers. The host and Archtics
 * flags are set at construction or later and read through the is methods.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the ticketing backend whose answer is the body as text. A request marked for the host or
 * the Archtics backend carries that backend's access token (subclasses add their own headers).
 */
public class TmxNetworkRequest extends Request<String> {

    protected final Context mContext;
    private final String mRequestBody;
    private final Response.Listener<String> mListener;
    private boolean mHostRequest;
    private boolean mArchticsRequest;

    /**
     * The short form, with both backend flags off.
     */
    public TmxNetworkRequest(Context context, int method, String url, String requestBody,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(context, method, url, requestBody, false, false, listener, errorListener);
    }

    public TmxNetworkRequest(Context context, int method, String url, String requestBody, boolean hostRequest,
                             boolean archticsRequest, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mContext = context;
        mRequestBody = requestBody;
        mHostRequest = hostRequest;
        mArchticsRequest = archticsRequest;
        mListener = listener;
        // With caching off, every request reaches the network and its response is not written to
        // the queue's disk cache.
        setShouldCache(false);
    }

    public void enableHostRequest(boolean enable) {
        mHostRequest = enable;
    }

    public void enableArchticsRequest(boolean enable) {
        mArchticsRequest = enable;
    }

    public boolean isHostRequest() {
        return mHostRequest;
    }

    public boolean isArchticsRequest() {
        return mArchticsRequest;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns a new empty map on each call; subclasses such as the member request in
        // UserInfoManager return their own headers.
        return new HashMap<>();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null or empty body yields null. The OkHttp network turns that into an empty body for
        // POST, PUT and PATCH, and into no body for DELETE.
        if (mRequestBody == null || mRequestBody.isEmpty()) {
            return null;
        }
        return mRequestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to UTF-8 when the headers name no charset; an unsupported
            // charset lands in the catch and becomes a ParseError.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener the result is dropped; errors still go to the error listener handed
        // to super.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
