/* Stand-in for the Baidu map SDK's Marker: a point drawn on a BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final BaiduMap map;
	private final LatLng position;

	Marker(BaiduMap map, LatLng position) {
		this.map = map;
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		map.remove(this);
	}
}
