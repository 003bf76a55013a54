/*
 * Requests a five-day forecast as XML and parses it into Weather objects for the listener given to
 * setListener. One Weather is opened at each current_condition or weather start tag and added to
 * the list at the matching end tag, so list order follows the document. Child tags fill whichever
 * object was opened last. The listener is read when the answer arrives, so it must be set before
 * then.
 */
package sybetix.travel.guide.loaders;

import android.util.Log;
import android.util.Xml;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sybetix.travel.guide.classes.AppConstants;
import sybetix.travel.guide.classes.Weather;

public class WeatherLoader {

	/**
	 * Static, so every WeatherLoader shares this client.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private WeatherInterfaceListener mListener;
	// The client's handler holds its responder weakly: this keeps it until the answer arrives.
	private AsyncHttpResponseHandler mResponseHandler;

	public interface WeatherInterfaceListener {
		void weatherLoaded(ArrayList<Weather> weatherArray);

		void loadingFailed();
	}

	public void setListener(WeatherInterfaceListener listener) {
		this.mListener = listener;
	}

	/**
	 * Each call sends a new request and replaces mResponseHandler with the new handler.
	 */
	public void loadWeather() {
		client.get(AppConstants.SERVER_URL + "free/v1/weather.ashx?q=London&format=xml&num_of_days=5&key=YOUR_API_KEY", mResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					XmlPullParser xpp = Xml.newPullParser();
					xpp.setInput(new ByteArrayInputStream(response.getBytes("UTF-8")), "UTF-8");
					int eventType = xpp.getEventType();
					ArrayList<Weather> weatherList = new ArrayList<Weather>();
					// The object being filled; it stays null until the first current_condition or
					// weather tag.
					Weather weather = null;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							String tag = xpp.getName();
							if ("current_condition".equals(tag))
								weather = new Weather();
							if ("weather".equals(tag))
								weather = new Weather();
							if ("date".equals(tag))
								weather.date = xpp.nextText();
							if ("tempMaxC".equals(tag))
								weather.tempMax = xpp.nextText();
							if ("tempMinC".equals(tag))
								weather.tempMin = xpp.nextText();
							if ("temp_C".equals(tag))
								weather.temp = xpp.nextText();
							// The code is kept as an int; the fragment maps it to an icon and a
							// description.
							if ("weatherCode".equals(tag))
								weather.weatherCode = Integer.parseInt(xpp.nextText());
							if ("weatherDesc".equals(tag))
								weather.weatherDesc = xpp.nextText();
						}
						if (eventType == XmlPullParser.END_TAG) {
							String tag = xpp.getName();
							if ("current_condition".equals(tag)) {
								weatherList.add(weather);
								Log.e("adaugam", String.valueOf(weatherList.size()));

							}
							if ("weather".equals(tag))
								weatherList.add(weather);
						}
						eventType = xpp.next();
					}
					// An empty list calls neither callback.
					if (weatherList.size() > 0)
						if (mListener != null)
							mListener.weatherLoaded(weatherList);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException | IOException e) {
					e.printStackTrace();
					if (mListener != null)
						mListener.loadingFailed();
				}
			}

			// Network or HTTP failure from the client.
			@Override
			public void onFailure(Throwable error, String content) {
				if (mListener != null)
					mListener.loadingFailed();
			}
		});
	}
}
