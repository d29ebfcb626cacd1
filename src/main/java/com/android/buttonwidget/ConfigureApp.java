/*
 * Reads the device's last known place, fetches its weather and hands the widget data to
 * AllMethodsClass, which caches it, writes the widget's file and shows the widget. The result
 * starts as canceled and turns OK only inside AllMethodsClass.show, so when the fetch fails the
 * host drops the new widget. show and showBlank are the two hooks that ConfigureApp_3days
 * overrides.
 */
package com.android.buttonwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.widget.Toast;

import com.valtalia.BobsWeather.R;
import com.valtalia.BobsWeather.XMLFeedParser;

import java.util.StringTokenizer;

/**
 * Configures the one-day widget with the device's current location, as UpdateWidgetService's
 * current-location branch refreshes it; the widget stays blank when the device has no location.
 */
public class ConfigureApp extends Activity {

	int mAppWidgetId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		// INVALID_APPWIDGET_ID when the intent carries no id.
		mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		String currentLocationDetails = AllMethodsClass.fetchCurrentLocation(this);
		if (currentLocationDetails == null) {
			showBlank();
		} else {
			StringTokenizer locToken = new StringTokenizer(currentLocationDetails, "!");
			String latitude = locToken.nextToken();
			String longitude = locToken.nextToken();
			// A null zone makes the fetch stamp the data with the device's local time.
			String cityDetails = new XMLFeedParser().getWeatherForCurrentLocation(latitude, longitude, locToken.nextToken(), null);
			if (cityDetails.equalsIgnoreCase("TIMEOUT") || cityDetails.equalsIgnoreCase("ANEXCEPTION") || cityDetails.equalsIgnoreCase("PARSERPROBLEM") || cityDetails.equalsIgnoreCase("NETWORKPROBLEM") || cityDetails.equalsIgnoreCase("NULLVALUE")) {
				Toast.makeText(getApplicationContext(), getString(R.string.Connection_TimeOut), Toast.LENGTH_LONG).show();
			} else {
				cityDetails = AllMethodsClass.getWeatherDataForWidgets(cityDetails);
				// The first line, "!CURRENT LOCATION", is what a later refresh reads to fetch by
				// location again.
				AllMethodsClass.WidgetUpdate(cityDetails, this, mAppWidgetId, "!CURRENT LOCATION", "!curr_loc", latitude, longitude);
				try {
					show(cityDetails);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		finish();
	}

	void show(String cityDetails) throws Exception {
		AllMethodsClass.parseTokens(cityDetails, this, mAppWidgetId);
	}

	void showBlank() {
		AllMethodsClass.noLocationData(this, mAppWidgetId);
	}
}
