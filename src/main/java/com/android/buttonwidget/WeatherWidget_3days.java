package com.android.buttonwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.android.service.DayTimeUpdateThreeDaysService;

/**
 * The three-day widget with the home screen: ShowCityList_3days configures it,
 * DayTimeUpdateThreeDaysService brings its days and time of day up to date at each update.
 */
public class WeatherWidget_3days extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Nothing is fetched. The service redraws every three-day widget from its saved data, not
		// just the ids in appWidgetIds.
		context.startService(new Intent(context, DayTimeUpdateThreeDaysService.class));
	}
}
