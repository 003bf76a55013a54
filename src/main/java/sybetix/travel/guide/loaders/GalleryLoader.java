/*
 * Fetches the image list of one gallery as soon as it is constructed, using one async client
 * shared by every instance. The XML answer is walked with a pull parser. The id and url text are
 * held in fields until each item's end tag, where a GalleryImage is built. Only a non-empty list
 * reaches the listener; a parse exception or a network failure calls loadingFailed instead.
 */
package sybetix.travel.guide.loaders;

import android.util.Xml;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import sybetix.travel.guide.classes.AppConstants;
import sybetix.travel.guide.classes.GalleryImage;

public class GalleryLoader {
	private String mId, mUrl;
	// The client's handler holds its responder weakly: this keeps it until the answer arrives.
	private AsyncHttpResponseHandler mResponseHandler;

	public interface GalleryInterfaceListener {
		void galleryLoaded(ArrayList<GalleryImage> galleries);

		void loadingFailed();
	}

	/**
	 * Static, so every GalleryLoader sends its request through this one client.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The request starts here; there is no separate load call.
	 */
	public GalleryLoader(int galleryId, final GalleryInterfaceListener listener) {

		client.get(AppConstants.SERVER_URL + "gallery.php?gallery_id=" + galleryId, mResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					XmlPullParser xpp = Xml.newPullParser();
					xpp.setInput(new ByteArrayInputStream(response.getBytes("UTF-8")), "UTF-8");
					int eventType = xpp.getEventType();
					ArrayList<GalleryImage> galleryList = new ArrayList<GalleryImage>();

					// mId and mUrl are not reset between items, so an item missing a tag reuses
					// the value of the item before it.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							String tag = xpp.getName();
							if ("id".equals(tag))
								mId = xpp.nextText();
							if ("url".equals(tag))
								mUrl = xpp.nextText();

						}
						if (eventType == XmlPullParser.END_TAG) {
							String tag = xpp.getName();
							if ("item".equals(tag))
								galleryList.add(new GalleryImage(mId, mUrl));
						}
						eventType = xpp.next();
					}
					// An empty list calls neither callback.
					if (galleryList.size() > 0)
						if (listener != null)
							listener.galleryLoaded(galleryList);

				} catch (Exception e) {

					if (listener != null)
						listener.loadingFailed();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (listener != null)
					listener.loadingFailed();
			}
		});
	}
}
