/*
 * Stand-in for the weather feed that the app calls (weather.ashx and tz.ashx), which can't be
 * reached from here. It answers on this machine, for the places in stubs/places.txt, in the feed's
 * XML; the JVM's http.proxyHost and http.proxyPort send the app's plain-http URLs to it unchanged.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class FeedServer {

	static final String UNKNOWN = "<data><error><msg>Unable to find any matching weather location to the query submitted!</msg></error></data>";
	static final String LAT_LON = "-?[0-9.]+,-?[0-9.]+";
	static final List<String[]> places = new ArrayList<String[]>();
	static HttpServer server;

	/** Starts the server on the port that http.proxyPort names, unless it is already answering there. */
	public static synchronized void start() throws IOException {
		if (server != null) return;
		for (String line : Files.readAllLines(Paths.get("stubs", "places.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#")) places.add(line.split("\\|"));
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		} catch (BindException e) {
			return; // started by another class loader of this JVM
		}
		server.createContext("/", FeedServer::answer);
		server.start();
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath(), q = "", days = "5";
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals("q")) q = URLDecoder.decode(kv[1], "UTF-8");
			if (kv[0].equals("num_of_days")) days = kv[1];
		}
		String[] place = find(q);
		String xml = place == null ? UNKNOWN
				: path.endsWith("tz.ashx") ? timeZone(place, q)
				: weather(place, q, Integer.parseInt(days));
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(path.endsWith(".ashx") ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The place named by the query (case and spaces around commas aside, country optional), or the nearest to "latitude,longitude". */
	static String[] find(String q) {
		String wanted = q.trim().toLowerCase().replaceAll("\\s*,\\s*", ",");
		if (wanted.matches(LAT_LON)) {
			double lat = Double.parseDouble(wanted.split(",")[0]), lon = Double.parseDouble(wanted.split(",")[1]);
			String[] nearest = null;
			double best = Double.MAX_VALUE;
			for (String[] place : places) {
				double dLat = Double.parseDouble(place[1]) - lat;
				double dLon = (Double.parseDouble(place[2]) - lon) * Math.cos(Math.toRadians(lat));
				if (dLat * dLat + dLon * dLon < best) {
					best = dLat * dLat + dLon * dLon;
					nearest = place;
				}
			}
			return nearest;
		}
		for (String[] place : places) {
			String name = place[0].toLowerCase();
			if (name.equals(wanted) || name.substring(0, name.indexOf(',')).equals(wanted)) return place;
		}
		return null;
	}

	static String request(String[] place, String q) {
		boolean latLon = q.replaceAll("\\s", "").matches(LAT_LON);
		return "<request><type>" + (latLon ? "LatLon" : "City") + "</type><query>"
				+ (latLon ? "Lat and Lon " + q : place[0].replace(",", ", ")) + "</query></request>";
	}

	static OffsetDateTime now(String[] place) {
		return OffsetDateTime.now(ZoneOffset.of(place[3]));
	}

	static String timeZone(String[] place, String q) {
		return "<data>" + request(place, q) + "<time_zone><localtime>"
				+ now(place).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) + "</localtime><utcOffset>"
				+ ZoneOffset.of(place[3]).getTotalSeconds() / 3600.0 + "</utcOffset></time_zone></data>";
	}

	static String weather(String[] place, String q, int days) {
		StringBuilder xml = new StringBuilder("<data>").append(request(place, q));
		xml.append("<current_condition><temp_C>").append(place[4]).append("</temp_C><temp_F>").append(fahrenheit(place[4]))
				.append("</temp_F><weatherDesc><![CDATA[").append(place[5]).append("]]></weatherDesc></current_condition>");
		for (int day = 0; day < days && 6 + day < place.length; day++) {
			String[] value = place[6 + day].split("/");
			xml.append("<weather><date>").append(now(place).toLocalDate().plusDays(day)).append("</date><tempMaxC>")
					.append(value[0]).append("</tempMaxC><tempMaxF>").append(fahrenheit(value[0])).append("</tempMaxF><tempMinC>")
					.append(value[1]).append("</tempMinC><tempMinF>").append(fahrenheit(value[1])).append("</tempMinF><weatherDesc><![CDATA[")
					.append(value[2]).append("]]></weatherDesc></weather>");
		}
		return xml.append("</data>").toString();
	}

	static long fahrenheit(String celsius) {
		return Math.round(Integer.parseInt(celsius) * 9 / 5.0 + 32);
	}
}
