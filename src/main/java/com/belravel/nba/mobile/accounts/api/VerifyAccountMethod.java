/*
 * Builds a credential check for one app, sends it as an XML POST to the verify path, and wraps the
 * successful response node in a VerifyResult. The constructor picks the body layout from the
 * authentication provider and stores it. buildRequest then pairs that body with the default
 * headers and query parameters when the base execute runs. The ONESPORT and CLEENG layouts differ
 * only in the wrapper element under VerifyRequest, and each wrapper holds AppId, Email and
 * Password.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.VerifyResult;

public class VerifyAccountMethod extends AbstractSSORestMethod<VerifyResult> {

    private static final String PATH_VERIFY = "/verify";
    
    private String mBody;
    
    public VerifyAccountMethod(String appId, AuthenticationType authServiceProvider, SSOCredentials credentials) {
        mRequestType = AccountRequestType.VERIFY;
        // Both builders cast credentials to AccountCredentials, so passing any other
        // SSOCredentials type with either provider throws ClassCastException here at construction.
        mBody = getVerifyRequestXml(appId, authServiceProvider, credentials);
    }

    @Override
    protected Request buildRequest() {
        // The URL is built on each call from the auth base URL and the verify path, with the
        // default query parameters appended.
        final String fullUrl = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_VERIFY,
                ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, fullUrl, getDefaultHeaders(), null, mBody);
    }

    @Override
    protected VerifyResult handleSuccessfulResponse(SSOResponse response) {
        DLog.v("SSO|RestMethod", "Successful response for /verify");
        // Only reached for HTTP 200, since the base execute checks the code first. The
        // VerifyResult is built from the parsed root node, which RestClient leaves null if parsing
        // failed.
        return new VerifyResult(response.getResponseNode());
    }
    
    private String getVerifyRequestXml(String appId, AuthenticationType authServiceProvider, SSOCredentials credentials) {
        // Only the two providers below produce a body, and any other provider falls out of the
        // switch to the empty string.
        switch (authServiceProvider) {
            case ONESPORT:
                return getOneSportVerifyRequestXml(appId, (AccountCredentials) credentials);
            case CLEENG:
                return getCleengVerifyRequestXml(appId, (AccountCredentials) credentials);
        }

        return "";
    }

    private String getOneSportVerifyRequestXml(String appId, AccountCredentials credentials) {
        Node rootNode = new Node("VerifyRequest");
        Node osNode = new Node("OneSport");
        rootNode.addChild(osNode);
        
        Node appIdNode = new Node("AppId");
        appIdNode.text = appId;
        osNode.addChild(appIdNode);
        
        Node emailNode = new Node("Email");
        // accountId becomes the text of the Email element, and accountPass the text of Password.
        emailNode.text = credentials.accountId;
        osNode.addChild(emailNode);
        
        Node passwordNode = new Node("Password");
        passwordNode.text = credentials.accountPass;
        osNode.addChild(passwordNode);
        
        // The result is the prolog followed by VerifyRequest containing OneSport, which holds
        // AppId, Email and Password in that order.
        return "<?xml version=\"1.0\"?>" + rootNode.toNetworkString();
    }
    
    
    private String getCleengVerifyRequestXml(String appId, AccountCredentials credentials) {
        Node rootNode = new Node("VerifyRequest");
        // Only this wrapper name differs from the OneSport body, and the children and their order
        // are the same.
        Node cleengNode = new Node("Cleeng");
        rootNode.addChild(cleengNode);
        
        Node appIdNode = new Node("AppId");
        appIdNode.text = appId;
        cleengNode.addChild(appIdNode);
        
        Node emailNode = new Node("Email");
        emailNode.text = credentials.accountId;
        cleengNode.addChild(emailNode);
        
        Node passwordNode = new Node("Password");
        passwordNode.text = credentials.accountPass;
        cleengNode.addChild(passwordNode);

        return "<?xml version=\"1.0\"?>" + rootNode.toNetworkString();
    }
}
