package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	static void dump(android.view.View v, String p) {
		System.out.println(p + v.getClass().getName() + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), p + "  ");
	}
	@Test
	public void startShowsListMapAndSearch() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertNotNull(activity.findViewById(R.id.poiListView));
		assertNotNull(activity.findViewById(R.id.mapView));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View bar = activity.getWindow().getDecorView();
		dump(bar, "");
		ShadowActivity shadow = shadowOf(activity);
		android.view.Menu menu = shadow.getOptionsMenu();
		assertNotNull(menu);
		assertNotNull(menu.findItem(R.id.menu_map_search).getActionView());
		System.out.println(menu.findItem(R.id.menu_map_search).getActionView());
	}
}
