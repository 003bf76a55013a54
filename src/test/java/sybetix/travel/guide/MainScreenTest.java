/*
 * Checks the main screen's category filters, search, location sorting, map info windows and the
 * drag button that opens and closes the list panel. The filter tests start from loadedMain's six
 * POIs. After each action they wait until the list adapter and the markers read back from the
 * GoogleMap that MapView holds agree on the same count.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sybetix.travel.guide.classes.DatabaseHelper;
import sybetix.travel.guide.widgets.DragButton;
import sybetix.travel.guide.widgets.VerticalPanelLayout;

public class MainScreenTest extends GuideTest {

	private static ListAdapter list(ActivityMain activity) {
		return ((ListView) activity.findViewById(R.id.poiListView)).getAdapter();
	}

	private static GoogleMap map(ActivityMain activity) {
		return ((MapView) activity.findViewById(R.id.mapView)).getMap();
	}

	/**
	 * True only when list rows and map markers both equal count, so a filter that updates only one
	 * side keeps the wait going until it fails.
	 */
	private static boolean shown(ActivityMain activity, int count) {
		return list(activity).getCount() == count && map(activity).getMarkers().size() == count;
	}

	@Test
	public void categoryMenuItemsFilterListAndMarkers() throws Exception {
		ActivityMain activity = loadedMain();
		menu(activity).performIdentifierAction(R.id.menu_sights, 0);
		idleUntil(() -> shown(activity, 4));
		menu(activity).performIdentifierAction(R.id.menu_restaurants, 0);
		idleUntil(() -> shown(activity, 1));
		// POI 5 is marked favorite directly in the database, not through the screen, so the
		// favorites filter has to read the flag afresh. Its single marker is then checked by
		// title.
		DatabaseHelper.getHelper(activity).setFavorite(5, true);
		menu(activity).performIdentifierAction(R.id.menu_favorites, 0);
		idleUntil(() -> shown(activity, 1) && "Independence Monument".equals(map(activity).getMarkers().get(0).getTitle()));
		menu(activity).performIdentifierAction(R.id.menu_all, 0);
		idleUntil(() -> shown(activity, 6));
	}

	@Test
	public void searchFiltersByNameAndCollapseRestores() throws Exception {
		ActivityMain activity = loadedMain();
		MenuItem item = menu(activity).findItem(R.id.menu_map_search);
		item.expandActionView();
		// The SearchView sits inside the expanded action view, so it is found by type. Passing
		// false sets the query without submitting it, and "museum" matches two names.
		find(item.getActionView(), SearchView.class).setQuery("museum", false);
		idleUntil(() -> shown(activity, 2));
		item.collapseActionView();
		idleUntil(() -> shown(activity, 6));
	}

	@Test
	public void locationFixOrdersNearestFirstWithDistance() throws Exception {
		ActivityMain activity = loadedMain();
		locate(activity, at(45.1559, 29.6571));
		ListAdapter list = list(activity);
		// Column 0 of the first row is read as the POI id. The fix is close enough to POI 6 to
		// show "0.0 km", and the pattern below accepts 60.0 to 79.9 km for the next row.
		idleUntil(() -> ((Cursor) list.getItem(0)).getInt(0) == 6);
		View first = list.getView(0, null, null), second = list.getView(1, null, null);
		assertEquals("0.0 km", ((TextView) first.findViewById(R.id.distanceTextView)).getText().toString());
		assertTrue(((TextView) second.findViewById(R.id.distanceTextView)).getText().toString().matches("[6-7]\\d\\.\\d km"));
	}

	@Test
	public void infoWindowClickOpensDetails() throws Exception {
		ActivityMain activity = loadedMain();
		for (Marker marker : map(activity).getMarkers()) {
			// clickInfoWindow calls whatever listener the activity registered. The started intent
			// is then checked for ActivityDetails and id 6, and the default -1 makes a missing
			// extra fail.
			if (marker.getTitle().equals("Old Lighthouse of Sulina"))
				map(activity).clickInfoWindow(marker);
		}
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityDetails.class.getName(), intent.getComponent().getClassName());
		assertEquals(6, intent.getIntExtra("id", -1));
	}

	private static void touch(View panel, View button, int action, float dy) {
		int[] panelAt = new int[2], buttonAt = new int[2];
		panel.getLocationOnScreen(panelAt);
		button.getLocationOnScreen(buttonAt);
		// Converts the button's centre into the panel's coordinates, because the event goes to the
		// panel. Example: a button at screen (100, 900), sized 80 by 40, under a panel at (0, 200)
		// gives x 140 and y 720; dy then shifts y for drags.
		float x = buttonAt[0] - panelAt[0] + button.getWidth() / 2f, y = buttonAt[1] - panelAt[1] + button.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y + dy, 0);
		panel.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dragButtonTapAndDragMoveThePanelAndStateSurvivesRotation() {
		ActivityController<ActivityMain> controller = controller(ActivityMain.class, new Intent());
		VerticalPanelLayout panel = find(controller.get().getWindow().getDecorView(), VerticalPanelLayout.class);
		DragButton button = (DragButton) controller.get().findViewById(R.id.dragButton);
		String map = controller.get().getString(R.string.map_label), list = controller.get().getString(R.string.list_label);
		assertTrue(panel.isExpanded());

		touch(panel, button, MotionEvent.ACTION_DOWN, 0);
		touch(panel, button, MotionEvent.ACTION_UP, 0);
		assertFalse(panel.isExpanded());
		assertEquals(list, button.getText().toString());
		// After the tap the button has left the top, measured as its own top plus its parent's
		// top.
		assertNotEquals(0, button.getTop() + ((View) button.getParent()).getTop());

		touch(panel, button, MotionEvent.ACTION_DOWN, 0);
		// A 300-pixel upward move between down and up expands the collapsed panel and turns the
		// label back to the map text.
		touch(panel, button, MotionEvent.ACTION_MOVE, -300);
		touch(panel, button, MotionEvent.ACTION_UP, -300);
		assertTrue(panel.isExpanded());
		assertEquals(map, button.getText().toString());

		touch(panel, button, MotionEvent.ACTION_DOWN, 0);
		touch(panel, button, MotionEvent.ACTION_UP, 0);
		controller.recreate();
		// Recreation builds a new panel, so it is looked up again; the collapsed state and the
		// list label must survive.
		panel = find(controller.get().getWindow().getDecorView(), VerticalPanelLayout.class);
		assertFalse(panel.isExpanded());
		assertEquals(list, ((DragButton) controller.get().findViewById(R.id.dragButton)).getText().toString());
	}
}
