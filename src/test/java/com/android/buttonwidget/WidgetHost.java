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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bobweather.Host;
import com.valtalia.BobsWeather.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

	WidgetHost(Class<? extends AppWidgetProvider> provider, int layout) {
		this.provider = provider;
		this.layout = layout;
	}

	@Before
	public void addWidget() throws Exception {
		Host.locate(null, 0, 0);
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		widgetId = newWidget();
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
		((EditText) screen.findViewById(R.id.search)).setText(typed);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) screen.findViewById(R.id.CityList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(city)) {
				shadowOf(list).performItemClick(i);
				break;
			}
		}
		Host.idleUntil(() -> screen.isFinishing() || !ends);
	}

	/** The configure screen ended with RESULT_OK for the widget, so the host keeps it. */
	void assertKept(Activity screen) {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
