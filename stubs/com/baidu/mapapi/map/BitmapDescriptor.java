// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker, by resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}
}
