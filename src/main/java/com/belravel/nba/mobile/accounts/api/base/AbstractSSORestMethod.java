package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an SSO Rest call. Defines the network calls to successfully execute the request, and the parse the repsonse XML into a value
 * stored in a SSORestMethodResult
 *
 * @param <T> the resource being returned in the request, if even one is returned (ITS NOT REQUIRED!)
 */
public abstract class AbstractSSORestMethod<T extends SSOResource> {

    protected static final String TAG = "SSO|RestMethod";

    /**
     * Set by each subclass constructor; it is used only to label log lines and for getRequestType.
     */
    protected AccountRequestType mRequestType;

    /**
     * Passed straight to RestClient and the connection layer; false by default, so responses may
     * come from cache.
     */
    protected boolean bypassCache = false;
    
    /**
     * This is the full set of code needed to successfully execute an SSO Rest call
     * @return SSORestMethodResult the valid success/account resource, or failure/error resource depending on the response from SSO
     */
    public SSORestMethodResult<T> execute() {

        // building the request needs to be abstracted for GET and POST methods, which require URLs vs bodies respectively.
        Request request = buildRequest();

        // A fresh RestClient per call; it keeps no state between requests.
        SSOResponse response = new RestClient().execute(request, bypassCache);

        Node responseNode = response.getResponseNode();
        DLog.v("YCAuth|RestMethod", "SERVER RESPONSE for type [" + mRequestType + "]: " + (responseNode != null ? responseNode.toNetworkString() : "response node is null"));


        // Not all requests return an object (namely, pw reset vaidate)
        // in that case, this will just be populated with null;
        T resource = null;
        // Only an exact 200 is parsed. Other success codes still give a result, but with a null
        // resource, the same as an endpoint with no body.
        if (response.getHttpResponseCode() == 200) {
            resource = handleSuccessfulResponse(response);
        }

        return new SSORestMethodResult<T>(response, resource);
    }

    public AccountRequestType getRequestType() {
        return mRequestType;
    }

    /**
     * defines how to handle a non-error response, including the simple 200 response. NOTE: errors are handled exclusively in the
     * {@link RestClient#execute(Request, boolean)}, and handed over in a {@link SSOErrorResponse}
     *
     * @param response to the completed request.
     */
    protected abstract T handleSuccessfulResponse(SSOResponse response);

    protected abstract Request buildRequest();

    /**
     * Returns a new mutable map on each call, so a subclass or Request.addHeader may add to it
     * without affecting other requests.
     */
    protected final Map<String, String> getDefaultHeaders() {
        final Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/xml");
        headers.put("Accept", "application/xml");
        // Asks the server to close the connection after this single exchange.
        headers.put("Connection", "close");

        // some endpoints do not require the customer header. This can just be included for all
        // just need to make sure the ticket is available
        if (BelravelAccountManager.isUserAuthenticated()) {
            headers.put("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket());
        } else {
            DLog.v("SSO|RestMethod", "SSO Ticket Header NOT set because not authenticated");
        }

        return headers;
    }

}
