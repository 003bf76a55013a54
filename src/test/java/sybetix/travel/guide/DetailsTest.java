/*
 * Drives the details screen of one POI through Robolectric, checking its fields, contact buttons,
 * gallery pager, favorite box and collapsible description. Each test fills a fresh database,
 * either by loading the main screen from the local server or by feeding XML straight into
 * DbInsertService. It then opens ActivityDetails with the POI id as the "id" extra and waits
 * through idleUntil, mostly via shown, before checking anything.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import sybetix.travel.guide.classes.AppConstants;
import sybetix.travel.guide.classes.DatabaseHelper;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest extends GuideTest {

	private static Intent details(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), ActivityDetails.class).putExtra("id", id);
	}

	/**
	 * Waits until the action bar subtitle equals the POI name, which marks the row as read and
	 * bound. It returns the same activity so that a start call can be wrapped inline. A name that
	 * never appears fails after idleUntil's fifteen seconds.
	 */
	private static ActivityDetails shown(ActivityDetails activity, String name) {
		idleUntil(() -> name.equals(activity.getSupportActionBar().getSubtitle()));
		return activity;
	}

	@Test
	public void listRowOpensDetailsOfThePOI() throws Exception {
		ActivityMain main = loadedMain();
		ListView list = (ListView) main.findViewById(R.id.poiListView);
		// Under Robolectric, clicking row 2 with its adapter id launches nothing: the shadow
		// application only records the intent. The next line takes that intent and the test starts
		// the activity itself.
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityDetails activity = shown(start(ActivityDetails.class, intent), "History and Archaeology Museum");

		assertEquals("History and Archaeology Museum", text(activity, R.id.nameTextView));
		assertEquals("Str. Gloriei, Tulcea", text(activity, R.id.addressTextView));
		RatingBar stars = (RatingBar) activity.findViewById(R.id.indicator_starbar);
		assertEquals(View.VISIBLE, stars.getVisibility());
		assertEquals(4.5f, stars.getRating(), 0);
		String description = text(activity, R.id.descriptionTextView);
		assertTrue(description.startsWith("Finds from the ancient fortress Aegyssus.\nGreek, Roman and Byzantine finds"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.callButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webButton).getVisibility());
		// Call and web stay visible while mail is gone, so the contact buttons are shown or hidden
		// one by one.
		assertEquals(View.GONE, activity.findViewById(R.id.mailButton).getVisibility());
		activity.findViewById(R.id.callButton).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+40240000003", dial.getDataString());
		ImageView map = (ImageView) activity.findViewById(R.id.mapImageView);
		idleUntil(() -> map.getDrawable() != null);
	}

	private static void touchPager(ViewPager pager, int action) {
		// Builds an event at point (10, 10) inside the pager, with down time 0 and the current
		// uptime as event time. It is recycled after dispatch because obtain takes it from a
		// shared pool.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0);
		pager.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void galleryPagesSlidePauseWhileTouchedAndComeBackAfterRotation() throws Exception {
		startServer();
		// Appending gallery_id before the closing tag gives this POI a gallery, which the wait
		// below expects to fill three pages.
		insert("<items>" + item(3, "Museum", 3, 45.17, 28.81).replace("</item>", "<gallery_id>1</gallery_id></item>") + "</items>");
		ActivityController<ActivityDetails> controller = controller(ActivityDetails.class, details(3));
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
		idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// While the finger is down, ten rounds of a half-second sleep plus a looper idle must
		// leave the pager on page 0. Lifting the finger lets it move on to page 1.
		touchPager(pager, MotionEvent.ACTION_DOWN);
		for (int i = 0; i < 10; i++) {
			TimeUnit.MILLISECONDS.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, pager.getCurrentItem());
		touchPager(pager, MotionEvent.ACTION_UP);
		idleUntil(() -> pager.getCurrentItem() == 1);

		// With the server URL pointing where nothing answers, the three pages after recreate
		// cannot come from a new download. They must come from what the activity kept across
		// recreation.
		AppConstants.SERVER_URL = CLOSED_SERVER_URL;
		controller.recreate();
		ViewPager restored = (ViewPager) controller.get().findViewById(R.id.pager);
		idleUntil(() -> restored.getAdapter() != null && restored.getAdapter().getCount() == 3);
	}

	@Test
	public void favoriteBoxListsThePOIAmongFavoritesAndDownloadKeepsIt() throws Exception {
		ActivityMain main = loadedMain();
		ActivityDetails activity = shown(start(ActivityDetails.class, details(1)), "Hotel Delta");
		((CheckBox) activity.findViewById(R.id.favoriteCheckBox)).performClick();
		menu(main).performIdentifierAction(R.id.menu_favorites, 0);
		ListView list = (ListView) main.findViewById(R.id.poiListView);
		idleUntil(() -> list.getAdapter().getCount() == 1);

		// A second main screen downloads all six POIs again through the insert service. The
		// favorite count checked afterwards shows that re-inserting rows leaves the flag in place.
		ActivityMain again = startMain();
		runStartedInsertService();
		idleUntil(() -> ((ListView) again.findViewById(R.id.poiListView)).getAdapter().getCount() == 6);
		assertEquals(1, DatabaseHelper.getHelper(main).getFavoritePOIList(null).getCount());
	}

	@Test
	public void contactsHideWhenEmptyAndLongDescriptionCollapses() throws Exception {
		startServer();
		// The lighthouse gets a one-word description and no contact or gallery fields. The museum
		// gets "Long line. " repeated 200 times, 2200 characters, far more than the collapsed
		// height holds.
		insert("<items>" + item(6, "Lighthouse", 4, 45.15, 29.65).replace("</item>", "<description>Short.</description></item>")
				+ item(3, "Museum", 3, 45.17, 28.81).replace("</item>", "<description>" + "Long line. ".repeat(200) + "</description></item>")
				+ "</items>");
		ActivityDetails lighthouse = shown(start(ActivityDetails.class, details(6)), "Lighthouse");
		assertEquals(View.GONE, lighthouse.findViewById(R.id.contactView).getVisibility());
		assertEquals(View.GONE, lighthouse.findViewById(R.id.arrowImageView).getVisibility());
		assertEquals(1, ((ViewPager) lighthouse.findViewById(R.id.pager)).getAdapter().getCount());

		ActivityDetails museum = shown(start(ActivityDetails.class, details(3)), "Museum");
		TextView description = (TextView) museum.findViewById(R.id.descriptionTextView);
		// Each click on the surrounding view toggles between this collapsed height and a taller
		// one. idleUntil gives the resize time to finish.
		int collapsed = museum.getResources().getDimensionPixelSize(R.dimen.description_height);
		idleUntil(() -> description.getHeight() == collapsed);
		assertEquals(View.VISIBLE, museum.findViewById(R.id.arrowImageView).getVisibility());
		museum.findViewById(R.id.descriptionView).performClick();
		idleUntil(() -> description.getHeight() > collapsed);
		museum.findViewById(R.id.descriptionView).performClick();
		idleUntil(() -> description.getHeight() == collapsed);
	}
}
