/*
 * Mutable holder for the result of one network call: status code, body as bytes, stream or string,
 * error title and message, the exception and header times. setErrorCode clears the body and marks
 * it invalid, and the two checks at the end split valid bodies by whether the code is 200.
 */
package com.belravel.common.android.network;

import java.io.InputStream;

@SuppressWarnings("ALL") public class Connection {
    public String response = null;
    public InputStream stream = null;
    @Deprecated public boolean dataValid = false;
    public byte[] data = null;
    public int code = 0;
    public String errorTitle = null;
    public String errorMessage = null;
    public Exception exception;
    public long dateHeaderTime = 0;
    public long expireHeaderTime = 0;

    public static final int CODE_TIMEOUT = 100;
    public static final int CODE_MALFORMED_XML = 101;
    public static final int CODE_UNKNOWN = 102;
    public static final int CODE_UNKNOWN_HOST = 103;
    public static final int CODE_SOCKET = 104;

    public static final int CODE_UNKNOWN_ERROR = 104;

    public static String SUPPORT_EMAIL_ADDRESS = "support@app.example";

    public void setErrorCode(int new_code)
    {
        setErrorCode(new_code, null);
    }

    /**
     * Keeps the code and exception but drops data and stream, so neither check below holds
     * afterwards.
     */
    public void setErrorCode(int new_code, Exception exception)
    {
        code = new_code;
        this.exception = exception;
        data = null;
        stream = null;
        dataValid = false;
    }

    /**
     * Only 100 and 101 get letters; any other code becomes its decimal text, for example 404 gives
     * "404".
     */
    public static String errorString(int code)
    {
        switch (code)
        {
        case 100:
            return "T"; //timeout;
        case 101:
            return "M"; //Malformed XML
        default:
            return "" + code;
        }
    }

    public static String errorPopupTitle(Connection connection)
    {
        return connection.errorTitle;
    }

    public static String errorPopupMessage(Connection connection)
    {
        return connection.errorMessage;
    }

    /**
     * All three parts must hold: code 200, dataValid set and data non-null.
     */
    public boolean successfulResponse()
    {
        return code == 200 && dataValid && data != null;
    }

    /**
     * Same data test as above, but for any code other than 200.
     */
    public boolean errorResponseHasData()
    {
        return code != 200 && dataValid && data != null;
    }
}
