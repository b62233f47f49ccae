/*
 * A lazily built singleton that owns one started Volley RequestQueue. The queue is backed by a
 * disk cache in the app's cache directory and by a Network that runs each request on OkHttp.
 * Callers add requests and cancel them by tag. Volley's worker threads call performRequest, which
 * turns the Volley request into an OkHttp call and maps the status to a response or a typed
 * VolleyError for Volley to deliver.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The SDK's one Volley queue. Requests go out through OkHttp, which also speaks PATCH.
 */
public class TmxNetworkRequestQueue {

    private static TmxNetworkRequestQueue sInstance;

    private final RequestQueue mRequestQueue;

    private TmxNetworkRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "presence_sdk_volley");
        // start() launches Volley's dispatcher threads; without it, added requests would never
        // run.
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new OkHttpNetwork());
        mRequestQueue.start();
    }

    public static synchronized TmxNetworkRequestQueue getInstance(Context context) {
        if (sInstance == null) {
            // Built from the application context, of which only the cache directory is used.
            sInstance = new TmxNetworkRequestQueue(context.getApplicationContext());
        }
        return sInstance;
    }

    public <T> Request<T> addNewRequest(Request<T> request) {
        return mRequestQueue.add(request);
    }

    public void cancelRequests(Object tag) {
        // Cancels every queued or in-flight request whose tag equals tag; Volley then skips
        // delivering their results.
        mRequestQueue.cancelAll(tag);
    }

    /**
     * Volley's network over OkHttp: 2xx and 304 answers come back as responses, other statuses as the
     * Volley errors of their class, failures to connect as NoConnectionError or TimeoutError.
     */
    private static class OkHttpNetwork implements Network {
        /**
         * One client serves every request, with 30-second connect and read limits; running past
         * either limit surfaces as TimeoutError.
         */
        private final OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // The start time for the network duration that Volley records in the NetworkResponse.
            long start = SystemClock.elapsedRealtime();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            // Headers come from the request, for example the access-token header of the member
            // request. header() replaces any earlier value of the same name instead of adding
            // another.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            RequestBody requestBody = body == null ? null
                    : RequestBody.create(body, MediaType.parse(request.getBodyContentType()));
            // OkHttp requires a body for POST, PUT and PATCH, so an empty one stands in when the
            // request has none; DELETE accepts null.
            RequestBody nonNullBody = requestBody != null ? requestBody : RequestBody.create(new byte[0], null);
            switch (request.getMethod()) {
                case Request.Method.POST:
                    builder.post(nonNullBody);
                    break;
                case Request.Method.PUT:
                    builder.put(nonNullBody);
                    break;
                case Request.Method.PATCH:
                    builder.patch(nonNullBody);
                    break;
                case Request.Method.DELETE:
                    builder.delete(requestBody);
                    break;
                // GET and any other method, such as HEAD or OPTIONS, go out as GET.
                default:
                    builder.get();
                    break;
            }
            // try-with-resources closes the response and frees its connection, even when an error
            // is thrown below.
            try (okhttp3.Response response = mClient.newCall(builder.build()).execute()) {
                List<Header> headers = new ArrayList<>();
                for (String name : response.headers().names()) {
                    // Each name keeps only its last value, so repeated headers such as several
                    // Set-Cookie lines collapse to one.
                    headers.add(new Header(name, response.header(name)));
                }
                ResponseBody responseBody = response.body();
                // A missing body becomes an empty array, so the data of the NetworkResponse is
                // never null here.
                byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
                int status = response.code();
                NetworkResponse networkResponse = new NetworkResponse(status, data, status == 304,
                        SystemClock.elapsedRealtime() - start, headers);
                if ((status >= 200 && status < 300) || status == 304) {
                    return networkResponse;
                }
                // 401 and 403 become AuthFailureError before the general 4xx check. For example, a
                // 401 on a refresh lands here with its response attached, so
                // TMLoginApi.checkForRelogin still sees the status and clears the tokens; a 400
                // becomes ClientError and is cleared the same way.
                if (status == 401 || status == 403) {
                    throw new AuthFailureError(networkResponse);
                }
                if (status >= 400 && status < 500) {
                    throw new ClientError(networkResponse);
                }
                // Anything left, 5xx as well as any other status, becomes ServerError with the
                // response attached.
                throw new ServerError(networkResponse);
            } catch (SocketTimeoutException e) {
                throw new TimeoutError();
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
        }
    }
}
