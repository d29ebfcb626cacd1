/*
 * Tests XMLFeedParser against local HTTP servers. FeedServer answers for a known and an unknown
 * place, and a server started in the test answers with a non-XML body or a server error. A
 * successful answer is one "!"-separated string; each failure comes back as a fixed marker string
 * instead.
 */
package com.valtalia.BobsWeather;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLFeedParserTest {

	@Test
	public void aPlaceComesBackAsAskedForWithItsLocalTimeAndDays() throws Exception {
		feed.FeedServer.start();
		// Coordinates, the name to report and the offset go in. The fields are the given name, a
		// local time starting with the date at +10:00, the current temperature, the conditions
		// each preceded by a comma, and the days' max and min temperatures each followed by a
		// space.
		String[] weather = new XMLFeedParser().getWeatherForCurrentLocation("-33.9", "151.2", "Bondi", "+10:00").split("!");
		assertEquals("Bondi", weather[0]);
		assertEquals(java.time.LocalDate.now(java.time.ZoneOffset.ofHours(10)).toString(), weather[1].substring(0, 10));
		assertEquals("21", weather[2]);
		assertEquals(",Cloudy,Cloudy,Sunny,Overcast,Light rain,Partly Cloudy", weather[3]);
		assertEquals("24 17 26 18 25 18 23 16 22 15 ", weather[4]);
	}

	@Test
	public void failuresComeBackAsMarkers() throws Exception {
		feed.FeedServer.start();
		XMLFeedParser parser = new XMLFeedParser();
		// A place the feed cannot find gives NULLVALUE.
		assertEquals("NULLVALUE", parser.getWeatherForRemoteLocation("Atlantis,Nowhere", ""));
		// Port 0 takes any free port; the handler answers "not xml" with status 200 on /text and
		// 500 on any other path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/text") ? 200 : 500, 0);
			exchange.getResponseBody().write("not xml".getBytes());
			exchange.close();
		});
		server.start();
		try {
			// baseUrl is a field, so the parser can be pointed at this server; a 200 with a body
			// that is not XML gives PARSERPROBLEM, and a 500 gives NETWORKPROBLEM.
			parser.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/text?q=";
			assertEquals("PARSERPROBLEM", parser.getWeatherForRemoteLocation("London", null));
			parser.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/fail?q=";
			assertEquals("NETWORKPROBLEM", parser.getWeatherForRemoteLocation("London", null));
		} finally {
			server.stop(0);
		}
	}
}
