/*
 * Stand-in for the Baidu location SDK's LocationClient (a device, not to be had here). While
 * started it reports a fix on the main thread at once on requestLocation and every scan span.
 * The device's position is given by the system properties device.latitude, device.longitude and
 * device.city, read at each fix; without them the fix is "no fix": latitude and longitude
 * Double.MIN_VALUE and no city.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			scheduleScan();
			BDLocation location = fix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	private void scheduleScan() {
		handler.removeCallbacks(report);
		// With a span under 1000 ms nothing is posted, so start alone brings no fix, where the
		// real SDK locates once.
		if (option.scanSpan >= 1000) {
			handler.postDelayed(report, option.scanSpan);
		}
	}

	/**
	 * The context is ignored.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			scheduleScan();
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}

	private static BDLocation fix() {
		String lat = System.getProperty("device.latitude");
		String lng = System.getProperty("device.longitude");
		if (lat == null || lng == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				System.getProperty("device.city", ""));
	}
}
