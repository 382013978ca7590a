// Stand-in for the Baidu map SDK's Marker: a marker placed on the map.
package com.baidu.mapapi.map;

public class Marker {

	private final MarkerOptions mOptions;

	Marker(MarkerOptions options) {
		mOptions = options;
	}
}
