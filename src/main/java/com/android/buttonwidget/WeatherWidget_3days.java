package com.android.buttonwidget;

import android.appwidget.AppWidgetProvider;

/**
 * The three-day widget with the home screen: ShowCityList_3days configures it,
 * DayTimeUpdateThreeDaysService brings its days and time of day up to date.
 */
public class WeatherWidget_3days extends AppWidgetProvider {
}
