/*
 * Sends the email and user-entered PIN from a ForgotPasswordData as an XML POST to the
 * password-reset validation path. The constructor builds the body once. buildRequest later pairs
 * that body with the default headers and the default query parameters, and the base execute sends
 * it. Because handleSuccessfulResponse returns null, a caller learns the outcome only from the
 * response code held in the returned result.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

public class ValidatePasswordResetMethod extends AbstractSSORestMethod<SSOResource> {

    private static final String PATH_PW_RESET_VALIDATE = "/password/reset/validate";

    private String mBody;

    public ValidatePasswordResetMethod(ForgotPasswordData forgotPasswordData) {
        mRequestType = AccountRequestType.PW_RESET_VALIDATE;
        // The body is built here, so the email and PIN are read from forgotPasswordData at
        // construction; later changes to that object are not sent.
        mBody = getResetValidateRequestXml(forgotPasswordData);
    }

    @Override
    protected Request buildRequest() {
        final String fullUrl = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PW_RESET_VALIDATE,
                ConnectionFactory.DEFAULT_PARAMETERS);

        // Null is passed for params, so the only query parameters sent are the defaults already
        // merged into fullUrl.
        return new Request(ConnectionFactory.RequestMethod.POST, fullUrl, getDefaultHeaders(), null, mBody);
    }

    /**
     * The /password/reset/validate endpoint has no response, just a success code
     *
     * @param response Successful response object
     * @return null
     */
    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        // Reached only for HTTP 200, because the base execute checks the code before calling this.
        DLog.v("SSO|RestMethod", "Successful response for /password/reset/validate");

        // no response for pw reset
        return null;
    }

    private String getResetValidateRequestXml(ForgotPasswordData data) {
        Node reqNode = new Node("PasswordResetValidateRequest");

        final String email = data.getEmail();
        final String pin = data.getUserPinEntry();
        
        Node emailNode = new Node("Identity", email);
        Node pinNode = new Node("PIN", pin);

        DLog.v("YCAuth", "Attempting YC pw reset validate with email: " + email);
        reqNode.addChild(emailNode);
        reqNode.addChild(pinNode);

        // The result is the XML prolog followed by a PasswordResetValidateRequest root holding
        // Identity, carrying the email, and then PIN, in that child order.
        return "<?xml version=\"1.0\"?>" + reqNode.toNetworkString();
    }
}
