/*
 * Holds one bike station's record as strings; being Serializable lets it be carried in an Intent
 * or Bundle.
 */
package com.jalrivex.bikefornj.util;

import java.io.Serializable;

/**
 * 公共自行车站点
 */
public class StationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value, numbers included, is kept as the text it was parsed from, e.g. lat "32.0420"
	 * and capacity "30".
	 */
	private String id;
	private String name;
	private String lat;
	private String lng;
	private String capacity;
	/**
	 * Bikes ready to take; the free docks shown to users are capacity minus this, never below
	 * zero, so 20 − 23 shows 0.
	 */
	private String availBike;
	private String address;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getAvailBike() {
		return availBike;
	}

	public void setAvailBike(String availBike) {
		this.availBike = availBike;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
