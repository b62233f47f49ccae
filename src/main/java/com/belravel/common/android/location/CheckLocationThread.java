/*
 * Runs on its own thread, sends one location fix to a server URL as encoded GET parameters, parses
 * the response as XML, and reports the result to a callback. The coordinates are sent as their
 * difference and their sum rather than as plain latitude and longitude. Calling close clears the
 * callback and interrupts the thread, so a result that arrives later is dropped. A null location
 * skips the request and reports RESPONSE_CODE_NULL_LOCATION.
 */
package com.belravel.common.android.location;

import android.location.Location;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * A thread for checking location coordinates against the server
 */
public class CheckLocationThread extends Thread {
    /**
     * Reported in place of an HTTP status when there is no location to check.
     */
    public final static int RESPONSE_CODE_NULL_LOCATION = 334336345;

    protected GeoFencedVenueActivity.CheckLocationCallback callback;
    protected Location location;
    protected String url;
    public CheckLocationThread(String url, Location location, GeoFencedVenueActivity.CheckLocationCallback callback) {
        this.callback = callback;
        this.location = location;
        this.url = url;
    }

    public void run() {
        // error condition if we don't have a location to check
        if (location == null) {
            DLog.v("Geo", "FOund null location in check thread");
            GeoFencedVenueActivity.CheckLocationCallback nullLocationCallback = callback;
            if (nullLocationCallback != null)
                nullLocationCallback.onCheckLocationComplete(RESPONSE_CODE_NULL_LOCATION, new Node(), 0, 0, Integer.MAX_VALUE, Calendar.getInstance());

        } else {
            // normal behaior if working from known location
            HashMap<String, String> getValues = new HashMap<String, String>(3);
            // The server can recover the position as lat = (a + b) / 2 and lng = (b - a) / 2.
            // Example: lat 40.5 and lng -73.25 give a = 113.75 and b = -32.75.
            double a = location.getLatitude() - location.getLongitude();
            double b = location.getLatitude() + location.getLongitude();

            //Make sure decimal values for the locations are the same regardless of locale
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            otherSymbols.setDecimalSeparator('.');
            // Up to five decimals with trailing zeros dropped and half-even rounding, so 1.234567
            // becomes "1.23457" and 113.75 stays "113.75".
            DecimalFormat decFormat = new DecimalFormat("#.#####", otherSymbols);
            String encodedA = decFormat.format(a);
            String encodedB = decFormat.format(b);

            // Accuracy is rounded to whole metres. This formatter uses the same locale-independent
            // symbols as above.
            decFormat = new DecimalFormat("#", otherSymbols);
            // Example: 12.6 m gives "13", and 12.5 m gives "12" under half-even rounding.
            String encodedError = decFormat.format(location.getAccuracy());

            DLog.v("GeoCheck", "Checking a/b/error: a=" + encodedA + " b=" + encodedB + " error=" + encodedError);
            getValues.put("a", encodedA);
            getValues.put("b", encodedB);
            getValues.put("error", encodedError);

            Connection checkConnection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, getValues, true, true, false);
            Node geofenceCheckXml;
            Calendar lastSuccessCal = Calendar.getInstance();
            // The reported time is the fix time, not the time of the check.
            lastSuccessCal.setTimeInMillis(location.getTime());
            DLog.v("GeoCheck", "Check connection data valid: " + checkConnection.successfulResponse());
            // When the response is unsuccessful, the callback still receives the response code,
            // with null XML.
            geofenceCheckXml = checkConnection.successfulResponse() ? NodeFactory.nodeFromBytes(checkConnection.data) : null;
            // Copying the field means a close() call after the null check cannot cause a null
            // call.
            GeoFencedVenueActivity.CheckLocationCallback currentCallback = callback;
            if (currentCallback != null)
                currentCallback.onCheckLocationComplete(checkConnection.code, geofenceCheckXml, location.getLatitude(), location.getLongitude(), location.getAccuracy(), lastSuccessCal);
        }
    }

    /**
     * Clearing the callback first stops any later report, even if the network call ignores the
     * interrupt.
     */
    public void close() {
        callback = null;
        interrupt();
    }
}
