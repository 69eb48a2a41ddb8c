package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix: a position with its district. */
public class BDLocation {
	private final double latitude, longitude;
	private final String district;

	public BDLocation(double latitude, double longitude, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getDistrict() {
		return district;
	}
}
