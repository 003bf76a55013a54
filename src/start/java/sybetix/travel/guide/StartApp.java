/*
 * Starts the main activity with loaded POIs, sends a location fix and waits until the first list
 * row is POI 1. It then prints the action bar title, each menu item, the panel button text, each
 * row's name and distance, and each map marker. Last, it draws the window's decor view into a
 * bitmap of the same size and writes it to disk as a PNG.
 */
package sybetix.travel.guide;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: ActivityMain under Robolectric, with the stand-in server, and a location fix in Tulcea.
 * Prints what the main screen shows and saves it as target/main-screen.png. Not a test: the README
 * runs it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends GuideTest {

	@Test
	public void run() throws Exception {
		ActivityMain activity = loadedMain();
		locate(activity, at(45.1800, 28.8050));
		ListAdapter list = ((ListView) activity.findViewById(R.id.poiListView)).getAdapter();
		// The first cursor column is _id, so this waits until the fix has reordered the list and
		// POI 1 comes first.
		idleUntil(() -> ((Cursor) list.getItem(0)).getInt(0) == 1);

		System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
		Menu menu = menu(activity);
		for (int i = 0; i < menu.size(); i++)
			System.out.println("Menu: " + menu.getItem(i).getTitle() + (menu.getItem(i).getActionView() != null ? " (search field)" : ""));
		System.out.println("Panel button: " + ((TextView) activity.findViewById(R.id.dragButton)).getText());
		for (int i = 0; i < list.getCount(); i++) {
			// With no recycled view and no parent, getView inflates a fresh row for each POI,
			// bound with the current location.
			View row = list.getView(i, null, null);
			System.out.println("Row: " + ((TextView) row.findViewById(R.id.nameTextView)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.distanceTextView)).getText());
		}
		for (Marker marker : ((MapView) activity.findViewById(R.id.mapView)).getMap().getMarkers())
			System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude);

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes draw paint real pixels into the bitmap.
		screen.draw(new Canvas(bitmap));
		// target/ is resolved against the working directory; try-with-resources closes the file
		// even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as target/main-screen.png");
	}
}
