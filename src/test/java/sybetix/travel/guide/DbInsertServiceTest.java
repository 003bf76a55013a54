/*
 * Inserts three XML documents through the insert helper and counts the ACTION_REFRESH broadcasts.
 * The second document reuses id 1 and must update the name while keeping the favourite flag. The
 * third has an item whose type is not a number. It must leave the table unchanged and send no
 * broadcast, so its valid item 3 must be missing too.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sybetix.travel.guide.classes.DatabaseHelper;
import sybetix.travel.guide.services.DbInsertService;

public class DbInsertServiceTest extends GuideTest {
	/**
	 * Counted by the receiver, which runs on the main looper.
	 */
	private int mRefreshes;

	@Test
	public void updateKeepsFavoriteAndBadItemRollsBackWholeDocument() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mRefreshes++;
			}
		};
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(DbInsertService.ACTION_REFRESH));
		try {
			DatabaseHelper helper = DatabaseHelper.getHelper(app);
			insert("<items>" + item(1, "Hotel Delta", 1, 45.18, 28.8) + "</items>");
			helper.setFavorite(1, true);
			insert("<items>" + item(1, "Hotel Delta Tulcea", 1, 45.18, 28.8) + item(2, "Museum", 3, 45.17, 28.81) + "</items>");
			// Local broadcasts are delivered through the main looper, so it is idled before the
			// count is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, mRefreshes);
			Cursor row = helper.getPOIDetails(1);
			row.moveToFirst();
			assertEquals("Hotel Delta Tulcea", row.getString(row.getColumnIndex("name")));
			assertEquals(1, row.getInt(row.getColumnIndex("favorite")));
			row.close();

			insert("<items>" + item(3, "Monument", 4, 45.17, 28.81) + "<item><id>4</id><type>x</type></item></items>");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, mRefreshes);
			// All four types are listed, so any row kept from the failed document, item 3
			// included, would show up.
			assertEquals(Arrays.asList(1, 2), ids(helper.getPOIList(new int[] { 1, 2, 3, 4 }, null)));
		} finally {
			// The receiver is unregistered in finally, so a failing assertion does not leave it
			// registered.
			LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
		}
	}
}
