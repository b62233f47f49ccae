/*
 * Logs Wi-Fi state for the agent under the "wifi" section from two sources. A scheduled run posts
 * the current association each period. A broadcast receiver turns network, signal, scan,
 * supplicant and on/off broadcasts into tagged entries. startTracking acquires a full Wi-Fi lock
 * and registers the receiver before the schedule starts, and stopTracking undoes these steps in
 * reverse order, so each start needs one matching stop. Association entries from the schedule and
 * from connected broadcasts share one formatter, and the receiver keeps lastState so a connection
 * entry is posted only when the coarse state changes.
 */
package com.belravel.sobek.agent.android.trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;
import com.belravel.sobek.agent.android.SobekTags.Builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;
import org.apache.commons.collections.bag.TreeBag;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.json.JSONStringer;

public class WifiTracker extends AbstractScheduledTracker
{
    /**
     * Tag naming the Wi-Fi lock.
     */
    private static final String LOCK_NAME = "ACMECO_SOBEK_AGENT_WIFI_TRACKER";

    private final Receiver receiver;
    private final WifiManager wifiManager;
    private final WifiManager.WifiLock wifiLock;

    /**
     * The last coarse connection state the receiver logged. It is null until the first
     * network-state broadcast, so that first broadcast always produces a connection entry.
     */
    private NetworkInfo.State lastState;

    /**
     * Maps the coarse connection state to a lower-case label; an unmapped value gives an empty
     * label.
     */
    private static String getWifiConnectionStateString(final NetworkInfo.State state)
    {
        switch (state)
        {
        case CONNECTED:
            return "connected";
        case CONNECTING:
            return "connecting";
        case DISCONNECTED:
            return "disconnected";
        case DISCONNECTING:
            return "disconnecting";
        case SUSPENDED:
            return "suspended";
        case UNKNOWN:
            return "unknown";
        default:
            return "";
        }
    }

    /**
     * Maps the Wi-Fi on/off codes carried by WIFI_STATE_CHANGED broadcasts to labels; unlisted
     * codes give an empty label.
     */
    private static String getWifiUserStateString(final int state)
    {
        switch (state)
        {
        case WifiManager.WIFI_STATE_DISABLED:
            return "disabled";
        case WifiManager.WIFI_STATE_DISABLING:
            return "disabling";
        case WifiManager.WIFI_STATE_ENABLED:
            return "enabled";
        case WifiManager.WIFI_STATE_ENABLING:
            return "enabling";
        case WifiManager.WIFI_STATE_UNKNOWN:
            return "unknown";
        default:
            return "";
        }
    }

    private static String formatIPAddress(final int ipAddress)
    {
        return ( ipAddress >>> 0 & 0xFF) + "." +
        ((ipAddress >>> 8) & 0xFF) + "." +
        ((ipAddress >>> 16) & 0xFF) + "." +
        ( ipAddress >> 24 & 0xFF);
    }

    public WifiTracker(final SobekAgentTrackerCallbacks callbacks)
    {
        super(callbacks, "wifi");
        // Looked up once. The scan handler also reads its results from this same manager.
        this.wifiManager = (WifiManager) (callbacks.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        // Created once and held between startTracking and stopTracking.
        this.wifiLock = this.wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, LOCK_NAME);
        this.receiver = new Receiver();
        this.lastState = null;
    }

    public WifiManager getWifiManager()
    {
        return this.wifiManager;
    }

    /**
     * Each scheduled run asks the manager for the live connection and posts it through the same
     * path that connected broadcasts use.
     */
    @Override
    public void run()
    {

        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        postWifiInfo(wifiInfo);

    }

    /**
     * Posts one "association" entry. A null WifiInfo still posts the same set of tags, with empty
     * strings for text values and null for numeric ones.
     */
    private void postWifiInfo(final WifiInfo wifiInfo)
    {

        final String bssid;
        final Boolean hiddenSSID;
        final String ipAddress;
        final Integer linkSpeed;
        final String macAddress;
        final Integer rssi;
        final String ssid;
        final String supplicantState;
        final Integer frequency;
        final Integer networkId;

        if (null != wifiInfo)
        {
            bssid = wifiInfo.getBSSID();
            hiddenSSID = wifiInfo.getHiddenSSID();
            ipAddress = formatIPAddress(wifiInfo.getIpAddress());
            linkSpeed = wifiInfo.getLinkSpeed();
            macAddress = wifiInfo.getMacAddress();
            rssi = wifiInfo.getRssi();
            ssid = wifiInfo.getSSID();
            // Guards against a missing supplicant state, since calling name() on null would throw.
            supplicantState = null == wifiInfo.getSupplicantState() ? "" : wifiInfo.getSupplicantState().name();
            // getFrequency exists only from API 21 (Lollipop) on, so older devices report null
            // instead of calling it.
            frequency = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? null : wifiInfo.getFrequency();
            networkId = wifiInfo.getNetworkId();
        }
        else
        {
            bssid = "";
            hiddenSSID = null;
            ipAddress = "";
            linkSpeed = null;
            macAddress = "";
            rssi = null;
            ssid = "";
            supplicantState = "";
            frequency = null;
            networkId = null;
        }

        //	association
        final Builder builder = SobekTags.newBuilder()
        .addTag("bssid", bssid)
        .addTag("hidden network", hiddenSSID)
        .addTag("ip address", ipAddress)
        .addTag("link speed", linkSpeed)
        .addTag("mac address", macAddress)
        .addTag("signal strength dbm", rssi)
        .addTag("ssid", ssid)
        .addTag("supplicant state", supplicantState)
        .addTag("frequency", frequency)
        .addTag("network id", networkId)
        ;

        postLogEntry("association", builder.build());
    }

    /**
     * Subscribes to the six actions that onReceive dispatches; an action missing from this filter
     * never reaches its handler.
     */
    private void registerReceiver()
    {
        final IntentFilter filter = new IntentFilter();

        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Registered on the application context, the same context that unregisterReceiver uses.
        this.cbs.getApplicationContext().registerReceiver(this.receiver, filter);
    }

    private void unregisterReceiver()
    {
        this.cbs.getApplicationContext().unregisterReceiver(this.receiver);
    }

    /**
     * The lock and receiver are set up before the schedule starts, so they are already in place
     * when the first scheduled run happens.
     */
    @Override
    public void startTracking(final long period, final TimeUnit unit)
    {
        this.wifiLock.acquire();
        this.registerReceiver();
        super.startTracking(period, unit);
    }

    /**
     * Needs a prior startTracking, because Android throws when asked to unregister a receiver that
     * is not registered.
     */
    @Override
    public void stopTracking()
    {
        super.stopTracking();
        this.unregisterReceiver();
        this.wifiLock.release();
    }

    /**
     * Posts one or more entries per broadcast. onReceive catches every exception, so a bad
     * broadcast only produces a log line.
     */
    private class Receiver extends BroadcastReceiver
    {

        /**
         * Posts a "connection" entry only when the coarse state differs from lastState, an
         * "android driver" entry for every broadcast, and an association entry once the detailed
         * state is CONNECTED. Example: a CONNECTING, CONNECTING, CONNECTED sequence gives two
         * connection entries, three driver entries and one association entry.
         */
        private void handleNetworkStateChanged(final Bundle extras)
        {
            final NetworkInfo networkInfo = extras.getParcelable(WifiManager.EXTRA_NETWORK_INFO);
            if (null == networkInfo) { return; }

            if (null == lastState || !(lastState.equals(networkInfo.getState())))
            {
                //	connection
                final String connectionState = getWifiConnectionStateString(networkInfo.getState());
                final Builder builder = SobekTags.newBuilder()
                .addTag("connection state", connectionState);
                postLogEntry("connection", builder.build());

                // Updated only after posting succeeds. If posting throws, the old state is kept
                // and the change is posted again on the next broadcast.
                lastState = networkInfo.getState();
            }

            //	Android driver
            final String driverState = networkInfo.getDetailedState().name();
            final String extraInfo = networkInfo.getExtraInfo();
            final String failureReason = networkInfo.getReason();
            final String networkSubtype = networkInfo.getSubtypeName();

            final Builder builder = SobekTags.newBuilder()
            .addTag("driver state", driverState)
            .addTag("extra information", extraInfo)
            .addTag("failure reason", failureReason)
            .addTag("network subtype", networkSubtype)
            ;

            postLogEntry("android driver", builder.build());

            if (networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED))
            {
                handleNetworkConnected(extras);
            }
        }

        private void handleNetworkConnected(final Bundle extras)
        {
            // A missing extra yields null, which postWifiInfo turns into empty tags.
            final WifiInfo wifiInfo = (WifiInfo) extras.getParcelable(WifiManager.EXTRA_WIFI_INFO);
            postWifiInfo(wifiInfo);
        }

        private void handleRssiChanged(final Bundle extras)
        {
            // Bundle.getInt returns 0 when the extra is missing, so such a broadcast logs 0 dBm.
            final int signalDbm = extras.getInt(WifiManager.EXTRA_NEW_RSSI);

            //	signal
            final Builder builder = SobekTags.newBuilder()
            .addTag("signal strength dbm", signalDbm);

            postLogEntry("signal", builder.build());
        }

        /**
         * Builds two entries from the manager's current scan list: "scan" holds every result as a
         * JSON array, and "neighborhood" holds sorted summaries and signal statistics. A failure
         * while building the JSON skips only the "scan" entry, and the summary is still built.
         */
        private void handleScanResultsAvailable(final Bundle extras)
        {
            final StringBuilder sb = new StringBuilder();
            final List<ScanResult> results = wifiManager.getScanResults();

            //	scan
            try
            {
                //	results
                JSONStringer str = new JSONStringer().array();
                for (final ScanResult r : results)
                {
                    str = str.object()
                    .key("BSSID").value(r.BSSID)
                    .key("Capabilities").value(r.capabilities)
                    .key("Frequency").value(r.frequency)
                    .key("RSSI").value(r.level)
                    .key("SSID").value(r.SSID);

                    // ScanResult.timestamp exists from API 17 (Jelly Bean MR1) on, so older
                    // devices leave out the key.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        str = str.key("Timestamp").value(r.timestamp);
                    }

                    str = str.endObject();
                }
                str = str.endArray();

                final Builder builder = SobekTags.newBuilder()
                .addTag("results", str.toString());

                postLogEntry("scan", builder.build());
            }
            catch (final Exception e)
            {
                Log.e("WifiTracker", "caught exception while packing scan results, ignoring", e);
            }

            // The bags count repeats, such as several access points sharing one SSID or one
            // channel frequency.
            final List<String> bssidList = new ArrayList<String>(results.size());
            final Bag ssidBag = new HashBag();
            final Bag freqBag = new TreeBag();
            final DescriptiveStatistics rssiStats = new DescriptiveStatistics();

            for (final ScanResult r : results)
            {
                bssidList.add(r.BSSID);

                ssidBag.add(r.SSID);

                freqBag.add(r.frequency);

                rssiStats.addValue(r.level);
            }

            //	each list drops its trailing separator, if it has any entries
            Collections.sort(bssidList);
            // BSSIDs are listed sorted and space-separated, without counts.
            for (final String bssid : bssidList)
            {
                sb.append(bssid).append(" ");
            }
            if (sb.length() > 0) { sb.deleteCharAt(sb.length() - 1); }
            final String bssids = sb.toString();

            // sb is reused for all three lists, so it is emptied before each one.
            sb.delete(0, sb.length());

            // Each SSID appears once, sorted, written as count@ssid. Example: results for A, A and
            // B give "2@A 1@B" and an ssid count of 2.
            final List<String> ssidList = new ArrayList<String>(ssidBag.uniqueSet());
            Collections.sort(ssidList);
            for (final String ssid : ssidList)
            {
                sb.append(ssidBag.getCount(ssid)).append("@").append(ssid).append(" ");
            }
            if (sb.length() > 0) { sb.deleteCharAt(sb.length() - 1); }
            final String ssids = sb.toString();

            sb.delete(0, sb.length());

            // Frequencies use the same count@value form, sorted numerically. Two results at 2412
            // and one at 5180 give "2@2412 1@5180".
            final List<Integer> freqList = new ArrayList<Integer>(freqBag.uniqueSet());
            Collections.sort(freqList);
            for (final Integer freq : freqList)
            {
                sb.append(freqBag.getCount(freq)).append("@").append(freq).append(" ");
            }
            if (sb.length() > 0) { sb.deleteCharAt(sb.length() - 1); }
            final String freqs = sb.toString();
            sb.delete(0, sb.length());

            //	neighborhood
            final Builder builder = SobekTags.newBuilder()
            .addTag("bssid count", bssidList.size())
            .addTag("bssid list", bssids)
            .addTag("ssid count", ssidList.size())
            .addTag("ssid list", ssids)
            .addTag("frequency count", freqList.size())
            .addTag("frequency list", freqs)
            .addTag("dbm maximum", rssiStats.getMax())
            .addTag("dbm minimum", rssiStats.getMin())
            .addTag("dbm average", rssiStats.getMean())
            .addTag("dbm variance", rssiStats.getVariance())
            .addTag("dbm deviation", rssiStats.getStandardDeviation())
            ;

            // With no scan results the lists are empty, the counts are 0 and the
            // DescriptiveStatistics values are NaN. A single result gives a variance and deviation
            // of 0.
            postLogEntry("neighborhood", builder.build());
        }

        private void handleSupplicantConnectionChanged(final Bundle extras)
        {
            // getBoolean returns false when the extra is missing.
            final boolean isConnected = extras.getBoolean(WifiManager.EXTRA_SUPPLICANT_CONNECTED);

            //	android supplicant
            final Builder builder = SobekTags.newBuilder()
            .addTag("supplicant connected", isConnected);

            postLogEntry("android supplicant", builder.build());
        }

        private void handleSupplicantStateChanged(final Bundle extras)
        {
            // The broadcast is skipped when the new-state extra is missing.
            final SupplicantState s = (SupplicantState) extras.getParcelable(WifiManager.EXTRA_NEW_STATE);
            if (null == s) { return; }

            //	android supplicant
            final Builder builder = SobekTags.newBuilder()
            .addTag("supplicant state", s.name());

            postLogEntry("android supplicant", builder.build());
        }

        private void handleWifiStateChanged(final Bundle extras)
        {
            // A missing extra reads as 0 and is labelled through getWifiUserStateString.
            final int wifiState = extras.getInt(WifiManager.EXTRA_WIFI_STATE);

            //	user state
            final Builder builder = SobekTags.newBuilder()
            .addTag("user state", getWifiUserStateString(wifiState));

            postLogEntry("user state", builder.build());
        }

        /**
         * Dispatches on the action string, and actions outside the six registered ones are
         * ignored. Any exception, including one caused by a null action or null extras, is logged
         * rather than thrown from the broadcast callback.
         */
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            try
            {
                final String action = intent.getAction();
                final Bundle extras = intent.getExtras();

                if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
                {
                    handleNetworkStateChanged(extras);
                }
                else if (action.equals(WifiManager.RSSI_CHANGED_ACTION))
                {
                    handleRssiChanged(extras);
                }
                else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                {
                    handleScanResultsAvailable(extras);
                }
                else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
                {
                    handleSupplicantConnectionChanged(extras);
                }
                else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
                {
                    handleSupplicantStateChanged(extras);
                }
                else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
                {
                    handleWifiStateChanged(extras);
                }
            }
            catch (final Exception e)
            {
                Log.e("WifiTracker", "caught exception during data collection", e);
            }
        }	//	END public void onReceive(Context, Intent)
    }
}
