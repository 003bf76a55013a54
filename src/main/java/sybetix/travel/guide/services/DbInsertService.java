/*
 * Background service that parses place-of-interest XML passed in an intent extra and upserts each
 * item into the "poi" table inside one transaction. Columns for the current item collect in
 * mContentValues between the item's start and end tags, and the end tag writes the row. Latitude
 * and longitude are stored along with the cosine and sine of their radian values. After commit a
 * local ACTION_REFRESH broadcast is sent; an exception rolls back the whole run and sends none.
 */
package sybetix.travel.guide.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

import sybetix.travel.guide.classes.DatabaseHelper;

public class DbInsertService extends IntentService {
	/**
	 * Key the caller must fill with the XML text; intents without it are ignored.
	 */
	public static final String EXTRA_KEY_RESPONSE_XML = "response";
	private static final String INSERT_SERVICE = "INSERT_SERVICE";
	public static final String ACTION_REFRESH = "refresh";
	private ContentValues mContentValues;
	private SQLiteDatabase mDb;
	private DatabaseHelper mHelper;
	/**
	 * Id of the current item, used as the update key; -1 until the first id tag.
	 */
	private int mPOI_ID;

	/**
	 * IntentService handles intents one at a time on a worker thread.
	 */
	public DbInsertService() {
		super(INSERT_SERVICE);
		mPOI_ID = -1;
		mContentValues = new ContentValues();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra(EXTRA_KEY_RESPONSE_XML)) {
			String response = intent.getStringExtra(EXTRA_KEY_RESPONSE_XML);
			try {
				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(new ByteArrayInputStream(response.getBytes("UTF-8")), "UTF-8");
				mHelper = DatabaseHelper.getHelper(this);

				mDb = mHelper.getWritableDatabase();
				// One transaction for the whole document: all items commit together or none do.
				mDb.beginTransaction();
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String tag = xpp.getName();
						if ("item".equals(tag)) {
							// Cleared at each item start so columns don't carry over from the
							// previous item; mPOI_ID is not cleared.
							mContentValues.clear();
						} else if ("id".equals(tag)) {
							mPOI_ID = Integer.parseInt(xpp.nextText());
							mContentValues.put("id", mPOI_ID);
						} else if ("name".equals(tag)) {
							mContentValues.put("name", xpp.nextText());
						} else if ("short_description".equals(tag)) {
							mContentValues.put("short_description", xpp.nextText());
						} else if ("description".equals(tag)) {
							mContentValues.put("description", xpp.nextText());
						} else if ("address".equals(tag)) {
							mContentValues.put("address", xpp.nextText());
						} else if ("type".equals(tag)) {
							mContentValues.put("type", Integer.parseInt(xpp.nextText()));
						} else if ("website".equals(tag)) {
							mContentValues.put("website", xpp.nextText());
						} else if ("phone".equals(tag)) {
							mContentValues.put("phone", xpp.nextText());
						} else if ("rating".equals(tag)) {
							mContentValues.put("rating", Float.parseFloat(xpp.nextText()));
						} else if ("latitude".equals(tag)) {
							float latitude = Float.parseFloat(xpp.nextText());
							mContentValues.put("latitude", latitude);
							// For example, latitude 60 stores cos 0.5 and sin about 0.866;
							// longitude below gets the same treatment.
							mContentValues.put("coslatitude", Math.cos(Math.toRadians(latitude)));
							mContentValues.put("sinlatitude", Math.sin(Math.toRadians(latitude)));
						} else if ("longitude".equals(tag)) {
							float longitude = Float.parseFloat(xpp.nextText());
							mContentValues.put("longitude", longitude);
							mContentValues.put("coslongitude", Math.cos(Math.toRadians(longitude)));
							mContentValues.put("sinlongitude", Math.sin(Math.toRadians(longitude)));
						} else if ("gallery_id".equals(tag)) {
							mContentValues.put("gallery_id", Integer.parseInt(xpp.nextText()));
						} else if ("image".equals(tag)) {
							mContentValues.put("image", xpp.nextText());
						} else if ("email".equals(tag)) {
							mContentValues.put("email", xpp.nextText());
						}

					}
					if (eventType == XmlPullParser.END_TAG) {
						String tag = xpp.getName();
						// The key is mPOI_ID, which still holds the previous item's id if this
						// item has no id tag.
						if ("item".equals(tag)) {
							// Update the existing row, insert it if it does not exist yet
							int updatedRows = mDb.update("poi", mContentValues, "id=?", new String[]{String.valueOf(mPOI_ID)});
							if (updatedRows == 0)
								mDb.insert("poi", "", mContentValues);
						}
					}
					eventType = xpp.next();
				}

				// Marking success before endTransaction commits the writes; the broadcast goes out
				// only after the commit.
				mDb.setTransactionSuccessful();
				mDb.endTransaction();
				Intent refreshIntent = new Intent(ACTION_REFRESH);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(refreshIntent);

			} catch (Exception e) {
				// Ending without the success mark rolls back every row written for this intent.
				if (mDb != null && mDb.inTransaction())
					mDb.endTransaction();
				Log.e("exception", e.toString());
			}
		}
	}
}
