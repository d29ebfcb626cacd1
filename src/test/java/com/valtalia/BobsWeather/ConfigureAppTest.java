/*
 * Tests of the app's own city picker, opened without a widget id. Picking a list row or typing a
 * city and pressing OK saves the city to the "Search" file, finishes the picker and starts
 * LoadingScreenActivity. The row pick is also checked for finishing the open main screen and for
 * storing the city and its offset in the default shared preferences.
 */
package com.valtalia.BobsWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.android.bobweather.BobWeatherAppActivity;
import com.android.bobweather.Host;
import com.android.bobweather.LoadingScreenActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureAppTest {

	@Test
	public void aPickedCityIsSavedAndTheAppRestarts() throws Exception {
		// No current location, as in the widget tests.
		Host.locate(null, 0, 0);
		// The main screen is started first so the test can check that the pick finishes it.
		BobWeatherAppActivity main = Robolectric.buildActivity(BobWeatherAppActivity.class).setup().get();
		ConfigureApp picker = Robolectric.buildActivity(ConfigureApp.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.CityList);
		assertEquals("Aarhus,Denmark", list.getAdapter().getItem(0));
		assertEquals(Arrays.asList("Aarhus,Denmark"), Host.search(picker, "Aarhus"));
		// The first city, and a city whose country begins with its name, each come up exactly
		// once.
		assertEquals(Arrays.asList("Singapore,Singapore"), Host.search(picker, "Singapore"));
		((EditText) picker.findViewById(R.id.search)).setText("Paris");
		ShadowLooper.idleMainLooper();
		// Row 0 of the list filtered by "Paris" is Paris,France.
		shadowOf(list).performItemClick(0);
		Host.idleUntil(picker::isFinishing);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(picker);
		assertEquals("Paris,France", preferences.getString("currentlyselectedcity", null));
		// The city's offset is saved next to it, +01:00 for Paris.
		assertEquals("+01:00", preferences.getString("currentlyselectedzoneId", null));
		assertEquals("Paris,France", Host.file("Search"));
		assertTrue(main.isFinishing());
		assertEquals(LoadingScreenActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void okNeedsACityThenSavesItAndRestarts() throws Exception {
		Host.locate(null, 0, 0);
		ConfigureApp picker = Robolectric.buildActivity(ConfigureApp.class).setup().get();
		picker.findViewById(R.id.ok).performClick();
		// OK with an empty search field only shows the Enter_Value toast.
		assertEquals(picker.getString(R.string.Enter_Value), ShadowToast.getTextOfLatestToast());
		((EditText) picker.findViewById(R.id.search)).setText("Cairo,Egypt");
		picker.findViewById(R.id.ok).performClick();
		Host.idleUntil(picker::isFinishing);
		assertEquals("Cairo,Egypt", Host.file("Search"));
		assertEquals(LoadingScreenActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}
}
