/*
 * Performs one SSO HTTP call through ConnectionFactory. It returns an SSOResponse, or an
 * SSOErrorResponse carrying the popup title and message from Connection when the connection does
 * not count as successful. Response bytes are parsed into a Node. A 200 with no data, or a parse
 * failure while the code still counts as successful, is recorded with Crashlytics and the code is
 * rewritten to 104, and that code then decides which type is returned.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

public class RestClient {

    public SSOResponse execute(final Request request, boolean bypassCache) {
        final ConnectionFactory.RequestMethod method = request.getMethod();

        Connection c;

        DLog.v("YCAuth|SSO|RestMethod", "Executing RestClient SSO request at url: " + request.getUrl() + " method: " + method.toString());
        // GET sends no body, and every other method sends the body's bytes in the platform default
        // charset. Both timeouts are 30000, and bypassCache is passed straight through.
        c = ConnectionFactory.getConnection(request.getUrl(),
                method,
                method == ConnectionFactory.RequestMethod.GET ? null : request.getBody().getBytes(),
                request.getHeaders(),
                request.getParams(),
                false,
                false,
                ConnectionFactory.USE_OS_PARAM,
                true,
                30000,
                30000,
                bypassCache);
        // Stays null when no data arrived or parsing threw, so both response types can receive a
        // null node.
        Node responseNode = null;

        DLog.v("YCAuth|RestMethod", "SSO request for url [" + request.getUrl() + "] response code: " + c.code);

        try {
            if (c.data != null) {
                // Valid xml is returned
                responseNode = NodeFactory.nodeFromBytes(c.data);
            } else {
                DLog.v("YCAuth", "Connection data is null");
                if (c.code == 200) {
                    // Throwing routes this case into the catch below, which records it with
                    // Crashlytics.
                    SSONetworkException networkException = new SSONetworkException("SSO request for url [" + request.getUrl() + "]\nresponse code: 200");
                    
                    // An empty 200 OK response is treated as an error
                    c.code = 104;
                    throw networkException;
                }
            }
        } catch (Exception ex) {
            // Report this as a non-fatal exception to Firebase
            FirebaseCrashlytics.getInstance().recordException(ex);
            // This runs after any rewrite above, so an empty 200 arrives here already as 104. A
            // code that was not successful is left unchanged.
            if (c.successfulResponse()) {
                // An unparseable success response is treated as an error
                c.code = 104;
            }
        }

        // Example: a 200 whose bytes fail to parse arrives here with code 104 and a null node, and
        // successfulResponse for 104 picks the type.
        return c.successfulResponse() ? new SSOResponse(responseNode, c.code) : new SSOErrorResponse(responseNode, c.code, Connection.errorPopupTitle(c), Connection.errorPopupMessage(c));
    }
}
