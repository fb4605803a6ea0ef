// Replacement of the MOL SDK's HTTP layer (com.android.network, not served by any registry): the device's network state.
package com.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Reports, through ConnectivityManager, whether the device has a connected network right now. */
public final class NetworkMonitor {
	private static final NetworkMonitor instance = new NetworkMonitor();

	public final State networkInfo = new State();
	private Context context;

	private NetworkMonitor() {
	}

	/** Binds the monitor to the application of context (called before each check). */
	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		instance.context = app != null ? app : context;
	}

	public static synchronized NetworkMonitor getInstance(Context context) {
		init(context);
		return instance;
	}

	public final class State {
		/** The active network is connected (read at each call). */
		@SuppressWarnings("deprecation")
		public boolean isAvailable() {
			ConnectivityManager connectivity = context == null ? null
					: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			}
			NetworkInfo active = connectivity.getActiveNetworkInfo();
			return active != null && active.isConnected();
		}
	}
}
