// Stand-in for the Baidu location SDK's BDLocation: a location fix.
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
