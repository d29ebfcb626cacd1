package com.android.buttonwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bobweather.Host;
import com.valtalia.BobsWeather.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the widget tests share: the home screen with a widget of one kind, its configure screens
 * and what it shows.
 */
public abstract class WidgetHost {

	final Class<? extends AppWidgetProvider> provider;
	final int layout;
	Application app;
	AppWidgetManager widgets;
	int widgetId;
	/**
	 * Kept at construction because deviceOnTheDayBefore changes the JVM default zone, which
	 * restoreDeviceZone puts back after each test.
	 */
	final TimeZone deviceZone = TimeZone.getDefault();

	WidgetHost(Class<? extends AppWidgetProvider> provider, int layout) {
		this.provider = provider;
		this.layout = layout;
	}

	@Before
	public void addWidget() throws Exception {
		// Each test starts with no current location.
		Host.locate(null, 0, 0);
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		widgetId = newWidget();
	}

	@After
	public void restoreDeviceZone() {
		TimeZone.setDefault(deviceZone);
	}

	/** Sets the device's clock to 23:xx of the day before the place's, so the two dates differ. */
	static void deviceOnTheDayBefore(ZonedDateTime place) {
		// E.g. a place at +10:00 and 14:xx is 04:xx UTC; the offset 10h − 15h = −5h gives 23:xx of
		// the day before.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(place.getOffset().getTotalSeconds() - (place.getHour() + 1) * 3600)));
	}

	int newWidget() {
		return shadowOf(widgets).createWidget(provider, layout);
	}

	void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	String shown(int id) {
		return ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(id)).getText().toString();
	}

	Activity configure(Class<? extends Activity> screen) {
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Filters the configure screen's list by typed, taps city and waits for the screen to end, if it does. */
	static void pick(Activity screen, String typed, String city, boolean ends) throws Exception {
		int row = Host.search(screen, typed).indexOf(city);
		// A city missing from the filtered list is not clicked; with ends false the wait below
		// then ends at once.
		if (row >= 0) shadowOf((ListView) screen.findViewById(R.id.CityList)).performItemClick(row);
		Host.idleUntil(() -> screen.isFinishing() || !ends);
	}

	/** The first city can be found, and a city whose country starts the same way is listed once. */
	static void assertEachCityListedOnce(Activity screen) {
		assertEquals(Arrays.asList("Aarhus,Denmark"), Host.search(screen, "Aarhus"));
		assertEquals(Arrays.asList("Singapore,Singapore"), Host.search(screen, "Singapore"));
		// An empty search lists every city.
		assertEquals(1781, Host.search(screen, "").size());
	}

	/** The configure screen ended with RESULT_OK for the widget, so the host keeps it. */
	void assertKept(Activity screen) {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result names the same widget the screen was opened for.
		assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
