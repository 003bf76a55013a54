/*
 * Shows the current weather and a four-day strip. onCreate makes one WeatherLoader and retains the
 * instance, so the loader and the last parsed list survive configuration changes. Each
 * onCreateView inflates fresh views, binds the loader's listener to them, then either starts a
 * load behind a progress bar or redraws at once from the cached list. updateWeatherLayout draws
 * entry 0 as today and entries 2 to 5 into the four day views.
 */
package sybetix.travel.guide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;

import sybetix.travel.guide.R;
import sybetix.travel.guide.classes.Utils;
import sybetix.travel.guide.classes.Weather;
import sybetix.travel.guide.loaders.WeatherLoader;
import sybetix.travel.guide.widgets.DayView;

public class WeatherFragment extends SherlockFragment {
	private WeatherLoader mLoader;

	private View mContentView;
	private ProgressBar mLoadingProgressBar;
	private TextView mTemperatureTextView, mWeatherTextView;
	private RelativeLayout mTopLayout;
	private LinearLayout mDaysLayout;
	private LinearLayout.LayoutParams mLayoutParams;
	private DayView[] mDayView;
	private ArrayList<Weather> mWeatherArray;
	private ImageView mTodayIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once, because the retained instance keeps it while onCreateView can run many
		// times.
		mLoader = new WeatherLoader();
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_weather, container, false);
		mLoadingProgressBar = (ProgressBar) mContentView.findViewById(R.id.loadingProgressBar);
		mTemperatureTextView = (TextView) mContentView.findViewById(R.id.temperatureTextView);
		mWeatherTextView = (TextView) mContentView.findViewById(R.id.weatherTextView);

		mTopLayout = (RelativeLayout) mContentView.findViewById(R.id.topLayout);
		mDaysLayout = (LinearLayout) mContentView.findViewById(R.id.daysLayout);
		mTodayIcon = (ImageView) mContentView.findViewById(R.id.currentWeatherIcon);

		// Zero width with weight 25 on each of the four views gives each a quarter of the row's
		// width.
		mLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.weight = 25;

		// Four views, matching the four list entries, indices 2 to 5, that updateWeatherLayout
		// writes into them.
		mDayView = new DayView[4];
		for (int i = 0; i < mDayView.length; i++) {
			mDayView[i] = new DayView(getActivity().getApplicationContext());
			mDaysLayout.addView(mDayView[i], mLayoutParams);
		}

		// Set on every onCreateView so callbacks reach the current views, not those of a destroyed
		// view.
		mLoader.setListener(new WeatherLoader.WeatherInterfaceListener() {
			@Override
			public void weatherLoaded(ArrayList<Weather> weatherArray) {
				// Kept so a recreated view can redraw without another request.
				mWeatherArray = weatherArray;
				updateWeatherLayout(weatherArray);

			}

			@Override
			public void loadingFailed() {
				// With no activity the fragment is detached, so the UI and getString are skipped.
				if (getSherlockActivity() != null) {
					mLoadingProgressBar.setVisibility(View.GONE);
					Crouton.showText(getSherlockActivity(), getString(R.string.connection_error), Style.ALERT);
				}

			}
		});

		if (mWeatherArray == null) {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			mLoader.loadWeather();

		} else
			updateWeatherLayout(mWeatherArray);

		return mContentView;
	}

	private void updateWeatherLayout(ArrayList<Weather> weatherArray) {
		// Nothing is drawn while detached; the cached list is drawn by the next onCreateView.
		if (getSherlockActivity() != null) {
			Weather todayWeather = weatherArray.get(0);
			mTopLayout.setVisibility(View.VISIBLE);
			mLoadingProgressBar.setVisibility(View.GONE);
			// For this locale the text comes from a string resource chosen by weather code; -1
			// means no mapping, and the previous text stays.
			if (Utils.getLocalLanguage(getActivity().getApplicationContext()).equals("ro_Ro")) {
				int weatherDesc = Utils.getWeatherDesc(todayWeather.weatherCode);
				if (weatherDesc != -1)
					mWeatherTextView.setText(getString(weatherDesc));
			} else
				mWeatherTextView.setText(todayWeather.weatherDesc);

			int weatherIcon = Utils.getWeatherIcon(todayWeather.weatherCode);
			// Hours above 20 or below 6 count as night: hour 21 shows the moon, hour 20 still
			// shows the sun.
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// An icon of -1 means no mapping for the code, so the today icon is hidden.
			if (weatherIcon != -1) {
				// Night hours swap the sun icons for moon icons
				if (weatherIcon == R.drawable.sunny) {

					if (hour > 20 || hour < 6) {
						mTodayIcon.setImageResource(R.drawable.moon);
					} else
						mTodayIcon.setImageResource(R.drawable.sunny);
				} else if (weatherIcon == R.drawable.sun_cloud) {
					if (hour > 20 || hour < 6) {
						mTodayIcon.setImageResource(R.drawable.moon_cloud);
					} else
						mTodayIcon.setImageResource(R.drawable.sun_cloud);
				} else
					mTodayIcon.setImageResource(weatherIcon);
			} else
				mTodayIcon.setVisibility(View.INVISIBLE);
			mTemperatureTextView.setText(getString(R.string.temperature, todayWeather.temp));

			// Entry 1 is not shown; entry 2 goes to mDayView[0], through entry 5 to mDayView[3].
			for (int i = 2; i < 6; i++) {
				Weather weather = weatherArray.get(i);
				mDayView[i - 2].setWeather(weather);

			}
		}
	}
}
