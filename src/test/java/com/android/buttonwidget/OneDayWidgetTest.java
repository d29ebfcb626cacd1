/*
 * Robolectric tests of the one-day weather widget, each run on a widget that WidgetHost creates
 * fresh before the test with no current location set. Each test acts as the home screen would. It
 * opens a configure screen with the widget's id and picks a city or the current location, or it
 * taps refresh and runs the service that starts. It then reads the widget's view texts, the data
 * Host keeps under the widget id, and the result the screen returns. Several tests add a second
 * widget and reassign widgetId, after which shown, configure and assertKept all act on the new
 * widget.
 */
package com.android.buttonwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bobweather.BobWeatherAppActivity;
import com.android.bobweather.Host;
import com.android.service.UpdateWidgetService;
import com.valtalia.BobsWeather.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Host is registered as a shadow for these tests, alongside Robolectric's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class OneDayWidgetTest extends WidgetHost {

	/**
	 * The provider class and layout decide what kind of widget newWidget creates for every test in
	 * this class.
	 */
	public OneDayWidgetTest() {
		super(WeatherWidget.class, R.layout.widget_main);
	}

	@Test
	public void aPickedCityFillsTheWidget() throws Exception {
		// 1781 is the whole city list, the same count assertEachCityListedOnce expects for an
		// empty search.
		Activity screen = configure(ShowCityList.class);
		ListView list = (ListView) screen.findViewById(R.id.CityList);
		assertEquals(1781, list.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.search)).setText("egy");
		// Runs the main thread's queued work so the count is read after the text change has taken
		// effect; the query is lower case, yet the first hit is Alexandria,Egypt.
		ShadowLooper.idleMainLooper();
		assertEquals(18, list.getAdapter().getCount());
		assertEquals("Alexandria,Egypt", list.getAdapter().getItem(0));
		assertEachCityListedOnce(screen);
		pick(screen, "Lond", "London,United Kingdom", true);
		// Read after the pick so the hour and date compared below match what the widget computed;
		// London is taken at UTC, matching the "+00:00" offset stored for it below.
		ZonedDateTime london = ZonedDateTime.now(ZoneOffset.UTC);
		assertEquals("London,United Kingdom", shown(R.id.place));
		assertEquals("12\u00B0C", shown(R.id.avg_temp));
		assertEquals("Partly Cloudy", shown(R.id.weather));
		assertEquals("14\u00B0", shown(R.id.max));
		assertEquals("8\u00B0", shown(R.id.min));
		// findCondition turns the place's hour into the time-of-day label the widget shows.
		assertEquals(BobWeatherAppActivity.findCondition(london.getHour()), shown(R.id.daytime));
		assertEquals(london.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), shown(R.id.date));
		// The widget's place offset is kept in the default shared preferences under "zoneId_" plus
		// the widget id.
		assertEquals("+00:00", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("zoneId_" + widgetId, null));
		assertKept(screen);
	}

	@Test
	public void offlineACachedCityIsShownAndAnotherLeavesItBlank() throws Exception {
		// The first widget fetches Sydney while online, so its data exists when a second widget
		// asks for Sydney offline.
		pick(configure(ShowCityList.class), "Syd", "Sydney,Australia", true);
		widgetId = newWidget();
		offline();
		ZonedDateTime sydney = ZonedDateTime.now(ZoneOffset.ofHours(10));
		// Moves the device clock to the day before Sydney's. If Sydney reads 09:xx at +10:00, the
		// device zone becomes +10:00 minus 10 hours, which is UTC, where it is 23:xx on the
		// previous date. The date asserted below must therefore come from Sydney's offset, not the
		// device's.
		deviceOnTheDayBefore(sydney);
		Activity screen = configure(ShowCityList.class);
		pick(screen, "Syd", "Sydney,Australia", true);
		assertEquals("21\u00B0C", shown(R.id.avg_temp));
		assertEquals("24\u00B0", shown(R.id.max));
		assertEquals(BobWeatherAppActivity.findCondition(sydney.getHour()), shown(R.id.daytime));
		assertEquals(sydney.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), shown(R.id.date));
		assertKept(screen);

		widgetId = newWidget();
		screen = configure(ShowCityList.class);
		// Cairo was never fetched, so with no network the pick fails; pick is told not to wait for
		// the screen to finish, since the error dialog comes first.
		pick(screen, "Cai", "Cairo,Egypt", false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Error_Msg), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.No_ConnMsg), shadowOf(dialog).getMessage());
		// Confirming the dialog still ends the screen with RESULT_OK, leaving the widget's data as
		// "BLANK DATA" and its place empty.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("BLANK DATA", Host.file(Integer.toString(widgetId)));
		assertEquals("", shown(R.id.place));
		assertKept(screen);
	}

	@Test
	public void theCurrentLocationFillsTheWidgetOrLeavesItBlank() throws Exception {
		Activity screen = configure(ShowCityList.class);
		screen.findViewById(R.id.curr_loc).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		// The current-location screen is started for the same widget id.
		assertEquals(widgetId, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// what the current-location screen answers goes to the home screen
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, opened.getFlags());
		// From here on the device's location resolves to Moscow at these coordinates, so the
		// screen built from the captured intent fills the widget with Moscow.
		Host.locate("Moscow", 55.7, 37.5);
		Activity here = Robolectric.buildActivity(ConfigureApp.class, opened).setup().get();
		assertEquals("Moscow", shown(R.id.place));
		assertEquals("-8\u00B0C", shown(R.id.avg_temp));
		// Data for the current location is stored behind a "!CURRENT LOCATION" line, followed by
		// the place name and its "!"-separated fields.
		assertTrue(Host.file(Integer.toString(widgetId)).startsWith("!CURRENT LOCATION\nMoscow!"));
		assertKept(here);

		// With no location known, configuring through the current-location screen leaves the
		// widget blank but still returns RESULT_OK.
		Host.locate(null, 0, 0);
		widgetId = newWidget();
		here = configure(ConfigureApp.class);
		assertEquals("BLANK DATA", Host.file(Integer.toString(widgetId)));
		assertKept(here);
	}

	/** Taps the widget's refresh button and runs the service that it starts. */
	void refresh() throws Exception {
		// The click goes through the widget's views as the host holds them, so it fires whatever
		// the refresh button was given; here that must start UpdateWidgetService.
		shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.refresh_btn).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());
		UpdateWidgetService service = Robolectric.buildService(UpdateWidgetService.class, started).create().startCommand(0, 1).get();
		// Idles until the service has stopped itself, which marks the end of its update, rather
		// than checking right after startCommand.
		Host.idleUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void refreshFetchesTheWidgetsCityAgain() throws Exception {
		// Mumbai's temperature of 30 is changed to 1 both in the stored data and on screen, so a
		// 30 after refresh can only come from a new fetch.
		pick(configure(ShowCityList.class), "Mum", "Mumbai,India", true);
		String data = Host.file(Integer.toString(widgetId));
		Host.write(Integer.toString(widgetId), data.replace("!30!", "!1!"));
		((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.avg_temp)).setText("1");
		refresh();
		// The feed must not have been read on the main thread during the refresh.
		assertFalse(Host.feedReadOnTheMainThread());
		// a home screen that rebuilds the widget from the views it keeps
		shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
		// After the rebuild, the widget shows the fetched 30°C, with the refresh button back and
		// the progress indicator hidden.
		assertEquals("30\u00B0C", shown(R.id.avg_temp));
		assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.refresh_btn).getVisibility());
		assertEquals(View.INVISIBLE, shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.progress).getVisibility());

		offline();
		refresh();
		// Offline, the refresh only toasts, and the widget keeps the 30°C it had.
		assertEquals("No Internet Connection. Bobs Weather Could not update the widget", ShadowToast.getTextOfLatestToast());
		assertEquals("30\u00B0C", shown(R.id.avg_temp));
	}

	@Test
	public void refreshOfABlankWidgetTriesTheCurrentLocation() throws Exception {
		// ConfigureApp runs with no location, as set before each test, and leaves the widget
		// blank. The location is set only afterwards, so the filled widget must come from the
		// refresh.
		configure(ConfigureApp.class);
		Host.locate("Cairo", 30.0, 31.2);
		refresh();
		assertEquals("Cairo", shown(R.id.place));
		assertEquals("27\u00B0C", shown(R.id.avg_temp));
	}

	@Test
	public void refreshOfACityTheFeedCantFindToastsTheTimeOut() throws Exception {
		configure(ConfigureApp.class);
		// Writes a stored record, in the name!time!temperature!condition shape, for a place the
		// feed does not know; refreshing it ends in the Connection_TimeOut toast.
		Host.write(Integer.toString(widgetId), "Atlantis!2020-01-01 10:00!1!Sunny");
		refresh();
		assertEquals(app.getString(R.string.Connection_TimeOut), ShadowToast.getTextOfLatestToast());
	}
}
