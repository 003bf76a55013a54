/*
 * Shows points of interest on a map and in a sliding list. onCreate starts a local cursor load and
 * also fetches the full list from the server; the response goes to DbInsertService, and a local
 * ACTION_REFRESH broadcast, received between onStart and onStop, restarts the loader. Each
 * finished load fills the list adapter and redraws all map markers, recording each marker's id so
 * an info-window click can open the details screen. Category, location and search text all feed
 * the database queries: setCategory and the first setLocation restart the loader, while typing
 * filters the adapter and redraws markers from the filtered cursor.
 */
package sybetix.travel.guide.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

import sybetix.travel.guide.ActivityDetails;
import sybetix.travel.guide.R;
import sybetix.travel.guide.adapters.ResultsAdapter;
import sybetix.travel.guide.classes.AndroidUtils;
import sybetix.travel.guide.classes.AppConstants;
import sybetix.travel.guide.classes.DatabaseHelper;
import sybetix.travel.guide.classes.MarkerInfo;
import sybetix.travel.guide.classes.Utils;
import sybetix.travel.guide.loaders.SimpleCursorLoader;
import sybetix.travel.guide.services.DbInsertService;
import sybetix.travel.guide.widgets.DragButton;
import sybetix.travel.guide.widgets.VerticalPanelLayout;

public class POIFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>, GoogleMap.OnInfoWindowClickListener {
	private static final int DEFAULT_MAP_ZOOM = 14;
	private static final int POI_LOADER_ID = 10324;

	public static final String PANEL_EXPANDED_KEY = "expanded";

	private GoogleMap mMap;
	private SparseArray<BitmapDescriptor> mResArray;
	/**
	 * The search filter compares this field by reference with AppConstants.CATEGORY.FAVORITE, so
	 * favorites are searched only when that very array was passed to setCategory.
	 */
	private int[] mCategory = AppConstants.CATEGORY.ALL;
	private ResultsAdapter mResultsAdapter;
	private DragButton mDragButton;
	private VerticalPanelLayout mSlideLayout;
	/**
	 * Saved under PANEL_EXPANDED_KEY in onSaveInstanceState and also kept by the retained
	 * instance.
	 */
	private boolean mExpanded = true;
	private ListView mListView;
	private DatabaseHelper mHelper;
	private Location mLocation;
	private ProgressBar mLoadingProgress;
	private MapView mMapView;

	/**
	 * One client shared by every instance of this fragment.
	 */
	private static AsyncHttpClient mClient = new AsyncHttpClient();
	/**
	 * One MarkerOptions is reused for every row in addMarker; GoogleMap.addMarker reads it at call
	 * time, so overwriting it for the next row gives each marker its own position, title and icon.
	 */
	private final MarkerOptions marker = new MarkerOptions();
	/**
	 * Key is the map Marker's id; value is the POI behind it. It is cleared together with the map
	 * in addMarker, so ids of removed markers never resolve.
	 */
	private HashMap<String, MarkerInfo> markersInfoHashMap;
	private MarkerInfo markerInfo;
	// The client's handler holds its responder weakly: this keeps it until the answer arrives.
	private AsyncHttpResponseHandler mPOIResponseHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the instance is retained, onCreate and with it the server fetch in loadPOIs run
		// once per fragment, not once per rotation.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		try {
			// Prepares the Maps classes such as CameraUpdateFactory for use; if Play services are
			// missing the failure is only logged.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		markersInfoHashMap = new HashMap<String, MarkerInfo>();
		mResultsAdapter = new ResultsAdapter(getActivity().getApplicationContext(), null, false);
		mResultsAdapter.setFilterQueryProvider(new FilterQueryProvider() {

			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Runs on the filter's background thread with the typed text; both queries also
				// take the current location, which stays null until the first setLocation.
				return mCategory == AppConstants.CATEGORY.FAVORITE ? mHelper.getFavoritePOIList(mLocation,
						constraint.toString()) : mHelper.getPOIList(mCategory, mLocation, constraint.toString());
			}
		});
		// The local database is shown right away while loadPOIs fetches fresh data in parallel.
		getSherlockActivity().getSupportLoaderManager().restartLoader(POI_LOADER_ID, null, this);
		loadPOIs();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mSlideLayout = (VerticalPanelLayout) inflater.inflate(R.layout.fragment_poi_list, container, false);

		// A saved Bundle value wins over the field, restoring the panel after the activity is
		// recreated.
		if (savedInstanceState != null && savedInstanceState.containsKey(PANEL_EXPANDED_KEY))
			mExpanded = savedInstanceState.getBoolean(PANEL_EXPANDED_KEY);
		if (mExpanded)
			mSlideLayout.expandPane();
		else
			mSlideLayout.collapsePane();

		mSlideLayout.setShadowDrawable(getResources().getDrawable(R.drawable.bottom_shadow));

		// Map
		mMapView = (MapView) mSlideLayout.findViewById(R.id.mapView);
		// MapView needs each lifecycle step forwarded: onCreate here, then onResume, onPause,
		// onSaveInstanceState and onDestroy in the matching overrides.
		mMapView.onCreate(savedInstanceState);
		
		mDragButton = (DragButton) mSlideLayout.findViewById(R.id.dragButton);
		mSlideLayout.setDragView(mDragButton);

		mLoadingProgress = (ProgressBar) mSlideLayout.findViewById(R.id.loadingProgressBar);
		// Hidden again when a load finishes or the server request fails.
		mLoadingProgress.setVisibility(View.VISIBLE);

		mListView = (ListView) mSlideLayout.findViewById(R.id.poiListView);
		mListView.setAdapter(mResultsAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				// The adapter's item is its cursor moved to this position, so the id comes from
				// the clicked row.
				Cursor crs = (Cursor) mResultsAdapter.getItem(position);

				Intent intent = new Intent(getSherlockActivity(), ActivityDetails.class);
				intent.putExtra("id", crs.getInt(crs.getColumnIndex("id")));
				startActivity(intent);
			}
		});

		mSlideLayout.setPanelSlideListener(new VerticalPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelExpanded(View panel) {
				// Only a real change of state updates mExpanded and the button; repeated callbacks
				// with the same state do nothing.
				if (mExpanded != mSlideLayout.isExpanded()) {
					mExpanded = mSlideLayout.isExpanded();
					mDragButton.setStateCollapsed();
				}
			}

			@Override
			public void onPanelCollapsed(View panel) {
				if (mExpanded != mSlideLayout.isExpanded()) {
					mExpanded = mSlideLayout.isExpanded();
					mDragButton.setStateExpand();
				}
			}
		});

		return mSlideLayout;
	}

	private void setUpMapIfNeeded() {
		// Set-up runs once per GoogleMap instance, e.g. again when the view has been recreated; if
		// getMap returns null while mMap is still null, this returns early and nothing is set up.
		if (mMap == mMapView.getMap())
			return;
		mResArray = AndroidUtils.getPinsArray();
		mMap = mMapView.getMap();

		mMap.setMyLocationEnabled(true);
		mMap.setOnInfoWindowClickListener(this);
		// The camera starts at a fixed coordinate at DEFAULT_MAP_ZOOM.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.179901123046875, 28.80632972717285), DEFAULT_MAP_ZOOM));
	}

	public void setCategory(int[] category) {
		mCategory = category;
		restartLoader();
	}

	private void restartLoader() {
		// While detached no restart happens; the new category still applies to the next load,
		// because the loader reads mCategory when it runs.
		if (getSherlockActivity() != null) {
			getSherlockActivity().getSupportLoaderManager().restartLoader(POI_LOADER_ID, null, this);
		}
	}

	private void loadPOIs() {
		// Asks for every point with an empty search term in the language from Utils.getLanguageId,
		// 1 or 2; the handler is kept in mPOIResponseHandler.
		mClient.get(AppConstants.SERVER_URL + "poi.php?language=" + Utils.getLanguageId(getActivity()) + "&select=search&search=", mPOIResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// A response that arrives after the fragment is detached is dropped.
				if (getSherlockActivity() != null) {
					Intent intent = new Intent(getSherlockActivity(), DbInsertService.class);
					intent.putExtra(DbInsertService.EXTRA_KEY_RESPONSE_XML, response);
					getSherlockActivity().startService(intent);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The list keeps whatever the local load returned; only the spinner and an alert
				// change.
				if (mLoadingProgress != null)
					mLoadingProgress.setVisibility(View.GONE);
				if (getSherlockActivity() != null)
					Crouton.showText(getSherlockActivity(), getString(R.string.connection_error), Style.ALERT);
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem searchItem = menu.findItem(R.id.menu_map_search);
		final SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (mResultsAdapter != null) {
					// The filter runs the FilterQueryProvider off the main thread, and
					// mFilterListener then redraws markers from the adapter's new cursor;
					// returning false leaves the SearchView's default handling in place.
					mResultsAdapter.getFilter().filter(newText, mFilterListener);
				}
				return false;
			}
		});

		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Restarting the loader brings list and markers back to the unfiltered category
				// query.
				restartLoader();
				return true;
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Called after mMapView.onResume on every resume, so the map is set up as soon as one is
		// available.
		setUpMapIfNeeded();

	}

	public void setLocation(Location location) {
		// The first fix restarts the loader so the query can use it; later fixes only update the
		// field and the adapter, without a reload.
		if (mLocation == null) {
			// The loader reads mLocation on its own thread, so it is set before the loader starts.
			mLocation = location;
			restartLoader();
		}
		mLocation = location;
		mResultsAdapter.setLocation(mLocation);
	}

	final Filter.FilterListener mFilterListener = new Filter.FilterListener() {
		@Override
		public void onFilterComplete(int count) {
			addMarker(mResultsAdapter.getCursor());
		}
	};

	private void addMarker(Cursor cursor) {

		// The map and the lookup table are always cleared together and then rebuilt with one
		// marker per cursor row; a null cursor leaves the map empty. Icons come from mResArray by
		// the row's type.
		mMap.clear();
		markersInfoHashMap.clear();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				final int type = cursor.getInt(cursor.getColumnIndex("type"));
				final int id = cursor.getInt(cursor.getColumnIndex("id"));
				final String thumbUrl = cursor.getString(cursor.getColumnIndex("image"));

				marker.position(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor
						.getColumnIndex("longitude")))).title(cursor.getString(cursor.getColumnIndex("name")))
						.icon(mResArray.get(type));
				markerInfo = new MarkerInfo();
				markerInfo.id = id;
				markerInfo.type = type;
				markerInfo.thumbUrl = thumbUrl;
				// The Marker object is created by the map, so its id is read from the return value
				// and used as the key that onInfoWindowClick looks up.
				markersInfoHashMap.put(mMap.addMarker(marker).getId(), markerInfo);
				cursor.moveToNext();
			}
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PANEL_EXPANDED_KEY, mExpanded);
		mMapView.onSaveInstanceState(outState);
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored, and the restart happens only while an activity is
			// attached.
			if(intent.getAction().equals(DbInsertService.ACTION_REFRESH) && getSherlockActivity() != null){
				getSherlockActivity().getSupportLoaderManager().restartLoader(POI_LOADER_ID, null, POIFragment.this);
			}
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DbInsertService.ACTION_REFRESH);
		// Refresh broadcasts reach this fragment only between onStart and onStop.
		LocalBroadcastManager.getInstance(getSherlockActivity().getApplicationContext()).registerReceiver(mReceiver, filter);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getSherlockActivity().getApplicationContext()).unregisterReceiver(mReceiver);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new SimpleCursorLoader(getSherlockActivity().getApplicationContext()) {
			@Override
			public Cursor loadInBackground() {
				if (mHelper == null) {
					// Created lazily on the loader's thread, since onCreate restarts the loader
					// before anything else sets mHelper; the search provider's runQuery uses the
					// same field.
					mHelper = DatabaseHelper.getHelper(getSherlockActivity().getApplicationContext());
				}
				// A null category selects the favorites query; any other array is passed to
				// getPOIList with the current location.
				return mCategory == null ? mHelper.getFavoritePOIList(mLocation) : mHelper.getPOIList(mCategory, mLocation);
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (mLoadingProgress != null) {
			mLoadingProgress.setVisibility(View.GONE);
		}
		// swapCursor, unlike changeCursor, does not close the previous cursor.
		mResultsAdapter.swapCursor(data);
		addMarker(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Every marker on the map was added by addMarker, which records its id in this table.
		MarkerInfo mkInfo = markersInfoHashMap.get(marker.getId());
		Intent intent = new Intent(getActivity(), ActivityDetails.class);
		intent.putExtra("id", mkInfo.id);
		startActivity(intent);
	}
}
