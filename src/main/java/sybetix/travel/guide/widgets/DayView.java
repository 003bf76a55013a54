/*
 * Renders one forecast day as a row. init inflates day_view and loads the weekday names, and
 * setWeather fills the day label, a max/min temperature string and a weather icon from a Weather
 * object.
 */
package sybetix.travel.guide.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sybetix.travel.guide.R;
import sybetix.travel.guide.classes.Utils;
import sybetix.travel.guide.classes.Weather;

public class DayView extends RelativeLayout {
	
	private String[] mDaysOfTheWeek;

	private int mPadding;
	
	private TextView mDayLabel, mTemperatureLabel;
	
	private ImageView mWeatherIcon;

	public DayView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.day_view, this);
		mPadding = getResources().getDimensionPixelSize(R.dimen.content_padding);
		setPadding(mPadding, 0, mPadding, 0);
		mDaysOfTheWeek = getResources().getStringArray(R.array.days_array);
		
		mDayLabel = (TextView) findViewById(R.id.dayLabel);
		mTemperatureLabel = (TextView) findViewById(R.id.temperatureLabel);
		mWeatherIcon = (ImageView) findViewById(R.id.weatherIcon);
		
	}
	
	public void setWeather(Weather weather) {
		// The weekday number from Utils becomes a zero-based index into days_array by subtracting
		// one, so a return of 1 picks the first entry.
		mDayLabel.setText(mDaysOfTheWeek[Utils.getDateOfTheWeek(weather.date) - 1]);
		// The format receives the maximum first and the minimum second.
		mTemperatureLabel.setText(getResources().getString(R.string.min_max_temp, weather.tempMax,  weather.tempMin));
		// A return of -1 from getWeatherIcon means no icon. INVISIBLE hides the image but keeps
		// its space, so the labels stay where the layout puts them.
		if (Utils.getWeatherIcon(weather.weatherCode) != -1) {
			mWeatherIcon.setImageResource(Utils.getWeatherIcon(weather.weatherCode));
		} else {
			mWeatherIcon.setVisibility(View.INVISIBLE);
		}
	}
	
}
