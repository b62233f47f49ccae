/*
 * Keeps one PlayoffsData object, loads it on demand and hands it to registered listeners.
 * Registering answers a listener at once if data is cached and otherwise starts a load through
 * DataSupportLoader. When the loader delivers a Node, loadCallback parses it, stores it and passes
 * it to every listener then in the list. The listener list is shared by registration,
 * clearListeners and that callback.
 */
package com.belravel.nba.mobile.playoffs;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;

public class PlayoffsDataCache
{
	/**
	 * Kept free of duplicates by the contains check in registerForPlayoffsDataCallback.
	 */
	ArrayList<PlayoffsDataListener> listeners = new ArrayList<PlayoffsDataListener>();
	/**
	 * Null until the first load completes; nothing here resets it, so later registrations are
	 * served from this cached copy.
	 */
	PlayoffsData data ;
	Application application;
	DataSupportLoader loader;

	public PlayoffsDataCache(Application application) {
		super();
		this.application = application;
	}

	public void registerForPlayoffsDataCallback(PlayoffsDataListener listener) {
		DLog.v("PLAYOFFS", "in registerForPlayoffsDataCallback");
		// A listener registered twice is stored once but still gets a delivery, or starts a load,
		// on each call.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (data != null) {
			listener.onPlayoffsDataReceived(data);
		} else {
			// Each registration made while data is still null calls loadPlayoffsData, which
			// replaces the loader field with a new loader.
			loadPlayoffsData();
		}
	}

	public void clearListeners(){
		listeners.clear();
	}

	private void loadPlayoffsData() {
        DLog.v("PLAYOFFS", "in loadPlayoffsData");
		loader = new DataSupportLoader(2, application) {

			@Override
			protected boolean loadRequired() {
				// Tells the loader a load is needed only while no data is cached.
				return (PlayoffsDataCache.this.data == null);
			}

			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_PLAYOFFS;
			}
		};

		DataSupportLoader.LoadFunctionWrapper wrapper = new DataSupportLoader.LoadFunctionWrapper() {
			@Override
			public void loadCallback(Node yc_node) {
				// Listeners added before this point are all notified, including any that
				// registered while the load was running.
				data = new PlayoffsData(yc_node);
				for (PlayoffsDataListener listener : listeners) {
					listener.onPlayoffsDataReceived(data);
				}
			}

			@Override
			public void populateCallback() {
				//unimplemented
			}

			@Override
			public void loadJSONCallback(String JSONData) {
				//unimplemented
			}
		};

		loader.dispatchLoad(wrapper, false);
	}

	public interface PlayoffsDataListener {
		void onPlayoffsDataReceived(PlayoffsData data);
	}
}
