package com.android.buttonwidget;

import android.content.Intent;

import com.android.service.DayTimeUpdateThreeDaysService;

/**
 * Configures the three-day widget with the device's current location, as ConfigureApp does the
 * one-day widget.
 */
public class ConfigureApp_3days extends ConfigureApp {

	@Override
	void show(String cityDetails) throws Exception {
		AllMethodsClass.parseTokens_3days(cityDetails, this, mAppWidgetId);
		// The service redraws every three-day widget, not only this one, from its file.
		startService(new Intent(this, DayTimeUpdateThreeDaysService.class));
	}

	@Override
	void showBlank() {
		AllMethodsClass.updateWidgetWithBlankData(this, mAppWidgetId);
	}
}
