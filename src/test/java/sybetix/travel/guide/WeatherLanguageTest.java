/*
 * Covers the weather panel and the language switch on the main screen. One test reads today's
 * values and four forecast days from the local server. Another points the app at a closed port and
 * at a server sending cut-off XML, then waits for the error Crouton. The last restarts in Romanian
 * and checks titles, labels, POI names and the weather text.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sybetix.travel.guide.classes.AppConstants;
import sybetix.travel.guide.classes.Utils;

public class WeatherLanguageTest extends GuideTest {

	@Test
	public void weatherShowsTodayAndTheNextFourDays() throws Exception {
		startServer();
		ActivityMain activity = startMain();
		menu(activity).performIdentifierAction(R.id.menu_weather, 0);
		idleUntil(() -> "7 °C".equals(text(activity, R.id.temperatureTextView)));
		assertEquals("Partly Cloudy", text(activity, R.id.weatherTextView));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		ImageView icon = (ImageView) activity.findViewById(R.id.currentWeatherIcon);
		// The expected icon depends on the hour: after 20 or before 6 it is the moon variant,
		// otherwise the sun one.
		assertEquals(hour > 20 || hour < 6 ? R.drawable.moon_cloud : R.drawable.sun_cloud,
				shadowOf(icon.getDrawable()).getCreatedFromResId());

		LinearLayout days = (LinearLayout) activity.findViewById(R.id.daysLayout);
		assertEquals(4, days.getChildCount());
		String[] names = activity.getResources().getStringArray(R.array.days_array);
		// The names array is indexed by ISO day of week minus one, with Monday at 0. So the first
		// child must name tomorrow and the fourth child the day four days ahead.
		assertEquals(names[LocalDate.now().plusDays(1).getDayOfWeek().getValue() - 1], text(days.getChildAt(0), R.id.dayLabel));
		assertEquals("8° / 3°", text(days.getChildAt(0), R.id.temperatureLabel));
		assertEquals(names[LocalDate.now().plusDays(4).getDayOfWeek().getValue() - 1], text(days.getChildAt(3), R.id.dayLabel));
	}

	@Test
	public void weatherServiceDownOrTruncatedWarns() throws Exception {
		// Every path gets the same unfinished document, so parsing fails even though the
		// connection succeeds.
		HttpServer truncated = serve(path -> "<data><current_condition><temp_C>7");
		for (String url : new String[] { CLOSED_SERVER_URL, "http://localhost:" + truncated.getAddress().getPort() + "/" }) {
			AppConstants.SERVER_URL = url;
			ActivityMain activity = startMain();
			menu(activity).performIdentifierAction(R.id.menu_weather, 0);
			idleUntil(() -> shows(activity, R.string.connection_error)
					&& activity.findViewById(R.id.loadingProgressBar).getVisibility() == View.GONE);
			// Cancelling the Crouton keeps the first round's message from satisfying the second
			// round's wait.
			Crouton.cancelAllCroutons();
		}
		truncated.stop(0);
	}

	private static boolean lists(ListAdapter list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Cursor row = (Cursor) list.getItem(i);
			if (name.equals(row.getString(row.getColumnIndex("name"))))
				return true;
		}
		return false;
	}

	@Test
	public void languageSwitchRestartsInRomanianWithRomanianPOIsAndWeather() throws Exception {
		startServer();
		ActivityMain activity = startMain();
		runStartedInsertService();
		assertEquals("Danube Delta Guide", activity.getSupportActionBar().getTitle());
		menu(activity).performIdentifierAction(R.id.menu_language, 0);
		// The language item finishes the activity and stores "ro_Ro". The restart intent it leaves
		// is taken from the shadow application and started by hand.
		assertTrue(activity.isFinishing());
		assertEquals("ro_Ro", Utils.getLocalLanguage(activity));

		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityMain romanian = start(ActivityMain.class, restart);
		// The restarted screen starts the insert service again, so it must run before any Romanian
		// POI name can show up.
		runStartedInsertService();
		ListAdapter list = ((ListView) romanian.findViewById(R.id.poiListView)).getAdapter();
		idleUntil(() -> lists(list, "Muzeul de Istorie și Arheologie"));
		assertEquals("Hartă", text(romanian, R.id.dragButton));
		assertEquals("Ghidul Deltei Dunării", romanian.getSupportActionBar().getTitle());
		ActivityDetails details = start(ActivityDetails.class, new Intent(romanian, ActivityDetails.class).putExtra("id", 1));
		assertEquals("Sună", text(details, R.id.callButton));
		assertEquals("Ghidul Deltei Dunării", details.getSupportActionBar().getTitle());
		menu(romanian).performIdentifierAction(R.id.menu_weather, 0);
		idleUntil(() -> "Parțial înnorat".equals(text(romanian, R.id.weatherTextView)));
	}
}
