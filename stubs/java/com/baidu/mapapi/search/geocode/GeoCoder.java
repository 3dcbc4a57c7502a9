/*
 * Stand-in for the Baidu map SDK's GeoCoder (its address servers can't be had here): a reverse
 * look-up answers later on the main thread with the asked point and an address made from its
 * coordinates, or "not found" when no point was given.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		// The address is only the point's coordinates, never the street address the real service
		// gives.
		final String address = point == null ? null : String.format(Locale.US,
				"北纬%.4f 东经%.4f", point.latitude, point.longitude);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, address));
				}
			}
		});
		return point != null;
	}
}
