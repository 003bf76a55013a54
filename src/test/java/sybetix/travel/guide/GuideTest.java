package sybetix.travel.guide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import sybetix.travel.guide.classes.AppConstants;
import sybetix.travel.guide.classes.DatabaseHelper;
import sybetix.travel.guide.services.DbInsertService;

/**
 * Starts the stand-in server once, gives each test a new database, and ends the activities it
 * started, so that no receiver or Crouton outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GuideTest {
	static final String SERVER_URL = AppConstants.SERVER_URL;
	static final String CLOSED_SERVER_URL = "http://localhost:1/";
	private static Process sServer;
	private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

	@Before
	public void resetState() throws Exception {
		AppConstants.SERVER_URL = SERVER_URL;
		Field helper = DatabaseHelper.class.getDeclaredField("sHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	@After
	public void endActivities() {
		for (ActivityController<?> controller : mControllers) {
			if (!controller.get().isDestroyed())
				controller.pause().stop().destroy();
		}
		Crouton.cancelAllCroutons();
	}

	static synchronized void startServer() throws Exception {
		if (sServer != null || isListening())
			return;
		sServer = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
		for (int i = 0; i < 100 && !isListening(); i++)
			TimeUnit.MILLISECONDS.sleep(50);
	}

	private static boolean isListening() {
		try (Socket socket = new Socket("localhost", 8089)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A server on a free port that answers each path with the body that the function gives it. */
	static HttpServer serve(Function<String, String> bodies) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = bodies.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	<T extends Activity> ActivityController<T> controller(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		mControllers.add(controller);
		return controller;
	}

	<T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return controller(activityClass, intent).get();
	}

	ActivityMain startMain() {
		return start(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
	}

	/** The main screen once the POIs from the stand-in server are listed. */
	ActivityMain loadedMain() throws Exception {
		startServer();
		ActivityMain activity = startMain();
		runStartedInsertService();
		ListView list = (ListView) activity.findViewById(R.id.poiListView);
		idleUntil(() -> list.getAdapter().getCount() == 6);
		return activity;
	}

	/** Runs the main looper, with the clock moving, until the condition holds (15 s at most). */
	static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("condition not met in time", i < 300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				TimeUnit.MILLISECONDS.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the DbInsertService that the app started, as Android would. */
	static void runStartedInsertService() {
		Intent[] intent = new Intent[1];
		idleUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		Robolectric.buildService(DbInsertService.class, intent[0]).create().startCommand(0, 1);
	}

	/** Stores the POIs of the document through DbInsertService, on this thread. */
	static void insert(String xml) throws Exception {
		DbInsertService service = Robolectric.buildService(DbInsertService.class).create().get();
		Method handle = DbInsertService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, new Intent().putExtra(DbInsertService.EXTRA_KEY_RESPONSE_XML, xml));
	}

	static String item(int id, String name, int type, double latitude, double longitude) {
		return "<item><id>" + id + "</id><name>" + name + "</name><type>" + type + "</type><latitude>" + latitude
				+ "</latitude><longitude>" + longitude + "</longitude></item>";
	}

	/** The ids of the cursor's rows, in order. */
	static List<Integer> ids(Cursor cursor) {
		List<Integer> ids = new ArrayList<Integer>();
		while (cursor.moveToNext())
			ids.add(cursor.getInt(cursor.getColumnIndex("id")));
		cursor.close();
		return ids;
	}

	/** The text of the TextView with the id under the view, or null while there is none. */
	static String text(View view, int id) {
		TextView text = (TextView) view.findViewById(id);
		return text == null ? null : text.getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Whether a view under the activity's window shows the text, as a Crouton does. */
	static boolean shows(Activity activity, int stringId) {
		return shows(activity.getWindow().getDecorView(), activity.getString(stringId));
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** Gives the activity a location fix, as the location service does. */
	static void locate(Activity activity, Location location) {
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The options menu that the action bar shows. */
	static Menu menu(Activity activity) {
		return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
