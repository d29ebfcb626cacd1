/*
 * Robolectric tests that drive the main screen through its lifecycle with ActivityController; Host
 * shadows Geocoder and feed.FeedServer answers the weather fetches. Each test starts with no
 * device location, so start() lands on the manual-entry dialog unless the test calls Host.locate
 * first. enter answers that dialog and waits for either Cachefile or a toast. Checks read texts,
 * visibility, the resource ids backgrounds came from, and files in the app's private storage
 * through Host. Fetches run off the main thread, so tests wait with Host.idleUntil rather than a
 * single idle.
 */
package com.android.bobweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalia.BobsWeather.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class MainAppTest {

	/**
	 * Kept so tests can pause, resume or destroy the screen, as leaving for the picker or the
	 * gallery does.
	 */
	ActivityController<BobWeatherAppActivity> controller;
	BobWeatherAppActivity main;

	@Before
	public void nowhere() throws Exception {
		Host.locate(null, 0, 0);
	}

	void start() {
		// setup runs create, start and resume, so the screen is fully shown before any check.
		controller = Robolectric.buildActivity(BobWeatherAppActivity.class).setup();
		main = controller.get();
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	int background(int id) {
		// The drawable resource the background was created from, compared against R.drawable ids.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** First run, no location: the manual-entry dialog, answered with place. */
	void enter(String place) throws Exception {
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to fetch your place. Please enter manually..", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(place);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Cachefile appears when the fetch succeeds and a toast when it fails; either one ends the
		// wait, which lasts ten seconds at most.
		Host.idleUntil(() -> main.getFileStreamPath("Cachefile").exists() || ShadowToast.shownToastCount() > 0);
	}

	@Test
	public void splashOpensTheMainScreenAfterAboutASecond() throws Exception {
		LoadingScreenActivity splash = Robolectric.buildActivity(LoadingScreenActivity.class).setup().get();
		// Nothing is started at once; the splash waits before it opens the main screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
		Host.idleUntil(splash::isFinishing);
		assertEquals(BobWeatherAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void manualEntryShowsThePlacesWeatherAndCachesIt() throws Exception {
		enter("London,United Kingdom");
		// The expected date and time of day are worked out in UTC, the zone these checks take for
		// London.
		ZonedDateTime london = ZonedDateTime.now(ZoneOffset.UTC);
		assertEquals("London,United Kingdom", text(R.id.place));
		assertEquals("12", text(R.id.avg_temp));
		assertEquals("\u00B0C", text(R.id.zero));
		assertEquals("Partly Cloudy", text(R.id.weather));
		assertEquals(BobWeatherAppActivity.findCondition(london.getHour()), text(R.id.daytime));
		assertEquals(london.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), text(R.id.date));
		assertEquals("14\u00B0", text(R.id.max));
		assertEquals("8\u00B0", text(R.id.min));
		String tomorrow = london.plusDays(1).format(DateTimeFormatter.ofPattern("EEE", Locale.US));
		assertEquals(tomorrow + " 15\u00B0|9\u00B0", text(R.id.next_day));
		// The Fahrenheit row rounds each value: 15 °C gives 15 × 9/5 + 32 = 59, and 9 °C gives
		// 48.2, shown as 48.
		assertEquals(tomorrow + " 59\u00B0|48\u00B0", text(R.id.next_dayf));
		// tomorrow is sunny, today partly cloudy
		assertEquals(R.drawable.sunny_cond, background(R.id.next_day_image));
		assertEquals(R.drawable.rainy_cond, background(R.id.after_1_day_image));
		// The main screen's cache begins with the place and then the description now, unlike the
		// widgets' data.
		assertTrue(Host.file("Cachefile").startsWith("London,United Kingdom!Partly Cloudy!"));
		// Host records each thread that chose a proxy for the feed, and the main thread must not
		// be among them.
		assertFalse(Host.feedReadOnTheMainThread());
	}

	@Test
	public void anUnknownPlaceIsNotFound() throws Exception {
		enter("Atlantis");
		// An unknown place gives this toast and writes no cache.
		assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
		assertNull(Host.file("Cachefile"));
	}

	@Test
	public void theDevicesLocationIsShownWithItsWeather() throws Exception {
		Host.locate("Mumbai", 19.07, 72.88);
		start();
		// The fetch for the located place has landed once the feed's temperature shows.
		Host.idleUntil(() -> text(R.id.avg_temp).equals("30"));
		assertEquals("Mumbai", text(R.id.place));
		assertEquals("30", text(R.id.avg_temp));
		assertEquals("Moderate rain", text(R.id.weather));
		// LatLon holds "latitude,longitude!place" for the device.
		assertEquals("19.07,72.88!Mumbai", Host.file("LatLon"));
		// no location updates while the screen is away
		ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		// Pausing must remove the screen's location listener, and resuming must add the activity
		// itself back as the one listener.
		controller.pause();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertEquals(Arrays.asList(main), locations.getLocationUpdateListeners());
	}

	/**
	 * A cached Cairo whose values (1 °C, Cloudy, 01 Jan 2020) differ from what the feed returns,
	 * so a refresh can be told apart from the cache.
	 */
	static final String CAIRO_CACHE = "Cairo,Egypt!Cloudy!Night!01 Jan 2020!1!2!0!3!4!5!-1!-2!-3!34!36!32!37!39!41!30!28!27";

	@Test
	public void aLaterStartRefreshesTheCachedPlace() throws Exception {
		Host.write("Cachefile", CAIRO_CACHE);
		start();
		// Waits on the description, which the refresh turns from Cloudy to Sunny.
		Host.idleUntil(() -> text(R.id.weather).equals("Sunny"));
		assertEquals("Cairo,Egypt", text(R.id.place));
		assertEquals("27", text(R.id.avg_temp));
		assertEquals("Sunny", text(R.id.weather));
		assertEquals("29\u00B0", text(R.id.max));
		assertTrue(Host.file("Cachefile").startsWith("Cairo,Egypt!Sunny!"));
	}

	@Test
	public void aCachedPlaceThatCantBeFetchedStaysAsCached() throws Exception {
		// The same cache under a place the feed can't find: the failed refresh must leave every
		// cached value on screen, the old date included.
		Host.write("Cachefile", CAIRO_CACHE.replace("Cairo,Egypt", "Atlantis"));
		start();
		Host.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
		assertEquals("Atlantis", text(R.id.place));
		assertEquals("1", text(R.id.avg_temp));
		assertEquals("01 Jan 2020", text(R.id.date));
		assertEquals("\u00B0C", text(R.id.zero));
	}

	@Test
	public void tapsSwitchUnitsAndShowTheNextDays() throws Exception {
		enter("London,United Kingdom");
		// Tapping the temperature switches to Fahrenheit, rounded: 12 becomes 53.6 and shows as
		// 54, 14 becomes 57.2 (57), and 8 becomes 46.4 (46).
		main.findViewById(R.id.avg_temp).performClick();
		assertEquals("54", text(R.id.avg_temp));
		assertEquals("\u00B0F", text(R.id.zero));
		assertEquals("57\u00B0", text(R.id.max));
		assertEquals("46\u00B0", text(R.id.min));
		// Tapping the time of day shows the next days in Fahrenheit (r1f) in place of Celsius
		// (r1). Tapping line4 goes back to Celsius and hides r1f, and each tap on the date toggles
		// r1.
		main.findViewById(R.id.daytime).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.r1f).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.r1).getVisibility());
		main.findViewById(R.id.line4).performClick();
		assertEquals("12", text(R.id.avg_temp));
		assertEquals("\u00B0C", text(R.id.zero));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.r1f).getVisibility());
		main.findViewById(R.id.date).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.r1).getVisibility());
		main.findViewById(R.id.date).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.r1).getVisibility());
	}

	@Test
	public void thePickedCityIsShown() throws Exception {
		enter("London,United Kingdom");
		main.findViewById(R.id.weather).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		controller.pause();
		// The picker is built from the intent that the weather tap started; it lists 1781 cities
		// with Aarhus,Denmark first, and the search narrows them.
		ConfigureApp picker = Robolectric.buildActivity(ConfigureApp.class, opened).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.CityList);
		assertEquals(1781, list.getAdapter().getCount());
		assertEquals("Aarhus,Denmark", list.getAdapter().getItem(0));
		assertEquals(Arrays.asList("Aarhus,Denmark"), Host.search(picker, "Aarhus"));
		assertEquals(Arrays.asList("Singapore,Singapore"), Host.search(picker, "Singapore"));
		((EditText) picker.findViewById(R.id.search)).setText("Cai");
		// Lets the list filter run before the first row is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Cairo,Egypt", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		// Picking a row closes the picker; resuming the main screen then fetches the picked city,
		// whose feed temperature is 27.
		Host.idleUntil(picker::isFinishing);
		assertTrue(picker.isFinishing());
		controller.resume();
		Host.idleUntil(() -> text(R.id.avg_temp).equals("27"));
		assertEquals("Cairo,Egypt", text(R.id.place));
		assertEquals("27", text(R.id.avg_temp));
	}

	@Test
	public void thePickersOkNeedsACity() throws Exception {
		ConfigureApp picker = Robolectric.buildActivity(ConfigureApp.class).setup().get();
		// OK with an empty search field toasts; with text, it writes that text to the private file
		// search and closes.
		picker.findViewById(R.id.ok).performClick();
		assertEquals("Enter some value", ShadowToast.getTextOfLatestToast());
		((EditText) picker.findViewById(R.id.search)).setText("Sydney");
		picker.findViewById(R.id.ok).performClick();
		Host.idleUntil(picker::isFinishing);
		assertEquals("Sydney", Host.file("search"));
	}

	boolean animating(int id) {
		View view = main.findViewById(id);
		return view.getVisibility() == View.VISIBLE && view.getAnimation() != null;
	}

	boolean flashing(int id) {
		// Casts the background, so it works only for views whose background is an
		// AnimationDrawable.
		return ((AnimationDrawable) main.findViewById(id).getBackground()).isRunning();
	}

	void animate(String condition, String desc) {
		// Stops the running animation before setting the time of day, then advances the main
		// looper five seconds so that delayed animation steps have run.
		main.stopAnim();
		main.currentCondition = condition;
		main.startAnim(desc);
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void theWeatherIsAnimated() throws Exception {
		enter("London,United Kingdom");
		// Expected layers: a blue sky and a flashing sun by day, the dark layer in the evening and
		// at night, rain views and thunder flashes for thunder, crystals and fog for snow, and the
		// moon with no sun at night.
		animate("Morning", "Sunny");
		assertEquals(R.drawable.bluesky, background(R.id.ll2));
		assertTrue(flashing(R.id.sun));
		animate("Afternoon", "Partly Cloudy");
		assertTrue(animating(R.id.cloud3));
		assertTrue(flashing(R.id.sun));
		animate("Evening", "Patchy light rain in area with thunder");
		assertEquals(R.drawable.darklayer, background(R.id.ll2));
		assertTrue(animating(R.id.rainfall) && animating(R.id.drops) && animating(R.id.rainfall1) && animating(R.id.cloud1));
		assertTrue(flashing(R.id.ll4thunder));
		animate("Morning", "Moderate or heavy snow in area with thunder");
		assertEquals(R.drawable.foggy, background(R.id.ll3));
		assertTrue(animating(R.id.cristals1) && animating(R.id.cristals2));
		assertTrue(flashing(R.id.ll4thunder));
		animate("Night", "Fog");
		assertEquals(R.drawable.darklayer, background(R.id.ll2));
		assertEquals(R.drawable.moon4, background(R.id.moon));
		assertEquals(R.drawable.foggy, background(R.id.ll3));
		animate("Night", "Cloudy");
		assertTrue(animating(R.id.cloud1));
		assertNull(main.findViewById(R.id.sun).getBackground());
	}

	@Test
	public void theMenuOpensAboutAndSetsTheBackground() throws Exception {
		enter("London,United Kingdom");
		// Menu item 1 opens About, and item 2 opens the background chooser, whose first entry is
		// bg1. That choice must survive destroying and rebuilding the screen; item 5 clears it and
		// leaves no Bobweatherfile.
		shadowOf(main).clickMenuItem(1);
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		About screen = Robolectric.buildActivity(About.class, about).setup().get();
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.about), text.getText().toString());
		shadowOf(main).clickMenuItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(R.drawable.bg1, background(R.id.ll1));
		controller.pause().stop().destroy();
		start();
		assertEquals(R.drawable.bg1, background(R.id.ll1));
		shadowOf(main).clickMenuItem(5);
		assertNull(main.findViewById(R.id.ll1).getBackground());
		assertNull(Host.file("Bobweatherfile"));
	}

	@Test
	public void aCustomImageNeedsImagesOnTheDevice() throws Exception {
		// With storage mounted but no images registered, the custom-image entry toasts instead of
		// opening the gallery.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		enter("London,United Kingdom");
		shadowOf(main).clickMenuItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("No images to display", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Registered under the media authority, so the gallery's query lands here; its single row
	 * follows the gallery's projection, the path and then the id.
	 */
	public static class Images extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor images = new MatrixCursor(projection);
			images.addRow(new Object[] { "/sdcard/DCIM/beach.png", 7 });
			return images;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aCustomImageIsPickedFromTheGallery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Images.class, "media");
		enter("London,United Kingdom");
		shadowOf(main).clickMenuItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Waits until the main screen has started the gallery.
		Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent opened = shadowOf(main).getNextStartedActivity();
		controller.pause();
		gallery images = Robolectric.buildActivity(gallery.class, opened).setup().get();
		assertEquals(1, images.getListView().getCount());
		// Picking the row writes its path into Bobweatherfile and finishes the gallery.
		shadowOf(images.getListView()).performItemClick(0);
		assertTrue(images.isFinishing());
		assertEquals("/sdcard/DCIM/beach.png", Host.file("Bobweatherfile"));
	}

	@Test
	public void theMenuUpdatesWeatherAndLocationAndQuits() throws Exception {
		enter("London,United Kingdom");
		((TextView) main.findViewById(R.id.avg_temp)).setText("");
		shadowOf(main).clickMenuItem(4);
		Host.idleUntil(() -> text(R.id.avg_temp).equals("12"));
		assertEquals("12", text(R.id.avg_temp));
		// With the device moved to Singapore, menu item 3 fetches for the new location.
		Host.locate("Singapore", 1.35, 103.82);
		shadowOf(main).clickMenuItem(3);
		Host.idleUntil(() -> text(R.id.place).equals("Singapore"));
		assertEquals("29", text(R.id.avg_temp));
		// Back asks before quitting; menu item 0 then kills the process and finishes the screen.
		main.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to Quit", shadowOf(quit).getMessage());
		shadowOf(main).clickMenuItem(0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(main.isFinishing());
	}
}
