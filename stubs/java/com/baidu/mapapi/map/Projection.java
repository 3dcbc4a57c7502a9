/*
 * Stand-in for the Baidu map SDK's Projection: a linear map between degrees and screen pixels
 * around the map's centre, at 256 * 2^zoom pixels for 360 degrees.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final LatLng center;
	private final double scale;
	private final int cx;
	private final int cy;

	Projection(LatLng center, float zoom, int cx, int cy) {
		this.center = center;
		// Latitude scales like longitude, without the Mercator stretch the real map applies.
		this.scale = 256 * Math.pow(2, zoom) / 360;
		this.cx = cx;
		this.cy = cy;
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(cx + (point.longitude - center.longitude) * scale),
				(int) Math.round(cy - (point.latitude - center.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(center.latitude - (p.y - cy) / scale,
				center.longitude + (p.x - cx) / scale);
	}
}
