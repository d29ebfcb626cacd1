package com.android.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.android.buttonwidget.AllMethodsClass;
import com.android.buttonwidget.WeatherWidget_3days;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/*
 * Service that brings every three-day widget's day names and time of day up to date for its place's
 * zone, from the data in the widget's file, without fetching; then stops itself
 */
public class DayTimeUpdateThreeDaysService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// Started, never bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		// Every three-day widget of this app, whether or not it asked for an update.
		for (int widgetId : appWidgetManager.getAppWidgetIds(new ComponentName(this, WeatherWidget_3days.class)))
		{
			// A missing file or data that fails to parse skips only that widget; the rest still
			// update.
			try
			{
				// The data is the second line; a blank widget's file has none.
				BufferedReader readBuff = new BufferedReader(new InputStreamReader(openFileInput(Integer.toString(widgetId))));
				readBuff.readLine();
				String data = readBuff.readLine();
				readBuff.close();
				if (data != null)
				{
					AllMethodsClass.parseTokens_3days(data, getApplicationContext(), widgetId);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// All the work happens in onStart, so stopping here comes after every widget is drawn.
		stopSelf();
		super.onStart(intent, startId);
	}
}
