/*
 * Pages through gallery images. Each page is a new ImageView that Picasso fills from the server
 * address of the image's url field, cropped to fill the page. The view itself is the page key, so
 * isViewFromObject compares by identity and destroyItem removes exactly that view.
 */
package sybetix.travel.guide.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import sybetix.travel.guide.classes.AndroidUtils;
import sybetix.travel.guide.classes.GalleryImage;

/**
 * A page an image of the gallery, loaded from the guide's server.
 */
public class GalleryAdapter extends PagerAdapter {
	private final Context mContext;
	private ArrayList<GalleryImage> mGalleryItems = new ArrayList<GalleryImage>();

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The given list is kept by reference, and notifyDataSetChanged makes the pager read getCount
	 * again.
	 */
	public void setGalleryItems(ArrayList<GalleryImage> galleryItems) {
		mGalleryItems = galleryItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGalleryItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Picasso loads asynchronously, so the page is added to the container before its image
		// arrives.
		Picasso.with(mContext).load(AndroidUtils.getImageUrl(mGalleryItems.get(position).url)).into(imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
