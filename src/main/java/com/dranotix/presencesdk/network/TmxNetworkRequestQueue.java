package com.dranotix.presencesdk.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpResponse;

import java.io.File;
import java.io.IOException;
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
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new OkHttpStack()));
        mRequestQueue.start();
    }

    public static synchronized TmxNetworkRequestQueue getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TmxNetworkRequestQueue(context.getApplicationContext());
        }
        return sInstance;
    }

    public <T> Request<T> addNewRequest(Request<T> request) {
        return mRequestQueue.add(request);
    }

    public void cancelRequests(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    private static class OkHttpStack extends BaseHttpStack {
        private final OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            RequestBody requestBody = body == null ? null
                    : RequestBody.create(body, MediaType.parse(request.getBodyContentType()));
            switch (request.getMethod()) {
                case Request.Method.POST:
                    builder.post(requestBody != null ? requestBody : RequestBody.create(new byte[0], null));
                    break;
                case Request.Method.PUT:
                    builder.put(requestBody != null ? requestBody : RequestBody.create(new byte[0], null));
                    break;
                case Request.Method.PATCH:
                    builder.patch(requestBody != null ? requestBody : RequestBody.create(new byte[0], null));
                    break;
                case Request.Method.DELETE:
                    builder.delete(requestBody);
                    break;
                default:
                    builder.get();
                    break;
            }
            okhttp3.Response response = mClient.newCall(builder.build()).execute();
            List<Header> headers = new ArrayList<>();
            for (String name : response.headers().names()) {
                headers.add(new Header(name, response.header(name)));
            }
            ResponseBody responseBody = response.body();
            byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
            return new HttpResponse(response.code(), headers, data);
        }
    }
}
