/*
 * Hosts the POI fragment and feeds it two inputs: the category chosen in the options menu, and
 * location fixes from the enabled providers. The fragment is kept under a tag, so a recreated
 * activity finds the restored one instead of adding a second. Updates are requested in onResume
 * and removed in onPause, so fixes arrive only while the activity is in the foreground. The
 * weather item puts a weather fragment over the content on the back stack, and the language item
 * restarts the activity.
 */
package sybetix.travel.guide;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import sybetix.travel.guide.classes.AppConstants;
import sybetix.travel.guide.classes.Utils;
import sybetix.travel.guide.fragments.POIFragment;
import sybetix.travel.guide.fragments.WeatherFragment;

/**
 * The start: the POIs on a map and a list, with the categories, search, weather and language in the
 * menu.
 */
public class ActivityMain extends SherlockFragmentActivity implements LocationListener {
	private static final String POI_FRAGMENT_TAG = "poi";
	/**
	 * These are the minimum time in milliseconds (one minute) and the minimum distance in metres
	 * between updates, as requestLocationUpdates takes them.
	 */
	private static final long LOCATION_INTERVAL = 60000;
	private static final float LOCATION_DISTANCE = 50;

	private POIFragment mPOIFragment;
	private LocationManager mLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.setLocale(this);
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		Utils.hasInternetConnection(this);

		mPOIFragment = (POIFragment) getSupportFragmentManager().findFragmentByTag(POI_FRAGMENT_TAG);
		if (mPOIFragment == null) {
			mPOIFragment = new POIFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, mPOIFragment, POI_FRAGMENT_TAG)
					.commit();
		}
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getProviders(true) lists only the providers enabled now, and this activity registers as
		// the listener of each. onProviderEnabled does nothing, so a provider enabled later is
		// used only after the next resume.
		for (String provider : mLocationManager.getProviders(true)) {
			mLocationManager.requestLocationUpdates(provider, LOCATION_INTERVAL, LOCATION_DISTANCE, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// One removeUpdates call drops this listener from every provider it was registered with in
		// onResume.
		mLocationManager.removeUpdates(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Each category item hands POIFragment one of the CATEGORY type arrays; the favourites
		// item hands it the null FAVORITE array.
		case R.id.menu_all:
			mPOIFragment.setCategory(AppConstants.CATEGORY.ALL);
			return true;
		case R.id.menu_favorites:
			mPOIFragment.setCategory(AppConstants.CATEGORY.FAVORITE);
			return true;
		case R.id.menu_accommodation:
			mPOIFragment.setCategory(AppConstants.CATEGORY.ACCOMMODATION);
			return true;
		case R.id.menu_restaurants:
			mPOIFragment.setCategory(AppConstants.CATEGORY.RESTAURANTS);
			return true;
		case R.id.menu_sights:
			mPOIFragment.setCategory(AppConstants.CATEGORY.SIGHTS);
			return true;
		case R.id.menu_weather:
			// replace takes the POI fragment out of the content view, and addToBackStack lets Back
			// bring it back.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WeatherFragment())
					.addToBackStack(null).commit();
			return true;
		// A language id of 1 stores en_En; any other id stores ro_Ro.
		case R.id.menu_language:
			// A new start reads the strings, and downloads the POIs, in the other language.
			Utils.setLocalLanguage(this, Utils.getLanguageId(this) == 1 ? "en_En" : "ro_Ro");
			// The activity finishes and then starts again with the same intent, so the old
			// instance leaves the stack and the new one reads the new locale in onCreate.
			finish();
			startActivity(getIntent());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes from all providers reach the fragment in the order they arrive, with no accuracy
		// check between them.
		mPOIFragment.setLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
