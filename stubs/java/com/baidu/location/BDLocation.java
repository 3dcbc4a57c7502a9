/* Stand-in for the Baidu location SDK's BDLocation: one position fix. */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return city == null ? 0 : 30;
	}

	/** 1 with a fix, 0 without. */
	public int getLocType() {
		// The real SDK reports codes such as 61 for GPS or 161 for network, not 1.
		return city == null ? 0 : 1;
	}

	public String getCity() {
		return city;
	}
}
