package com.belravel.nba.mobile.accounts.api.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.network.ConnectionFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parts of one SSO HTTP call. Headers and params are kept by reference, not copied, so
 * later changes to the passed maps show up here.
 */
public class Request {

    private ConnectionFactory.RequestMethod method;
    private String requestUrl;
    private Map<String, String> headers;
    private String body;

    private HashMap<String, String> params;

    /**
     * @param method      method of the given request
     * @param requestUrl  the URL that will be hit
     * @param headers     map of headers to send with the request. may be null if no additional headers is needed
     * @param params      map of params to be added to the request. may be null
     * @param requestBody body of xml to send with the http request
     */
    public Request(ConnectionFactory.RequestMethod method, String requestUrl, Map<String, String> headers, HashMap<String, String> params, String requestBody) {
        this.method = method;
        this.requestUrl = requestUrl;
        this.headers = headers;
        this.body = requestBody;
        this.params = params;
    }

    public ConnectionFactory.RequestMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return requestUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getBody() {
        return body;
    }

    /**
     * Creates the header map lazily, so a Request built with null headers can still take headers.
     */
    public void addHeader(String key, String val) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, val);
    }

    public void addQueryParam(String key, String val) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put(key, val);
    }


    /**
     * Builds a readable dump used in exception messages. It includes the body and headers as
     * given, so whatever they hold ends up in the log text.
     */
    public String logRequest() {
        StringBuilder requestLog = new StringBuilder();


        requestLog.append("request URL: ");
        requestLog.append(this.requestUrl);
        requestLog.append("\n");

        requestLog.append("Method: ");
        // Throws NullPointerException if the request was built with a null method.
        requestLog.append(this.getMethod().name());
        requestLog.append("\n");

        requestLog.append("Request Body: ");
        requestLog.append(this.getBody());
        requestLog.append("\n");

        final Gson mValueGson = new Gson();
        // The type token makes Gson serialize the map as a plain string-to-string JSON object.
        Type hashmapType = new TypeToken<HashMap<String, String>>() {}.getType();

        if (this.getHeaders() != null && !this.getHeaders().isEmpty()) {
            requestLog.append("header: ");
            requestLog.append(mValueGson.toJson(this.getHeaders(), hashmapType));
            requestLog.append("\n");
        }

        if (this.getParams() != null && !this.getParams().isEmpty()) {
            requestLog.append("query params: ");
            requestLog.append(mValueGson.toJson(this.getParams(), hashmapType));
            requestLog.append("\n");
        }

        return requestLog.toString();
    }
}
