// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers, centre, zoom and listeners it is given; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mTarget;
	private float mZoom;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMarkerDragListener mOnMarkerDragListener;

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.mTarget != null) {
			mTarget = update.mTarget;
		}
		if (update.mZoom != null) {
			mZoom = update.mZoom;
		}
	}

	/**
	 * Listeners are only stored here and nothing calls them, unlike the SDK, which calls them on
	 * marker taps and drags.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mOnMarkerDragListener = listener;
	}
}
