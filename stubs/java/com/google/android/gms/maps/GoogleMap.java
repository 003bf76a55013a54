// Stand-in for Google Play services maps (not served): keeps the markers and the info-window listener
// that it is given, so that the markers can be read back, and clicks an info window on request.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private int mNextId;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void clear() {
		mMarkers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + mNextId++, options);
		mMarkers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public void clickInfoWindow(Marker marker) {
		if (mInfoWindowClickListener != null)
			mInfoWindowClickListener.onInfoWindowClick(marker);
	}
}
