/*
 * Checks the main screen under Robolectric. Right after start, the list, the map and the search
 * action view must exist. Once POIs load, the progress bar must be hidden, the expected name must
 * be in the first list row and the map must show six markers. With an unreachable server, the
 * progress bar must be hidden and the connection error shown.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;

import sybetix.travel.guide.classes.AppConstants;

public class ActivityMainTest extends GuideTest {

	@Test
	public void startShowsListMapAndSearch() {
		ActivityMain activity = startMain();
		assertNotNull(activity.findViewById(R.id.poiListView));
		assertNotNull(activity.findViewById(R.id.mapView));
		// The search field is found as a SearchView inside the menu item's action view.
		assertNotNull(find(menu(activity).findItem(R.id.menu_map_search).getActionView(), SearchView.class));
	}

	@Test
	public void downloadedPOIsReachListAndMarkers() throws Exception {
		ActivityMain activity = loadedMain();
		ListView list = (ListView) activity.findViewById(R.id.poiListView);
		assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Danube Delta Eco-Tourism Museum Centre", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
		GoogleMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
		assertEquals(6, map.getMarkers().size());
	}

	@Test
	public void unreachableServerHidesProgressAndWarns() {
		// SERVER_URL is a mutable static, so it is changed before the activity starts and its
		// download goes to the closed address.
		AppConstants.SERVER_URL = CLOSED_SERVER_URL;
		ActivityMain activity = startMain();
		idleUntil(() -> shows(activity, R.string.connection_error));
		assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
	}
}
