/*
 * Keeps one process-wide SQLite helper over the poi table. The list queries select POIs by a set
 * of types or by the favourite flag, optionally filtered by a name substring and ordered by
 * nearness. Each list method builds a WHERE clause with ? placeholders and a matching argument
 * list. query then appends the name filter and the ordering arguments in the same order as their
 * placeholders. Each row stores the sines and cosines of its coordinates, so the nearness order is
 * plain arithmetic in SQL. Favourites are a column of the same row.
 */
package sybetix.travel.guide.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of interest that DbInsertService stores, with the user's favourites.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "guide.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper sHelper;

	/**
	 * synchronized, so two threads cannot each create a helper. The application context keeps the
	 * helper from holding on to an activity.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (sHelper == null)
			sHelper = new DatabaseHelper(context.getApplicationContext());
		return sHelper;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// favorite defaults to 0, so rows inserted without it start as non-favourites.
		db.execSQL("CREATE TABLE poi (id INTEGER PRIMARY KEY, name TEXT, short_description TEXT, description TEXT, "
				+ "address TEXT, type INTEGER, website TEXT, phone TEXT, email TEXT, rating REAL, latitude REAL, "
				+ "longitude REAL, coslatitude REAL, sinlatitude REAL, coslongitude REAL, sinlongitude REAL, "
				+ "gallery_id INTEGER, image TEXT, favorite INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getPOIList(int[] category, Location location) {
		return getPOIList(category, location, null);
	}

	/**
	 * The POIs of the category's types whose name holds the constraint, nearest first when the
	 * location is known, else by name.
	 */
	public Cursor getPOIList(int[] category, Location location, String constraint) {
		List<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder("type IN (");
		// For SIGHTS {3, 4} the clause becomes type IN (?,?) with the arguments "3" and "4".
		for (int i = 0; i < category.length; i++) {
			where.append(i == 0 ? "?" : ",?");
			args.add(String.valueOf(category[i]));
		}
		return query(where.append(")").toString(), args, location, constraint);
	}

	public Cursor getFavoritePOIList(Location location) {
		return getFavoritePOIList(location, null);
	}

	public Cursor getFavoritePOIList(Location location, String constraint) {
		return query("favorite = 1", new ArrayList<String>(), location, constraint);
	}

	private Cursor query(String where, List<String> args, Location location, String constraint) {
		// The LIKE argument goes after the type arguments and before the ordering ones, matching
		// the order of the ? marks in the final SQL. SQLite LIKE ignores ASCII case, so "HOTEL"
		// matches "Hotel Delta".
		if (!TextUtils.isEmpty(constraint)) {
			where += " AND name LIKE ?";
			args.add("%" + constraint + "%");
		}
		String order = "name";
		if (location != null) {
			// The cosine of the angle between the POI and the location: the larger, the nearer.
			order = "sinlatitude * ? + coslatitude * ? * (coslongitude * ? + sinlongitude * ?) DESC";
			double latitude = Math.toRadians(location.getLatitude());
			double longitude = Math.toRadians(location.getLongitude());
			// The arguments are the location's sin(lat), cos(lat), cos(lon) and sin(lon), in
			// placeholder order. With cos(λ1−λ2) expanded as cosλ1·cosλ2 + sinλ1·sinλ2, the SQL
			// sum is sinφ1·sinφ2 + cosφ1·cosφ2·cos(λ1−λ2).
			args.add(String.valueOf(Math.sin(latitude)));
			args.add(String.valueOf(Math.cos(latitude)));
			args.add(String.valueOf(Math.cos(longitude)));
			args.add(String.valueOf(Math.sin(longitude)));
		}
		// id is repeated as _id because CursorAdapter needs a column named _id.
		return getReadableDatabase().rawQuery("SELECT id AS _id, * FROM poi WHERE " + where + " ORDER BY " + order,
				args.toArray(new String[args.size()]));
	}

	public Cursor getPOIDetails(int id) {
		return getReadableDatabase().rawQuery("SELECT * FROM poi WHERE id = ?", new String[] { String.valueOf(id) });
	}

	public void setFavorite(int id, boolean favorite) {
		ContentValues values = new ContentValues();
		values.put("favorite", favorite ? 1 : 0);
		// An id with no row updates nothing, and the update count is not checked.
		getWritableDatabase().update("poi", values, "id = ?", new String[] { String.valueOf(id) });
	}
}
