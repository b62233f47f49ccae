/*
 * Collects LogEntry objects from five trackers that share one callback object, and ships them to a
 * collector over HTTP. Trackers push entries into a bounded deque under its own lock. The report
 * task runs on the same two-thread scheduler the trackers get. It drains the retry deque and then
 * the entry deque into LogSegments, posts each segment as its own JSON request and requeues
 * failures. The device id in every segment's meta is generated once and kept through the
 * callbacks' persistent storage. The rest wraps WifiManager calls for configuring, toggling and
 * scanning networks, and probes for a captive portal.
 */
package com.belravel.sobek.agent.android;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.belravel.sobek.agent.android.trackers.PowerTracker;
import com.belravel.sobek.agent.android.trackers.SystemTracker;
import com.belravel.sobek.agent.android.trackers.TelephonyTracker;
import com.belravel.sobek.agent.android.trackers.VideoTracker;
import com.belravel.sobek.agent.android.trackers.WifiTracker;
import com.belravel.sobek.data.xjc.CollectorSubmitRequest;
import com.belravel.sobek.data.xjc.LogEntry;
import com.belravel.sobek.data.xjc.LogMeta;
import com.belravel.sobek.data.xjc.LogSegment;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The network-quality agent: its trackers post log entries into a queue (at most
 * MAX_ENTRIES_IN_QUEUE, oldest dropped); while reporting, each cycle sends up to
 * MAX_REPORTS_PER_CYCLE segments of ENTRIES_PER_SEGMENT entries as a JSON CollectorSubmitRequest
 * POSTed to REPORT_ENDPOINT, trying NETWORK_RETRIES times; a segment not delivered waits in the
 * retry queue for the next cycle. Intervals and timeouts are in milliseconds.
 */
public class SobekAgent1 extends AbstractSobekAgent {

    private final String logTag;
    private final String uuidKey;
    private final int entriesPerSegment;
    private final String sobekBaseUrl;
    private final String reportEndpoint;
    private final long reportConnectTimeout;
    private final long reportReadTimeout;
    private final long networkRetries;
    private final long maxReportsPerCycle;
    private final long maxEntriesInQueue;
    private final String walledGardenUrl;
    private final int walledGardenSocketTimeoutMs;

    /**
     * Shared by the trackers through getScheduler and by reportTask, so report() may run beside
     * tracker work; entries and retries are therefore only touched under their own locks.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    private final Deque<LogEntry> entries = new ArrayDeque<>();
    private final Deque<LogSegment> retries = new ArrayDeque<>();
    private final Gson gson = new Gson();
    private final ScheduledTask reportTask;

    private final SystemTracker systemTracker;
    private final TelephonyTracker telephonyTracker;
    private final VideoTracker videoTracker;
    private final PowerTracker powerTracker;
    private final WifiTracker wifiTracker;

    public SobekAgent1(SobekAgentUserCallbacks cbs, String logTag, String uuidKey, String entryQueueFileName,
                       String retryQueueFileName, int entriesPerSegment, long csaeCheckInterval,
                       long reportCheckInterval, long reportMaxInterval, String sobekBaseUrl, String reportEndpoint,
                       long reportConnectTimeout, long reportReadTimeout, long networkRetries,
                       long maxReportsPerCycle, long maxEntriesInQueue, String csaeScriptSourceUrl,
                       String walledGardenUrl, int walledGardenSocketTimeoutMs) {
        super(cbs);
        this.logTag = logTag;
        this.uuidKey = uuidKey;
        // At least 1, so every segment built in report() takes at least one entry and never goes
        // out empty.
        this.entriesPerSegment = Math.max(1, entriesPerSegment);
        this.sobekBaseUrl = sobekBaseUrl;
        this.reportEndpoint = reportEndpoint;
        this.reportConnectTimeout = reportConnectTimeout;
        this.reportReadTimeout = reportReadTimeout;
        // At least 1, so submit always makes one attempt.
        this.networkRetries = Math.max(1, networkRetries);
        this.maxReportsPerCycle = maxReportsPerCycle;
        this.maxEntriesInQueue = maxEntriesInQueue;
        this.walledGardenUrl = walledGardenUrl;
        this.walledGardenSocketTimeoutMs = walledGardenSocketTimeoutMs;

        SobekAgentTrackerCallbacks trackerCallbacks = new SobekAgentTrackerCallbacks() {
            @Override
            public void postLogEntry(LogEntry entry) {
                synchronized (entries) {
                    entries.addLast(entry);
                    // Drops from the head so the newest entries survive: with a limit of 3 and 3
                    // queued, a fourth entry pushes out the oldest; a limit of 0 keeps nothing.
                    while (entries.size() > SobekAgent1.this.maxEntriesInQueue)
                        entries.removeFirst();
                }
            }

            @Override
            public ScheduledExecutorService getScheduler() {
                return scheduler;
            }

            @Override
            public Context getApplicationContext() {
                return SobekAgent1.this.cbs.getApplicationContext();
            }
        };
        reportTask = new ScheduledTask(scheduler) {
            @Override
            public void run() {
                report();
            }
        };
        systemTracker = new SystemTracker(trackerCallbacks);
        telephonyTracker = new TelephonyTracker(trackerCallbacks);
        videoTracker = new VideoTracker(trackerCallbacks);
        powerTracker = new PowerTracker(trackerCallbacks);
        wifiTracker = new WifiTracker(trackerCallbacks);
    }

    @Override
    public String getUuid() {
        // A null or empty stored value counts as missing; the new random UUID is stored so later
        // calls and later runs return the same id.
        String uuid = cbs.loadPersistentData(uuidKey);
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            cbs.storePersistentData(uuidKey, uuid);
        }
        return uuid;
    }

    @Override
    public String getServerBaseUrl() {
        return sobekBaseUrl;
    }

    @Override
    public SystemTracker getSystemTracker() {
        return systemTracker;
    }

    @Override
    public TelephonyTracker getTelephonyTracker() {
        return telephonyTracker;
    }

    @Override
    public VideoTracker getVideoTracker() {
        return videoTracker;
    }

    @Override
    public PowerTracker getPowerTracker() {
        return powerTracker;
    }

    @Override
    public WifiTracker getWifiTracker() {
        return wifiTracker;
    }

    @Override
    public void startReporting(long delay, TimeUnit unit) throws IOException {
        // Checked before anything is scheduled, so no task starts without an endpoint.
        if (reportEndpoint == null || reportEndpoint.isEmpty())
            throw new IOException("No report endpoint");
        reportTask.start(delay, unit);
    }

    @Override
    public void stopReporting() {
        reportTask.stop();
    }

    /**
     * One reporting cycle: the segments waiting for a retry first, then new ones from the queue.
     */

    void report() {
        List<LogSegment> segments = new ArrayList<>();
        synchronized (retries) {
            // Older segments go first; the cap covers retries and new segments together, so a full
            // retry deque can hold back new entries for a cycle, and a cap of 0 or less sends
            // nothing.
            while (!retries.isEmpty() && segments.size() < maxReportsPerCycle)
                segments.add(retries.removeFirst());
        }
        synchronized (entries) {
            // With a cap of 5, 2 retries waiting, 250 queued entries and 100 per segment, this
            // builds segments of 100, 100 and 50, sending 5 in all and emptying the queue.
            while (!entries.isEmpty() && segments.size() < maxReportsPerCycle) {
                LogSegment segment = new LogSegment();
                LogMeta meta = new LogMeta();
                // Every segment carries its own meta with the app id and the uuid and app_version
                // tags.
                meta.setAppId(cbs.getApplicationIdentifier());
                meta.getTag().addAll(SobekTags.newBuilder()
                        .addTag("uuid", getUuid())
                        .addTag("app_version", cbs.getApplicationVersion())
                        .build().toTags());
                segment.setMeta(meta);
                while (!entries.isEmpty() && segment.getEntry().size() < entriesPerSegment)
                    segment.getEntry().add(entries.removeFirst());
                segments.add(segment);
            }
        }
        // Both locks are released before any network call, so trackers can keep posting while
        // requests run.
        for (LogSegment segment : segments) {
            CollectorSubmitRequest request = new CollectorSubmitRequest();
            // One segment per request, so a failed segment does not hold back the others.
            request.getSegment().add(segment);
            if (!submit(gson.toJson(request))) {
                synchronized (retries) {
                    // Appended at the tail, behind segments that were already waiting.
                    retries.addLast(segment);
                }
            }
        }
    }

    private boolean submit(String json) {
        // Tries up to networkRetries times; a non-2xx answer and an IOException each use up an
        // attempt, and the first 2xx returns true at once.
        for (int attempt = 0; attempt < networkRetries; attempt++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(reportEndpoint).openConnection();
                // The timeouts are milliseconds, cast to int for HttpURLConnection.
                c.setConnectTimeout((int) reportConnectTimeout);
                c.setReadTimeout((int) reportReadTimeout);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    // The body is written and closed before getResponseCode, which sends the
                    // request and waits for the answer.
                    out.write(json.getBytes("UTF-8"));
                }
                int code = c.getResponseCode();
                c.disconnect();
                if (code >= 200 && code < 300)
                    return true;
            } catch (IOException e) {
                Log.w(logTag, "Report failed: " + e.getMessage());
            }
        }
        return false;
    }

    private WifiManager wifi() {
        return (WifiManager) cbs.getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean wifiPingSupplicant() {
        return wifi().isWifiEnabled();
    }

    @Override
    public boolean wifiReassociate() {
        return wifi().reassociate();
    }

    @Override
    public boolean wifiReconnect() {
        return wifi().reconnect();
    }

    @Override
    public boolean wifiDisconnect() {
        return wifi().disconnect();
    }

    /**
     * True when the connectivity check URL does not answer 204 (a captive portal answers instead).
     */
    @Override
    public boolean wifiIsInWalledGarden() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(walledGardenUrl).openConnection();
            // Redirects are not followed, so a portal's 3xx answer is seen as such and counts as
            // walled.
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(walledGardenSocketTimeoutMs);
            c.setReadTimeout(walledGardenSocketTimeoutMs);
            // Caches are off so a stored response cannot hide the portal.
            c.setUseCaches(false);
            int code = c.getResponseCode();
            c.disconnect();
            return code != 204;
        } catch (IOException e) {
            // Any network failure, including a timeout, reports not walled.
            return false;
        }
    }

    @Override
    public boolean wifiIsEnabled() {
        return wifi().isWifiEnabled();
    }

    @Override
    public boolean wifiEnable() {
        return wifi().setWifiEnabled(true);
    }

    @Override
    public boolean wifiDisable() {
        return wifi().setWifiEnabled(false);
    }

    @Override
    public boolean wifiStartScan() {
        return wifi().startScan();
    }

    @Override
    public boolean wifiDisableCurrentNetwork() {
        return wifi().disableNetwork(wifi().getConnectionInfo().getNetworkId());
    }

    private WifiConfiguration configurationForSsid(String ssid) {
        List<WifiConfiguration> configs = wifi().getConfiguredNetworks();
        // getConfiguredNetworks may return null, which is treated as no networks.
        for (WifiConfiguration config : configs == null ? Collections.<WifiConfiguration>emptyList() : configs) {
            // Matches the SSID bare or wrapped in double quotes, the form WifiConfiguration uses
            // for a text SSID.
            if (config.SSID != null && (config.SSID.equals(ssid) || config.SSID.equals("\"" + ssid + "\"")))
                return config;
        }
        return null;
    }

    @Override
    public boolean wifiDisableNetworkSsid(String networkSsid) {
        WifiConfiguration config = configurationForSsid(networkSsid);
        return config != null && wifi().disableNetwork(config.networkId);
    }

    @Override
    public boolean wifiSetNetworkBssid(String networkSsid, String networkBssid, String networkPassphrase) {
        WifiConfiguration config = configurationForSsid(networkSsid);
        // No saved configuration means a new one is made with a quoted SSID and added; otherwise
        // the found one is updated in place.
        boolean added = config == null;
        if (added) {
            config = new WifiConfiguration();
            config.SSID = "\"" + networkSsid + "\"";
        }
        config.BSSID = networkBssid;
        // A null or empty passphrase leaves the key as it was, or unset for a new network.
        if (networkPassphrase != null && !networkPassphrase.isEmpty())
            config.preSharedKey = "\"" + networkPassphrase + "\"";
        int id = added ? wifi().addNetwork(config) : wifi().updateNetwork(config);
        // addNetwork and updateNetwork give -1 on failure; otherwise the network is enabled with
        // the flag that disables the other saved networks.
        return id != -1 && wifi().enableNetwork(id, true);
    }

    @Override
    public boolean wifiHasConfigurationForSsid(String networkSsid) {
        return configurationForSsid(networkSsid) != null;
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Posted to the main looper so it works from any thread, such as the scheduler's, since a
        // Toast needs a Looper thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(cbs.getApplicationContext(), message, duration).show());
    }
}
