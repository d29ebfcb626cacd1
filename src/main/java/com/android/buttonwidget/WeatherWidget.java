package com.android.buttonwidget;

import android.appwidget.AppWidgetProvider;

/**
 * The one-day widget with the home screen: ShowCityList configures it, UpdateWidgetService refreshes it.
 */
public class WeatherWidget extends AppWidgetProvider {
}
