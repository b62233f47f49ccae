package com.belravel.sobek.agent.android.trackers;

import com.belravel.sobek.agent.android.ScheduledTask;
import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;

import java.util.concurrent.TimeUnit;

/**
 * A tracker whose run method is executed by a scheduled task.
 */
public abstract class AbstractScheduledTracker extends AbstractTracker implements Runnable {

	/**
	 * This task represents the scheduled execution of the run method.
	 */
	private final ScheduledTask task;

	/**
	 * Construct a scheduled tracker with the base functionality provided.
	 */
	public AbstractScheduledTracker(
			final SobekAgentTrackerCallbacks cbs, final String section) {
		super(cbs, section);

		// The anonymous task forwards to this tracker's own run method, so subclasses only
		// implement run and the scheduling stays here.
		this.task = new ScheduledTask(cbs.getScheduler()) {

			@Override
			public void run() {
				AbstractScheduledTracker.this.run();
			}

		};
	}

	/**
	 * Calling this again while the task is started does nothing, so a second delay or unit is
	 * ignored until stopTracking is called.
	 */
	public synchronized void startTracking(long delay, TimeUnit unit) {
		if (hasStartedTracking()) {
			return;
		}
		this.task.start(delay, unit);
	}

	@Override
	public synchronized boolean hasStartedTracking() {
		return this.task.isStarted();
	}

	@Override
	public synchronized void stopTracking() {
		if (!hasStartedTracking()) {
			return;
		}
		this.task.stop();
	}

}
