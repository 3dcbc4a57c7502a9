/*
 * Stand-in for the Baidu map SDK's BaiduMap: draws nothing, but keeps the markers, centre, zoom
 * and info window the app sets. performMapClick and performMarkerClick let a run
 * tap the map as a user would.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center = new LatLng(0, 0);
	private float zoom = 12;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions are accepted. Any other options throw ClassCastException, where the
		// real map draws every overlay kind.
		Marker marker = new Marker(this, ((MarkerOptions) options).position);
		markers.add(marker);
		return marker;
	}

	void remove(Marker marker) {
		markers.remove(marker);
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Applied at once, with no animation as the real map runs.
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(center, zoom);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Ignored here: no location dot is kept.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public Projection getProjection() {
		return new Projection(center, zoom, view.getWidth() / 2, view.getHeight() / 2);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
