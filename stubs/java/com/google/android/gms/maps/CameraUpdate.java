// Stand-in for Google Play services maps (not served): a camera move, which the plain map ignores.
package com.google.android.gms.maps;

public final class CameraUpdate {
	CameraUpdate() {
	}
}
