package com.android.bobweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valtalia.BobsWeather.R;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What the tests' device gives: the weather-feed stand-in, its location and what its geocoder
 * answers (a shadow of Geocoder, since the app makes its own), its private files, and time for
 * work on other threads.
 */
@Implements(Geocoder.class)
public class Host {

	/**
	 * Static, so it outlives a test; locate clears it. An empty list means the geocoder finds no
	 * place.
	 */
	static List<Address> addresses = new ArrayList<Address>();
	/** The threads that opened connections to the feed: its proxy is chosen on the opening thread. */
	static final List<Thread> feedReaders = new CopyOnWriteArrayList<Thread>();

	static {
		// Installed once, when the class loads. It wraps the system selector, so proxying stays as
		// before while each opening thread is recorded.
		final ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				feedReaders.add(Thread.currentThread());
				return system.select(uri);
			}
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
	}

	/** Whether the main thread, which may not use the network, has read the feed. */
	public static boolean feedReadOnTheMainThread() {
		return feedReaders.contains(Looper.getMainLooper().getThread());
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// The coordinates and maxResults are ignored. It is the same list that locate fills.
		return addresses;
	}

	/** The device is at this place; null place: nowhere. */
	public static void locate(String place, double latitude, double longitude) throws Exception {
		// feed.FeedServer starts here, so a test that calls this can fetch. The static lists are
		// cleared because they outlive a test.
		feed.FeedServer.start();
		feedReaders.clear();
		addresses.clear();
		// No place leaves no last known location and an empty geocoder answer.
		if (place == null) return;
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.UK);
		// ", Somewhere" is cut off at fetchCurrentLocation's first comma, leaving the place.
		address.setAddressLine(0, place + ", Somewhere");
		addresses.add(address);
	}

	/** Runs the main looper until done holds, waiting for other threads, for ten seconds at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 400 passes of 25 ms make the ten seconds. The looper is idled between sleeps so results
		// posted from other threads run.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// One more idle after the loop runs what the last pass posted. A condition still false
		// falls through to the test's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into a city picker's search field and gives the rows its list then shows. */
	public static List<Object> search(Activity picker, String typed) {
		((EditText) picker.findViewById(R.id.search)).setText(typed);
		// Idling lets the search's result reach the list before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = ((ListView) picker.findViewById(R.id.CityList)).getAdapter();
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < rows.getCount(); i++) shown.add(rows.getItem(i));
		return shown;
	}

	public static String file(String name) throws Exception {
		File file = RuntimeEnvironment.getApplication().getFileStreamPath(name);
		// null for a file never written, so tests can assert its absence.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
	}

	public static void write(String name, String content) throws Exception {
		Files.write(RuntimeEnvironment.getApplication().getFileStreamPath(name).toPath(), content.getBytes());
	}
}
