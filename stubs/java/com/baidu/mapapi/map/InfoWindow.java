/* Stand-in for the Baidu map SDK's InfoWindow: a view shown at a point of the map; a click on
 * the view calls the listener handed to the constructor, as a tap on the drawn window does. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final View view;

	public InfoWindow(View view, LatLng position, final OnInfoWindowClickListener listener) {
		// The position is not kept.
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onInfoWindowClick();
			}
		});
	}

	public View getView() {
		return view;
	}
}
