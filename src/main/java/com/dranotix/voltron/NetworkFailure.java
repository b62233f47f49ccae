/*
 * Holds either a thrown cause or a plain message. The URL, HTTP code and server message are filled
 * in afterwards through the setters.
 */
package com.dranotix.voltron;

/**
 * Why a request failed: the exception, or the URL, HTTP code and message of the refusing answer.
 */
public class NetworkFailure {
    private final String message;
    private final Throwable cause;
    private String url;
    /**
     * Stays 0 until setHttpCode is called, so 0 means no code was recorded.
     */
    private int httpCode;
    private String serverMessage;

    public NetworkFailure(String message) {
        this.message = message;
        this.cause = null;
    }

    public NetworkFailure(Throwable cause) {
        // The message comes from the cause and may be null. A null cause throws
        // NullPointerException here.
        this.message = cause.getMessage();
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }
}
