/*
 * Builds the header of a place's detail screen: name, address, category icon, star rating,
 * favorite toggle and an auto-sliding image pager. It stays invisible until its first layout, when
 * onGlobalLayout fixes its height from its width. setDetails fills the fields from a cursor row
 * and calls handleGallery. handleGallery builds a one-image gallery, reuses items restored from
 * saved state, or starts a GalleryLoader whose listener supplies them later. Each path that gets
 * items ends in setViewPager, which attaches an adapter and starts a Timer that turns the page
 * every four seconds. Touching the pager pauses the timer, and detaching cancels it.
 */
package sybetix.travel.guide.widgets;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import sybetix.travel.guide.R;
import sybetix.travel.guide.adapters.GalleryAdapter;
import sybetix.travel.guide.classes.AndroidUtils;
import sybetix.travel.guide.classes.DatabaseHelper;
import sybetix.travel.guide.classes.GalleryImage;
import sybetix.travel.guide.loaders.GalleryLoader;

public class DetailsHeaderView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener{
	
	private static final String GALLERY_ITEMS_KEY = "gallery_items";
	
	private int mWidth, mHeight;
	
	/**
	 * In milliseconds, used both as the first delay and as the period between page turns.
	 */
	private static final int SLIDE_DELAY = 4000;

	private CheckBox mFavoriteCheckBox;
	
	private CustomTextView mNameTextView, mAddressTextView;

	private RatingBar mStarBar;

	private ImageView mCategoryImageView;

	private ArrayList<GalleryImage> mGalleryItems;

	private ViewPager mPager;

	private Timer mTimer;

	// Keeps the loader, and so its response handler, while the gallery loads.
	private GalleryLoader mGalleryLoader;

	public DetailsHeaderView(Context context) {
		super(context);
		init(context);
	}

	public DetailsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context ctx) {
		setVisibility(View.INVISIBLE);
		setBackgroundResource(android.R.color.black);
		LayoutInflater.from(ctx).inflate(R.layout.details_header, this);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		mStarBar = (RatingBar) findViewById(R.id.indicator_starbar);
		mCategoryImageView = (ImageView) findViewById(R.id.categoryImageView);
		mFavoriteCheckBox = (CheckBox) findViewById(R.id.favoriteCheckBox);
		mNameTextView = (CustomTextView) findViewById(R.id.nameTextView);
		mAddressTextView = (CustomTextView) findViewById(R.id.addressTextView);
		mPager = (ViewPager) findViewById(R.id.pager);
	}
	
	
	public void setDetails(Cursor data) {
		mNameTextView.setText(data.getString(data.getColumnIndex("name")));
		mAddressTextView.setText(data.getString(data.getColumnIndex("address")));
		
		int type = data.getInt(data.getColumnIndex("type"));
		final int itemId = data.getInt(data.getColumnIndex("id"));
		
		//set rating bar indicator
		float rating = data.getFloat(data.getColumnIndex("rating"));
		// A rating of zero or less leaves the bar at the visibility set in its layout.
		if (rating > 0) {
			mStarBar.setVisibility(View.VISIBLE);
			mStarBar.setRating(rating);
		}
		
		// Only a stored value of 1 counts as a favorite.
		boolean isFavorite = (data.getInt(data.getColumnIndex("favorite")) == 1);
		
		//set category image
		mCategoryImageView.setImageResource(AndroidUtils.getIconsArray().get(type));
		// Shows the category icon in its focused drawable state.
		mCategoryImageView.setImageState(new int[] {android.R.attr.state_focused}, true);
		
		handleGallery(data);
		
		//set favorite checkbox
		mFavoriteCheckBox.setChecked(isFavorite);
		// Each toggle writes the new state to the database for this row's id. The listener is
		// attached after setChecked, so the initial value is not written back.
		mFavoriteCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DatabaseHelper dbHelper = DatabaseHelper.getHelper(getContext());
				dbHelper.setFavorite(itemId, isChecked);
			}
		});
	}
	
	private void handleGallery(Cursor data) {
		int galleryId = data.getInt(data.getColumnIndex("gallery_id"));
		// A positive gallery_id names a multi-image gallery. If items are already present, as
		// after onRestoreInstanceState, no new load starts.
		if (galleryId > 0) {
			if (mGalleryItems == null ) {
				mGalleryLoader = new GalleryLoader(galleryId, new GalleryListener());
			} else {
				setViewPager();
			}
		} else {
			//single image gallery
			mGalleryItems = new ArrayList<GalleryImage>(1);
			String itemId = data.getString(data.getColumnIndex("id"));
			String image = data.getString(data.getColumnIndex("image"));
			// When the image column is empty, the item id is also used as the image name.
			mGalleryItems.add(new GalleryImage(itemId, TextUtils.isEmpty(image) ? itemId :image));
			setViewPager();
			
		}
	}
	
	private class GalleryListener implements GalleryLoader.GalleryInterfaceListener {

		@Override
		public void galleryLoaded(ArrayList<GalleryImage> galleryArray) {
			mGalleryItems = galleryArray;
			setViewPager();
		}

		@Override
		public void loadingFailed() {
			
		}
		
	}
	
	private void setViewPager() {
		mPager.setVisibility(View.VISIBLE);
		GalleryAdapter adapter = new GalleryAdapter(getContext());
		adapter.setGalleryItems(mGalleryItems);
		mPager.setAdapter(adapter);
		mPager.setOnTouchListener(pagerTouchListener);
		// Each call makes a new Timer through startSlide.
		startSlide();
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		if (mGalleryItems != null) {
			// Saving the items lets a restored view show the gallery without loading it again.
			bundle.putParcelableArrayList(GALLERY_ITEMS_KEY, mGalleryItems);
		}
			
		return bundle;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			if (bundle.containsKey(GALLERY_ITEMS_KEY)) {
				mGalleryItems = bundle.getParcelableArrayList(GALLERY_ITEMS_KEY);
			}
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}

	}

	@Override
	public void onGlobalLayout() {
		mWidth = getWidth();
		// The height keeps a 1.34 width-to-height ratio: a 1080-pixel-wide header gets (int)(1080
		// / 1.34) = 805 pixels.
		mHeight = (int) (mWidth / 1.34f);
		
		getLayoutParams().width = mWidth;
		getLayoutParams().height = mHeight;
		
		setVisibility(View.VISIBLE);
		// Removing the listener stops later layouts from resizing the header again.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
	private void startSlide() {
		// A cancelled Timer cannot be rescheduled, so each start creates a new one. The task runs
		// on the timer's own thread.
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				moveToNext();
			}
		}, SLIDE_DELAY, SLIDE_DELAY);
	}
	
	private void moveToNext() {
		// The pager wraps at its last page: with 3 pages, page 2 goes to 0, and any earlier page
		// moves one forward.
		if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1) {
			// Page changes are posted to the pager's thread because this code runs on the timer
			// thread.
			mPager.post(new Runnable() {
	
				@Override
				public void run() {
					mPager.setCurrentItem(0, true);
				}
			});
			
		} else {
			mPager.post(new Runnable() {
	
				@Override
				public void run() {
					mPager.setCurrentItem(mPager.getCurrentItem()  + 1, true);
				}
			});
			
		} 
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// mTimer is null when no gallery was ever shown.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	private OnTouchListener pagerTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Auto-sliding pauses while the user drags and restarts when the finger lifts or a parent
				// takes the gesture over.
				mTimer.cancel();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startSlide();
				break;
			}
			// Returning false leaves the event to the pager, so manual swiping still works.
			return false;
		}
	};
}
