package sybetix.travel.guide.classes;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import sybetix.travel.guide.R;
import sybetix.travel.guide.classes.AppConstants.CATEGORY;

public class AndroidUtils {

	/**
	 * The map pin of each POI type.
	 */
	public static SparseArray<BitmapDescriptor> getPinsArray() {
		SparseArray<BitmapDescriptor> pins = new SparseArray<BitmapDescriptor>();
		pins.put(CATEGORY.HOTEL, BitmapDescriptorFactory.fromResource(R.drawable.pin_hotel));
		pins.put(CATEGORY.RESTAURANT, BitmapDescriptorFactory.fromResource(R.drawable.pin_restaurant));
		pins.put(CATEGORY.MUSEUM, BitmapDescriptorFactory.fromResource(R.drawable.pin_museum));
		pins.put(CATEGORY.LANDMARK, BitmapDescriptorFactory.fromResource(R.drawable.pin_landmark));
		return pins;
	}

	/**
	 * The category icon of each POI type.
	 */
	public static SparseIntArray getIconsArray() {
		SparseIntArray icons = new SparseIntArray();
		icons.put(CATEGORY.HOTEL, R.drawable.icon_hotel);
		icons.put(CATEGORY.RESTAURANT, R.drawable.icon_restaurant);
		icons.put(CATEGORY.MUSEUM, R.drawable.icon_museum);
		icons.put(CATEGORY.LANDMARK, R.drawable.icon_landmark);
		return icons;
	}

	/**
	 * The address of a map image centred on the location, with the pin of the type.
	 */
	public static String getMapImageForLocationAndType(float latitude, float longitude, int type) {
		return AppConstants.SERVER_URL + "staticmap.php?center=" + latitude + "," + longitude + "&zoom=15&type=" + type;
	}

	/**
	 * The address of an image that the server names.
	 */
	public static String getImageUrl(String name) {
		return AppConstants.SERVER_URL + "images/" + name;
	}
}
