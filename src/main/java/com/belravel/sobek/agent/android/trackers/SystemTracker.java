/*
 * Samples CPU load, memory and network traffic counters on each scheduled run and posts them as a
 * "state" entry and a "network" entry in the "system" section. CPU load is a difference between
 * two reads of /proc/stat, so the fields idle and cpu carry the previous snapshot from one call of
 * readCPUUsageStats to the next. The constructor takes one reading so that the first scheduled run
 * already has a baseline.
 */
package com.belravel.sobek.agent.android.trackers;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SystemTracker extends AbstractScheduledTracker {

	/**
	 * The activity manager source for system sensors.
	 */
	private final ActivityManager am;

	/**
	 * Used to get memory information.
	 */
	private final ActivityManager.MemoryInfo mem;

	/**
	 * Previous CPU idle measure.
	 */
	private long idle;

	/**
	 * Previous CPU non-idle measure.
	 */
	private long cpu;

	/**
	 * Creates a system tracker by getting the necessary handle to the system
	 * service used.
	 * 
	 * @param cbs
	 */
	public SystemTracker(SobekAgentTrackerCallbacks cbs) {
		
		super(cbs, "system");
		
		this.am = (ActivityManager) cbs.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		this.mem = new ActivityManager.MemoryInfo();
		
		// -1 marks that no snapshot has been taken yet, which makes readCPUUsageStats return -1
		// instead of a ratio.
		this.idle = -1;
		this.cpu = -1;
		
		readCPUUsageStats(); //to prime returned values to be more accurate
		
	}

	/**
	 * Reads /proc/stat to get CPU usage statistics.
	 * @return
	 * 		A CPU utilization value if one can be calculated, -1 otherwise.
	 */
	private double readCPUUsageStats() {

		try {

			final RandomAccessFile reader = new RandomAccessFile("/proc/stat",
					"r");
			
			try {
				
				// Only the first line is read, which holds the counters summed over all CPUs.
				// Splitting on single spaces leaves index 1 empty after the label's double space,
				// so the counters start at index 2 and index 5 is idle.
				final String[] sstat = reader.readLine().split(" ");

				final long idle = Long.parseLong(sstat[5]);

				// sum up the work fields, skipping the label and idle indices
				final long work = (Long.parseLong(sstat[2]) +
						Long.parseLong(sstat[3]) +
						Long.parseLong(sstat[4]) +
						Long.parseLong(sstat[6]) +
						Long.parseLong(sstat[7]) +
						Long.parseLong(sstat[8]));

				final double ret;
				
				if (this.cpu >= 0 && this.idle >= 0) {
					// Busy ticks since the last read are divided by all ticks since then: previous
					// work 1000 and idle 3000, now work 1100 and idle 3300, gives 100 / 400 =
					// 0.25. If no ticks have passed, the double division 0.0 / 0 yields NaN.
					ret = (((double) (work - this.cpu)) / ((work + idle) - (this.cpu + this.idle)));
				} else {
					ret = -1;
				}

				// The snapshot is replaced on every successful read, so each result covers only
				// the interval since the previous call.
				this.cpu = work;
				this.idle = idle;

				return ret;
				
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// On a read failure the stored snapshot is left unchanged, so the next successful call
			// measures over the longer interval.
			return -1;
		}

	}

	@Override
	public void run() {

		try {
		
			final String cpu = String.valueOf((float) readCPUUsageStats());
			
			am.getMemoryInfo(mem);
			final String memory = String.valueOf(mem.availMem);
			final boolean low = mem.lowMemory;

			postLogEntry("state", SobekTags.newBuilder()
					.addTag("cpu load", cpu)
					.addTag("available memory", memory)
					.addTag("low memory", Boolean.valueOf(low))
					.build());

			final SobekTags.Builder b = SobekTags.newBuilder();
			
			final long totalRx = TrafficStats.getTotalRxBytes();
			
			// Counters that the device reports as UNSUPPORTED are left out rather than posted, so
			// the network entry may carry any subset of these twelve tags, or none.
			if (totalRx != TrafficStats.UNSUPPORTED) {
				b.addTag("total received bytes", Long.valueOf(totalRx));
			}
			
			final long totalRxPackets = TrafficStats.getTotalRxPackets();
			
			if (totalRxPackets != TrafficStats.UNSUPPORTED) {
				b.addTag("total received packets", Long.valueOf(totalRxPackets));
			}
			
			final long totalTx = TrafficStats.getTotalTxBytes();
			
			if (totalTx != TrafficStats.UNSUPPORTED) {
				b.addTag("total transmitted bytes", Long.valueOf(totalTx));
			}
			
			final long totalTxPackets = TrafficStats.getTotalTxPackets();
			
			if (totalTxPackets != TrafficStats.UNSUPPORTED) {
				b.addTag("total transmitted packets", Long.valueOf(totalTxPackets));
			}
			
			final long mobileRx = TrafficStats.getMobileRxBytes();
			
			if (mobileRx != TrafficStats.UNSUPPORTED) {
				b.addTag("mobile received bytes", Long.valueOf(mobileRx));
			}

			final long mobileRxPackets = TrafficStats.getMobileRxPackets();
			
			if (mobileRxPackets != TrafficStats.UNSUPPORTED) {
				b.addTag("mobile received packets", Long.valueOf(mobileRxPackets));
			}
			
			final long mobileTx = TrafficStats.getMobileTxBytes();
			
			if (mobileTx != TrafficStats.UNSUPPORTED) {
				b.addTag("mobile transmitted bytes", Long.valueOf(mobileTx));
			}
			
			final long mobileTxPackets = TrafficStats.getMobileTxPackets();
			
			if (mobileTxPackets != TrafficStats.UNSUPPORTED) {
				b.addTag("mobile transmitted packets", Long.valueOf(mobileTxPackets));
			}
			
			final long pidRx = TrafficStats.getUidRxBytes(Process.myUid());
			
			if (pidRx != TrafficStats.UNSUPPORTED) {
				b.addTag("process received bytes", Long.valueOf(pidRx));
			}
			
			final long pidRxPackets = TrafficStats.getUidRxPackets(Process.myUid());
			
			if (pidRxPackets != TrafficStats.UNSUPPORTED) {
				b.addTag("process received packets", Long.valueOf(pidRxPackets));
			}
			
			final long pidTx = TrafficStats.getUidTxBytes(Process.myUid());
			
			if (pidTx != TrafficStats.UNSUPPORTED) {
				b.addTag("process transmitted bytes", Long.valueOf(pidTx));
			}
			
			final long pidTxPackets = TrafficStats.getUidTxPackets(Process.myUid());
			
			if (pidTxPackets != TrafficStats.UNSUPPORTED) {
				b.addTag("process transmitted packets", Long.valueOf(pidTxPackets));
			}
			
			postLogEntry("network", b.build());
			
		} catch (Exception e) {
			// A failure part way through skips only what follows it. If the network part fails,
			// the "state" entry has already been posted.
			Log.e("SystemTracker", "caught exception during data collection", e);
		}
		
	}

}
