/*
 * Robolectric tests of the three-day widget, using the same WidgetHost steps as the one-day tests:
 * configure screens, offline picks and the current location. After a pick, the widget starts
 * DayTimeUpdateThreeDaysService, and dayTimeUpdate runs that service before the day names, time of
 * day and forecast rows are read. The last test moves stored dates back and sends the periodic
 * update broadcast. It checks that day names and forecast rows follow the place's current date
 * rather than the date the data was fetched.
 */
package com.android.buttonwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.bobweather.BobWeatherAppActivity;
import com.android.bobweather.Host;
import com.android.service.DayTimeUpdateThreeDaysService;
import com.valtalia.BobsWeather.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class ThreeDayWidgetTest extends WidgetHost {

	public ThreeDayWidgetTest() {
		// Widgets created here use the three-day provider and layout.
		super(WeatherWidget_3days.class, R.layout.widget_3days);
	}

	/**
	 * Returns the resource id that the image view's drawable was created from, so icons are
	 * compared by resource.
	 */
	int image(int id) {
		return shadowOf(((android.widget.ImageView) shadowOf(widgets).getViewFor(widgetId).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The abbreviated English weekday name, the given number of days after time, as the forecast
	 * rows label it.
	 */
	static String day(ZonedDateTime time, int days) {
		return time.plusDays(days).format(DateTimeFormatter.ofPattern("EEE", Locale.US));
	}

	/** Runs the day/time service as it was last started; it stops itself. */
	void dayTimeUpdate() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DayTimeUpdateThreeDaysService.class.getName(), started.getComponent().getClassName());
		ServiceController<DayTimeUpdateThreeDaysService> service = Robolectric.buildService(DayTimeUpdateThreeDaysService.class, started);
		service.create().startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void aPickedCityShowsTodayAndTheNextThreeDays() throws Exception {
		Activity screen = configure(ShowCityList_3days.class);
		assertEachCityListedOnce(screen);
		pick(screen, "Syd", "Sydney,Australia", true);
		// The day and time fields are read only after the service started by the pick has run.
		dayTimeUpdate();
		ZonedDateTime sydney = ZonedDateTime.now(ZoneOffset.ofHours(10));
		assertEquals("Sydney,Australia", shown(R.id.place));
		assertEquals("21\u00B0C", shown(R.id.avg_temp));
		assertEquals("Cloudy", shown(R.id.weather));
		assertEquals("24\u00B0", shown(R.id.max));
		assertEquals(BobWeatherAppActivity.findCondition(sydney.getHour()), shown(R.id.daytime));
		// Each forecast row is the weekday followed by that day's max|min; next_day is the day
		// after Sydney's today, and after_2_days the third day after.
		assertEquals(day(sydney, 1) + " 26\u00B0|18\u00B0", shown(R.id.next_day));
		assertEquals(day(sydney, 2) + " 25\u00B0|18\u00B0", shown(R.id.after_1_day));
		assertEquals(day(sydney, 3) + " 23\u00B0|16\u00B0", shown(R.id.after_2_days));
		// Icons follow each day's condition: the next day's icon is sunny_cond and the third day's
		// is rainy_cond.
		assertEquals(R.drawable.sunny_cond, image(R.id.next_day_image));
		assertEquals(R.drawable.rainy_cond, image(R.id.after_2_day_image));
		assertKept(screen);
	}

	@Test
	public void offlineACachedCityIsShownAndAnotherLeavesItBlank() throws Exception {
		pick(configure(ShowCityList_3days.class), "Sing", "Singapore,Singapore", true);
		widgetId = newWidget();
		offline();
		ZonedDateTime singapore = ZonedDateTime.now(ZoneOffset.ofHours(8));
		// At 15:xx in Singapore (+08:00), the device zone becomes +08:00 minus 16 hours, that is
		// -08:00, where it is 23:xx on the previous date.
		deviceOnTheDayBefore(singapore);
		Activity screen = configure(ShowCityList_3days.class);
		pick(screen, "Sing", "Singapore,Singapore", true);
		assertEquals("Singapore,Singapore", shown(R.id.place));
		assertEquals("29\u00B0C", shown(R.id.avg_temp));
		assertEquals("32\u00B0", shown(R.id.max));
		assertEquals(day(singapore, 1) + " 31\u00B0|25\u00B0", shown(R.id.next_day));
		assertKept(screen);

		widgetId = newWidget();
		screen = configure(ShowCityList_3days.class);
		// Paris was never fetched, so the offline pick shows the error dialog; after OK, the
		// widget is blank, its forecast row is empty, and the screen still returns RESULT_OK.
		pick(screen, "Par", "Paris,France", false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Error_Msg), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("BLANK DATA", Host.file(Integer.toString(widgetId)));
		assertEquals("", shown(R.id.next_day));
		assertKept(screen);
	}

	@Test
	public void theCurrentLocationFillsTheWidgetOrLeavesItBlank() throws Exception {
		Activity screen = configure(ShowCityList_3days.class);
		screen.findViewById(R.id.curr_loc).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		// The three-day picker opens the three-day current-location screen and forwards its
		// result.
		assertEquals(ConfigureApp_3days.class.getName(), opened.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, opened.getFlags());
		Host.locate("San Francisco", 37.7, -122.4);
		Activity here = Robolectric.buildActivity(ConfigureApp_3days.class, opened).setup().get();
		assertEquals("San Francisco", shown(R.id.place));
		assertEquals("Fog", shown(R.id.weather));
		assertKept(here);

		// With no location known, the widget is left blank but still kept.
		Host.locate(null, 0, 0);
		widgetId = newWidget();
		here = configure(ConfigureApp_3days.class);
		assertEquals("BLANK DATA", Host.file(Integer.toString(widgetId)));
		assertKept(here);
	}

	@Test
	public void dayNamesAndTimeOfDayFollowThePlacesDateEvenAfterADay() throws Exception {
		pick(configure(ShowCityList_3days.class), "Mos", "Moscow,Russia", true);
		// Clears the services started by the pick, so dayTimeUpdate takes the one that the update
		// broadcast starts.
		shadowOf(app).clearStartedServices();
		ZonedDateTime moscow = ZonedDateTime.now(ZoneOffset.ofHours(3));
		String yesterday = moscow.minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		String file = Host.file(Integer.toString(widgetId));
		// Sets the widget's stored timestamps back one day, keeping the time, so its data's first
		// day is yesterday in Moscow.
		Host.write(Integer.toString(widgetId), file.replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d", yesterday));
		int fourDaysAgo = newWidget();
		// A second widget gets the same data with only the dates moved four days back; its zone is
		// saved by hand because no configure screen ran for it.
		Host.write(Integer.toString(fourDaysAgo), file.replaceAll("\\d{4}-\\d\\d-\\d\\d", moscow.minusDays(4).toLocalDate().toString()));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("zoneId_" + fourDaysAgo, "+03:00").commit();
		// the home screen's periodic update
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WeatherWidget_3days.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId, fourDaysAgo }));
		// Delivers the broadcast so the provider handles both widget ids before the service runs.
		ShadowLooper.idleMainLooper();
		dayTimeUpdate();
		// the data's second day is today now
		assertEquals("-7\u00B0", shown(R.id.max));
		assertEquals(BobWeatherAppActivity.findCondition(moscow.getHour()), shown(R.id.daytime));
		// next_day shows the data's third day, -9|-15, and after_2_days (today plus 3) shows its
		// fifth day, -4|-10.
		assertEquals(day(moscow, 1) + " -9\u00B0|-15\u00B0", shown(R.id.next_day));
		assertEquals(day(moscow, 3) + " -4\u00B0|-10\u00B0", shown(R.id.after_2_days));
		widgetId = fourDaysAgo;
		// For the widget four days behind, today is the data's fifth and last day, so max is -4.
		// The next day lies past the data and shows ? placeholders.
		assertEquals("-4\u00B0", shown(R.id.max));
		assertEquals(day(moscow, 1) + " ?\u00B0|?\u00B0", shown(R.id.next_day));
	}
}
