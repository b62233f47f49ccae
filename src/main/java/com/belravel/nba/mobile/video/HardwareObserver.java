/*
 * Polls a sysfs switch state file once a second on the main thread and calls every registered
 * listener whenever the trimmed text differs from the last value seen. start and stop toggle a
 * running flag and the single queued poll. A poll that finds the flag cleared ends the cycle by
 * not posting itself again.
 */
package com.belravel.nba.mobile.video;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the state of a hardware switch (/sys/class/switch/NAME/state, e.g. "hdmi") and tells its
 * listeners each time the state text changes, while started. Used on devices older than the
 * MediaRouter display API.
 */
public class HardwareObserver {

	public interface HardwareStateChangeListener {
		void onHardwareStateChange(String newState);
	}

	private static final long POLL_INTERVAL_MS = 1000;

	private final File stateFile;
	private final List<HardwareStateChangeListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String lastState;
	private boolean running;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			String state = readState();
			// A failed or empty read returns null and is ignored, so a passing read error neither
			// reports anything nor resets the last state.
			if (state != null && !state.equals(lastState)) {
				lastState = state;
				for (HardwareStateChangeListener listener : listeners) {
					listener.onHardwareStateChange(state);
				}
			}
			handler.postDelayed(this, POLL_INTERVAL_MS);
		}
	};

	/**
	 * @throws FileNotFoundException when the device has no such switch
	 */
	public HardwareObserver(String name) throws FileNotFoundException {
		stateFile = new File("/sys/class/switch/" + name + "/state");
		if (!stateFile.canRead()) {
			throw new FileNotFoundException(stateFile.getPath());
		}
	}

	public void addHardwareChangeListener(HardwareStateChangeListener listener) {
		listeners.add(listener);
	}

	/** Reports the current state at once, then every change. */
	public void start() {
		running = true;
		// Clearing lastState makes the first poll after start report even an unchanged state, for
		// example "1" both before stop and after start.
		lastState = null;
		// Removing first keeps a repeated start from queuing a second poll loop.
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(poll);
	}

	private String readState() {
		try (BufferedReader reader = new BufferedReader(new FileReader(stateFile))) {
			String line = reader.readLine();
			return line == null ? null : line.trim();
		} catch (IOException e) {
			return null;
		}
	}
}
