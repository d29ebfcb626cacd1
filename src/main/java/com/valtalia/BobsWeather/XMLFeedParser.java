package com.valtalia.BobsWeather;

import com.android.bobweather.HandlingXML;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fetches the weather feed for the widgets and parses it with HandlingXML. The weather comes back
 * as one "!"-separated string: the place as asked for, its local date and time
 * ("2012-05-01 10:30"), the temperature in °C, then HandlingXML's descriptions (now, then a day
 * each) and its max and min °C a day, today first. A failure comes back as one of the markers
 * TIMEOUT, NETWORKPROBLEM, PARSERPROBLEM, NULLVALUE or ANEXCEPTION instead.
 */
public class XMLFeedParser {

	String baseUrl = "http://free.worldweatheronline.com/feed/weather.ashx?q=";
	/**
	 * The query goes between these two parts; the feed is asked for five days, as XML.
	 */
	String rear_Url = "&format=xml&num_of_days=5&key=YOUR_API_KEY";

	/** cityName is "City,Country"; zoneId its UTC offset such as "+05:30", empty or null when unknown. */
	public String getWeatherForRemoteLocation(String cityName, String zoneId) {
		// The place asked for is both the query and the name shown.
		return getWeather(cityName, cityName, zoneId);
	}

	public String getWeatherForCurrentLocation(String latitude, String longitude, String place, String zoneId) {
		// The feed is queried by "lat,lon", while the geocoded place is the name shown.
		return getWeather(latitude + "," + longitude, place, zoneId);
	}

	String getWeather(String query, String place, String zoneId) {
		try {
			// The query is URL-encoded, so the comma and space in "London,United Kingdom" go into
			// the URL encoded.
			URLConnection connection = new URL(baseUrl + URLEncoder.encode(query, "UTF-8") + rear_Url).openConnection();
			// Connecting and each read may each wait 15 s before TIMEOUT.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			SAXParserFactory sax = SAXParserFactory.newInstance();
			sax.setNamespaceAware(true);
			XMLReader xr = sax.newSAXParser().getXMLReader();
			HandlingXML hxml = new HandlingXML();
			xr.setContentHandler(hxml);
			xr.parse(new InputSource(connection.getInputStream()));
			// A place that the feed can't find gives an error element and none of these.
			if (hxml.tempInformation() == null || hxml.descInformation() == null || hxml.otherDayInformation() == null) {
				return "NULLVALUE";
			}
			SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Stamped with now in the place's zone, or the device's when that is unknown.
			// fillToday counts days from this date.
			localTime.setTimeZone(timeZone(zoneId));
			return place + "!" + localTime.format(new Date()) + "!" + hxml.tempInformation() + "!"
					+ hxml.descInformation() + "!" + hxml.otherDayInformation();
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so this catch must stay above the next
			// one.
			return "TIMEOUT";
		} catch (IOException e) {
			return "NETWORKPROBLEM";
		} catch (SAXException | ParserConfigurationException e) {
			return "PARSERPROBLEM";
		} catch (Exception e) {
			// Any other failure, runtime ones included, gives ANEXCEPTION, so callers get a string
			// rather than an exception.
			return "ANEXCEPTION";
		}
	}

	/** The time zone of a UTC offset such as "+05:30"; the device's when the offset is empty or null. */
	public static TimeZone timeZone(String zoneId) {
		// "+05:30" gives GMT+05:30, a fixed offset without daylight saving. An offset TimeZone
		// does not recognize gives GMT itself.
		return zoneId == null || zoneId.equals("") ? TimeZone.getDefault() : TimeZone.getTimeZone("GMT" + zoneId);
	}
}
