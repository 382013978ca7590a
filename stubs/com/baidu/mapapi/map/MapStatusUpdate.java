// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng mTarget;
	final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
