package com.android.buttonwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.android.bobweather.BobWeatherAppActivity;
import com.android.service.UpdateWidgetService;
import com.valtalia.BobsWeather.R;
import com.valtalia.BobsWeather.XMLFeedParser;

import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * What the widgets' configure screens and services share. A widget's data is one "!"-separated
 * string: place, local date and time of the fetch, °C and description now, then description, max
 * and min °C a day, today first. The central cache keeps it by place; each widget's private file,
 * named after its id, holds what a refresh fetches on its first line and the data on its second.
 */
public class AllMethodsClass {

	/**
	 * True only for an active network that is connected. No active network gives false.
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** Turns what XMLFeedParser fetched into the widget's data. */
	public static String getWeatherDataForWidgets(String fetched) {
		// fetched must have at least five "!" parts, as a result of XMLFeedParser that is not a
		// failure marker does. Example: "London!2012-05-01 10:30!12!Partly Cloudy,Partly
		// Cloudy,Sunny!14 8 15 9" gives "London!2012-05-01 10:30!12!Partly Cloudy!Partly
		// Cloudy!14!8!Sunny!15!9".
		String[] part = fetched.split("!");
		StringTokenizer descs = new StringTokenizer(part[3], ",");
		StringTokenizer temps = new StringTokenizer(part[4], " ");
		StringBuilder data = new StringBuilder(part[0] + "!" + part[1] + "!" + part[2] + "!" + descs.nextToken());
		// Each day takes one description and two temperatures. The loop stops when either list
		// runs out.
		while (descs.hasMoreTokens() && temps.hasMoreTokens()) {
			data.append("!" + descs.nextToken() + "!" + temps.nextToken() + "!" + temps.nextToken());
		}
		return data.toString();
	}

	/**
	 * Keeps the data in the central cache under its place, writes the widget's file with line first,
	 * sets the widget's refresh button and ends the configure screen, if that is the context.
	 */
	public static void WidgetUpdate(String data, Context context, int widgetId, String line, String marker,
			String latitude, String longitude) {
		// Kept under token 0, the place, so a later widget on the same place can take it without
		// fetching. commit writes before it returns.
		context.getSharedPreferences("CentralCache", Context.MODE_PRIVATE).edit()
				.putString(data.split("!")[0], data).commit();
		// The file's first line is what a refresh fetches and its second is the data.
		// DayTimeUpdateThreeDaysService reads only the second.
		writeWidgetFile(context, widgetId, line + "\n" + data);
		// When context is a configure screen, this already sets RESULT_OK and ends it.
		show(context, widgetId, refreshViews(context, widgetId));
	}

	/** The cached data of a place, which then becomes the widget's; null when there is none. */
	public static String fetchFromCentralCache(String cityName, Context context, int widgetId) {
		String data = context.getSharedPreferences("CentralCache", Context.MODE_PRIVATE).getString(cityName, null);
		if (data != null) {
			// The cached data also fills the file's first line.
			WidgetUpdate(data, context, widgetId, data, "", "", "");
		}
		return data;
	}

	/** "latitude!longitude!place" of the device's last known location, or null when it has none. */
	public static String fetchCurrentLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider's last known fix is used and no new fix is asked for, so a
		// device that never had one gets null.
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			// The place is the first address line up to its first comma: "Mumbai, Somewhere" gives
			// "Mumbai".
			String place = new StringTokenizer(addresses.get(0).getAddressLine(0), ",").nextToken();
			return location.getLatitude() + "!" + location.getLongitude() + "!" + place;
		} catch (Exception e) {
			// no place for it: the geocoder failed or found none
			return null;
		}
	}

	/** The one-day widget stays, blank; a refresh then tries the current location. */
	public static void noLocationData(Context context, int widgetId) {
		// "BLANK DATA" is the only line, so the file has no data line.
		writeWidgetFile(context, widgetId, "BLANK DATA");
		show(context, widgetId, refreshViews(context, widgetId));
	}

	/** The three-day widget stays, blank. */
	public static void updateWidgetWithBlankData(Context context, int widgetId) {
		writeWidgetFile(context, widgetId, "BLANK DATA");
		// The three-day layout is shown with no click intent on it.
		show(context, widgetId, new RemoteViews(context.getPackageName(), R.layout.widget_3days));
	}

	/**
	 * Shows the place, temperature, description, time of day, date and today's max/min on the
	 * one-day widget, whose refresh button it keeps, since the host keeps only the latest full views.
	 */
	public static void parseTokens(String data, Context context, int widgetId) throws ParseException {
		String[] token = data.split("!");
		// Taken in the place's zone, so the time of day and the date are the place's, not the
		// device's.
		Calendar now = placeNow(context, widgetId);
		RemoteViews views = refreshViews(context, widgetId);
		fillToday(views, token, now);
		views.setTextViewText(R.id.date, format("dd MMM yyyy", now));
		show(context, widgetId, views);
	}

	/** Shows the place, today's weather and the next three days (day, max|min, image) on the three-day widget. */
	public static void parseTokens_3days(String data, Context context, int widgetId) throws ParseException {
		String[] token = data.split("!");
		Calendar now = placeNow(context, widgetId);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_3days);
		int today = fillToday(views, token, now);
		int[] days = { R.id.next_day, R.id.after_1_day, R.id.after_2_days };
		int[] images = { R.id.next_day_image, R.id.after_1_day_image, R.id.after_2_day_image };
		for (int day = 0; day < 3; day++) {
			// Day d after today has its description at today + 3(d+1), with its max and min after
			// it. With today 4, the next day is at 7, 8 and 9.
			int desc = today + 3 * (day + 1);
			// now moves one day each pass, so the day names follow the place's calendar.
			now.add(Calendar.DATE, 1);
			// value gives "?" for days past those fetched, as with data three days old.
			views.setTextViewText(days[day], format("EEE", now) + " " + value(token, desc + 1) + "\u00B0|" + value(token, desc + 2) + "\u00B0");
			views.setImageViewResource(images[day], BobWeatherAppActivity.findImage(value(token, desc)));
		}
		show(context, widgetId, views);
	}

	/** Now in the widget's place: its zone is zoneId_<id>, the device's when that is unknown. */
	static Calendar placeNow(Context context, int widgetId) {
		String zoneId = PreferenceManager.getDefaultSharedPreferences(context).getString("zoneId_" + widgetId, "");
		return Calendar.getInstance(XMLFeedParser.timeZone(zoneId));
	}

	/**
	 * Fills what both widgets show of today, in the place, even when the data was fetched on an
	 * earlier day; returns the index of today's description in the data.
	 */
	static int fillToday(RemoteViews views, String[] token, Calendar now) throws ParseException {
		// Both dates are read as yyyy-MM-dd in the place's zone. Only the date part of token 1
		// counts: "2012-05-01 10:30" parses as 2012-05-01.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(now.getTimeZone());
		// Rounding absorbs a 23- or 25-hour day where the zone has daylight saving.
		long daysSince = Math.round((day.parse(day.format(now.getTime())).getTime()
				- day.parse(token[1]).getTime()) / (double) DateUtils.DAY_IN_MILLIS);
		// Fetched 2012-05-01 and now 2012-05-03 gives daysSince 2 and today 10, so max and min are
		// at 11 and 12.
		int today = 4 + 3 * (int) daysSince;
		views.setTextViewText(R.id.place, token[0]);
		// The temperature and the description now stay those of the fetch, whatever the day.
		views.setTextViewText(R.id.avg_temp, token[2] + "\u00B0C");
		views.setTextViewText(R.id.weather, token[3]);
		views.setTextViewText(R.id.daytime, BobWeatherAppActivity.findCondition(now.get(Calendar.HOUR_OF_DAY)));
		views.setTextViewText(R.id.max, value(token, today + 1) + "\u00B0");
		views.setTextViewText(R.id.min, value(token, today + 2) + "\u00B0");
		return today;
	}

	/** A value of the data, or "?" for a day past those fetched. */
	static String value(String[] token, int index) {
		// Only the upper end is checked. today is at least 4 while the data is dated no later than
		// now.
		return index < token.length ? token[index] : "?";
	}

	static String format(String pattern, Calendar time) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		// Formats in the calendar's zone, not the device's.
		formatter.setTimeZone(time.getTimeZone());
		return formatter.format(time.getTime());
	}

	/** The one-day widget whose refresh button starts UpdateWidgetService for it. */
	static RemoteViews refreshViews(Context context, int widgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		Intent refresh = new Intent(context, UpdateWidgetService.class);
		refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The widget id as request code keeps one PendingIntent per widget. With a shared code,
		// FLAG_UPDATE_CURRENT would replace another widget's id extra.
		views.setOnClickPendingIntent(R.id.refresh_btn, PendingIntent.getService(context, widgetId, refresh,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return views;
	}

	static void writeWidgetFile(Context context, int widgetId, String content) {
		try {
			// One file per widget, named by its id and replaced whole on each write.
			FileOutputStream fos = context.openFileOutput(Integer.toString(widgetId), Context.MODE_PRIVATE);
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			// A failed write is only logged; the widget is still updated.
			e.printStackTrace();
		}
	}

	/** Puts the views on the widget; a configure screen that did so ends with RESULT_OK, so the host keeps the widget. */
	static void show(Context context, int widgetId, RemoteViews views) {
		AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
		// An Activity context is a configure screen. A service context only updates the widget.
		if (context instanceof Activity) {
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			((Activity) context).setResult(Activity.RESULT_OK, resultValue);
			((Activity) context).finish();
		}
	}
}
