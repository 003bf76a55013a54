// Stand-in for Google Play services maps (not served): a copy of the options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {
	private final String mId;
	private final LatLng mPosition;
	private final String mTitle;

	public Marker(String id, MarkerOptions options) {
		mId = id;
		mPosition = options.position;
		mTitle = options.title;
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}
}
