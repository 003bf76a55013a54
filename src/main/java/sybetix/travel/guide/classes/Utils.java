/*
 * Static helpers shared by the app: they map numeric weather condition codes to a drawable and a
 * string resource, check connectivity and show an alert when offline, turn a "yyyy-MM-dd" date
 * into a weekday number, and read, store and apply the user's language. The language lives in a
 * private SharedPreferences file under the key "language". getLocalLanguage falls back to
 * getLocale when nothing is stored, and setLocale and getLanguageId both derive their result from
 * getLocalLanguage, so a choice saved by setLocalLanguage drives all three.
 */
package sybetix.travel.guide.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import sybetix.travel.guide.R;

public class Utils {

	/**
	 * Reassigned on every call to setLocalLanguage or getLocalLanguage, so no value held here is
	 * carried between calls.
	 */
	private static SharedPreferences sharedPrefs;
	private static SharedPreferences.Editor prefsEditor;
	// weather condition codes; each array must stay sorted for Arrays.binarySearch
	private static int[] cloud_array = { 119, 122, 182, 185, 248, 260 };
	private static int[] cloud_sun = { 116 };
	private static int[] sun_array = { 113 };
	private static int[] fog_array = { 143 };
	private static int[] rain_array = { 176, 263, 266, 281, 284, 293, 296, 299, 302, 305, 308, 311, 314, 353, 356,
			359, 362, 377, 386, 389 };
	private static int[] snow_array = { 179, 200, 227, 230, 317, 320, 323, 326, 329, 332, 335, 338, 350, 365, 368, 371,
			374 };

	/**
	 * Searches the groups in a fixed order, where a non-negative binarySearch index means found,
	 * and returns the drawable of the first group that matches; a code in no group, e.g. 999,
	 * returns -1, which callers must check before using it as a resource id.
	 */
	public static int getWeatherIcon(int weatherCode) {
		int icon = -1;
		if (Arrays.binarySearch(cloud_array, weatherCode) > -1) {
			icon = R.drawable.cloudy;
		} else if (Arrays.binarySearch(cloud_sun, weatherCode) > -1) {
			icon = R.drawable.sun_cloud;
		} else if (Arrays.binarySearch(sun_array, weatherCode) > -1) {
			icon = R.drawable.sunny;
		} else if (Arrays.binarySearch(fog_array, weatherCode) > -1) {
			icon = R.drawable.fog;
		} else if (Arrays.binarySearch(rain_array, weatherCode) > -1) {
			icon = R.drawable.rainy;
		} else if (Arrays.binarySearch(snow_array, weatherCode) > -1) {
			icon = R.drawable.snow;
		}
		return icon;
	}

	/**
	 * Uses the same groups in the same order as getWeatherIcon, so a code's icon and its
	 * description always come from the same group; unknown codes give -1.
	 */
	public static int getWeatherDesc(int weatherCode) {
		int desc = -1;
		if (Arrays.binarySearch(cloud_array, weatherCode) > -1) {
			desc = R.string.inorat;
		} else if (Arrays.binarySearch(cloud_sun, weatherCode) > -1) {
			desc = R.string.partial_inorat;
		} else if (Arrays.binarySearch(sun_array, weatherCode) > -1) {
			desc = R.string.senin;
		} else if (Arrays.binarySearch(fog_array, weatherCode) > -1) {
			desc = R.string.ceata;
		} else if (Arrays.binarySearch(rain_array, weatherCode) > -1) {
			desc = R.string.ploaie;
		} else if (Arrays.binarySearch(snow_array, weatherCode) > -1) {
			desc = R.string.ninsoare;
		}
		return desc;
	}

	/**
	 * A null active network (no network at all) and a network that exists but is not connected
	 * both count as offline. The Crouton alert is shown on the given activity only in the offline
	 * case, so one call gives both the answer and the user message.
	 */
	public static boolean hasInternetConnection(SherlockFragmentActivity activity) {

		ConnectivityManager conMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		boolean isConnected = true;
		NetworkInfo networkinfo = conMgr.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			isConnected = false;
		}

		if (!isConnected) {
			Crouton.makeText(
					activity,
					activity.getApplicationContext().getString(R.string.connection_error),
					Style.ALERT).show();
		}

		return isConnected;

	}

	/**
	 * Date.getDay counts Sunday as 0, which is remapped to 7, giving Monday 1 through Sunday 7;
	 * e.g. a Wednesday gives 3. Text that does not parse is logged and -1 is returned.
	 */
	public static int getDateOfTheWeek(String date_) {
		int result = -1;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = formatter.parse(date_);
			result = date.getDay() == 0 ? 7 : date.getDay();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void setLocale(Context context) {
		// Only the exact stored value "ro_Ro" selects Romanian; any other value, including
		// "en_En", selects English.
		String currentLang = Utils.getLocalLanguage(context).equals("ro_Ro") ? "ro" : "en";
		Locale locale = new Locale(currentLang);
		// Both the JVM default locale and the resources configuration are changed, so later string
		// lookups through this context use the chosen language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, null);
	}

	public static int getLanguageId(Context context) {
		// Romanian maps to 1 and every other language to 2; POIFragment sends this number as the
		// server's language parameter.
		return (getLocalLanguage(context).equals("ro_Ro") ? 1 : 2);
	}

	public static void setLocalLanguage(Context context, String language) {
		sharedPrefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
		prefsEditor.putString("language", language);
		// commit writes synchronously, so a getLocalLanguage call right after this one already
		// sees the new value.
		prefsEditor.commit();
	}

	public static String getLocalLanguage(Context context) {
		sharedPrefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
		// Until setLocalLanguage has stored a value, the device locale decides through getLocale.
		return sharedPrefs.getString("language", getLocale());
	}

	public static String getLocale() {
		// The comparison ignores case, so a device locale "ro_RO" yields "ro_Ro"; every other
		// locale becomes "en_En", the two values the rest of this class compares against.
		return Locale.getDefault().toString().equalsIgnoreCase("ro_Ro") ? "ro_Ro"
				: "en_En";
	}
}
