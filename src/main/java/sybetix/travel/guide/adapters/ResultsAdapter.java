/*
 * Binds rows of a POI cursor to list rows, reading the type, name, latitude and longitude columns
 * by name. Setting a location redraws the rows, so distances appear or change without a new
 * cursor.
 */
package sybetix.travel.guide.adapters;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sybetix.travel.guide.R;
import sybetix.travel.guide.classes.AndroidUtils;

/**
 * A row a POI: its category icon, its name and, once a location is known, its distance.
 */
public class ResultsAdapter extends CursorAdapter {
	private Location mLocation;
	/**
	 * Output array for Location.distanceBetween, which writes the distance in metres to index 0.
	 * One array serves every bind, so binding must stay on one thread.
	 */
	private final float[] mDistance = new float[1];
	/**
	 * Maps a type to its drawable. SparseIntArray.get returns 0 for a type with no entry.
	 */
	private final SparseIntArray mIcons = AndroidUtils.getIconsArray();

	public ResultsAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public void setLocation(Location location) {
		mLocation = location;
		notifyDataSetChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((ImageView) view.findViewById(R.id.categoryImageView)).setImageResource(mIcons.get(cursor.getInt(cursor.getColumnIndex("type"))));
		((TextView) view.findViewById(R.id.nameTextView)).setText(cursor.getString(cursor.getColumnIndex("name")));
		TextView distanceView = (TextView) view.findViewById(R.id.distanceTextView);
		if (mLocation == null) {
			distanceView.setText(null);
		} else {
			Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(),
					cursor.getDouble(cursor.getColumnIndex("latitude")),
					cursor.getDouble(cursor.getColumnIndex("longitude")), mDistance);
			// The metres are divided by 1000 before formatting, so a distance of 2350 m is passed
			// to the string as 2.35.
			distanceView.setText(context.getString(R.string.distance, mDistance[0] / 1000));
		}
	}
}
