/*
 * Exposes methods that mostly forward to a SobekAgent, covering its UUID, server base URL, Wi-Fi
 * controls and toasts, plus logging and JSON GET and POST over HttpURLConnection. Both HTTP
 * helpers go through makeHttpRequestJson, which sends an optional UTF-8 body, treats a status
 * below 300 as success and returns the whole response body as one string.
 */
package com.belravel.sobek.agent.android;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class SobekCSAEHostObject {

    private static final String LOG_TAG = "SobekCSAEHostObject";

    /**
     * Both timeouts come to 2000 ms, cast to int because URLConnection takes int milliseconds.
     */
    private static final int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(2);
    private static final int READ_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(2);

    private final SobekAgent agent;

    public SobekCSAEHostObject(final SobekAgent agent)
    {
        this.agent = agent;
    }

    /**
     * Opens a fresh connection per call and disconnects it in the finally block whether the
     * request succeeds or throws; a null data means no body and no output stream.
     */
    private String makeHttpRequestJson(final String urlString,
                                       final String method,
                                       final String data,
                                       final boolean expectResponse)
            throws IOException
    {

        final boolean haveData = (data != null);
        final byte[] dataBytes = ((haveData) ? data.getBytes("UTF-8") : null);
        final HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setDoInput(expectResponse);
        connection.setDoOutput(haveData);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");

        if (haveData)
        {
            // The length counts UTF-8 bytes rather than characters and must be set before connect;
            // for example "é" is one char but two bytes.
            connection.setFixedLengthStreamingMode(dataBytes.length);
        }

        connection.connect();

        try
        {
            if (haveData)
            {
                connection.getOutputStream().write(dataBytes);
                connection.getOutputStream().close();
            }

            final int code = connection.getResponseCode();

            // Any status of 300 or above is logged with the server's message and rethrown as
            // IOException, so the caller never gets a body for it.
            if (code < 300)
            {
                Log.v(LOG_TAG, "makeHttpRequest: " + urlString + " => SUCCESS (" + code + ")");
            }
            else
            {
                Log.e(LOG_TAG, "makeHttpRequest: " + urlString + " => FAILURE (" + code + ")");
                Log.e(LOG_TAG, "makeHttpRequest: response message: " + connection.getResponseMessage());
                throw new IOException("makeHttpRequest: error code " + code);
            }

            // The \A delimiter matches only at the start of input, so next() returns the entire
            // stream as one token; an empty body makes next() throw NoSuchElementException.
            return (expectResponse) ?
                    new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()
                    : null;
        }
        finally
        {
            connection.disconnect();
        }

    }

    public String getAgentUuid()
    {
        return agent.getUuid();
    }

    /**
     * Writes at info level under this class's tag with a JSConsoleLog prefix.
     */
    public void log(final String message)
    {
        Log.i(LOG_TAG, "JSConsoleLog" + ": " + message);
    }

    public String getJson(final String url)
            throws IOException
    {
        return makeHttpRequestJson(url, "GET", null, true);
    }

    /**
     * Sends data as the JSON body and returns the response text; a connection failure or a status
     * of 300 or more throws IOException.
     */
    public String postJson(final String url,
                           final String data)
            throws IOException
    {
        return makeHttpRequestJson(url, "POST", data, true);
    }

    /**
     * The Wi-Fi methods below add nothing of their own; each returns whatever the agent returns.
     */
    public boolean wifiDisconnect()
    {
        return agent.wifiDisconnect();
    }

    public boolean wifiPingSupplicant()
    {
        return agent.wifiPingSupplicant();
    }

    public boolean wifiReassociate()
    {
        return agent.wifiReassociate();
    }

    public boolean wifiReconnect()
    {
        return agent.wifiReconnect();
    }

    public boolean wifiStartScan()
    {
        return agent.wifiStartScan();
    }

    public boolean wifiIsEnabled()
    {
        return agent.wifiIsEnabled();
    }

    public boolean wifiEnable()
    {
        return agent.wifiEnable();
    }

    public boolean wifiDisable()
    {
        return agent.wifiDisable();
    }

    public boolean wifiDisableCurrentNetwork()
    {
        return agent.wifiDisableCurrentNetwork();
    }

    public boolean wifiDisableNetworkSsid(final String networkSsid)
    {
        return agent.wifiDisableNetworkSsid(networkSsid);
    }

    public boolean wifiSetNetworkBssid(final String networkSsid,
                                     final String networkBssid,
                                     final String networkPassphrase)
    {
        return agent.wifiSetNetworkBssid(networkSsid, networkBssid, networkPassphrase);
    }

    public boolean wifiHasConfigurationForSsid(final String networkSsid)
    {
        return agent.wifiHasConfigurationForSsid(networkSsid);
    }

    public boolean wifiIsInWalledGarden()
    {
        return agent.wifiIsInWalledGarden();
    }

    public String getServerBaseUrl()
    {
        return agent.getServerBaseUrl();
    }

    public void showToast(final String text, final int duration)
    {
        agent.showToast(text, duration);
    }

}
