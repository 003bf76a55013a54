/*
 * Shows the details of one point of interest. newInstance stores the id, onCreate fetches the
 * shared database helper, and onCreateView inflates the layout and restarts a cursor loader whose
 * background query reads that id's row. onLoadFinished then fills the header, contact and
 * description views from the first row, sets the action bar subtitle to its name and loads a map
 * image for its coordinates and type with Picasso. The instance is retained, which keeps mPoiId,
 * held only in a field, across configuration changes.
 */
package sybetix.travel.guide.fragments;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.picasso.Picasso;

import sybetix.travel.guide.R;
import sybetix.travel.guide.classes.AndroidUtils;
import sybetix.travel.guide.classes.DatabaseHelper;
import sybetix.travel.guide.loaders.SimpleCursorLoader;
import sybetix.travel.guide.widgets.ContactView;
import sybetix.travel.guide.widgets.DescriptionView;
import sybetix.travel.guide.widgets.DetailsHeaderView;

public class POIDetailsFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private int mPoiId;
	private View mContentView;
	private DetailsHeaderView mHeader;
	private DescriptionView mDescriptionView;
	private ContactView mContactView;
	private DatabaseHelper mHelper;
	private ImageView mMapImageView;

	
	public static POIDetailsFragment newInstance(int poiId){
		POIDetailsFragment fragment = new POIDetailsFragment();
		// The id goes into a field and not into an arguments Bundle, so it lasts only as long as
		// this instance does.
		fragment.mPoiId = poiId;
		return fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContentView = inflater.inflate(R.layout.fragment_poi_details, container, false);
		//enable animation of layout changes for API >= 16
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			RelativeLayout detailLayout = (RelativeLayout) mContentView.findViewById(R.id.detailLayout);
			// Requires detailLayout to already carry a LayoutTransition from its layout file;
			// without one this call fails with a null pointer.
			detailLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
		}
		//init views
		mHeader = (DetailsHeaderView) mContentView.findViewById(R.id.headerView);
		mDescriptionView = (DescriptionView) mContentView.findViewById(R.id.descriptionView);
		mContactView = (ContactView) mContentView.findViewById(R.id.contactView);
		mMapImageView = (ImageView) mContentView.findViewById(R.id.mapImageView);
		//load details
		getSherlockActivity().getSupportLoaderManager().restartLoader(1204, null, this);

		return mContentView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// Must be set before onCreateView restarts the loader, because loadInBackground reads
		// mHelper on a background thread; the lifecycle runs onCreate first.
		mHelper = DatabaseHelper.getHelper(getActivity().getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The anonymous loader reads mHelper and mPoiId only when loadInBackground runs, off the
		// main thread.
		return new SimpleCursorLoader(getActivity().getApplicationContext()) {
			@Override
			public Cursor loadInBackground() {
				return mHelper.getPOIDetails(mPoiId);
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// When the query returns no row for the id, every view keeps its layout defaults.
		if(data.moveToFirst()){
			//set title
			String title = data.getString(data.getColumnIndex("name"));
			getSherlockActivity().getSupportActionBar().setSubtitle(title);
			mHeader.setDetails(data);
			mContactView.setDetails(data);
			
			// The two texts are joined as HTML with a break only after a non-empty short text:
			// short "A" and long "B" give "A<br />B"; short empty and long null give "".
			StringBuilder description = new StringBuilder();
			String shortDescription = data.getString(data.getColumnIndex("short_description"));
			if(!TextUtils.isEmpty(shortDescription)){
				description.append(shortDescription).append("<br />");
			}
			String longDescription = data.getString(data.getColumnIndex("description"));
			if(longDescription != null){
				description.append(longDescription);
			}
			mDescriptionView.setDescription(description.toString());
			
			//remove the contact view's top margin and vertical padding when there is a description
			if(!TextUtils.isEmpty(description)){
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContactView.getLayoutParams();
				lp.topMargin = 0;
				// setLayoutParams is called again so the changed margin is applied in a new layout
				// pass.
				mContactView.setLayoutParams(lp);
				
				mContactView.setPadding(mContactView.getPaddingLeft(), 0, mContactView.getPaddingRight(), 0);
			}
			// Called while the cursor is still on the row read above, since loadMapImage reads
			// that same row.
			loadMapImage(data);
		}
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}
	
	private void loadMapImage(Cursor data){
		int type = data.getInt(data.getColumnIndex("type"));
		float latitude = data.getFloat(data.getColumnIndex("latitude"));
		float longitude = data.getFloat(data.getColumnIndex("longitude"));

		String url = AndroidUtils.getMapImageForLocationAndType(latitude, longitude, type);
		
		// An empty or null url makes no request, and the ImageView keeps whatever the layout gave
		// it.
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(getSherlockActivity().getApplicationContext()).load(url).into(mMapImageView);
		} 
		
	}

	
}
