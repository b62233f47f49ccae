package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

/**
 * Parses an error body into an APIErrorCode plus a popup title and message.
 */
public class SSOErrorResponse extends SSOResponse {

    // these are the only expected error codes that can be parsed
    public static final String ERROR_INVALID_CREDS = "INVALID_CREDENTIALS";
    public static final String ERROR_NO_YC_ACCOUNT = "ACCOUNT_NOT_FOUND";
    public static final String ERROR_LOOKUP_FAILED = "LOOKUP_FAILED";

    /**
     * These are static, so each new error response overwrites the title and message seen by every
     * instance.
     */
    public static String errorTitle;
    public static String errorMessage;

    public APIErrorCode errorCode;

    /**
     * The node will contain the error information
     * @param node parsed xml of the response
     * @param httpCode http code of the response
     */
    public SSOErrorResponse(Node node, int httpCode) {
        super(node, httpCode);

        Node errMessageNode = null;
        if(node != null) {
            errMessageNode = node.getChildWithName("UserMessage");
            try {
                // If ErrorCode is missing, a null string reaches the switch in fromString and
                // throws NullPointerException. That is not an IllegalArgumentException, so this
                // catch does not handle it.
                errorCode = APIErrorCode.fromString(node.getTextForChild("ErrorCode"));
            } catch (IllegalArgumentException iae) {
                errorCode = APIErrorCode.UNKNOWN;
                iae.printStackTrace();
            }

            // Throws NullPointerException when the node has no UserMessage child.
            errorTitle = errMessageNode.getTextForChild("Title");
            errorMessage = errMessageNode.getTextForChild("Content");
        }
        else {
            errorCode = APIErrorCode.UNKNOWN;
            errorTitle = "Unknown Error Occurred";
            errorMessage = "Please try again later. If this error continues to occur please send an error message to support@app-help.example along with app version and Android OS version";
        }
    }

    /**
     * Use when the error popup title and message are supplied by the caller
     * @param node parsed xml of the response
     * @param httpCode http code of the response
     * @param title to be used for an error popup
     * @param message to be used within an error popup
     */
    public SSOErrorResponse(Node node, int httpCode, String title, String message) {
        super(node, httpCode);

        if (node != null) {
            try {
                errorCode = APIErrorCode.fromString(node.getTextForChild("ErrorCode"));
            } catch (IllegalArgumentException iae) {
                errorCode = APIErrorCode.UNKNOWN;
                iae.printStackTrace();
            }
        }
        else {
            // there is nothing to parse here
            DLog.v("SSOErrorResponse", "response node is null");
            errorCode = APIErrorCode.UNKNOWN;
        }

        // Title and message come from the caller even when the node holds its own UserMessage.
        errorTitle = title;
        errorMessage = message;
    }

    public enum APIErrorCode {
        NO_YC_ACCOUNT,
        INVALID_CREDS,
        LOOKUP_FAILED,
        UNKNOWN;

        /**
         * Unrecognised strings map to UNKNOWN rather than throwing.
         */
        public static APIErrorCode fromString(String string) {
            switch (string) {
                case ERROR_INVALID_CREDS:
                    return INVALID_CREDS;
                case ERROR_NO_YC_ACCOUNT:
                    return NO_YC_ACCOUNT;
                case ERROR_LOOKUP_FAILED:
                    return LOOKUP_FAILED;
                default:
                    return UNKNOWN;
            }
        }
    }
}
